/*
 * Shows an album's photos one per page in a swipeable pager with a dot indicator, starting at the
 * photo whose "md" value matches the "selected" extra. The photo data arrives as a JSON array
 * string in the "foto" extra. The adapter builds each page lazily as an AlbumFotoFragment and
 * caches it in a list that runs parallel to that array. The page-change listener unloads the page
 * being left and loads the new one, while the first page shown is loaded once through the fragment
 * callback OnFResult. The interface language comes from the stored "kalba" preference and is
 * reapplied on creation and on configuration changes.
 */
package lt.tallatix.klientas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.Fragments.AlbumFotoFragment;
import lt.tallatix.klientas.addittionals.CustomViewPager;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.FragmentCallback;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class AlbumoNuotraukuPerziura extends FragmentActivity implements FragmentCallback
{
	private CustomViewPager pager;

	/**
	 * Holds one slot per photo, filled with null in onCreate so its indices line up with fotkes.
	 * getItem replaces a slot with the fragment it builds, and the page listener calls LoadData
	 * and UnloadData on those same instances.
	 */
	private List<AlbumFotoFragment> a_fragmentai;

	/**
	 * default_setup records that the first visible page has been loaded through LoadDefault.
	 * komentavimas comes from the "comments" extra and is handed to each fragment.
	 */
	private boolean profilis, default_setup = false, komentavimas = true, notification;
	private JSONArray fotkes;
	private int selected;
	private String id;
	/**
	 * Set to true in onCreate, onStart and onResume, and to false in onStop.
	 */
	public boolean activity_state = false;

	private Requests uzklausa;
	private ErrorHelper eHelper;
	private SharedPreferences shared;

	private ViewPager.OnPageChangeListener page_listener = new ViewPager.OnPageChangeListener()
			{
		@Override
		public void onPageSelected(int position)
				{
			// Order matters here: selected still holds the old position, so the page being left is
			// unloaded before selected is overwritten.
			a_fragmentai.get(selected).UnloadData();
			selected = position;

			a_fragmentai.get(selected).LoadData();
				}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}
			};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		uzklausa = new Requests(this);
		shared = this.getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		// Applied before setContentView so the layout is inflated in the stored language.
		SetLoc();

		eHelper = new ErrorHelper(this);

		profilis = getIntent().getExtras().getBoolean("profilis", false);
		notification = getIntent().getExtras().getBoolean("notification", false);
		id = getIntent().getExtras().getString("id");
		fotkes = InvertArray(getIntent().getExtras().getString("foto"));

		// The list is sized to the photo count and padded with nulls so that set(position, ...) in
		// getItem works for any position. An empty or unparsable array gives zero pages.
		a_fragmentai = new ArrayList<AlbumFotoFragment>(fotkes.length());
		komentavimas = getIntent().getExtras().getBoolean("comments", true); // iš principo true

		for(int i=0; i<fotkes.length(); i++){
			a_fragmentai.add(null);
		}

		// Needs fotkes parsed first, because the index is found by matching each photo's "md"
		// value.
		selected = GetSelection(getIntent().getExtras().getString("selected"));

		activity_state = true;

		setContentView(R.layout.anketos_nuotrauku_perziura);

		pager = (CustomViewPager)findViewById(R.id.foto_pager);

		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.anketos_foto_indicator);

		// The listener is attached only after the initial page is set, so showing the first page
		// fires no onPageSelected. That page is loaded through OnFResult and LoadDefault instead.
		indicator.setViewPager(pager, selected);

		indicator.setOnPageChangeListener(page_listener);
		final float density = getResources().getDisplayMetrics().density;
		indicator.setRadius(5 * density);
		indicator.setPageColor(0xFFC2BBC8);
		indicator.setFillColor(0xFF2B2A29);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		activity_state = true;
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}

	@Override
	protected void onResume() {
		activity_state = true;
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		activity_state = false;
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}

	/**
	 * Puts nothing into outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState){
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Reapplies the stored language before the new configuration is handled.
		SetLoc();

		super.onConfigurationChanged(newConfig);
	}

	private void SetLoc()
	{
		// Falls back to "lt" when no language has been saved.
		String kalba = shared.getString("kalba", "lt");
		Locale locale = new Locale(kalba);

		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Parses the string into a JSONArray in the given order. On a JSONException it returns the
	 * empty array created first.
	 */
	private JSONArray InvertArray(String string)
	{
		JSONArray invert = new JSONArray();

		try {
			invert = new JSONArray(string);
		} catch (JSONException e) {
		}

		return invert;
	}

	/**
	 * Returns the last index whose "md" equals the argument, or 0 when none does. For example, md
	 * values "a", "b", "a" with "a" give 2.
	 */
	private int GetSelection(String string)
	{
		int tmp = 0;

		for(int i=0;i<fotkes.length();i++){

			if(fotkes.optJSONObject(i).optString("md").equals(string)) tmp = i;
		}

		return tmp;
	}

	/**
	 * Loads the initially selected page once, when its fragment reports in. Reports from other
	 * positions, and any later ones, are ignored.
	 */
	private void LoadDefault(int position)
	{
		if(!default_setup && selected == position){
			a_fragmentai.get(position).LoadData();
			default_setup = true;
		}
	}

	@Override
	public void OnFResult(int fragment_nr)
	{
		LoadDefault(fragment_nr);
	}

	private class FragmentAdapter extends FragmentPagerAdapter
	{
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int positon) {

			// Reuses the cached fragment so that repeated getItem calls and the page listener
			// refer to the same instance.
			AlbumFotoFragment fragmentas = a_fragmentai.get(positon);

			if(fragmentas == null){
				AlbumFotoFragment fragmentas2 = new AlbumFotoFragment();
				fragmentas2 = AlbumFotoFragment.newinstance();
				// Each fragment gets its position and the "md", "cc", "id" and "desc" values of
				// the matching fotkes entry. setParent lets it call OnFResult back on this
				// activity.
				fragmentas2.setPos(positon);
				fragmentas2.setPager(pager);
				fragmentas2.setProfilis(profilis);
				fragmentas2.setId(id);
				fragmentas2.setMd(fotkes.optJSONObject(positon).optString("md"));
				fragmentas2.setCc(fotkes.optJSONObject(positon).optString("cc"));
				fragmentas2.setFotoId(fotkes.optJSONObject(positon).optString("id"));
				fragmentas2.setFDesc(fotkes.optJSONObject(positon).optString("desc"));
				fragmentas2.setKomentavimas(komentavimas);
				fragmentas2.setRetainInstance(true);
				fragmentas2.setParent(AlbumoNuotraukuPerziura.this);

				a_fragmentai.set(positon, fragmentas2);

				fragmentas = fragmentas2;
			}

			return fragmentas;
		}

		@Override
		public int getCount() {

			// One page per photo, matching the size of a_fragmentai.
			return fotkes.length();
		}
	}
}
