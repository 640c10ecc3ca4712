/*
 * Detailed member-search screen that collects profile filters from spinners, check boxes and text
 * fields and turns them into one GET query passed to DetaliosPaieskosRezultatai. SetupForm wires
 * every widget to a listener that writes a numeric search code into a field, and SendSearch reads
 * those fields when the search button is pressed. Country and city lists come from the server
 * through AsyncData: onCreate starts a country load, and each country pick starts a city load for
 * that country. The asyncFunc field tells each AsyncData run which of the two loads to do.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the search state in plain int fields that the widget listeners overwrite; each
 * field keeps its last value until a listener changes it, and SendSearch only reads them.
 */
public class DetaliPaieska extends Activity {
	//Bendra masyvas
	private ArrayAdapter<String> saliuSarasas = null;
	//Objektai
	private Requests uzklausa;
	/**
	 * Shows the generic error when a country or city load returns no usable list (see
	 * AsyncData.onPostExecute).
	 */
	private ErrorHelper eHelper;
	/**
	 * Private "TALLATIX" preferences; only the "kalba" key is read here, giving the UI language
	 * and the lang parameter of the location requests.
	 */
	private SharedPreferences shared;
	//Kintamieji
	private int asyncFunc = 0;
	/**
	 * Sex spinner position, sent as in_sex and used as the row index for the status resources and
	 * codes in setupStatusSpinner, so it must stay within 0..2.
	 */
	private int selected_sex = 0;
	/**
	 * Display text of the selected country; it is the lookup key into salisIndeksas, so it only
	 * resolves to an id when it matches an entry built by CountryMaker.
	 */
	private String cKey = "";
	/**
	 * Maps from the display name shown in a spinner to the server id. "All" maps to 0 and "not
	 * set" to -1; when two places share a name, the later put overwrites the earlier id.
	 */
	private HashMap<String, Integer> miestasIndeksas,salisIndeksas;
	//Paieskai naudojami kintamieji
	private EditText name,nickName;
	/**
	 * statusas gets a new adapter whenever the sex changes; cityList is refilled after each city
	 * load; countryList holds saliuSarasas once the country load completes.
	 */
	private Spinner statusas,cityList,countryList,ageMin,ageMax;
	//Papildomi
	private int minAge,maxAge,minHeight,maxHeight,looking,sorting,active,loc1,loc2,horoscope,foto;
	/**
	 * City adapter built off the UI thread in CityMaker and attached to cityList in onPostExecute.
	 */
	private ArrayAdapter<String> miestuSarasas;
	//Isvaizdos paieska
	private int in_status = 0;
	private int in_norai = 0;
	private int in_mokslas = 0;
	private int in_vaikai = 0;
	private int in_rukymas = 0;
	private int in_now = 0;
	private int in_kalba = 0;
	private int in_alk = 0;
	private int in_sud = 0;
	private int in_s1 = 0;
	private int in_s2 = 0;
	private int in_pls = 0;
	private int in_akys = 0;
	private int in_plt = 0;
    
