/*
 * Shows the votes the signed-in user received, grouped by month. Each start runs AsyncEvaluations,
 * which fetches JSON from `linkas`. It parses the JSON into `menesiai`, a list of UserEvalMonth,
 * plus matching spinner titles, then attaches voter lists to months. The month spinner drives
 * changeContent, which shows one of three panels: an empty message, a buy panel, or a grid of
 * voters. Shared preferences hold the language, the credit count and a pending notification id.
 * The chosen spinner position is kept in `selected_item`, so each reload, including the one
 * OnResult starts after a QuickRequest, returns to the same month.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.Entity.UserEval;
import lt.tallatix.klientas.Entity.UserEvalMonth;
import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Ivertinimai extends Activity implements InterfaceOnResult {
	private final String TAG = "Ivertinimai.class";

	private AdMobHelper helper;
	private ErrorHelper eHelper;
	private SharedPreferences shared;

	private MiniFotoGetter f_getter;

	private CustomDialogs pd;

	private Requests uzklausos;

	/**
	 * Spinner titles, one per month, in the same order as `menesiai`. It starts as an empty array
	 * so an adapter never receives null.
	 */
	private Spanned[] spinnerMenesiai = new Spanned[0];

	private LinearLayout noEvalWrap, buyEvalWrap;
	private GridView contentGridView;

	/**
	 * Replaced by a fresh list on every load. Its indices match spinner positions and
	 * `spinnerMenesiai`.
	 */
	private List<UserEvalMonth> menesiai;
	/**
	 * True from onCreate, onStart or onResume until onPause. A finished load checks it so the
	 * error dialog is not shown while the screen is paused.
	 */
	private boolean activity_state = false;
	private String linkas = "http://api.service.example/anketa.php?id=self&w=balsai";
	/**
	 * Last spinner position chosen. It is reapplied after each reload so the user stays on the
	 * same month.
	 */
	private int selected_item = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity_state = true;

		shared = getSharedPreferences("TALLATIX",
				Context.MODE_PRIVATE);
		SetLoc();

		setContentView(R.layout.ivertinimai);

		eHelper = new ErrorHelper(this);

		noEvalWrap = (LinearLayout) findViewById(R.id.no_evaluations_wrap);
		buyEvalWrap = (LinearLayout) findViewById(R.id.buy_evaluations_wrap);

		contentGridView = (GridView) findViewById(R.id.eval_gridView);

		// Get grid view parameters
		final int width = getResources().getDisplayMetrics().widthPixels;
		final float density = getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams lp_h = ImageHelper.setLinearWrapLayout(density);

		// Column count is the screen width divided by 1.5 times the cell width from ImageHelper,
		// truncated. For example, 1080 px wide with 200 px cells gives 1080 / 300 = 3.6, so 3
		// columns.
		int colls = (int) (width / (lp_h.width * 1.5));
		contentGridView.setNumColumns(colls);

		uzklausos = new Requests(this);

		// Start mini foto getter
		f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);

		LinearLayout admobLayout = (LinearLayout) findViewById(R.id.eval_admob);
		helper = new AdMobHelper(this, admobLayout);

		// An ad is requested only when the network check passes. resumeAd, pauseAd and destroyAd
		// are still called in every case.
		if (uzklausos.NetworkState())
			helper.LoadAd();
		
		clearNotifications();
	}

	@Override
	protected void onStart() {
		super.onStart();
		activity_state = true;
		
		new BottomActionBar(this).SetupBottomBar();

		ApplicationClass tracker = (ApplicationClass) getApplication();
		tracker.getAnalyticsHelper().reportActivityStarted(this);
		
		// A new load runs each time the activity becomes visible, so returning from a profile or
		// VIP screen refreshes the data.
		new AsyncEvaluations().execute();
	}

	@Override
	protected void onResume() {
		activity_state = true;
		helper.resumeAd();
		super.onResume();
	}

	@Override
	protected void onPause() {
		helper.pauseAd();
		activity_state = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		helper.destroyAd();
		super.onDestroy();
	}
	
	/**
	 * The preference holds the id of a shown vote notification, and 0 means none. After cancelling
	 * it, the id is reset to 0 so later opens skip the cancel.
	 */
	private void clearNotifications(){
		final int _nId = shared.getInt("notif_profile_vote", 0);
		if (_nId > 0) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(_nId);
			Editor editor = shared.edit();
			editor.putInt("notif_profile_vote", 0);
			editor.commit();
		}
	}

	@Override
	protected void onStop() {
		ApplicationClass tracker = (ApplicationClass) getApplication();
		tracker.getAnalyticsHelper().reportActivityStopped(this);
		super.onStop();
	}

	/**
	 * Runs on the background thread and fills `menesiai` and `spinnerMenesiai` in the same order.
	 * Each key in `names` must be a month number from 1 to 12, because it indexes `month_names`
	 * shifted by one (key "3" gives index 2). Each key's value must be an object. Missing likes,
	 * dislikes or year fields default to 0, and a missing available flag defaults to false.
	 */
	private void parseMonthNames(JSONArray names, JSONObject resultObject) {
		String[] menesiaiStrings = getResources().getStringArray(
				R.array.month_names);

		// Parse month names to spinner adapter
		spinnerMenesiai = new Spanned[names.length()];

		for (int i = 0; i < names.length(); i++) {
			JSONObject monthJsonObject = resultObject.optJSONObject(names
					.optString(i, ""));

			UserEvalMonth tempEvalMonth = new UserEvalMonth();
			tempEvalMonth.setMonthNumber(names.optInt(i));
			tempEvalMonth.setMonthName(menesiaiStrings[names.optInt(i) - 1]);
			tempEvalMonth.setLikes(monthJsonObject.optInt("likes", 0));
			tempEvalMonth.setYear(monthJsonObject.optInt("metai", 0));
			tempEvalMonth.setDislikes(monthJsonObject.optInt("dislikes", 0));
			tempEvalMonth.setAvailable(monthJsonObject.optBoolean("available",
					false));

			menesiai.add(tempEvalMonth);

			// Parse to spinner
			spinnerMenesiai[i] = tempEvalMonth.getSpinnerTilte();
		}
	}

	/**
	 * `votersJsonObject` is keyed by the same month numbers as the results. Only months that are
	 * available and have at least one like or dislike receive voters. Each such month needs a
	 * matching array, and every other month keeps an empty list.
	 */
	private void parseEvaluations(JSONObject votersJsonObject) {
		for (int i = 0; i < menesiai.size(); i++) {
			if (menesiai.get(i).isAvailable()
					&& (menesiai.get(i).getLikes() > 0 || menesiai.get(i)
							.getDislikes() > 0)) {
				JSONArray currentMonth = votersJsonObject.optJSONArray(menesiai
						.get(i).getMonthNumber() + "");

				for (int j = 0; j < currentMonth.length(); j++) {
					UserEval tempEval = new UserEval();

					tempEval.setVoterID(currentMonth.optJSONObject(j)
							.optInt("voter_id", 0));
					tempEval.setVote(currentMonth.optJSONObject(j).optInt(
							"vote", 0));
					tempEval.setVoterName(currentMonth.optJSONObject(j)
							.optString("voter_fname", ""));
					tempEval.setVoterAge(currentMonth.optJSONObject(j)
							.optInt("voter_age", 0));
					tempEval.setVoterLoc(currentMonth.optJSONObject(j)
							.optString("voter_loc", ""));

					menesiai.get(i).addBalsai(tempEval);
				}
			}
		}
	}

	// CLASSES
	private class AsyncEvaluations extends AsyncTask<Void, Void, Void> {
		/**
		 * Raw response, set to null when its structure is unusable. onPostExecute tests this
		 * field, not its own Void parameter, to choose between success and the error dialog.
		 */
		JSONObject result;

		protected void onPreExecute() {
			// A new list per run keeps a reload from appending months to the previous ones.
			menesiai = new ArrayList<UserEvalMonth>();
			pd = new CustomDialogs(Ivertinimai.this);
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			result = uzklausos.GetUzklausa(linkas);

			if (result != null) {
				JSONObject balsavimas = result.optJSONObject("balsavimas");
				JSONObject results = balsavimas == null ? null : balsavimas.optJSONObject("results");
				// A missing `balsavimas` or `results` object is treated as a failed load. So is an
				// empty `results` object, for which names() returns null.
				if (results == null || results.names() == null) {
					result = null;
					return null;
				}
				parseMonthNames(results.names(), results);

				parseEvaluations(balsavimas.optJSONObject("voters"));

				// Credits are stored only when `error` is 0, and a missing `error` defaults to 1.
				// buyEvalResults reads this stored value.
				if (result.optInt("error", 1) == 0)
					shared.edit().putInt("kreditai", result.optInt("kreditai", 0)).commit();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			pd.dismiss();

			if (this.result != null) {
				// Populate spinner
				ArrayAdapter<Spanned> adapter = new ArrayAdapter<Spanned>(
						Ivertinimai.this, android.R.layout.simple_spinner_item,
						spinnerMenesiai);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				getMonthSpinner().setAdapter(adapter);

				// Spinner selection change
				getMonthSpinner().setOnItemSelectedListener(
						new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								changeContent();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});

				getMonthSpinner().setSelection(selected_item);
				// Called directly so the panel matches the restored selection at once, without
				// waiting for the listener. If the listener also fires, it only repeats the same
				// visibility and adapter setup.
				changeContent();
			} else {
				// Failures are reported only while the activity is in the foreground.
				if (activity_state)
					eHelper.ShowError();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * One grid cell per voter of a single month. A null month is replaced by an empty one, so the
	 * count is 0.
	 */
	private class EvalGridAdapter extends BaseAdapter {

		UserEvalMonth data;

		EvalGridAdapter(UserEvalMonth month) {
			data = month == null ? new UserEvalMonth() : month;
		}

		@Override
		public int getCount() {
			return data.getBalsai().size();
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
		public View getView(int postion, View convertView, ViewGroup parent) {
			List<UserEval> balsai = data.getBalsai();
			View v = convertView;

			// A view without a tag has never been bound, so a fresh cell is inflated instead of
			// reusing it.
			if (convertView == null || convertView.getTag() == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.ivertinimai_item, parent, false);
			}

			ImageView iv = (ImageView) v.findViewById(R.id.eval_foto);
			// The placeholder is set first so a recycled cell never shows the previous voter's
			// photo while the new one loads.
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.emptyfoto));

			// Cancel the image task of the recycled view
			if (v.getTag() != null
					&& ((String) v.getTag()) != (balsai.get(postion)
							.getVoterID() + "")) {
				f_getter.cancelImageTask((String) v.getTag());
			}

			f_getter.addValues(iv, balsai.get(postion).getVoterID());

			iv.setLayoutParams(ImageHelper.setWrapLayout(getResources()
					.getDisplayMetrics().density));

			// Builds text like "<b>Ana</b> (25 + year_letter Kaunas)". The parenthesis, and the
			// location inside it, appear only when the age is positive. An empty location drops
			// the space and the name.
			String userInfo = "<b>" + balsai.get(postion).getVoterName()
					+ "</b>";

			if (balsai.get(postion).getVoterAge() > 0) {
				userInfo += " (";
				userInfo += balsai.get(postion).getVoterAge()
						+ getString(R.string.year_letter);
				userInfo += balsai.get(postion).getVoterLoc().equals("") ? ""
						: " " + balsai.get(postion).getVoterLoc();
				userInfo += ")";
			}

			((TextView) v.findViewById(R.id.eval_userinfo)).setText(Html
					.fromHtml(userInfo));
			((TextView) v.findViewById(R.id.eval_user_vote_tv))
					.setText(balsai.get(postion).getVoteString());
			((TextView) v.findViewById(R.id.eval_user_vote_tv))
					.setTextColor(balsai.get(postion).getVote() > 0 ? Color
							.parseColor("#00ff00") : Color
							.parseColor("#ff0000"));

			// The voter id string is read back by profile_click and by the recycle check above.
			v.setTag(balsai.get(postion).getVoterID() + "");
			v.setOnClickListener(profile_click);

			return v;
		}
	}

	private enum showState {
		SHOW_EMPTY, SHOW_BUY, SHOW_GRID
	}

	private Spinner getMonthSpinner() {
		return (Spinner) findViewById(R.id.eval_spinner);
	}

	/**
	 * Chooses the panel for the selected month. With any likes or dislikes, an available month
	 * shows the grid, and an unavailable one shows the buy panel. A month with no votes shows the
	 * empty message either way. For example, 0 likes and 2 dislikes on an unavailable month gives
	 * SHOW_BUY.
	 */
	private void changeContent() {
		int selected = getMonthSpinner().getSelectedItemPosition();
		
		selected_item = selected;

		if (menesiai.get(selected).isAvailable()) {
			if (menesiai.get(selected).getLikes() <= 0
					&& menesiai.get(selected).getDislikes() <= 0)
				changeVisibleItems(showState.SHOW_EMPTY);
			else {
				changeVisibleItems(showState.SHOW_GRID);
				contentGridView.setAdapter(new EvalGridAdapter(menesiai
						.get(selected)));
			}
		} else {
			if (menesiai.get(selected).getLikes() <= 0
					&& menesiai.get(selected).getDislikes() <= 0)
				changeVisibleItems(showState.SHOW_EMPTY);
			else
				changeVisibleItems(showState.SHOW_BUY);
		}
	}

	private void buyEvalResults() {
		final CustomDialogs buyDialog = new CustomDialogs(this);
		buyDialog.SetContentText(getString(R.string.buy_evaluations_alert)
				+ shared.getInt("kreditai", 0));
		buyDialog.SetupPositiveButton(getString(R.string.continue_btn),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						buyDialog.dismiss();
						List<NameValuePair> data = new ArrayList<NameValuePair>();
						data.add(new BasicNameValuePair("buy_year", (menesiai
								.get(selected_item).getYear()) + ""));
						data.add(new BasicNameValuePair("buy_month", (menesiai
								.get(selected_item).getMonthNumber()) + ""));
						QuickRequest qr = new QuickRequest(Ivertinimai.this,
								linkas, 2, data);
						qr.start(Ivertinimai.this);

						pd = new CustomDialogs(Ivertinimai.this);
						pd.SetProgresDialogText(getString(R.string.pleaseWait));
						pd.show();
					}
				});
		buyDialog.SetupNegativeButton(getString(R.string.cancel), null);
		buyDialog.show();
	}

	/**
	 * SHOW_GRID only changes visibility, so the caller sets the grid adapter after this call. The
	 * other two states clear the adapter so the hidden grid holds no cells from the previous
	 * month.
	 */
	private void changeVisibleItems(showState state) {
		switch (state) {
		case SHOW_EMPTY:
			noEvalWrap.setVisibility(View.VISIBLE);
			buyEvalWrap.setVisibility(View.GONE);
			contentGridView.setVisibility(View.GONE);
			contentGridView.setAdapter(null);
			break;
		case SHOW_BUY:
			noEvalWrap.setVisibility(View.GONE);
			buyEvalWrap.setVisibility(View.VISIBLE);
			contentGridView.setVisibility(View.GONE);

			// The buy button opens VipNaryste. Its listener is set again each time the buy panel
			// is shown.
			Button b = (Button) findViewById(R.id.eval_buy_btn);
			b.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent vip = new Intent(Ivertinimai.this,
							VipNaryste.class);
					startActivity(vip);
				}
			});

			contentGridView.setAdapter(null);
			break;
		case SHOW_GRID:
			noEvalWrap.setVisibility(View.GONE);
			buyEvalWrap.setVisibility(View.GONE);
			contentGridView.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * Applies the language code stored under "kalba", defaulting to "lt". It updates both the JVM
	 * default locale and the base context's resources. It runs before setContentView so the
	 * layout's strings use that language.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Opens AccActivity for the tapped cell, passing the cell's voter id tag as the "id" extra.
	 */
	OnClickListener profile_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent anketa = new Intent(Ivertinimai.this, AccActivity.class);
			anketa.putExtra("id", (String) v.getTag());
			startActivity(anketa);
		}
	};

	/**
	 * Called when a QuickRequest finishes. It closes the progress dialog and reloads, and
	 * `selected_item` brings the spinner back to the same month.
	 */
	@Override
	public void OnResult(QuickRequest req) {
		if (pd != null)
			pd.dismiss();
		new AsyncEvaluations().execute();
	}
	
	/**
	 * Without extras, getExtras returns null and the exception is swallowed, so `priminimas` stays
	 * false. When the flag is true, the activity first navigates up to its parent in the same
	 * task, then the default back handling still runs.
	 */
	@Override
	public void onBackPressed() {
		boolean priminimas = false;
		
		try{
			priminimas = getIntent().getExtras().getBoolean("priminimas");
		} catch (Exception ex){
			// Do nothing
		}
		
		if(priminimas)
			NavUtils.navigateUpFromSameTask(this);
		
		super.onBackPressed();
	}
}
