/*
 * Shows the saved search filters as expandable rows and lets each be edited, saved or deleted, or
 * a new one created. A background task downloads the filter list and the country list, then
 * publishes one row per filter. Each row's controls write into per-position lists, and the save,
 * delete and create actions send asynchronous QuickRequest posts whose results return through
 * OnResult. The activity lists vfiltrai, Mrinkinys, IndVardas and miestu_spinneriai share one
 * filter position index, so a row must be built before its cities arrive. Successful create, edit
 * or delete results rebuild the whole screen through reload.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.Entity.VartotojoFiltrasEnt;
import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ExpandableListItem;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives QuickRequest results via InterfaceOnResult and routes them by their action string in
 * OnResult.
 */
public class VartotojoFiltruRedagavimas extends Activity implements InterfaceOnResult {
	private ErrorHelper eHelper;
	/**
	 * Parsed filters in server order; the position in this list is the row index used by every
	 * other per-row list.
	 */
	private List<VartotojoFiltrasEnt> vfiltrai;
	/**
	 * Per row, city name to city id for the row's current country; null until SetupCities fills
	 * that row.
	 */
	private List<HashMap<String, Integer>> Mrinkinys;
	/**
	 * Per row, the reverse map, city id to name, used to restore a saved city selection.
	 */
	private List<HashMap<Integer, String>> IndVardas;
	/**
	 * City spinner of each row, so an asynchronous city response can find its spinner by position.
	 */
	private List<Spinner> miestu_spinneriai;
	private CustomDialogs progres;
	private AdMobHelper helper;
	private SharedPreferences shared;
	/**
	 * Gives the network check and the blocking GetUzklausa call used inside the background task.
	 */
	Requests uzklausa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// These preferences hold the "kalba" language code read by SetLoc and by the country and
		// city requests.
		shared = getSharedPreferences("TALLATIX", MODE_PRIVATE);
		uzklausa = new Requests(this);
		eHelper = new ErrorHelper(this);
		// Applied before setContentView so the inflated layout and later getString calls use the
		// chosen language.
		SetLoc();
		setContentView(R.layout.vartotojo_filtrai);

		progres = new CustomDialogs(this);
		progres.SetProgresDialogText(getString(R.string.pleaseWait));

		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();

		helper = new AdMobHelper(this,
				(LinearLayout) findViewById(R.id.filtrai_admob_line));
		// The ad is only requested when the network check passes.
		if (uzklausa.NetworkState()) {
			helper.LoadAd();
		}