	/**
	 * Ad banner helper; its pause, resume and destroy calls follow the activity lifecycle.
	 */
	private AdMobHelper helper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, which happens further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Preferences are read before SetLoc, which needs the "kalba" value.
		shared = getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		uzklausa = new Requests(this);
		//Kalbos pakeitimas
		SetLoc();
		//Klaidu objektas
		eHelper = new ErrorHelper(this);
		setContentView(R.layout.detalios_paieskos_forma);
		helper = new AdMobHelper(this, (LinearLayout)findViewById(R.id.detali_paieska_admob_line));
		// The ad is only requested when Requests reports a network connection; the form is built
		// either way.
		if(uzklausa.NetworkState()) {
			helper.LoadAd();
		}
		// Set up after setContentView because the bar looks up its views in the inflated layout.
		BottomActionBar bar = new BottomActionBar(DetaliPaieska.this);
		bar.SetupBottomBar();
		//Paieskos formos logika
		SetupForm();
		//Salys
		SetCountries();
		//Saliu sarasas kraunamas asinchroniskai
		new AsyncData().execute();
	}
	//Analytics
    @Override
	protected void onStart() {
		// Reports the screen start to the application-wide analytics helper reached through
		// ApplicationClass.
		super.onStart();
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
	/**
	 * Counterpart of onStart: reports the screen as stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	@Override
	protected void onPause() {
		// The ad is paused before super.onPause and resumed before super.onResume.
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
		// Reapplies the saved language, because a configuration change would otherwise bring back
		// the system locale for later resource lookups.
		SetLoc();
	}
    
	//Viso paieskos formos logika
	private void SetupForm() {
		//Vardas
    	name = (EditText)findViewById(R.id.dp_name);
		//Segtis
    	nickName = (EditText)findViewById(R.id.dp_nickname);
		//Lytis
		final Spinner lytis = (Spinner)findViewById(R.id.dp_sex_spinner);	
		// Changing the sex rebuilds the status spinner, because status options and their codes
		// differ per sex row.
		lytis.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selected_sex = position;
				setupStatusSpinner();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//Amzius
		ageMin = (Spinner)findViewById(R.id.dp_age_min);
		// Both age spinners show "-" at position 0 and ages 14..80 at positions 1..67. minAge and
		// maxAge store positions, not ages; SetAge1/SetAge2 convert them.
		ageMax = (Spinner)findViewById(R.id.dp_age_max);
		ageMin.setAdapter(AgeAdapter());
		ageMax.setAdapter(AgeAdapter());
		minAge = 0;
		maxAge = 0;
		// Keeps min ≤ max: picking a min above the current max moves the max spinner up to the
		// same position, and picking "-" clears both. Example: max at position 10, min picked at
		// 15 → both become 15. The two inner branches do the same thing.
		ageMin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position>maxAge || position==0) {
					//Abu nustatom vienodai
					if (position!=0) {
						minAge=position; maxAge=position; ageMax.setSelection(position);	
					} else {
						//Nenustatyta abiem
						minAge=position; maxAge=position; ageMax.setSelection(position);
					}
				} else {
					minAge=position;
				}
				return;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ageMax.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Mirror of the min rule: a max below the current min pulls the min down to the
				// same position, and "-" clears both. The setSelection call fires the other
				// spinner's listener, which then finds the positions equal and only stores them.
				if (position < minAge || position==0) {
					//Abu nustatom vienodai
					if (position!=0) {
						minAge=position; maxAge=position; ageMin.setSelection(position);
					} else {
						//Nenustatyta abiem
						minAge=position; maxAge=position; ageMin.setSelection(position);
					}
				} else {
					maxAge=position;
				}
				return;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//Salis
    	countryList = (Spinner)findViewById(R.id.dp_country);
		//Miestas
		cityList = (Spinner)findViewById(R.id.dp_city);
		// The adapter is whatever saliuSarasas holds at this point, which is null until the first
		// AsyncData run replaces it in onPostExecute.
		countryList.setAdapter(SetCountries());
		// Each country pick, including the one the spinner reports after its adapter is set,
		// stores the shown text in cKey and starts a city load for it.
		countryList.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The country name is read from the selected row's TextView, so the key depends on
				// the text the adapter shows.
				TextView tv = (TextView)view;
				cKey = tv.getText().toString();
				//Miestu sarasas kraunamas asinchroniskai
				asyncFunc=1;
				new AsyncData().execute();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		cityList.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView)view;
				String mKey = tv.getText().toString();
				// Position 0 ("all") sends 0. Position 1 ("not set") resolves through
				// miestasIndeksas to -1. Any later position resolves to the city id stored under
				// its name.
				if (position>0) {
					//Inputinam reiksmes
					loc2 = miestasIndeksas.get(mKey);	
				} else {
					loc2 = 0;
				}
				return;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//Ugis
		final Spinner ugisMin = (Spinner)findViewById(R.id.dp_ugis_min);
		final Spinner ugisMax = (Spinner)findViewById(R.id.dp_ugis_max);
		// Height spinners show "-" at 0, then 100..240 cm in 5 cm steps at positions 1..29.
		ugisMin.setAdapter(HeightAdapter());
		minHeight = 0;
		ugisMin.setSelection(0);
		// Unlike the age pair, this rule reads the max spinner's current position instead of a
		// stored field.
		ugisMin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// When min exceeds max or is cleared: a nonzero min with no max moves max to the
				// last entry (240 cm), a nonzero min with a set max moves max to the same
				// position, and "-" clears max too.
				if (position>ugisMax.getSelectedItemPosition() || position==0) {
					if (position!=0) {
						//Jei virsutine riba nenustatyta, imam didziausia
						if (ugisMax.getSelectedItemPosition()==0) {
							ugisMax.setSelection(ugisMax.getCount()-1);
						} else {
							ugisMax.setSelection(position);	
						}
					} else {
						ugisMax.setSelection(position);
					}
				}
				//Jei nustatyta riba, verciam i reikstmes
				if (position>0) {
					// Position p is sent as 95 + 5p, e.g. position 3 gives 110; position 0 ("-")
					// sends 0, meaning no lower bound.
					minHeight = 95+(5*position);
				} else {
					minHeight = 0;
				}
				return;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		ugisMax.setAdapter(HeightAdapter());
		maxHeight = 0;
		ugisMax.setSelection(0);
		// Max rule: a max below min or "-" resets min, to position 1 (100 cm) if max is set and to
		// "-" if not. Any nonzero max with min unset also forces min to position 1, so setting
		// only a max yields a range from 100 cm.
		ugisMax.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position<ugisMin.getSelectedItemPosition() || position==0) {
					if (position!=0) {
						ugisMin.setSelection(1);	
					} else {
						//Nenustatyta abiem
						ugisMin.setSelection(0);
					}
				}
				if (position!=0) {
					if (ugisMin.getSelectedItemPosition()==0) {
						ugisMin.setSelection(1);
					}
				}
				//Jei nustatyta riba, verciam i reikstmes
				if (position>0) {
					// Same conversion as the lower bound: position p gives 95 + 5p, and position
					// 0 gives 0.
					maxHeight = 95+(5*position);
				} else {
					maxHeight = 0;
				}
				return;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//Horoskopas
		final Spinner horoskopas = (Spinner)findViewById(R.id.dp_horoskopas);
	    // Horoscope is sent as the raw spinner position.
	    ArrayAdapter<CharSequence> hor = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.horoscopeArray, android.R.layout.simple_spinner_item);
		hor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		horoskopas.setAdapter(hor);
		horoskopas.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				horoscope = position;
				return;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//Nuotrauka
		final CheckBox foto = (CheckBox)findViewById(R.id.dp_foto_checkbox);
		// Sets the outer foto field, shadowed here by the local CheckBox of the same name; 1 means
		// the filter is on.
		foto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					DetaliPaieska.this.foto = 1;
				} else {
					DetaliPaieska.this.foto = 0;
				}
			}
		});
		//Ko ieskot
		final Spinner iesko = (Spinner)findViewById(R.id.dp_iesko);		
	    ArrayAdapter<CharSequence> iesk = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_iesko, android.R.layout.simple_spinner_item);
		iesk.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		iesko.setAdapter(iesk);
		iesko.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps position to a single-bit code: position 0 → 0, position p ≥ 1 → 2^(p-1),
				// e.g. position 4 → 8. The table has 9 entries, so the dp_iesko array must not
				// have more items.
				int[] tmp = new int[] {0,1,2,4,8,16,32,64,128};//Reiksmes pagal pozicija
				looking = tmp[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//Rikiavimas
		final Spinner rikiavimas = (Spinner)findViewById(R.id.dp_rikiavimas);		
	    ArrayAdapter<CharSequence> rik = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.userSearchSorting, android.R.layout.simple_spinner_item);
		rik.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rikiavimas.setAdapter(rik);
		rikiavimas.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Sort codes by position; code 4 is skipped, so position 4 sends 5 and position 5
				// sends 6.
				int[] tmp = new int[] {0,1,2,3,5,6};//Reiksmes pagal pozicija
				sorting = tmp[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		//Aktyvus vartotojai
		final CheckBox aktyvus = (CheckBox)findViewById(R.id.dp_active_only);
		// Starts at 1 to match a checkbox that starts checked; if the layout starts it unchecked,
		// the two disagree until the first toggle.
		active = 1;
		aktyvus.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					active = 1;
				} else {
					active = 0;
				}
			}
		});
		//Mygtukas
		Button ieskoti = (Button)findViewById(R.id.dp_ieskoti);
		// Runs SendSearch with whatever values the listeners last stored.
		ieskoti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SendSearch();		
			}
		});
		
		//Bendrosios paieskos nustatymai
				
		statusas = (Spinner)findViewById(R.id.dp_statusas);
		// Called once here with selected_sex still 0, and again from the sex listener on each
		// pick.
		setupStatusSpinner();
		
		Spinner norai = (Spinner)findViewById(R.id.dp_norai);	    
		ArrayAdapter<CharSequence> _norai = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_norai, android.R.layout.simple_spinner_item);
		_norai.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		norai.setAdapter(_norai);
		norai.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same bit scheme as the "looking" table: position p ≥ 1 sends 2^(p-1), e.g.
				// position 3 → 4. Seven entries.
				int[] bits = new int[] {0,1,2,4,8,16,32};
				in_norai = bits[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner mokslai = (Spinner)findViewById(R.id.dp_mokslas);	    
		ArrayAdapter<CharSequence> _mokslai = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_issilavinimas, android.R.layout.simple_spinner_item);
		_mokslai.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mokslai.setAdapter(_mokslai);
		mokslai.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Non-monotonic table: position 1 sends 9, and position p ≥ 2 sends p-1, e.g.
				// position 4 → 3.
				int[] bitai = new int[] {0,9,1,2,3,4,5,6,7,8};
				in_mokslas = bitai[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner vaikai = (Spinner)findViewById(R.id.dp_vaikai);	    
		ArrayAdapter<CharSequence> _vaikai = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_vaikai, android.R.layout.simple_spinner_item);
		_vaikai.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vaikai.setAdapter(_vaikai);
		vaikai.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				in_vaikai = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner rukymas = (Spinner)findViewById(R.id.dp_rukymas);	    
		ArrayAdapter<CharSequence> _rukymas = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_rukymas, android.R.layout.simple_spinner_item);
		_rukymas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rukymas.setAdapter(_rukymas);
		rukymas.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				in_rukymas = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner now = (Spinner)findViewById(R.id.dp_now);	    
		ArrayAdapter<CharSequence> _now = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_uzsiemimas, android.R.layout.simple_spinner_item);
		_now.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		now.setAdapter(_now);
		now.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				in_now = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner language = (Spinner)findViewById(R.id.dp_language);	    
		ArrayAdapter<CharSequence> _language = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_kalbos, android.R.layout.simple_spinner_item);
		_language.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		language.setAdapter(_language);
		language.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Bit codes for 11 positions: position p ≥ 1 sends 2^(p-1), up to 512 at position
				// 10.
				int[] bitai = new int[] {0,1,2,4,8,16,32,64,128,256,512};
				in_kalba = bitai[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner alkoholis = (Spinner)findViewById(R.id.dp_alkoholis);	    
		ArrayAdapter<CharSequence> _alkoholis = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_alkoholis, android.R.layout.simple_spinner_item);
		_alkoholis.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		alkoholis.setAdapter(_alkoholis);
		alkoholis.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				in_alk = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner sudejimas = (Spinner)findViewById(R.id.dp_btype);	    
		ArrayAdapter<CharSequence> _sudejimas = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_sudejimas, android.R.layout.simple_spinner_item);
		_sudejimas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sudejimas.setAdapter(_sudejimas);
		sudejimas.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				in_sud = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner svorisMin = (Spinner)findViewById(R.id.dp_svoris_min);
		Spinner svorisMax = (Spinner)findViewById(R.id.dp_svoris_max);
		// Weight spinners show "-" at 0, then 40..195 kg in 5 kg steps at positions 1..32.
		svorisMin.setAdapter(WeightAdapter());
		svorisMax.setAdapter(WeightAdapter());
		// The min rule only acts when max is unset: a nonzero min then moves max to the last entry
		// (195 kg). A min above an already set max leaves max where it is.
		svorisMin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same conversion as the sent value below: position p becomes 35 + 5p kg,
				// e.g. position 1 → 40, position 32 → 195.
				if (position>svorisMax.getSelectedItemPosition() || position==0) {
					//Jei virsutine riba nenustatyta, imam didziausia
					if (position!=0) {
						if (svorisMax.getSelectedItemPosition()==0) {
							svorisMax.setSelection(svorisMax.getCount()-1);
						}
					}
				}
				//Jei nustatyta riba, verciam i reikstmes
				if (position>0) {
					in_s1 = 35+(5*position);
				} else {
					in_s1 = 0;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Same rule as the height max: a max below min or "-" resets min to position 1 (40 kg) or
		// "-", and a nonzero max with min unset forces min to position 1.
		svorisMax.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Conversion matches the min spinner: position p becomes 35 + 5p kg, and 0 means
				// no upper bound.
				if (position<svorisMin.getSelectedItemPosition() || position==0) {
					if (position!=0) {
						svorisMin.setSelection(1);	
					} else {
						//Nenustatyta abiem
						svorisMin.setSelection(0);
					}
				}
				if (position!=0) {
					if (svorisMin.getSelectedItemPosition()==0) {
						svorisMin.setSelection(1);
					}
				}
				//Jei nustatyta riba, verciam i reikstmes
				if (position>0) {
					in_s2 = 35+(5*position);
				} else {
					in_s2 = 0;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		Spinner plaukai1 = (Spinner)findViewById(R.id.dp_pls);	    
		ArrayAdapter<CharSequence> _plaukai1 = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_plaukai1, android.R.layout.simple_spinner_item);
		_plaukai1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		plaukai1.setAdapter(_plaukai1);
		plaukai1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Hair codes by position skip 4: positions 0..3 send 0..3, and positions 4..7 send
				// 5..8.
				int[] reiksmes = new int[] {0,1,2,3,5,6,7,8};
				in_pls = reiksmes[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner akys = (Spinner)findViewById(R.id.dp_akys);	    
		ArrayAdapter<CharSequence> _akys = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_akys, android.R.layout.simple_spinner_item);
		_akys.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		akys.setAdapter(_akys);
		akys.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				in_akys = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		Spinner plaukuTipas = (Spinner)findViewById(R.id.dp_plt);	    
		ArrayAdapter<CharSequence> _plaukuTipas = ArrayAdapter.createFromResource(DetaliPaieska.this, R.array.dp_plaukai2, android.R.layout.simple_spinner_item);
		_plaukuTipas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		plaukuTipas.setAdapter(_plaukuTipas);
		plaukuTipas.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				in_plt = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		//Sekciju iskleidimas ir suskleidimas
		findViewById(R.id.isvaizda_control).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the appearance section between VISIBLE and GONE and swaps the plus/minus
				// icon to match; the visibility read from the layout is the only state.
				if (findViewById(R.id.dp_isvaizdos_parametrai).getVisibility() == View.VISIBLE) {
					findViewById(R.id.dp_isvaizdos_parametrai).setVisibility(View.GONE);
					((ImageView)findViewById(R.id.isvaizda_control_icon)).setImageDrawable(DetaliPaieska.this.getResources().getDrawable(R.drawable.pliusiukas_dashed));
				} else {
					findViewById(R.id.dp_isvaizdos_parametrai).setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.isvaizda_control_icon)).setImageDrawable(DetaliPaieska.this.getResources().getDrawable(R.drawable.minusas_dashed));
				}
			}
		});
		
		// Same collapse and expand toggle for the profile-information section.
		findViewById(R.id.anketos_info_control).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.dp_anketos_informacija).getVisibility() == View.VISIBLE) {
					findViewById(R.id.dp_anketos_informacija).setVisibility(View.GONE);
					((ImageView)findViewById(R.id.anketos_info_control_icon)).setImageDrawable(DetaliPaieska.this.getResources().getDrawable(R.drawable.pliusiukas_dashed));
				} else {
					findViewById(R.id.dp_anketos_informacija).setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.anketos_info_control_icon)).setImageDrawable(DetaliPaieska.this.getResources().getDrawable(R.drawable.minusas_dashed));
				}
			}
		});
		
	}
	/**
	 * Suaktyvina Statuso spinerio reiksmes pagal lyti
	 */
	private void setupStatusSpinner () {
		//Statusas
		int[] spinner_values = new int[] {R.array.dp_statusas,R.array.dp_statusas_female,R.array.dp_statusas_male};
	    // selected_sex chooses both the resource array here and the code row below, so index 0/1/2
	    // must line up between spinner_values and stat_reiksmes.
	    ArrayAdapter<CharSequence> _status = ArrayAdapter.createFromResource(DetaliPaieska.this, spinner_values[selected_sex], android.R.layout.simple_spinner_item);
		_status.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusas.setAdapter(_status);
		statusas.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 has 16 codes and rows 1 and 2 have 9 each, matching the item counts the
				// three status arrays must have. Example: in row 1, position 3 sends code 15.
				int[][] stat_reiksmes = new int[][] {
						//Visi
						new int[] {0,1,2,3,4,15,14,5,6,8,7,10,9,13,12,11},
						new int[] {0,1,3,15,5,8,10,13,11},//Moterys
						new int[] {0,2,4,14,6,7,9,12,11}//Vyrai
				};
				// A new adapter is set on every sex change, so the position always indexes the row
				// of the array currently shown.
				in_status = stat_reiksmes[selected_sex][position];
				return;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}
	
	//'Amzius' adapteris
	private SpinnerAdapter AgeAdapter() {
		// Entry 0 is "-" (no limit), then entries 1..67 hold ages 14..80. SetAge1/SetAge2 rely on
		// position p meaning age p + 13.
		ArrayAdapter<String> adapteris = new ArrayAdapter<String>(DetaliPaieska.this, android.R.layout.simple_spinner_item);
		adapteris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapteris.add("-");
        // Built fresh per call, so the min and max spinners get separate adapters.
        for(int i = 14; i < 81; i++) {
        	adapteris.add(""+i);
        }
        return adapteris;
	}
	
	//'Ugis' adapteris
	private SpinnerAdapter HeightAdapter() {
		// Positions 1..29 hold 100..240 cm; the listeners convert position p to 95 + 5p cm.
		ArrayAdapter<String> adapteris = new ArrayAdapter<String>(DetaliPaieska.this, android.R.layout.simple_spinner_item);
		adapteris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapteris.add("-");
        // Upper bound 241 is exclusive and 240 is a multiple of 5, so 240 cm is the last entry.
        for(int i = 100; i < 241; i+=5) {
        	adapteris.add(i+" cm");
        }
        return adapteris;
	}
	
	//'Svoris' adapteris
	private SpinnerAdapter WeightAdapter() {
		// Positions 1..32 hold 40..195 kg; the listeners convert position p to 35 + 5p kg.
		ArrayAdapter<String> adapteris = new ArrayAdapter<String>(DetaliPaieska.this, android.R.layout.simple_spinner_item);
		adapteris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapteris.add("-");
        for(int i = 40; i <= 195; i+=5) {
        	adapteris.add(i+" kg");
        }
        return adapteris;
	}

	//'Salys' adapteris
	private ArrayAdapter<String> SetCountries() {
		// Returns the adapter field as it stands: null before CountryMaker runs, the loaded list
		// afterwards.
		return this.saliuSarasas;
	}
	
	//Funkcija, kuri pateikia uzklausa
	private void SendSearch() {
		//Masyvas
		List<NameValuePair> sArray = new ArrayList<NameValuePair>();
		// Builds a name/value list of the main filters; the results screen receives only the URL
		// string assembled below.
		sArray.add(new BasicNameValuePair("in_name",name.getText().toString()));
		sArray.add(new BasicNameValuePair("in_nickname",nickName.getText().toString()));
		sArray.add(new BasicNameValuePair("in_sex", selected_sex+""));
		sArray.add(new BasicNameValuePair("in_age1", SetAge1()));
		sArray.add(new BasicNameValuePair("in_age2", SetAge2()));
		sArray.add(new BasicNameValuePair("in_l1", loc1+""));
		sArray.add(new BasicNameValuePair("in_l2", loc2+""));
		
		sArray.add(new BasicNameValuePair("in_u1", minHeight+""));
		sArray.add(new BasicNameValuePair("in_u2", maxHeight+""));
		sArray.add(new BasicNameValuePair("in_horo", horoscope+""));
		sArray.add(new BasicNameValuePair("in_foto", foto+""));
		sArray.add(new BasicNameValuePair("in_iesko", looking+""));
		sArray.add(new BasicNameValuePair("in_order", sorting+""));
		sArray.add(new BasicNameValuePair("in_act", active+""));
		//Rezultatams perduodamas GET adresas
		String _name = "";String _nick = "";
		// Name and nickname are URL-encoded as UTF-8; if encoding throws, both stay empty and the
		// search runs without them.
		try {
			_name = URLEncoder.encode(name.getText().toString(),"UTF-8");
			_nick = URLEncoder.encode(nickName.getText().toString(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			//Paliekam tuscias reiksmes
		}
		String linkas = "https://api.pazintys.example/paieska.php?";
		linkas+="sf=1&";
		linkas+="in_name="+_name+"&";
		linkas+="in_nick="+_nick+"&";
		linkas+="in_sex="+selected_sex+"&";
		linkas+="in_age1="+SetAge1()+"&";
		linkas+="in_age2="+SetAge2()+"&";
		linkas+="in_l1="+loc1+"&";
		linkas+="in_l2="+loc2+"&";
		linkas+="in_u1="+minHeight+"&";
		linkas+="in_u2="+maxHeight+"&";
		linkas+="in_horo="+horoscope+"&";
		linkas+="in_foto="+foto+"&";
		linkas+="in_iesko="+looking+"&";
		linkas+="in_order="+sorting+"&";
		//Isvaizdos parametrai
		linkas+="in_status="+in_status+"&";
		linkas+="in_norai="+in_norai+"&";
		linkas+="in_mokslas="+in_mokslas+"&";
		linkas+="in_vaikai="+in_vaikai+"&";
		linkas+="in_ruk="+in_rukymas+"&";
		linkas+="in_now="+in_now+"&";
		linkas+="in_kalba="+in_kalba+"&";
		linkas+="in_alk="+in_alk+"&";
		linkas+="in_sud="+in_sud+"&";
		linkas+="in_s1="+in_s1+"&";
		linkas+="in_s2="+in_s2+"&";
		linkas+="in_pls="+in_pls+"&";
		linkas+="in_akys="+in_akys+"&";
		linkas+="in_plt="+in_plt+"&";
		// in_act closes the query with no trailing '&'. Every other parameter is followed by one.
		linkas+="in_act="+active;
		// The whole query goes to the results activity as the "rezultatas" extra; the request
		// itself is made there.
		Intent rez =  new Intent(DetaliPaieska.this, DetaliosPaieskosRezultatai.class);
		rez.putExtra("rezultatas", linkas);
		startActivity(rez);
	}
	
	/**
	 * Converts the age spinner position to an age: 0 ("-") sends "0", position p sends p + 13,
	 * e.g. position 12 → "25".
	 */
	private String SetAge1() {
		if (minAge == 0) {
			return "0";
		} else if (minAge > 0) {
			return (minAge+13)+"";
		}
		return null;
	}
	
	/**
	 * Same conversion for the upper age: position p sends p + 13, so the last position, 67, sends
	 * "80".
	 */
	private String SetAge2() {
		if (maxAge == 0) {
			return "0";
		} else if (maxAge > 0) {
			return (maxAge+13)+"";
		}
		return null;
	}
	
	/**
	 * Applies the saved language, default "lt", to the default Locale and to the base context's
	 * resources.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang); 
	    // The process-wide default locale changes too, not just this screen's resources.
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    // Resources read after this call resolve in the chosen language. onCreate calls SetLoc
	    // before setContentView so the layout inflates with these strings.
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	//Asinchroninis duomenu uzkrovimas
	private class AsyncData extends AsyncTask<Void,Void,Void> {
		/**
		 * Reply of the location request; null when the request failed or the reply had no "list"
		 * object.
		 */
		JSONObject obj;
		/**
		 * Set when the chosen country has no id above 0 ("all" or "not set"); the city spinner
		 * then gets one blank entry and no request is made.
		 */
		boolean emptyAdapter = false;
		/**
		 * A new progress dialog is created per task; it is shown in onPreExecute and dismissed in
		 * onPostExecute whether the load succeeded or not.
		 */
		CustomDialogs pd = new CustomDialogs(DetaliPaieska.this);
		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs on a background thread; it only prepares data and adapters, and onPostExecute
			// attaches them to the spinners on the UI thread.
			switch (asyncFunc) {
			case 0:
				// l=0 asks the location endpoint for the country list, in the saved language.
				String l = "0";
				String lang = shared.getString("kalba", "lt");
				String linkas = "https://api.pazintys.example/loco.php?l="+l+"&lang="+lang;
				obj = uzklausa.GetUzklausa(linkas);
				break;
			case 1:
				// Country ids above 0 trigger a city request for that id. "All" (0) and "not set"
				// (-1) skip the network and store that value in loc1.
				if (salisIndeksas.get(cKey)>0){
					// loc1 takes the id of the picked entry.
					loc1 = salisIndeksas.get(cKey);
					String le = salisIndeksas.get(cKey)+"";
					String lan = shared.getString("kalba", "lt");
					String lin = "https://api.pazintys.example/loco.php?l="+le+"&lang="+lan;
					obj = uzklausa.GetUzklausa(lin);
				} else {
					// loc1 becomes 0 or -1 here, and that value is sent as in_l1.
					loc1 = salisIndeksas.get(cKey);
					emptyAdapter = true;
				}
				break;
			default:
				break;
			}
			// A reply without a "list" object counts as no reply.
			if (obj != null && obj.optJSONObject("list") == null) obj = null;
			//Patikra del asinchroninio krovimo
			if ((asyncFunc==0 && obj!=null) || (emptyAdapter || asyncFunc==1 && obj!=null)) {
				// Builders run only when there is data: a country load needs a reply, and a city
				// load needs either a reply or the empty-adapter case.
				switch (asyncFunc) {
				case 0:
					CountryMaker();//Salys
					break;
				case 1:
					CityMaker();//Miestai
					break;
				default:
					break;
				}
			}
			return null;
		}
		
		/**
		 * Country names come from the "list" object, whose keys are numeric ids and whose values
		 * are display names.
		 */
		private void CountryMaker() {
			JSONObject salys = obj.optJSONObject("list");
			// Key order from names() is not guaranteed, so the ids are parsed to ints and sorted
			// numerically, e.g. "12","3","5" → 3, 5, 12.
			JSONArray countryIds = salys.names();
			ArrayAdapter<String> adapteris = new ArrayAdapter<String>(DetaliPaieska.this, android.R.layout.simple_spinner_item);
	  	    adapteris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	  	    List<Integer> indeksai = new ArrayList<Integer>();
	        for(int i = 0; i < countryIds.length(); i++) {
	        	indeksai.add(countryIds.optInt(i));
	        }
	        Collections.sort(indeksai);
	        salisIndeksas = new HashMap<String,Integer>();
	        adapteris.add(getString(R.string.all));
	        adapteris.add(getString(R.string.not_set));
	        //Pirma ikrauname isskirtas salis
	        adapteris.add(salys.optString("102"));
	        adapteris.add(salys.optString("54"));
	        adapteris.add(salys.optString("82"));
	        adapteris.add(salys.optString("188"));
	        adapteris.add(salys.optString("65"));
	        adapteris.add(salys.optString("131"));
	        adapteris.add(salys.optString("165"));
	        // "All" maps to 0 and "not set" to -1, which doInBackground uses to skip the city
	        // request.
	        salisIndeksas.put(getString(R.string.all), 0);
	        salisIndeksas.put(getString(R.string.not_set), -1);
	        //Visos salys
	        for(int i = 0; i < indeksai.size(); i++) {
	        	// Maps each display name to its id for the country listener's lookup; the adapter
	        	// is filled in the same numeric id order.
	        	salisIndeksas.put(salys.optString(""+indeksai.get(i)), indeksai.get(i));
	        	adapteris.add(salys.optString(""+indeksai.get(i)));
	        }
	        // Published through the field; onPostExecute reads it via SetCountries.
	        saliuSarasas = adapteris;
		}
		
		/**
		 * Builds the city adapter from the reply, or a one-entry blank adapter when no country id
		 * was chosen.
		 */
		private void CityMaker() {
			if (!emptyAdapter) {
				JSONObject miestai = obj.optJSONObject("list");
				JSONArray cityNames = miestai.names();
				ArrayAdapter<String> cAdapteris = new ArrayAdapter<String>(DetaliPaieska.this, android.R.layout.simple_spinner_item);
				cAdapteris.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				//Miestu sarasas abeceles tvarka
      	    	List<String> ordCities = new ArrayList<String>();
      	    	// City names are collected and sorted alphabetically for display, while the keys
      	    	// remain in names() order.
      	    	for(int i = 0; i < cityNames.length(); i++) {
      	    		ordCities.add(miestai.optString(cityNames.optString(i)));
      	    	}
      	    	// The display list is in name order and the map built below is keyed by name, so
      	    	// the two do not need to share an order.
      	    	Collections.sort(ordCities);
      	    	cAdapteris.add(getString(R.string.all));
      	    	cAdapteris.add(getString(R.string.not_set));
      	    	// As with countries, "all" maps to 0 and "not set" to -1, which the city listener
      	    	// sends as loc2.
      	    	miestasIndeksas = new HashMap<String,Integer>();
      	    	miestasIndeksas.put(getString(R.string.all), 0);
      	    	miestasIndeksas.put(getString(R.string.not_set), -1);
	        	//Salies 102 isskirti miestai i virsu
	        	if (salisIndeksas.get(cKey)==102) {
	        		// Only for country id 102, nine fixed city ids are pinned after "all" and "not
	        		// set"; these cities appear again in the alphabetical part.
	        		cAdapteris.add(miestai.optString("10078"));
	        		cAdapteris.add(miestai.optString("2072"));
	        		cAdapteris.add(miestai.optString("3039"));
	        		cAdapteris.add(miestai.optString("6044"));
	        		cAdapteris.add(miestai.optString("8010"));
	        		cAdapteris.add(miestai.optString("5024"));
	        		cAdapteris.add(miestai.optString("1001"));
	        		cAdapteris.add(miestai.optString("4018"));
	        		cAdapteris.add(miestai.optString("8021"));
	        	}
	        	//Visi miestai
	        	for(int i = 0; i < cityNames.length(); i++) {
	        		// Name-to-id entry for each city; when two cities share a name, the later id
	        		// overwrites the earlier one.
	        		miestasIndeksas.put(miestai.optString(cityNames.optString(i)), cityNames.optInt(i));
	        		cAdapteris.add(ordCities.get(i));
	        	}
				miestuSarasas = cAdapteris;
			} else {
				// Placeholder for "all" or "not set" countries: the single blank row sits at
				// position 0, so the city listener sends loc2 = 0.
				ArrayAdapter<String> nieko = new ArrayAdapter<String>(DetaliPaieska.this, android.R.layout.simple_spinner_item);
				nieko.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				nieko.add("");
				miestuSarasas = nieko;
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Shows the error when the country load gave nothing, or when a real city load gave
			// nothing; the empty-adapter case is not an error.
			if (asyncFunc==0 && obj==null || !emptyAdapter && asyncFunc==1 && obj==null) {
				eHelper.ShowError();
			} else {
				// Any run other than mode 0 is treated as a city load here.
				if (asyncFunc==0) {
					countryList.setAdapter(SetCountries());
				} else {
					// The blank placeholder list is set non-clickable; a real city list is made
					// clickable again.
					if (emptyAdapter) {
						cityList.setAdapter(miestuSarasas);
						cityList.setClickable(false);
					} else {
						cityList.setAdapter(miestuSarasas);
						cityList.setClickable(true);
					}
				}
			}
			// Dismissed on every path, including the error path.
			pd.dismiss();
			super.onPostExecute(result);
		}
	}

}
