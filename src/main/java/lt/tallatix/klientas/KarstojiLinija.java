/*
 * Shows a paged, filterable list of hot-line messages loaded from a server, and lets the user
 * post, rate, report or delete messages. HotLineAsync fetches the page in puslapis with the
 * current sex and rating filters and stores the JSON reply in hotlineFull. On success it installs
 * a new HotlineListAdapter that reads hotMessages and puslapiai. Post, ignite, report and delete
 * actions go out as QuickRequest calls whose replies arrive in OnResult, which shows toasts and
 * then reloads the list. A server "timeout" field disables the write button and runs a countdown
 * until it ends.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lt.tallatix.klientas.addittionals.AdMobHelper;
import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.CustomDialogs;
import lt.tallatix.klientas.addittionals.ErrorHelper;
import lt.tallatix.klientas.addittionals.FotoSaver;
import lt.tallatix.klientas.addittionals.HtmlTextLoader;
import lt.tallatix.klientas.addittionals.ImageHelper;
import lt.tallatix.klientas.addittionals.InterfaceOnResult;
import lt.tallatix.klientas.addittionals.MiniFotoGetter;
import lt.tallatix.klientas.addittionals.QuickRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class KarstojiLinija extends Activity implements InterfaceOnResult, SwipeRefreshLayout.OnRefreshListener{
	/**
	 * shared is the "TALLATIX" preference file holding the user id, language, vip flag and credit
	 * balance; user_shared is a second file named after that id, where the filter choices are kept
	 * per account.
	 */
	private SharedPreferences shared;
	private SharedPreferences user_shared;
	private Requests uzklausa;
	/**
	 * puslapis is the 1-based page number sent as the p parameter; puslapiai is the page count
	 * from the last successful reply and defaults to 1.
	 */
	private int puslapis = 1;
	private int puslapiai = 1;
	/**
	 * True from onCreate/onStart/onResume until onPause; onPostExecute updates the list or shows
	 * an error only while it is true.
	 */
	private boolean activity_state = false;
	private TextView count_down;
	/**
	 * Countdown for the write block; each reload cancels it before a new reply can start another.
	 */
	private CountDownTimer timer = null;
	private SwipeRefreshLayout swipeLayout = null;
	private CustomDialogs prog;
	/**
	 * The "zinutes" array of the last successful reply; it starts empty, so the adapter reports
	 * zero rows until data arrives.
	 */
	private JSONArray hotMessages = new JSONArray();
	/**
	 * Whole last reply, also read by the adapter for its "online" object; null after a failed
	 * request.
	 */
	private JSONObject hotlineFull = null;
	private HtmlTextLoader htmlTextLoader = null;
	private MiniFotoGetter f_getter;
	/**
	 * Spinner positions, sent to the server as the s and o parameters.
	 */
	private int sex_filter = 0;
	private int rating_filter = 0;
	private ErrorHelper eHelper;
	private FotoSaver saver;
	private ListView hotlineListas;
	private AdMobHelper helper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		shared = getSharedPreferences("TALLATIX", 0);
		user_shared = getSharedPreferences("TALLATIX_" + shared.getString("id", ""), 0);
		// Applied before setContentView so the layout inflates with strings in the stored
		// language.
		SetLoc();
		setContentView(R.layout.k_linija);
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_red, R.color.dark_red, R.color.light_heart, R.color.dark_heart);  
		
		uzklausa = new Requests(KarstojiLinija.this);
		// The photo and text loaders get the same active flag as activity_state and are switched
		// off again in onPause.
		activity_state = true;
		f_getter = new MiniFotoGetter(this);
		f_getter.setActivityActive(true);
		eHelper = new ErrorHelper(this);
		saver = new FotoSaver(this);
		count_down = (TextView) findViewById(R.id.hot_line_timeout_text);
		((Button) findViewById(R.id.hot_line_write_msg)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				writeHotLineMessage();
				
			}
		});
		SetLoc();
		((Button) findViewById(R.id.hot_line_write_msg)).setEnabled(false);
		final LinearLayout admobLayout=(LinearLayout)findViewById(R.id.k_linija_admob);
		hotlineListas = (ListView) findViewById(R.id.k_linija_list_view);
		helper = new AdMobHelper(KarstojiLinija.this, admobLayout);
		// An ad is requested only when the network check passes.
		if(uzklausa.NetworkState()){
			helper.LoadAd();
		}
		htmlTextLoader = new HtmlTextLoader(this);
		htmlTextLoader.setActivityActive(true);
		
		// The saved filter is restored before the listener is attached. The resulting first
		// onItemSelected callback is swallowed by the setupSexFilter flag, so startup does not
		// trigger a second load.
		sex_filter = user_shared.getInt("hotline_filter", 0);
		Spinner filterSpinner = (Spinner) findViewById(R.id.hot_line_filter_spinner);
		filterSpinner.setSelection(sex_filter);
		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// the first call comes from the initial selection and is skipped
				if(setupSexFilter){
					// commit writes synchronously; the page number is left as it is when the
					// filter changes.
					user_shared.edit().putInt("hotline_filter", arg2).commit();
					sex_filter = arg2;
					new HotLineAsync().execute();
				}
				else{
					setupSexFilter = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		rating_filter = user_shared.getInt("hotline_rating_filter", 0);
		Spinner ratingSpinner = (Spinner) findViewById(R.id.hot_line_rating_filter_spinner);
		ratingSpinner.setSelection(rating_filter);
		ratingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Same pattern as the sex filter: the first callback only sets setupRatingFilter,
				// and later ones persist the choice and reload.
				if(setupRatingFilter){
					user_shared.edit().putInt("hotline_rating_filter", arg2).commit();
					rating_filter = arg2;
					new HotLineAsync().execute();
				}
				else{
					setupRatingFilter = true;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		
		// First load; the write button stays disabled until the reply decides whether a timeout
		// applies.
		new HotLineAsync().execute();
		// Shared progress dialog for QuickRequest actions, shown when a request starts and
		// dismissed in OnResult.
		prog = new CustomDialogs(KarstojiLinija.this);
		prog.SetProgresDialogText(getString(R.string.pleaseWait));
		super.onCreate(savedInstanceState);
	}
	 @Override
	public void onConfigurationChanged(Configuration newConfig) {
		 // Preferences are re-read after a configuration change.
		 shared = getSharedPreferences("TALLATIX", 0);
		super.onConfigurationChanged(newConfig);
	}
	 @Override
	protected void onStart() {
		 // The bottom bar is set up again on every start.
		 BottomActionBar bar = new BottomActionBar(this);
		 bar.SetupBottomBar();
		 activity_state = true;
		 f_getter.setActivityActive(true);
		 htmlTextLoader.setActivityActive(true);
		super.onStart();
		((ApplicationClass) this.getApplication()).getAnalyticsHelper().reportActivityStarted(this);
	}
	 @Override
	protected void onResume() {
		// Ads are resumed, paused and destroyed in step with the activity lifecycle.
		helper.resumeAd();
		activity_state = true;
		f_getter.setActivityActive(true);
		htmlTextLoader.setActivityActive(true);
		 super.onResume();
	}
	 @Override
	protected void onDestroy() {
		helper.destroyAd();
		 super.onDestroy();
	}
	 @Override
	protected void onPause() {
		helper.pauseAd();
		 // Marks the screen inactive, so a reload finishing in the background neither rebuilds the
		 // list nor shows an error.
		 activity_state = false;
		 f_getter.setActivityActive(false);
		 htmlTextLoader.setActivityActive(false);
		 super.onPause();
	}
	 
	@Override
	protected void onStop() {
		((ApplicationClass) this.getApplication()).getAnalyticsHelper().reportActivityStopped(this);
		super.onStop();
	}
	/**
	 * Builds the compose dialog with a 400-character limit, a live remaining-character counter and
	 * a price note for non-VIP users. Send posts a "send_message" request and shows prog until
	 * OnResult answers.
	 */
	private void writeHotLineMessage(){
		final CustomDialogs mDialog = new CustomDialogs(KarstojiLinija.this);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(R.layout.hot_line_message, null);
		mDialog.AddCustomView(v);
		mDialog.SetTitleText(getString(R.string.karstoji_linija_title));
		final EditText message = (EditText) mDialog.findViewById(R.id.h_dialog_message);
		
		
		
		// vip equal to 0 means a non-VIP user, who sees the price description.
		if(shared.getInt("vip", 0) == 0){
			TextView price = (TextView)mDialog.findViewById(R.id.h_price_text);
			price.setText(getText(R.string.hot_line_description));
			price.setVisibility(View.VISIBLE);
		}


		InputFilter[] filters = new InputFilter[1];  
		// The length filter stops input at 400 characters, so the counter below never goes
		// negative.
		filters[0] = new InputFilter.LengthFilter(400);
		message.setFilters(filters);
		final TextView symbols = (TextView) mDialog.findViewById(R.id.h_dialog_symbols);
		message.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			// For example, 120 typed characters shows 280 remaining.
			symbols.setText(getString(R.string.symbols_left)+(400-s.length())); 
		}
	});

		// Sets the counter before any typing; an empty field shows 400.
		symbols.setText(getString(R.string.symbols_left)+(400-message.getText().toString().length())); 
		mDialog.SetupPositiveButton(getString(R.string.send), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is not sent; it shows entry 5 of hotline_errors instead.
				if(message.getText().length()!=0){
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden while the EditText still has a window token,
						// before the dialog is dismissed.
						imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
						
					String linkas = "https://api.hotline-service.example/karstoji_linija_c.php";
					List<NameValuePair> hmsg = new ArrayList<NameValuePair>();
					hmsg.add(new BasicNameValuePair("w", "send_message"));
					hmsg.add(new BasicNameValuePair("msg", message.getText().toString()));
					QuickRequest qr = new QuickRequest(KarstojiLinija.this, linkas, 2, hmsg);
					// "SEND" matches none of IGNITE, REPORT or DELETE, so OnResult handles the
					// reply in its message-sent branch.
					qr.setAction("SEND");
					qr.start(KarstojiLinija.this);
					mDialog.dismiss();
					prog.show();
					
				}
				else{
					String [] klaida = getResources().getStringArray(R.array.hotline_errors);
					((ApplicationClass) getApplication()).showAppErrorToast(klaida[5]);
				}
			}
		});
		mDialog.SetupNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
					mDialog.dismiss();
				
			}
		});
		mDialog.show();
		
	}
	/**
	 * Page picker. The seek bar is 0-based, so progress is the page minus one and max is puslapiai
	 * minus one. With 7 pages while on page 3, max is 6, progress is 2 and the label shows "3".
	 */
	private void PuslapioDialogas(){
		final CustomDialogs puslapiai = new CustomDialogs(this);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		View v = mInflater.inflate(R.layout.paginng_seek_dialog, null);
		puslapiai.AddCustomView(v);
		
		((TextView)puslapiai.findViewById(R.id.paging_min_psl)).setText("1");
		((TextView)puslapiai.findViewById(R.id.paging_max_psl)).setText(this.puslapiai+"");
		
		final SeekBar bar = (SeekBar) puslapiai.findViewById(R.id.paging_seek_bar);
		// A single page gives max 0, so the bar cannot move off page 1.
		bar.setMax(this.puslapiai-1);
		bar.setProgress(puslapis-1);
		((TextView)puslapiai.findViewById(R.id.paging_chosen_psl)).setText((bar.getProgress()+1)+"");
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				((TextView)puslapiai.findViewById(R.id.paging_chosen_psl)).setText((progress+1)+"");
				
			}
		});
		puslapiai.SetupPositiveButton(getString(R.string.ok), new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				puslapiai.dismiss();
				// The label always holds progress+1, so the parsed value lies between 1 and
				// puslapiai.
				KarstojiLinija.this.puslapis =  Integer.parseInt(((TextView)puslapiai.findViewById(R.id.paging_chosen_psl)).getText().toString());
				new HotLineAsync().execute();
			}
		});
		puslapiai.SetupNegativeButton(getString(R.string.cancel), null);
		
	((Button)puslapiai.findViewById(R.id.paging_minus_page)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The minus and plus buttons clamp at 0 and max. setProgress also fires
				// onProgressChanged, which keeps the label in step.
				if(bar.getProgress() > 0){
					bar.setProgress(bar.getProgress() - 1);
				}
				
			}
		});
		((Button)puslapiai.findViewById(R.id.paging_plus_page)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(bar.getProgress() < bar.getMax()){
					bar.setProgress(bar.getProgress() + 1);
				}
				
			}
		});
		puslapiai.show();
	}
	/**
	 * Each reload uses a new task with its own progress dialog, shown in onPreExecute and
	 * dismissed in onPostExecute.
	 */
	private class HotLineAsync extends AsyncTask<Void, View, Void>{
		CustomDialogs pd;
		public HotLineAsync(){
			super();
			pd = new CustomDialogs(KarstojiLinija.this);
		}
		@Override
		protected void onPreExecute() {
			// Stops and hides a running countdown, so a timeout in the new reply starts fresh
			// rather than overlapping.
			if(timer != null){
				timer.cancel();
				count_down.setVisibility(View.GONE);
			}
			pd.SetProgresDialogText(getString(R.string.pleaseWait));
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			// The page and both filters are encoded as the p, s and o query parameters.
			String linkas = "https://api.hotline-service.example/karstoji_linija.php?p="+puslapis+"&s="+sex_filter+"&o="+rating_filter;
			// A null reply is treated as failure in onPostExecute.
			hotlineFull = uzklausa.GetUzklausa(linkas);
			if(hotlineFull !=null){
				// doInBackground runs off the UI thread, so the button and timer changes are
				// posted through runOnUiThread.
				if(hotlineFull.has("timeout")){
					// writing is blocked until the server-given timeout runs out
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							((Button) findViewById(R.id.hot_line_write_msg)).setEnabled(false);
							count_down.setVisibility(View.VISIBLE);
							// The timeout is given in seconds and converted to milliseconds, with
							// one tick per second.
							timer = new CountDownTimer(hotlineFull.optInt("timeout", 0) * 1000, 1000){

								@Override
								public void onTick(
										long millisUntilFinished) {
									String _t = getResources().getString(R.string.hot_line_timeout);
									_t+="<b>";
									// The remaining time is split into hours, minutes and seconds;
									// 3725 seconds shows as 1 hour, 2 minutes, 5 seconds.
									_t +=((millisUntilFinished/1000)/3600);
									_t +=getString(R.string.hours);
									_t +=" ";
									_t += ((millisUntilFinished/1000)%3600)/60;
									_t +=getResources().getString(R.string.minutes);
									_t +=" ";
									_t += ((millisUntilFinished/1000)%60);
									_t += getResources().getString(R.string.seconds);
									_t+="</b>";
									count_down.setText(Html.fromHtml(_t));
									
								}

								@Override
								public void onFinish() {
									// When the countdown ends, the timer text is hidden and
									// writing is allowed again.
									count_down.setVisibility(View.GONE);
									((Button) findViewById(R.id.hot_line_write_msg)).setEnabled(true);
									
								}};timer.start();
								
							}});
						
						
					}
				else{
					// Without a timeout, writing is allowed at once.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							((Button) findViewById(R.id.hot_line_write_msg)).setEnabled(true);
							
						}
					});
				}
				// Stores the credit balance sent with the list.
				if(hotlineFull.has("kreditai")){
					shared.edit().putInt("kreditai", hotlineFull.optInt("kreditai", 0)).commit();
				}
			}	
					
		return null;
	}
		@Override
		protected void onProgressUpdate(View... values) {
			
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			
			// Stops the pull-to-refresh spinner when the load came from a swipe.
			if(swipeLayout.isRefreshing()){
				swipeLayout.setRefreshing(false);
			}
			if(hotlineFull !=null && activity_state){
				// A reply missing "puslapiai" counts as one page, and a missing "zinutes" array
				// gives an empty list.
				puslapiai = hotlineFull.optInt("puslapiai", 1);
				hotMessages = hotlineFull.optJSONArray("zinutes") != null ? hotlineFull.optJSONArray("zinutes") : new JSONArray();
				SetupListView();
			}
			else{
				// A failed load shows an error only while the screen is active.
				if(activity_state){eHelper.ShowError();}
			}
			
			super.onPostExecute(result);
		}
		
	}
	/**
	 * Builds rows straight from hotMessages. When there is more than one page, one extra
	 * navigation row is added after the last message.
	 */
	private class HotlineListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// an extra row for the page navigation when there is more than one page
			return puslapiai > 1 ? hotMessages.length() +1 : hotMessages.length();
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
			// The navigation row is always inflated fresh and never gets a tag, so the tag check
			// below never reuses it as a message row.
			if(puslapiai > 1 && position == hotMessages.length()){
				LayoutInflater vi = (LayoutInflater) KarstojiLinija.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.page_change_line, parent, false);
				String _pages = getString(R.string.page)+puslapis+getString(R.string.from)+puslapiai;
				((TextView)v.findViewById(R.id.change_pages_paging)).setText(_pages);
				// INVISIBLE rather than GONE keeps the layout in place; back is hidden on page 1
				// and forward on the last page.
				v.findViewById(R.id.change_pages_nav_back).setVisibility(puslapis == 1 ? View.INVISIBLE : View.VISIBLE);
				v.findViewById(R.id.change_pages_nav_forward).setVisibility(puslapiai == puslapis ? View.INVISIBLE : View.VISIBLE);
				v.findViewById(R.id.change_pages_line).setVisibility(View.VISIBLE);
				((LinearLayout) v.findViewById(R.id.change_pages_nav_back)).setOnClickListener(previous_page);
				((LinearLayout) v.findViewById(R.id.change_pages_nav_forward)).setOnClickListener(next_page);
				((LinearLayout) v.findViewById(R.id.change_pages_dialog)).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PuslapioDialogas();
						
					}
				});
				
				
			}
			else{
				// A recycled view is reused only if it carries a tag, which message rows receive
				// further down.
				if(convertView == null || convertView.getTag() == null){
					LayoutInflater vi = (LayoutInflater) KarstojiLinija.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.k_linija_item, parent, false);
				}
				else{
					v = convertView;
				}
				// Each message is expected to carry a "user" object with name, age and loc.
				JSONObject user = hotMessages.optJSONObject(position).optJSONObject("user");
				
				String info = "<b>"+ TextUtils.htmlEncode(user.optString("name"))+"</b> ";
				info += "(";
				info += user.optInt("age");
				info += getString(R.string.year_letter);
				// The location is appended only when it is longer than one character; name and
				// location are HTML-escaped before Html.fromHtml.
				if(user.optString("loc").length() > 1){
					info += ", ";
					info += TextUtils.htmlEncode(user.optString("loc"));
				}
				info += ")";
				
				
				
				// This id identifies the message author: it is the profile key, the key into the
				// "online" object, and is compared with the user's own id.
				String id = hotMessages.optJSONObject(position).optString("id");
				
				ImageView cimg = (ImageView) v.findViewById(R.id.frame_foto);
				// Resets to the placeholder first, because a recycled view may still show another
				// author's photo.
				cimg.setImageDrawable(getResources().getDrawable(R.drawable.emptyfoto));
				// If this recycled view was last used for a different author, that author's
				// pending photo request is cancelled.
				if(v.getTag() != null && !((String) v.getTag()).equals(id)){
					f_getter.cancelImageTask((String) v.getTag());
				}
				f_getter.addValues(cimg, hotMessages.optJSONObject(position).optInt("id"));
				cimg.setLayoutParams(ImageHelper.setWrapLayout(getResources().getDisplayMetrics().density));       
				((TextView) v.findViewById(R.id.hot_line_user_name)).setText(Html.fromHtml(info));
				((TextView) v.findViewById(R.id.hot_line_time)).setText(hotMessages.optJSONObject(position).optString("time"));
				String msg = hotMessages.optJSONObject(position).optString("msg");
				// drop hidden spans from the message html
				if(msg.contains("span")){
					// Removes spans styled display:none together with their plain-text content;
					// the contains check skips the regex when no span appears.
					msg = msg.replaceAll("<span style=\"display:none\">([^<]*)</span>", "");
				}
				TextView testTv = (TextView) v.findViewById(R.id.hot_line_msg_text);
				// Shows "..." until the text loader fills in the rendered message.
				testTv.setText("...");
				// Like the photo task, a pending text task for the view's previous author is
				// cancelled.
				if(v.getTag() != null && !((String)v.getTag()).equals(id)){
					htmlTextLoader.cancelTextTask((String)v.getTag());
				}
				
				htmlTextLoader.addHtmlTextView(id, testTv, msg);
				// A positive rating is shown as a number; otherwise the hot_q string is shown.
				if(hotMessages.optJSONObject(position).optInt("rating") > 0){
					((TextView)v.findViewById(R.id.hot_line_rating)).setText(hotMessages.optJSONObject(position).optString("rating"));
				}
				else{
					((TextView)v.findViewById(R.id.hot_line_rating)).setText(R.string.hot_q);
				}
				// The online tag is hidden by default. If the reply has no "online" object,
				// optJSONObject returns null, and the resulting exception is caught, leaving the
				// tag hidden.
				v.findViewById(R.id.hot_line_online_tag).setVisibility(View.INVISIBLE);
				try{
					if(hotlineFull.optJSONObject("online").has(hotMessages.optJSONObject(position).optString("id"))){
						v.findViewById(R.id.hot_line_online_tag).setVisibility(View.VISIBLE);
					}
				}
				catch(Exception e){}
				
				// The tag is set only after the cancel checks above, so those checks compare
				// against the previous author.
				v.setTag(hotMessages.optJSONObject(position).optString("id"));
				v.setOnClickListener(profile_click);
				
				final LinearLayout msgwrapper = (LinearLayout)v.findViewById(R.id.klinija_message_wrapper);
				// Messages flagged vip get the orange background.
				if(hotMessages.optJSONObject(position).optBoolean("vip", false)){
					msgwrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_orange_theme));
				}
				else{
					msgwrapper.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_theme));
				}
				// The user's own messages never get the rating border; other messages get it only
				// when they cannot be ignited.
				if(shared.getString("id", "").equals(hotMessages.optJSONObject(position).optString("id"))){
					v.findViewById(R.id.hot_line_rating_wrap).setBackgroundDrawable(null);
				}
				else{
					v.findViewById(R.id.hot_line_rating_wrap).setBackgroundDrawable(hotMessages.optJSONObject(position).optBoolean("can_ignite") ? null : getResources().getDrawable(R.drawable.hot_line_rating_border));	
				}
				// Tapping the message body votes on another user's message or deletes the user's
				// own; tapping elsewhere in the row opens the profile.
				msgwrapper.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!shared.getString("id", "").equals(hotMessages.optJSONObject(position).optString("id"))){
							showVotingDialog(hotMessages.optJSONObject(position).optBoolean("can_ignite"), hotMessages.optJSONObject(position).optInt("msg_id"));
						}
						else{
							deleteOwnMessage(hotMessages.optJSONObject(position).optInt("msg_id"));
						}
					}});
			}
			return v;
		}
		
	}
	/**
	 * Reads the row tag, which is the author id, and passes it to AccActivity as "id".
	 */
	View.OnClickListener profile_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Intent anketa = new Intent(KarstojiLinija.this, AccActivity.class);
			anketa.putExtra("id", (String) v.getTag());
			startActivity(anketa);
			
		}
	};
	private View.OnClickListener next_page = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Stepping forward stops at the last page and stepping back stops at page 1, so the
			// request never asks for a page outside that range.
			if(puslapis < puslapiai){
				puslapis++;
				new HotLineAsync().execute();
			}
			
		}
	};
	private View.OnClickListener previous_page = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(puslapis > 1){
				puslapis--;
				new HotLineAsync().execute();
			}
			
		}
	};
	/**
	 * Takes the language code from "kalba", defaulting to "lt", sets it as the default Locale and
	 * updates the base context resources.
	 */
	private void SetLoc(){
		String lang = shared.getString("kalba", "lt"); 
		Locale locale = new Locale(lang); 
		Locale.setDefault(locale);
		Configuration config = new Configuration(); 
		config.locale = locale; 
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	} 
	/**
	 * A new adapter is created on every load instead of notifying the old one.
	 */
	public void SetupListView(){
		hotlineListas.setAdapter(new HotlineListAdapter());
	}
	/**
	 * Action tags that OnResult uses to tell message votes, reports and deletions apart from
	 * sending a message.
	 */
	private final String IGNITE = "action_ignite";
	private final String REPORT = "action_report";
	private final String DELETE = "action_delete";
	/**
	 * These flags swallow the first selection callback of each filter spinner.
	 */
	private boolean setupSexFilter = false;
	private boolean setupRatingFilter = false;
	@Override
	public void OnResult(QuickRequest req) {
		// Every reply first closes the shared progress dialog.
		if(prog.isShowing()){
			prog.dismiss();
		}
		// A null reply shows nothing, but the list is still reloaded at the end.
		if(req.getAts() == null){
			
		}
		else if(
			req.getAction().equals(IGNITE) || 
			req.getAction().equals(REPORT) ||
			req.getAction().equals(DELETE)
			){
			((ApplicationClass) this.getApplication()).sendGAEvent("KLinija", req.getAction());
			// For a deletion, error 4 is reported as a VIP-only action.
			if(req.getAction().equals(DELETE) && req.getAts().optInt("error",0) == 4){
				((ApplicationClass) this.getApplication()).showAppErrorToast(getString(R.string.vip_only_delete_hotline));
			}
		}
		else{
			// A sent message with error 0 stores the new credit balance from the reply.
			if(req.getAts().optInt("error") == 0){
				SharedPreferences.Editor edit = shared.edit();
				edit.putInt("kreditai", req.getAts().optInt("kreditai", 0));
				edit.commit();
				((ApplicationClass) this.getApplication()).sendGAEvent("KLinija", "msg_sent");
			}
			else{
				String [] klaidos = getResources().getStringArray(R.array.hotline_errors);
				String _e;
				// Error 4 with a timeout shows the remaining wait; 125 seconds reads as 2 minutes
				// 5 seconds.
				if(req.getAts().optInt("error") == 4 && req.getAts().has("timeout")){
					_e = getResources().getString(R.string.hot_line_timeout);
					_e += req.getAts().optInt("timeout", 0)/60;
					_e += getResources().getString(R.string.minutes);
					_e += " ";
					_e += req.getAts().optInt("timeout", 0)%60;
					_e += getResources().getString(R.string.seconds);
				}
				else{
					// Other error codes are 1-based indexes into hotline_errors, so error 3 shows
					// klaidos[2].
					_e = klaidos[req.getAts().optInt("error")-1]; 
				}
				
				Log.d("REsp", req.getAts().toString());
				((ApplicationClass) this.getApplication()).showAppErrorToast(_e);
			}
		}
		// Every reply, including failures, ends with a reload of the current page.
		new HotLineAsync().execute();
		
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh always returns to page 1.
		puslapis = 1;
		new HotLineAsync().execute();
	}
	
	/**
	 * The offered options depend on canIgnite. With it, item 0 ignites and item 1 reports; without
	 * it, item 0 reports. Reports go through confirmMessageReport first, while ignite is sent at
	 * once under the IGNITE action.
	 */
	private void showVotingDialog(final boolean canIgnite, final int msgId){
		
		String[] ss = canIgnite ? 
				new String[]{getString(R.string.hot), getString(R.string.inappropriate)}
				: new String[]{getString(R.string.inappropriate)};
				AlertDialog.Builder ab = new AlertDialog.Builder(KarstojiLinija.this);
				ab.setItems(ss, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String linkas;
						boolean needConfirmation = false;
						List<NameValuePair> msgActionData = new ArrayList<NameValuePair>();
						// msg_id is added first for every choice, and the "w" parameter then
						// selects the action.
						msgActionData.add(new BasicNameValuePair("msg_id", String.valueOf(msgId)));
						if(canIgnite){
							switch (which) {
							case 0:{
								msgActionData.add(new BasicNameValuePair("w", "ignite"));
								break;
							}
							case 1:{
								msgActionData.add(new BasicNameValuePair("w", "report"));
								needConfirmation = true;
								break;
							}
							default:
								break;
							}
						}
						else if(!canIgnite){
							switch (which) {
							
							case 0:{
								msgActionData.add(new BasicNameValuePair("w", "report"));
								needConfirmation = true;
								break;
							}
							default:
								break;
							}
						}
						if(needConfirmation){
							confirmMessageReport(msgActionData);
						}
						else{
							linkas = "https://api.hotline-service.example/karstoji_linija_c.php";
							QuickRequest qr = new QuickRequest(KarstojiLinija.this, linkas, 2, msgActionData);
							qr.setAction(IGNITE);
							qr.start(KarstojiLinija.this);
							prog.show();
						}
					
					}
				});
				ab.create().show();
	}
