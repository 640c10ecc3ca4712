/*
 * Shows one of two lists in a table: nearby users fetched from the server (view 1) or chats stored
 * in the local database (view 2). onCreate applies the saved language, creates the Requests and
 * DBClass helpers, prunes old chats and reads the starting view from the intent. Each onStart, and
 * each tab click, clears the table and runs AsyncGeoList. That task builds row views in
 * doInBackground and passes them one by one through publishProgress to onProgressUpdate, which
 * adds them to the table. onPostExecute then updates the chat count and empty-list text, and can
 * show a rules dialog.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.BottomActionBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoMain extends Activity {
	/**
	 * Holds 1 for nearby and 2 for chats. AsyncGeoList reads it in every phase, so the tab
	 * listeners set it before starting a new task.
	 */
	int view;
	SharedPreferences shared;
	Requests uzklausa;
	DBClass db;
	TextView pokalbiaiTv, nearbyTv;
	TableLayout table;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
				
		shared = getSharedPreferences("TALLATIX", 0);
		// The locale is applied before setContentView so the layout is inflated with strings in
		// the saved language.
		SetLoc();
		setContentView(R.layout.geo_main);
		uzklausa = new Requests(this);
		db = new DBClass(this);
		db.DeleteOldChats();
		
		// Defaults to nearby. If the intent has no extras, getExtras() returns null and the caught
		// exception keeps 1. A missing key makes getInt return 0, which matches neither list, so
		// nothing loads.
		view = 1;
		try{
			view = getIntent().getExtras().getInt("view");
		}catch(Exception e){}
		
	}
	
	protected void onStart() {
		super.onStart();
		pokalbiaiTv = (TextView)findViewById(R.id.chats_indikatorius);
		nearbyTv = (TextView)findViewById(R.id.geo_nearby_tv);
		table = (TableLayout)findViewById(R.id.geo_list_table);
		// onStart runs every time the activity becomes visible again, so old rows are removed
		// first to keep the list from doubling.
		table.removeAllViews();
		
		new AsyncGeoList().execute();
		SetupButtons();
		
		SetupBottomLine();
		
		TextView money = (TextView)findViewById(R.id.geo_big_money_tv);
		money.setText(getString(R.string.paid_messages)+": "+shared.getInt("mbankas", 0));
		
		Button mbanko_btn = (Button)findViewById(R.id.geo_main_mbank_btn);
		mbanko_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivity(new Intent(GeoMain.this, Mbankas.class));
			}
		});
	}
	
	private void SetupBottomLine() {
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetLoc();
	}
	
	/**
	 * Falls back to the code "lt" when kalba is unset. It sets both the JVM default and the base
	 * context resources, and onConfigurationChanged calls it again so a system change does not
	 * replace the chosen locale.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().
				getResources().getDisplayMetrics());
	}
	
	private void SetupButtons(){
		
	// Both tabs follow the same order: clear the table, switch view, then start a fresh task.
	nearbyTv.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
			table.removeAllViews();
			view = 1;
			new AsyncGeoList().execute();
				}
			});
	pokalbiaiTv.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View arg0) {
			table.removeAllViews();
			view = 2;
			new AsyncGeoList().execute();
				}
			});
		
	}
	
	
/**
 * The field all stores the nearby count for onPostExecute's empty check, and pd is the spinner
 * that onPostExecute dismisses.
 */
