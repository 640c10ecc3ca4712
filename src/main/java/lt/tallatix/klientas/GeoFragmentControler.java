/*
 * Hosts a one-page pager with a GeoNetoliese fragment under a title indicator, plus an ad banner
 * and a bottom bar. The fragment's LoadData runs when page 0 is selected, when a REFRESH broadcast
 * arrives, on restart, and on the first OnFResult call with 0. The broadcast receiver and the
 * analytics reports follow onStart and onStop, and the ad helper follows pause, resume and
 * destroy.
 */
package lt.tallatix.klientas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.LinearLayout;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.FragmentCallback;

public class GeoFragmentControler extends FragmentActivity implements FragmentCallback{
			
	private BroadcastReceiver bcr;
	
	/**
	 * The indicator forwards page events here; selecting page 0 reloads the fragment's data.
	 */
	private ViewPager.OnPageChangeListener page_listener = new ViewPager.OnPageChangeListener(){
		public void onPageSelected(int position) {
			if(position == 0) netoliese.LoadData();
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	/**
	 * Set by the first OnFResult(0), so later callbacks do not reload.
	 */
	private boolean default_setup = false;
	private GeoNetoliese netoliese;
	private Requests _uzklausa;
	private SharedPreferences shared;
	private AdMobHelper helper;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before setContentView. shared must be set before
		// SetLoc, and SetLoc must run before the layout is inflated. super.onCreate comes only
		// after the layout and fragment are set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		shared = getSharedPreferences("TALLATIX", 0);
		SetLoc();
		setContentView(R.layout.geo_fragment_pager);
		_uzklausa = new Requests(this);
		helper = new AdMobHelper(this,(LinearLayout)findViewById(R.id.geo_admob_line));
		// An ad is requested only when NetworkState() returns true; pause, resume and destroy are
		// still called on the helper.
		if(_uzklausa.NetworkState())helper.LoadAd();
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		// setRetainInstance keeps this same fragment object across configuration changes, and
		// setParent gives it this activity.
		netoliese = new GeoNetoliese().newinstance();
		netoliese.setRetainInstance(true);
		netoliese.setParent(this);
		// Instantiate a ViewPager and a PagerAdapter.
		ViewPager Pager = (ViewPager) findViewById(R.id.geo_pager);
		FragmentPagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		Pager.setAdapter(mPagerAdapter);
		TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(Pager, 0);
		// setViewPager makes the indicator the pager's own listener, so the page listener is
		// handed to the indicator, which passes events on.
		indicator.setOnPageChangeListener(page_listener);
		// Converts dp to pixels: at density 2.0 the footer line is 2 px and the triangle 6 px.
		final float density = getResources().getDisplayMetrics().density;
		indicator.setBackgroundColor(0xfff0ecf5);
		indicator.setFooterColor(getResources().getColor(R.color.separator));
		indicator.setFooterLineHeight(1 * density); //1dp
		indicator.setFooterIndicatorHeight(3 * density); //3dp
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
		indicator.setTextColor(0xff000000);
		indicator.setSelectedColor(0xff000000);
		indicator.setSelectedBold(true);
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStarted(this);
		// A new receiver is made on every start. It is unregistered in onStop.
		bcr = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A refresh rebuilds the bottom bar and reloads the fragment's data; the null
				// check covers a broadcast arriving before the fragment exists.
				if (intent.getAction().equals("lt.tallatix.klientas.intent.REFRESH")) {
					BottomActionBar bar = new BottomActionBar(GeoFragmentControler.this);
					bar.SetupBottomBar();
					if(netoliese!=null) netoliese.LoadData();
				}
			}
		};
		IntentFilter intFilter = new IntentFilter("lt.tallatix.klientas.intent.REFRESH");
		registerReceiver(bcr, intFilter);
	}

	@Override
	protected void onRestart() {
		// Coming back from a stopped state reloads the data before the rest of the restart runs.
		if(netoliese!=null) netoliese.LoadData();
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		((ApplicationClass) getApplication())
				.getAnalyticsHelper().reportActivityStopped(this);
		unregisterReceiver(bcr);
		super.onStop();
	}

	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		@SuppressWarnings("deprecation")
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	protected void onPause() {
		// The ad helper is paused, resumed and destroyed in step with the activity.
		helper.pauseAd();
		super.onPause();
	}

	@Override
	protected void onResume() {
		helper.resumeAd();
		super.onResume();
	}


	/**
	 * getCount is 1, so getItem is only asked for position 0. It returns the shared netoliese
	 * instance rather than a new fragment, and getPageTitle gives that page the geomain_title
	 * string.
	 */
	private class PagerAdapter extends FragmentPagerAdapter{
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int pos) {
			if(pos == 0) return netoliese;
			return null;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			CharSequence title = "";
			switch(position){
			case 0:
				title = getString(R.string.geomain_title);
				break;
		    }
			return title;
		}


		@Override
		public int getCount() {return 1;}
		
	}

	@Override
	public void OnFResult(int nr) {
		// Only the first call with nr 0 loads data and sets the flag; any other value does nothing
		// and leaves the flag unset.
		if(!default_setup){
			switch(nr){
			case 0: //netoliese
				netoliese.LoadData();
				default_setup = true;
				break;
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		boolean priminimas = false;
		try {
			// Missing extras make this throw, and the catch leaves priminimas false.
			priminimas = getIntent().getExtras().getBoolean("priminimas");
        } catch (Exception e) {}
		// With the flag set, this navigates up to the parent activity, and super.onBackPressed
		// still runs afterwards.
		if(priminimas) NavUtils.navigateUpFromSameTask(this); 
		super.onBackPressed();
	}
	
	/**
	 * Because super is not called, no view or fragment state is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// būsena sąmoningai neišsaugoma
	}
	
	@Override
	protected void onDestroy() {
		helper.destroyAd();
		super.onDestroy();
	}
	
}