		Button prideti = (Button) findViewById(R.id.vartotojo_filtrai_create_new);
		prideti.setText(getString(R.string.createFilter));
		prideti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				createNewFilter();
			}
		});

		// Starts the first download; rows appear as the task publishes progress.
		new VartotojoFiltrai().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStopped(this);
	}

	@Override
	protected void onPause() {
		helper.pauseAd();
		super.onPause();
	}

	@Override
	protected void onResume() {
		helper.resumeAd();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		helper.destroyAd();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change brings back the system locale, so the preferred language is
		// applied again.
		SetLoc();
	}

	/**
	 * Clears every row before the task runs again; the task recreates all shared lists, so old
	 * positions are not reused.
	 */
	public void reload() {
		((LinearLayout) findViewById(R.id.vartotojo_filtrai_content))
				.removeAllViews();
		new VartotojoFiltrai().execute();
	}

	/**
	 * Asks for a name in a dialog and posts an "add" request; the list is rebuilt when OnResult
	 * sees NEW_FILTER.
	 */
	public void createNewFilter() {
		final CustomDialogs filtroPavad = new CustomDialogs(this);
		filtroPavad.SetContentText(getString(R.string.filterNameStr));
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		filtroPavad.AddCustomView(inflater.inflate(
				R.layout.filtro_pavadinimas, null));
		// The inflated layout has its own save and cancel buttons; they are hidden because the
		// dialog's positive and negative buttons take their place.
		filtroPavad.findViewById(R.id.filter_name_save).setVisibility(
				View.GONE);
		filtroPavad.findViewById(R.id.filter_name_cancel).setVisibility(
				View.GONE);
		filtroPavad.SetupPositiveButton(getString(R.string.saveSett),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						EditText pav = (EditText) filtroPavad
								.findViewById(R.id.filtro_pavad_text);
						// An empty name only shows a toast and leaves the dialog open.
						if (pav.getText().length() > 0) {
							String linkas = "https://api.service.example/user_filters_c.php";
							List<NameValuePair> naujas = new ArrayList<NameValuePair>();
							naujas.add(new BasicNameValuePair("f", "add"));
							naujas.add(new BasicNameValuePair("n", pav
									.getText().toString()));
							QuickRequest qr = new QuickRequest(
									VartotojoFiltruRedagavimas.this, linkas,
									2, naujas);
							qr.setAction("NEW_FILTER");
							qr.start(VartotojoFiltruRedagavimas.this);
							// The shared progress dialog stays up until OnResult dismisses it.
							filtroPavad.dismiss();
							progres.show();
						} else
							((ApplicationClass) getApplication())
									.showAppErrorToast(getString(R.string.too_short_filter_name));
					}
				});
		filtroPavad.SetupNegativeButton(getString(R.string.cancel), null);
		filtroPavad.show();
	}

	/**
	 * Confirms first, then posts a "remove" request for the given filter id; OnResult reloads on
	 * DELETE.
	 */
	private void deleteFilter(final String fid) {
		final CustomDialogs del_filter = new CustomDialogs(this);
		del_filter.SetContentText(getString(R.string.filter_deletion));
		del_filter.SetupPositiveButton(getString(R.string.yes),
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String linkas = "https://api.service.example/user_filters_c.php?";
						List<NameValuePair> rem = new ArrayList<NameValuePair>();
						rem.add(new BasicNameValuePair("f", "remove"));
						rem.add(new BasicNameValuePair("fid", fid));
						QuickRequest qr = new QuickRequest(
								VartotojoFiltruRedagavimas.this, linkas,
								2, rem);
						qr.setAction("DELETE");
						qr.start(VartotojoFiltruRedagavimas.this);
						del_filter.dismiss();
						progres.show();
					}
				});

		del_filter.SetupNegativeButton(getString(R.string.no), null);
		del_filter.show();
	}

	/**
	 * Reads the language code, defaulting to "lt", and sets it both as the JVM default locale and
	 * on the base context resources.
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
	 * Builds the city adapter for one row from a location response and installs it on that row's
	 * spinner. Alphabetically sorted names follow two reserved entries, and the name and id maps
	 * for the row are stored. It also restores the row's saved city.
	 */
	private SpinnerAdapter SetupCities(JSONObject ats, int pozicija) {
		JSONObject miestai;
		miestai = ats.optJSONObject("list");

		JSONArray miestuIndeksai = miestai.names();
		List<String> indeksai = new ArrayList<String>();
		// Collects the city names (the values), not the keys, so the sort below orders by name.
		for (int i = 0; i < miestuIndeksai.length(); i++)
			indeksai.add(miestai.optString(miestuIndeksai.optString(i)));
		Collections.sort(indeksai);

		// selected cities go to the top of the sorted list
		if (miestai.has("10078")) {
			// Each insert at index 0 pushes the earlier ones down, so the last inserted key ends
			// up first.
			indeksai.add(0, miestai.optString("8021"));
			indeksai.add(0, miestai.optString("4018"));
			indeksai.add(0, miestai.optString("1001"));
			indeksai.add(0, miestai.optString("5024"));
			indeksai.add(0, miestai.optString("8010"));
			indeksai.add(0, miestai.optString("6044"));
			indeksai.add(0, miestai.optString("3039"));
			indeksai.add(0, miestai.optString("2072"));

			indeksai.add(0, miestai.optString("10078"));
		}

		ArrayAdapter<String> adapteris;
		adapteris = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapteris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Pairs each key's name with its numeric id, in the key order from names(), not in the
		// sorted display order.
		HashMap<String, Integer> miestasIndeksas = new HashMap<String, Integer>();
		HashMap<Integer, String> indeksasMiestas = new HashMap<Integer, String>();
		// Positions 0 and 1 are reserved, so real cities start at position 2; the city listener
		// relies on this layout.
		adapteris.add(getString(R.string.all));
		adapteris.add(getString(R.string.doesNotMatter));
		for (int i = 0; i < indeksai.size(); i++) {
			miestasIndeksas.put(miestai.optString(miestuIndeksai.optString(i)),
					miestuIndeksai.optInt(i));
			adapteris.add((indeksai.get(i)));
			indeksasMiestas.put(miestuIndeksai.optInt(i), miestai
					.optString(miestuIndeksai.optString(i)));
		}
		// Replaces the null placeholders that GetFilterView added, so this only works after that
		// row has been built.
		Mrinkinys.set(pozicija, miestasIndeksas);
		IndVardas.set(pozicija, indeksasMiestas);
		miestu_spinneriai.get(pozicija).setAdapter(adapteris);
		miestu_spinneriai.get(pozicija).setClickable(true);
		// A saved city id above zero is turned into its name, then into that name's adapter
		// position.
		if (vfiltrai.get(pozicija).getL2() > 0)
			miestu_spinneriai.get(pozicija).setSelection(
					adapteris.getPosition(IndVardas.get(pozicija).get(
							vfiltrai.get(pozicija).getL2())));
		return adapteris;
	}

	/**
	 * Every result first closes the shared progress dialog; a null response shows the generic
	 * error instead of being routed.
	 */
	@Override
	public void OnResult(QuickRequest req) {
		progres.dismiss();
		if (req.getAts() != null) {
			if (req.getAction().contains("SPINNER_")) {
				// The row index follows the underscore, e.g. "SPINNER_3" gives 3, which selects
				// the row whose city spinner is filled.
				int num = Integer.parseInt(req.getAction().split("_")[1]);
				SetupCities(req.getAts(), num);
			}
			if (req.getAction().equals("NEW_FILTER"))
				reload();
			if (req.getAction().equals("DELETE"))
				reload();
			if (req.getAction().equals("SAVE"))
				reload();
		} else {
			eHelper.ShowError();
		}
	}

	/**
	 * Downloads filters and countries off the UI thread and builds rows on it. The per-row lists
	 * here are grown by GetFilterView and updated by the row listeners.
	 */
	private class VartotojoFiltrai extends AsyncTask<Void, Integer, Void> {
		private CustomDialogs pd = new CustomDialogs(
				VartotojoFiltruRedagavimas.this);
		private JSONObject filtraiFull = null;
		/**
		 * Wraps the country id-to-name object as its single element; GetFilterView reads it back
		 * with optJSONObject(0).
		 */
		private JSONArray saliuVardai = new JSONArray();
		/**
		 * Holds one map at index 0: country name to id, with "all" as 0 and "does not matter" as
		 * -1.
		 */
		private List<HashMap<String, Integer>> rinkinys = new ArrayList<HashMap<String, Integer>>();
		private ArrayAdapter<String> saliu_adapteris;
		/**
		 * Per-row choices written by the spinner listeners and read by the save button; ages are
		 * real ages, 0 when unset.
		 */
		private List<Integer> ageMin = new ArrayList<Integer>();
		private List<Integer> ageMax = new ArrayList<Integer>();
		private List<Integer> selectedCountry = new ArrayList<Integer>();
		private List<Integer> selectedCity = new ArrayList<Integer>();

		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			// A fresh spinner list per run, so rows from an earlier load are not addressed by
			// position.
			miestu_spinneriai = new ArrayList<Spinner>();
			findViewById(R.id.vartotojo_filtrai_empty_tv).setVisibility(
					View.GONE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Blocking call, allowed here because doInBackground runs off the UI thread.
			String linkas = "https://api.service.example/user_filters.php?i=" + 1; 
			filtraiFull = uzklausa.GetUzklausa(linkas);
			vfiltrai = new ArrayList<VartotojoFiltrasEnt>();
			// Rows are only built when the response has a non-empty "l" array; otherwise vfiltrai
			// stays empty.
			if (filtraiFull != null && filtraiFull.optJSONArray("l").length() > 0) {
				ParseFiltersObj();
				Mrinkinys = new ArrayList<HashMap<String, Integer>>(
						vfiltrai.size());
				IndVardas = new ArrayList<HashMap<Integer, String>>(
						vfiltrai.size());
				saliu_adapteris = (ArrayAdapter<String>) SetuptCountries();
				// If the country list fails, filtraiFull is cleared so onPostExecute reports an
				// error instead of showing rows.
				if (saliu_adapteris == null)
					filtraiFull = null;
				else
					for (int i = 0; i < vfiltrai.size(); i++) {
						// Each index is handed to onProgressUpdate, which inflates that row on the
						// UI thread.
						publishProgress(i);
					}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			((LinearLayout) findViewById(R.id.vartotojo_filtrai_content))
					.addView(GetFilterView(values[0]));
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if (filtraiFull != null) {
				// A successful response with no filters shows the empty-list text hidden in
				// onPreExecute.
				if (vfiltrai.size() == 0)
					findViewById(R.id.vartotojo_filtrai_empty_tv)
							.setVisibility(View.VISIBLE);
			} else {
				eHelper.ShowError();
			}
			super.onPostExecute(result);
		}

		/**
		 * Copies each JSON filter into an entity, defaulting missing numeric fields to 0.
		 */
		private void ParseFiltersObj() {
			JSONArray filtru_masyvas = filtraiFull.optJSONArray("l");
			vfiltrai = new ArrayList<VartotojoFiltrasEnt>(
					filtru_masyvas.length());
			for (int i = 0; i < filtru_masyvas.length(); i++) {
				JSONObject _filtras = filtru_masyvas.optJSONObject(i);
				VartotojoFiltrasEnt _item = new VartotojoFiltrasEnt();
				_item.setF(_filtras.optInt("f", 0));
				_item.setFid(_filtras.optInt("fid"));
				_item.setS(_filtras.optInt("s", 0));
				// The text "null" is mapped to "0", so the not-set checks in GetFilterView compare
				// against "0".
				_item.setL1(_filtras.optString("l1").equals("null") ? "0"
						: _filtras.optString("l1", "0"));
				_item.setL2(_filtras.optInt("l2", 0));
				_item.setA1(_filtras.optInt("a1", 0));
				_item.setA2(_filtras.optInt("a2", 0));
				_item.setFname(_filtras.optString("fname"));
				_item.setO(_filtras.optInt("o", 0));
				_item.setM(_filtras.optInt("m", 0));
				vfiltrai.add(_item);
			}
		}

		/**
		 * Fetches the country list with l=0 and builds the shared country adapter plus the
		 * name-to-id map in rinkinys. It returns null when the response or its "list" is missing.
		 */
		private SpinnerAdapter SetuptCountries() {
			String l = "0";
			String lang = shared.getString("kalba", "lt");
			String linkas = "https://api.service.example/loco.php?l=" + l + "&lang="
					+ lang;
			JSONObject atsakymas = uzklausa.GetUzklausa(linkas);
			if (atsakymas == null || atsakymas.optJSONObject("list") == null)
				return null;
			JSONObject salys = atsakymas.optJSONObject("list");
			saliuVardai.put(salys);
			JSONArray saliuIndeksai = salys.names();

			List<Integer> indeksai = new ArrayList<Integer>();

			for (int i = 0; i < saliuIndeksai.length(); i++)
				indeksai.add(saliuIndeksai.optInt(i));
			// Ids are sorted numerically, so the main section is ordered by id, not by name.
			Collections.sort(indeksai);

			ArrayAdapter<String> adapteris = new ArrayAdapter<String>(
					VartotojoFiltruRedagavimas.this,
					android.R.layout.simple_spinner_item);
			adapteris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapteris.add(getString(R.string.all));
			adapteris.add(getString(R.string.doesNotMatter));
			// Seven fixed entries follow the two reserved ones; they appear again in the sorted
			// section, and getPosition returns the first occurrence.
			adapteris.add(salys.optString("102"));
			adapteris.add(salys.optString("54"));
			adapteris.add(salys.optString("82"));
			adapteris.add(salys.optString("188"));
			adapteris.add(salys.optString("65"));
			adapteris.add(salys.optString("131"));
			adapteris.add(salys.optString("165"));

			HashMap<String, Integer> salisIndeksas = new HashMap<String, Integer>();
			salisIndeksas.put(getString(R.string.all), 0);
			salisIndeksas.put(getString(R.string.doesNotMatter), -1);
			for (int i = 0; i < indeksai.size(); i++) {
				salisIndeksas.put(salys.optString("" + indeksai.get(i)),
						indeksai.get(i));
				adapteris.add(salys.optString("" + indeksai.get(i)));
			}
			rinkinys.add(salisIndeksas);
			return adapteris;
		}

		/**
		 * Requests the cities of one country asynchronously; the action carries the row index so
		 * OnResult can pass it to SetupCities.
		 */
		private void GetCities(int key, int pozicija) {
			String l = "" + key;
			String lang = shared.getString("kalba", "lt");
			String linkas = "https://api.service.example/loco.php?l=" + l + "&lang="
					+ lang;
			QuickRequest qr = new QuickRequest(VartotojoFiltruRedagavimas.this,
					linkas, 1);
			qr.setAction("SPINNER_" + pozicija);
			qr.start(VartotojoFiltruRedagavimas.this);
		}

		/**
		 * Position 0 is "-" (unset) and positions 1 to 86 hold ages 14 to 99, so an age is its
		 * position plus 13.
		 */
		private SpinnerAdapter AgeAdapter() {
			ArrayAdapter<String> age = new ArrayAdapter<String>(
					VartotojoFiltruRedagavimas.this,
					android.R.layout.simple_spinner_item);
			age.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			age.add("-");
			for (int i = 14; i < 100; i++)
				age.add("" + i);
			return age;
		}

		/**
		 * Inflates and wires one filter row. It adds this row's null placeholders, restores saved
		 * values into the controls, and attaches listeners that update the per-row lists. It also
		 * binds save and delete to this position.
		 */
		private ExpandableListItem GetFilterView(Integer index) {

			final ExpandableListItem exp = new ExpandableListItem(
					VartotojoFiltruRedagavimas.this);
			exp.SetOpenCloseDrawables(
					getResources().getDrawable(R.drawable.exp_arrow_up),
					getResources().getDrawable(R.drawable.exp_arrow_down));
			exp.SetTitleLineDrawable(getResources().getDrawable(
					R.drawable.list_item_click_no_separator));

			// Each call appends one slot per list, so rows must be built in index order for
			// position poz to exist.
			Mrinkinys.add(null);
			IndVardas.add(null);
			ageMin.add(null);
			ageMax.add(null);
			selectedCountry.add(null);
			selectedCity.add(null);
			final int poz = index;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View cell = inflater.inflate(R.layout.filtru_redagavimas_item, null);

			final EditText fPavad = (EditText) cell
					.findViewById(R.id.filter_edit_fname);
			fPavad.setText(vfiltrai.get(poz).getFname());

			String title = "";
			// When every field is zero, the title gets a red "not set" prefix before the filter
			// name.
			if (vfiltrai.get(poz).getA1() == 0 && vfiltrai.get(poz).getA2() == 0
					&& vfiltrai.get(poz).getF() == 0
					&& vfiltrai.get(poz).getL1().equals("0")
					&& vfiltrai.get(poz).getL2() == 0
					&& vfiltrai.get(poz).getM() == 0
					&& vfiltrai.get(poz).getO() == 0
					&& vfiltrai.get(poz).getS() == 0) {

				title = "<font color=#ff0000>"
						+ getString(R.string.filter_not_set) + "</font>";
			}
			exp.SetTitleText(Html.fromHtml(title + vfiltrai.get(poz).getFname()));

			final Spinner minAge = (Spinner) cell
					.findViewById(R.id.filter_edit_minage);
			final Spinner maxAge = (Spinner) cell
					.findViewById(R.id.filter_edit_maxage);
			minAge.setAdapter(AgeAdapter());
			maxAge.setAdapter(AgeAdapter());

			// A saved age of 25 selects position 12, which shows "25".
			if (vfiltrai.get(poz).getA1() != 0)
				minAge.setSelection(vfiltrai.get(poz).getA1() - 13);
			if (vfiltrai.get(poz).getA2() != 0)
				maxAge.setSelection(vfiltrai.get(poz).getA2() - 13);

			minAge.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// If a maximum is set and the new minimum position is above it, the maximum is
					// raised to match.
					if (maxAge.getSelectedItemPosition() > 0
							&& arg2 > maxAge.getSelectedItemPosition())
						maxAge.setSelection(arg2);
					if (arg2 > 0)
						ageMin.set(poz, arg2 + 13);
					else
						ageMin.set(poz, 0);
				}
			});
			maxAge.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// A maximum below the current minimum pulls the minimum down to it; "-" at
					// position 0 is left alone.
					if (arg2 > 0 && arg2 < minAge.getSelectedItemPosition())
						minAge.setSelection(arg2);
					if (arg2 > 0)
						ageMax.set(poz, arg2 + 13);
					else
						ageMax.set(poz, 0);
				}
			});

			final Spinner lytis = (Spinner) cell
					.findViewById(R.id.filter_edit_sex);
			ArrayAdapter<CharSequence> lytisAdapter = ArrayAdapter
					.createFromResource(VartotojoFiltruRedagavimas.this,
							R.array.regSexSpin,
							android.R.layout.simple_spinner_item);
			lytisAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			lytis.setAdapter(lytisAdapter);
			lytis.setSelection(vfiltrai.get(poz).getS());

			final Spinner countries = (Spinner) cell
					.findViewById(R.id.filter_edit_countries);
			final Spinner miestai = (Spinner) cell
					.findViewById(R.id.filter_edit_cities);

			ArrayAdapter<String> adapteris = new ArrayAdapter<String>(
					VartotojoFiltruRedagavimas.this,
					android.R.layout.simple_spinner_item);
			adapteris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapteris.add("");
			miestai.setAdapter(adapteris);
			miestai.setClickable(false);
			// Rows are built in index order, so inserting at poz appends and keeps the list
			// aligned with vfiltrai.
			miestu_spinneriai.add(poz, miestai);

			countries.setAdapter(saliu_adapteris);
			// The saved country id is turned into its name and then into an adapter position; a
			// name not found falls back to position 0.
			if (saliu_adapteris.getPosition(saliuVardai.optJSONObject(0)
					.optString( vfiltrai.get(poz).getL1() )) < 0)
				countries.setSelection(0);
			else
				countries.setSelection(saliu_adapteris.getPosition(saliuVardai
						.optJSONObject(0)
						.optString( vfiltrai.get(poz).getL1() )));

			countries.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The id is looked up by the displayed text, so the selected name must exist
					// as a key in rinkinys.get(0).
					TextView tv = (TextView) arg1;
					int key = rinkinys.get(0).get(tv.getText().toString());
					selectedCountry.set(poz, key);
					// Only real countries (position 2 and above) load cities; the two reserved
					// entries reset the city spinner to one blank item.
					if (arg2 > 1)
						GetCities(key, poz);
					else {
						ArrayAdapter<String> adapteris = new ArrayAdapter<String>(
								VartotojoFiltruRedagavimas.this,
								android.R.layout.simple_spinner_item);
						adapteris
								.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						adapteris.add("");
						miestai.setAdapter(adapteris);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			miestai.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					TextView tv = (TextView) arg1;
					// Position 0 stores 0 and position 1 stores -1, matching the country encoding;
					// other positions are looked up in this row's city map.
					if (arg2 > 1)
						selectedCity.set(poz, (Integer) Mrinkinys.get(poz).get(
								tv.getText().toString()));
					else if (arg2 == 0)
						selectedCity.set(poz, 0);
					else if (arg2 == 1)
						selectedCity.set(poz, -1);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			final Spinner rikiavimas = (Spinner) cell
					.findViewById(R.id.filter_edit_order);
			ArrayAdapter<CharSequence> rik = ArrayAdapter.createFromResource(
					VartotojoFiltruRedagavimas.this,
					R.array.rikiavimas_filtrai,
					android.R.layout.simple_spinner_item);
			rik.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			rikiavimas.setAdapter(rik);
			rikiavimas.setSelection(vfiltrai.get(poz).getO());

			final CheckBox foto = (CheckBox) cell
					.findViewById(R.id.filter_edit_only_foto);
			if (vfiltrai.get(poz).getF() > 0)
				foto.setChecked(true);

			final CheckBox mobilus = (CheckBox) cell
					.findViewById(R.id.filter_edit_mobile_users);
			if (vfiltrai.get(poz).getM() > 0)
				mobilus.setChecked(true);

			Button save = (Button) cell.findViewById(R.id.filter_edit_save);

			Button delete = (Button) cell.findViewById(R.id.filter_edit_delete);

			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saving is refused with a toast when every field is at its default, matching
					// the "not set" title rule.
					if (ageMin.get(poz) == 0 && ageMax.get(poz) == 0
							&& lytis.getSelectedItemPosition() == 0
							&& selectedCountry.get(poz) == 0
							&& selectedCity.get(poz) == 0 && !foto.isChecked()
							&& rikiavimas.getSelectedItemPosition() == 0
							&& !mobilus.isChecked()) {
						((ApplicationClass) getApplication())
								.showAppErrorToast(getString(R.string.must_set_filter));
					} else {
						// The edit request sends the row's filter id with the values gathered by
						// the listeners and controls; OnResult reloads on SAVE.
						List<NameValuePair> edit = new ArrayList<NameValuePair>();
						edit.add(new BasicNameValuePair("f", "edit"));
						edit.add(new BasicNameValuePair("n", fPavad.getText()
								.toString()));
						edit.add(new BasicNameValuePair("fid",
								"" + vfiltrai.get(poz).getFid()));
						edit.add(new BasicNameValuePair("a1", ageMin.get(poz)
								+ ""));
						edit.add(new BasicNameValuePair("a2", ageMax.get(poz)
								+ ""));
						edit.add(new BasicNameValuePair("s", lytis
								.getSelectedItemPosition() + ""));
						edit.add(new BasicNameValuePair("l1", selectedCountry
								.get(poz) + ""));
						edit.add(new BasicNameValuePair("l2", selectedCity
								.get(poz) + ""));
						edit.add(new BasicNameValuePair("ph", foto.isChecked() ? "1"
								: "0"));
						edit.add(new BasicNameValuePair("o", rikiavimas
								.getSelectedItemPosition() + ""));
						edit.add(new BasicNameValuePair("m", mobilus.isChecked() ? "1"
								: "0"));
						String linkas = "https://api.service.example/user_filters_c.php";
						QuickRequest qr = new QuickRequest(
								VartotojoFiltruRedagavimas.this, linkas,
								2, edit);
						qr.setAction("SAVE");
						qr.start(VartotojoFiltruRedagavimas.this);
						progres.show();
					}
				}
			});

			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id is sent as text through the confirmation dialog in deleteFilter.
					deleteFilter("" + vfiltrai.get(poz).getFid());
				}
			});

			exp.AddSomeContent(cell);
			return exp;
		}
	}
}
