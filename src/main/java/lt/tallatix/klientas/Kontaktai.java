/*
 * Loads the user's contact list from the server, builds one table row per contact, lets the user
 * filter the rows by their sex tag or by typed text, and returns the tapped contact to the calling
 * activity. onCreate applies the stored language, lays out the screen and starts ContactsAsync.
 * The task's background step fetches the JSON, inflates the rows and hands each one to
 * onProgressUpdate, which adds it to contactsTable. The checkbox and text listeners are attached
 * in onPostExecute and only when the list is non-empty, so the filter methods run only once
 * contactsTable has been set. Tapping a row calls SendResult, which sets result code 3 and closes
 * the screen.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Kontaktai extends Activity {
	private Requests uzklausa;
	private SharedPreferences shared;
	private ErrorHelper eHelper;
	/**
	 * Pixel width of the text "0000000" in the view's font, used to give id columns room for seven
	 * digits; it is overwritten for each row in ContactsAsync.
	 */
	private float measure;
	private View row;
	private TableLayout contactsTable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must be loaded before SetLoc, which reads the language code from it.
		shared = getSharedPreferences("TALLATIX", 0);
		SetLoc();
		eHelper = new ErrorHelper(this);
		setContentView(R.layout.kontaktai);
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
		measure = ((TextView)findViewById(R.id.kontaktai_id_title)).getPaint().measureText("0000000");
		((TextView)findViewById(R.id.kontaktai_id_title)).setWidth((int)measure);
		uzklausa = new Requests(this);
		new ContactsAsync().execute();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		((ApplicationClass)getApplication()).getAnalyticsHelper().reportActivityStopped(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	       SetLoc();
	}
	
	
	
	/**
	 * Forces the default Locale and the app's resources to the language stored under "kalba",
	 * falling back to "lt". onCreate calls it before setContentView so the layout is inflated with
	 * strings in that language, and it runs again on each configuration change.
	 */
	private void SetLoc(){
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
	    Locale.setDefault(locale);
		Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
	}
	
	private class ContactsAsync extends AsyncTask<Void, View, Void>{
		CustomDialogs pd = new CustomDialogs(Kontaktai.this);
		JSONObject contactsObj = null;
		JSONArray ulist = new JSONArray();
		
		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			findViewById(R.id.kontaktai_empty).setVisibility(View.GONE);
			findViewById(R.id.ScrollView1).setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// "ulist" holds one object per contact with id, name, age, loc and sex fields. A
			// missing array becomes an empty one, so the length checks here and in onPostExecute
			// need no null test.
			String linkas = "https://api.dating.example/pastas.php?w=contacts";
			contactsObj = uzklausa.GetUzklausa(linkas);
			if(contactsObj != null){
				ulist = contactsObj.optJSONArray("ulist");
				if(ulist == null) ulist = new JSONArray();
				if(ulist.length() > 0){
					contactsTable = (TableLayout)findViewById(R.id.kont_table);
					for(int i = 0;i < ulist.length();i++){
						LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						row = inflater.inflate(R.layout.kontaktai_item, null);
						// The tag keeps the contact's sex value, which SortContactsList compares
						// with "1" or "2".
						row.setTag(ulist.optJSONObject(i).optString("sex"));
						
						final String id = ulist.optJSONObject(i).optString("id");
						// Joined as "name, age", for example "Tom, 30"; SendResult splits it back
						// on ", ".
						final String info = ulist.optJSONObject(i).optString("name")+", "+ulist.optJSONObject(i).optString("age");
						final String viet = ulist.optJSONObject(i).optString("loc");
						
						TextView cId = (TextView)row.findViewById(R.id.kont_id);
						measure = cId.getPaint().measureText("0000000");
						cId.setWidth((int)measure);
						cId.setText(id);
						
						TextView cInfo = (TextView)row.findViewById(R.id.kont_info);
						cInfo.setText(info);
						TextView loc = (TextView)row.findViewById(R.id.kont_loc);
						loc.setText(viet);
						
						row.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								SendResult(id, info, viet);
							}
						});
						
						// Rows go through publishProgress rather than being added here, because
						// onProgressUpdate runs on the UI thread.
						publishProgress(row);
						
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(View... values) {
			contactsTable.addView(values[0]);
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// A null response goes to ErrorHelper.ShowError, while a response with no contacts
			// swaps the scroll view for the empty-state view.
			if(contactsObj != null){
				if(ulist.length() > 0){
					CheckBox cMale = (CheckBox)findViewById(R.id.kont_male);
					CheckBox cFemale = (CheckBox)findViewById(R.id.kont_female);
					
					// The male box controls rows tagged "2" and the female box controls rows
					// tagged "1". Unchecking a box hides the matching rows with GONE, and checking
					// it shows them again.
					cMale.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							SortContactsList(isChecked, "2");
						}
					});
					
					cFemale.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							SortContactsList(isChecked, "1");
						}
					});
					
					EditText filtras = (EditText)findViewById(R.id.kont_text);
					filtras.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							SortContactsByString(s.toString());
						}
					});
				}
				else{
					findViewById(R.id.ScrollView1).setVisibility(View.INVISIBLE);
					findViewById(R.id.kontaktai_empty).setVisibility(View.VISIBLE);
				}
			}
			else{
				eHelper.ShowError();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Starts at child index 2, so the first two children of the table are never changed. Only rows
	 * whose tag equals sex are toggled; the other rows keep their visibility, so each checkbox
	 * acts independently of the other.
	 */
	private void SortContactsList(boolean isChecked,String sex){
		for(int i = 2;i < contactsTable.getChildCount();i++){
			LinearLayout tempChild = (LinearLayout)contactsTable.getChildAt(i);
			if(tempChild.getTag().equals(sex)){
				if(isChecked){
					tempChild.setVisibility(View.VISIBLE);
				}
				else{
					tempChild.setVisibility(View.GONE);
				}
			}	
		}
	}
	
	/**
	 * Shows a row's inner layout when any of its TextViews contains the query, ignoring case, and
	 * hides it otherwise; for example, "vil" matches a loc of "Vilnius". An empty query matches
	 * every TextView. Only the inner layout changes, so a row hidden by SortContactsList stays
	 * hidden whatever the query.
	 */
	private void SortContactsByString(String string){
		for(int i = 2;i < contactsTable.getChildCount();i++){
			int pozymiai = 0;
			LinearLayout tmp = (LinearLayout)contactsTable.getChildAt(i);
			// Expects each row's first child to be a LinearLayout whose children are all
			// TextViews.
			LinearLayout tmp1 = (LinearLayout)tmp.getChildAt(0);
			for(int j = 0;j < tmp1.getChildCount();j++){
				TextView info = (TextView)tmp1.getChildAt(j);
				if(info.getText().toString().toLowerCase().contains(string.toLowerCase()))pozymiai++;
			}
			
			if(pozymiai > 0){
				tmp1.setVisibility(View.VISIBLE);
			}
			else{
				tmp1.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * Turns info "Tom, 30" with viet "Vilnius" into "Tom (30", then the year_letter string, then
	 * ", Vilnius)"; when viet is empty, the comma and location are left out.
	 * Laiskas.onActivityResult looks for result code 3 with the id and info extras.
	 */
	private void SendResult(String id, String info, String viet){
		String _info = "";
		String[] age_name = info.split(", ", -1);
		_info = age_name[0]+" ("+age_name[1]+getString(R.string.year_letter);
		if(!viet.equals("")){
			_info+=", ";
			_info+=viet;
		}
		_info+= ")";
		Intent cIntent = new Intent();
		cIntent.putExtra("id", id);
		cIntent.putExtra("info", _info);
		setResult(3, cIntent);
		finish();
	}
	
}
