/*
 * Runs the client's background work on a worker thread: Google Cloud Messaging registration and
 * messages, periodic polling of a notifications endpoint, network-based location fixes and opening
 * downloaded files. onHandleIntent sends each intent to one handler by its action, then releases
 * the wake lock taken by the broadcast receiver. State is shared through the "TALLATIX"
 * preferences (login value, coordinates, location timestamps, next update time, registration key
 * and backoff) and a per-user preferences file named from the stored id. A location request
 * returns as an UPDATE broadcast with a location extra; getUpdates stores it, posts the
 * coordinates, saves the server's counters and, while logged in, arms the next UPDATE alarm.
 */
package lt.tallatix.klientas;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.Priminimai;
import lt.tallatix.klientas.addittionals.UpdatesParser;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyIntentService extends IntentService{
	
	
	/**
	 * A registration older than 172,800,000 ms (two days) is redone through GCM instead of just
	 * resending the stored key.
	 */
	private static final long gcmTime = 172800000L; //2 dienos
	public static final long PENKIOLIKA_MIN = 900000L; //1000 milisekundes * 60 sekundes * 15 minuciu
	/**
	 * 1,800,000 ms is thirty minutes, the default polling interval.
	 */
	public static final long VALANDA = 1800000L; //1000 milisekundes * 60 sekundes * 30 minuciu
	private static final Object LOCK = MyIntentService.class;
	/**
	 * Static, so an interval chosen while handling one intent carries over to later intents in the
	 * same process.
	 */
	private static long timeToUpdate = VALANDA;
	private final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String TAG = "Tallatix intent service";
	
	
	private SharedPreferences shared;
	/**
	 * Opened once in onCreate from the id stored at that moment; a later id change is not picked
	 * up until the service is created again.
	 */
	private SharedPreferences user_shared;
	private SharedPreferences.Editor editor;
	private Requests uzklausa;
	/**
	 * Last server response; SaveUpdates reads it, so it must be assigned before SaveUpdates runs.
	 */
	private JSONObject obj;
	private DBClass db;
	private Handler mHandler = null;
	
	
	public MyIntentService(){
		super("MyIntentService");
	}
	
	@Override
    public void onCreate() {  
		super.onCreate();
		// onCreate runs on the main thread, so runnables posted here run there rather than on the
		// worker thread.
		mHandler = new Handler();
		db = new DBClass(getApplicationContext());
		shared = getApplicationContext().getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		user_shared = getSharedPreferences("TALLATIX_"+shared.getString("id", ""), Context.MODE_PRIVATE);	
		// SetLoc reads shared, so it must come after shared is assigned above.
		SetLoc();
		editor = shared.edit();
		uzklausa = new Requests(this);
	}
	
    static void runIntentInService(Context context, Intent intent) {
        // Sets an explicit target class on the intent; its action and extras are kept for
        // onHandleIntent.
        intent.setClassName(context, MyIntentService.class.getName());
        context.startService(intent);
    }
	
	@Override
    protected void onHandleIntent(Intent intent) {
		
		// The language is applied again for each intent, so a "kalba" change made since onCreate
		// takes effect.
		SetLoc();
		
		String action = intent.getAction();
		if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
		      handleRegistration(intent);
		      
		} else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
			handleMessage(intent);
		      
		} else if (action.equals("lt.tallatix.klientas.intent.UPDATE")) {
			getUpdates(intent);
		      
		} else if (action.equals("lt.tallatix.klientas.intent.REGISTER")) {
			AttemptToRegister();
		      
		} else if (action.equals("lt.tallatix.klientas.intent.UNREGISTER")) {
			Unregister();
		      
		} else if (action.equals("lt.tallatix.klientas.intent.SINGLE_LOC_UPDATE")) {
			// With last_loc at 1, currentTimeMillis minus 1 is far above PENKIOLIKA_MIN, so
			// getSingleLocation's time check passes.
			shared.edit().putLong("last_loc", 1L).commit(); //todel kad veliau salyga butu ne == 0;
			getSingleLocation();
		      
		}else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			// A connectivity change only triggers a catch-up poll when Requests reports a usable
			// network.
			if(uzklausa.NetworkState())
				getUpdates(intent);
			
		}else if(action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)){
			if(uzklausa.NetworkState())
				checkConnState();
			
		}else if(action.equals("lt.tallatix.klientas.intent.OPEN_A_FILE")){
			OpenAFile(intent);
			
		}
	    //Release the wake lock provided by the WakefulBroadcastReceiver.
	    MyBroadcastReicever.completeWakefulIntent(intent);
	}
	
	/**
	 * Acts only when the network provider's state differs from "last_lcheck"; repeated events with
	 * the same state do nothing. Example: last_lcheck is false by default and the provider turns
	 * on, so the first branch stores true and requests a fresh fix.
	 */
	private void checkConnState() {
		 LocationManager lManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		 SharedPreferences.Editor editor = shared.edit();
		 boolean enabledNetwork = lManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		 boolean lastLCheck = shared.getBoolean("last_lcheck", false);
		 if(enabledNetwork!=lastLCheck && enabledNetwork){
			  editor.putBoolean("last_lcheck", enabledNetwork);
			  editor.putLong("last_loc", 1L);
			  editor.commit();
			  
			  //naujinam lokacija
			  getSingleLocation();
			 
		 }else if(enabledNetwork!=lastLCheck && !enabledNetwork){ 
			 editor.putBoolean("last_lcheck", enabledNetwork);
			 // "r" is both stored locally and posted as la/lo in place of real coordinates.
			 editor.putString("latitude", "r");
			 editor.putString("longitude", "r");
			 editor.putLong("last_loc", 0L);
			 editor.commit();
			 String linkas = "https://api.notifyapp.example/notifications.php";
			 List<NameValuePair> vieta = new ArrayList<NameValuePair>();
			 vieta.add(new BasicNameValuePair("la", "r"));
			 vieta.add(new BasicNameValuePair("lo", "r"));
			 obj = uzklausa.PostUzklausa(vieta, linkas);
			 // Counters are saved only when "data" is a JSON object; otherwise the stored values
			 // stay as they were.
			 if(obj!=null && obj.has("data") && obj.opt("data") instanceof JSONObject){
				 SaveUpdates();
			 }
			 
			 // REFRESH is broadcast whether or not the post succeeded.
			 sendBroadcast(new Intent("lt.tallatix.klientas.intent.REFRESH"));
		 }
		
		
		
	}

	/**
	 * Builds a path under external storage "/ieskoklt/failai/" and picks the MIME type from the
	 * text after the last dot. Example: "doc.pdf" splits to ["doc", "pdf"], so "pdf" is looked up.
	 * A name with no dot is looked up whole as the extension.
	 */
	private boolean OpenAFile(Intent intent) {
		boolean status = true;
		String filename = "";
		// A missing extra leaves the name empty, which takes the error branch and returns false.
		if(intent.hasExtra("filename")) filename = intent.getExtras().getString("filename");
		if(filename.equals("")){
			((ApplicationClass) getApplication()).showAppErrorToast(getString(R.string.file_error));
			status = false;
		}else {
			//atidarom faila
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			Intent newIntent = new Intent(Intent.ACTION_VIEW);
			String new_filename = Environment.getExternalStorageDirectory().toString()+"/ieskoklt/failai/"+filename;
			
			String[] mimeTypeName = (new File(new_filename)).getName().split("\\.");
			String mimeType = myMime.getMimeTypeFromExtension(mimeTypeName[mimeTypeName.length-1]); 
			newIntent.setDataAndType(Uri.fromFile(new File(new_filename)),mimeType);
			// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
			    startActivity(newIntent);
			} catch (ActivityNotFoundException e) {
				
				// Posted through mHandler so the toast is shown on the main thread.
				mHandler.post(new Runnable() {
					  @Override
					  public void run() {
						  ((ApplicationClass) getApplication()).showAppErrorToast(getString(R.string.uknown_format));
							
					  }
				 });
			}
		
		
		}
		
		return status;
	}

	/**
	 * The "message" extra is parsed as an integer; a missing or non-numeric value leaves 0 and
	 * hits the default case. Code 1 polls and refreshes the UI, and code 99 re-registers with GCM.
	 */
	private void handleMessage(Intent intent) {
		int veiksmas = 0;
		try{
			if(intent!=null && intent.hasExtra("message"))
				veiksmas = Integer.parseInt(intent.getExtras().getString("message"));
		}catch(Exception parse){}
		
		switch(veiksmas){
			case 1:
				// A null intent carries no location, so getUpdates only requests a fix, polls and
				// reschedules.
				getUpdates(null);
				Intent refreshIntent = new Intent("lt.tallatix.klientas.intent.REFRESH");
			    sendBroadcast(refreshIntent);
				break;
				
			case 99:
				//paregistruojam servisa
				try {
				     GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
				     gcm.register(SENDER_ID);
				} catch (IOException ex) {
					// A failed registration is retried later with a growing delay.
					scheduleRegisterRetry();
				}
				break;
			default: break;
		}
		
	}

	/**
	 * Runs only with a network. It unregisters from GCM, cancels the UPDATE alarm and wipes all
	 * app preferences; an IOException leaves the alarm and preferences in place.
	 */
	private void Unregister() {
		//Unregistruojam
		if(uzklausa.NetworkState()){
				try {
			    	 GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
			         gcm.unregister();
			         // Matches the alarm's PendingIntent by action and request code 0; intent
			         // extras are ignored when PendingIntents are compared.
			         PendingIntent p= PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent("lt.tallatix.klientas.intent.UPDATE"), PendingIntent.FLAG_UPDATE_CURRENT);
					 AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
					 am.cancel(p);
					 p.cancel();
						
			         // Clearing removes "cvalue", so getUpdates no longer polls or arms alarms.
			         shared.edit().clear().commit();
				} catch (IOException e) {
				}
			
		}
	}

	/**
	 * With no "regtime", or one older than gcmTime, a new GCM registration is started and its
	 * result arrives later as a REGISTRATION intent. Otherwise the stored key is sent to the
	 * server again. Example: a registration one day old only resends "gcmraktas".
	 */
	private void AttemptToRegister() {
		if(System.currentTimeMillis()-shared.getLong("regtime", 0L)>gcmTime || shared.getLong("regtime", 0L)==0L){
			
				try {
			    	 GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
				     gcm.register(SENDER_ID);
				} catch (IOException ex) {
					scheduleRegisterRetry();
				}
				
		}else{
			//jau registruotas. Registruojam serveryje.
			sendGcmKey(shared.getString("gcmraktas", ""));
			
		}
		
		
	}

	private void scheduleRegisterRetry() {
		// The delay starts at 30,000 ms and the stored value doubles on each retry: 30 s, then 60
		// s, then 120 s. sendGcmKey resets it after a successful registration.
		long backoff = shared.getLong("backoff", 30000L);
		shared.edit().putLong("backoff", (backoff * 2)).commit();
		Intent retryIntent = new Intent("lt.tallatix.klientas.intent.REGISTER");
		retryIntent.putExtra("token", "Register");
		// The same action and request code with FLAG_UPDATE_CURRENT replaces any pending retry
		// instead of adding a second one.
		PendingIntent retrPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager updateAlarm = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so the retry may wait until the device is
		// awake.
		updateAlarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, retrPendingIntent);
	}

	private void sendGcmKey(String raktas) {
				String linkas = "https://api.notifyapp.example/gcm.php";
				List<NameValuePair> regOnServer = new ArrayList<NameValuePair>();
				regOnServer.add(new BasicNameValuePair("k", raktas));
				// Sends the key together with the device's ANDROID_ID.
				regOnServer.add(new BasicNameValuePair("aid", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)));
				JSONObject reg_ats = uzklausa.PostUzklausa(regOnServer, linkas);
				if(reg_ats!=null){
					// optInt returns 0 when "error" is absent, so a response without that field
					// also counts as success. A null response stores nothing and schedules no
					// retry.
					if(reg_ats.optInt("error")==0) shared.edit().putString("gcmraktas", raktas).putLong("regtime", System.currentTimeMillis()).putLong("backoff", 30000L).commit();
					
				}
	}

	private void handleRegistration(Intent intent) {
		      String registrationId = intent.getStringExtra("registration_id");
		      String error = intent.getStringExtra("error");
		      String unregistered = intent.getStringExtra("unregistered");
		      // The three extras are checked separately, so more than one branch can run for the
		      // same intent.
		      if (registrationId != null) {
		        // A registration ID was returned, meaning the device has gotten
		        // either a new registration ID or a refreshed one.
		    	  sendGcmKey(registrationId);
		        }
		        if (unregistered != null) {
		          // Unregistration complete. Remove reg ID on server
		          editor.remove("regtime"); //trinam registracijos laika
                  editor.commit();
                  
                  //Informuojam serveri kad isloginavom
                  String unreg_linkas = "https://api.notifyapp.example/logout.php";
                  uzklausa.GetUzklausa(unreg_linkas);

                  // This local editor hides the field; clear() wipes every key in "TALLATIX",
                  // including the login value.
                  SharedPreferences.Editor editor = shared.edit();
                  editor.clear().commit();
		        }
		        if (error != null) {
		          // Only SERVICE_NOT_AVAILABLE is retried; any other error is just logged.
		          if ("SERVICE_NOT_AVAILABLE".equals(error)) {
		        	  scheduleRegisterRetry();
		            
		          } else {
		            // Unrecoverable error. Show it.
		        	Log.i(TAG, "Received error: " + error);
		            
		          }
		        }
	}

	/**
	 * Requests a fix if one is due, then stores any location carried by the intent. While logged
	 * in and online it posts the coordinates and saves and alerts on the server's counters.
	 * Finally it arms the next UPDATE alarm.
	 */
	private void getUpdates(Intent kintent) {
		
				// This runs before the listening flag is cleared below, so when the intent carries
				// a fix, a new request is made only if "mainmeniu_loc" is set.
				getSingleLocation();
				// A PendingIntent given to requestSingleUpdate delivers the fix under the
				// "location" extra.
				if(kintent!=null && kintent.hasExtra("location")){
					Location loc = (Location)kintent.getExtras().get("location");
					Intent reiktuFragmentoKad = new Intent("lt.tallatix.klientas.intent.REFRESH");
					sendBroadcast(reiktuFragmentoKad);
					SharedPreferences.Editor editor = shared.edit();
					editor.putString("longitude", loc.getLongitude()+"");
					editor.putString("latitude", loc.getLatitude()+"");
					editor.putLong("last_loc", System.currentTimeMillis());
					editor.commit();
					// Clearing the flag lets getSingleLocation request again once fifteen minutes
					// have passed since last_loc.
					listenToLoc(false);
					
					sendBroadcast(new Intent("lt.tallatix.klientas.intent.REFRESH"));
				
				} 
				// Polling needs "cvalue" longer than two characters, while scheduling below only
				// needs it to be non-empty.
				if(shared.getString("cvalue", "").length()>2 && uzklausa.NetworkState()){
					String linkas = "https://api.notifyapp.example/notifications.php";
					List<NameValuePair> vieta = new ArrayList<NameValuePair>();
					// If either stored coordinate is missing or "nulis", an empty list is posted.
					if(user_shared.getBoolean("netoliese", true)== true){
						if(!shared.getString("latitude", "nulis").equals("nulis") && !shared.getString("longitude", "nulis").equals("nulis")){
							vieta.add(new BasicNameValuePair("la", shared.getString("latitude", "nulis")));
							vieta.add(new BasicNameValuePair("lo", shared.getString("longitude", "nulis")));
						}
					}else{
						
						// When the user turns sharing off, "r" is sent once and both coordinates
						// become "nulis", so later polls send no location at all.
						if(!shared.getString("latitude", "nulis").equals("nulis") && !shared.getString("longitude", "nulis").equals("nulis")){
							vieta.add(new BasicNameValuePair("la", "r"));
							vieta.add(new BasicNameValuePair("lo", "r"));
							editor = shared.edit();
							editor.putString("latitude", "nulis");
							editor.putString("longitude", "nulis");
							editor.commit();
						}
					}
					obj = uzklausa.PostUzklausa(vieta, linkas);
					if(obj!=null && obj.has("data") && obj.opt("data") instanceof JSONObject){
						//irasom i db
						db.InsertNotifications(obj, 1);
						
						//irasom i shared duomenis
						SaveUpdates();
						
						//alertinam
						UpdatesParser _updates = new UpdatesParser(obj);
						// Alerts are built from the parsed response, and UPDATED_RELOAD then tells
						// listeners to reload.
						Priminimai notifs = new Priminimai(_updates.Parse(), this);
						notifs.AlertUser();
						sendBroadcast(new Intent("lt.tallatix.klientas.intent.UPDATED_RELOAD"));
					}
			}//if reikia updatinti
				
			//registruojam nauja patikrinima jeigu prisijunges
			if(!shared.getString("cvalue", "").isEmpty()){ //jeigu prisijunges einam toliau
				
				//jei pastarajaim priminimu laikotarpiu buvo paspaudes ant bar'o savo skelbimais tai kita karta registruojam po 15 min
				if(System.currentTimeMillis()-shared.getLong("last_bar", 0L)<PENKIOLIKA_MIN && shared.getLong("nextupdate", 0L)-System.currentTimeMillis()>PENKIOLIKA_MIN){
					// If the user pressed the bar within fifteen minutes and the next update is
					// more than fifteen minutes away, the interval shrinks and zeroing
					// "nextupdate" lets the block below reschedule now. Example: bar pressed five
					// minutes ago with an update due in 25 minutes gives a new alarm in 15
					// minutes.
					timeToUpdate = PENKIOLIKA_MIN;
					SharedPreferences.Editor editor = shared.edit();
					editor.putLong("nextupdate", 0L);
					editor.commit();
				}else if(System.currentTimeMillis()-shared.getLong("last_bar", 0L) > PENKIOLIKA_MIN)
					timeToUpdate = VALANDA;
				
				//registruojam paziekima
				if(System.currentTimeMillis()>shared.getLong("nextupdate", 0L)){
					// The alarm is armed only after the stored time has passed, so repeated calls
					// do not push it back. Firing 300 ms after the stored time makes the check
					// pass when the alarm arrives.
					long nextUp = System.currentTimeMillis()+timeToUpdate+300;
					SharedPreferences.Editor editor = shared.edit();
					editor.putLong("nextupdate", System.currentTimeMillis()+timeToUpdate);
					editor.commit();
					Intent receiveUpdates = new Intent("lt.tallatix.klientas.intent.UPDATE");
					receiveUpdates.putExtra("token", nextUp);
					// The same action and request code replace any earlier UPDATE alarm, and
					// FLAG_UPDATE_CURRENT refreshes the "token" extra.
					PendingIntent receivePending = PendingIntent.getBroadcast(getApplicationContext(), 0, receiveUpdates, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager updateAlarm = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
					// RTC_WAKEUP wakes the device at that wall-clock time.
					updateAlarm.set(AlarmManager.RTC_WAKEUP, nextUp, receivePending);
					
				}
			}
		
	}
	
	private void SaveUpdates(){
		SharedPreferences.Editor edit = shared.edit();
		// Missing keys default to 0 or false. This int "netoliese" lives in the app file and is
		// separate from the user file's boolean "netoliese".
		edit.putInt("files", obj.optJSONObject("data").optInt("files", 0));
		edit.putBoolean("mail_ban", obj.optJSONObject("data").optBoolean("mail_ban", false));
		edit.putInt("finvite", obj.optJSONObject("data").optInt("finvite", 0));
		edit.putInt("likes", obj.optJSONObject("data").optInt("likes", 0));
		edit.putInt("activated", obj.optJSONObject("data").optInt("activated"));
		edit.putInt("inbox", obj.optJSONObject("data").optInt("inbox", 0));
		edit.putInt("sawme", obj.optJSONObject("data").optInt("sawme", 0));
		edit.putInt("new_mails", obj.optJSONObject("data").optInt("new_mails", 0));
		edit.putInt("comment", obj.optJSONObject("data").optInt("comment", 0));
		edit.putInt("mbankas", obj.optInt("bankas", 0));
		edit.putInt("netoliese", obj.optInt("nearby", 0));
		edit.putInt("are_nearby", obj.optInt("are_nearby", 0));
		edit.putInt("kreditai", obj.optInt("kreditai", 0));
		edit.commit();
		SharedPreferences.Editor user_editor = user_shared.edit();
		user_editor.putInt("noads", obj.optInt("noads", 0));
		user_editor.commit();
	}
	
	private void SetLoc(){
		// Sets the process default locale and updates the resources, so strings used in toasts
		// follow the stored language, "lt" by default.
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	private boolean isListeningToLoc(){
		// Kept in preferences so the flag survives process death between a request and its
		// delivery.
		return shared.getBoolean("listening_loc", false);
	}
	private void listenToLoc(boolean will_listen){
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("listening_loc", will_listen);
		editor.commit();
	}
	
	private void getSingleLocation(){
		// A fix is requested when fifteen minutes have passed since last_loc, no request is
		// pending and the user file allows nearby, or when "mainmeniu_loc" is set (true by
		// default). If the network provider is off nothing happens, and all flags stay as they
		// were.
		if((System.currentTimeMillis()-shared.getLong("last_loc", 0L)>PENKIOLIKA_MIN && !isListeningToLoc() && getSharedPreferences("TALLATIX_"+shared.getString("id", ""), Context.MODE_PRIVATE).getBoolean("netoliese", true) == true) || shared.getBoolean("mainmeniu_loc", true)==true ){
			  LocationManager locManager = (LocationManager)getSystemService(LOCATION_SERVICE);
	    	  if (locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
	    		  listenToLoc(true);
	    		  // Consumes the one-time "mainmeniu_loc" request, so later calls rely on the time
	    		  // check only.
	    		  shared.edit().putBoolean("mainmeniu_loc", false).commit();
	              Intent retryIntent = new Intent("lt.tallatix.klientas.intent.UPDATE");
	        	  PendingIntent retrPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, retryIntent, 0);
	    		  // The fix returns as an UPDATE broadcast carrying a location, which getUpdates
	    		  // stores.
	    		  locManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, retrPendingIntent);
	    		  
	          }
		}
	}
	 
	
	
}
