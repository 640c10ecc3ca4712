/*
 * Tags analytics data with the user's stored profile, using an app-wide tracker taken from the
 * application class. The constructor reads the user id from preferences, fetches the tracker and
 * runs SetupTracker at once. SetupTracker sends sex and age as custom dimensions and chains the
 * crash reporter so that crash descriptions include the user id. Activity start/stop reports and
 * custom events use the same tracker.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import lt.tallatix.klientas.ApplicationClass;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class AnalyticsHelper {
	
	private Context activity = null;
	private String user_id = "";
	private Tracker t = null;
	private AnalyticsReporteris reporteris = null;
	private SharedPreferences shared;
	/**
	 * Indexed by the stored sex value; index 0 is never read, because SetupTracker skips a sex of
	 * 0.
	 */
	private String[] uLytis = new String [] {"nenustatyta", "moteris", "vyras"};

	public AnalyticsHelper (Context activity) {
		this.activity = activity.getApplicationContext();
		shared = this.activity.getSharedPreferences("TALLATIX", 0);
		user_id = shared.getString("id", "uknown");
		// The cast requires the application object to be ApplicationClass.
		t = ((ApplicationClass) activity.getApplicationContext()).getTracker(ApplicationClass.TrackerName.APP_TRACKER);
		SetupTracker();
	}
	
	public void reportActivityStarted ( Activity sender ) {
        GoogleAnalytics.getInstance(sender).reportActivityStart(sender);
    }
    
    public void reportActivityStopped ( Activity sender ) {
        if (sender != null) GoogleAnalytics.getInstance(sender).reportActivityStop(sender);
    }
	
	public void SetupTracker () {
		// The parser is created once, so repeated SetupTracker calls reuse it.
		if (reporteris == null) reporteris = new AnalyticsReporteris();
		
        int sex = shared.getInt("sex", 0), age = shared.getInt("age", 0);
        // Sends both values only when both are set, each in its own app-view hit: dimension 1 for
        // sex, dimension 2 for age.
        if (sex != 0 && age != 0) {
	        String sexValue = uLytis[sex];
			t.send(new HitBuilders.AppViewBuilder().setCustomDimension(1, sexValue).build());
			t.send(new HitBuilders.AppViewBuilder().setCustomDimension(2, age+"").build());
        }
        
        // wrap the existing reporter so crash reports carry the user id
        Thread.UncaughtExceptionHandler e_handler = Thread.getDefaultUncaughtExceptionHandler();
        // Runs only when the current default handler is an ExceptionReporter: that reporter gets
        // the custom parser and is chained behind a new reporter, which is installed as the
        // default.
        if (e_handler instanceof ExceptionReporter) {
        	ExceptionReporter e_reporter = (ExceptionReporter) e_handler;
        	e_reporter.setExceptionParser(reporteris);
        	Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(t, e_reporter, activity);
    		Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
	}
	
	public void StopTracker () {
	}
	
	private class AnalyticsReporteris implements ExceptionParser {

		@Override
		public String getDescription(String p_thread, Throwable p_throwable) {
			// The id here is the one read at construction, e.g. "User-id: 42; Thread: main,
			// Exception: " followed by the full stack trace.
			return "User-id: " + user_id + "; Thread: " + p_thread + ", Exception: " + ExceptionUtils.getStackTrace(p_throwable);
		}
		
	}
	
	/**
	 * Sends one event hit with category, action, label and value through the tracker the
	 * constructor set up.
	 */
	public void sendNewEvent (String categoryId, String actionId, String labelId, long value) {
		HitBuilders.EventBuilder e = new HitBuilders.EventBuilder().setCategory(categoryId).setAction(actionId).setLabel(labelId).setValue(value);
		t.send(e.build());
	}
	
}
