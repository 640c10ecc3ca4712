/*
 * Screen that shows the user's VIP status and starts a VIP purchase. Each onStart asks the server
 * for the status, stores the returned flag and end time in the shared "TALLATIX" preferences, then
 * rebuilds the end-date text and buttons from those stored values. A purchase flow started by
 * VipPurchase reports back through onActivityResult, and when the helper handles the result, the
 * status is fetched again so the screen shows the new end date.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;
import lt.tallatix.klientas.addittionals.VipPurchase;

public class VipNaryste extends Activity implements InterfaceOnResult {
	private final String VIP_CHECK_LINK = "http://api.tallatix.lt/notifications.php?vip_end=1";
	private final String TAG = "VipNaryste.class";
	private SharedPreferences shared;
	private VipPurchase vipPurchase;
	private CustomDialogs pd;
	private ErrorHelper eHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", 0);
		// The locale is applied before setContentView so that the inflated layout and the
		// getString calls below resolve in the saved language.
		SetLoc();
		setContentView(R.layout.vip_naryste_layout);
		eHelper = new ErrorHelper(this);
		pd = new CustomDialogs(this);
		pd.SetProgresDialogText(getString(R.string.pleaseWait));
		vipPurchase = new VipPurchase(this);
		((TextView) findViewById(R.id.more_vip_funcs)).setText(Html
				.fromHtml("<u>" + getString(R.string.other_vip_features)
						+ "</u>"));
		findViewById(R.id.more_vip_funcs).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://www.tallatix.lt?from_mailing=1"));
						startActivity(browserIntent);

					}
				});
		findViewById(R.id.vip_settings_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VipNaryste.this,
								Settings.class);
						intent.putExtra("vip", true);
						startActivity(intent);
					}
				});
	}

	/**
	 * Reads only the stored preferences, so it shows whatever the last OnResult saved. A "vip"
	 * value above 0 shows the end date and the settings button; otherwise both are hidden and the
	 * main button offers a purchase instead of a renewal.
	 */
	private void showVipInfo() {
		if (shared.getInt("vip", 0) > 0) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(shared.getLong("vip_end", 0));
			String endDate = String.valueOf(c.get(Calendar.YEAR));
			endDate += ".";
			// Calendar months count from 0, so 1 is added, and single digits get a leading zero,
			// so index 2 becomes "03". The day is padded the same way.
			endDate += (c.get(Calendar.MONTH) + 1) < 10 ? "0"
					+ String.valueOf(c.get(Calendar.MONTH) + 1) : String
					.valueOf(c.get(Calendar.MONTH) + 1);
			endDate += ".";
			endDate += c.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
					+ String.valueOf(c.get(Calendar.DAY_OF_MONTH)): String
					.valueOf(c.get(Calendar.DAY_OF_MONTH));
			endDate += " ";
			// The hour is not padded while the minute is, so hour 9 with minute 5 gives "9:05".
			endDate += c.get(Calendar.HOUR_OF_DAY);
			endDate += ":";
			endDate += c.get(Calendar.MINUTE) < 10 ? "0" + c.get(Calendar.MINUTE) : c.get(Calendar.MINUTE);
			((TextView) findViewById(R.id.vip_end_date))
					.setText(getString(R.string.vip_till) + "\n" + endDate);
			((TextView) findViewById(R.id.vip_end_date)).setVisibility(View.VISIBLE);
			findViewById(R.id.vip_settings_button).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.vip_settings_button).setVisibility(View.GONE);
			((TextView) findViewById(R.id.vip_end_date)).setVisibility(View.GONE);
		}
		((Button) findViewById(R.id.get_vip_btn))
				.setText(getString(shared.getInt("vip", 0) > 0 ? R.string.vip_continue
						: R.string.vip_buy));
		((Button) findViewById(R.id.get_vip_btn))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						vipPurchase.startVipPurchase();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Applied again on each start so that a language changed on another screen takes effect
		// when the user returns here.
		SetLoc();
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStarted(this);
		// Runs on every start, so each return to the screen sends a new status request and shows
		// the progress dialog until OnResult runs.
		getData();
	}

	private void getData() {
		// This activity is passed to start() so that OnResult receives the reply.
		QuickRequest qr = new QuickRequest(this, VIP_CHECK_LINK, 1);
		qr.start(this);
		pd.show();
	}

	@Override
	protected void onStop() {
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStopped(this);
		super.onStop();
	}

	private void SetLoc() {
		// "lt" is the default when no language has been saved.
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	public void OnResult(QuickRequest req) {
		// Dismissed first so that the dialog closes whether the request succeeded or failed.
		pd.dismiss();
		if (req.getAts() != null) {
			// The server sends the end time in seconds
			shared.edit()
					.putInt("vip", req.getAts().optInt("vip"))
					.putLong("vip_end",
							(long) req.getAts().optLong("vip_end") * 1000)
					.commit();
			showVipInfo();
		} else
			eHelper.ShowError();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase helper gets the result first; only results it does not handle go to the
		// default handling.
		if (vipPurchase.getMHelper() != null) {
			if (!vipPurchase.getMHelper().handleActivityResult(requestCode,
					resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
				// Fetches the status again after a handled purchase result so that the new end
				// date is stored and shown.
				getData();
			}
		}

	}
}
