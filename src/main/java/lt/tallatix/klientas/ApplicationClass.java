/*
 * Application object shared by all screens. It hands out one lazily created AnalyticsHelper,
 * caches one Google Analytics tracker per TrackerName and shows short custom toasts. Every
 * sendGAEvent overload sends its event through the app tracker. The three toast methods share one
 * inflated view and one current Toast, so a new message cancels the one still showing; they differ
 * only in text colour and background.
 */
package lt.tallatix.klientas;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import lt.tallatix.klientas.addittionals.AnalyticsHelper;

public class ApplicationClass extends Application {
	// The following line should be changed to include the correct property id.
	private static final String PROPERTY_ID = "UA-00000000-0";
	public static String MyLock = "TallatixDBLock";
	private static final String TAG = "TallatixApplication";
	public static int GENERAL_TRACKER = 0;

	/**
	 * Created on the first request by getAnalyticsHelper and then reused. Both photo viewer
	 * screens report their start and stop through it.
	 */
	private AnalyticsHelper ah = null;

	/**
	 * The toast currently showing, kept so the next message can cancel it.
	 */
	private Toast appToast;

	/**
	 * Inflated once from app_toast_layout and reused by every toast.
	 */
	private View toastView;

	public AnalyticsHelper getAnalyticsHelper(){
		if(this.ah == null){
			this.ah = new AnalyticsHelper(this);
		}

		return this.ah;
	}

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Filled lazily by getTracker, with one entry per TrackerName.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two threads cannot create two trackers for the same name. APP_TRACKER
	 * is built from the app_tracker XML resource, while GLOBAL_TRACKER and ECOMMERCE_TRACKER are
	 * each built from PROPERTY_ID, giving two separate trackers for the same property.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker = null;

			if(trackerId == TrackerName.APP_TRACKER){
				tracker = analytics.newTracker(R.xml.app_tracker);
			} else {
				tracker = analytics.newTracker(PROPERTY_ID);
			}

			mTrackers.put(trackerId, tracker);
		}

		return mTrackers.get(trackerId);
	}

	/**
	 * The three overloads differ only in adding a label, and then a numeric value, to the event.
	 */
	public void sendGAEvent(String category, String action){
		// Get tracker.
		Tracker t = getTracker(TrackerName.APP_TRACKER);

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder()
		.setCategory(category)
		.setAction(action)
		.build());
	}

	public void sendGAEvent(String category, String action, String label){
		// Get tracker.
		Tracker t = getTracker(TrackerName.APP_TRACKER);

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}

	public void sendGAEvent(String category, String action, String label, long value){
		// Get tracker.
		Tracker t = getTracker(TrackerName.APP_TRACKER);

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Called from the toast methods the first time any of them runs.
	 */
	private void createToastView(){
		LayoutInflater lf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		toastView = lf.inflate(R.layout.app_toast_layout, null);
	}

	public void showAppInfoToast(String data){
		// Cancelling first replaces a visible toast instead of queueing behind it.
		if(appToast != null){
			appToast.cancel();
		}

		if(toastView == null) createToastView();

		TextView tv = (TextView)toastView.findViewById(R.id.toast_text);
		tv.setTextColor(getResources().getColor(R.color.info_text));
		tv.setBackgroundDrawable((getResources().getDrawable(R.drawable.toast_info_background)));
		tv.setText(data);

		// A fresh Toast is built each time around the shared view, using the application context.
		appToast = new Toast(getApplicationContext());
		appToast.setDuration(Toast.LENGTH_SHORT);
		appToast.setView(toastView);
		appToast.show();
	}

	/**
	 * Works like the info toast but with white text on the error background.
	 */
	public void showAppErrorToast(String data){
		if(appToast != null){
			appToast.cancel();
		}

		if(toastView == null) createToastView();

		TextView tv = (TextView)toastView.findViewById(R.id.toast_text);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundDrawable((getResources().getDrawable(R.drawable.toast_error_background)));
		tv.setText(data);

		appToast = new Toast(getApplicationContext());
		appToast.setDuration(Toast.LENGTH_SHORT);
		appToast.setView(toastView);
		appToast.show();
	}

	/**
	 * Works like the info toast but on the ok background.
	 */
	public void showAppOKToast(String data){
		if(appToast != null){
			appToast.cancel();
		}

		if(toastView == null) createToastView();

		TextView tv = (TextView)toastView.findViewById(R.id.toast_text);
		tv.setTextColor(getResources().getColor(R.color.info_text));
		tv.setBackgroundDrawable((getResources().getDrawable(R.drawable.toast_ok_background)));
		tv.setText(data);

		appToast = new Toast(getApplicationContext());
		appToast.setDuration(Toast.LENGTH_SHORT);
		appToast.setView(toastView);
		appToast.show();
	}
}
