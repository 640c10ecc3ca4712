/*
 * Runs the login screen: each resume applies the saved language, then either finishes, turns a
 * notification tap into a rebuilt back stack, or lays out the login form. Logins run in
 * AsyncDbSetup off the UI thread, either automatically with empty credentials (parameter 0) or
 * from the typed username and password (parameter 1). Both fall back to the cached Facebook
 * session token when the server says the user is not logged in. On success the user's profile
 * fields go into the TALLATIX shared preferences, two service broadcasts are sent and the main
 * menu opens. Intent extras read in onCreate and onNewIntent set the flags that onResume branches
 * on.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;
import lt.tallatix.klientas.addittionals.UpdType;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Also receives the lost-password request result through OnResult, as the listener passed to
 * QuickRequest.start.
 */
public class Main extends Activity implements InterfaceOnResult{
	
	private static final String TAG = "MAIN.class";
	
	//Elementai
	private EditText username, password;
	private Button login; 
	private SharedPreferences shared;
	/**
	 * Recreated on every LayoutForming call, so it is null until the first layout is built.
	 */
	private Requests uzklausos;
	/**
	 * Written by the login methods on the background thread and read in onPostExecute; the
	 * Facebook fallback can replace the first response.
	 */
	private JSONObject mainresp;
	private CustomDialogs pd;
	/**
	 * aktyvuoti is passed to every LogIn call and becomes true once the user agrees to restore a
	 * switched-off profile; skip_autologin comes from the log_out extra and suppresses one
	 * automatic login.
	 */
	boolean aktyvuoti=false, skip_autologin=false;
	/**
	 * activity_state is true from onCreate/onResume until onPause or onStop, and gates whether the
	 * progress dialog may be dismissed.
	 */
	private boolean activity_state=false, close_app=false, from_notif=false;
	/**
	 * The latest intent, from onCreate or onNewIntent; SortStack and CheckNotificationIntent read
	 * its extras.
	 */
	private Intent active_intent=null;
	private ErrorHelper ehelper;
	
	//Facebook
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	//Play servicai
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity_state=true;
		shared=getSharedPreferences("TALLATIX", 0);
		//Nuskaitymas gautu extrasu, FUNKCIJU: CheckNotification
		active_intent=getIntent();
		try {
			// getExtras() returns null when the intent has no extras, so the call throws and the
			// flag keeps its default of false.
			skip_autologin=active_intent.getExtras().getBoolean("log_out");
		} catch (Exception e) {
		}
		
		ehelper=new ErrorHelper(this);
		
		from_notif=false;
		try {
			from_notif=active_intent.getExtras().getBoolean("priminimas");
		} catch (Exception e) {}
		
