/*
 * Decides whether to ask the user to rate the app and, if so, shows a three-button dialog as soon
 * as the object is built. The decision state lives in the per-user preferences file: a next-prompt
 * timestamp, a rated flag and a never-remind flag. Each button logs an analytics event, updates
 * that state and closes the dialog; the rate button also opens the app's store page. The context
 * passed in must be an Activity, since both the dialog and the event sender cast it.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import lt.tallatix.klientas.ApplicationClass;
import lt.tallatix.klientas.R;

public class AppRateLauncher {

	/**
	 * Three days in milliseconds, 3*24*60*60*1000 = 259,200,000, which fits in int arithmetic
	 * before being widened.
	 */
	private final long delayTime = 3 * 24 * 1000 * 60 * 60;
	/**
	 * Five hours, 18,000,000 ms, used only to delay the very first prompt.
	 */
	private final long firstDelayTime = 5 * 1000 * 60 * 60;
	
	private final String TAG = "AppRateLauncher";
	private final String APP_RATED_SETTING = "apprated";
	private final String NEXT_DIALOG_OPEN = "appdialognextopen";
	private final String NEVER_REMIND = "dontremindrate";
	
	private final String RATE_LATER = "vertinti_veliau";
	private final String RATE_NOW = "vertinti_dabar";
	private final String RATE_NEVER = "nepriminti_niekada";
	
	private SharedPreferences user_shared;
	private Context context;
	
	private CustomDialogs dialogas;
	
	public AppRateLauncher (Context context) {
		this.context = context;
		user_shared = context.getSharedPreferences("TALLATIX_"+ context.getSharedPreferences("TALLATIX", 0).getString("id", ""), 0);
		showDialog();
	}
	
	private boolean isDialogShowable () {
		boolean z = false;
		
		// first launch: postpone the first prompt
		if (user_shared.getLong(NEXT_DIALOG_OPEN, 0) == 0) {
			user_shared.edit().putLong(NEXT_DIALOG_OPEN, System.currentTimeMillis() + firstDelayTime).commit();
		}
		
		// The dialog is showable only if neither flag is set and the stored time is strictly in
		// the past.
		z = 	(	(
					(!user_shared.getBoolean(NEVER_REMIND, false))
					&&
					(!user_shared.getBoolean(APP_RATED_SETTING, false))
				) 
				&& 
				(user_shared.getLong(NEXT_DIALOG_OPEN, 0) < System.currentTimeMillis()))
						? true
						: false;
		return z;
	}
	
	private void setRated () {
		user_shared.edit().putBoolean(APP_RATED_SETTING, true).commit();
	}
	
	private void setToNeverRate () {
		user_shared.edit().putBoolean(NEVER_REMIND, true).commit();
	}
	
	private void showDialog () {
		if (isDialogShowable()) {
			// dialogas is assigned only here, so closeDialog works only from the buttons of a
			// dialog shown by this call.
			dialogas = new CustomDialogs ((Activity) context);
			dialogas.SetTitleText("site.example");
			dialogas.SetContentText(context.getString(R.string.rate_app));
			dialogas.SetupPositiveButton(context.getString(R.string.rate_now), rateApp);
			dialogas.SetupNeutralButton(context.getString(R.string.rate_later), remindLater);
			dialogas.SetupNegativeButton(context.getString(R.string.rate_never), neverRateApp);
			dialogas.show();
		}
	}
	
	private void closeDialog () {
		dialogas.dismiss();
	}
	
	private View.OnClickListener rateApp = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The rated flag is saved before the store page opens, so the prompt never returns
			// even if the launch fails; a failed launch shows a connection toast instead.
			setRated();
			closeDialog();
			sendEvent(RATE_NOW);
			
			Intent i;
			try {
				i = new Intent (Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=lt.tallatix.klientas"));
				context.startActivity(i);
			} catch (Exception e) {
				((ApplicationClass) context.getApplicationContext()).showAppErrorToast(context.getString(R.string.check_connection));
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener neverRateApp = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			sendEvent(RATE_NEVER);
			setToNeverRate();
			closeDialog();
		}
	};
	
	private View.OnClickListener remindLater = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			sendEvent(RATE_LATER);
			// Moves the next prompt three days ahead and leaves both flags untouched.
			user_shared.edit().putLong(NEXT_DIALOG_OPEN, System.currentTimeMillis() + delayTime).commit();
			closeDialog();
		}
	};
	
	/**
	 * Every answer is logged under the "AppRating" category through the application class.
	 */
	private void sendEvent (String event) {
		((ApplicationClass) ((Activity)context).getApplication()).sendGAEvent("AppRating", event);
	}
	
}
