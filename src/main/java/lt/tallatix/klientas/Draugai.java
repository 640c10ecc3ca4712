/*
 * Shows a paged list of one user's friends, fetched as JSON, and lets the owner of the list remove
 * friends and accept or reject invites. onCreate reads the user id and list mode from the intent
 * extras. It sets `owner` by comparing that id with the stored one, then starts `DraugaiAsync`.
 * The task fetches one page in the background, and `onPostExecute` copies its page count and rows
 * into `lp` and `fList` and installs a fresh `FriendListAdapter`, which renders rows from those
 * fields. Tab buttons, pager controls and the page dialog change `option` or `puslapis` and start
 * a new task. Row actions send a `QuickRequest` whose answer arrives in `OnResult`, which reloads
 * the list.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.Html;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.HtmlTextLoader;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Klases pagrindinis langas
 * 
 * Atsakingas uz:
 * 1) Draugu - zmoniu sarasy
 * 2) Draugystes pakvietimai + neaktyvus
 * 3) Veiksena priklausomai iš kokio langai buvo iškviestas
 * 
 */
public class Draugai extends Activity implements InterfaceOnResult {
	//klases objektai
	private ListView friendsListView;
	/**
	 * Shows the generic error when a list fetch or a row action gets no response.
	 */
	private ErrorHelper eHelper;
	/**
	 * Ad banner in the bottom line; paused, resumed and destroyed together with the activity
	 * lifecycle.
	 */
	private AdMobHelper helper;
	/**
	 * Renders invite messages into row views; its active flag is switched on and off with the
	 * lifecycle.
	 */
	private HtmlTextLoader html_getter;
	/**
	 * Performs the blocking list GET and the network state check.
	 */
	private Requests uzklausa;
	/**
	 * Single progress dialog shown while a `QuickRequest` runs; `OnResult` dismisses it.
	 */
	private CustomDialogs progres;
	
	//techniniai kintamieji ir masyvai
	private String id, option;
	/**
	 * Preferences holding the logged-in user id, the language code and the invite notification id.
	 */
	private SharedPreferences shared;
	/**
	 * Total page count of the current list, updated only after a successful fetch; it sizes the
	 * pager row and the page seek bar.
	 */
	private int lp = 1; //visa puslapiu kieki
	/**
	 * Current page, 1-based; each tab button resets it to 1.
	 */
	private int puslapis = 1;
	boolean loaded = false;
	boolean owner = false;
	/**
	 * Last raw response; written on the background thread and read later in `getView` for the
	 * online markers.
	 */
	private JSONObject draugaiFull = null;
	/**
	 * Rows of the current page; replaced whole in `onPostExecute`, where it is always a non-null
	 * array.
	 */
	private JSONArray fList = new JSONArray();
	/**
	 * Thumbnail loader keyed by user id.
	 */
	private MiniFotoGetter f_getter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before `setContentView` below, because Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		uzklausa = new Requests(this);
		eHelper = new ErrorHelper(this);
		progres = new CustomDialogs(this);
		progres.SetProgresDialogText(getString(R.string.pleaseWait));
		// Opened before `SetLoc`, which reads the language code from it.
		shared = getSharedPreferences("TALLATIX", 0);
		// Applied before the layout is inflated, so the views pick up strings in the stored
		// language.
		SetLoc();
		
		//naudotojo identifikacinis kodas
		id = getIntent().getExtras().getString("id");
		//ar dabar žiūrimas savas draugu sarasas
		owner = getIntent().getExtras().getString("id").equals(shared.getString("id", ""));
		// Empty means the friend list; "&invites" and "&inactives" are appended raw to the query.
		// Any other value matches no branch in the task and ends as an empty list.
		option = (getIntent().getExtras().getString("option") != null) ? getIntent().getExtras().getString("option") : "";
		
