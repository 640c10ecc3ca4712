/*
 * Shows the paged results of a detailed member search in a list with an ad header and a page
 * navigation row. onCreate takes the first results address from the intent and starts
 * PaieskosRezultataiAsync, which fetches the JSON page off the UI thread, records the page number,
 * page count and search id, and then installs a fresh OnlineUserAdapter over the returned "ulist".
 * To change page, the back and forward links and the seek-bar dialog set pageNR to a relative step
 * and start a new task. That task applies the step to the current page, builds the address from
 * cid, and resets pageNR when it finishes. Photo loading through MiniFotoGetter is switched on and
 * off with the activity lifecycle.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetaliosPaieskosRezultatai extends Activity {

	/**
	 * pageNR is the relative step waiting for the next request (+1, -1 or a dialog offset);
	 * dabartinis_psl is the current page as reported by the server; last_p is the total number of
	 * pages.
	 */
	private int pageNR, dabartinis_psl, last_p;
	/**
	 * Stays 0 until the first successful response; after that it is 1, and every request uses the
	 * cid-based address instead of adresas.
	 */
	private int searchNum = 0;
	/**
	 * Search id taken from the first response; later page requests send it as "cid".
	 */
	private int cid;
	/**
	 * Each element is itself an array: index 0 is the user id, index 1 a "name, age" string and
	 * index 2 an optional extra text.
	 */
	private JSONArray ulist = new JSONArray();
	/**
	 * Keys are the ids of users shown as online; it stays null until a response has been received.
	 */
	private JSONObject online_tags = null;

	private String adresas;

	private ListView paieskosListas;

	private SharedPreferences shared;
	private MiniFotoGetter f_getter;
	private Requests uzklausa;
	private AdMobHelper helper;
	private ErrorHelper eHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		uzklausa = new Requests(this);
		// This preference file holds the language code "kalba" that SetLoc reads.
		shared = getSharedPreferences("TALLATIX", 0);
		f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		// Runs before setContentView and the getString calls, so views and strings loaded
		// afterwards use the saved language.
		SetLoc();
		eHelper = new ErrorHelper(this);

		setContentView(R.layout.prisijunge_vartotojai);

		LinearLayout admobLayout = new LinearLayout(this);
		admobLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		paieskosListas = (ListView) findViewById(R.id.prisijunge_list_view);
		// The ad container is added as a list header before SetupLisview sets any adapter.
		paieskosListas.addHeaderView(admobLayout);
		helper = new AdMobHelper(this, admobLayout);
		if (uzklausa.NetworkState()) {
			helper.LoadAd();
		}

		findViewById(R.id.prisijunge_nariai_filter_button).setVisibility(
				View.GONE);
		findViewById(R.id.prisijunge_vartotojai_my_filters).setVisibility(
				View.GONE);
		findViewById(R.id.prisijunge_nariai_skaiciai).setVisibility(View.GONE);
		((TextView) findViewById(R.id.prisijunge_vartotojai_title_string))
				.setText(getString(R.string.detalipaieska_title));

		// The starting intent must carry the "rezultatas" extra, which is the full address of the
		// first results page.
		adresas = getIntent().getExtras().getString("rezultatas");
		new PaieskosRezultataiAsync().execute();

		SetupBottomLine();
	}

	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStarted(this);
		f_getter.setActivityActive(true);
	}

	@Override
	protected void onPause() {
		// Photo loading is stopped before the activity goes to the background. onResume turns it
		// back on.
		f_getter.setActivityActive(false);
		helper.pauseAd();
		super.onPause();
	}

	@Override
	protected void onResume() {
		f_getter.setActivityActive(true);
		helper.resumeAd();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		helper.destroyAd();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStopped(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}

	private void SetupBottomLine() {
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
	}

	/**
	 * Falls back to "lt" when no language is saved, and sets both the default Locale and the base
	 * context resources; onConfigurationChanged calls it again so a system configuration change
	 * does not bring back the device language.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Seek bar progress is zero-based: with last_p 5 and page 2 shown, max is 4 and progress
	 * starts at 1. On OK, choosing page 5 gives pageNR 5 - 2 = 3, which doInBackground adds to
	 * reach page 5.
	 */
	private void PuslapioDialogas() {
		final CustomDialogs puslapiai = new CustomDialogs(this);
		puslapiai.AddCustomView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.paginng_seek_dialog, null));

		((TextView) puslapiai.findViewById(R.id.paging_min_psl)).setText("1");
		((TextView) puslapiai.findViewById(R.id.paging_max_psl)).setText(""
				+ last_p);
		final SeekBar bar = (SeekBar) puslapiai
				.findViewById(R.id.paging_seek_bar);
		bar.setMax(last_p - 1);
		bar.setProgress(dabartinis_psl - 1);
		((TextView) puslapiai.findViewById(R.id.paging_chosen_psl)).setText(""
				+ (bar.getProgress() + 1));

		bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar seek, int progress,
					boolean fromUser) {
				((TextView) puslapiai.findViewById(R.id.paging_chosen_psl))
						.setText("" + (progress + 1));
			}
		});

		puslapiai.SetupPositiveButton(getString(R.string.ok),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						puslapiai.dismiss();
						pageNR = Integer.parseInt(((TextView) puslapiai
								.findViewById(R.id.paging_chosen_psl))
								.getText().toString()) - dabartinis_psl;
						new PaieskosRezultataiAsync().execute();
					}
				});
		puslapiai.SetupNegativeButton(getString(R.string.cancel), null);

		((Button) puslapiai.findViewById(R.id.paging_minus_page))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Keeps the minus and plus buttons inside 0..max, so the chosen page stays
						// between 1 and last_p.
						if (bar.getProgress() > 0) {
							bar.setProgress(bar.getProgress() - 1);
						}
					}
				});
		((Button) puslapiai.findViewById(R.id.paging_plus_page))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (bar.getProgress() < bar.getMax()) {
							bar.setProgress(bar.getProgress() + 1);
						}
					}
				});
		puslapiai.show();
	}

	/**
	 * A new adapter is set after every load, so the list rebuilds from the current ulist, last_p
	 * and dabartinis_psl.
	 */
	private void SetupLisview() {
		paieskosListas = (ListView) findViewById(R.id.prisijunge_list_view);
		paieskosListas.setAdapter(new OnlineUserAdapter());
	}

	private class OnlineUserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// one extra row for the page navigation line when there are several pages
			return last_p > 1 ? ulist.length() + 1 : ulist.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;

			// The navigation row is inflated fresh on each call and never gets a tag, so the user
			// branch below inflates again instead of reusing it.
			if (last_p > 1 && position == ulist.length()) {
				v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.page_change_line, parent, false);

				String _pages = getString(R.string.page) + dabartinis_psl
						+ getString(R.string.from) + last_p;
				((TextView) v.findViewById(R.id.change_pages_paging))
						.setText(_pages);
				// Back is hidden on the first page and forward on the last, matching the guards in
				// the two page listeners.
				v.findViewById(R.id.change_pages_nav_back).setVisibility(
						dabartinis_psl == 1 ? View.INVISIBLE : View.VISIBLE);
				v.findViewById(R.id.change_pages_nav_forward).setVisibility(
						dabartinis_psl == last_p ? View.INVISIBLE
								: View.VISIBLE);
				v.findViewById(R.id.change_pages_line).setVisibility(
						View.VISIBLE);

				((LinearLayout) v.findViewById(R.id.change_pages_nav_back))
						.setOnClickListener(change_page_back);
				((LinearLayout) v.findViewById(R.id.change_pages_nav_forward))
						.setOnClickListener(change_page_forward);
				((LinearLayout) v.findViewById(R.id.change_pages_dialog))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								PuslapioDialogas();
							}
						});
			} else {
				if (convertView == null || (convertView != null)
						&& (convertView.getTag() == null)) {
					v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.nauji_nariai_list_item, parent,
									false);
				} else {
					v = convertView;
				}

				String _info = "<b>";
				// Index 1 must contain ", ": "Jonas, 30" becomes "<b>Jonas</b> (30" plus the year
				// letter, then ", " and the third element when it is not empty, then ")".
				String[] _temp = ulist.optJSONArray(position).optString(1)
						.split(", ");
				_info += _temp[0] + "</b>";
				_info += " (";
				_info += _temp[1];
				_info += getString(R.string.year_letter);
				if (!ulist.optJSONArray(position).optString(2).equals("")) {
					_info += ", ";
					_info += ulist.optJSONArray(position).optString(2);
				}
				_info += ")";
				((TextView) v.findViewById(R.id.nauji_nariai_user_name))
						.setText(Html.fromHtml(_info));
				ImageView cimg = (ImageView) v.findViewById(R.id.frame_foto);
				// recycled row that showed another user: drop its pending photo
				if (v.getTag() != null
						&& !v.getTag().equals(ulist.optJSONArray(position)
								.optString(0))) {
					f_getter.cancelImageTask((String) v.getTag());
					cimg.setImageDrawable(getResources().getDrawable(
							R.drawable.emptyfoto));
				}
				// Queues the photo for this user id into the row's image view.
				f_getter.addValues(cimg, ulist.optJSONArray(position).optInt(0));
				cimg.setLayoutParams(ImageHelper
						.setWrapLayout(getResources().getDisplayMetrics().density));

				// Any exception while checking online status leaves the marker's visibility as the
				// recycled row had it.
				try {
					if (online_tags.has(ulist.optJSONArray(position).optString(
							0))) {
						v.findViewById(R.id.nauji_nariai_user_online_tag)
								.setVisibility(View.VISIBLE);
					} else {
						v.findViewById(R.id.nauji_nariai_user_online_tag)
								.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
				// The tag is set only after the old-id comparison above, and profile_click reads
				// it as the user id.
				v.setTag(ulist.optJSONArray(position).optString(0));
				v.setOnClickListener(profile_click);
			}
			return v;
		}
	}

	/**
	 * Every request creates a new instance, because an AsyncTask can be executed only once.
	 */
	private class PaieskosRezultataiAsync extends
			AsyncTask<Void, View, Void> {

		private CustomDialogs pd = new CustomDialogs(
				DetaliosPaieskosRezultatai.this);
		private JSONObject paieskaFull = null;

		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// first request uses the given address, later pages go by the returned search id
			if (searchNum == 0) {
				paieskaFull = uzklausa.GetUzklausa(adresas);
			} else {
				// The step is applied before the address is built: on page 2 with pageNR -1, the
				// request asks for p=1.
				dabartinis_psl = dabartinis_psl + pageNR;
				String linkas = "https://api.service.example/paieska.php?cid=" + cid
						+ "&p=" + dabartinis_psl;
				paieskaFull = uzklausa.GetUzklausa(linkas);
			}

			if (paieskaFull != null) {
				if (searchNum == 0) {
					// The page number returned by the server replaces the locally computed one.
					dabartinis_psl = paieskaFull.optInt("page");
					last_p = paieskaFull.optInt("pages");
					cid = paieskaFull.optInt("cid");
					searchNum++;
				} else {
					dabartinis_psl = paieskaFull.optInt("page");
					last_p = paieskaFull.optInt("pages");
				}

				// When "users_info" or its "online" object is missing, an empty object is used, so
				// nobody is marked online.
				online_tags = paieskaFull.has("users_info") && paieskaFull.optJSONObject("users_info").has("online") ? paieskaFull
						.optJSONObject("users_info").optJSONObject("online")
						: new JSONObject();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(View... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if (paieskaFull != null) {
				ulist = paieskaFull.optJSONArray("ulist") != null ? paieskaFull
						.optJSONArray("ulist") : new JSONArray();
				// With an empty result the empty-list view is shown and the list is reset.
				if (ulist.length() == 0) {
					findViewById(R.id.prisijunge_vartotojai_empty_list)
							.setVisibility(View.VISIBLE);
					SetupLisview();
				} else {
					findViewById(R.id.prisijunge_vartotojai_empty_list)
							.setVisibility(View.GONE);
					SetupLisview();
				}
			} else {
				// On failure, the step is undone so dabartinis_psl again names the page still on
				// screen; if the first request fails, searchNum stays 0.
				dabartinis_psl = dabartinis_psl - pageNR;
				eHelper.ShowError();
			}
			// Cleared after both outcomes, so the next request starts from a zero step unless a
			// listener sets one.
			pageNR = 0;
			super.onPostExecute(result);
		}
	}

	/**
	 * Opens AccActivity for the tapped row, passing the row's tag (the user id) as "id".
	 */
	private OnClickListener profile_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent ank = new Intent(DetaliosPaieskosRezultatai.this,
					AccActivity.class);
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};

	private OnClickListener change_page_forward = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing on the last page; otherwise it requests the next page.
			if (dabartinis_psl < last_p) {
				pageNR = 1;
				new PaieskosRezultataiAsync().execute();
			}
		}
	};

	private OnClickListener change_page_back = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing on page 1; otherwise it requests the previous page.
			if (dabartinis_psl > 1) {
				pageNR = -1;
				new PaieskosRezultataiAsync().execute();
			}
		}
	};
}
