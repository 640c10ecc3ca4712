/*
 * Wraps a Google Analytics Tracker taken from ApplicationClass and reads the user's id, sex and
 * age from the "TALLATIX" shared preferences. The constructor calls SetupTracker, which sends sex
 * and age as custom dimensions. When the default uncaught-exception handler is an
 * ExceptionReporter, SetupTracker also chains a new ExceptionReporter in front of it, using a
 * parser that puts the user id into crash descriptions. sendNewEvent sends event hits through the
 * same tracker, and the report methods pass activity start and stop to the GoogleAnalytics
 * singleton.
 */
package lt.tallatix.klientas.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {

	/**
	 * Holds the application context rather than the passed one, so this long-lived helper does not
	 * keep an activity alive.
	 */
	private Context activity = null;
	private String user_id = "";
	private Tracker tracker = null;
	private AnalyticsReporteris reporteris = null;
	/**
	 * Indexed by the stored "sex" value; index 0 is the unset case and is never sent, because
	 * SetupTracker skips uSex 0.
	 */
	private String[] uLytis = new String[] {  "nenustatyta", "moteris", "vyras" }; 
	private SharedPreferences shared;
	
	public AnalyticsHelper(Context activity) {
		
		this.activity = activity.getApplicationContext();
		shared = this.activity.getSharedPreferences("TALLATIX", 0);	
		// Read once here and used by AnalyticsReporteris at crash time, so a later id change is
		// not reflected until a new helper is built.
		user_id = shared.getString("id", "uknown");
	    // The cast requires the app's Application class to be ApplicationClass.
	    tracker = ((ApplicationClass)activity.getApplicationContext()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
	    SetupTracker();
	}

	public void reportActivityStarted(Activity activity) {

	    GoogleAnalytics ga = GoogleAnalytics.getInstance(activity);
	    ga.reportActivityStart(activity);

	}

	public void reportActivityStopped(Activity activity) {

		if (activity != null) {
	    GoogleAnalytics ga = GoogleAnalytics.getInstance(activity);
	    ga.reportActivityStop(activity);
		}

	}

	public void SetupTracker() {

		// Created lazily, so repeated SetupTracker calls reuse one parser.
		if (this.reporteris == null) {
			this.reporteris = new AnalyticsReporteris();
		}
		int uSex = shared.getInt("sex", 0);
		int uAge = shared.getInt("age", 0);
		
		// Both values must be nonzero; for example, sex 2 and age 30 send "vyras" as dimension 1
		// and "30" as dimension 2, each in its own app-view hit.
		if ((uSex != 0) && (uAge != 0)) {
			
			String sex = uLytis[uSex];
			tracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, sex).build());
			tracker.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, uAge+"").build());
		}

		Thread.UncaughtExceptionHandler myHandler = Thread.getDefaultUncaughtExceptionHandler();

		// Wrap the existing reporter so crash reports carry the user id
		if (myHandler instanceof ExceptionReporter) {
			ExceptionReporter exReporter = (ExceptionReporter) myHandler;
			exReporter.setExceptionParser(reporteris);
			// The new reporter sends to this helper's tracker and then hands the exception to the
			// previous reporter; if the default handler is of any other type, nothing is
			// installed.
			Thread.UncaughtExceptionHandler uncaughtEx = new ExceptionReporter(tracker, exReporter, activity);
 
			Thread.setDefaultUncaughtExceptionHandler(uncaughtEx);
		} 

	}
	
	public void StopTracker() {

		if (activity != null) {
		}

	}
	
	public void sendNewEvent(String category, String action, String label, long value) {
		// Unlike the ApplicationClass.sendGAEvent overloads, this sets all four fields on every
		// hit.
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());    
	}
	
	private class AnalyticsReporteris implements ExceptionParser {


		@Override
		public String getDescription(String threadName, Throwable throwable) {

			// For user 42 on thread "main", this yields "User-id: 42; Thread: main, Exception: "
			// followed by the throwable's toString.
			StringBuilder builder = new StringBuilder();
			builder.append("User-id: ").append(user_id).append("; ").append("Thread: ").append(threadName)
					.append(", Exception: ").append(throwable);
			return builder.toString();
		}

	}
	
}
