/*
 * Runs a sign-up screen with a form for name, sex, birth date, two passwords, email and policy
 * consent. onCreate applies the language saved in shared preferences, inflates the layout and
 * wires the widgets. The register button packs the form into name-value pairs, starts a
 * QuickRequest to the registration endpoint and shows a progress dialog. The activity is also the
 * request's result listener, so OnResult closes that dialog and picks one of three outcomes: a
 * success dialog that closes the screen, a list of errors decoded from bit flags, or a connection
 * failure dialog.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Registracija extends Activity implements InterfaceOnResult {
	
	/**
	 * Preferences file "TALLATIX"; only the saved "kalba" language code is read from it.
	 */
	private SharedPreferences shared;
	private EditText vname, uname, upass, upass2, email;
	private Spinner lyt, year, month, day;
	private CheckBox sutikimas;
	/**
	 * Progress dialog made in SendRegDuom and dismissed in OnResult; it stays null until the first
	 * submission.
	 */
	private CustomDialogs pd;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", 0);
		// The locale has to be set before setContentView so the layout and string lookups use the
		// chosen language.
		SetLoc();
		setContentView(R.layout.registracija);
		FormInfo();
		TextView tisykles = (TextView) findViewById(R.id.reg_webrules);
		tisykles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.dating-portal.example/?w=taisykles"));
				startActivity(browserIntent);
			}
		});

	}

	/**
	 * Looks up every form widget once and fills the spinners. The register button is the only path
	 * to SendRegDuom.
	 */
	private void FormInfo() {
		vname = (EditText) findViewById(R.id.register_vname);
		lyt = (Spinner) findViewById(R.id.register_lyt);
		String[] spinarray = getResources().getStringArray(R.array.regSexSpin);
		ArrayAdapter<String> lAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinarray);
		lAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lyt.setAdapter(lAdapter);
		year = (Spinner) findViewById(R.id.reg_year_spinner);
		year.setAdapter(yearAdapter());
		month = (Spinner) findViewById(R.id.reg_month_spinner);
		month.setAdapter(monthAdapter());
		day = (Spinner) findViewById(R.id.reg_day_spinner);
		day.setAdapter(dayAdapter());
		uname = (EditText) findViewById(R.id.register_uname);
		upass = (EditText) findViewById(R.id.registracija_slaptazodis);
		upass2 = (EditText) findViewById(R.id.registracija_pak_slaptazodis);
		// Restoring the default typeface keeps the password fields from switching to a monospace
		// font; the transformation method then masks the typed characters.
		upass.setTypeface(Typeface.DEFAULT);
		upass.setTransformationMethod(new PasswordTransformationMethod());
		upass2.setTypeface(Typeface.DEFAULT);
		upass2.setTransformationMethod(new PasswordTransformationMethod());
		email = (EditText) findViewById(R.id.register_email);
		sutikimas = (CheckBox) findViewById(R.id.register_policy);
		TextView taisykles = (TextView) findViewById(R.id.register_taisykles_info);
		taisykles.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 7 selects the rules text and title from the parallel arrays in InfoText.
				InfoText(7);
			}
		});
		Button regbtn = (Button) findViewById(R.id.register_reg_btn);
		regbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SendRegDuom();
			}
		});

	}

	/**
	 * Position 0 is a prompt entry, followed by birth years 13 to 80 years before the current one.
	 * For example, in 2024 the list runs 2011 down to 1944, which is 68 years.
	 */
	private SpinnerAdapter yearAdapter() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		ArrayAdapter<String> adapteris = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapteris
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapteris.add(getString(R.string.years));
		for (int i = 13; i <= 80; i++) {
			adapteris.add(String.valueOf(year - i));
		}
		return adapteris;

	}

	/**
	 * Position 0 is a prompt, then months 1 to 12 as plain numbers without padding.
	 */
	private SpinnerAdapter monthAdapter() {
		ArrayAdapter<String> adapteris = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapteris
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapteris.add(getString(R.string.month));
		for (int i = 1; i <= 12; i++) {
			adapteris.add(String.valueOf(i));
		}
		return adapteris;

	}

	/**
	 * Position 0 is a prompt, then days 1 to 31 for every month. No check against the chosen month
	 * is made here.
	 */
	private SpinnerAdapter dayAdapter() {
		ArrayAdapter<String> adapteris = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapteris
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapteris.add(getString(R.string.day));
		for (int i = 1; i <= 31; i++) {
			adapteris.add(String.valueOf(i));
		}
		return adapteris;

	}

	/**
	 * poz indexes two parallel eight-entry arrays of text and title, so it must be between 0 and 7
	 * and both arrays must stay in the same order.
	 */
	private void InfoText(int poz) {
		CustomDialogs inftxt = new CustomDialogs(this);
		int[] info = new int[] { R.string.vardas_text, R.string.lytis_text,
				R.string.birth_info, R.string.nick_info, R.string.pass_info,
				R.string.email_info, R.string.recaptcha_info,
				R.string.taisykles_info };
		inftxt.SetContentText(getString(info[poz]));
		int[] antr = new int[] { R.string.r_vardas, R.string.r_lytis,
				R.string.r_birth, R.string.r_nick, R.string.r_pass,
				R.string.r_email, R.string.r_recaptcha, R.string.r_taisykles };
		inftxt.SetTitleText(getString(antr[poz]));
		inftxt.SetupNeutralButton(getString(R.string.close_dialog), null);
		inftxt.show();

	}

	/**
	 * Builds the birth date as year-month-day and treats a spinner left on its prompt entry as
	 * zeros. For example, 1990, 3 and 7 give "1990-3-7", and no selection at all gives
	 * "0000-00-00".
	 */
	private void SendRegDuom() {
		String bdate = new StringBuilder()

		.append((year.getSelectedItemPosition() > 0) ? year.getSelectedItem()
				.toString() : "0000")

		.append("-")

		.append((this.month.getSelectedItemPosition() > 0) ? month
				.getSelectedItem().toString() : "00")

		.append("-")

		.append((day.getSelectedItemPosition() > 0) ? day.getSelectedItem()
				.toString() : "00").toString();

		List<NameValuePair> reg = new ArrayList<NameValuePair>();
		
		// The "w" pair names the server action.
		reg.add(new BasicNameValuePair("w", "registration"));
		reg.add(new BasicNameValuePair("vname", vname.getText().toString()));
		// Sex is sent as the spinner position, not its label, so the order of the regSexSpin array
		// is part of the request format.
		reg.add(new BasicNameValuePair("lyt", String.valueOf(lyt
				.getSelectedItemPosition())));
		reg.add(new BasicNameValuePair("gd", bdate));
		reg.add(new BasicNameValuePair("upass", upass.getText().toString()));
		reg.add(new BasicNameValuePair("upass2", upass2.getText().toString()));
		reg.add(new BasicNameValuePair("email", email.getText().toString()));
		reg.add(new BasicNameValuePair("policy", ((sutikimas.isChecked()) ? "1"
				: "0")));
		
		QuickRequest qr = new QuickRequest(this, "https://api.dating-portal.example/registracija_c.php", 2, reg);
		// Passing this registers the activity as the callback that receives OnResult.
		qr.start(this);
		pd = new CustomDialogs(this);
		pd.SetProgresDialogText(getString(R.string.pleaseWait));
		pd.show();
	}

	/**
	 * errorCode is treated as bit flags, and each set bit adds one line from
	 * registracijos_klaidos. For example, errorCode 12 (bits 4 and 8) lists messages 0 and 1, and
	 * the default 128 from OnResult picks message 5.
	 */
	private void CheckErrors(int errorCode) {

		String[] klaiduSarasas = getResources().getStringArray(
				R.array.registracijos_klaidos);
		StringBuilder qqq = new StringBuilder();

		// each message matches one bit of the error code, starting at bit value 4
		int j = 2;
		for (int i = 0; i < klaiduSarasas.length; i++) {
			j *= 2;

			if ((errorCode & j) != 0) {

				qqq.append("- " + klaiduSarasas[i]);

			}
		}

		CustomDialogs regErr = new CustomDialogs(this);
		regErr.SetTitleText(getString(R.string.regEerror));
		regErr.SetContentText(qqq.toString().trim());
		regErr.SetupNeutralButton(getString(R.string.ok), null);
		regErr.show();

	}

	/**
	 * Falls back to "lt" when no language was saved. Locale.setDefault changes the default for the
	 * whole process, not just this screen.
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
	
	private void regSucces() {
		CustomDialogs regsuccess = new CustomDialogs(this);
		regsuccess.SetContentText(getString(R.string.reg_success));
		regsuccess.SetTitleText(getString(R.string.congrats));
		// Continuing closes the registration activity.
		regsuccess.SetupNeutralButton(getString(R.string.continue_btn), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		regsuccess.show();
	}
	
	private void regUknownError() {
		CustomDialogs regsuccess = new CustomDialogs(this);
		regsuccess.SetContentText(getString(R.string.failed_connection_dont_try));
		regsuccess.SetTitleText(getString(R.string.regEerror));
		regsuccess.SetupNeutralButton(getString(R.string.close_dialog), null);
		regsuccess.show();
	}

	/**
	 * The progress dialog is checked for null because it is only assigned after the request has
	 * started.
	 */
	@Override
	public void OnResult(QuickRequest req) {
		if (pd != null)
			pd.dismiss();
		if (req.getAts() != null) {
			// A reply without an "error" field is handled as code 128.
			int error = req.getAts().optInt("error", 128);
			if (error == 0) {
				// Success needs both error 0 and a "result" object whose "ok" is 1. Otherwise
				// CheckErrors gets 0, no bit matches, and the dialog shows no listed messages.
				if (req.getAts().optJSONObject("result") != null && req.getAts().optJSONObject("result").optInt("ok", 0) == 1)
					regSucces();
				else
					CheckErrors(error);
			} else {
				CheckErrors(error);
			}
		} else {
			// A null parsed reply means no usable response arrived, so the generic connection
			// failure text is shown.
			regUknownError();
		}
			
		
	}

}
