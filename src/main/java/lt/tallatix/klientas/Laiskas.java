/*
 * Screen for composing a message. It either starts blank, with the recipient picked through
 * Kontaktai, or opens for a known recipient and may show the message being answered. onCreate
 * reads the intent extras into newMail, reply and the reply fields before SetupView builds the
 * layout, and SetupView depends on them. onActivityResult receives the attachment from
 * FileExplorer and the chosen contact from Kontaktai, updating fileDir, fileName and infoIntent.
 * The send button later reads the recipient id from infoIntent and passes the text, file path and
 * rTime to AsyncFileUpload. activity_state records whether the screen is between onStart and
 * onStop.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.CustomImageGetter;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.MyTagHandler;

public class Laiskas extends Activity{
	/**
	 * Path and display name of the chosen attachment; SetupFileInfo hides the file row when both
	 * are empty.
	 */
	String fileDir = "";
	String fileName = "";
	String mhash = "";
	/**
	 * Source of the recipient "id" extra: first the launching intent, then the result intent from
	 * Kontaktai once a contact is picked.
	 */
	Intent infoIntent;
	Requests uzklausa;
	private String reply_text, reply_author;
	SharedPreferences shared;
	boolean newMail, reply;
	/**
	 * Filled only when the reply extra is set, and passed unchanged to AsyncFileUpload.
	 */
	String rTime = "";
	private ErrorHelper eHelper;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", 0);
		setActivity_state(true);
		SetLoc();
		eHelper = new ErrorHelper(Laiskas.this);
		infoIntent = getIntent();
		// Extras are read without a null check, so the launching intent must carry a bundle;
		// "naujas" selects the blank-message mode.
		newMail = getIntent().getExtras().getBoolean("naujas", false);
		reply = getIntent().getExtras().getBoolean("reply", false);
		if(reply){
			rTime = getIntent().getExtras().getString("rtime");
			reply_text = getIntent().getExtras().getString("rep_text");
			reply_author = getIntent().getExtras().getString("rep_auth");
		}
		uzklausa = new Requests(this);
		SetupView();
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
		setActivity_state(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		setActivity_state(false);
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	
	private void SetLoc(){
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
	    Locale.setDefault(locale);
		Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
	}
	
	/**
	 * Set true in onCreate and onStart and false in onStop, and exposed through isActivity_state.
	 */
	private boolean activity_state = false;
	
	private void SetupView(){
		setContentView(R.layout.naujas_laiskas);
		BottomActionBar bar = new BottomActionBar(Laiskas.this);
		bar.SetupBottomBar();
		// In blank-message mode the recipient fields stay hidden until a contact is picked. The
		// change label opens Kontaktai with request code 3, which matches the check in
		// onActivityResult.
		if(newMail){
			TextView username = (TextView)findViewById(R.id.laiskas_user_name);
			TextView userid = (TextView)findViewById(R.id.laiskas_user_id);
			TextView idtext = (TextView)findViewById(R.id.albumo_nuotraukos_aprasymo_redagavimas);
			TextView change = (TextView)findViewById(R.id.laiskas_change_user);
			change.setText(getString(R.string.choose_recipient));
			idtext.setVisibility(View.GONE);
			userid.setVisibility(View.GONE);
			username.setVisibility(View.GONE);
			change.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
						Intent contacts = new Intent(Laiskas.this, Kontaktai.class);
						startActivityForResult(contacts,3);
				}
			});
		}
		else{
			TextView change = (TextView)findViewById(R.id.laiskas_change_user);
			change.setVisibility(View.GONE);
			LinearLayout layout = (LinearLayout)findViewById(R.id.laiskas_user_info);
			TextView username = (TextView)findViewById(R.id.laiskas_user_name);
			username.setText(getString(R.string.recipient)+" "+getIntent().getExtras().getString("vardas"));
			findViewById(R.id.albumo_nuotraukos_aprasymo_redagavimas).setVisibility(View.GONE);
			// The quoted message is parsed off the UI thread. An XML header, the author and a line
			// break are put before the reply HTML, CustomImageGetter sizes images to the reply
			// view's text size, and onPostExecute shows the result together with its caption.
			if(reply_text != null && !reply_text.equals("")){
				new AsyncTask<Void, Void, Void>() {
					private Spanned html_text;
					@Override
					protected Void doInBackground(Void... params) {
						String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
						float tv_size = ((TextView)findViewById(R.id.reply_text_tv)).getTextSize();
						Spanned reply_body = Html.fromHtml(header+reply_author+":<br/>"+reply_text,new CustomImageGetter(tv_size, Laiskas.this), new MyTagHandler());
						html_text = reply_body;
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						((TextView)findViewById(R.id.reply_text_tv)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.reply_text_tv)).setText(html_text);
						((TextView)findViewById(R.id.last_message_description)).setVisibility(View.VISIBLE);
					}
					
				}.execute();
			}
		}
		final EditText msg = (EditText)findViewById(R.id.invite_msg);
		Button cancelFile = (Button)findViewById(R.id.laiskas_file_cancel);
		cancelFile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With both fields empty, SetupFileInfo hides the attachment row.
				fileDir = "";
				fileName = "";
				SetupFileInfo();
			}
		});
		
		Button prisegtiByla = (Button)findViewById(R.id.prisegti_byla);
		prisegtiByla.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				Intent explorer = new Intent(Laiskas.this, FileExplorer.class);
				startActivityForResult(explorer,1);
			}
		});
		Button send = (Button)findViewById(R.id.send_invite);
		send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(uzklausa.NetworkState()){
					// Holds the length of the id extra. A missing bundle or id throws, the
					// exception is swallowed and the value stays 0, so both cases give the
					// select-recipient toast.
					int _id = 0;
					try {
						_id = infoIntent.getExtras().getString("id").length();
					} catch (Exception e) {
					}
					if(_id == 0){
						((ApplicationClass)getApplication()).showAppErrorToast(Laiskas.this.getString(R.string.select_recipient));						
					}
					else{
						// The check counts characters after trimming: "  hi  " becomes "hi", which
						// is 2 characters and is rejected. The untrimmed text is what gets sent.
						if(msg.getText().toString().trim().length() < 5){
							((ApplicationClass)getApplication()).showAppErrorToast(Laiskas.this.getString(R.string.too_short_message));	
						}
						else{
							CustomDialogs pd = new CustomDialogs(Laiskas.this);
							pd.SetProgresDialogText(getString(R.string.pleaseWait));
							pd.show();
							new AsyncFileUpload(fileDir,msg.getText().toString(),infoIntent.getExtras().getString("id"),rTime,Laiskas.this,pd,Laiskas.this,Laiskas.this).execute("");
						}
					}
				}
				else{
					eHelper.ShowError();
				}
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 is taken as an attachment from any request, read from the FileDir and
		// FileName extras.
		if(resultCode == 2){		
			fileDir = data.getExtras().getString("FileDir");
			fileName = data.getExtras().getString("FileName");
			SetupFileInfo();
		}
		// A contact picked in Kontaktai shows its info string and id, and data replaces infoIntent
		// so the send button reads this id.
		if(resultCode == 3 && requestCode == 3){
			 newMail = true; 
			TextView username = (TextView)findViewById(R.id.laiskas_user_name);
			TextView userid = (TextView)findViewById(R.id.laiskas_user_id);
			TextView idtext = (TextView)findViewById(R.id.albumo_nuotraukos_aprasymo_redagavimas);
			idtext.setVisibility(View.VISIBLE);
			username.setVisibility(View.VISIBLE);
			userid.setVisibility(View.VISIBLE);
			username.setText(data.getExtras().getString("info"));
			userid.setText(data.getExtras().getString("id"));
			infoIntent = data;
		}
	}

	private void SetupFileInfo(){
		LinearLayout fileInfo = (LinearLayout)findViewById(R.id.laiskas_file_info);
		TextView fileNm = (TextView)findViewById(R.id.laiskas_filename);
		// The row is hidden only when both the name and the path are empty.
		if(fileName.equals("") && fileDir.equals("")){
			fileInfo.setVisibility(View.GONE);
		}
		else{
			fileInfo.setVisibility(View.VISIBLE);
			fileNm.setText(fileName);
			
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	public boolean isActivity_state() {
		return activity_state;
	}



	public void setActivity_state(boolean activity_state) {
		this.activity_state = activity_state;
	}
	
	
	
	
	
}