		close_app=false;
		try {
			close_app=active_intent.getExtras().getBoolean("close_app");
		} catch (Exception e) {}
	}
	private void showPd(){
    	// Dismisses any earlier progress dialog first, so repeated calls never stack two dialogs.
    	closePd();
    	pd= new CustomDialogs(this);
    	pd.SetProgresDialogText(getString(R.string.pleaseWait));
    	pd.show();
    }
   private void closePd(){
    	if(pd!=null){
    		pd.dismiss();
    		pd=null;
    	}
    }
   
   public static void checkIntentData(Intent intent, String func){
		// Logs every extra of the intent under the given function label, or a single line when
		// there are none.
		Bundle b = intent.getExtras();
		if (b == null || b.isEmpty()) {
			Log.d("Intent check", func+": ---------- no extras ----------");
		} else {
			Set<String> keys = b.keySet();
			for (String key : keys)
				Log.d("Intent check", "FUNCTION: "+func+" - "+key+" - "+b.get(key).toString());
		}
	}
  /************************************ FACEBOOK BLOKAS ****************************************/
  //Sesijos callback klase
  private class SessionStatusCallback implements Session.StatusCallback {
      @Override
      public void call(Session session, SessionState state, Exception exception) {
          session.isOpened();
      }
  }
  /*********************************************************************************************/

  /**** PLAY SERVICES ******/
  	private boolean checkPlayServices() {
      // Returns true only on SUCCESS; a recoverable error shows the Play services dialog with
      // request code 9000, and any other error finishes the activity.
      int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
      if (resultCode != ConnectionResult.SUCCESS) {
          if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
              GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                      PLAY_SERVICES_RESOLUTION_REQUEST).show();
          } else {
              Log.i("MAIN", "This device is not supported.");
              finish();
          }
          return false;
      }
      return true;
  }

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Each flag is reset to false before it is read, so a flag from an earlier intent cannot
		// carry over when the new one lacks that extra.
		active_intent=intent;
		close_app=false;
		try {
			close_app=intent.getExtras().getBoolean("close_app");
		} catch (Exception e) {
		}
		from_notif=false;
		try {
			from_notif=intent.getExtras().getBoolean("priminimas");
		} catch (Exception e) {}
		skip_autologin=false;
		try {
			skip_autologin=intent.getExtras().getBoolean("log_out");
		} catch (Exception e) {
		}
	}
	@Override
	protected void onPause() {
		activity_state=false;
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Reloaded on every resume because other screens may have changed the stored values.
		shared=getSharedPreferences("TALLATIX", 0);
		activity_state=true;
		SetLoc();
		// A notification tap takes precedence: close_app only finishes the screen when from_notif
		// is false.
		if(close_app && !from_notif){
			finish();
		}
		else if(from_notif){
			CheckNotificationIntent();
		}
		else{
			try{
				// Launching from the launcher clears the remembered notification ids; a null
				// action throws, is caught, and the ids are kept.
				if (active_intent.getAction().equals(Intent.ACTION_MAIN))
					shared.edit().remove("notifid").commit();
			}catch(Exception e){}
			LayoutForming();
		}
		//UXPROFILIAI
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		//Uxprofiliai
		activity_state=false;
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	
	private void LayoutForming(){
		uzklausos=new Requests(getApplicationContext());
		setContentView(R.layout.main);
		//FACEBOOK BUTTON
		final LoginButton fb_login= (LoginButton) findViewById(R.id.login_button_fb);
        // After 500 ms the Facebook button is relabelled when the stored language is "lt" (the
        // default).
        fb_login.postDelayed(new Runnable(){
  		@Override
  		public void run() {
  			if(shared.getString("kalba", "lt").equals("lt"))((LoginButton)findViewById(R.id.login_button_fb)).setText("Prisijungti");
  		}
         }, 500);
        fb_login.setReadPermissions(Arrays.asList("user_birthday", "email"));
        fb_login.setSessionStatusCallback(statusCallback);
		// A stored "klaida" of 1, or no network, shows the connection dialog instead of trying an
		// automatic login.
		if(shared.getInt("klaida", 0)==1 || !uzklausos.NetworkState()){
			NoConnection();
		}else{
			if(!skip_autologin)new AsyncDbSetup().execute(0);
			// The log-out flag is used once, so a later resume of the same instance logs in
			// automatically again.
			skip_autologin=false;
		}
		SetupLayout();
	}
	//Sukuriamas pagrindinis request, jam grizta statusas ar liko prisijungimo token
	private void Autologin(){
		String linkas="";
		// Empty username and password with the fourth argument true ask the server whether a login
		// token is still valid.
		mainresp=uzklausos.LogIn("", "", aktyvuoti, true);
		Session session = Session.openActiveSessionFromCache(getApplicationContext());
		// The Facebook fallback runs only when both the server response and a cached Facebook
		// session exist and the response has "loginned" false; its response then replaces
		// mainresp.
		if(mainresp!=null && session!=null)
		{
			if(mainresp.optBoolean("loginned")==false)
			{
				linkas ="https://api.dating-app.example/fb_login.php";
   			 	List<NameValuePair> fb_token=new ArrayList<NameValuePair>();
   			    fb_token.add(new BasicNameValuePair("fb_acc_t", session.getAccessToken()));
   			 	mainresp=uzklausos.PostUzklausa(fb_token, linkas);
			}
		}
	}
	//Del blogo interneto rodomas pranesimas
	private void NoConnection(){

		SetLoc();
		final CustomDialogs conn_dialog= new CustomDialogs(Main.this);
		conn_dialog.SetContentText(getString(R.string.check_connection));
		conn_dialog.SetupPositiveButton(getString(R.string.ok), new View.OnClickListener() {
			public void onClick(View arg0) {
				Editor editor=shared.edit();
				// Resets the error marker so the next layout pass is not forced into this dialog
				// again.
				editor.putInt("klaida", 0);
				editor.commit();
				conn_dialog.dismiss();
			}
		});
		conn_dialog.show();
	}
	
	private void SetupLayout(){
		//Aprisinimas mygtuko
		username=(EditText)findViewById(R.id.main_username);
		password=(EditText)findViewById(R.id.main_pass);
		password.setTypeface(Typeface.DEFAULT);
		password.setTransformationMethod(new PasswordTransformationMethod());
		login=(Button) findViewById(R.id.login_button);
		login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(uzklausos.NetworkState()){
					new AsyncDbSetup().execute(1);
				}else{
					NoConnection();
				}
				
			}
		});
		//Kalbos mygtukai
		((ImageView) findViewById(R.id.main_lang_lt)).setOnClickListener(LanguageClick);
		((ImageView) findViewById(R.id.main_lang_en)).setOnClickListener(LanguageClick);
		Button regist = (Button) findViewById(R.id.register_main);
		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent registracija = new Intent(Main.this, Registracija.class);
				startActivity(registracija);
			}
		});
		//Pamirsto slaptazodzio dialogas
		TextView lost_password=(TextView) findViewById(R.id.lost_pass_tv);
		lost_password.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetLoc();
				final CustomDialogs passDialog= new CustomDialogs(Main.this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Reuses the filter-name layout as an email field and hides that layout's own save
				// and cancel buttons.
				View v2 = inflater.inflate(R.layout.filtro_pavadinimas, null);
				passDialog.AddCustomView(v2);
				passDialog.findViewById(R.id.filter_name_save).setVisibility(View.GONE);
				passDialog.findViewById(R.id.filter_name_cancel).setVisibility(View.GONE);
				final EditText emailLine=(EditText) passDialog.findViewById(R.id.filtro_pavad_text);
				emailLine.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				passDialog.SetContentText(getString(R.string.lost_pass_dialog_title));
				passDialog.SetupNegativeButton(getString(R.string.cancel), null);
				passDialog.SetupPositiveButton(getString(R.string.send), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						passDialog.dismiss();
						List<NameValuePair> lostEmailData=new ArrayList<NameValuePair>();
						lostEmailData.add(new BasicNameValuePair("email", emailLine.getText().toString()));
						final String linkas="https://api.dating-app.example/login_lost.php";
						// The result comes back asynchronously in OnResult, which closes the
						// progress dialog shown just below.
						QuickRequest qr=new QuickRequest(Main.this, linkas, 2, lostEmailData);
						qr.start(Main.this);
						showPd();
					}
				});
				passDialog.show();
			}
		});
		
	}
	//Prisijungimas (lokaliai)
	private void Prisijungti(){
		String linkas="";
		// Same flow as Autologin, but with the typed credentials and false as the fourth argument.
		mainresp=uzklausos.LogIn(username.getText().toString(), password.getText().toString(), aktyvuoti, false);
		Session session = Session.openActiveSessionFromCache(getApplicationContext());
		if(mainresp!=null && session!=null)
		{
			if(mainresp.optBoolean("loginned")==false)
			{
				linkas ="https://api.dating-app.example/fb_login.php";
				List<NameValuePair> fb_token=new ArrayList<NameValuePair>();
				fb_token.add(new BasicNameValuePair("fb_acc_t", session.getAccessToken()));
				mainresp=uzklausos.PostUzklausa(fb_token, linkas);
			}
		}
	}
	
	private void startMainMeniu(){
		
		shared.edit().putBoolean("mainmeniu_loc", true).commit();
		final Intent mainmenu = new Intent(Main.this, MainMenu.class);
		startActivity(mainmenu);
	}
	
	private void SetLoc(){
		// Defaults to "lt"; the base context's resources are updated so later getString calls use
		// this language, which is why dialogs call this before building text.
		String lang=shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	//Facebook onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Once a Facebook login returns, the result is passed to the session and an automatic
	    // login runs again, so the new cached session can be used as the fallback.
	    if (Session.getActiveSession() != null)
	    {
	        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	        new AsyncDbSetup().execute(0);
	    }
	}
	//Kalbos mygtuku onClik interfeisas
	private OnClickListener LanguageClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// An unknown view id stores an empty language string.
			String kalba="";
			switch(v.getId())
			{
				case R.id.main_lang_lt:
					kalba="lt";
					break;
				case R.id.main_lang_en:
					kalba="en";
					break;
				default:
					break;
			}
			Editor edit=shared.edit();
			edit.putString("kalba", kalba);
			edit.commit();
			// Runs the resume logic again, which applies the new locale and rebuilds the layout.
			onResume();
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}

	//------------------------------ Rodomas pranesimas del profilio isjungimo. Klausiama ar vartotojas nori ji atkurti
	public void AllowToTurnOn(){
		final CustomDialogs turnon_dialog=new CustomDialogs(Main.this);
		turnon_dialog.SetContentText(getString(R.string.restoring_profile));
		turnon_dialog.SetupPositiveButton(getString(R.string.yes), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays true for any later login attempt made by this instance.
				aktyvuoti=true;
				if(uzklausos.NetworkState()){
					new AsyncDbSetup().execute(1);
				}else{
					NoConnection();
				}
			}
		});
		turnon_dialog.SetupNegativeButton(getString(R.string.no), null);
		turnon_dialog.show();
	}
	//----------------------------------
	
	//Metodas galintis suformuoti steka
	private void SortStack(){
		TaskStackBuilder tsb=TaskStackBuilder.create(this);
		UpdType tipas;
		// Without a "klase" extra the type is EMPTY, which falls to the default branch, adds no
		// intent, and starts nothing.
		if(active_intent.hasExtra("klase")) tipas=(UpdType) active_intent.getExtras().get("klase"); else tipas = UpdType.EMPTY;
		switch(tipas){
		// Adds AccActivity's parent chain but opens Ivertinimai with the logged-in user's id from
		// preferences.
		case VOTE:{
			tsb.addParentStack(AccActivity.class);
			Intent votes=new Intent(getApplicationContext(), Ivertinimai.class);
			votes.putExtra("priminimas", true);
			votes.putExtra("id", shared.getString("id", ""));
			tsb.addNextIntent(votes);
			break;}
		case CMF_INVITE:{
			tsb.addParentStack(Draugai.class);
			Intent confirms=new Intent(getApplicationContext(), Draugai.class);
			confirms.putExtra("priminimas", true);
			confirms.putExtra("id", shared.getString("id", ""));
			tsb.addNextIntent(confirms);
			break;}
		case F_INVITE:{
			tsb.addParentStack(Draugai.class);
			Intent finvites=new Intent(getApplicationContext(), Draugai.class);
			finvites.putExtra("priminimas", true);
			finvites.putExtra("id", shared.getString("id", ""));
			finvites.putExtra("option", "&invites");
			tsb.addNextIntent(finvites);
			break;}
		// Unlike the cases above, the id here comes from the notification intent, not from
		// preferences.
		case F_REJECT:{
			tsb.addParentStack(AccActivity.class);
			Intent rej_invite=new Intent(getApplicationContext(), AccActivity.class);
			rej_invite.putExtra("priminimas", true);
			rej_invite.putExtra("id", active_intent.getExtras().getString("id"));
			tsb.addNextIntent(rej_invite);
			break;}
		case F_REMOVE:{
			tsb.addParentStack(AccActivity.class);
			Intent fremoves=new Intent(getApplicationContext(), AccActivity.class);
			fremoves.putExtra("priminimas", true);
			fremoves.putExtra("id", active_intent.getExtras().getString("id"));
			tsb.addNextIntent(fremoves);
			break;}
		// Opens the fragment controller on view 0 under GeoMain's parent chain.
		case NEARBY:{
			tsb.addParentStack(GeoMain.class);
			Intent nrb=new Intent(getApplicationContext(), GeoFragmentControler.class);
			nrb.putExtra("priminimas", true);
			nrb.putExtra("view", 0);
			tsb.addNextIntent(nrb);
			break;}
		case GIFT:{
			tsb.addParentStack(Dovaneles.class);
			Intent gift=new Intent(getApplicationContext(), Dovaneles.class);
			gift.putExtra("priminimas", true);
			gift.putExtra("ID",shared.getString("id", ""));
			tsb.addNextIntent(gift);
			break;}
		case COMMENT:{
			tsb.addParentStack(Komentarai.class);
			Intent pcomm=new Intent(getApplicationContext(), Komentarai.class);
			pcomm.putExtra("priminimas", true);
			pcomm.putExtra("ID", shared.getString("id", ""));
			tsb.addNextIntent(pcomm);
			break;}
		// Passes the photo details from the notification intent through, and only the user id from
		// preferences.
		case ALBUM_COMMENT:{
			tsb.addParentStack(AlbumoNuotraukosKomentarai.class);
			Intent acomm=new Intent(getApplicationContext(), AlbumoNuotraukosKomentarai.class);
			acomm.putExtra("profilis", active_intent.getExtras().getBoolean("profilis"));
			acomm.putExtra("id", shared.getString("id", ""));
			acomm.putExtra("foto", active_intent.getExtras().getString("foto"));
			acomm.putExtra("fotoid", active_intent.getExtras().getString("fotoid"));
			acomm.putExtra("selected", active_intent.getExtras().getString("selected"));
			acomm.putExtra("priminimas", true);
			tsb.addNextIntent(acomm);
			break;}
		case REJ_FOTO:{
			tsb.addParentStack(ProfileFotoControls.class);
			Intent rej=new Intent(getApplicationContext(), ProfileFotoControls.class);
			rej.putExtra("priminimas", true);
			tsb.addNextIntent(rej);
			break;}
		case NEW_MAIL:{
			tsb.addParentStack(Pastas.class);
			Intent pastas=new Intent(getApplicationContext(), Pastas.class);
			pastas.putExtra("priminimas", true);
			pastas.putExtra("ID", shared.getString("id", ""));
			tsb.addNextIntent(pastas);
			break;}
		default:
			break;
		}
		// startActivities launches the whole built stack, so Back from the target screen goes to
		// its parents rather than to this screen.
		if(tsb.getIntentCount()>0)tsb.startActivities();
	}
	//Patikrinimas ar gautas turi notifikacijos id
	private void CheckNotificationIntent(){
		// Ids are stored as one string joined by ";". For example, "12345;67890;" splits into two
		// entries, and entries of three characters or fewer are skipped.
		String[] strings=shared.getString("notifid", "").split("\\;");
		List<Long> n_ids=new ArrayList<Long>();
		for(int i=0;i<strings.length;i++){
			if(strings[i].length()>3) n_ids.add(Long.valueOf(strings[i]));
		}
		long nid_long=-1l;
		// The id stays -1 when the intent has no extras, and Bundle.getLong gives 0 when the key
		// is absent. Both "-1;" and "0;" are later skipped by the length check, so such taps are
		// never remembered.
		try{nid_long=active_intent.getExtras().getLong("notifid");}
		catch(Exception e){}
		// A notification id is acted on only once. A repeat of an already stored id shows the
		// login form instead of rebuilding the stack.
		if(!n_ids.contains(nid_long)){
			n_ids.add(Long.valueOf(nid_long));
			Editor edit=shared.edit();
			String s="";
			for(int i=0; i<n_ids.size();i++) s+=n_ids.get(i)+";";
			edit.putString("notifid", s);
			edit.commit();
			SortStack();
		}
		else{
			LayoutForming();
		}
	}
	private class AsyncDbSetup extends AsyncTask<Integer, Void, Void>{
		/**
		 * Records which login was requested, so onPostExecute can stay silent about errors from
		 * automatic logins.
		 */
		int met;
		@Override
		protected void onPreExecute() {
			SetLoc();
			showPd();
		}
		@Override
		protected Void doInBackground(Integer... params) {
			DBClass db=new DBClass(Main.this);
			db.CheckNotifTable(false);
			met=params[0];
			// Any parameter other than 0 or 1 runs no login and leaves mainresp as it was.
			if(params[0]==0) Autologin();
			else if(params[0]==1) Prisijungti();
			return null;
		}
		
		private void StartServices(){
			// Sends two custom broadcasts after a successful login, one for registration and one
			// for updates.
			Intent registerGcm = new Intent("lt.tallatix.klientas.intent.REGISTER"); 
        	sendBroadcast(registerGcm);
			Intent update = new Intent("lt.tallatix.klientas.intent.UPDATE");
			sendBroadcast(update);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// The progress dialog is only dismissed while the activity is active.
			if(activity_state) closePd();
			if(mainresp!=null){
				// Error codes 0 and 1 with "loginned" true take identical paths. The birth date is
				// multiplied by 1000, so a server value of 86400 is stored as 86400000.
				if(mainresp.optInt("error")==0 && mainresp.optBoolean("loginned")==true){
					Editor editt=shared.edit();
					editt.putString("id", mainresp.optJSONObject("user_data").optString("user_id"));
					editt.putInt("vip", mainresp.optJSONObject("user_data").optInt("vip", 0));
					editt.putInt("sex", mainresp.optJSONObject("user_data").optInt("sex", 0));
					editt.putInt("age", mainresp.optJSONObject("user_data").optInt("age", 0));
					editt.putLong("bdate", mainresp.optJSONObject("user_data").optLong("bdate", 0)*1000);
					editt.commit();
					StartServices();
					startMainMeniu();
				}
				else if(mainresp.optBoolean("loginned")==true && mainresp.optInt("error")==1){
					Editor editt=shared.edit();
					editt.putString("id", mainresp.optJSONObject("user_data").optString("user_id"));
					editt.putInt("vip", mainresp.optJSONObject("user_data").optInt("vip", 0));
					editt.putInt("sex", mainresp.optJSONObject("user_data").optInt("sex", 0));
					editt.putInt("age", mainresp.optJSONObject("user_data").optInt("age", 0));
					editt.putLong("bdate", mainresp.optJSONObject("user_data").optLong("bdate", 0)*1000);
					editt.commit();
					StartServices();
					startMainMeniu();
				}
				else if(mainresp.optInt("error")>1 && met!=0){
					String[] loginEr=getResources().getStringArray(R.array.loginEr);
					// Error 4 offers to restore the profile, and accepting retries the manual
					// login with aktyvuoti set.
					if(mainresp.optInt("error")==4){
						AllowToTurnOn();
					}
					else{
						CustomDialogs error_dialog=new CustomDialogs(Main.this);
						// Error codes map to the array offset by two, so error 2 shows loginEr[0]
						// and error 3 shows loginEr[1].
						error_dialog.SetContentText(loginEr[mainresp.optInt("error")-2]);
						error_dialog.SetupPositiveButton(getString(R.string.ok), null);
						error_dialog.show();
					}
				}
			}
		}
	}
	public void OnResult(QuickRequest req) {
		if(pd!=null) closePd();
		if(req.getAts()!=null){
			final String[] emailErorrs=getResources().getStringArray(R.array.lost_password_errors);
			CustomDialogs emailErrDialog=new CustomDialogs(Main.this);
			// The server's "error" value indexes the message array directly, and a missing value
			// shows entry 1.
			emailErrDialog.SetContentText(emailErorrs[req.getAts().optInt("error", 1)]);
			emailErrDialog.SetupPositiveButton(getString(R.string.close_dialog), null);
			emailErrDialog.show();
		}
		else{
			// A null response shows the generic error without finishing this activity.
			ehelper.ShowErrorNoFinish();
		}
	}
}
