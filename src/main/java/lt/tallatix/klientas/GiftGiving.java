/*
 * Lets the user browse gifts by category in a grid and send one to another user, with an optional
 * message. onCreate reads the recipient id, sizes the grid and starts a background fetch of the
 * gift catalogue. parseIntoArrays groups the catalogue into lists keyed "g" plus category id, and
 * changeGridAdapter shows the list for the current key. Tapping a gift opens a dialog whose send
 * button posts the gift through QuickRequest, and the reply arrives in OnResult. The shared
 * progress dialog pd covers both the catalogue fetch and a pending send.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lt.tallatix.klientas.Entity.GiftEnt;
import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GiftGiving extends Activity implements InterfaceOnResult{
	private SharedPreferences shared;
	private JSONObject allGifts = null;
	private Requests uzklausa;
	private String TAG = "DOVANELIU DOVANOJIMAS";
	private AdMobHelper helper;
	private Spinner giftCats;
	private CustomDialogs pd;
	/**
	 * Gift lists keyed "g" plus category id, filled by parseIntoArrays on a background thread and
	 * read on the UI thread after the fetch completes; gifts without a catid land under "g-1".
	 */
	private Map<String, List<GiftEnt>> sarasas = new HashMap<String, List<GiftEnt>>();
	private String id = "";
	/**
	 * Starts at 1, so catKey starts as "g1"; catKey is recomputed only in catSelected, where the
	 * spinner position itself becomes the category number.
	 */
	private int selectedCat = 1;
	private String catKey = "g"+selectedCat;
	private long kreditai = 0;
	/**
	 * Set when the catalogue's vip or diamond field equals 1; either one makes the anonymous-send
	 * checkbox visible.
	 */
	private boolean isVip = false, isDiamond = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", MODE_PRIVATE);
		// Runs before the layout is inflated, so the layout's strings come from the chosen
		// language.
		SetLoc();
		setContentView(R.layout.gifts_giving);
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		
		// Requires the launching intent to carry extras; getExtras() returns null otherwise and
		// this line throws.
		id = getIntent().getExtras().getString("id");
		pd = new CustomDialogs(this);
		pd.SetProgresDialogText(getString(R.string.pleaseWait));
		
		giftCats = (Spinner)findViewById(R.id.gift_cat_spinner);
		giftCats.setSelection(selectedCat);

		uzklausa = new Requests(this);
		
		helper = new AdMobHelper(this,
				(LinearLayout) findViewById(R.id.gifts_giving_admob_lin));
		// The ad is requested only when Requests reports a network connection.
		if (uzklausa.NetworkState())helper.LoadAd();
		
		// Columns are the screen width divided by 1.5 times the gift image width, truncated; for
		// example, 1080 px over 1.5 × 120 px gives 6 columns.
		int colls = (int)(((float)getResources().getDisplayMetrics().widthPixels / ((float)((ImageHelper.setLinearWrapLayout(getResources().getDisplayMetrics().density)).width) * 1.5 )));
		((GridView)findViewById(R.id.main_gift_grid)).setNumColumns(colls);
		
		// Asynchronous: the grid is filled later, in the task's onPostExecute.
		getGiftsList();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}

	
	private void showGivingDialog(final GiftEnt tag){
		final CustomDialogs gDialog = new CustomDialogs(this);
		gDialog.AddCustomView((LayoutInflater.from(this)).inflate(R.layout.gift_giving_dialog, null));
		final TextView symbols = (TextView)gDialog.findViewById(R.id.gdialog_symbols);
		symbols.setText(getString(R.string.symbols_left)+"100");
		final EditText message = (EditText)gDialog.findViewById(R.id.gdialog_message);
		InputFilter[] filters = new InputFilter[1];
		// Capping input at 100 characters keeps the counter below from going negative.
		filters[0] = new InputFilter.LengthFilter(100);
		message.setFilters(filters);
		message.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed on every edit; with 30 characters typed it shows 70.
				symbols.setText(getString(R.string.symbols_left)+(100 - s.length()));
			}
		});
		
		((ImageView)gDialog.findViewById(R.id.gdialog_gift)).setLayoutParams(ImageHelper.setLinearWrapLayout(getResources().getDisplayMetrics().density));
		((ImageView)gDialog.findViewById(R.id.gdialog_gift)).setImageDrawable(uzklausa.GetGift(tag.getFilename()));
		final CheckBox anon = (CheckBox)gDialog.findViewById( R.id.gdialog_anon );
		// The "anon" field is sent only when this box is checked.
		anon.setVisibility(isVip || isDiamond ? View.VISIBLE : View.GONE );
		gDialog.SetupNegativeButton(getString(R.string.close_dialog), null);
		gDialog.SetupPositiveButton(getString(R.string.send), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Form fields: the command "send", the recipient id from the intent, the gift id,
				// the trimmed message and the gift's file name.
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				data.add(new BasicNameValuePair("w", "send"));
				data.add(new BasicNameValuePair("uid", id));
				data.add(new BasicNameValuePair("gi", tag.getId()+""));
				data.add(new BasicNameValuePair("text", message.getText().toString().trim()));
				data.add(new BasicNameValuePair("filename", tag.getFilename()));
				if(anon.isChecked())data.add(new BasicNameValuePair("anon", "true"));

				gDialog.dismiss();
				String linkas = "https://api.gifts-service.example/gifts_c.php";
				// Passing this activity to start routes the reply to OnResult, which dismisses the
				// progress dialog shown below.
				QuickRequest qr = new QuickRequest(GiftGiving.this, linkas, 2, data);
				qr.start(GiftGiving.this);
				pd.show();
			}
		});
		gDialog.show();
	}
	
		/**
		 * Keicias gridview'o duomenu adapteris.
		 */
		private void changeGridAdapter(){
			// A new adapter is built on each call because GiftListAdapter captures the list for
			// catKey when it is constructed.
			if(sarasas.containsKey(catKey)){
				((TextView)findViewById(R.id.no_gift_tv)).setVisibility(View.GONE);
				((GridView)findViewById(R.id.main_gift_grid)).setVisibility(View.VISIBLE);
				((GridView)findViewById(R.id.main_gift_grid)).setAdapter(new GiftListAdapter());
				((GridView)findViewById(R.id.main_gift_grid)).setOnItemClickListener(gridClick);
			} else {
				((GridView)findViewById(R.id.main_gift_grid)).setVisibility(View.INVISIBLE);
				((GridView)findViewById(R.id.main_gift_grid)).setAdapter(null);
				((TextView)findViewById(R.id.no_gift_tv)).setVisibility(View.VISIBLE);
				((GridView)findViewById(R.id.main_gift_grid)).setOnItemClickListener(null);
			}
		}

		
		/**
		 * Paspaudziant ant dovanos issikviecia dialog'a, kurio paspaudus ok ivyksta requestas dovanos padovanojimui
		 */
		private AdapterView.OnItemClickListener gridClick = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getView stores the cell's GiftEnt as the view tag, so the gift is read from the
				// view, not from getItem.
				final GiftEnt tag = (GiftEnt)view.getTag();
				showGivingDialog(tag);
			}
		};
		
		/**
		 * Klase inicializuojanti grido adapteri, atvaizduojantis dovanas
		 *
		 */
	    private class GiftListAdapter extends BaseAdapter {
	        /**
	         * Resolved once per adapter instance, so a later catKey change has no effect until
	         * changeGridAdapter builds a new adapter.
	         */
	        private List<GiftEnt> dovanos = sarasas.containsKey(catKey) ? sarasas.get(catKey) : new ArrayList<GiftEnt>();
	        
			@Override
			public int getCount() {
				return dovanos.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position, not the gift; callers use the view tag to get the GiftEnt.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View view;
				// A recycled cell is reused, so the tag is overwritten and the old image is
				// cleared below, so no earlier gift shows while the new one loads.
				if (convertView != null) view = convertView;
				else view = inflater.inflate(R.layout.gift_giving_item, null);
				view.setTag(dovanos.get(position));
				final int pozicija = position;
				final ImageView gImage = (ImageView)view.findViewById(R.id.gift_list_image);
				gImage.setLayoutParams(ImageHelper.setLinearWrapLayout(getResources().getDisplayMetrics().density));
				gImage.setImageDrawable(null);

				// Each getView call starts its own background load of the gift image.
				new AsyncTask<Void, Void, Void>() {
					Drawable dr = null;
					@Override
					protected Void doInBackground(Void... params) {
						dr = uzklausa.GetGift(dovanos.get(pozicija).getFilename());
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// Skips the image if the cell was rebound meanwhile. For example, a cell
						// first bound to gift 3 and then reused for gift 12 now carries gift 12's
						// tag, so the late image for gift 3 is dropped.
						if(dr != null && view.getTag() == dovanos.get(pozicija)){
							gImage.setLayoutParams(ImageHelper.setLinearWrapLayout(getResources().getDisplayMetrics().density));
							gImage.setImageDrawable(dr);
						}
					}
				}.execute();
				return view;
			}
	    }
		
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}
	
		/**
		 * Iskarpomas Json i dovanu sarasą, destomas i <@sarasas>
		 */
		private void parseIntoArrays(){
			// A reply without a "gifts" array leaves sarasas empty, which onPostExecute reports as
			// a failed fetch.
			JSONArray giftarray = allGifts.optJSONArray("gifts");
			if(giftarray == null) return;
			for(int i=0; i<giftarray.length(); i++){
				GiftEnt gEnt = new GiftEnt();
				// Missing fields fall back to id -1, filename "" and catid -1.
				gEnt.setId(giftarray.optJSONObject(i).optInt("id", -1));
				gEnt.setFilename(giftarray.optJSONObject(i).optString("filename", ""));
				gEnt.setCatid(giftarray.optJSONObject(i).optInt("catid", -1));
				// Appends to the category's list, creating it on first use; a gift with catid 4
				// goes into "g4".
				if(sarasas.containsKey("g"+gEnt.getCatid())){
					sarasas.get("g"+gEnt.getCatid()).add(gEnt);
				} else {
					List<GiftEnt> tempList = new ArrayList<GiftEnt>();
					tempList.add(gEnt);
					sarasas.put("g"+gEnt.getCatid(), tempList);
				}
			}
		}

	private void SetLoc() {
		// Reads the stored language code, defaulting to "lt", then applies it both as the JVM
		// default locale and to the base context's resources.
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(
						config,
						getBaseContext().getResources()
								.getDisplayMetrics());
	}
	
	
	/**
	 * Dutojamo dovanu sarasas
	 */
	private void getGiftsList(){
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before the background work, so the progress dialog covers
				// the whole fetch.
				pd.show();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				String linkas = "https://api.gifts-service.example/gifts.php";
				// A network call on the worker thread; a null result means the fetch failed, and
				// the flags and lists stay unchanged.
				allGifts = uzklausa.GetUzklausa(linkas);
				
				if(allGifts != null){
					isVip = allGifts.optInt("vip")==1;
					isDiamond = allGifts.optInt("diamond")==1;
					parseIntoArrays();
					kreditai = allGifts.optLong("kreditai", 0);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				pd.dismiss();
				// The category listener is attached only after a successful load, so spinner
				// changes cannot rebuild the grid before any data exists.
				if(allGifts != null && !sarasas.isEmpty()){
					giftCats.setOnItemSelectedListener(catSelected);
					changeGridAdapter();
				} else {
					((TextView)findViewById(R.id.no_gift_tv)).setText(getString(R.string.data_fetch_failed));
					((TextView)findViewById(R.id.no_gift_tv)).setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	@Override
	public void OnResult(QuickRequest req) {
		pd.dismiss();
		final CustomDialogs errDialog = new CustomDialogs(this);
		if(req.getAts() != null){
			String err = "";
			boolean dialog = false;
			// A reply without an "error" field counts as code 3. Codes 1, 2, 3 and 6 show an error
			// dialog; any other value is treated as success.
			switch (req.getAts().optInt("error", 3)) {
	    	case 1:
	    		err = getString(R.string.gift_er_login);
	    		dialog = true;
	    		break;
	    	case 2:
	    		err = getString(R.string.gift_er_wrog_address);
	    		dialog = true;
	    		break;
	    	case 3:
	    		err = getString(R.string.gift_er_wrong_command);
	    		dialog = true;
	    		break;
	    	case 6:
	    		err = getString(R.string.gift_er_enough_credits);
	    		dialog = true;
	    		break;
			default:
				// On success the returned credit balance, default 0, replaces the stored one; a
				// reply of {"error":0,"kreditai":45} stores 45.
				shared.edit().putInt("kreditai", req.getAts().optInt("kreditai", 0)).commit();//PERRASOM SHARED SKREDITAIS SU NAUJAJAN
				((ApplicationClass)getApplication()).sendGAEvent("Dovaneles", "padovanota_dovana");
			}
			if(dialog){
				errDialog.SetContentText(err);
				errDialog.SetupPositiveButton(getString(R.string.close_dialog), null);
				errDialog.show();
			}else {
				((ApplicationClass)getApplication()).showAppOKToast(getString(R.string.gift_er_success));
				// The success path closes the screen right after the toast.
				finish();
			}
		} else {
			// A null reply means the request got no answer; closing this dialog also finishes the
			// activity.
			errDialog.SetContentText(getString(R.string.failed_connection_dont_try));
			errDialog.SetupPositiveButton(getString(R.string.close_dialog), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					errDialog.dismiss();
					finish();
				}
			});
			errDialog.show();
		}
	}
	
	
	private AdapterView.OnItemSelectedListener catSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner position becomes the category number directly; position 2 selects the
			// list "g2".
			selectedCat = position;
			catKey = "g"+selectedCat;
			changeGridAdapter();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};

	@Override
	protected void onStop() {
		super.onStop();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}


	@Override
	protected void onPause() {
		// The ad is paused before the activity pauses and resumed before it resumes, so it stops
		// while the screen is hidden.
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
		// Releases the ad view before the activity is destroyed.
		helper.destroyAd();
		super.onDestroy();
	}
}
