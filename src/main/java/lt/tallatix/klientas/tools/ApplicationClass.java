/*
 * Application subclass that owns one Google Analytics tracker per TrackerName, a lazily built
 * AnalyticsHelper and one reusable toast view. getTracker creates each tracker on first request
 * and caches it in mTrackers: APP_TRACKER is configured from the R.xml.app_tracker resource, and
 * the other names use PROPERTY_ID. All sendGAEvent overloads go through APP_TRACKER. Each
 * show*Toast method cancels the toast still on screen, inflates the shared view once, sets its
 * text and shows a new short toast.
 */
package lt.tallatix.klientas.tools;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import lt.tallatix.klientas.R;

public class ApplicationClass extends Application {
	
	private static final String PROPERTY_ID = "UA-00000000-0";
	private static final String TAG = "TallatixApplication";
	public static int GENERAL_TRACKER = 0;
	private View toastView;
	private Toast appToast;

	public static String MyLock = "TallatixDBLock";
	
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Filled only inside the synchronized getTracker, so two threads cannot both create a tracker
	 * for the same name.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
 
	private AnalyticsHelper analyticsHelper = null;
	public AnalyticsHelper getAnalyticsHelper() {
		// The helper's constructor calls getTracker(APP_TRACKER) and SetupTracker, so the first
		// call here also sends the stored sex and age dimensions.
		if (analyticsHelper == null) {
			analyticsHelper = new AnalyticsHelper(this);
		}
		return analyticsHelper;
	}
	
	synchronized public Tracker getTracker(TrackerName trackerId) {

		// Each name is created at most once and then served from the map on every later call.
		if (!mTrackers.containsKey(trackerId)) {
 
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			// GLOBAL_TRACKER and ECOMMERCE_TRACKER both take the else branch, so they become two
			// separate tracker objects for the same property id.
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(R.xml.app_tracker);
			} else {
				t = analytics.newTracker(PROPERTY_ID);
			}
			
			
			mTrackers.put(trackerId, t);
 
		}
		return mTrackers.get(trackerId);
	}
	
	public void sendGAEvent(String category, String action) {
		Tracker t = getTracker(ApplicationClass.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());   
	}
	public void sendGAEvent(String category, String action, String label) {
		Tracker t = getTracker(ApplicationClass.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());   		
	}
	public void sendGAEvent(String category, String action, String label, long value) {
		Tracker t = getTracker(ApplicationClass.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());   		
	}
	
	@Override
	public void onCreate () {
	 
		super.onCreate();

	}
	
	private void createToastView(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the view becomes a toast's content, not part of a screen
		// layout.
		toastView = inflater.inflate(R.layout.app_bar,null);
	}
	private void setToastText(String msg){
		((TextView) toastView.findViewById(R.id.toast_text)).setText(msg);
	}
	public void showAppInfoToast(String ToastMSG){
		// Cancelling first makes a quick run of messages replace the toast on screen instead of
		// queueing behind it.
		if (appToast != null) { appToast.cancel(); }
		if(toastView == null){ createToastView(); }
		setToastText(ToastMSG);
		// A new Toast is built each time, while the one inflated view is reused as its content.
		appToast = new Toast(getApplicationContext());
		appToast.setDuration(Toast.LENGTH_SHORT);
		appToast.setView(toastView);
		
		appToast.show();
	}
	public void showAppErrorToast(String ToastMSG){
		if (appToast != null) { appToast.cancel(); }
		if(toastView == null){ createToastView(); }
		setToastText(ToastMSG);
		appToast = new Toast(getApplicationContext());
		
		appToast.setDuration(Toast.LENGTH_SHORT);
		appToast.setView(toastView);
		
		appToast.show();
	}
	public void showAppOKToast(String ToastMSG){
		
	
		if (appToast != null) { appToast.cancel(); }
	
		
		if(toastView == null){ createToastView(); }
		
		
		// Here the text is set after setView, which has the same effect because the view object is
		// the same one.
		appToast = new Toast(getApplicationContext());
		appToast.setDuration(Toast.LENGTH_SHORT);
		appToast.setView(toastView);
		
		setToastText(ToastMSG);
		appToast.show();
	}
}
