/*
 * Shows a banner ad inside a given layout unless stored preferences mark the user as ad-free or
 * VIP. The constructor keeps the application context and opens two preference files: a shared one,
 * and a per-user one named after the stored id. LoadAd builds the banner, hides its container and
 * requests an ad, with targeting extras read from the shared preferences. The listener shows the
 * container only once an ad has loaded and hides it again on failure. pauseAd, resumeAd and
 * destroyAd pass the host's lifecycle on to the banner and do nothing if LoadAd never created it.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class AdMobHelper {
	
	private AdView adView = null;
	private AdRequest ad = null;
	private LinearLayout parent = null;
	private Context activity = null;
	
	private PublisherAdView pAdView = null;
	private final String DFP_UNIT_ID = "YOUR_DFP_AD_UNIT_ID";
	private final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
	private final String LOG_TAG = "AdMobHelper";
	
	private SharedPreferences user_shared, shared;
	private int[] uLytis = new int[] {0,2,1};
	
	public AdMobHelper (Activity activity, LinearLayout parent) {
		this.activity = activity.getApplicationContext();
		this.parent = parent;
		shared = activity.getSharedPreferences("TALLATIX", 0);
		// When no id is stored, getString returns the empty default, so every such user reads the
		// same per-user file.
		user_shared = activity.getSharedPreferences("TALLATIX_"+ shared.getString("id", ""), 0);
	}
	
	public void LoadAd () {
		// Both flags default to 0, so an ad is requested unless either one has been set to a
		// non-zero value; when the request is skipped, pAdView stays null and the lifecycle
		// methods do nothing.
		if (user_shared.getInt("noads", 0) == 0 && shared.getInt("vip", 0) == 0) {
			// An OutOfMemoryError anywhere in this setup is swallowed, so LoadAd returns quietly
			// with whatever steps had already run.
			try {
			pAdView = new PublisherAdView(activity);
			pAdView.setAdUnitId(DFP_UNIT_ID);
			pAdView.setAdSizes(AdSize.BANNER);
			// The banner is attached before the request, so onAdLoaded only has to switch the
			// container's visibility.
			parent.addView(pAdView);
			// stays hidden until an ad is loaded
			parent.setVisibility(View.GONE);
			
			// Targeting values are sent as strings; a missing age or sex preference is sent as
			// "0".
			Bundle bundle = new Bundle();
			bundle.putString("Age", ""+ shared.getInt("age", 0));
			bundle.putString("Gender", ""+shared.getInt("sex", 0));
			bundle.putString("vip", ""+shared.getInt("vip", 0));
			bundle.putString("os", "android");
			
			pAdView.setAdListener(adListener);
			// The request carries the extras bundle and marks two registered devices as test
			// devices.
			pAdView.loadAd(new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(bundle))
																.addTestDevice("8F9D58ED5E07D541F2C428757A0293B1")
																.addTestDevice("86BBA0AA6505533775A7A6AD8B781037").build());
			} catch (OutOfMemoryError er) {}
		}
	}
	
	public void pauseAd () {
		if (pAdView != null)
			pAdView.pause();
	}
	
	public void resumeAd () {
		if (pAdView != null) 
			pAdView.resume();
	}
	
	public void destroyAd () {
		if (pAdView != null)
			pAdView.destroy();
	}
	
	
	/**
	 * Most callbacks only log; load success and load failure also toggle the container, and
	 * onAdLoaded is the only place that makes parent visible.
	 */
	private AdListener adListener = new AdListener() {
		@Override
		public void onAdClosed() {
			Log.d(LOG_TAG, "onAdClosed");
		}
		@Override
		public void onAdFailedToLoad(int errorCode) {
			String message = "onAdFailedToLoad: " + getErrorReason(errorCode);
			Log.d(LOG_TAG, message);
			parent.setVisibility(View.GONE);
		}
		@Override
		public void onAdLeftApplication() {
			Log.d(LOG_TAG, "onAdLeftApplication");
		}
		@Override
		public void onAdOpened() {
			Log.d(LOG_TAG, "onAdOpened");
		}
		@Override
		public void onAdLoaded() {
			Log.d(LOG_TAG, "onAdLoaded");
			parent.setVisibility(View.VISIBLE);
		}
	};

	
	/**
	 * Maps the four listed AdRequest error codes to short texts; any other code yields an empty
	 * string, so the log line ends right after the colon.
	 */
	private String getErrorReason(int errorCode) {
	    String errorReason = "";
	    switch(errorCode) {
	    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	        errorReason = "Internal error";
	        break;
	    case AdRequest.ERROR_CODE_INVALID_REQUEST:
	        errorReason = "Invalid request";
	        break;
	    case AdRequest.ERROR_CODE_NETWORK_ERROR:
	        errorReason = "Network Error";
	        break;
	    case AdRequest.ERROR_CODE_NO_FILL:
	        errorReason = "No fill";
	        break;
	    }
	    return errorReason;
	}
	
}
