/*
 * Fetches at most one mailing per time interval from a server and shows it in a translucent
 * full-screen dialog, with its HTML content in a WebView. getMailingItem checks the "last_mailing"
 * timestamp in shared preferences and only then runs AsyncMailingResult, which shows a progress
 * dialog, requests JSON in the background, and on the main thread either falls back to
 * AppRateLauncher or copies the mailing fields into this object's fields and calls
 * showMailingItem. Closing through the close icon or a tapped link goes through
 * closeMailingItem(id, flag), which restarts the interval and reports the close to the server with
 * QuickRequest.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lt.tallatix.klientas.ApplicationClass;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.Requests;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MailingLoader{
	Activity activity;
	
	String mailing_link = "https://api.portal.example/get_mailings.php";
	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes, compared with the time elapsed since the stored
	 * "last_mailing" value.
	 */
	long mailingInterval = 5*60*1000;
	
	JSONObject result;
	
	Requests uzklausos;
	CustomDialogs pd;
	SharedPreferences shared;
	
	Dialog mDialog;
	
	boolean gotMailing = false;
	
	/**
	 * Set in onPostExecute before showMailingItem reads them; the close handlers read mid and
	 * title again later.
	 */
	String mid = "";
	String title = "";
	String date = "";
	String content = "";
	
	static final String TAG = "MailingLoader";
	
	public MailingLoader(Activity activity){
		this.activity = activity;
		uzklausos = new Requests(activity);
		pd = new CustomDialogs(activity);
		shared = activity.getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
	}
	
	public void getMailingItem(){
		
		// With no stored value the default 0 makes the elapsed time equal the current time, so the
		// first call always fetches; the comparison is strict, so at exactly 300000 ms no fetch
		// starts.
		if((System.currentTimeMillis() - shared.getLong("last_mailing", 0)) > mailingInterval){
		
			new AsyncMailingResult().execute();
			
		}
	}
	
	private class AsyncMailingResult extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {

			pd.SetProgresDialogText( activity.getString( R.string.pleaseWait ) );
			pd.show();
			
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs off the main thread and stores into the outer field, which onPostExecute reads
			// after the request finishes.
			result = uzklausos.GetUzklausa(mailing_link);

			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			
			pd.dismiss();

			// A missing response or one without a "mailing" key shows the rating prompt instead,
			// so a fetch leads to one prompt or the other.
			if( result == null || !result.has("mailing") ){
				
				new AppRateLauncher(activity);
				
			}else{
				
				// Missing fields become empty strings, so the dialog still opens with blank parts.
				mid = result.optJSONObject("mailing").optString("id", "");
				title = result.optJSONObject("mailing").optString("title", "");
				date = result.optJSONObject("mailing").optString("date", "");
				content = result.optJSONObject("mailing").optString("content", "");
				showMailingItem();
			}
			
			super.onPostExecute(res);
		}
		
	}
	
	private void showMailingItem(){
		mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		
		LayoutInflater inflater = (LayoutInflater)
				activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialog.setContentView(inflater.inflate(R.layout.mailing_dialog, null));
		
		final ImageView close = (ImageView) mDialog.findViewById(R.id.close_mailing_dialog);
		
		close.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// true marks a plain dismissal, sent to the server as v=0 and also reported as a
				// close event.
				closeMailingItem(mid, true);
			}
		});
		
		TextView mailing_title = (TextView) mDialog.findViewById(R.id.mailing_title);
		mailing_title.setText( title );
		
		WebView mailing_web = (WebView) mDialog.findViewById(R.id.mailing_web);
		mailing_web.getSettings().setLoadWithOverviewMode(true);  
		mailing_web.getSettings().setUseWideViewPort(true);
		mailing_web.clearCache(true);
		mailing_web.setBackgroundColor(0xFF0000);
		
		LinearLayout web_wrap = (LinearLayout) mDialog.findViewById(R.id.mailing_web_wrap);
		web_wrap.setLayoutParams( webParams() );
		
		mailing_web.setWebViewClient(new WebViewClient(){
			

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				String url_temp = url;

				// For the portal host a from_mailing flag is appended: "…/page" becomes
				// "…/page?from_mailing=1" and "…/page?x=2" becomes "…/page?x=2&from_mailing=1".
				if(url_temp.contains("www.portal.example")){
					
					if(url_temp.contains("?")){
						url_temp += "&from_mailing=1";
					}else{
						url_temp += "?from_mailing=1";
					}
				}

				// Every link is opened outside the app; returning true keeps the WebView from
				// loading it itself.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse( url_temp ));
				activity.startActivity(intent);
				
				((ApplicationClass) activity.getApplication()).sendGAEvent("mailingas", "paspaude", title);
				
				// false marks a click-through, sent as v=1, and also closes the dialog.
				closeMailingItem(mid, false);
				
				return true;
			}
			
			
		});

		// body holds the head section and the opening body tag, head holds the closing tag; the
		// mailing HTML goes between them.
		String body = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=0.5, " +
				"maximum-scale=3\" /></head><body style=\"margin:0px;padding0px;background-color:#00000000;\" >";
		String head = "</body>";

		mailing_web.loadDataWithBaseURL(null, body + content + head, "text/html", "utf-8", null);
		
		mDialog.show();
	}
	
	/**
	 * Only dismisses: unlike the two-argument form it neither stores a timestamp nor informs the
	 * server.
	 */
	public void closeMailingItem(){
		if(mDialog != null){
			mDialog.dismiss();
		}
	}
	public void closeMailingItem(String id, boolean simpleClose){
		
		if(mDialog != null){
			
			// Written only when a dialog exists, so the interval restarts only after a mailing was
			// shown.
			shared.edit().putLong("last_mailing", System.currentTimeMillis()).commit();
			
			mDialog.dismiss();
			
			if(simpleClose){
				((ApplicationClass) activity.getApplication()).sendGAEvent("mailingas", "uzdare", title);
			}
		}
		
		List <NameValuePair> mClose = new ArrayList <NameValuePair>();
		mClose.add(new BasicNameValuePair( "a", "1" ) );
		mClose.add(new BasicNameValuePair( "mid", id ) );
		// v is 1 for a link click (simpleClose false) and 0 for a plain close.
		mClose.add(new BasicNameValuePair( "v", String.valueOf((!simpleClose) ? 1 : 0 ) ) );
		
		QuickRequest qr = new QuickRequest( mailing_link, 2, mClose);
		
		qr.start(activity);

	}
	
	private RelativeLayout.LayoutParams webParams(){
		
		int s = 0;
		
		Resources res = activity.getResources();
		int heightPixels  = res.getDisplayMetrics().heightPixels;
		int widthPixels  = res.getDisplayMetrics().widthPixels;
		// Square side of 95% of the shorter screen edge; for 1080x1920 it is (int)(1080 * 0.95) =
		// 1026 px.
		s = (int) (Math.min(heightPixels, widthPixels) * 0.95);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				s,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		return lp;
	}
	
}
