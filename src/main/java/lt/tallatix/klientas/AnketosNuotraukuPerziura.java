/*
 * Shows a profile's photos full screen in a pager that wraps around. With two or more photos, the
 * adapter adds a padding page at each end, and landing on one jumps silently to the real photo at
 * the other end. The photo list comes as a JSON array string in the "fotoArray" extra, each entry
 * an array holding an image reference and a caption. Each page is a FotoFragment that fetches its
 * image through Requests in a background task, shows it in a zoom view and hides the caption while
 * zoomed. A row of up to sixteen numbered labels marks the current photo, and the volume keys step
 * between photos.
 */
package lt.tallatix.klientas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.CustomViewPager;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.FragmentCallback;
import lt.tallatix.klientas.addittionals.ZoomActivity;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class AnketosNuotraukuPerziura extends FragmentActivity
{
	private CustomViewPager pager;

	private JSONArray fotkes = new JSONArray();

	private boolean default_setup = false;

	/**
	 * Index of the shown photo in fotkes. The pager position is selected + 1, so -1 and
	 * fotkes.length() mean a padding page is showing.
	 */
	private int selected = 0;

	private boolean activity_state = false;
	private Requests uzklausa;
	private ErrorHelper eHelper;
	private SharedPreferences shared;

	/**
	 * Set after the first repaintTextViews pass. Until then the labels keep their layout style and
	 * the volume keys are not intercepted.
	 */
	private boolean wasIndicatorsSetup = false;

	private ViewPager.OnPageChangeListener page_listener = new ViewPager.OnPageChangeListener()
			{
		@Override
		public void onPageSelected(int position) {

			// Example with three photos: pages 0 to 4 map to selected -1, 0, 1, 2 and 3, where -1
			// and 3 are the padding pages.
			selected = position - 1;

			repaintTextViews();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// Jumps without animation from a padding page to the photo it stands for. With three
			// photos, page 0 goes to page 3 (the last photo) and page 4 goes to page 1 (the first
			// photo).
			if(selected==-1){
				pager.setCurrentItem(fotkes.length(), false);
			} else if(selected==fotkes.length()){
				pager.setCurrentItem(1, false);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
			};

			@Override
			protected void onCreate(Bundle savedInstanceState) {

				requestWindowFeature(Window.FEATURE_NO_TITLE);

				shared = this.getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
				SetLoc();
				eHelper = new ErrorHelper(this);

				uzklausa = new Requests(this);

				try {
					fotkes = new JSONArray(getIntent().getExtras().getString("fotoArray"));
				} catch (JSONException e) {
				}
				// A value of 0 leaves selected at its default, which is also the first photo.
				int tmp = getIntent().getExtras().getInt("perziurima", 0);

				if(tmp != 0){
					selected = tmp;
				}

				setContentView(R.layout.anketos_nuotrauku_perziura);

				// Hides the dot indicator from the shared layout, since this screen uses the
				// numbered labels instead.
				findViewById(R.id.anketos_foto_indicator).setVisibility(View.GONE);

				pager = (CustomViewPager)findViewById(R.id.foto_pager);

				FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());

				pager.setAdapter(adapter);

				pager.setOnPageChangeListener(page_listener);
				// ciklinis stumdymas: pager pozicija = selected + 1
				pager.setCurrentItem(selected + 1);

				// Paints the labels for the starting photo. This first pass also applies their
				// bold style and margins.
				repaintTextViews();
				super.onCreate(savedInstanceState);
			}

			@Override
			protected void onStart() {
				super.onStart();
				activity_state = true;
				((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
			}

			@Override
			protected void onStop() {
				super.onStop();

				((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
			}

			@Override
			protected void onPause() {
				// activity_state goes true in onStart and false here.
				activity_state = false;

				super.onPause();
			}

			/**
			 * Also called by each FotoFragment before loading, so the caption strings come out in
			 * the stored language.
			 */
			private void SetLoc(){
				String kalba = shared.getString("kalba", "lt");
				Locale locale = new Locale(kalba);

				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
			}

			/**
			 * Leaves outState empty.
			 */
			protected void onSaveInstanceState(Bundle outState) {
			}

			private void LoadDefault(int pos)
			{
				if(!default_setup && pos == selected){
					default_setup = true;
				}
			}

			private void repaintTextViews(){

				int[] textViews = new int[] { 
						R.id.indicator_1,
						R.id.indicator_2,
						R.id.indicator_3,
						R.id.indicator_4,
						R.id.indicator_5,
						R.id.indicator_6,
						R.id.indicator_7,
						R.id.indicator_8,
						R.id.indicator_9,
						R.id.indicator_10,
						R.id.indicator_11,
						R.id.indicator_12,
						R.id.indicator_13,
						R.id.indicator_14,
						R.id.indicator_15,
						R.id.indicator_16,
				};

				// Padding pages have no label, so nothing changes until the pager lands on a real
				// photo.
				if(selected < 0 || selected == fotkes.length()){
					return;
				}

				// The label row is revealed only when there is more than one photo.
				if(!wasIndicatorsSetup && fotkes.length() > 1){
					findViewById(R.id.anketos_zoom_indikatoriai_wrap).setVisibility(View.VISIBLE);
				}

				for(int i=0; i<fotkes.length(); i++){
					TextView currentTextView = (TextView)findViewById(textViews[i]);

					String pozText = "";

					// Single-digit numbers get a leading space, e.g. " 7" next to "12", so the
					// labels keep a similar width.
					if(i+1 < 10){
						pozText = " " + (i+1);
					} else {
						pozText = "" + (i+1);
					}

					currentTextView.setText(pozText);

					if(!wasIndicatorsSetup){
						currentTextView.setTypeface(null, Typeface.BOLD);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Adds 2 dp of horizontal margin on each side, converted to pixels with
						// the screen density.
						params.setMargins((int)(2 * getResources().getDisplayMetrics().density), 0, (int)(2 * getResources().getDisplayMetrics().density), 0);

						currentTextView.setLayoutParams(params);
					}

					// The current photo's label is coloured vote_zalia and the rest are white.
					if(i == selected){
						currentTextView.setTextColor(getResources().getColor(R.color.vote_zalia));
					} else {
						currentTextView.setTextColor(Color.WHITE);
					}

				}

				wasIndicatorsSetup = true;
			}

			/**
			 * Lets one volume press move the pager only once, however many repeated key-down
			 * events arrive before the key is released.
			 */
			boolean buttonPressed = false;

			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				boolean res = true;

				int kc = event.getKeyCode();

				// Other keys, and volume keys when there is a single photo or the labels are not
				// yet set up, go to the default handling.
				if(fotkes.length() > 1 && (KeyEvent.KEYCODE_VOLUME_DOWN == kc || KeyEvent.KEYCODE_VOLUME_UP == kc) && wasIndicatorsSetup){
					if(!buttonPressed){
						buttonPressed = true;
						if(KeyEvent.KEYCODE_VOLUME_DOWN == kc){
							// Because the pager position is selected + 1, down goes to the
							// previous photo and up to the next. For example, selected 2 gives
							// pages 2 and 4. A step onto a padding page is then redirected by the
							// page listener.
							pager.setCurrentItem((selected + 1) + -1);
						} else {
							pager.setCurrentItem((selected + 1) + 1);
						}
					}
					switch(event.getAction()){ 
					case (KeyEvent.ACTION_DOWN):
						break;
					// Release re-enables stepping and repaints the labels.
					case KeyEvent.ACTION_UP:
						buttonPressed = false;
						repaintTextViews();
						break;
					} 
				} else {
					res = super.dispatchKeyEvent(event);
				}
				// Volume events handled above return true without reaching the default handling,
				// so they are consumed here.
				return res;
			}

			private class FragmentAdapter extends FragmentPagerAdapter
			{
				public FragmentAdapter(FragmentManager fm) {
					super(fm);
				}

				@Override
				public Fragment getItem(int positon) {

					// Shifts positions only in wrap-around mode, so page 0 becomes photo -1 and
					// page n+1 becomes photo n. With one photo, page 0 stays photo 0.
					if(fotkes.length() > 1){
						positon = positon - 1;
					}

					// Builds a new fragment on each call, given this activity as host and its
					// photo index.
					FotoFragment fragmentas = new FotoFragment(AnketosNuotraukuPerziura.this, positon);
					fragmentas.setRetainInstance(true);

					return fragmentas;
				}

				@Override
				public int getCount() {
					// No photos gives one empty page and one photo gives one page. n photos give n
					// + 2 pages, counting the two padding pages.
					return fotkes.length() == 0 ? 1 : fotkes.length() == 1 ? fotkes.length() : fotkes.length() + 2;
				}
			}

			// Static, as the fragment manager requires of a fragment class; the screen is reached through host.
			public static class FotoFragment extends Fragment implements FragmentCallback
			{
				private View _v;

				private Drawable _draw = null;
				private Bitmap bitmap = null;

				/**
				 * Photo index in host.fotkes. It is -1 or fotkes.length() for a padding page,
				 * which stays blank.
				 */
				private int position;
				private AnketosNuotraukuPerziura host;

				FotoFragment(AnketosNuotraukuPerziura host, int position) {
					this.host = host;
					this.position = position;
				}

				@Override
				public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {

					_v = inflater.inflate(R.layout.zoom_foto_fragment, null);

					((ZoomActivity)_v.findViewById(R.id.foto_zoomas)).setPager(host.pager);
					((ZoomActivity)_v.findViewById(R.id.foto_zoomas)).setFragmentas(this);

					// Padding pages return the bare view without loading anything. With no photos
					// the check lets position 0 through, and GetFoto then returns at once.
					if(position<0 || (host.fotkes.length() != 0 && position == host.fotkes.length())) return _v;

					LoadData();

					return _v;
				}

				public void onDestroyView() {
					// Clears the image and caption when the view goes away, recycling the bitmap
					// this fragment loaded.
					UnloadData();

					super.onDestroyView();
				}

				public void LoadData()
				{
					// Reapplies the stored language so that getString for the caption uses it.
					host.SetLoc();

					// Skips the download when the zoom view already holds a bitmap.
					if(!((ZoomActivity)_v.findViewById(R.id.foto_zoomas)).hasBitmap()) {
						new GetFoto(position).execute();
					}
				}

				public void UnloadData()
				{
					((ZoomActivity)_v.findViewById(R.id.foto_zoomas)).setImage(null);

					((TextView)_v.findViewById(R.id.anketos_foto_komentaras)).setVisibility(View.INVISIBLE);

					// Only a bitmap this fragment loaded is recycled. The fields are then cleared
					// so a second call does nothing.
					if(bitmap != null){
						bitmap.recycle();
						bitmap = null;
						_draw = null;
						System.gc();
					}
				}

				@Override
				public void OnFResult(int zoomed)
				{
					// Acts only when a caption has been set, so a photo without one never shows an
					// empty caption box.
					if(!((TextView)_v.findViewById(R.id.anketos_foto_komentaras)).getText().equals("")){

						// 1 - nuotrauka priartinta
						if(zoomed == 1){
							((TextView)_v.findViewById(R.id.anketos_foto_komentaras)).setVisibility(View.INVISIBLE);
						} else {
							((TextView)_v.findViewById(R.id.anketos_foto_komentaras)).setVisibility(View.VISIBLE);
						}
					}
				}

				public void onDestroy(){
					// Recycles whatever bitmap the zoom view still holds before the fragment is
					// destroyed.
					if(((ZoomActivity)_v.findViewById(R.id.foto_zoomas)).getBitmap() != null)
					{
						((ZoomActivity)_v.findViewById(R.id.foto_zoomas)).getBitmap().recycle();
						((ZoomActivity)_v.findViewById(R.id.foto_zoomas)).setImage(null);
					}
					super.onDestroy();
				}

				private class GetFoto extends AsyncTask<String, Void, Void>
				{
					/**
					 * Photo index captured when the task is created.
					 */
					int poz = 0;

					public GetFoto(int position){
						poz = position;
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					protected Void doInBackground(String... params) {
						// Out-of-range indices, including padding pages, load nothing.
						if(poz<0 || poz >= host.fotkes.length()) return null;
						// Element 0 of the photo's entry is passed to ProfilioFotkeDidele, and a
						// null result is retried once.
						_draw = host.uzklausa.ProfilioFotkeDidele(host.fotkes.optJSONArray(poz).optString(0));

						if(_draw == null) _draw = host.uzklausa.ProfilioFotkeDidele(host.fotkes.optJSONArray(poz).optString(0));

						// Resources need an attached fragment. When the fetch has failed twice,
						// the emptyfoto placeholder is decoded instead.
						if(getActivity() != null){
							if(_draw != null){
								bitmap = ((BitmapDrawable)_draw).getBitmap();
							} else if(_draw == null){
								bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.emptyfoto);
							}
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Runs on the main thread and is skipped if the fragment was detached in
						// the meantime.
						if(getActivity() != null){

							((ZoomActivity)_v.findViewById(R.id.foto_zoomas)).setImage(bitmap);

							// The caption is element 1 of the entry and is shown only with a
							// fetched image, never with the placeholder. ">U<" shows the
							// notChecked string, and any other text is rendered as HTML.
							if(_draw != null && !host.fotkes.optJSONArray(poz).optString(1).equals("")){

								if(host.fotkes.optJSONArray(poz).optString(1).equals(">U<")){

									((TextView)_v.findViewById(R.id.anketos_foto_komentaras)).setText(getString(R.string.notChecked));
								} else {
									((TextView)_v.findViewById(R.id.anketos_foto_komentaras)).setText(Html.fromHtml(host.fotkes.optJSONArray(poz).optString(1)));
								}
								((TextView)_v.findViewById(R.id.anketos_foto_komentaras)).setVisibility(View.VISIBLE);
							}
						}
						super.onPostExecute(result);
					}
				}
			}
}