/**
 * A single "delete" option, followed by a yes/no confirmation before the delete request is sent
 * under the DELETE action.
 */
private void deleteOwnMessage(final int msgid){
		
		String[] options = {getString(R.string.delete)};
		
		AlertDialog.Builder ab = new AlertDialog.Builder(KarstojiLinija.this);
		ab.setItems(options, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					final CustomDialogs confirm = new CustomDialogs(KarstojiLinija.this);
					confirm.SetContentText(getString(R.string.delete_own_hotline_message));
					confirm.SetupNegativeButton(getString(R.string.no), null);
					confirm.SetupPositiveButton(getString(R.string.yes), new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							confirm.dismiss();
							String linkas;
							List<NameValuePair> msgActionData = new ArrayList<NameValuePair>();
							msgActionData.add(new BasicNameValuePair("msg_id", String.valueOf(msgid)));
							msgActionData.add(new BasicNameValuePair("w", "delete"));
							linkas = "https://api.hotline-service.example/karstoji_linija_c.php";
							QuickRequest qr = new QuickRequest(KarstojiLinija.this, linkas, 2, msgActionData);
							qr.setAction(DELETE);
							qr.start(KarstojiLinija.this);
							prog.show();
						}
					});
					confirm.show();
				}
			}
		});
		ab.create().show();
	}
	/**
	 * Asks for confirmation, then sends the prepared report data under the REPORT action; choosing
	 * no sends nothing.
	 */
	private void confirmMessageReport(final List<NameValuePair> msgActionData){
		final CustomDialogs confirm = new CustomDialogs(this);
		confirm.SetContentText(getString(R.string.report_hot_line_title));
		confirm.SetupNegativeButton(getString(R.string.no), null);
		confirm.SetupPositiveButton(getString(R.string.yes), new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				confirm.dismiss();
				String linkas = "https://api.hotline-service.example/karstoji_linija_c.php";
				QuickRequest qr = new QuickRequest(KarstojiLinija.this, linkas, 2, msgActionData);
				qr.setAction(REPORT);
				qr.start(KarstojiLinija.this);
				prog.show();
			}
		});
		confirm.show();
	}
	
	
}