private class AsyncGeoList extends AsyncTask<Void, View, Void>{
	ProgressDialog pd = new ProgressDialog(GeoMain.this);
	boolean lostcon = false;
	private int all = 0;
	@Override
	protected void onPreExecute() {
		if(view == 1){
			TextView title = (TextView)findViewById(R.id.title_texts);
			title.setText(getString(R.string.nearby));
		}else{
			TextView title = (TextView)findViewById(R.id.title_texts);
			title.setText(getString(R.string.chats));
		}
		// Hidden at the start, and shown again only if onPostExecute finds the active list empty.
		TextView tv = (TextView)findViewById(R.id.empty_msg);
		tv.setVisibility(View.GONE);
		
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(getString(R.string.pleaseWait));
		pd.show();
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if(view == 1){
			String linkas = "https://api.service.example/geo.php?w=nearby";
			JSONObject geoObj = uzklausa.GetUzklausa(linkas);
			// A null response ends the work early with all still 0, so onPostExecute shows the
			// no-users message.
			if(geoObj == null)return null;
			JSONArray allNearby = geoObj.optJSONArray("all_nearby");
			all = allNearby.length();
			Log.d("NEARBY", geoObj.toString());
			JSONObject dataObj = geoObj.optJSONObject("data");
			JSONArray msgs = dataObj.optJSONArray("messages");
			// Notifications are stored, with type 2, only when data.messages is non-empty.
			if(msgs.length() > 0){
				db.InsertNotifications(geoObj, 2);
			}
			if(allNearby.length() > 0){
				
				for(int i = 0; i < allNearby.length(); i ++){
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View element = inflater.inflate(R.layout.geo_user_item, null);
					
					
					publishProgress(element);
				}
				
			}
			
		}
		
		if(view == 2){
			// Old chats are deleted before counting, so items matches what GeoChatList returns
			// afterward.
			if(db.CountChats() > 0){
				db.DeleteOldChats();
				int items = db.CountChats();
				Cursor c = db.GeoChatList();
				// Runs CountChats times and advances the cursor once per row. Column 1 supplies
				// the id for GetName, GetLastMsgChatTime and the row tag.
				for(int i = 0; i < items; i ++){
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View element = inflater.inflate(R.layout.name_time_layout, null);
					
					c.getInt(4);
					
					
					TextView username = (TextView)element.findViewById(R.id.gchats_username);
					TextView laikas = (TextView)element.findViewById(R.id.gchats_time);
					String time = FormTime(db.GetLastMsgChatTime(c.getInt(1)));
					String name = db.GetName(c.getInt(1));
					
					
					username.setText(name);

					laikas.setText(time);
					element.setTag(c.getInt(1));
					element.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
						}
					});
					publishProgress(element);
					c.moveToNext();
				}
				c.close();
			}
		}
		
		
		return null;
	}
	/**
	 * Treats the value as Unix seconds and formats it in the default time zone as year/month/day
	 * hour:minute. Month, day and minute are zero-padded, but the hour is not. For example, month
	 * 3, day 7, hour 9 and minute 5 give "/03/07 9:05" after the year.
	 */
	private String FormTime(int int1) {
		String timeString = "";
		int tmp;
		// Converting to long before multiplying by 1000 keeps large second counts from overflowing
		// int.
		long stamp = Long.valueOf(int1)*1000;
		Date data = new Date(stamp);
		
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(data);
		
		timeString+=cal.get(Calendar.YEAR);
		timeString+="/";
		// Calendar.MONTH is zero-based, so January gives 0 and becomes 1 here.
		tmp = cal.get(Calendar.MONTH)+1;
		if(tmp < 10)timeString+=("0"+tmp);
		else timeString+=tmp;
		timeString+="/";
		tmp = cal.get(Calendar.DAY_OF_MONTH);
		if(tmp < 10)timeString+=("0"+cal.get(Calendar.DAY_OF_MONTH));
		else timeString+=tmp;                            
		timeString+=" ";
		timeString+=cal.get(Calendar.HOUR_OF_DAY);
		timeString+=":";
		tmp =cal.get(Calendar.MINUTE); 
		if(tmp < 10)timeString+=("0"+cal.get(Calendar.MINUTE));
		else timeString+=tmp;
		return timeString;
	}
	@Override
	protected void onProgressUpdate(View... values) {
		super.onProgressUpdate(values);
		// Runs on the UI thread. Each publishProgress call passes exactly one row, so only
		// values[0] is used.
		table.addView(values[0]);
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The chat tab label is refreshed after either list loads, using the count left after
		// pruning.
		if(!lostcon){
			int psk = db.CountChats();
			pokalbiaiTv.setText(getString(R.string.chats)+" ("+psk+")");
			if(view == 2 && psk == 0){
				TextView tv = (TextView)findViewById(R.id.empty_msg);
				tv.setVisibility(View.VISIBLE);
				tv.setText(getString(R.string.no_active_chats));
			}
			if(view == 1 && all == 0){
				TextView tv = (TextView)findViewById(R.id.empty_msg);
				tv.setVisibility(View.VISIBLE);
				tv.setText(getString(R.string.no_users_nearby));
			}
		}
		pd.dismiss();
		if(!lostcon){
			// The flag defaults to true, so the dialog appears after every load until its OK
			// button stores false.
			if(shared.getBoolean("showgeodialog", true)){
				ShowInfoDialog();
			}
		}
	}
}
	
	/**
	 * Shows the rules dialog at full width. Only the OK button clears the flag, and commit writes
	 * it synchronously before the dialog closes.
	 */
	private void ShowInfoDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.geo_rules_dialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Button ok = (Button)dialog.findViewById(R.id.geo_alert_close_btn);
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				SharedPreferences.Editor edit = shared.edit();
				edit.putBoolean("showgeodialog", false);
				edit.commit();
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		boolean priminimas = false;
		try{
			// With no extras, the caught exception leaves priminimas false.
			priminimas = getIntent().getExtras().getBoolean("priminimas");
		}catch(Exception e){}
		if(priminimas){
			// Goes up to the parent activity declared for this one. super.onBackPressed still runs
			// afterward.
			NavUtils.navigateUpFromSameTask(GeoMain.this);
		}
		super.onBackPressed();
	}
}