		html_getter = new HtmlTextLoader(this);
		// Enables delivery into views from the start; `onStart`/`onResume` and `onPause` toggle
		// the flag later.
		html_getter.setActivityActive(true);
		
		//nuotrauku uzkrovejas
		f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		
		// The layout must be set before any `findViewById` call below.
		setContentView(R.layout.draugai);
		
		friendsListView = (ListView)findViewById(R.id.friends_listView);
		// Starts with an empty list: `fList` has no rows and `lp` is 1, so the count is 0 until
		// the first fetch ends.
		friendsListView.setAdapter(new FriendListAdapter());
		
		helper = new AdMobHelper(this, (LinearLayout)findViewById(R.id.draugai_admob_line));
		// The ad is only requested when a network is available.
		if(uzklausa.NetworkState()) {
			helper.LoadAd();
		}
		// Relies on `owner`, which is computed above.
		SetupButtons();
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		// First fetch, using page 1 and the mode taken from the intent.
		new DraugaiAsync().execute();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
		// Re-enables both loaders when the activity becomes visible again.
		f_getter.setActivityActive(true);
		html_getter.setActivityActive(true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	
	@Override
	protected void onPause() {
		helper.pauseAd();
		// Loaders are flagged inactive while paused; `onResume` sets them back.
		f_getter.setActivityActive(false);
		html_getter.setActivityActive(false);
		super.onPause();
	}	
	
	@Override
	protected void onResume() {
		helper.resumeAd();
		f_getter.setActivityActive(true);
		html_getter.setActivityActive(true);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The ad is released before the activity is torn down.
		helper.destroyAd();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the stored language after a configuration change, because the new
		// configuration carries the system locale.
		SetLoc();
	}
	
	private void SetLoc() {
		// Defaults to "lt" when no language is stored. The code sets both the JVM default locale
		// and the base context resources, so later `getString` calls use that language.
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	//mygtuku listeneriai
	private void SetupButtons() {
		//draugu sarasas
		if(owner) {
			// The three tab buttons are wired only for the list owner; for anyone else the whole
			// button row is hidden.
			Button draugaiBtn = (Button)findViewById(R.id.draugai_active_button);
			Button pakvietimaiBtn = (Button)findViewById(R.id.draugai_invites_button);
			Button neaktyvusBtn = (Button)findViewById(R.id.draugai_inactive_button);
			
			draugaiBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each tab sets the mode, returns to page 1 and refetches; the task's
					// `onPreExecute` then recolours the tabs through `ChangeButtons`.
					option = "";
					puslapis = 1;
					ClearTable();
					new DraugaiAsync().execute();
				}
			});
			//pakvietimu sarasas
			pakvietimaiBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					option = "&invites";
					puslapis = 1;
					ClearTable();
					// Opening invites also removes the pending invite notification.
					cancelInviteNotification();
					new DraugaiAsync().execute();
				}
			});
			//neaktyvus naudotojai
			neaktyvusBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					option = "&inactives";
					puslapis = 1;
					ClearTable();
					new DraugaiAsync().execute();
				}
			});
		}
		else { findViewById(R.id.draugai_button_line).setVisibility(View.GONE); }
	}	
	
	private void ClearTable() {
	}	
	
	//mygtuku spalvu nustatymai ivairiu sekciju metu
	private void ChangeButtons() {
		//aktyvaus draugu saraso atvejis
		if(option.equals("")) {
			((Button)findViewById(R.id.draugai_active_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_black_to_red));
			((Button)findViewById(R.id.draugai_active_button)).setTextColor(Color.WHITE);
			((Button)findViewById(R.id.draugai_invites_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_theme));
			((Button)findViewById(R.id.draugai_invites_button)).setTextColor(Color.BLACK);
			((Button)findViewById(R.id.draugai_inactive_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_theme));
			((Button)findViewById(R.id.draugai_inactive_button)).setTextColor(Color.BLACK);
		}
		//pakvietimu sarasas
		else if(option.equals("&invites")) {
			((Button)findViewById(R.id.draugai_active_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_theme));
			((Button)findViewById(R.id.draugai_active_button)).setTextColor(Color.BLACK);
			((Button)findViewById(R.id.draugai_invites_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_black_to_red));
			((Button)findViewById(R.id.draugai_invites_button)).setTextColor(Color.WHITE);
			((Button)findViewById(R.id.draugai_inactive_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_theme));
			((Button)findViewById(R.id.draugai_inactive_button)).setTextColor(Color.BLACK);
		}
		//neaktyvus naudotojai
		else if(option.equals("&inactives")) {
			((Button)findViewById(R.id.draugai_active_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_theme));
			((Button)findViewById(R.id.draugai_active_button)).setTextColor(Color.BLACK);
			((Button)findViewById(R.id.draugai_invites_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_theme));
			((Button)findViewById(R.id.draugai_invites_button)).setTextColor(Color.BLACK);
			((Button)findViewById(R.id.draugai_inactive_button)).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_black_to_red));
			((Button)findViewById(R.id.draugai_inactive_button)).setTextColor(Color.WHITE);
		}
	}	
	
	//puslapio pasirinkimo dialogas
	private void PuslapioDialogas() {
		// Builds a page picker whose seek bar is 0-based while the labels are 1-based.
		final CustomDialogs puslapiai = new CustomDialogs(this);
		LayoutInflater inf = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		puslapiai.AddCustomView(inf.inflate(R.layout.paginng_seek_dialog, null));
		
		((TextView)puslapiai.findViewById(R.id.paging_min_psl)).setText("1"); //seekbar pradinis puslapis - pirmas puslapis
		((TextView)puslapiai.findViewById(R.id.paging_max_psl)).setText(new StringBuilder().append(lp).toString()); //seekbar paskutinis puslapis - paskutinis puslapis
		final SeekBar bar = (SeekBar)puslapiai.findViewById(R.id.paging_seek_bar); //seek baras
		// Example: with lp=5 and puslapis=3, the max is 4, the progress is 2 and the chosen label
		// reads "3".
		bar.setMax(lp-1); //seek baro maksimuma - paskutinis puslapis
		bar.setProgress(puslapis-1);
		((TextView)puslapiai.findViewById(R.id.paging_chosen_psl)).setText(new StringBuilder().append(bar.getProgress()+1).toString()); //dabartinis pazymetas puslapis
		// Keeps the chosen label in step with the bar; the minus and plus buttons also go through
		// `setProgress`, so they update it too.
		bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				((TextView)puslapiai.findViewById(R.id.paging_chosen_psl)).setText(new StringBuilder().append(progress+1).toString());
			}
		});
		
		puslapiai.SetupPositiveButton(getString(R.string.ok), new OnClickListener() {
			@Override
			public void onClick(View v) {
				puslapiai.dismiss();
				// The page is read back from the label, which only ever holds `progress+1`, so it
				// lies between 1 and `lp`.
				puslapis = Integer.parseInt(((TextView)puslapiai.findViewById(R.id.paging_chosen_psl)).getText().toString());
				ClearTable();
				new DraugaiAsync().execute();
			}
		});
		puslapiai.SetupNegativeButton(getString(R.string.cancel), null);
		
		((Button)puslapiai.findViewById(R.id.paging_minus_page)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The lower bound keeps the progress at 0 or above, which is page 1.
				if(bar.getProgress() > 0) {
					bar.setProgress(bar.getProgress()-1);
				}
			}
		});
		
		((Button)puslapiai.findViewById(R.id.paging_plus_page)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The upper bound keeps the progress at `lp-1` or below, which is the last page.
				if(bar.getProgress() < bar.getMax()) {
					bar.setProgress(bar.getProgress()+1);
				}
			}
		});

		puslapiai.show();
	}
	
	//AsyncTask klases sarasu parsisiuntimas
	private class DraugaiAsync extends AsyncTask<Void, View, Void> {
		/**
		 * Each run owns its own progress dialog.
		 */
		private CustomDialogs pd = new CustomDialogs(Draugai.this);
		/**
		 * Starts from the current `lp`. If "data" is not an object, the `pages` lookup throws and
		 * is swallowed, so the old count stays; if "data" has no "pages" key, it becomes 1.
		 */
		private int pages = lp;
		private JSONArray list = null;
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request, highlighting the tab that matches
			// `option`.
			ChangeButtons(); //pasikeitimai ivairioms meniu opcijoms
			// Hides the empty-list message left from an earlier fetch.
			findViewById(R.id.draugai_empty_list).setVisibility(View.GONE);
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The query ends with the id, then "&p=" and the page, then the mode, e.g.
			// "&p=2&invites" for page 2 of invites.
			String linkas = "https://api.socialsite.example/anketa.php?w=draugai&id=" + id + "&p=" + puslapis + option;
			// Blocking call on the worker thread; a null result counts as failure.
			draugaiFull = uzklausa.GetUzklausa(linkas);
			if(draugaiFull != null) {
				try {
						pages = draugaiFull.optJSONObject("data").optInt("pages", 1); //puslapiu skaicius
				}
				catch(Exception e) {}
				//draugu sarasas
				if(option.equals("") && (draugaiFull.opt("data") instanceof JSONObject)) {
					list = draugaiFull.optJSONObject("data").optJSONArray("friends");
				}
				//pakvietimu sarasas
				if(option.equals("&invites") && (draugaiFull.opt("data") instanceof JSONObject)) {
					list = draugaiFull.optJSONObject("data").optJSONArray("invites");
				}
				//neaktyvus naudotojai
				if(option.equals("&inactives")) {
					JSONObject temp = draugaiFull.optJSONObject("data");
					// The inactives branch checks "data" for null instead.
					if(temp != null) { list = draugaiFull.optJSONObject("data").optJSONArray("inactives"); }
						else { list = new JSONArray(); }
				}
				//jeigu kaip nors irasas tuscias
				if(list == null) { list = new JSONArray(); }
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(View... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is closed whether or not the fetch succeeded.
			pd.dismiss();
			// On failure `lp` and `fList` keep the previous page's values and only the error is
			// shown.
			if(draugaiFull != null) {
				lp = pages;
				fList = list;
				// A new adapter replaces the old one, so the list is redrawn from the fresh
				// `fList` and `lp`.
				friendsListView.setAdapter(new FriendListAdapter());
				
				// An empty page shows a message chosen by the current mode.
				if(fList.length() == 0) { //sarasas tuscias, parodoma skelbiama zinute
					findViewById(R.id.draugai_empty_list).setVisibility(View.VISIBLE);
					if(option.equals("")) {
						((TextView)findViewById(R.id.draugai_empty_list)).setText(getString(R.string.noFriends));
					}
					else if(option.equals("&invites")) {
						((TextView)findViewById(R.id.draugai_empty_list)).setText(getString(R.string.noInvites));
					}
					else if(option.equals("&inactives")) {
						((TextView)findViewById(R.id.draugai_empty_list)).setText(getString(R.string.noInactives));
					}
				}
			} else { eHelper.ShowError(); }	
			super.onPostExecute(result);
		}
	}
	

	//Draugu sarasu langas - atvaizdavimas ir palaikymas
	//alternatyvios veiksenos nustatomos priklausomai iš kokio lango atidarytas puslapis
	private class FriendListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Example: 10 rows with lp=3 give 11 positions, and position 10 is the pager row.
			return (lp>1) ? fList.length()+1 : fList.length();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			// The pager row sits at the index just past the last item.
			if(lp>1 && position == fList.length()) {
				//puslapiavimo juosta
				v = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_change_line, parent, false);
				// Text is built as the page string, the current page, the "from" string and the
				// total.
				String _pages = getString(R.string.page)+puslapis+getString(R.string.from)+lp;
				((TextView)v.findViewById(R.id.change_pages_paging)).setText(_pages);
				// Back is hidden on the first page and forward on the last, while their click
				// checks below still guard the bounds.
				v.findViewById(R.id.change_pages_nav_back).setVisibility((puslapis == 1) ? View.INVISIBLE : View.VISIBLE);
				v.findViewById(R.id.change_pages_nav_forward).setVisibility((puslapis == lp) ? View.INVISIBLE : View.VISIBLE);

				//puslapiavimo juostos suaktyvinimas
				v.findViewById(R.id.change_pages_line).setVisibility(View.VISIBLE);
				((LinearLayout)v.findViewById(R.id.change_pages_nav_back)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Pages never go below 1.
						if(puslapis>1) {
							puslapis--;
							ClearTable();
							new DraugaiAsync().execute();
						}
					}
				});
				((LinearLayout)v.findViewById(R.id.change_pages_nav_forward)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pages never go past `lp`.
						if(puslapis<lp) {
							puslapis++;
							ClearTable();
							new DraugaiAsync().execute();
						}
					}
				});
				((LinearLayout)v.findViewById(R.id.change_pages_dialog)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the page text opens the seek-bar picker.
						PuslapioDialogas();
					}
				});
			}
			else {
				//esamu narsanciu saraso elementu perdavimas be pakartotinio sugeneravimo
				if(convertView != null && convertView.getTag() != null) { v = convertView; }
				else { v = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.draugai_item, parent, false); }
				//standartinis vardas, amzius (jei yra), miestas (jei yra)
				String _info = "";
				//aktyvus draugu sarasas
				if(option.equals("")) {
					// Example: vardas "Jonas", amzius "25", loco "Vilnius" gives bold Jonas
					// followed by "(25", the year letter, ", Vilnius)". The city is shown only
					// when an age is present.
					_info = "<b>"+fList.optJSONObject(position).optString("vardas")+"</b>";
					if(fList.optJSONObject(position).has("amzius")) {
						_info += " (";
						_info += fList.optJSONObject(position).optString("amzius");
						_info += getString(R.string.year_letter);
						if(!fList.optJSONObject(position).optString("loco").equals("")) {
							_info += ", ";
							_info += fList.optJSONObject(position).optString("loco");
						}
						_info += ")";
					}
				}
				//jei dabartinis sarasas gaunamas spustelejus pakvietimu mygtuka
				if(option.equals("&invites")) {
					//kadangi gaunamas visas vardas su amziumi ir miestu, reikalinga ji isparsinti
					String[] _tmp = fList.optJSONObject(position).optString("vardas").split(", ");
					_info = "<b>"+_tmp[0]+"</b>";
					if(_tmp.length>1) {
						_info += " (";
						_info += _tmp[1];
						_info += getString(R.string.year_letter);
						if(fList.optJSONObject(position).has("loco")) {
							_info += ", ";
							_info += fList.optJSONObject(position).optString("loco");
						}
						_info += ")";
					}
				}
				//jei dabartinis sarasas gaunamas spustelejus neaktyvus naudotojai mygtuka
				if(option.equals("&inactives")) {
					// Inactive users show the bold name only.
					_info = "<b>"+fList.optJSONObject(position).optString("vardas")+"</b>";
				}
				//vardas
				((TextView)v.findViewById(R.id.draugai_vardas)).setText(Html.fromHtml(_info));
				//is kitos savieju anketu draugauju saraso negalima redaguoti ir trinti, reikia pakeliu
				if(owner) {
					//tik savas aktyvu ir neaktyvu narsanciu sarasas leidzia atliekamu veiksmu trinima
					if(option.equals("") || option.equals("&inactives")) {
						((Button)v.findViewById(R.id.draugai_action_btn)).setText(getString(R.string.delete));
						((Button)v.findViewById(R.id.draugai_action_btn)).setTag(R.id.user_id, fList.optJSONObject(position).optString("id"));
						((Button)v.findViewById(R.id.draugai_action_btn)).setOnClickListener(delete_friend);
					}
					//tik savas pakvietimu sarasas leidzia veiksmus - atmesti arba priimti
					if(option.equals("&invites")) {
						//atmesti
						((Button)v.findViewById(R.id.draugai_action_btn)).setText(getString(R.string.reject));
						((Button)v.findViewById(R.id.draugai_action_btn)).setTag(R.id.comment_action, "reject");
						((Button)v.findViewById(R.id.draugai_action_btn)).setTag(R.id.user_id, fList.optJSONObject(position).optString("id"));
						((Button)v.findViewById(R.id.draugai_action_btn)).setOnClickListener(accept_reject_invite);
						//priimti
						((Button)v.findViewById(R.id.draugai_reject_btn)).setTag(R.id.comment_action, "accept");
						((Button)v.findViewById(R.id.draugai_reject_btn)).setTag(R.id.user_id, fList.optJSONObject(position).optString("id"));
						((Button)v.findViewById(R.id.draugai_reject_btn)).setOnClickListener(accept_reject_invite);						
						//mygtukai matomi + pakvietimo zinute (jei yra)
						v.findViewById(R.id.draugai_reject_btn).setVisibility(View.VISIBLE);
						//jeigu pakvietimas turi zinute, ji reikia atvaizduoti
						if(!fList.optJSONObject(position).optString("msg").equals("")) {
							// The message is shown with a bold label, prefixed by an XML encoding
							// header, and handed to the HTML loader keyed by the user id.
							String _inv = "<b>"+getString(R.string.message)+": </b>"+fList.optJSONObject(position).optString("msg");
							//htmlo iskodavimas
							String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
							//uzkraunamas html teksto objektas
							html_getter.addHtmlTextView(fList.optJSONObject(position).optString("id"), ((TextView)v.findViewById(R.id.draugai_invite_msg)), new StringBuilder().append(header).append(_inv).toString());
						}
					}
				} else { v.findViewById(R.id.draugai_action_btn).setVisibility(View.INVISIBLE); }
				
				//nuotraukos-kvadraciuko uzdejimas
				ImageView cimg = (ImageView)v.findViewById(R.id.frame_foto); //nuotrauka
				// A reused row that belonged to another user cancels that user's pending thumbnail
				// and shows the placeholder, so a late image cannot land on the wrong row.
				if(v.getTag() != null && !((String)v.getTag()).equals(fList.optJSONObject(position).optString("id"))) {
					f_getter.cancelImageTask((String)v.getTag());
					cimg.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));
				}
				// The thumbnail is requested by numeric id, while the row tags use the id as a
				// string.
				f_getter.addValues(cimg, fList.optJSONObject(position).optInt("id")); //kvadraciukas kaip ir foto uzkroviklio klases atstovas
				cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
				
				// Inactive rows get neither the online marker nor a click action.
				if(!option.equals("&inactives")) {
					try {
						// The online set is keyed by user id. If any part of the path is missing,
						// the exception is swallowed and the marker keeps whatever visibility the
						// view already had.
						if(draugaiFull.optJSONObject("data").optJSONObject("users_info").optJSONObject("online").has(fList.optJSONObject(position).optString("id"))) { v.findViewById(R.id.draugai_user_online_tag).setVisibility(View.VISIBLE); }
						else { v.findViewById(R.id.draugai_user_online_tag).setVisibility(View.GONE); }
					}
					catch(Exception e) {}
					// The tag ties the row to a user id; `profile_click` and the recycling check
					// above both read it.
					v.setTag(fList.optJSONObject(position).optString("id")); //pazymimas lenteles irasas savo narsanciojo id verte
					v.setOnClickListener(profile_click);
				}
				else { v.setClickable(false); }
			}
			return v;
		}
	}
	
	//narsanti nukreipti i savo anketos langa
	private OnClickListener profile_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent ank = new Intent(Draugai.this, AccActivity.class);
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};
	
	//draugo trynimas is sarasu
	private OnClickListener delete_friend = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final List<NameValuePair> remove = new ArrayList<NameValuePair>();
			remove.add(new BasicNameValuePair("w", "draugai"));
			remove.add(new BasicNameValuePair("f", "remove"));
			remove.add(new BasicNameValuePair("id", (String)v.getTag(R.id.user_id)));
			
			final CustomDialogs del_confirm = new CustomDialogs(Draugai.this);
			del_confirm.SetContentText(getString(R.string.friendRemove));
			del_confirm.SetupPositiveButton(getString(R.string.yes), new OnClickListener() {
				@Override
				public void onClick(View v) {
					del_confirm.dismiss();
					QuickRequest qr = new QuickRequest(Draugai.this, "https://api.socialsite.example/anketa_c.php", 2, remove);
					qr.setAction("DELETE"); qr.start(Draugai.this);
					// `OnResult` closes this dialog when the request ends.
					progres.show();
				}
			});
			del_confirm.SetupNegativeButton(getString(R.string.no), null);
			del_confirm.show();
		}
	};
	
	//priimti arba atmesti pakvietima
	private OnClickListener accept_reject_invite = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final List<NameValuePair> accept = new ArrayList<NameValuePair>();
			accept.add(new BasicNameValuePair("w", "draugai"));
			accept.add(new BasicNameValuePair("id", (String)v.getTag(R.id.user_id)));
			accept.add(new BasicNameValuePair("f", (String)v.getTag(R.id.comment_action)));
			
			final CustomDialogs accept_confirm = new CustomDialogs(Draugai.this);
			if(((String)v.getTag(R.id.comment_action)).equals("accept")) {
				accept_confirm.SetContentText(getString(R.string.accept_friend_invite));
			} else { accept_confirm.SetContentText(getString(R.string.reject_friend_invite)); }
			accept_confirm.SetupPositiveButton(getString(R.string.yes), new OnClickListener() {
				@Override
				public void onClick(View v) {
					accept_confirm.dismiss();
					QuickRequest qr = new QuickRequest(Draugai.this, "https://api.socialsite.example/anketa_c.php", 2, accept);
					// Both accept and reject are labelled "ACCEPT"; `OnResult` reloads the list
					// either way.
					qr.setAction("ACCEPT"); qr.start(Draugai.this);
					progres.show();
				}
			});
			accept_confirm.SetupNegativeButton(getString(R.string.no), null);
			accept_confirm.show();
		}
	};
	
	//pakvietimu pranesimo panaikinimas su visais propagavimais
	private void cancelInviteNotification() {
		// A stored id above 0 marks a shown invite notification; after cancelling it the id is
		// reset to 0, so the next call does nothing.
		int _nId = shared.getInt("notif_friend_invite", 0);
		if(_nId>0) {
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			nm.cancel(_nId);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("notif_friend_invite", 0);
			editor.commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		boolean priminimas = false;
		// Missing extras leave the flag false. When the flag is set, the activity navigates up to
		// its parent before the normal back handling.
		try { priminimas = getIntent().getExtras().getBoolean("priminimas"); } catch(Exception e) {}
		if(priminimas) NavUtils.navigateUpFromSameTask(this);
		super.onBackPressed();
	}

	@Override
	public void OnResult(QuickRequest req) {
		progres.dismiss();
		if(req.getAts() != null) {
			if(req.getAction().equals("DELETE")) { new DraugaiAsync().execute(); }
			if(req.getAction().equals("ACCEPT")) { new DraugaiAsync().execute(); }
		} else { eHelper.ShowError(); }
	}
	
}
