/*
 * Shows the comments left on one profile, lets the viewer post a new one, and lets the profile
 * owner reveal or delete comments held back from display. onCreate builds the screen and starts
 * KomentaraiAsync, which fetches the comment JSON off the UI thread and, when done, fills comList
 * and komentaraiFull and attaches KomentaraiListAdapter. The adapter renders each row and tags its
 * views with the author id and an action code, which comment_click reads to build its dialog.
 * Posting, showing and deleting each go through QuickRequest with an action string; OnResult
 * dispatches on that string, shows a toast and calls ReloadUi to fetch the list again.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.HtmlTextLoader;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;
import lt.tallatix.klientas.addittionals.QuickRequest;
import lt.tallatix.klientas.addittionals.Statics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Komentarai extends Activity implements InterfaceOnResult{
	private Requests uzklausa;
	private ListView komentaraiListView;
	private CustomDialogs progres;
	/**
	 * Whole validated response, or null after a failed load; the adapter reads
	 * data.users_info.online from it to mark authors who are online.
	 */
	private JSONObject komentaraiFull = null;
	private TextView tuscias;
	private SharedPreferences shared;
	private EditText commentText;
	/**
	 * True when the stored viewer id equals the profile id; it must be set before
	 * clearNotification and the first load, since both read it.
	 */
	private boolean owner = false;
	private String id;
	private AdMobHelper helper;
	private ErrorHelper eHelper;
	private HtmlTextLoader htmlGetter; 
	private MiniFotoGetter f_getter; 
	/**
	 * Starts empty so getCount and the empty-list check work before any load; a failed reload
	 * leaves the previous list in place, because onPostExecute replaces it only when a new array
	 * arrived.
	 */
	private JSONArray comList = new JSONArray();
	/**
	 * Jei tai savininko anketa ir yra pranesimas apie komentara - ji panaikinam
	 */
	private void clearNotification() {
		// A stored value of 0 means no comment notification is pending.
		int notifId = shared.getInt("notif_anketa_comment", 0);
		if (owner && notifId!=0) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(notifId);
			
			Editor editor = shared.edit();
			editor.putInt("notif_anketa_comment", 0);
			// Resetting to 0 stops later visits from cancelling the same notification again.
			editor.commit();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		uzklausa = new Requests(this);
		shared = getSharedPreferences("TALLATIX", 0);
		SetLoc();
		progres = new CustomDialogs(this);
		progres.SetProgresDialogText(getString(R.string.pleaseWait));
		eHelper = new ErrorHelper(this);
		setContentView(R.layout.komentarai);
		//Reklama kraunama tik tada, kai yra rysys
		helper = new AdMobHelper(this,(LinearLayout) findViewById(R.id.komentarai_admob_line));
		// Ads load only when a network connection is reported at creation time.
		if(uzklausa.NetworkState())
			helper.LoadAd();
		htmlGetter = new HtmlTextLoader(this);
		htmlGetter.setActivityActive(true);
		f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		komentaraiListView = (ListView) findViewById(R.id.komentarai_listView);
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		// Requires the launching intent to carry extras with an "ID" string; getExtras() returns
		// null when there are no extras, and this line would then throw.
		id=getIntent().getExtras().getString("ID");
		owner=shared.getString("id", "").equals(id);
		clearNotification();
		// Starting the load before tuscias is looked up works because onPostExecute runs on the UI
		// thread only after onCreate has returned.
		new KomentaraiAsync().execute();
		tuscias =(TextView) findViewById(R.id.koment_tuscio_pranesimas);
		Button sendComent = (Button) findViewById(R.id.send_comment_button); 
		commentText = (EditText) findViewById(R.id.new_comment_text);
		sendComent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					List<NameValuePair> newCommentDuom = new ArrayList<NameValuePair>();
					newCommentDuom.add(new BasicNameValuePair("f", "add"));
					newCommentDuom.add(new BasicNameValuePair("w", "komentarai"));
					newCommentDuom.add(new BasicNameValuePair("cmsg", Statics.clearString(commentText.getText().toString())));
					newCommentDuom.add(new BasicNameValuePair("id", id));
					String linkas ="https://api.dating-site.example/anketa_c.php";
					// The text box is cleared and the keyboard hidden right away; the server's
					// answer arrives later in OnResult with action "NEW_MSG".
					QuickRequest qr = new QuickRequest(Komentarai.this,linkas,2,newCommentDuom);
					qr.setAction("NEW_MSG");
					qr.start(Komentarai.this);
					commentText.setText("");
					InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMgr.hideSoftInputFromWindow(commentText.getApplicationWindowToken(), 0);
					// This dialog is dismissed at the top of OnResult.
					progres.show();
			}
		});
	}
	@Override
	protected void onStart()	{
		super.onStart();
		((ApplicationClass) this.getApplication()).getAnalyticsHelper().reportActivityStarted(this);
		// Loaders are switched back on here and in onResume, and switched off in onPause, so they
		// know whether the screen is still in front.
		htmlGetter.setActivityActive(true);
		f_getter.setActivityActive(true);
	}
	@Override
	protected void onStop()	{
		super.onStop();
		((ApplicationClass) this.getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	@Override
	protected void onPause()	{
		helper.pauseAd();
		htmlGetter.setActivityActive(false);
		f_getter.setActivityActive(false);
		super.onPause();
	}
	@Override
	protected void onResume()	{
		helper.resumeAd();
		htmlGetter.setActivityActive(true);
		f_getter.setActivityActive(true);
		super.onResume();
	}
	@Override
	protected void onDestroy(){
		helper.destroyAd();
		super.onDestroy();
	}
	
	private class KomentaraiAsync extends AsyncTask<Void, View, Void>{
		private CustomDialogs pd = new CustomDialogs(Komentarai.this);
		private JSONObject gautas = null;
		private JSONArray gautasList = null;
		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			String linkas = "https://api.dating-site.example/anketa.php?id="+id+"&w=komentarai";
			gautas = uzklausa.GetUzklausa(linkas);
			// All four checks must pass: logged in, "data" is an object and "data.comments" is an
			// array; otherwise gautas is nulled so onPostExecute treats the load as failed.
			if(gautas!=null
					&& gautas.optBoolean("loginned")
					&& gautas.has("data") && gautas.opt("data") instanceof JSONObject
					&& gautas.optJSONObject("data").has("comments") && gautas.optJSONObject("data").opt("comments") instanceof JSONArray){
				gautasList = gautas.optJSONObject("data").optJSONArray("comments");
			}else gautas = null;
			return null;
		}
		@Override
		protected void onProgressUpdate(View... values) {
			((TableLayout)findViewById(R.id.comment_table)).addView(values[0]);
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			komentaraiFull = gautas;
			// After a failed reload comList keeps the old rows, but the adapter is reattached only
			// when komentaraiFull is non-null.
			if(gautasList!=null) comList = gautasList;
			// The empty-list notice depends only on comList, so it is shown, for example, when the
			// server returns a valid but empty comments array.
			if(comList.length()==0)tuscias.setVisibility(View.VISIBLE);else tuscias.setVisibility(View.GONE);
			if(komentaraiFull!=null)
				komentaraiListView.setAdapter(new KomentaraiListAdapter());
			super.onPostExecute(result);
		}
	}
	
	private class KomentaraiListAdapter extends BaseAdapter	{

		@Override
		public int getCount()	{
			return comList.length();
		}

		@Override
		public Object getItem(int position)	{
			// Returns the position rather than the JSON object; every row reads its data straight
			// from comList.
			return position;

		}

		@Override
		public long getItemId(int position)	{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// A recycled view with no tag is inflated fresh; the tag holds the previous author's
			// user id, set at the end of this method.
			if (convertView == null || ((Object)convertView.getTag()==null)) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.komentaras_item, null);
			} else v = convertView;
			// Splits "name, age" on ", ": "Ona, 25" becomes bold "Ona" followed by " (25" plus the
			// year letter, then ", " and loco if loco is non-empty, then ")"; a name with no comma
			// shows only the bold name.
			String [] parts=comList.optJSONObject(position).optString("user_name").split(", ");
			String info="<b>"+parts[0]+"</b>";
			if(parts.length>1){
				info+=" (";
					info+=parts[1];
					info+=getString(R.string.year_letter);
				if(!(comList.optJSONObject(position).optString("loco").equals(""))){
					info+=", ";
					info+=comList.optJSONObject(position).optString("loco");
				}
				info+=")";
			}
			((TextView) v.findViewById(R.id.komentarai_user_info)).setText(Html.fromHtml(info));
			((TextView) v.findViewById(R.id.komentarai_zinutes_data)).setText(comList.optJSONObject(position).optString("comment_date"));
			// The XML declaration is prepended to the comment text before it is handed to
			// HtmlTextLoader.
			final String header="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
			final String userId = comList.optJSONObject(position).optString("user_id");
			TextView commentTv = (TextView) v.findViewById(R.id.komentarai_zinutes_tekstas);
			// Placeholder shown until the loader fills in the parsed text.
			commentTv.setText("...");
			// When a recycled row belonged to a different author, that author's pending text task,
			// keyed by user id, is cancelled so it cannot write into this reused TextView.
			if(((Object)v.getTag()!=null) && (!((String)v.getTag()).equals(userId)))
				htmlGetter.cancelTextTask((String)v.getTag());
			htmlGetter.addHtmlTextView(userId, commentTv, header+comList.optJSONObject(position).optString("comment_text"));
			//foto klausimas
			ImageView cimg =(ImageView) v.findViewById(R.id.frame_foto);
			// The same rule for the photo: the old author's image task is cancelled and the
			// placeholder picture is restored before the new request is queued.
			if(((Object)v.getTag()!=null) && (!((String)v.getTag()).equals(userId))){
				f_getter.cancelImageTask((String)v.getTag());
				cimg.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));
			}
			f_getter.addValues(cimg, comList.optJSONObject(position).optInt("user_id"));
			cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
			// The tag is hidden first so a recycled row never keeps an earlier author's online
			// mark.
			v.findViewById(R.id.komentarai_user_online_tag).setVisibility(View.GONE);
			// Any missing level in data.users_info.online makes optJSONObject return null and
			// has() throw; the exception is swallowed and the tag stays hidden.
			try{
				if(komentaraiFull.optJSONObject("data").optJSONObject("users_info").optJSONObject("online").has(comList.optJSONObject(position).optString("user_id")))
					v.findViewById(R.id.komentarai_user_online_tag).setVisibility(View.VISIBLE);
			}catch(Exception e){}
			// A comment with show 0 is held back from display, and it is outlined in red only for
			// the owner.
			if(comList.optJSONObject(position).optInt("show")==0 && owner){
				v.findViewById(R.id.komentarai_msgs_container).setBackgroundDrawable(getResources().getDrawable(R.drawable.red_border));
			}
			else v.findViewById(R.id.komentarai_msgs_container).setBackgroundDrawable(null);
			// Backgrounds: the viewer's own comment gets one style, other people's comments on the
			// viewer's own profile get another, and any other comment gets none.
			if(comList.optJSONObject(position).optString("user_id").equals(shared.getString("id", "")))
				v.findViewById(R.id.komentarai_zinutes_wrap).setBackgroundDrawable(getResources().getDrawable(R.drawable.own_message_only));
			else if(!comList.optJSONObject(position).optString("user_id").equals(shared.getString("id", ""))&& owner)
				v.findViewById(R.id.komentarai_zinutes_wrap).setBackgroundDrawable(getResources().getDrawable(R.drawable.other_user_message_only));
			else v.findViewById(R.id.komentarai_zinutes_wrap).setBackgroundDrawable(null);
			/*
			 * nustatom paspaudimo veiksmus: jei komentaras nerodomas ir mes esam savininkai, galime ji parodyti arba istrinti
			 */
			if(owner && comList.optJSONObject(position).optInt("show")==0){
				v.findViewById(R.id.komentarai_zinutes_wrap).setTag(R.id.comment_action,0);
			}
			/*
			 * Savo komentara arba rodoma komentara savo anketoje galima tik istrinti
			 */
			else if(comList.optJSONObject(position).optString("user_id").equals(shared.getString("id", "")) || (owner && comList.optJSONObject(position).optInt("show")==1))
				v.findViewById(R.id.komentarai_zinutes_wrap).setTag(R.id.comment_action,1);
			/*
			 * Kitais atvejais veiksmu nera
			 */
			else v.findViewById(R.id.komentarai_zinutes_wrap).setTag(R.id.comment_action,2);
			// Comment id and action code are stored as keyed tags on the message view so
			// comment_click can read them without knowing the row position.
			v.findViewById(R.id.komentarai_zinutes_wrap).setTag(R.id.comment_id,comList.optJSONObject(position).optString("comment_id"));
			v.findViewById(R.id.komentarai_zinutes_wrap).setOnClickListener(comment_click);
			//nustatome paspaudimo iskvietima
			v.setTag(comList.optJSONObject(position).optString("user_id"));
			// Tapping anywhere else on the row opens the author's profile; the plain tag set just
			// above supplies that author's id.
			v.setOnClickListener(profile_click);
			return v;
		}
	}
	/**
	 * Atidaro komentaro autoriaus anketa
	 */
	private OnClickListener profile_click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The profile activity receives the author id under the lowercase "id" extra.
			Intent ank =new Intent(Komentarai.this, AccActivity.class);
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};
	/**
	 * Paspaudus ant komentaro rodomas veiksmu dialogas
	 */
	private OnClickListener comment_click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Kept in a field so ShowComment and DeleteComment can dismiss it after a choice.
			kom_dial = new CustomDialogs(Komentarai.this);
			kom_dial.SetListDialogMode(true);
			final String comment_id=(String) v.getTag(R.id.comment_id);
			View delete_line = ((LayoutInflater)Komentarai.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_list_item ,null);
			((TextView)delete_line.findViewById(R.id.custom_list_item)).setText(getString(R.string.delete));
			delete_line.setOnClickListener(new OnClickListener() {  
				@Override
				public void onClick(View view) {
					DeleteComment(comment_id);
				}
			});
			View show_line = ((LayoutInflater)Komentarai.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_dialog_list_item ,null);
			((TextView)show_line.findViewById(R.id.custom_list_item)).setText(getString(R.string.show));
			show_line.setOnClickListener(new OnClickListener() {  
				@Override
				public void onClick(View view) {
					ShowComment(comment_id);
				}
			});
			// getView sets the action tag on every row, so the unboxing always finds a value; code
			// 2 builds the dialog but never shows it.
			switch((Integer)v.getTag(R.id.comment_action)){
				//galim parodyti ir istrinti
				case 0: kom_dial.AddListItem(show_line);
						kom_dial.AddListItem(delete_line);
						kom_dial.show();
						break;
				//galim tik istrinti
				case 1: 
						kom_dial.AddListItem(delete_line);
						kom_dial.show();
						break;
				//negalim nieko
				case 2:
			}
		}
	};
	
	private void ShowComment(String comment_id) {
		kom_dial.dismiss();
		String linkas = "https://api.dating-site.example/anketa_c.php";
		List<NameValuePair> showcomm= new ArrayList<NameValuePair>();
		showcomm.add(new BasicNameValuePair("w", "komentarai"));
		showcomm.add(new BasicNameValuePair("f", "activate"));
		// Sends the viewer's stored id; this is only reached through action 0, which requires
		// owner, so it equals the profile id.
		showcomm.add(new BasicNameValuePair("id", shared.getString("id", "")));
		showcomm.add(new BasicNameValuePair("cid", comment_id));
		QuickRequest qr = new QuickRequest(this,linkas,2,showcomm);
		qr.setAction("SHOW");
		qr.start(this);
		progres.show();
	}
	private CustomDialogs kom_dial;
	private void DeleteComment(String comment_id) {
		kom_dial.dismiss();
		String linkas = "https://api.dating-site.example/anketa_c.php";
		List<NameValuePair> delComent = new ArrayList<NameValuePair>();
		delComent.add(new BasicNameValuePair("w", "komentarai"));
		delComent.add(new BasicNameValuePair("f", "delete"));
		// Sends the profile id, which for action 1 on someone else's profile differs from the
		// viewer's own id.
		delComent.add(new BasicNameValuePair("id", id));
		delComent.add(new BasicNameValuePair("cid", comment_id));
		QuickRequest qr = new QuickRequest(this,linkas,2,delComent);
		qr.setAction("DELETE");
		qr.start(this);
		progres.show();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The language is applied again after a configuration change so the chosen locale stays in
		// effect.
		SetLoc();
	}
	private void SetLoc(){
		// Language comes from the "kalba" preference, falling back to "lt".
		String lang=shared.getString("kalba", "lt");
		Locale locale = new Locale(lang); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	private void ReloadUi(){
		( (TableLayout) findViewById(R.id.comment_table)).removeAllViews();
		new KomentaraiAsync().execute();
	}
	@Override
	public void onBackPressed() {
		boolean priminimas=false;
		//jei atidaryta is priminimo - griztam i tevine veikla
		try{
			// The try covers intents without extras, which leaves priminimas false.
			priminimas=getIntent().getExtras().getBoolean("priminimas");
		}catch(Exception e){}
		if(priminimas){
			// When opened from a reminder, navigates up to the parent activity;
			// super.onBackPressed still runs afterwards.
			NavUtils.navigateUpFromSameTask(this);
		}
		super.onBackPressed();
	}
	@Override
	public void OnResult(QuickRequest req) {
		// The progress dialog is dismissed first, whatever the outcome.
		progres.dismiss();
		String[] komats;
		String msg;
		// A null response shows the generic error and skips the reload.
		if(req.getAts()!=null){
			if (req.getAction().equals("DELETE")){
				komats = getResources().getStringArray(R.array.comment_errors);
				// Error 0 means success; any other code n selects comment_errors[n-1], so error 2
				// picks the second message, and a code past the array's length would throw.
				if(req.getAts().optInt("error")==0)
					msg=getString(R.string.comment_deleted);
				else msg=komats[req.getAts().optInt("error")-1];
				((ApplicationClass) this.getApplication()).showAppErrorToast(msg);
				ReloadUi();
			}
			if (req.getAction().equals("SHOW")){
				komats = getResources().getStringArray(R.array.comment_errors);
				if(req.getAts().optInt("error")==0){
					msg=getString(R.string.comment_showing);
					((ApplicationClass) this.getApplication()).showAppOKToast(msg);
				}
				else{
					msg=komats[req.getAts().optInt("error")-1];
					((ApplicationClass) this.getApplication()).showAppErrorToast(msg);
				}
					ReloadUi();
			}
			if (req.getAction().equals("NEW_MSG")){
				komats = getResources().getStringArray(R.array.comment_errors);
				if(req.getAts().optInt("error")==0){
					msg=getString(R.string.comment_sent);
					((ApplicationClass) this.getApplication()).showAppOKToast(msg);
				}
				else{
					msg=komats[req.getAts().optInt("error")-1];
					((ApplicationClass) this.getApplication()).showAppErrorToast(msg);
				}
					// Each action reloads the list whether or not the server reported an error.
					ReloadUi();
			}
		}
		else
			eHelper.ShowError();
	}
}
