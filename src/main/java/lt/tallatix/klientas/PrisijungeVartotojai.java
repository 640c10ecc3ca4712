/*
 * Shows a paged list of online users fetched from a remote endpoint, filtered by sex and age range
 * or by one of the user's saved filters. onCreate reads per-user preferences, loads the filter
 * values and starts PrisijungeVartotojaiAsync. That task builds its query from the fields s,
 * ageFrom, ageTo, ufiltras and puslapis, and on completion replaces users_list, paskutinisPsl and
 * online_tags before installing a fresh OnlineUserAdapter. The filter dialogs and paging controls
 * only change those fields and then start a new task, so the fields must be set before execute is
 * called. onStart requests the saved filter list, which arrives through OnResult into
 * userFiltersarray for the my_filters dialog.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;
import lt.tallatix.klientas.addittionals.QuickRequest;
import lt.tallatix.klientas.seeker.RangeSeekBar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements InterfaceOnResult so the QuickRequest started in onStart can deliver its answer to
 * OnResult.
 */
public class PrisijungeVartotojai extends Activity implements InterfaceOnResult {

	private ErrorHelper eHelper;
	private MiniFotoGetter f_getter;
	/**
	 * Saved filters from OnResult; until that answer arrives, the my_filters dialog shows only the
	 * "create filter" row.
	 */
	private JSONArray userFiltersarray = new JSONArray();

	private AdMobHelper helper;
	
	private boolean activity_state = false;
	private SharedPreferences shared;
	/**
	 * Preferences file whose name is built from the stored account id, so filter choices are kept
	 * separately per account; edit writes to this file.
	 */
	private SharedPreferences user_shared;
	private SharedPreferences.Editor edit;
	/**
	 * Index 0..2 in the same order as sexId in BendrasFiltrasDialog, sent as the sex query
	 * parameter.
	 */
	private int s; // lytis
	int ageFrom;
	int ageTo;
	private int filtras;
	/**
	 * Id of the chosen saved filter, 0 when the general filter is in use.
	 */
	private int ufiltras; // userFiltras
	private int puslapis; // kurio sarase puslapio reikia(1,2,3,4,5...)
	/**
	 * Last page number reported by the server; any value above 1 makes the adapter add a paging
	 * row.
	 */
	private int paskutinisPsl;
	private CustomDialogs my_filters_dialog;
	private Requests uzklausa;
	private ListView onlineUsersList;
	private JSONArray users_list = new JSONArray();
	/**
	 * Object keyed by user id; it stays null until the first successful response, and its lookup
	 * in getView sits inside a try block.
	 */
	private JSONObject online_tags = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
		uzklausa = new Requests(getApplicationContext());
		ufiltras = 0;
		puslapis = 1;
		paskutinisPsl = 1;

		f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		
		
		shared = getSharedPreferences("TALLATIX", 0);
		String sname = "TALLATIX_"+shared.getString("id", "");
		user_shared = getSharedPreferences(sname, 0);
		edit = user_shared.edit();
		
