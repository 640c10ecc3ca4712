/*
 * Shows a screen whose three buttons each open the SMS composer addressed to 1398, with a button
 * keyword followed by the stored user id as the body. State comes from the TALLATIX shared
 * preferences: the language under kalba, a count under mbankas shown on screen, and the id.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.BottomActionBar;

public class Mbankas extends Activity implements View.OnClickListener {
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", 0);
		// Runs before setContentView so the layout inflates with the chosen language's strings,
		// and after shared is assigned because SetLoc reads it.
		SetLoc();
		setContentView(R.layout.app_bankas);
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		super.onCreate(savedInstanceState);
		((Button) findViewById(R.id.app_bank_btn_1)).setOnClickListener(this);
		((Button) findViewById(R.id.app_bank_btn_2)).setOnClickListener(this);
		((Button) findViewById(R.id.app_bank_btn_3)).setOnClickListener(this);
		((TextView) findViewById(R.id.message_count)).setText(""+ shared.getInt("mbankas", 0));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}

	/**
	 * Reads the language code from kalba (default "lt") and sets it as the default locale and on
	 * the base context's resources.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		String key_word = "";
		switch (v.getId()) {
		case R.id.app_bank_btn_1:
			key_word += "mbankas1 ";
			break;
		case R.id.app_bank_btn_2:
			key_word += "mbankas2 ";
			break;
		case R.id.app_bank_btn_3:
			key_word += "mbankas3 ";
			break;
		default:
			break;
		}
		// Button 2 with id "123" gives "mbankas2 123". With no id stored, the body is built but
		// nothing opens.
		key_word += shared.getString("id", "");
		// opens the SMS composer with the keyword prefilled for the user to send
		if (shared.getString("id", "").length() > 0) {
			Intent toSms = new Intent(Intent.ACTION_VIEW);
			toSms.setType("vnd.android-dir/mms-sms");
			toSms.putExtra("address", "1398");
			toSms.putExtra("sms_body", key_word);
			startActivity(toSms);
		}
	}
}
