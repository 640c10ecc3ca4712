/*
 * Shows one conversation, either current or archived as chosen by the "kuris" extra, as a vertical
 * list of message views, and lets the user act on a single message or on the other participant.
 * onCreate reads the partner id and mode from the intent and starts DialogasAsync. That task
 * fetches JSON off the UI thread, inflates one view per message and tags it with that message's
 * data, then streams message views and separators into the container through publishProgress.
 * Tapping a message opens the action list built by msg_click; dialog_list_listener reads the row's
 * tags back and calls a request helper, which posts a QuickRequest under an action name. OnResult
 * matches that name, shows a toast and, for some actions, reloads or closes the screen.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Each QuickRequest is started with this activity, and its response comes back through OnResult,
 * the InterfaceOnResult callback, where the action string set on the request decides the handling.
 */
public class Dialogas extends Activity implements InterfaceOnResult{
    /**
     * The "TALLATIX" preferences hold the language code under "kalba" and the logged-in user's id
     * under "id"; that id is compared with each message's "from" field.
     */
    private SharedPreferences shared;
    private Requests uzklausa;
    private String dialogID;
    /**
     * Mode taken from the intent: 0 is the current conversation, and any other value gets the
     * archive title. The fetch URL, the delete parameters and the archive and spam menu rows test
     * this value.
     */
    private int kuris;
    /**
     * False for the first page and after ClearAllReload, true once "load more" is pressed; it
     * picks the history URL and the flat JSON shape for the response.
     */
    private boolean load_history;
    /**
     * HTML label shown above the partner's messages. DialogasAsync appends to it, so it has to be
     * reset to "" before a fresh first-page load, as ClearAllReload does.
     */
    private String user2_info = "";
    private String owner_info = "";
    /**
     * Set from "lm_t" on every response. It is sent as the "lt" cursor for the next history page
     * and passed to the reply screen as "rtime".
     */
    private String lastMTime;
    /**
     * Partner id and name from the first page's "mlist" ("f_id", "f_name"), reused by the tags,
     * the profile frame and the reply intent.
     */
    private String user2_id = "";
    private String user2Name = "";
    private ErrorHelper eHelper;
    /**
     * Action-list dialog of the most recently tapped message; dialog_list_listener and ReportSpam
     * dismiss it before acting.
     */
    private CustomDialogs msg_dialog;
    /**
     * Shared wait dialog for QuickRequest calls: each helper shows it after starting a request,
     * and OnResult dismisses it first.
     */
    private CustomDialogs progress;
    private AdMobHelper helper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		load_history = false; // sukurus, visada false
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogas_layout);
		  // Requests gives the network check, the JSON fetch in DialogasAsync and the photo
		  // download in GetPhotos.
		  uzklausa = new Requests(this);
	        shared = getSharedPreferences("TALLATIX", MODE_PRIVATE);
	      //Setup ad mode
			helper = new AdMobHelper(this,(LinearLayout) findViewById(R.id.dialogas_admob_line));
			// The ad is only requested when the network is reported as available.
			if(uzklausa.NetworkState()){
				helper.LoadAd();
			}
	        // SetLoc reads the preferences, so it has to run after shared is assigned above.
	        SetLoc();
	        eHelper = new ErrorHelper(this);
		// A missing "kuris" extra reads as 0 through Bundle.getInt, which means the
		// current-conversation mode.
		dialogID = getIntent().getExtras().getString("id");
		kuris = getIntent().getExtras().getInt("kuris");
		if(kuris == 0){
			((TextView)findViewById(R.id.dialogas_title)).setText(getString(R.string.dialogas_title));
		}else{
			((TextView)findViewById(R.id.dialogas_title)).setText(getString(R.string.archive_dialog_title));
		}
		// The fetch uses its own wait dialog (pd), so it does not depend on progress, which is
		// created afterwards and used only by the request helpers.
		new DialogasAsync().execute();
		
		progress = new CustomDialogs(this);
        progress.SetProgresDialogText(getString(R.string.pleaseWait));
        //Setup bottom bar
        BottomActionBar bar = new BottomActionBar(this);
        bar.SetupBottomBar();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Google Analytics
  		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
  	
    }

    @Override
    protected void onStop() {
  	  super.onStop();
  		// Google Analytics
  		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
  	
    }
  //Pause AdMob ad
    @Override
  	protected void onPause() {	
  		helper.pauseAd();
  		super.onPause();
  	}
  	//Resume AdMob add
  	@Override
  	protected void onResume() {	
  		helper.resumeAd();
  		super.onResume();
  	}
  	//Destroy AdMob add
  	@Override
  	protected void onDestroy() {
  		helper.destroyAd();
  		super.onDestroy();
  	}

  	@Override
  	public void onConfigurationChanged(Configuration newConfig) {
  		super.onConfigurationChanged(newConfig);
  		SetLoc();
  	}
  //Set locale on start and on config change
  	  private void SetLoc(){
  	    	// The language code defaults to "lt". It replaces the JVM default locale and the base
  	    	// context's resource configuration, so later getString calls return strings in that
  	    	// language.
  	    	String lang = shared.getString("kalba", "lt");
  	  	  Locale myLocale = new Locale(lang);
  	    Locale.setDefault(myLocale);
  	    Configuration config = new Configuration();
  	    config.locale = myLocale;
  	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());  
  	  }
  	  
  	/**
  	 * Posts an "archyvuoti" request for one message, identified by the partner id, its rtime and
  	 * the si side marker ("1" for the user's own message, "2" for the partner's). OnResult reloads
  	 * the thread when the "ARCHIVE" response arrives.
  	 */
  	public void Archyvavimas(String u2,String rtime,String si){
		String linkas = "https://api.service.example/pastas_c.php";
		List<NameValuePair> archyvuoti = new ArrayList<NameValuePair>();
		archyvuoti.add(new BasicNameValuePair("w", "archyvuoti"));
		archyvuoti.add(new BasicNameValuePair("u2",u2));
		archyvuoti.add(new BasicNameValuePair("mt", rtime));
		archyvuoti.add(new BasicNameValuePair("si", si));
		QuickRequest qr = new QuickRequest(Dialogas.this, linkas, 2, archyvuoti);
		// The action string is the only key OnResult uses to choose how to handle the response, so
		// it must match the string tested there.
		qr.setAction("ARCHIVE");
		qr.start(Dialogas.this);
		progress.show();
	}
  	/**
  	 * Closes the action list and asks for confirmation. Only the "yes" button posts the "slamstas"
  	 * request; the "no" button has no listener and only closes the dialog.
  	 */
  	private void ReportSpam(final String u2, final String mt){
  		msg_dialog.dismiss();
  		final CustomDialogs dialogs = new CustomDialogs(Dialogas.this);
  		dialogs.SetContentText(getString(R.string.report_spam_dialog));
  		dialogs.SetupPositiveButton(getString(R.string.yes), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogs.dismiss();
				String linkas = "https://api.service.example/pastas_c.php";
				List<NameValuePair> spam = new ArrayList<NameValuePair>();
				spam.add(new BasicNameValuePair("w", "slamstas"));
				spam.add(new BasicNameValuePair("u2",u2));
				spam.add(new BasicNameValuePair("mt", mt));
				QuickRequest qr = new QuickRequest(Dialogas.this, linkas, 2, spam);
				qr.setAction("SPAM");
				qr.start(Dialogas.this);
				progress.show();
			}
		});
  		dialogs.SetupNegativeButton(getString(R.string.no), null);
  		dialogs.show();
  	}
	/**
	 * Deletes one message, using the "trinti" and "rem_msg" values in current mode 0 and
	 * "trinti_am" and "rem_a_msg" otherwise. The parameter order (si, rtime, u2) differs from
	 * Archyvavimas, and dialog_list_listener passes the tags in this order.
	 */
	private void TrintiVienaZinute(String si, String rtime, String u2) {
		String linkas = "https://api.service.example/pastas_c.php";
		List<NameValuePair> trynimas = new ArrayList<NameValuePair>();
		if(kuris == 0){
			trynimas.add(new BasicNameValuePair("w", "trinti"));
			trynimas.add(new BasicNameValuePair("f", "rem_msg"));
			trynimas.add(new BasicNameValuePair("u2", u2));
			trynimas.add(new BasicNameValuePair("si", si));
			trynimas.add(new BasicNameValuePair("mt", rtime));
		}else{
			trynimas.add(new BasicNameValuePair("w", "trinti_am"));
			trynimas.add(new BasicNameValuePair("f", "rem_a_msg"));
			trynimas.add(new BasicNameValuePair("si", si));
			trynimas.add(new BasicNameValuePair("u2", u2));
			trynimas.add(new BasicNameValuePair("mt", rtime));
		}
		QuickRequest qr = new QuickRequest(Dialogas.this, linkas, 2, trynimas);
		qr.setAction("DELETE_MSG");
		qr.start(Dialogas.this);
		progress.show();
	}

	/**
	 * Removes the whole conversation with the partner; only the "w" and "f" values depend on the
	 * mode. OnResult closes the activity after the response whatever its error code.
	 */
	private void TrintiSusirasinejima(String u2) {
		String linkas = "https://api.service.example/pastas_c.php";
		List<NameValuePair> trynimas = new ArrayList<NameValuePair>();
		if(kuris == 0){
			trynimas.add(new BasicNameValuePair("w", "trinti"));
			trynimas.add(new BasicNameValuePair("f", "rem_all"));
		}else{
			trynimas.add(new BasicNameValuePair("w", "trinti_am"));
			trynimas.add(new BasicNameValuePair("f", "rem_a_all"));
		}
		trynimas.add(new BasicNameValuePair("u2", u2));
		QuickRequest qr = new QuickRequest(Dialogas.this, linkas, 2, trynimas);
		qr.setAction("DELETE_DIALOG");
		qr.start(Dialogas.this);
		progress.show();
	}

	/**
	 * Blocks the partner. The response is reported with the userBlockErrors strings in OnResult.
	 */
	private void BlokuotiVartotoja(String u2) {
		String linkas = "https://api.service.example/pastas_c.php";
		List<NameValuePair> blokuoti = new ArrayList<NameValuePair>();
		blokuoti.add(new BasicNameValuePair("w", "blokuoti"));
		blokuoti.add(new BasicNameValuePair("u2",u2));
		QuickRequest qr = new QuickRequest(Dialogas.this, linkas, 2, blokuoti);
		qr.setAction("BLOKUOTI");
		qr.start(this);
		progress.show();
	}

	/**
	 * Adds the partner's profile to the user's marked profiles with an empty note; posts to the
	 * profile endpoint, not the mail one.
	 */
	private void Bookmark(String id) {
		String linkas = "https://api.service.example/anketa_c.php";
		List<NameValuePair> pazymetaAnketa = new ArrayList<NameValuePair>();
		pazymetaAnketa.add(new BasicNameValuePair("w", "pazymetos-anketos"));
		pazymetaAnketa.add(new BasicNameValuePair("f", "add"));
		pazymetaAnketa.add(new BasicNameValuePair("id", id));	
		pazymetaAnketa.add(new BasicNameValuePair("msg", ""));
		QuickRequest qr = new QuickRequest(Dialogas.this, linkas, 2, pazymetaAnketa);
		qr.setAction("BOOKMARK");
		qr.start(Dialogas.this);
		progress.show();
	}

	/**
	 * Shows the invitation form inside a CustomDialogs box. The form's own send and cancel buttons
	 * are hidden because the dialog's positive and negative buttons take their place. The message
	 * text is read from the dialog when "send" is pressed.
	 */
	private void InviteAFriend(final String id, String name) {
		final CustomDialogs custom_invite = new CustomDialogs(Dialogas.this);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View v = li.inflate(R.layout.friend_invitation_form, null);
		v.findViewById(R.id.invitation_send_btn).setVisibility(View.GONE);
		v.findViewById(R.id.invitation_cancel_btn).setVisibility(View.GONE);
		((TextView)v.findViewById(R.id.invitation_receiver)).setText(name);
		custom_invite.AddCustomView(v);
		custom_invite.SetupPositiveButton(getString(R.string.send), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				custom_invite.dismiss();
				String linkas = "https://api.service.example/anketa_c.php";
				List<NameValuePair> fInvite = new ArrayList<NameValuePair>();
				fInvite.add(new BasicNameValuePair("w", "draugai"));
				fInvite.add(new BasicNameValuePair("id", id));
				fInvite.add(new BasicNameValuePair("f", "invite"));
				fInvite.add(new BasicNameValuePair("msg", ((EditText)custom_invite.findViewById(R.id.invitation_msg)).getText().toString()));
				QuickRequest qr = new QuickRequest(Dialogas.this, linkas, 2, fInvite);
				qr.setAction("KVIETIMAS");
				qr.start(Dialogas.this);
				progress.show();
			}
		});
		custom_invite.SetupNegativeButton(getString(R.string.cancel), null);
		custom_invite.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 69 is the request code the reply button uses, so returning from the reply screen reloads
		// the thread whatever result code comes back.
		if(requestCode == 69){
			ClearAllReload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Brings the screen back to a fresh first-page load: clears all message views and separators,
	 * returns to first-page mode and empties the partner label so it is not appended twice.
	 */
	private void ClearAllReload() {
		((LinearLayout)findViewById(R.id.dialogas_msgs_container)).removeAllViews();
		load_history = false;
		user2_info = "";
		new DialogasAsync().execute();
	}

	/**
	 * The tapped view's tag holds the partner id; onPostExecute sets it on the profile photo
	 * frame.
	 */
	private OnClickListener profile_click = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent ank = new Intent(Dialogas.this, AccActivity.class);
			ank.putExtra("id",v.getTag().toString());
			startActivity(ank);
		}
	};
    /**
     * Before older messages are appended, the current last message gets the "middle" background
     * and a separator so the new batch continues the visual chain. If the container is empty,
     * getChildAt(-1) is null; the resulting exception is swallowed and the fetch still starts.
     */
    private OnClickListener load_more = new OnClickListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			LinearLayout parent = ((LinearLayout)findViewById(R.id.dialogas_msgs_container));
	    	int childcount = parent.getChildCount();
	    	LinearLayout _separator = new LinearLayout(Dialogas.this);
	    	// Width -1 is MATCH_PARENT; the separator is 3 pixels high.
	    	_separator.setLayoutParams(new ViewGroup.LayoutParams(-1, 3));
	    	_separator.setBackgroundResource(R.drawable.title_sepparator);
	    	try {
				if((Boolean) parent.getChildAt(childcount-1).getTag(R.id.owner) == true){
					((LinearLayout)parent.getChildAt(childcount-1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.own_message_middle));
					parent.addView(_separator);
				}else{
					((LinearLayout)parent.getChildAt(childcount-1)).setBackgroundDrawable(getResources().getDrawable(R.drawable.other_user_message_middle));
					parent.addView(_separator);
				}
			} catch (NullPointerException e) {}
	    	
			// Stays true until ClearAllReload, so every later fetch also asks for history,
			// starting from the cursor in lastMTime.
			load_history = true;	
			new DialogasAsync().execute();
			
		}
	};
	
	/**
	 * Progress values are Views: each inflated message or separator is handed to onProgressUpdate
	 * so it is added to the container on the UI thread, in the order it was built.
	 */
	private class DialogasAsync extends AsyncTask<Void, View, Void>{

		private JSONObject dialogasFull = null;
		private CustomDialogs pd = new CustomDialogs(Dialogas.this);
		private JSONArray vartotojo_zinutes = new JSONArray();
		/**
		 * Larger of "lm_t" and "rm_t"; the message whose "rtime" equals it becomes the quoted text
		 * for a reply.
		 */
		private long reply_time = 0;
		private String reply_message;
		private String reply_author = "";  
		
		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... params) {
			 // Number of views already in the container before this batch. It is raised for each
			 // separator added, and it decides between the "first" and "middle" backgrounds below.
			 int published = ((LinearLayout)findViewById(R.id.dialogas_msgs_container)).getChildCount();
			String linkas = "";
			// Four URLs for the two modes times first page or history. History pages add lastMTime
			// as the "lt" cursor, and archived history adds archive=1. Any other kuris value
			// leaves the URL empty.
			if(kuris == 0 && !load_history){
				linkas = "https://api.service.example/pastas.php?w=conversation&user2="+dialogID;
			}else if(kuris == 1 && !load_history){
				linkas = "https://api.service.example/pastas.php?w=archive_msgs&user2="+dialogID;
			}else if (kuris == 0 && load_history){
				linkas = "https://api.service.example/pastas.php?w=history&user2="+dialogID+"&lt="+lastMTime ;
			}else if(kuris == 1 && load_history){
				linkas = "https://api.service.example/pastas.php?w=history&user2="+dialogID+"&lt="+lastMTime+"&archive=1" ;
			}	
			// A null result leaves the message array empty and makes onPostExecute show the error
			// helper.
			dialogasFull=uzklausa.GetUzklausa(linkas);
			if(dialogasFull != null){
				lastMTime = dialogasFull.optString("lm_t", "");
				// Example: "lm_t" 1500 and "rm_t" 1700 give reply_time 1700; missing fields count
				// as 0.
				reply_time = dialogasFull.optLong("lm_t", 0) >= dialogasFull.optLong("rm_t", 0) ? dialogasFull.optLong("lm_t", 0): dialogasFull.optLong("rm_t", 0);
				// First pages nest the messages at mlist.msgs beside the partner fields, while
				// history pages return the array directly as "mlist". Any other shape leaves the
				// array empty.
				if(!load_history){
					if(dialogasFull.opt("mlist") instanceof JSONObject){
						if(dialogasFull.optJSONObject("mlist").opt("msgs") instanceof JSONArray){
							vartotojo_zinutes = dialogasFull.optJSONObject("mlist").optJSONArray("msgs");
						}
					}
				}else{
					if(dialogasFull.opt("mlist") instanceof JSONArray){
						vartotojo_zinutes = dialogasFull.optJSONArray("mlist");
					}
				}
				
				// Labels are built only from a first page that has messages; history batches reuse
				// the labels built then.
				if(!load_history && vartotojo_zinutes.length() > 0){
					JSONObject mlist = dialogasFull.optJSONObject("mlist");
					owner_info = "<i>"+getString(R.string.your_message)+"</i>";
					user2Name = mlist.optString("f_name");
					user2_id = mlist.optString("f_id");
					// An inactive profile with no age gives "<b>Name</b> (" followed by the
					// profile_deleted string and ")". Otherwise, for example with age "30" and an
					// empty "loc", the label is "<b>Name</b> (30" followed by the year_letter
					// string and ")"; the location is added after a comma only when it is not
					// empty.
					if(mlist.optBoolean("active", true) == false && mlist.optString("f_age").equals("")){
						user2_info = user2_info+"<b>"+mlist.optString("f_name")+"</b>";
						user2_info = user2_info+" ("+getString(R.string.profile_deleted)+")";
					}else{
						user2_info = user2_info+"<b>"+mlist.optString("f_name")+"</b>";
						user2_info = user2_info+" (";
						user2_info = user2_info+mlist.optString("f_age")+getString(R.string.year_letter);
						if(!mlist.optString("loc").equals(""))
							user2_info = user2_info+", "+mlist.optString("loc");
						user2_info = user2_info+")";	
					}
				}
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
				 
				for(int i=0;i < vartotojo_zinutes.length();i++){
					View msg = inflater.inflate(R.layout.nauji_laiskai_item_zinute, null);
					String id = vartotojo_zinutes.optJSONObject(i).optString("from");
					// Only the preferences id decides which label, which background family and
					// which owner and si tags a message gets.
					if(id.equals(shared.getString("id", ""))){
						((TextView)msg.findViewById(R.id.naujas_laiskas_zinute_user_info)).setText(Html.fromHtml(owner_info));
					}else{
						((TextView)msg.findViewById(R.id.naujas_laiskas_zinute_user_info)).setText(Html.fromHtml(user2_info));
					}
					((TextView)msg.findViewById(R.id.naujas_laiskas_zinutes_data)).setText(vartotojo_zinutes.optJSONObject(i).optString("time"));
					// Paragraph tags are stripped before HTML rendering. The XML header is
					// prepended, and CustomImageGetter gets the text size so inline images can be
					// sized to it.
					String _message = vartotojo_zinutes.optJSONObject(i).optString("msg").replaceAll("\\<p\\>", "").replaceAll("\\<\\/p\\>", "");
					String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
					float tv_size;
					tv_size = ((TextView) msg.findViewById(R.id.naujas_laiskas_zinutes_tekstas)).getTextSize();
					((TextView)msg.findViewById(R.id.naujas_laiskas_zinutes_tekstas)).setText(Html.fromHtml(header+_message, new CustomImageGetter(tv_size, Dialogas.this), new MyTagHandler()));
					// If several messages match reply_time, the last one in the array sets the
					// reply text and author.
					if(reply_time == vartotojo_zinutes.optJSONObject(i).optLong("rtime", 0)){
						reply_message = _message; 
						if(id.equals(shared.getString("id", ""))){
							reply_author = owner_info;
						}else{
							reply_author = user2_info;
						}
					}
					// An attachment is shown only when "att" is non-zero and "att_name" exists.
					// has_attachment is set in both branches because msg_click unboxes it.
					if(vartotojo_zinutes.optJSONObject(i).optInt("att") == 0 || !vartotojo_zinutes.optJSONObject(i).has("att_name")){
						msg.setTag(R.id.has_attachment, false);
					}else{
						((TextView)msg.findViewById(R.id.nauji_laiskai_attachment)).setText(vartotojo_zinutes.optJSONObject(i).optString("att_name"));
						((TextView)msg.findViewById(R.id.nauji_laiskai_attachment)).setVisibility(View.VISIBLE);
						msg.setTag(R.id.has_attachment, true);
						msg.setTag(R.id.att_id, vartotojo_zinutes.optJSONObject(i).optString("att"));
						msg.setTag(R.id.att_name, vartotojo_zinutes.optJSONObject(i).optString("att_name"));
					}
					// Trace for three messages on an empty container: i=0 has childs 0 and gets
					// "first"; i=1 has childs 1 after the first separator and gets "middle"; i=2
					// gets "last", which the final rule sets. A one-message batch always gets
					// "only", and a history batch starts at "middle".
					int childs = published;
					if(id.equals(shared.getString("id", ""))){
						if(vartotojo_zinutes.length() == 1){
							msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.own_message_only));
						}
						if(vartotojo_zinutes.length() != 1 && childs == 0){
							msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.own_message_first));
						}
						if(vartotojo_zinutes.length() != 1 && childs > 0 && i < vartotojo_zinutes.length()-1){
							msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.own_message_middle));
						}
						if(i == vartotojo_zinutes.length()-1 && vartotojo_zinutes.length() != 1){
							msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.own_message_last));
						}
					}else{			
						if(vartotojo_zinutes.length() == 1){
							msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.other_user_message_only));
						}	
						if(vartotojo_zinutes.length() != 1 && childs == 0){
							msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.other_user_message_first));
						}					
						if(vartotojo_zinutes.length() != 1 && childs > 0 && i < vartotojo_zinutes.length()-1){
							msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.other_user_message_middle));
						}
						if(i == vartotojo_zinutes.length()-1 && vartotojo_zinutes.length() != 1){
							msg.setBackgroundDrawable(getResources().getDrawable(R.drawable.other_user_message_last));
						}					
					}	
					// These tags are what msg_click reads back to build the action rows for this
					// message.
					msg.setTag(R.id.owner, id.equals(shared.getString("id", "")));
					msg.setTag(R.id.user_id, id);
					msg.setTag(R.id.dialog_id, user2_id);
					msg.setTag(R.id.user_name, user2Name);
					msg.setTag(R.id.r_time, vartotojo_zinutes.optJSONObject(i).optString("rtime"));
					msg.setTag(R.id.si, id.equals(shared.getString("id", "")) ? "1" : "2");
					msg.setOnClickListener(msg_click);
					
					publishProgress(msg);
					
					// Separators go only between messages of a batch, so the last child is always
					// a message, which load_more depends on.
					if(i < (vartotojo_zinutes.length()-1)){
						LinearLayout _separator = new LinearLayout(Dialogas.this);
				    	_separator.setLayoutParams(new ViewGroup.LayoutParams(-1, 3));
				    	_separator.setBackgroundResource(R.drawable.title_sepparator);
				    	publishProgress(_separator);
				    	published++;
					}
				}
				return null;
			}else{
				return null;
			}
		}
		
	
		
        @Override
		protected void onProgressUpdate(View... values) {
			((LinearLayout)findViewById(R.id.dialogas_msgs_container)).addView(values[0]);
			super.onProgressUpdate(values);
		}



		/**
		 * On a first page with messages this loads the partner photo and wires the profile and
		 * reply buttons. "nomore" equal to 0 shows "load more", and a missing value counts as 1
		 * and hides it. An empty batch, including an empty history page, shows a toast and closes
		 * the screen.
		 */
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if(dialogasFull != null){
				if(vartotojo_zinutes.length()>0){
					if(!load_history){
						// "mlist" is an object here because this branch only runs on first pages.
						new GetPhotos(dialogasFull.optJSONObject("mlist").optInt("f_id")).execute();
						findViewById(R.id.frame_foto).setTag(user2_id);
						findViewById(R.id.frame_foto).setOnClickListener(profile_click);
						((Button)findViewById(R.id.dialogas_reply_btn)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent laiskas = new Intent(Dialogas.this, Laiskas.class);
							laiskas.putExtra("naujas", false);
							laiskas.putExtra("id", user2_id);
							laiskas.putExtra("reply", true);
							// Starting the reply screen with request code 69 makes
							// onActivityResult reload the thread on return.
							laiskas.putExtra("rtime", lastMTime);
							laiskas.putExtra("vardas", user2Name);
							laiskas.putExtra("rep_text", reply_message);
							laiskas.putExtra("rep_auth", reply_author);
							startActivityForResult(laiskas, 69);
						}
					});
					// A missing "users_info" or "online" object throws inside the try, and the
					// online tag then keeps its current visibility.
					try {
						if(dialogasFull.optJSONObject("users_info").optJSONObject("online").has(user2_id))
							findViewById(R.id.dialogas_user_online_tag).setVisibility(View.VISIBLE);
						else
							findViewById(R.id.dialogas_user_online_tag).setVisibility(View.INVISIBLE);
					}catch (Exception e) {}
						
					}
				    if(dialogasFull.optInt("nomore", 1) == 0){
				    	findViewById(R.id.dialogai_more_mail_wrap).setVisibility(View.VISIBLE);
				    	((Button)findViewById(R.id.dialogas_more_mail_button)).setOnClickListener(load_more);
				    	((Button)findViewById(R.id.dialogas_more_mail_button)).setText(getString(R.string.load_more_messages));
				    }else{
				    	findViewById(R.id.dialogai_more_mail_wrap).setVisibility(View.GONE);
				    }
				}else{
					((ApplicationClass)getApplication()).showAppInfoToast(getString(R.string.dialog_is_empty));
					finish();
				}
			}else{
				eHelper.ShowError();
			}
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Builds the action list for the tapped message. The partner's messages get bookmark, invite
	 * and block rows. Every message gets delete-conversation and delete-message rows. Mode 0 adds
	 * archive, and spam for the partner's messages. A download row is added when an attachment is
	 * tagged. Each row carries an Actions tag plus the values its request needs.
	 */
	private OnClickListener msg_click = new OnClickListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			msg_dialog = new CustomDialogs(Dialogas.this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			msg_dialog.SetListDialogMode(true);
			if(!(Boolean)v.getTag(R.id.owner)){
			//Bookmark item
			View line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.BOOKMARK);
			line.setTag(R.id.user_id, v.getTag(R.id.user_id));
			line.setOnClickListener(dialog_list_listener);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.bookmarkProf));
			msg_dialog.AddListItem(line);

			line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.F_INVITE);
			line.setTag(R.id.user_id, v.getTag(R.id.user_id));
			line.setTag(R.id.user_name, v.getTag(R.id.user_name));
			line.setOnClickListener(dialog_list_listener);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.friend_invite_btn));
			msg_dialog.AddListItem(line);

			line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.BLOCK);
			line.setTag(R.id.user_id, v.getTag(R.id.user_id));
			line.setOnClickListener(dialog_list_listener);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.block_user));
			msg_dialog.AddListItem(line);
			}
			View line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.DELETE_DIALOG);
			// The conversation id is stored under the user_id key because dialog_list_listener
			// reads that key for DELETE_DIALOG.
			line.setTag(R.id.user_id, v.getTag(R.id.dialog_id));
			line.setOnClickListener(dialog_list_listener);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.delete_dialog));
			msg_dialog.AddListItem(line);
			
			if(kuris == 0){
				line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.ARCHIVE);
				line.setTag(R.id.u2_id, user2_id);
				line.setTag(R.id.r_time, v.getTag(R.id.r_time));
				line.setTag(R.id.si, v.getTag(R.id.si));
				line.setOnClickListener(dialog_list_listener);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.copy_to_archyve));
				msg_dialog.AddListItem(line);
				
				if(!(Boolean)v.getTag(R.id.owner)){
					line = inflater.inflate(R.layout.custom_dialog_list_item, null);
					line.setTag(R.id.list_action, Actions.SPAM);
					line.setTag(R.id.user_id, v.getTag(R.id.user_id));
					line.setTag(R.id.r_time, v.getTag(R.id.r_time));
					line.setOnClickListener(dialog_list_listener);
					((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.report_spam_msg));
					msg_dialog.AddListItem(line);
				}
			}
			line = inflater.inflate(R.layout.custom_dialog_list_item, null);
			line.setTag(R.id.list_action, Actions.DELETE_MSG);
			line.setTag(R.id.user_id, user2_id);
			line.setTag(R.id.si, v.getTag(R.id.si));
			line.setTag(R.id.r_time, v.getTag(R.id.r_time));
			line.setOnClickListener(dialog_list_listener);
			((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.delete_message));
			msg_dialog.AddListItem(line);
			
			if((Boolean)v.getTag(R.id.has_attachment)){
				line = inflater.inflate(R.layout.custom_dialog_list_item, null);
				line.setTag(R.id.list_action, Actions.ATTACHMENT);
				line.setTag(R.id.att_id, v.getTag(R.id.att_id));
				line.setTag(R.id.att_name, v.getTag(R.id.att_name));
				line.setOnClickListener(dialog_list_listener);
				((TextView)line.findViewById(R.id.custom_list_item)).setText(getString(R.string.download_attachment));
				msg_dialog.AddListItem(line);
			}
			msg_dialog.show();
		
		}
	};
	
	/**
	 * Dismisses the list and calls the helper that matches the row's Actions tag. MARK_AS_READ has
	 * no case here, so such a row would do nothing.
	 */
	private OnClickListener dialog_list_listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			msg_dialog.dismiss();
			switch((Actions)v.getTag(R.id.list_action)){
				case BOOKMARK:
					Bookmark((String)v.getTag(R.id.user_id));
					break;
				case F_INVITE:
					InviteAFriend((String)v.getTag(R.id.user_id), (String)v.getTag(R.id.user_name));
					break;
				case BLOCK:
					BlokuotiVartotoja((String)v.getTag(R.id.user_id));
					break;
				case DELETE_DIALOG:
					TrintiSusirasinejima((String)v.getTag(R.id.user_id));
					break;
				case ARCHIVE:
					Archyvavimas((String)v.getTag(R.id.u2_id), (String)v.getTag(R.id.r_time), (String)v.getTag(R.id.si));
					break;
				case DELETE_MSG:
					TrintiVienaZinute((String)v.getTag(R.id.si), (String)v.getTag(R.id.r_time), (String)v.getTag(R.id.user_id));
					break;
				case SPAM:
					ReportSpam((String)v.getTag(R.id.user_id), (String)v.getTag(R.id.r_time));
					break;
				case ATTACHMENT:
					msg_dialog.dismiss();
					// The download task gets the application context along with the attachment id
					// and name taken from the row's tags.
					AsyncDowload load = new AsyncDowload(getApplicationContext(), (String)v.getTag(R.id.att_id), (String)v.getTag(R.id.att_name));
					load.execute();
					break;
			}
		}
	};
	
	List<NameValuePair> siRtPair = new ArrayList<NameValuePair>();
	/**
	 * Kinds of rows in the message action list, stored in the R.id.list_action tag and switched on
	 * in dialog_list_listener.
	 */
	private enum Actions{
		BOOKMARK,
		F_INVITE,
		BLOCK,
		DELETE_DIALOG,
		ARCHIVE,
		DELETE_MSG,
		MARK_AS_READ,
		SPAM,
		ATTACHMENT;
	};

	/**
	 * A null answer from any request shows the error helper. Otherwise the action string chosen by
	 * the helper decides which toast appears and whether the thread reloads or the screen closes.
	 */
	@Override
	public void OnResult(QuickRequest req) {
		progress.dismiss();
		if(req.getAts() != null){

			Log.d("response",req.getAts().toString());
			if(req.getAction().equals("BOOKMARK")){
				// An error of 0 means success, and a positive code is shown as a raw number;
				// negative codes show nothing.
				if(req.getAts().optInt("error") == 0){
					((ApplicationClass)getApplication()).showAppOKToast(getString(R.string.successBookmark));
				}else if(req.getAts().optInt("error") > 0){
					((ApplicationClass)getApplication()).showAppErrorToast( "Klaida :"+ req.getAts().optInt("error"));
				}
		
			}
			if(req.getAction().equals("KVIETIMAS")){
				// Error codes start at 1, so error n uses entry n-1; for example, error 2 shows
				// the second string of friendInviteKlaidos.
				if(req.getAts().optInt("error") > 0){
					String[] invKlaidos = getResources().getStringArray(R.array.friendInviteKlaidos);
					((ApplicationClass)getApplication()).showAppErrorToast(invKlaidos[req.getAts().optInt("error")-1]);
				}else{
					((ApplicationClass)getApplication()).showAppOKToast(getString(R.string.successInvite));
				}
			}
			if(req.getAction().equals("BLOKUOTI")){
				String[] blockErrors = getResources().getStringArray(R.array.userBlockErrors);
				// Entry 0 of userBlockErrors is the success text, and error n uses entry n
				// directly.
				if(req.getAts().optInt("error") == 0){
					((ApplicationClass)getApplication()).showAppOKToast( blockErrors[0]);
				}else{
					((ApplicationClass)getApplication()).showAppErrorToast(blockErrors[req.getAts().optInt("error")]);
				}
			}
			if(req.getAction().equals("DELETE_DIALOG")){
				String[] delErrors = getResources().getStringArray(R.array.mailDeleteErrors);
				// Both branches index mailDeleteErrors by the error code, and the screen closes
				// afterwards in every case.
				if(req.getAts().optInt("error") == 0){
					((ApplicationClass)getApplication()).showAppOKToast( delErrors[req.getAts().optInt("error")]);
				}else{
					((ApplicationClass)getApplication()).showAppErrorToast(delErrors[req.getAts().optInt("error")]);
				}
				finish();
			}
			if(req.getAction().equals("ARCHIVE")){
				ClearAllReload();
			}
			if(req.getAction().equals("DELETE_MSG")){
				// One child means the container holds only the deleted message with no separators,
				// so the screen closes instead of reloading an empty thread.
				if(((LinearLayout)findViewById(R.id.dialogas_msgs_container)).getChildCount() == 1){
					finish();
				}else{
					ClearAllReload();
				}
			}
			if(req.getAction().equals("SPAM")){
				ClearAllReload();
			}
		}else{
			eHelper.ShowError();
		}
	}
	/**
	 * Loads the partner's photo off the UI thread. The id comes from mlist "f_id" read as an int,
	 * so a missing id becomes 0.
	 */
	private class GetPhotos extends AsyncTask<Void, Void, Void> {
		private int foto_id;
		private Drawable _d;
		GetPhotos(int id){
			foto_id = id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			_d = uzklausa.miniFotoDrawJPEG(foto_id);
      		// When the first download fails and the network is up, it is tried once more; if both
      		// fail, the bundled empty photo is used, so _d is never null afterwards.
      		if(_d == null && uzklausa.NetworkState())
     			_d = uzklausa.miniFotoDrawJPEG(foto_id);
        
        	if(_d == null)
        		_d = getResources().getDrawable(R.drawable.emptyfoto);
			return null;
		}
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			// The photo is rounded and the frame's layout is set from the screen density; any
			// exception leaves the frame as it was.
			try {
				((ImageView)findViewById(R.id.frame_foto)).setImageBitmap(ImageHelper.makeRoundedBitmap(_d));
				((ImageView)findViewById(R.id.frame_foto)).setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
			} catch (Exception e) {
				
			}
			super.onPostExecute(result);
		}
	}

}