		// SetLoc runs before setContentView so the layout is inflated with the chosen language; it
		// needs shared, which is assigned just above.
		SetLoc();
		filtras = getFilterNumber();
		setContentView(R.layout.prisijunge_vartotojai);
		eHelper = new ErrorHelper(this);
		activity_state = true;
		LinearLayout admobLayout = new LinearLayout(this);
		admobLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		helper = new AdMobHelper(this, admobLayout);
		onlineUsersList = (ListView)findViewById(R.id.prisijunge_list_view);
		// The ad container is added as a list header before any adapter is set, which older
		// ListView versions require.
		onlineUsersList.addHeaderView(admobLayout);
		// An ad is loaded only when Requests reports a network connection.
		if(uzklausa.NetworkState()) helper.LoadAd();
		// setupFilterValues must run before the first task, because doInBackground reads s,
		// ageFrom and ageTo.
		setupFilterValues();
		new PrisijungeVartotojaiAsync().execute();
		SetupBottomLine();
	}
	
	/**
	 * An explicit range stored in agefilter_from and agefilter_to wins; only when both are 0 does
	 * the agefilter index choose one. For example, index 2 gives 18..25. An index outside 0..3
	 * leaves both at 0.
	 */
	private void setupFilterValues(){
		s = user_shared.getInt("sexfilter", 0);
		int age = user_shared.getInt("agefilter", 0);
		ageFrom = user_shared.getInt("agefilter_from", 0);
		ageTo = user_shared.getInt("agefilter_to", 0);
		if(ageFrom == 0 && ageTo == 0) switch(age){
		case 0: ageFrom = 14; ageTo = 80; break;
		case 1: ageFrom = 14; ageTo = 18; break;
		case 2: ageFrom = 18; ageTo = 25; break;
		case 3: ageFrom = 25; ageTo = 80; break;
		}
	}

	@Override
	protected void onStart() {
		// BENDRAS FILTRAS CLIKC LISTENERIS
		((Button) findViewById(R.id.prisijunge_nariai_filter_button))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BendrasFiltrasDialog();
					}
				});
		// Re-requested on every start, so returning from the filter editor refreshes
		// userFiltersarray.
		String linkas = "https://api.service.example/user_filters.php?i=1";
		QuickRequest req = new QuickRequest(this, linkas, 1);
		req.start(this);
		// ~~~~~~~~~~~~~~~~~~~~
		// MANO FILTRAI CLICK LISTENERIS
		((Button) findViewById(R.id.prisijunge_vartotojai_my_filters))
				.setOnClickListener(my_filters);
		// ~~~~~~~~~~~~~~~~~~~~
		super.onStart();
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStarted(this);
		activity_state = true;
		f_getter.setActivityActive(true);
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
	protected void onPause() {
		// Marks the activity inactive for f_getter and pauses the ad; onResume re-enables both.
		activity_state = false;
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The locale is reapplied because a configuration change would otherwise restore the
		// system language.
		SetLoc();
	}

	private void SetupBottomLine() {
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
	}

	/**
	 * Takes the language code from the "kalba" preference (default "lt"), makes it the JVM default
	 * locale and pushes it into the resources configuration.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, getResources()
				.getDisplayMetrics());
	}

	/**
	 * Shown when a saved filter with no settings is picked; "yes" opens the filter editor and "no"
	 * only closes the prompt.
	 */
	protected void RedirectToFilters() {
		final CustomDialogs redir = new CustomDialogs(this);
		redir.SetContentText(getString(R.string.unset_filter_used));
		redir.SetupPositiveButton(getString(R.string.yes),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						redir.dismiss();
						Intent naujasfiltras = new Intent(
								PrisijungeVartotojai.this,
								VartotojoFiltruRedagavimas.class);
						startActivity(naujasfiltras);
					}
				});
		redir.SetupNegativeButton(getString(R.string.no), null);
		redir.show();
	}

	@Override
	public void OnResult(QuickRequest req) {
		// A null answer keeps the previous list; otherwise the "l" array replaces it.
		if (req.getAts() != null) {
			userFiltersarray = req.getAts().optJSONArray("l");
		}
	}

	/***************************************************
	 * * 
	 * FILTRŲ DIALOGAI & CO - > * * ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~
	 * ~~~~~~~~~~~~~~~~~ * COMMON FILTER * * * 1. Dialogas su paprastu filtru
	 * (BendrasFiltrasDialog) [Seksas, amžius] * * 2. Dialogas su vartotojo sukurtais filtrais
	 * (my_filters) * * * ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~
	 * ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ ~ *
	 * 
	 ***************************************************/

	// 1. PAPRASTO FILTRO DIALOGAS
	private void BendrasFiltrasDialog() {
		// Reloads the stored values so the dialog opens with the last applied range. _s keeps the
		// sex value because the radio listener commits each change immediately, and Cancel has to
		// restore it.
		setupFilterValues();
		final int _s = user_shared.getInt("sexfilter",0);
		final CustomDialogs filtrasView = new CustomDialogs(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		filtrasView.AddCustomView(inflater.inflate(R.layout.filtru_dialogas,
				null));
		final RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<Integer>(this);
		// Uses the same 14..80 bounds as the default range in setupFilterValues.
		rangeSeekBar.setRangeValues(14, 80);
		rangeSeekBar.setSelectedMinValue(ageFrom);
		rangeSeekBar.setSelectedMaxValue(ageTo);
		rangeSeekBar.setMinValueString("14");
		rangeSeekBar.setMaxValueString("80");
		((ViewGroup)filtrasView
				.findViewById(R.id.filtru_dialogas_range_seeker_parent)).addView(rangeSeekBar);
		final int[] sexId = new int[] { R.id.list_dialog_all,
				R.id.list_dialog_woman, R.id.list_dialog_men };
		CompoundButton.OnCheckedChangeListener sexListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Keeps the three radios exclusive by hand: checking one unchecks the others and
				// stores its index. For example, checking list_dialog_men commits sexfilter 2.
				if (isChecked) {
					for (int i = 0; i < sexId.length; i++) {
						if (buttonView.getId() != sexId[i])
							((RadioButton) filtrasView.findViewById(sexId[i]))
									.setChecked(false);
						else
							edit.putInt("sexfilter", i).commit();
					}
				}
			}
		};
		// Listeners are attached before the initial check below, so that check also runs the
		// listener and re-commits the stored value.
		for (int i = 0; i < sexId.length; i++)
			((RadioButton) filtrasView.findViewById(sexId[i]))
					.setOnCheckedChangeListener(sexListener);
		((RadioButton) filtrasView.findViewById(sexId[user_shared.getInt(
				"sexfilter", 0)])).setChecked(true);
		filtrasView.findViewById(R.id.list_dialog_filter).setVisibility(
				View.GONE);
		filtrasView.SetupPositiveButton(getString(R.string.to_filter),
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Applying the general filter drops any saved filter and resets to page 1.
						// The range is committed first, so setupFilterValues reloads s, ageFrom
						// and ageTo before the task reads them.
						filtras = getFilterNumber();
						ufiltras = 0;
						puslapis = 1;
						edit.putInt("agefilter_from", rangeSeekBar.getSelectedMinValue());
						edit.putInt("agefilter_to", rangeSeekBar.getSelectedMaxValue());
						edit.commit();
						setupFilterValues();
						filtrasView.dismiss();
						new PrisijungeVartotojaiAsync().execute();
					}
				});
		filtrasView.SetupNegativeButton(getString(R.string.cancel), 
				new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// Restores the sex value that was stored when the dialog opened, undoing
						// radio changes committed during the dialog.
						edit.putInt("sexfilter",_s).commit();
						filtras = getFilterNumber();
						filtrasView.dismiss();						
					}
				});
		filtrasView.show();
	}

	/**
	 * Combines sexfilter (0..2) and agefilter (0..3) into a code from 0 to 8. For example, s=2 and
	 * a=1 gives 6. Any pair with s=0, or any pair not listed, gives 0.
	 */
	private int getFilterNumber() {
		int s = user_shared.getInt("sexfilter", 0);
		int a = user_shared.getInt("agefilter", 0);
		int result = 0;
		if (s == 1 && a == 0)
			result = 1;
		else if (s == 2 && a == 0)
			result = 2;
		else if (s == 1 && a == 1)
			result = 3;
		else if (s == 1 && a == 2)
			result = 4;
		else if (s == 1 && a == 3)
			result = 5;
		else if (s == 2 && a == 1)
			result = 6;
		else if (s == 2 && a == 2)
			result = 7;
		else if (s == 2 && a == 3)
			result = 8;
		return result;
	}
	// 2. FILTRŲ VALDYMO DIALOGAS
	private View.OnClickListener my_filters = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Row tags drive dialog_click: the first row has tag 0 (create a new filter), followed
			// by one row per saved filter.
			my_filters_dialog = new CustomDialogs(
					PrisijungeVartotojai.this);
			my_filters_dialog.SetListDialogMode(true);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View line = inflater.inflate(R.layout.custom_dialog_list_item,
					null);
			((TextView) line.findViewById(R.id.custom_list_item))
					.setText(getString(R.string.createFilter));
			line.setTag(0);
			line.setOnClickListener(dialog_click);
			my_filters_dialog.AddListItem(line);
			for (int i = 0; i < userFiltersarray.length(); i++) {
				line = inflater
						.inflate(R.layout.custom_dialog_list_item, null);
				((TextView) line.findViewById(R.id.custom_list_item))
						.setText(userFiltersarray.optJSONObject(i).optString(
								"fname"));
				JSONObject _tmp = userFiltersarray.optJSONObject(i);
				// filtras be jokiu nustatymu pazymimas raudonai
				if (_tmp.optInt("s", 0) == 0
						&& _tmp.optInt("s", 0) == 0
						&& (_tmp.optString("l1").equals("null") || _tmp
								.optString("l1").equals("0"))
						&& _tmp.optInt("l2", 0) == 0
						&& _tmp.optInt("a1", 0) == 0
						&& _tmp.optInt("a2", 0) == 0
						&& _tmp.optInt("o", 0) == 0
						&& _tmp.optInt("m", 0) == 0) {
					line.setTag(-69);
					((TextView) line.findViewById(R.id.custom_list_item))
							.setTextColor(Color.RED);
				} else
					line.setTag(userFiltersarray.optJSONObject(i).optInt(
							"fid", -1));
				line.setOnClickListener(dialog_click);
				my_filters_dialog.AddListItem(line);
			}
			my_filters_dialog.show();

		}
	};

	private View.OnClickListener dialog_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// intent naujo filtro kurimui
			my_filters_dialog.dismiss();
			// Dispatches on the row tag: 0 opens the editor, -69 shows RedirectToFilters, and any
			// other value is used as a saved filter id.
			if ((Integer) v.getTag() == 0) {
				Intent naujasfiltras = new Intent(PrisijungeVartotojai.this,
						VartotojoFiltruRedagavimas.class);
				startActivity(naujasfiltras);
			} else if ((Integer) v.getTag() == -69) {
				RedirectToFilters();
			} else {
				// A saved filter starts at page 1 and clears filtras; its id is sent as the uf
				// parameter.
				puslapis = 1;
				ufiltras = (Integer) v.getTag();
				filtras = 0;
				new PrisijungeVartotojaiAsync().execute();
			}
		}
	};

	// ASINCHRONINĖ VARTOTOJŲ UŽKROVIMO KLASĖ
	private class PrisijungeVartotojaiAsync extends
			AsyncTask<Void, View, Void> {
		/**
		 * Created per task instance; because an AsyncTask can execute only once, every reload
		 * constructs a new task and a new dialog.
		 */
		private CustomDialogs pd;
		private JSONObject prisijungeFull = null;

		public PrisijungeVartotojaiAsync() {
			pd = new CustomDialogs(PrisijungeVartotojai.this);
		}

		@Override
		protected void onPreExecute() {
			(findViewById(R.id.prisijunge_vartotojai_empty_list))
					.setVisibility(View.INVISIBLE);
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Built on the background thread from whatever field values exist when the task runs.
			String linkas = "https://api.service.example/online.php?p=" + puslapis + "&age_from=" +
					ageFrom + "&age_to=" + ageTo + "&sex=" + s + "&uf=" + ufiltras + "&np=30";
			prisijungeFull = uzklausa.GetUzklausa(linkas);
			return null;
		}

		@Override
		protected void onProgressUpdate(View... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// A null response shows an error and leaves the previous list and adapter in place.
			if (prisijungeFull != null) {
				users_list = prisijungeFull.optJSONArray("users_list");
				// If last_page is missing, the current page is kept; on page 1 this means no
				// paging row.
				paskutinisPsl = prisijungeFull.optInt("last_page", puslapis);
				// Uses users_info.online only when both levels are JSON objects, otherwise an
				// empty object, so no user is marked online.
				online_tags = prisijungeFull.has("users_info") && prisijungeFull.opt("users_info") instanceof JSONObject && 
						prisijungeFull.optJSONObject("users_info").has("online") && prisijungeFull.optJSONObject("users_info").opt("online") instanceof JSONObject? 
						prisijungeFull.optJSONObject("users_info").optJSONObject("online"):new JSONObject();
				// The female and male online counts are refreshed only when the result spans more
				// than one page.
				if(paskutinisPsl > 1){
					((TextView) findViewById(R.id.prisijunge_vartotojai_female_online)).setText(prisijungeFull.optJSONObject("online_stats").optString("female_online","0"));
					((TextView) findViewById(R.id.prisijunge_vartotojai_male_online)).setText(prisijungeFull.optJSONObject("online_stats").optString("male_online","0"));
				} 
				// An adapter is set even for an empty result so that old rows disappear, and the
				// empty label becomes visible.
				if (users_list.length() == 0) {
					onlineUsersList.setAdapter(new OnlineUserAdapter());
					(findViewById(R.id.prisijunge_vartotojai_empty_list))
							.setVisibility(View.VISIBLE);
				} else {
					SetupLisview();
					(findViewById(R.id.prisijunge_vartotojai_empty_list))
							.setVisibility(View.INVISIBLE);
				}
			} else eHelper.ShowError();
			super.onPostExecute(result);
		}
	}
	/**
	 * Each call installs a fresh adapter over the new users_list.
	 */
	private void SetupLisview(){
		onlineUsersList.setAdapter(new OnlineUserAdapter());
		onlineUsersList.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// When a row goes to the scrap heap, any bitmap in frame_foto is cleared so the
				// recycled row does not keep the previous image.
				if((ImageView) view
						.findViewById(R.id.frame_foto) != null && ((ImageView) view
						.findViewById(R.id.frame_foto)).getDrawable() instanceof BitmapDrawable)
				((ImageView) view
						.findViewById(R.id.frame_foto)).setImageDrawable(null);
			}
		});
	}

	// ON CLICK LISTENERIS SPECIALIAI VARTOTOJŲ ANKETAI PERSIŲST'
	private View.OnClickListener profile_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent ank = new Intent(PrisijungeVartotojai.this, AccActivity.class);
			// The row tag holds the user id string set at the end of getView.
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);

		}
	};
	private View.OnClickListener change_page_back = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back stops at page 1; forward stops at paskutinisPsl.
			if (puslapis > 1) {
				puslapis--;
				new PrisijungeVartotojaiAsync().execute();
			}

		}
	};
	private View.OnClickListener change_page_forward = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (puslapis < paskutinisPsl) {
				puslapis++;
				new PrisijungeVartotojaiAsync().execute();
			}

		}
	};

	private class OnlineUserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Adds one trailing paging row when there is more than one page. For example, 30 users
			// over 4 pages gives 31 rows, and position 30 is the paging row.
			return paskutinisPsl > 1 ? users_list.length() + 1 : 
				users_list.length();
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
			View v = null;
			// The paging row is always inflated fresh and never tagged, so the tag check below
			// never reuses it as a user row.
			if (paskutinisPsl > 1 && position == users_list.length()) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.page_change_line, parent, false);
				String _pages = getString(R.string.page) + puslapis
						+ getString(R.string.from) + paskutinisPsl;
				((TextView) v.findViewById(R.id.change_pages_paging))
						.setText(_pages);
				// The back arrow is hidden on the first page and the forward arrow on the last;
				// with one page neither row exists.
				v.findViewById(R.id.change_pages_nav_back).setVisibility(
						puslapis == 1 ? View.INVISIBLE : View.VISIBLE);
				v.findViewById(R.id.change_pages_nav_forward).setVisibility(
						puslapis == paskutinisPsl ? View.INVISIBLE
								: View.VISIBLE);
				v.findViewById(R.id.change_pages_line)
						.setVisibility(View.VISIBLE);
				((LinearLayout) v.findViewById(R.id.change_pages_nav_back))
						.setOnClickListener(change_page_back);
				((LinearLayout) v.findViewById(R.id.change_pages_nav_forward))
						.setOnClickListener(change_page_forward);
				((LinearLayout) v.findViewById(R.id.change_pages_dialog))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PuslapioDialogas();
							}
						});
			} else {
				//Issitraukia View jei nieks neubrauktas
				if (convertView == null || convertView.getTag() == null)
					v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.nauji_nariai_list_item, parent,
									false);
				else
					v = convertView;
				String _info = "";
				// VARDAS metai(miestas)
				_info += "<b>";
				// Builds HTML of the form "<b>vardas</b> (age + year_letter, loco)"; the ", loco"
				// part is added only when loco is non-empty, and Html.fromHtml renders the bold
				// name.
				_info += users_list.optJSONObject(position).optString("vardas") +"</b>" +" (" + users_list
						.optJSONObject(position).optString("age") + getString(R.string.year_letter);
				if (!users_list.optJSONObject(position).optString("loco")
						.equals(""))
					_info += ", "
							+ users_list.optJSONObject(position).optString(
									"loco");
				_info += ")";
				((TextView) v.findViewById(R.id.nauji_nariai_user_name))
						.setText(Html.fromHtml(_info));
				// FOTO
				ImageView cimg = (ImageView) v
						.findViewById(R.id.frame_foto);
				// The placeholder is set before the asynchronous load so a recycled row never
				// briefly shows the previous user's photo.
				cimg.setImageDrawable(getResources().getDrawable(
						R.drawable.emptyfoto));
				// When a reused row last showed a different user, the image task for that old id
				// is cancelled before a new one is queued.
				if(v.getTag() != null && !((String)v.getTag()).equals(users_list.optJSONObject(position).optString("id"))) f_getter.cancelImageTask((String)v.getTag());
				f_getter.addValues(cimg, users_list
						.optJSONObject(position).optInt("id"));
				cimg.setLayoutParams(ImageHelper
						.setWrapLayout(getResources().getDisplayMetrics().density));
				// The online marker is hidden by default and shown only when online_tags contains
				// this user's id; any exception leaves it hidden.
				try{
					v.findViewById(R.id.nauji_nariai_user_online_tag).setVisibility(View.GONE);
					if (online_tags.has(users_list.optJSONObject(position).optString("id")))
						v.findViewById(R.id.nauji_nariai_user_online_tag).setVisibility(View.VISIBLE);
				}catch(Exception e){}
				// PRIDĖJIMAS
				v.setTag(users_list.optJSONObject(position).optString("id"));
				v.setOnClickListener(profile_click);
			}
			return v;
		}
	}
	
	// PUSLAPIO PAKEITIMO DIALOGAS
	private void PuslapioDialogas() {
		// The SeekBar is 0-based: progress equals page - 1. For example, paskutinisPsl 5 and
		// puslapis 3 give max 4, progress 2 and label "3".
		final CustomDialogs puslapiai = new CustomDialogs(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		puslapiai
				.AddCustomView(inflater.inflate(R.layout.paginng_seek_dialog,null));
		((TextView) puslapiai.findViewById(R.id.paging_min_psl)).setText("1");
		((TextView) puslapiai.findViewById(R.id.paging_max_psl)).setText(paskutinisPsl + "");
		final SeekBar bar = (SeekBar) puslapiai.findViewById(R.id.paging_seek_bar);
		bar.setMax(paskutinisPsl - 1);
		bar.setProgress(puslapis - 1);
		((TextView) puslapiai.findViewById(R.id.paging_chosen_psl))
				.setText((bar.getProgress() + 1) + "");
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				((TextView) puslapiai.findViewById(R.id.paging_chosen_psl))
						.setText(progress + 1 + "");
			}

		});
		puslapiai.SetupPositiveButton(getString(R.string.ok),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						puslapiai.dismiss();
						// Reads the page from the label, which onProgressChanged keeps at progress
						// + 1, so the value stays within 1..paskutinisPsl.
						puslapis = Integer
								.parseInt(((TextView) puslapiai
										.findViewById(R.id.paging_chosen_psl))
										.getText().toString());
						new PrisijungeVartotojaiAsync().execute();
					}
				});
		puslapiai.SetupNegativeButton(getString(R.string.cancel), null);
		((Button) puslapiai.findViewById(R.id.paging_minus_page))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Stepping is clamped to 0..max; setProgress then fires onProgressChanged,
						// which updates the label.
						if (bar.getProgress() > 0)
							bar.setProgress(bar.getProgress() - 1);
					}
				});
		((Button) puslapiai.findViewById(R.id.paging_plus_page))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (bar.getProgress() < bar.getMax())
							bar.setProgress(bar.getProgress() + 1);
					}
				});
		puslapiai.show();
	}
}
