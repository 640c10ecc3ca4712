/*
 * Shows the signed-in user's bookmarked profiles as a paged list. Each row has a name line, an
 * editable note, save and remove buttons, a photo and an online marker. A background task fetches
 * the page given by current and the filter suffix opt. It parses the profiles into a new list,
 * keeping earlier rows when paging, and on the UI thread swaps that list in and sets a new
 * adapter. Save and remove send QuickRequest calls whose answers reach OnResult, which reloads
 * from page one.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.Entity.BookmarksEnt;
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

public class PazymetosAnketos extends Activity implements InterfaceOnResult {

	private Requests uzklausa;
	private JSONObject pazObj;
	private ListView bookmarksListView;
	private CustomDialogs progres;
	private BookmarksAdapter adapteris;
	private ErrorHelper eHelper;
	private AdMobHelper helper;
	/**
	 * Number of the most recently requested page, starting at 1; together with last it decides
	 * whether the adapter adds a load-more row.
	 */
	private int current;
	/**
	 * Page count taken from the server's data.mp value, defaulting to 1.
	 */
	private int last;
	private MiniFotoGetter f_getter;
	private SharedPreferences shared;
	/**
	 * Query suffix appended to the page URL: empty for all bookmarks, "&oo=1" after the
	 * online-only button.
	 */
	private String opt = "";
	/**
	 * True while the activity is started or resumed; onPostExecute only touches views when it is
	 * true.
	 */
	private boolean activity_state = false;
	/**
	 * Object whose keys are the profile ids the server lists as online; stays null when the
	 * response lacks that section.
	 */
	private JSONObject bookmarksOnline = null;
	/**
	 * Rows the adapter currently shows; replaced only on the UI thread in onPostExecute.
	 */
	private List<BookmarksEnt> pazymetosEnt = new ArrayList<BookmarksEnt>();
	/**
	 * List built by parseBookmarks on the background thread and handed over to pazymetosEnt once
	 * the task finishes.
	 */
	private List<BookmarksEnt> naujiEnt = new ArrayList<BookmarksEnt>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity_state = true;
        f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		// shared must be assigned before SetLoc, which reads the language from it.
		shared = getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		SetLoc();
		eHelper = new ErrorHelper(this);
		setContentView(R.layout.pazymetos_anketos);
		uzklausa = new Requests(this);
		
		helper = new AdMobHelper(this, (LinearLayout)findViewById(R.id.pazymetos_admob_lin));
		// The ad is only requested when the network check passes.
		if( uzklausa.NetworkState() ){ helper.LoadAd(); }

		current = 1;
		
		bookmarksListView = (ListView) findViewById(R.id.bookmarks_listView);
		// The first page loads behind the task's own dialog; progres is a separate dialog used by
		// save and remove.
		new PazymetosAnketosAsync().execute();
		progres = new CustomDialogs(this);
		progres.SetProgresDialogText(getString(R.string.pleaseWait));
		SetupBottomLine();
		
		((Button) findViewById(R.id.bookmark_all_profiles)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opt = "";
				ReloadUI();
			}
		});
		
		((Button) findViewById(R.id.bookmark_online_only)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opt = "&oo=1";
				ReloadUI();
			}
		});
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		activity_state = true;
		f_getter.setActivityActive(true);
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStarted(this);
	}
    
	@Override
	protected void onPause() {
		activity_state = false;
		f_getter.setActivityActive(false);
		helper.pauseAd();
		super.onPause();
	}

	

	@Override
	protected void onResume() {
		activity_state = true;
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
    
    /**
     * Reads the language code stored under "kalba" (default "lt") and applies it to the default
     * locale and the base context's resources, so later getString calls use that language.
     */
    private void SetLoc(){
    	String lang = shared.getString("kalba", "lt");
    	Locale locale = new Locale(lang); 
        Locale.setDefault(locale);
        Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
    
    private void SetupBottomLine(){
    	BottomActionBar bar = new BottomActionBar(this);
    	bar.SetupBottomBar();
    }
    
    private void ReloadUI(){
    	// Resetting to page 1 makes parseBookmarks drop the old rows instead of appending to them.
    	current = 1;
    	new PazymetosAnketosAsync().execute();
    }
    
    private void parseBookmarks( JSONObject obj ){
		
    	List<BookmarksEnt> _sarasas = new ArrayList<BookmarksEnt>();
    	// When paging, the new list starts with the rows already shown. For example, with 20 rows
    	// shown and 20 received on page 2, naujiEnt ends up with 40.
    	if ( current != 1 ) { _sarasas.addAll(pazymetosEnt); }
		JSONArray profiles = new JSONArray();
		
		// profiles stays empty when data or data.profiles is missing or of another type, so only
		// the carried-over rows remain (none on page 1).
		if( (obj.has("data") && (obj.opt("data") instanceof JSONObject)) ){
			if( obj.optJSONObject("data").has("profiles") && (obj.optJSONObject("data").opt("profiles") instanceof JSONArray) ){
				profiles = obj.optJSONObject("data").optJSONArray("profiles");
			}
		}
		
		for( int i = 0; i < profiles.length(); i++ ){
			
			BookmarksEnt _paz = new BookmarksEnt();
			
			// Each field falls back to "" when the key is absent.
			_paz.setAnketosID(profiles.optJSONObject(i).optString("anketa", ""));
			_paz.setInfo(profiles.optJSONObject(i).optString("info", ""));
			_paz.setIrasoID(profiles.optJSONObject(i).optString("id", ""));
			_paz.setVardas(profiles.optJSONObject(i).optString("vardas", ""));
			_paz.setVietove(profiles.optJSONObject(i).optString("vietove", ""));
			
			_sarasas.add(_paz);
		}
		naujiEnt = _sarasas;
	}
    
	@Override
	public void OnResult(QuickRequest req) {
		
		// Dismisses the dialog that the save and remove handlers showed.
		progres.dismiss();
		
		if( req.getAts() != null ){
			// Only EDIT answers produce a toast; DELETE answers go straight to the reload.
			if( req.getAction().equals("EDIT") ){
				// Error 0 means the note was saved; a positive code is shown as an error, and a
				// negative one shows nothing.
				if( req.getAts().optInt("error") == 0 ){
					((ApplicationClass) getApplication()).showAppOKToast(getString(R.string.note_saved));
				} else if( req.getAts().optInt("error") > 0 ){
					((ApplicationClass) getApplication()).showAppErrorToast("Klaida :"+req.getAts().optInt("error") );
				}
			}
			// Any answer with a body reloads the list from page 1, so removed rows disappear and
			// saved notes are re-read.
			ReloadUI();
		} else{
			// A missing answer shows the generic error and leaves the list as it is.
			eHelper.ShowError();
		}
	}
	
	private class PazymetosAnketosAsync extends AsyncTask<Void, Integer, Void>{
    	
    	private CustomDialogs pd = new CustomDialogs( PazymetosAnketos.this );
		private LayoutInflater inflater;

		@Override
		protected void onPreExecute() {
			
			pd.SetProgresDialogText( getString(R.string.pleaseWait) );
			pd.show();
			inflater = (LayoutInflater) PazymetosAnketos.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Hides the empty-list marker while loading so that an old result does not linger.
			findViewById(R.id.pazymetos_anketos_tuscias).setVisibility(View.INVISIBLE);
			
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// The page number and filter are read when the task runs, so they reflect the latest
			// click.
			String linkas = "https://api.profiles.example/anketa.php?w=pazymetos-anketos&id=self&p="+current+opt;
			
			pazObj = uzklausa.GetUzklausa(linkas);
			
			// A response counts only if it exists, has loginned true and has error 0; a missing
			// error key counts as 1.
			if( pazObj != null && pazObj.optBoolean("loginned", false) && pazObj.optInt("error", 1) == 0 ){
				
				parseBookmarks(pazObj);
				SetOnlineList(pazObj);
				
				for( int i = 0 ; i < pazymetosEnt.size(); i++ ){
					publishProgress(i);
				}
				
				return null;
			}
			
			// Clearing pazObj is how onPostExecute learns that the request failed.
			pazObj = null;
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			pd.dismiss();
			
			// If the activity is paused, the fetched rows are dropped and pazymetosEnt keeps its
			// old contents.
			if( activity_state ){
				
				if( pazObj != null ){
					// The list is swapped here rather than in the background, so the adapter never
					// sees it change mid-draw.
					pazymetosEnt = naujiEnt;
					last = pazObj.optJSONObject("data").optInt("mp", 1);
					// A fresh adapter is set instead of notifying the old one.
					bookmarksListView.setAdapter(new BookmarksAdapter());
					// An empty result shows the "no bookmarks" marker.
					if( pazymetosEnt.size() == 0 ){ findViewById(R.id.pazymetos_anketos_tuscias).setVisibility(View.VISIBLE); } 
					else { findViewById(R.id.pazymetos_anketos_tuscias).setVisibility(View.INVISIBLE); }
				} else {
					eHelper.ShowError();
				}
			}
			
			super.onPostExecute(result);
		}
		
		private void SetOnlineList( JSONObject pazObj2) {
			// Any missing level in data.users_info.online throws, and the catch leaves
			// bookmarksOnline null.
			try {
				bookmarksOnline = pazObj2.optJSONObject("data").optJSONObject("users_info").optJSONObject("online");
			} catch (Exception e) {
				bookmarksOnline = null;
			}
		}
    }
    
    private OnClickListener load_more = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Advances only while pages remain. For example, with current 2 and last 3 it requests
			// page 3, after which the load-more row is no longer counted.
			if ( current < last ) {
				current++;
				new PazymetosAnketosAsync().execute();
			}
		}
	};
	
	private class BookmarksAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// one extra row for the "load more" button while more pages remain
			if ( last > 1 && current < last ) {
				return pazymetosEnt.size() + 1;
			} else {
				return pazymetosEnt.size();
			}			
		}

		@Override
		public Object getItem( int position ) {
			// Returns the position itself, not the bookmark entity.
			return position;
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			
			View element;
			
			// The load-more row sits at index size, the last index counted by getCount when pages
			// remain.
			if ( last > 1 && current < last && position == pazymetosEnt.size() ) {
				
				element = ((LayoutInflater) PazymetosAnketos.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.more_button_layout, parent, false);
				((Button)element.findViewById(R.id.load_more)).setOnClickListener(load_more);
				
			} else {
			
				// Only views tagged with a profile id are reused; the load-more view never
				// receives a tag, so it is never recycled as a bookmark row.
				if (convertView != null && convertView.getTag() != null) {
					element = convertView;
				} else {
					LayoutInflater inflater = (LayoutInflater) PazymetosAnketos.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					element = inflater.inflate(R.layout.pazymetos_anketos_item, parent, false);
				}
				
				BookmarksEnt bookmarkEnt;
				
				if (position <= pazymetosEnt.size() - 1) { bookmarkEnt = pazymetosEnt.get(position); } else { bookmarkEnt = null; }
				
				if( bookmarkEnt != null ){
					
					// vardas is expected as "name, age". For example, "Ona, 25" gives a bold
					// "Ona", then the age with the year letter and the place in parentheses. Any
					// other split gives the profile-deleted text.
					String[] _temp = bookmarkEnt.getVardas().split("\\, ");
					
					// Values are HTML-encoded because the line is rendered through Html.fromHtml.
					String _info = "<b>" + TextUtils.htmlEncode(_temp[0]) + "</b>";
					
					if( _temp.length == 2 ){
						_info += " (";
						_info += TextUtils.htmlEncode(_temp[1]);
						_info += getString(R.string.year_letter);
						if(!bookmarkEnt.getVietove().equals("")){
							_info += ", ";
							_info += TextUtils.htmlEncode(bookmarkEnt.getVietove());
						}
						_info += ")";
					} else {
						_info += " (";
						_info += getString(R.string.profile_deleted);
						_info += ")";
					}
					
					((TextView)element.findViewById(R.id.bookmarks_user_name)).setText(Html.fromHtml(_info));
					
					((EditText)element.findViewById(R.id.pazymetos_anketos_uzrasai)).setText(bookmarkEnt.getInfo());
					((Button)element.findViewById(R.id.pazymetos_anketos_saugoti)).setTag(bookmarkEnt.getIrasoID());
					
					// Held as final so the click handler reads the note text at click time rather
					// than when the row was built.
					final EditText note = ((EditText)element.findViewById(R.id.pazymetos_anketos_uzrasai));
					
					((Button)element.findViewById(R.id.pazymetos_anketos_saugoti)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							String linkas = "https://api.profiles.example/anketa_c.php";
							
							List<NameValuePair> redaguoti = new ArrayList<NameValuePair>();
							
							redaguoti.add(new BasicNameValuePair("w", "pazymetos-anketos"));
							redaguoti.add(new BasicNameValuePair("f", "edit"));
							redaguoti.add(new BasicNameValuePair("id", (String) v.getTag()));
							redaguoti.add(new BasicNameValuePair("msg", note.getText().toString()));
							
							// Passing the activity as the listener routes the server's answer to
							// OnResult under the action name "EDIT".
							QuickRequest qr = new QuickRequest(PazymetosAnketos.this, linkas, 2, redaguoti);
							qr.setAction("EDIT");
							qr.start(PazymetosAnketos.this);
							progres.show();
						}
					});
					
					((Button)element.findViewById(R.id.pazymetos_anketos_istrinti)).setTag(bookmarkEnt.getIrasoID());
					
					((Button)element.findViewById(R.id.pazymetos_anketos_istrinti)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {

							String linkas = "https://api.profiles.example/anketa_c.php";
							
							List<NameValuePair> redaguoti = new ArrayList<NameValuePair>();
							
							redaguoti.add(new BasicNameValuePair("w", "pazymetos-anketos"));
							redaguoti.add(new BasicNameValuePair("f", "remove"));
							redaguoti.add(new BasicNameValuePair("id", (String) v.getTag()));
							
							QuickRequest qr = new QuickRequest(PazymetosAnketos.this, linkas, 2, redaguoti);
							qr.setAction("DELETE");
							qr.start(PazymetosAnketos.this);
							progres.show();
						}
					});
					
					ImageView cimg = (ImageView)element.findViewById(R.id.frame_foto);
					
					// When a recycled row last showed another profile, its pending photo load is
					// cancelled and the placeholder is shown so the old photo does not flash.
					if( element.getTag() != null && !((String)element.getTag()).equals(bookmarkEnt.getAnketosID())){
						f_getter.cancelImageTask((String)element.getTag());
						cimg.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));
					}
					
					// The profile id must be numeric because it is parsed as an int for the photo
					// loader.
					f_getter.addValues(cimg, Integer.parseInt(bookmarkEnt.getAnketosID()));
					cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density) );

					
					// The online marker is hidden by default; the catch covers a null
					// bookmarksOnline, which leaves the marker hidden.
					element.findViewById(R.id.bookmarks_user_online_tag).setVisibility(View.GONE);
					try {
						if( bookmarksOnline.has(bookmarkEnt.getAnketosID()) ){
							element.findViewById(R.id.bookmarks_user_online_tag).setVisibility(View.VISIBLE);
						}
					} catch (Exception e) { }
					
					// The tag is set after the comparison above so that it still held the previous
					// profile id there; the row click also reads it.
					element.setTag(bookmarkEnt.getAnketosID());
					
					element.setOnClickListener(new OnClickListener() {
					
						@Override
						public void onClick(View v) {
							
							Intent ank = new Intent(PazymetosAnketos.this, AccActivity.class);
							// Opens AccActivity for the tapped profile, using the id stored in the
							// row's tag.
							ank.putExtra("id", v.getTag().toString());
							startActivity(ank);
						}
					});
				}
			}
			return element;
		}
	}
}
