/*
 * Lets the user edit app and notification preferences, kept in two preference files. One file
 * holds global values such as the stored id, language and location flag, and the other is named
 * after that id and holds per-user notification choices. Checkbox changes are written at once, but
 * language and the nearby flag are only written by the save button, which also reopens MainMenu
 * and sends an update broadcast. VIP options come from the server: onStart sends a request,
 * OnResult shows or hides the VIP section and fills its checkboxes, and later user changes are
 * posted back as a second kind of request.
 */
package lt.tallatix.klientas;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.FragmentDialogCaller;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;
import lt.tallatix.klientas.addittionals.VipPurchaseChecker;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Settings extends FragmentActivity implements InterfaceOnResult{

	/**
	 * Read in onCreate and used only to set the initial state of the three option checkboxes.
	 */
	boolean nsound, nlight, nvibrate;
	
	SharedPreferences shared;
	/**
	 * The file name comes from the id stored in the global file, so each user id gets its own
	 * notification settings.
	 */
	SharedPreferences user_shared;
	private Spinner kalbos;
	private CustomDialogs pd;
	
	private final String VIP_SETTINGS = "http://api.portal.example/vip_settings.php";
	/**
	 * Starts locked so that no VIP change is sent before the server's values have been loaded in
	 * OnResult.
	 */
	private boolean vipSettingsLock = true;
	
	/**
	 * Parallel to shared_notif_names: the checkbox at index i stores its state under the key at
	 * the same index, so both arrays must keep the same length and order.
	 */
	private int[] notif_res_array = new int[]{R.id.sett_n1, R.id.sett_n2, R.id.sett_n3, R.id.sett_n4, R.id.sett_n5, R.id.sett_n6, R.id.sett_n7, R.id.sett_n8, R.id.sett_n9, R.id.sett_n10};
	private String[] shared_notif_names = new String[]{"n_profile_votes", "n_gifts", "n_rej_fotos", "n_rem_friend", "n_rej_invite", "n_acc_invite", "n_album_comment", "n_profile_comment", "n_friend_invite", "n_new_mail"};
	/**
	 * Makes the scroll to the VIP section happen at most once per activity instance.
	 */
	private boolean vipScrolled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//Be pavadinimo juostos
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		super.onCreate(savedInstanceState);
		shared = getSharedPreferences("TALLATIX",0);
		user_shared = getSharedPreferences("TALLATIX_"+shared.getString("id", ""), 0);
		
		//Pranesimu nustatymai
		nsound = user_shared.getBoolean("notifsound", true);
		nlight = user_shared.getBoolean("notiflight", true);
		nvibrate = user_shared.getBoolean("notifvibrate", true);
		
		// The stored language is applied before setContentView so the layout inflates with that
		// locale's resources.
		SetLoc();
		setContentView(R.layout.settings_layout);
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		// SetupLayout must run after setContentView, because it looks up views and toggles the
		// notification options' visibility.
		SetupLayout();
		norimiPirminimai();
		
		((Button)findViewById(R.id.blocked_members)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				FragmentDialogCaller.blockedMembers(getSupportFragmentManager());
			}
		});
		
		((Button)findViewById(R.id.recover_purchase_button)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				new VipPurchaseChecker(Settings.this);
			}
		});
		
		((Button)findViewById(R.id.contact_us_button)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				contactUsDialog();
			}
		});
		
		//VIP nustatymai
		((CheckBox)findViewById(R.id.vip_invisible)).setOnCheckedChangeListener(vipSettingsListener);
		((CheckBox)findViewById(R.id.vip_invisible_list)).setOnCheckedChangeListener(vipSettingsListener);
		((CheckBox)findViewById(R.id.vip_profile_hotline)).setOnCheckedChangeListener(vipSettingsListener);
		((CheckBox)findViewById(R.id.vip_status_visible)).setOnCheckedChangeListener(vipSettingsListener);
		
		// Created at the end of onCreate, which always runs before onStart, where the dialog is
		// first shown.
		pd = new CustomDialogs(this);
		pd.SetProgresDialogText(getString(R.string.pleaseWait));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen refreshes the VIP state; the answer
		// comes back through OnResult because this activity is passed as the listener.
		QuickRequest qr = new QuickRequest(this, VIP_SETTINGS, 1);
		qr.start(this);
		pd.show();
		
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    // Re-applies the stored language so a configuration change does not leave resources in the
	    // system locale.
	    SetLoc();
	}
	
	private void contactUsDialog()
	{
		Intent i = new Intent(Intent.ACTION_SEND);
    	// The message/rfc822 type limits the chooser to apps that handle email.
    	i.setType("message/rfc822");
    	i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@portal.example"});
    	// The subject is the resource text followed by the stored user id and a closing
    	// parenthesis.
    	i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.problem_email_title) + shared.getString("id", "") + ")");
    	i.putExtra(Intent.EXTRA_TEXT   , "");
    	try 
    	{
    	    // If no app can take the intent, the catch below shows a toast instead of crashing.
    	    startActivity(Intent.createChooser(i, "Pranešimo siuntimas"));
    	} 
    	catch (ActivityNotFoundException ex) 
    	{
    		((ApplicationClass) getApplication()).showAppErrorToast(getString(R.string.no_email_app));
    	}
	}
	
	private void SetupLayout()
	{
		kalbos = (Spinner) findViewById(R.id.setting_lang_spinner);
		String[] langArray=getResources().getStringArray(R.array.kalbosProg);
		ArrayAdapter<String> langAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, langArray);
		langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kalbos.setAdapter(langAdapter);
		
		// Only "lt" and "en" are mapped, to positions 0 and 1; any other stored value leaves the
		// spinner on its first item.
		String l = shared.getString("kalba", "lt");
		if(l.equals("lt"))kalbos.setSelection(0);
		if(l.equals("en"))kalbos.setSelection(1);
		
		//lokacija off/on
		CheckBox cLoc = (CheckBox) findViewById(R.id.settings_location_checkbox);
		// Preferences store a disable flag, so the checkbox shows its inverse; with nothing stored
		// it starts checked.
		cLoc.setChecked(!shared.getBoolean("disableloc", false));

		cLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				SharedPreferences.Editor editor = shared.edit();
				editor.putBoolean("disableloc", !arg1);
				editor.commit();
			}
		});
		
		//Pranesimai
		CheckBox cNotif = (CheckBox) findViewById(R.id.settings_notifications_checkbox);
		// The state is set before the listener is attached, so this initial setChecked writes
		// nothing back.
		cNotif.setChecked(user_shared.getBoolean("getnotifications", true));
		// Applies the option visibility for the loaded state, since the listener below only reacts
		// to later changes.
		ShowHideOpts(cNotif.isChecked());
		cNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) 
			{
				SharedPreferences.Editor editor = user_shared.edit();
				editor.putBoolean("getnotifications", arg1);
				editor.commit();
				ShowHideOpts(arg1);
			}
		});
		
		((CheckBox) findViewById(R.id.settings_notif_sound)).setChecked(nsound);
		((CheckBox) findViewById(R.id.settings_notif_sound)).setOnCheckedChangeListener(opts);
		((CheckBox) findViewById(R.id.settings_notif_vibrate)).setChecked(nvibrate);
		((CheckBox) findViewById(R.id.settings_notif_vibrate)).setOnCheckedChangeListener(opts);
		((CheckBox) findViewById(R.id.settings_notif_lights)).setChecked(nlight);
		((CheckBox) findViewById(R.id.settings_notif_lights)).setOnCheckedChangeListener(opts);
		
		//saugojimas
		Button save = (Button) findViewById(R.id.settings_save_btn);
		save.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				SaveSettings();
			}
		});
		
		//Netoliese icononas
		CheckBox nearby = (CheckBox) findViewById(R.id.settings_netoliese_tick);
		// This value is only read here; it is written back in SaveSettings, not when the box is
		// toggled.
		nearby.setChecked(user_shared.getBoolean("netoliese", true));
	}
	
	private void norimiPirminimai()
	{
		// For each notification type the stored state is set first, then the index is stored as a
		// tag for notif_types, and only then is the listener attached, so loading does not write
		// anything.
		for(int i = 0; i < notif_res_array.length; i++)
		{
			((CheckBox) findViewById(notif_res_array[i])).setChecked(user_shared.getBoolean(shared_notif_names[i], true));
			((CheckBox) findViewById(notif_res_array[i])).setTag(i); 
			((CheckBox) findViewById(notif_res_array[i])).setOnCheckedChangeListener(notif_types);
		}
	}
	
	private void SaveSettings()
	{
		SharedPreferences.Editor editt = shared.edit();
		
		// A selection other than 0 or 1 writes nothing and keeps the previous language.
		switch (kalbos.getSelectedItemPosition())
		{
			case 0: editt.putString("kalba", "lt"); break;
			case 1: editt.putString("kalba", "en"); break;
		}
		
		editt.commit();
		
		SharedPreferences.Editor user_editor = user_shared.edit();
		user_editor.putBoolean("netoliese", ((CheckBox) findViewById(R.id.settings_netoliese_tick)).isChecked());
		user_editor.commit();
		
		SharedPreferences.Editor sharedEditor = shared.edit();
		sharedEditor.putLong("last_loc", 1);
		sharedEditor.commit();
		
		Intent saved = new Intent(this, MainMenu.class);
		// CLEAR_TOP brings an existing MainMenu forward and closes the activities above it; finish
		// also closes this one.
		saved.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(saved);
		// Receivers registered for this action are told the settings changed.
		Intent update = new Intent("lt.tallatix.klientas.intent.UPDATE");
		sendBroadcast(update);
		finish();
	}
	
	private void ShowHideOpts(boolean arg1)
	{
		// Both option groups are hidden together when notifications are turned off.
		int i = arg1 ? View.VISIBLE : View.GONE;
		findViewById(R.id.notif_opts).setVisibility(i);
		findViewById(R.id.sett_norimi_pranesimai).setVisibility(i);
	}
	
	private void SetLoc()
	{
		String lang = shared.getString("kalba", "lt");
	    Locale locale = new Locale(lang);
	    // Changes the process-wide default locale, not only this activity's resources.
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	
	
	//Callback'ai sinchronizacijai
	private CompoundButton.OnCheckedChangeListener opts = new CompoundButton.OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// One listener serves three checkboxes; the view id picks the key, and an unknown id
			// commits an empty edit.
			SharedPreferences.Editor edit = user_shared.edit();
			
			switch(buttonView.getId())
			{
				case R.id.settings_notif_sound: edit.putBoolean("notifsound", isChecked); 
					break;
				case R.id.settings_notif_vibrate: edit.putBoolean("notifvibrate", isChecked); 
					break;
				case R.id.settings_notif_lights: edit.putBoolean("notiflight", isChecked); 
					break;
			}
			
			edit.commit();
		}
	};
	
	private CompoundButton.OnCheckedChangeListener notif_types = new CompoundButton.OnCheckedChangeListener() 
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{
			// The tag is the Integer set in norimiPirminimai, so a tag of 9 maps to "n_new_mail".
			int _i = Integer.parseInt(buttonView.getTag().toString());
			SharedPreferences.Editor _edit = user_shared.edit();
			_edit.putBoolean(shared_notif_names[_i], isChecked);
			_edit.commit();
		}
	};
	
	CompoundButton.OnCheckedChangeListener vipSettingsListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// The lock keeps OnResult's own setChecked calls from being sent back to the server as
			// user changes.
			if(!vipSettingsLock)
			{
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				
				switch(buttonView.getId())
				{
					// Only the changed setting is sent, with true and false encoded as "1" and
					// "0".
					case R.id.vip_invisible: data.add(new BasicNameValuePair("vip_invisible", String.valueOf(isChecked ? 1 : 0))); break;
					case R.id.vip_invisible_list: data.add(new BasicNameValuePair("vip_invisible_list", String.valueOf(isChecked ? 1 : 0))); break;
					case R.id.vip_profile_hotline:data.add(new BasicNameValuePair("vip_profile_hotline", String.valueOf(isChecked ? 1 : 0))); break;
					case R.id.vip_status_visible:data.add(new BasicNameValuePair("vip_status_visible", String.valueOf(isChecked ? 1 : 0))); break;
				}
				
				// The second request kind carries the change; its reply also goes to OnResult,
				// which reloads the checkboxes if it includes vip_settings.
				QuickRequest qr = new QuickRequest(Settings.this, VIP_SETTINGS, 2, data);
				qr.start(Settings.this);
				pd.show();
			}
			
		}
	};
	
	@Override
	public void OnResult(QuickRequest req) 
	{
		// Both the load request and each change request show this dialog, so every reply dismisses
		// it.
		if(pd != null)
			pd.dismiss();
		
		// optInt returns 0 when "vip" is missing, so such a reply counts as non-VIP.
		if(req.getAts() != null && req.getAts().optInt("vip") > 0)
		{
			findViewById(R.id.vip_settings_wrap).setVisibility(View.VISIBLE);
			
			JSONObject jsonObject = req.getAts().optJSONObject("vip_settings");
			
			if(jsonObject != null)
			{
				// Locked while the server values are applied, then unlocked so later user clicks
				// are sent. If vip_settings is absent, the lock keeps its current value, which at
				// first is locked.
				vipSettingsLock = true;
				
				((CheckBox)findViewById(R.id.vip_invisible)).setChecked(jsonObject.optInt("vip_invisible") > 0);
				((CheckBox)findViewById(R.id.vip_invisible_list)).setChecked(jsonObject.optInt("vip_invisible_list") > 0);
				((CheckBox)findViewById(R.id.vip_profile_hotline)).setChecked(jsonObject.optInt("vip_profile_hotline") > 0);
				((CheckBox)findViewById(R.id.vip_status_visible)).setChecked(jsonObject.optInt("vip_status_visible") > 0);
				
				vipSettingsLock = false;
			}
			
			// The "vip" extra asks to scroll to the VIP section. The scroll waits for the next
			// layout pass so the ScrollView knows its final height, and the listener removes
			// itself after one call.
			if(getIntent().getBooleanExtra("vip", false) && !vipScrolled)
			{
				findViewById(R.id.vip_settings_wrap).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	                public void onGlobalLayout() {
	                	((ScrollView)findViewById(R.id.scroliukas)).fullScroll(View.FOCUS_DOWN);
	                	findViewById(R.id.vip_settings_wrap).getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                	vipScrolled = true;
	                } });
			}
		}
		else if(req.getAts() == null || req.getAts().optInt("vip") == 0)
			findViewById(R.id.vip_settings_wrap).setVisibility(View.GONE);
	}
}
