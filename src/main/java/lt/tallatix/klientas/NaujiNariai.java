/*
 * Shows a list of newly registered members fetched from the server, filtered by sex and an age
 * range kept in per-user preferences. onCreate applies the saved language, builds the list with an
 * ad header, reads the filters and starts NewMemebersAsync. The filter dialog writes its choices
 * to preferences, reloads them through setupFilterValues and starts a new fetch. The task stores
 * the response in newMembfull and list, which the adapter reads on every getView; each row is
 * tagged with its member id for the profile click listener.
 */
package lt.tallatix.klientas;

import android.app.Activity;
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
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;
import lt.tallatix.klientas.seeker.RangeSeekBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class NaujiNariai extends Activity{
	
	private SharedPreferences shared;
	/**
	 * Preferences file named after the logged-in id from the shared file, so each user keeps
	 * separate filters; editor writes to it.
	 */
	private SharedPreferences user_shared;
	private SharedPreferences.Editor editor;
	
	private Requests uzklausa;
	/**
	 * Whole server response; the adapter reads the online map from it.
	 */
	private JSONObject newMembfull = null;
	/**
	 * Starts empty so getCount returns 0 before the first load finishes.
	 */
	private JSONArray list = new JSONArray();
	
	/**
	 * Index into sexId in the dialog: 0 all, 1 woman, 2 men.
	 */
	private int sexFilter;
	private int ageFilter;
	private int ageFrom;
	private int ageTo;
	
	private ListView naujiNariaiList; 
	private AdMobHelper helper;
	private MiniFotoGetter f_getter;
	
	private ErrorHelper eHelper;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		
		uzklausa = new Requests(this);
		shared = getSharedPreferences("TALLATIX", 0);
		eHelper = new ErrorHelper(this);
		
		// With no stored id the file name is just "TALLATIX_".
		String sname = "TALLATIX_" +shared.getString("id", "");
		user_shared = getSharedPreferences(sname, 0);
		editor = user_shared.edit();
		
		// Runs before setContentView so the layout's strings resolve in the chosen language.
		SetLoc();
		
		setContentView(R.layout.nauji_nariai);
		
		LinearLayout admobLayout = new LinearLayout(this);
		admobLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		naujiNariaiList = (ListView) findViewById(R.id.nauji_nariai_listview);
		// The header is added while the list has no adapter yet, because the adapter is set only
		// in onPostExecute.
		naujiNariaiList.addHeaderView(admobLayout);
		helper = new AdMobHelper(this, admobLayout);
		
		if(uzklausa.NetworkState()){
			helper.LoadAd();
		}
		
		// Must run before the task starts, since doInBackground builds the request from these
		// fields.
		setupFilterValues();
		
		new NewMemebersAsync().execute();
		
		((Button)findViewById(R.id.nauji_nariai_filter_button)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BendrasFiltrasDialog();
			}
		});
		
		SetupBottomLine();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		f_getter.setActivityActive(true);
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
	
	@Override
	protected void onPause() {
		// Tells the image getter whether the screen is visible; onStart and onResume set it back
		// to true.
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
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	/**
	 * A stored explicit range wins; only when both ends are 0 does the preset index choose one.
	 * For example, agefilter 2 with no range gives 18 to 25, and an unknown preset leaves 0 to 0.
	 */
	private void setupFilterValues(){
		sexFilter = 0;
		sexFilter = user_shared.getInt("sexfilter", 0);
		
		ageFilter = 0;
		ageFilter = user_shared.getInt("agefilter", 0);
		
		ageFrom = user_shared.getInt("agefilter_from",0);
		ageTo = user_shared.getInt("agefilter_to",0);
		
		if(ageFrom == 0 && ageTo == 0){
			switch (ageFilter) {
			case 0:
				ageFrom = 14;
				ageTo = 80;
				break;
			case 1:
				ageFrom = 14;
				ageTo = 18;
				break;
			case 2:
				ageFrom = 18;
				ageTo = 25;
				break;
			case 3:
				ageFrom = 25;
				ageTo = 80;
				break;
			default:
				break;
			}
		}
		
	}
	
	private void BendrasFiltrasDialog(){
		
		// Captures the value when the dialog opens, so Cancel can restore it after the radio
		// listener has already written newer picks.
		int sexFilter = this.sexFilter;
		int ageFilter = this.ageFilter;
		
		//custom dialog inicializavimas
		final CustomDialogs filtrasView = new CustomDialogs(this);
		//custom dialog'o turinio inicializavimas ir priskyrimas dialog'ui
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View container = inflater.inflate(R.layout.filtru_dialogas, null);
		filtrasView.AddCustomView(container);
		
		//range seekbar inicializavimas
		final RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<Integer>(this);
		// Same 14 to 80 bounds as the widest preset, so a saved range always has a nonzero lower
		// end.
		rangeSeekBar.setRangeValues(14, 80);
		rangeSeekBar.setSelectedMinValue(ageFrom);
		rangeSeekBar.setSelectedMaxValue(ageTo);
		rangeSeekBar.setMinValueString("14");
		rangeSeekBar.setMaxValueString("80");
			
		//priskyriamas range seekbaras
		ViewGroup sarasas = (ViewGroup)filtrasView.findViewById(R.id.filtru_dialogas_range_seeker_parent);
		sarasas.addView(rangeSeekBar);

		final int [] sexId = {R.id.list_dialog_all,R.id.list_dialog_woman,R.id.list_dialog_men};
		
		OnCheckedChangeListener sexListener = new OnCheckedChangeListener() {
				
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Exclusivity is done by hand: checking one button unchecks the others and stores
				// its own index, so tapping the woman button stores 1.
				if(isChecked){
					for(int i = 0; i < sexId.length; i++){
					    if ( buttonView.getId() != sexId[i] ){
					        ((RadioButton)filtrasView.findViewById(sexId[i])).setChecked( false );
					    }else{
					    	editor.putInt("sexfilter", i).commit();
					    }
					}
				}
			}
		};
		
		for(int i = 0; i < sexId.length; i++){
			((RadioButton)filtrasView.findViewById(sexId[i])).setOnCheckedChangeListener( sexListener ) ;
		}
		((RadioButton)filtrasView.findViewById(sexId[user_shared.getInt("sexfilter", 0)])).setChecked(true);
		// Hides the list filter view.
		filtrasView.findViewById(R.id.list_dialog_filter).setVisibility(View.GONE);
		
		filtrasView.SetupPositiveButton(getString(R.string.to_filter), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The range is saved, fields are reloaded, and only then does the new task read
				// them.
				editor.putInt("agefilter_from", rangeSeekBar.getSelectedMinValue()).commit();
				editor.putInt("agefilter_to", rangeSeekBar.getSelectedMaxValue()).commit();
				
				setupFilterValues();
				filtrasView.dismiss();
				new NewMemebersAsync().execute();
			}
		});
		filtrasView.SetupNegativeButton(getString(R.string.cancel),new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the sex choice is rolled back; the age range is never written on cancel.
				editor.putInt("sexfilter", sexFilter).commit();
				filtrasView.dismiss();
			}
		});
	filtrasView.show();
	}

	/**
	 * Shows a wait dialog, fetches off the UI thread, then replaces the data and adapter, or shows
	 * an error and leaves the previous list in place.
	 */
	private class NewMemebersAsync extends AsyncTask<Void,View,Void>{
		
		private CustomDialogs pd = new CustomDialogs(NaujiNariai.this);
		private JSONObject loaded = null;
		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();

			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread and keeps the response in this task until onPostExecute
			// hands it to the fields the adapter reads.
			String linkas = "https://api.members.example/nauji_nariai.php?s="+sexFilter+"&age_from="+ageFrom+"&age_to="+ageTo;
			// A null result is treated as failure in onPostExecute.
			loaded = uzklausa.GetUzklausa(linkas);
			return null;
		}

		@Override
		protected void onProgressUpdate(View... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if(loaded != null){
				newMembfull = loaded;
				// A response without "l" becomes an empty list, so the adapter shows no rows.
				list = newMembfull.optJSONArray("l");
				if(list == null) list = new JSONArray();
				// A new adapter is set on each load instead of notifying the old one.
				naujiNariaiList.setAdapter(new NewMembsAdapter());
			}else{
				eHelper.ShowError();
			}
			super.onPostExecute(result);
		}
	}

	
	/**
	 * Reads the member id that getView stored as the row tag and passes it as the "id" extra.
	 */
	private OnClickListener profile = new OnClickListener() {
		public void onClick(View v) {
 			Intent ank = new Intent(NaujiNariai.this,AccActivity.class);
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};
	
	 private class NewMembsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the member object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// A recycled row is reused only when it carries a tag.
			if(convertView == null || convertView.getTag() == null){
				LayoutInflater inflaterino = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				v = inflaterino.inflate(R.layout.nauji_nariai_list_item, parent,false);
			}
			else{
				v = convertView;
			}
			
			//foto
			ImageView cimg = (ImageView)v.findViewById(R.id.frame_foto);
			// A reused row still tagged with another member, say "12" now shown for "57", gets the
			// old image load cancelled and a placeholder so the wrong photo does not appear.
			if(v.getTag()!=null && 
			   !((String)v.getTag()).equals(list.optJSONObject(position).optString("id"))){
				f_getter.cancelImageTask((String)v.getTag());
				cimg.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));
			}
			f_getter.addValues(cimg, (list.optJSONObject(position).optInt("id")));
			cimg.setLayoutParams(ImageHelper.setWrapLayout( getResources().getDisplayMetrics().density ));
			
			//name, age, location
			String _info ="";
			_info += "<b>";
			_info += list.optJSONObject(position).optString("name");
			_info += "</b>";
			_info += " (";
			_info += list.optJSONObject(position).optString("age");
			_info += getString(R.string.year_letter);
			// The location part and its comma are left out when empty.
			if(!list.optJSONObject(position).optString("loc").equals("")){
				_info += ", ";
				_info += list.optJSONObject(position).optString("loc");
			}
			_info += ")";
			((TextView)v.findViewById(R.id.nauji_nariai_user_name)).setText(Html.fromHtml(_info));
			
			//tallatix onlain tag
			try{
				// The online marker shows when the response's online object has the member id as a
				// key; if either object is absent the exception is swallowed and visibility stays
				// as it was.
				if(newMembfull.optJSONObject("users_info").optJSONObject("online").has(list.optJSONObject(position).optString("id"))){
					v.findViewById(R.id.nauji_nariai_user_online_tag).setVisibility(View.VISIBLE);
				}else{
					v.findViewById(R.id.nauji_nariai_user_online_tag).setVisibility(View.GONE);
				}
			}catch(Exception ex){}
			
			// Set last so the check above compares against the member the row showed before.
			v.setTag(list.optJSONObject(position).optString("id"));
			v.setOnClickListener(profile);
			return v;
		}

	 }
	 
	 /**
	  * Language code comes from "kalba", defaulting to "lt", and is applied to the default locale
	  * and the resources.
	  */
	 private void SetLoc(){
			String lang = shared.getString("kalba", "lt");
			Locale locale = new Locale(lang); 
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(
			config, getBaseContext().getResources().getDisplayMetrics());
		}
	 
	 @Override
	 public void onConfigurationChanged(Configuration newConfig) {
	 	super.onConfigurationChanged(newConfig);
	 	// Reapplied because a configuration change can bring back the system locale.
	 	SetLoc();
	 }
	 
	 private void SetupBottomLine() {
	    	BottomActionBar bar = new BottomActionBar(this);
	    	bar.SetupBottomBar();
	    }
}
