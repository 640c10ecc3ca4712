/*
 * Shows the saved credit balance and three buttons. Each button opens the SMS composer addressed
 * to 1398, with a keyword and the stored user id prefilled. If no app can handle that intent, a
 * dialog shows the keyword and number so the message can be sent by hand. The language is applied
 * before the layout is inflated, and the bottom action bar is set up both in ConfigView and in
 * onStart.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;

public class GeoMbankas extends Activity {
	
	private SharedPreferences shared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", 0);
		// SetLoc must run before setContentView so the strings load in the saved language.
		SetLoc();
		setContentView(R.layout.app_bankas);
		ConfigView();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		super.onStart();
	}
	
	private void ConfigView(){
		Button btn1 = (Button)findViewById(R.id.app_bank_btn_1);
		btn1.setOnClickListener(btn_listener);
		Button btn2 = (Button)findViewById(R.id.app_bank_btn_2);
		btn2.setOnClickListener(btn_listener);
		Button btn3 = (Button)findViewById(R.id.app_bank_btn_3);
		btn3.setOnClickListener(btn_listener);
		
		TextView credits = (TextView)findViewById(R.id.message_count);
		// Shows kreditai, or 0 when it was never stored.
		credits.setText(String.valueOf(shared.getInt("kreditai", 0)));
		
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
	}
	
	// Opens the SMS app with the payment keyword and user id prefilled
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		
		// Each keyword ends in a space so the id follows as a separate word; bankas2 with id 42
		// gives "bankas2 42". A view outside the switch leaves just the id.
		public void onClick(View v) {
			String key_word = "";
			switch (v.getId()) {
			case R.id.app_bank_btn_1:
				key_word+="bankas1 ";
				break;
			
			case R.id.app_bank_btn_2:
				key_word+="bankas2 ";
				break;
				
			case R.id.app_bank_btn_3:
				key_word+="bankas3 ";
				break;
			}
			key_word+=shared.getString("id", "");
			// When no id is stored, the click does nothing.
			if(shared.getString("id", "").length() > 0){
				Intent toSms = new Intent(android.content.Intent.ACTION_VIEW);
				// The composer reads the recipient from the address extra and the text from
				// sms_body.
				toSms.setType("vnd.android-dir/mms-sms");
				toSms.putExtra("address", "1398");
				toSms.putExtra("sms_body", key_word);
				try {
					startActivity(toSms);
				} catch (ActivityNotFoundException e) {
					showAlertMessage(key_word);
				}
			}
			
			
		}
	};
	
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}
	
	/**
	 * Builds HTML text so Html.fromHtml renders the line break and puts the keyword and number in
	 * bold between the two localized strings.
	 */
	private void showAlertMessage(String keyword){
		String message = getString(R.string.sms_alert_1)+"<br/>";
		message+="<b>"+keyword+"</b>";
		message+=getString(R.string.sms_alert_2);
		message+="<b>1398</b>";
		CustomDialogs smsAlert = new CustomDialogs(this);
		smsAlert.SetContentText(Html.fromHtml(message));
		smsAlert.SetupPositiveButton(getString(R.string.ok), null);
		smsAlert.show();
		
	}
}
