/*
 * Shows a paged archive of conversations fetched as JSON, one row per conversation with its latest
 * message, the other user's photo and an online badge, and lets the user act on a conversation.
 * onStart clears the table and runs an ArchyvasAsync for page 1. The task builds each row off the
 * UI thread and hands it to onProgressUpdate, and onPostExecute shows the "more" button while
 * currentP is below lastP. Tapping a message opens a list dialog whose items carry an Actions tag,
 * and dialog_click routes them to methods that send a QuickRequest tagged with an action string.
 * OnResult handles each finished request and picks a toast by that string and the returned error
 * code.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.CustomImageGetter;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.MyTagHandler;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements InterfaceOnResult because every QuickRequest here is started with this activity as
 * its callback, so all results arrive in OnResult.
 */
public class Archyvas extends Activity implements InterfaceOnResult {

	private Requests uzklausa;
	private SharedPreferences shared;
	private CustomDialogs progress, msg_dialog;
	private boolean activity_state = false;
	private AdMobHelper helper;
	private ErrorHelper eHelper;
	/**
	 * currentP is the 1-based page being requested and lastP the page count reported by the
	 * server. Both are shared by the loading task, load_more and onPostExecute.
	 */
	private int lastP, currentP;
	/**
	 * Tags for the message dialog's list items, read back by dialog_click. They are separate from
	 * the action strings that OnResult matches.
	 */
	private enum Actions { BOOKMARK, F_INVITE, DELETE_DIALOG, BLOCK_USER }

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uzklausa = new Requests(this);
		// The same preferences supply the interface language ("kalba") and the current user's id
		// ("id"), which is compared with message senders.
		shared = getSharedPreferences("TALLATIX", MODE_PRIVATE);
		// Runs before setContentView so the layout inflates with the stored language.
		this.SetLoc();
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nauji_laiskai);
        activity_state = true;
        eHelper = new ErrorHelper(this);
        helper = new AdMobHelper(this, (LinearLayout)findViewById(R.id.nauji_laiskai_admob_line));
        if (uzklausa.NetworkState()) {helper.LoadAd();}
        progress = new CustomDialogs(this);
        progress.SetProgresDialogText(getString(R.string.pleaseWait));
        Spinner nspinner = (Spinner)findViewById(R.id.mail_navigation_spinner);
        // Position 3 is this screen. Any selection that reaches the listener with position 3 falls
        // through the switch and does nothing.
        nspinner.setSelection(3);
        nspinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Positions 0 to 2 start another mail screen and finish this one, so the back
				// stack does not grow while switching.
				switch (arg2) {
				case 0:
					Intent pastas = new Intent(getApplicationContext(), Pastas.class);
        			startActivity(pastas);
        			finish();
					break;
				case 1:
					Intent sus = new Intent(getApplicationContext(), Susirasinejimai.class);
        			startActivity(sus);
        			finish();	
					break;
				case 2:
					Intent pasnek = new Intent(getApplicationContext(), Pasnekovai.class);
        			startActivity(pasnek);
        			finish();
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        	
        });       
	}
	
	@Override
	protected void onStart(){
		activity_state = true;	
		// The list is rebuilt on every start, so the "more" wrapper stays hidden until the first
		// page reports more pages. Existing rows are removed so returning to the screen does not
		// duplicate them.
		findViewById(R.id.nauji_laiskai_more_mail_wrap).setVisibility(View.GONE);
		if (((TableLayout)findViewById(R.id.nauji_laiskai_content)).getChildCount()>0) {
			((TableLayout)findViewById(R.id.nauji_laiskai_content)).removeAllViews();
		}
		currentP = 1;
		new ArchyvasAsync().execute();
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		super.onStart();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
	
	@Override
	protected void onPause(){
		// The ad pauses and resumes with the activity and is destroyed with it in onDestroy.
		helper.pauseAd();
		activity_state = false;
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		helper.resumeAd();
		super.onResume();
	}
	
	@Override
	protected void onDestroy(){
		helper.destroyAd();
		super.onDestroy();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// A configuration change brings back the system locale, so the stored language is applied
		// again.
		SetLoc();
	}
	
	private void SetLoc(){
		// Falls back to "lt" when no language has been saved.
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	private void Bookmark(String id){
		String linkas = "https://api.portal.example/anketa_c.php";
		List<NameValuePair> pazymetaAnketa = new ArrayList<NameValuePair>();
		pazymetaAnketa.add(new BasicNameValuePair("w", "pazymetos-anketos"));
		pazymetaAnketa.add(new BasicNameValuePair("f", "add"));
		pazymetaAnketa.add(new BasicNameValuePair("id", id));
		pazymetaAnketa.add(new BasicNameValuePair("msg", ""));
		// The action string "BOOKMARK" is what OnResult matches to pick the bookmark messages. The
		// shared progress dialog stays up until OnResult dismisses it.
		QuickRequest qr = new QuickRequest(this, linkas, 2, pazymetaAnketa);
		qr.setAction("BOOKMARK");
		qr.start(this);
		progress.show();
	}
	
	private void InviteAFriend(final String id, final String name){
		final CustomDialogs custom_invite = new CustomDialogs(this);
		LayoutInflater invLayout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = invLayout.inflate(R.layout.friend_invitation_form, null);
		// The form's own send and cancel buttons are hidden because the dialog's positive and
		// negative buttons replace them.
		v.findViewById(R.id.invitation_send_btn).setVisibility(View.GONE);
		v.findViewById(R.id.invitation_cancel_btn).setVisibility(View.GONE);
		((TextView)v.findViewById(R.id.invitation_receiver)).setText(name);
		custom_invite.AddCustomView(v);
		custom_invite.SetupPositiveButton(getString(R.string.send), new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				custom_invite.dismiss();
				String linkas = "https://api.portal.example/anketa_c.php";
				List<NameValuePair> fInvite = new ArrayList<NameValuePair>();
				fInvite.add(new BasicNameValuePair("w", "draugai"));
				fInvite.add(new BasicNameValuePair("id", id));
				fInvite.add(new BasicNameValuePair("f", "invite"));
				fInvite.add(new BasicNameValuePair("msg", 
						((EditText)custom_invite.findViewById(R.id.invitation_msg)).getText().toString()));
				QuickRequest qr = new QuickRequest(Archyvas.this, linkas, 2, fInvite);
				// OnResult matches "KVIETIMAS" to map the returned error code onto the
				// friend-invite error texts.
				qr.setAction("KVIETIMAS");
				qr.start(Archyvas.this);
				progress.show();
			}});
		custom_invite.SetupNegativeButton(getString(R.string.cancel), null);
		custom_invite.show();
	}
	
	private void BlokuotiVartotoja(String u2){
		String linkas = "https://api.portal.example/pastas_c.php";
		List<NameValuePair> blokuoti = new ArrayList<NameValuePair>();
		blokuoti.add(new BasicNameValuePair("w", "blokuoti"));
		blokuoti.add(new BasicNameValuePair("u2", u2));
		QuickRequest qr = new QuickRequest(this, linkas, 2, blokuoti);
		// OnResult matches "BLOKUOTI". Unlike a delete, a block does not reload the list.
		qr.setAction("BLOKUOTI");
		qr.start(this);
		progress.show();
	}
	
	private void TrintiSusirasinejima(String u2){
		String linkas = "https://api.portal.example/pastas_c.php";
		List<NameValuePair> trynimas = new ArrayList<NameValuePair>();
		trynimas.add(new BasicNameValuePair("w", "trinti_am"));
		trynimas.add(new BasicNameValuePair("f", "rem_a_all"));
		trynimas.add(new BasicNameValuePair("u2", u2));
		QuickRequest qr = new QuickRequest(this, linkas, 2, trynimas);
		// A finished delete makes OnResult call ClearAllReload, so the removed conversation
		// disappears from the list.
		qr.setAction("DELETE_DIALOG");
		qr.start(this);
		progress.show();
	}
	
	/**
	 * Clears the rows and restarts from page 1. Pages loaded earlier are not kept.
	 */
	private void ClearAllReload(){
		((TableLayout)findViewById(R.id.nauji_laiskai_content)).removeAllViews();
		currentP=1;
		new ArchyvasAsync().execute();
	}
	
	/**
	 * Loads page currentP. Each row is inflated in the background and published one at a time, so
	 * rows show up as they are built. Rows are only added, never cleared, so a page loaded through
	 * load_more is appended below the earlier ones.
	 */
	private class ArchyvasAsync extends AsyncTask<Void, View, Void>{
		/**
		 * Each task has its own wait dialog, separate from the activity's progress dialog that the
		 * requests use.
		 */
		private CustomDialogs pd = new CustomDialogs(Archyvas.this);
		private JSONObject archyvasFull = null;
		private JSONArray mlist = new JSONArray();
		
		@Override
		protected void onPreExecute(){
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// currentP is read when the task runs, so load_more must increment it before
			// executing.
			String linkas = "https://api.portal.example/pastas.php?w=archive&p="+currentP;			
			archyvasFull = uzklausa.GetUzklausa(linkas);
			if (archyvasFull!=null) {
				// "mp" defaults to 1, so a response without it counts as a single page and hides
				// the "more" button.
				lastP = archyvasFull.optInt("mp",1);
				mlist = archyvasFull.optJSONArray("mlist");
				// A missing "mlist" becomes an empty array, which makes onPostExecute show the
				// empty-list text instead of failing.
				if (mlist==null) mlist = new JSONArray();
				LayoutInflater asmLayout = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				for (int i=0; i<mlist.length(); i++){
					View v = asmLayout.inflate(R.layout.nauji_laiskai_item, null);
					// The reply button is made invisible because this screen offers no reply. The
					// conversation is opened through load_history instead.
					v.findViewById(R.id.nauji_laiskai_atsakyti_btn).setVisibility(View.INVISIBLE);
					View msg = asmLayout.inflate(R.layout.nauji_laiskai_item_zinute, null);
					String _info = "";
					// A last message sent by the current user is labelled as the user's own.
					// Otherwise the header names the other user, for example name "A", age "25",
					// loc "Kaunas" gives "A (25" plus the year letter ", Kaunas)".
					if (mlist.optJSONObject(i).optJSONObject("msgs").optString("from_user_id").equals(shared.getString("id", ""))) {
						_info+="<i>";
						_info+=getString(R.string.your_message);
						_info+="</i>";
					} else {
						_info+="<b>";
						_info+=mlist.optJSONObject(i).optString("f_name");
						_info+="</b>";
						_info+=" (";
						// The profile counts as deleted only when "active" is false and "f_age"
						// holds the text "null". A missing "active" counts as active.
						if (!mlist.optJSONObject(i).optBoolean("active", true) && mlist.optJSONObject(i).optString("f_age").equals("null")){
							_info+=getString(R.string.profile_deleted);
							_info+=")";
						} else{
							_info+=mlist.optJSONObject(i).optString("f_age");
							_info+=getString(R.string.year_letter);
							if (!mlist.optJSONObject(i).optString("loc").equals("")) {
								_info+=", ";
								_info+=mlist.optJSONObject(i).optString("loc");
							}
							_info+=")";
						}
					}
					((TextView)msg.findViewById(R.id.naujas_laiskas_zinute_user_info)).setText(Html.fromHtml(_info));
					((TextView)msg.findViewById(R.id.naujas_laiskas_zinutes_data)).setText(mlist.optJSONObject(i).optJSONObject("msgs").optString("time"));
					// Paragraph tags are removed before Html.fromHtml so the text is not split
					// into separate paragraph blocks.
					String msg_text = mlist.optJSONObject(i)
							.optJSONObject("msgs")
							.optString("msg")
							.replaceAll("\\<p\\>", "")
							.replaceAll("\\<\\/p\\>", "");
					String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
					// The current text size goes to CustomImageGetter so images embedded in the
					// message can be sized against the text.
					float tv_size = ((TextView)msg.findViewById(R.id.naujas_laiskas_zinutes_tekstas)).getTextSize();
					((TextView)msg.findViewById(R.id.naujas_laiskas_zinutes_tekstas)).setText(Html.fromHtml(header+msg_text, new CustomImageGetter(tv_size, Archyvas.this), new MyTagHandler()));
					if (mlist.optJSONObject(i).optJSONObject("msgs").optString("from_user_id").equals(shared.getString("id", ""))){
						msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.own_message_only));
					} else {
						msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.other_user_message_only));
					}
					// owner compares the conversation's "f_id", not the sender id, with the user's
					// own id. message_click uses it to decide which actions to offer.
					msg.setTag(R.id.owner, mlist.optJSONObject(i).optString("f_id").equals(shared.getString("id", "")));
					msg.setTag(R.id.user_id, mlist.optJSONObject(i).optString("f_id"));
					msg.setTag(R.id.user_name, mlist.optJSONObject(i).optString("f_name"));
					msg.setOnClickListener(message_click);
					((LinearLayout)v.findViewById(R.id.nauji_laiskai_msgs_container)).addView(msg);
					((Button)v.findViewById(R.id.nauji_laiskai_load_history)).setTag(mlist.optJSONObject(i).optString("f_id"));
					((Button)v.findViewById(R.id.nauji_laiskai_load_history)).setOnClickListener(load_history);
					ImageView cimg = (ImageView)v.findViewById(R.id.frame_foto);
					// Each photo is fetched by its own GetPhotos task. A missing "f_id" gives 0.
					new GetPhotos(cimg, mlist.optJSONObject(i).optInt("f_id")).execute();
					// Layout params are set after the fetch has started. The fetch only replaces
					// the bitmap, so it does not undo them.
					cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));	
					try {
						// If "users_info" or "online" is missing, optJSONObject returns null and
						// the call throws. The empty catch then leaves the online badge hidden.
						if (archyvasFull.optJSONObject("users_info").optJSONObject("online").has(mlist.optJSONObject(i).optString("f_id"))) {
							((ImageView)v.findViewById(R.id.nauji_laiskai_user_online_tag)).setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {}
					
					// The row tag is the int "f_id". profile_click turns it back into a string for
					// the "id" extra.
					v.setTag(mlist.optJSONObject(i).optInt("f_id"));
					v.setOnClickListener(profile_click);
					publishProgress(v);
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(View ... values){
			((TableLayout)findViewById(R.id.nauji_laiskai_content)).addView(values[0]);
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Void result){
			pd.dismiss();
			if (archyvasFull!=null) {
				// Example: with currentP 1 and mp 3 the button shows. After two load_more clicks
				// currentP is 3 and it hides.
				if (currentP<lastP) {
					findViewById(R.id.nauji_laiskai_more_mail_wrap).setVisibility(View.VISIBLE);
					((Button)findViewById(R.id.nauji_laiskai_more_mail_button)).setOnClickListener(load_more);
				} else {
					findViewById(R.id.nauji_laiskai_more_mail_wrap).setVisibility(View.GONE);
				}
				if (mlist.length()==0){
					((TextView)findViewById(R.id.nauji_laiskai_no_mail)).setText(getString(R.string.empty_list));
					((TextView)findViewById(R.id.nauji_laiskai_no_mail)).setVisibility(View.VISIBLE);
				} else {
					((TextView)findViewById(R.id.nauji_laiskai_no_mail)).setVisibility(View.GONE);
				}
			} else {
				// A null response means the request failed, and no rows have been published.
				eHelper.ShowError();
			}
			super.onPostExecute(result);
		}
	}
	
	private OnClickListener profile_click = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent ank = new Intent(Archyvas.this, AccActivity.class);
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}	
	};
	
	private OnClickListener load_history = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent dial = new Intent(Archyvas.this, Dialogas.class);
			dial.putExtra("id", v.getTag().toString());
			// "kuris" is set to 1 for every conversation opened from this screen.
			dial.putExtra("kuris", 1);
			startActivity(dial);
		}	
	};
	
	private OnClickListener load_more = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// The check keeps extra clicks from requesting a page past lastP.
			if (currentP<lastP) {
				currentP++;
				new ArchyvasAsync().execute();
			}			
		}	
	};
	
	private OnClickListener message_click = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Kept in a field so dialog_click can dismiss the dialog after an item is chosen.
			msg_dialog = new CustomDialogs(Archyvas.this);
			msg_dialog.SetListDialogMode(true);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// favorites
			if (!(Boolean)v.getTag(R.id.owner)) {
				View line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.BOOKMARK);
				line.setTag(R.id.user_id, v.getTag(R.id.user_id));
				line.setOnClickListener(dialog_click);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.bookmarkProf));
				msg_dialog.AddListItem(line);
			}
			// friend inv
			if (!(Boolean)v.getTag(R.id.owner)) {
				View line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.F_INVITE);
				line.setTag(R.id.user_id, v.getTag(R.id.user_id));
				line.setTag(R.id.user_name, v.getTag(R.id.user_name));
				line.setOnClickListener(dialog_click);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.friend_invite_btn));
				msg_dialog.AddListItem(line);
			}
			// block user
			if (!(Boolean)v.getTag(R.id.owner)) {
				View line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.BLOCK_USER);
				line.setTag(R.id.user_id, v.getTag(R.id.user_id));
				line.setOnClickListener(dialog_click);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.block_user));
				msg_dialog.AddListItem(line);
			}
			// delete dialog
			View line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.DELETE_DIALOG);
			line.setTag(R.id.user_id, v.getTag(R.id.user_id));
			line.setOnClickListener(dialog_click);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.delete_dialog));
			msg_dialog.AddListItem(line);
			msg_dialog.show();
		}
		
	};
	
	private OnClickListener dialog_click = new OnClickListener(){

		@Override
		public void onClick(View v) {
			// The list dialog closes before the chosen action runs, because some actions open
			// their own dialog.
			msg_dialog.dismiss();
			// Each item carries the Actions tag set in message_click. The user id was stored as a
			// string, so the casts hold.
			switch ((Actions)v.getTag(R.id.list_action)){
			case BOOKMARK:
				Bookmark((String)v.getTag(R.id.user_id));
				break;
			case F_INVITE:
				InviteAFriend((String)v.getTag(R.id.user_id), (String)v.getTag(R.id.user_name));
				break;
			case DELETE_DIALOG:
				TrintiSusirasinejima((String)v.getTag(R.id.user_id));
				break;
			case BLOCK_USER:
				BlokuotiVartotoja((String)v.getTag(R.id.user_id));
				break;
			}
		}		
	};
	
	@Override
	public void OnResult(QuickRequest req) {
		// Every action shares one progress dialog, so it is dismissed before the result is read.
		progress.dismiss();
		if (req.getAts()!=null){
			// bookmark
			if (req.getAction().equals("BOOKMARK")) {
				if (req.getAts().optInt("error")==0){
					((ApplicationClass)getApplication()).showAppOKToast(getString(R.string.successBookmark));
				} else {
					// Negative error codes show nothing. Positive codes show the raw number.
					if (req.getAts().optInt("error")>0) {
						((ApplicationClass)getApplication()).showAppErrorToast("Klaida :"+req.getAts().optInt("error"));
					}
				}
			}
			// friend invitation
			if (req.getAction().equals("KVIETIMAS")) {
				if (req.getAts().optInt("error")>0){
					String[] invKlaidos = getResources().getStringArray(R.array.friendInviteKlaidos);
					((ApplicationClass)getApplication()).showAppErrorToast(invKlaidos[req.getAts().optInt("error")-1]);
				} else {
					((ApplicationClass)getApplication()).showAppOKToast(getString(R.string.successInvite));
				}
			}
			// delete dialog
			if (req.getAction().equals("DELETE_DIALOG")){
				String delErrors[] = this.getResources().getStringArray(R.array.mailDeleteErrors);
				if (req.getAts().optInt("error")==0){
					((ApplicationClass)getApplication()).showAppOKToast(delErrors[req.getAts().optInt("error")]);
				} else{
					((ApplicationClass)getApplication()).showAppErrorToast(delErrors[req.getAts().optInt("error")]);
				}
				// Reloads whether or not the delete succeeded.
				ClearAllReload();
			}
			// block user
			if (req.getAction().equals("BLOKUOTI")){
				String blockErrors[] = this.getResources().getStringArray(R.array.userBlockErrors);
				// Indexed the same way as the delete texts, with entry 0 used for success.
				if (req.getAts().optInt("error")==0){
					((ApplicationClass)getApplication()).showAppOKToast(blockErrors[req.getAts().optInt("error")]);
				} else{
					((ApplicationClass)getApplication()).showAppErrorToast(blockErrors[req.getAts().optInt("error")]);
				}
			}
		} else {
			// A null answer means the request got no usable response.
			eHelper.ShowError();
		}
	}
	
	private class GetPhotos extends AsyncTask<Void, Void, Void>{
		
		private ImageView _img;
		private int foto_id;
		private Drawable _d;
		
		GetPhotos(ImageView iv, int id){
			_img = iv;
			foto_id = id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The thumbnail is fetched in the background. If it comes back null, the bundled
			// placeholder image is used instead.
			_d = uzklausa.miniFotoDrawJPEG(foto_id);
			if (_d==null) {
				_d = getResources().getDrawable(R.drawable.emptyfoto);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result){
			try {
				// Rounding and setting the bitmap run on the UI thread. Any exception is
				// swallowed, which leaves the view's previous image in place.
				_img.setImageBitmap(ImageHelper.makeRoundedBitmap(_d));
			} catch (Exception e){}
			super.onPostExecute(result);
		}
		
	}

}
