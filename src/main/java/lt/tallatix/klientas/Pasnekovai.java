/*
 * Shows a paged list of conversation partners fetched as JSON, one row per partner with name, age,
 * location, an online tag and a round thumbnail. onStart clears the table, resets to page 1 and
 * runs PasnekovaiAsync. That task builds each row on the background thread and hands it to
 * onProgressUpdate, which adds it to the table; onPostExecute then shows or hides the load-more
 * button and the empty-list notice. The load-more listener raises currentP and appends the next
 * page, while lastP, taken from the response's "mp" field, bounds paging. A spinner switches to
 * the sibling mail screens, and the saved "kalba" preference sets the locale on create and on
 * configuration change.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.ImageHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pasnekovai extends Activity {
    /**
     * Shared by both background tasks, for the page request and for each thumbnail download.
     */
    private Requests uzklausa;
    private SharedPreferences shared;
    private AdMobHelper helper;
    private boolean activity_state = false;
    private ErrorHelper eHelper;
    /**
     * currentP is the page last requested, starting at 1; lastP is the last page the server
     * reported, 1 when "mp" is missing.
     */
    private int currentP, lastP;
    
    /**
     * Opens the profile screen with the id read from the clicked row's tag, which is set to the
     * partner's f_id when the row is built.
     */
    private View.OnClickListener profile_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent ank = new Intent(Pasnekovai.this, AccActivity.class);
			ank.putExtra("id", v.getTag().toString());
			startActivity(ank);
		}
	};
	
	/**
	 * Opens the conversation with the partner whose f_id is on the button's tag, passing kuris as
	 * 0.
	 */
	private View.OnClickListener dialog_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent dialogas = new Intent(Pasnekovai.this,Dialogas.class);
			dialogas.putExtra("id", v.getTag().toString());
			dialogas.putExtra("kuris", 0);
			startActivity(dialogas);
			
		}
	};
	
	private View.OnClickListener load_more = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The guard keeps currentP from passing lastP; the new page's rows are appended
			// without clearing the table, so earlier pages stay visible.
			if(currentP < lastP){
	    		currentP++;
	    		new PasnekovaiAsync().execute();
	    	}
			
		}
	};
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Preferences must be loaded before SetLoc, which reads the "kalba" key from them.
    	shared = getSharedPreferences("TALLATIX", MODE_PRIVATE);
    	activity_state = true;
    	uzklausa = new Requests(this);
    	// Runs before setContentView so the layout inflates with strings in the chosen language.
    	SetLoc();
    	eHelper = new ErrorHelper(this);
        setContentView(R.layout.nauji_laiskai);
        helper = new AdMobHelper(this, (LinearLayout)findViewById(R.id.nauji_laiskai_admob_line));
        // The ad is requested only when the network check passes; otherwise the ad line stays
        // empty.
        if(uzklausa.NetworkState()){
        	helper.LoadAd();
        }
        BottomActionBar bar = new BottomActionBar(this);
    	bar.SetupBottomBar();
    	
    	currentP = 1;
    	final Spinner nspinner = (Spinner) findViewById(R.id.mail_navigation_spinner);
    	
    	// Position 2 is this screen, and case 2 below is a no-op, so the selection callback
    	// reporting it does not navigate away.
    	nspinner.setSelection(2);
    	
    	nspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0, 1 and 3 open the matching mail screen and finish this one so
				// screens don't stack; 2 (this screen) and 4 do nothing.
				switch(position){
				case 0:
					Intent pastas = new Intent(getApplicationContext(), Pastas.class);
					startActivity(pastas);
					finish();
					break;
				case 1:	
					Intent sus = new Intent(getApplicationContext(), Susirasinejimai.class);
					startActivity(sus);
					finish();
					break;
				case 2:
					break;
				case 3:
					Intent arch = new Intent(getApplicationContext(), Archyvas.class);
					startActivity(arch);
					finish();
					break;
				case 4:
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
    		
    	});
    	
    }
    
    @Override
	protected void onStart() {
		super.onStart();	
		((TableLayout) findViewById(R.id.nauji_laiskai_content)).removeAllViews();
		currentP = 1;
		new PasnekovaiAsync().execute();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
    @Override
   	protected void onStop() {
   		super.onStop();
   		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
   	}
    
    @Override
    protected void onPause() {    	
    	activity_state = false;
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
   		// Reapplies the saved language so the configuration change does not leave the resources in
   		// another locale.
   		SetLoc();
   	}
   	
   	@SuppressWarnings("deprecation")
   	private void SetLoc(){
   		// Falls back to "lt" when no language has been saved.
   		final String language = shared.getString("kalba", "lt");
   		Locale locale = new Locale(language) ; 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
   	
   	/**
   	 * Loads one thumbnail off the main thread and sets it, rounded, on the given ImageView; a null
   	 * download is replaced by the emptyfoto drawable so the rounding step always gets a drawable.
   	 */
   	private class GetPhotos extends AsyncTask<Void, Void, Void>{
		private ImageView _img;
		private int foto_id;
		private Drawable _d;
		
		GetPhotos(ImageView iv, int id){
			_img = iv;
			foto_id = id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			_d = uzklausa.miniFotoDrawJPEG(foto_id);
			if(_d==null) {
				_d = getResources().getDrawable(R.drawable.emptyfoto);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Errors from rounding or setting the bitmap are swallowed, leaving the view as it
			// was.
			try{
				_img.setImageBitmap(ImageHelper.makeRoundedBitmap(_d));
			}catch(Exception e){
			}
			super.onPostExecute(result);
		}
	}
    
    
    private class PasnekovaiAsync extends AsyncTask<Void, View, Void> {

        /**
         * A new dialog per task, shown in onPreExecute and dismissed in onPostExecute.
         */
        CustomDialogs pd = new CustomDialogs(Pasnekovai.this);
        JSONObject pasnekovaiFull = null;
        JSONArray mlist = null;

        @Override
        protected void onPreExecute() {
            // Showing progress dialog
            pd.SetProgresDialogText(getString(R.string.pleaseWait));
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // currentP is read when the task runs, so the page fetched is the one set just before
            // execute().
            String linkas = "https://api.dating-site.example/pastas.php?w=correspondences&op=true&p=" + currentP;
        	pasnekovaiFull = uzklausa.GetUzklausa(linkas);
        	if (pasnekovaiFull != null) {
                mlist = pasnekovaiFull.optJSONArray("mlist");
                // A missing "mlist" becomes an empty array, so the loop and the length check in
                // onPostExecute also work for a response without a list.
                if (mlist == null) mlist = new JSONArray();

                lastP = pasnekovaiFull.optInt("mp", 1);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

                for (int i = 0; i < mlist.length(); i++) {
                    // Rows are inflated here with no parent and are attached to the table only on
                    // the UI thread in onProgressUpdate.
                    View v = inflater.inflate(R.layout.pasnekovai_list_item, null);
                    //User name, age, location
                    String _info = "";
                    _info += mlist.optJSONObject(i).optString("f_name");
                    _info += " (";
                    // A partner counts as deleted only when inactive and f_age is the literal text
                    // "null", giving "name (" + deleted text + ")"; otherwise age and year letter
                    // follow, plus ", loc" when loc is non-empty, e.g. "name (25" + year letter +
                    // ", city)".
                    if (!mlist.optJSONObject(i).optBoolean("active") &&
                        mlist.optJSONObject(i).optString("f_age").equals("null")) {
                                _info += getString(R.string.profile_deleted);
                        _info += ")";
                    } else {
                        _info += mlist.optJSONObject(i).optString("f_age");
                        _info += getString(R.string.year_letter);
                        if (!mlist.optJSONObject(i).optString("loc").equals("")) {
                            _info += ", ";
                            _info += mlist.optJSONObject(i).optString("loc");
                            _info += ")";
                        } else {
                            _info += ")";
                        }
                    }
                    ((TextView) v.findViewById(R.id.pasnekovai_user_name)).setText(_info);

                    //Foto
                    ImageView cimg = (ImageView) v.findViewById(R.id.frame_foto);
                    // Each row starts its own thumbnail task, so images fill in after the rows
                    // appear.
                    new GetPhotos(cimg, mlist.optJSONObject(i).optInt("f_id")).execute();
                    cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));
                    //online
                    try{
                    	// The online tag shows when users_info.online has the partner's f_id as a
                    	// key; a missing users_info or online object throws, which is swallowed,
                    	// leaving the tag hidden.
                    	if (pasnekovaiFull.optJSONObject("users_info").optJSONObject("online").has(mlist.optJSONObject(i).optString("f_id"))) {
                            v.findViewById(R.id.pasnekovai_user_online_tag).setVisibility(View.VISIBLE);
                        }
                    }catch(Exception e){
                    }
                    ((Button) v.findViewById(R.id.pasnekovai_susirasinejimas_btn)).setTag(mlist.optJSONObject(i).optString("f_id"));
                    ((Button) v.findViewById(R.id.pasnekovai_susirasinejimas_btn)).setOnClickListener(dialog_click);
                    // Both the button and the whole row carry the f_id tag that the two click
                    // listeners read.
                    v.setTag(mlist.optJSONObject(i).optString("f_id"));
                    v.setOnClickListener(profile_click);
                    // Passes the finished row to onProgressUpdate, so rows are added on the UI
                    // thread in list order.
                    publishProgress(v);
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(View... values) {
            ((TableLayout)findViewById(R.id.nauji_laiskai_content)).addView(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            pd.dismiss();
            // A null response means the request failed, so only the error helper runs and the
            // paging and empty-list views keep their state.
            if (pasnekovaiFull != null) {
            	// The more button stays while pages remain: currentP 2 with lastP 3 shows it, 3
            	// with 3 hides it.
            	if (currentP < lastP) {
                    findViewById(R.id.nauji_laiskai_more_mail_wrap).setVisibility(View.VISIBLE);
                    ((Button) findViewById(R.id.nauji_laiskai_more_mail_button)).setOnClickListener(load_more);
                } else {
                    findViewById(R.id.nauji_laiskai_more_mail_wrap).setVisibility(View.GONE);
                }
                // The check covers only the page just loaded, since mlist holds that page alone.
                if (mlist.length() == 0) {
                    ((TextView) findViewById(R.id.nauji_laiskai_no_mail)).setText(getString(R.string.empty_list));
                    findViewById(R.id.nauji_laiskai_no_mail).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.nauji_laiskai_no_mail).setVisibility(View.INVISIBLE);
                }
            } else {
                eHelper.ShowError();
            }
            super.onPostExecute(result);
        }
    }
   
   	
}
