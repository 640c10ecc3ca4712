/*
 * Shows a paged list of the users who viewed the signed-in profile, topped by a header of view
 * counters. KasManeMateContent fetches one page for the current page number, sort order and
 * language on a background thread. It parses the page into UserProfileView rows and, back on the
 * UI thread, hands them to perziuros and last_page so KasMateAdapter can redraw. fixInfoLine fills
 * the header from the same response held in sawObj. The paging row, the page dialog, the sort
 * spinner and the clear button each change shared state and start a fresh load, while
 * activity_state, set by the lifecycle callbacks, keeps a finished load from updating the screen
 * after onPause.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

/**
 * Implements InterfaceOnResult so the clear-all request started in onCreate reports back to
 * OnResult.
 */
public class KasMate extends Activity implements InterfaceOnResult{
	// Top level
	private Requests					uzklausa;
	/**
	 * Loads profile photos into list rows. It is told whether the activity is active in onStart,
	 * onResume and onPause, and is asked to cancel a row's pending photo when that row is reused
	 * for another user.
	 */
	private MiniFotoGetter				f_getter;
	private SharedPreferences			shared;
	private AdMobHelper					helper;
	private ErrorHelper					eHelper;
	/**
	 * True from onStart or onResume until onPause. canContinue and onPostExecute read it, so a
	 * load that ends while the activity is paused leaves the screen alone.
	 */
	private boolean						activity_state			= false;
	// Containers
	private KasMateAdapter				adapter;

	// Others
	private int							page					= 1;
	/**
	 * Total page count from the last good response. The paging buttons and the dialog keep page
	 * within 1 to this value, and a value above 1 makes the adapter add a paging row.
	 */
	private int							last_page				= 1;
	/**
	 * Rows array of the last response, or an empty array when the response has none, which shows
	 * the no-onlines message.
	 */
	private JSONArray					online					= new JSONArray();
	/**
	 * Whole last response, or null when the request gave nothing. canContinue, fixInfoLine and the
	 * UI updates all read it.
	 */
	private JSONObject					sawObj;
	/**
	 * Object whose keys are ids of users now online. A row of type 0 shows the online tag when its
	 * id is one of these keys.
	 */
	private JSONObject					currentlyOnline;
	/**
	 * Lets the spinner listener skip its first call, which comes from the initial selection made
	 * in onCreate, so the screen does not load twice at start.
	 */
	private boolean						spinnerLoaded			= false;
	/**
	 * Spinner index sent as the o parameter and kept in preferences under saw_me_order.
	 */
	private int							ordering				= 0;
	/**
	 * Rows the adapter draws. The list is replaced as a whole in onPostExecute and never edited in
	 * place.
	 */
	private List<UserProfileView>		perziuros				= new ArrayList<KasMate.UserProfileView>();

	// Views
	private ListView					kasMateListView;
	private View						kasMateInfoLine;

	// Listeners
	View.OnClickListener				listClickListener		= new OnClickListener() {

																@Override
																public void onClick(View v) {
																	// The view_type tag is the row's user type set in
																	// getView. Type 0 opens the viewer's profile using
																	// the id from the plain tag, while types 1 and 2
																	// only show a toast.
																	switch( (Integer) v.getTag(R.id.view_type) ) {
																		case 0:
																			Intent ank = new Intent( KasMate.this, AccActivity.class );
																			ank.putExtra( "id", v.getTag().toString() );
																			startActivity( ank );
																			break;
																		case 1:
																			((ApplicationClass) getApplication()).showAppInfoToast( getString( R.string.viewed_by_anonymous ) );
																			break;
																		case 2:
																			((ApplicationClass) getApplication()).showAppInfoToast( getString( R.string.viewed_by_vip ) );
																			break;
																		default:
																			break;
																	}
																}
															};
	private OnClickListener				next_page				= new OnClickListener() {

																@Override
																public void onClick(View v) {
																	// Both arrows move only within 1 to last_page and
																	// then reload. The page number changes before the
																	// load starts.
																	if( page < last_page ) {
																		page++ ;
																		new KasManeMateContent().execute();
																	}
																}
															};

	private OnClickListener				prev_page				= new OnClickListener() {

																@Override
																public void onClick(View v) {
																	if( page > 1 ) {
																		page-- ;
																		new KasManeMateContent().execute();
																	}
																}
															};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView; here it is requested even
		// before super.onCreate.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		super.onCreate( savedInstanceState );
		uzklausa = new Requests( this );
		f_getter = new MiniFotoGetter( this );
		f_getter.setActivityActive( true );
		activity_state = true;
		eHelper = new ErrorHelper( this );
		shared = getSharedPreferences( "TALLATIX", 0 );
		// The locale is applied before setContentView so the inflated layout picks up strings in
		// the chosen language.
		SetLoc();
		setContentView( R.layout.kas_mane_mate );
		kasMateListView = (ListView) findViewById( R.id.kas_mane_mate_listView );
		// Adds the header, with zero counters, before any adapter is set, because older Android
		// versions accept addHeaderView only before setAdapter.
		fixInfoLine();

		// Loading ads
		helper = new AdMobHelper( this, (LinearLayout) findViewById( R.id.kasmate_admob_lin ) );
		// An ad is requested only when a network is available. The helper is still created, so the
		// pause, resume and destroy calls in the lifecycle always have an object.
		if( uzklausa.NetworkState() )
			helper.LoadAd();

		// Restores the saved sort order and selects it in the spinner before the listener is
		// attached.
		ordering = shared.getInt( "saw_me_order", 0 );

		((Spinner) findViewById( R.id.saw_me_ordering )).setSelection( ordering );
		((Spinner) findViewById( R.id.saw_me_ordering )).setOnItemSelectedListener( new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any later choice saves the new order and reloads, keeping the current page
				// number as it is.
				if( spinnerLoaded ) {
					ordering = position;
					shared.edit().putInt( "saw_me_order", position ).commit();
					new KasManeMateContent().execute();
				} else
					spinnerLoaded = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		} );
		// First load of the screen; because the spinner's initial callback is skipped, this is the
		// only load started at creation.
		new KasManeMateContent().execute();
		// Bottom action bar
		SetupBottomLine();
		((Button) findViewById( R.id.saw_me_clear_all_views )).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks the server to clear every view of this user id. The answer arrives in
				// OnResult, which reloads page 1.
				String linkas = "https://api.dating.example/anketa_c.php";
				List<NameValuePair> clear = new ArrayList<NameValuePair>();
				clear.add( new BasicNameValuePair( "w", "kas-mate" ) );
				clear.add( new BasicNameValuePair( "f", "clear" ) );
				clear.add( new BasicNameValuePair( "id", shared.getString( "id", "" ) ) );
				new QuickRequest( KasMate.this, linkas, 2, clear ).start( KasMate.this );
			}
			
		} );
	}

	@Override
	protected void onStart() {
		super.onStart();
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStarted( this );
		// onStart and onResume both mark the activity active, so either path back to the screen
		// re-enables loads and photo fetches.
		activity_state = true;
		f_getter.setActivityActive( true );
	}

	@Override
	protected void onPause() {
		// Cleared before super.onPause so that a load still running does not touch the screen when
		// it finishes.
		activity_state = false;
		f_getter.setActivityActive( false );
		helper.pauseAd();
		super.onPause();
	}

	@Override
	protected void onResume() {
		activity_state = true;
		f_getter.setActivityActive( true );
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
		((ApplicationClass) getApplication()).getAnalyticsHelper().reportActivityStopped( this );
	}

	/**
	 * Reads the language code from preferences, with lt as the default, makes it the default
	 * locale and updates the base context resources so getString returns that language.
	 */
	private void SetLoc() {
		String lang = shared.getString( "kalba", "lt" );
		Locale locale = new Locale( lang );
		Locale.setDefault( locale );
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration( config, getBaseContext().getResources().getDisplayMetrics() );
	}

	private void SetupBottomLine() {
		new BottomActionBar( this ).SetupBottomBar();
	}

	/**
	 * Lets the user jump to any page with a seek bar whose progress is zero-based. With last_page
	 * 5 and page 3, the bar runs from 0 to 4, starts at 2 and the label shows 3.
	 */
	private void PuslapioDialogas() {
		final CustomDialogs puslapiai = new CustomDialogs( this );
		LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		puslapiai.AddCustomView( inflater.inflate( R.layout.paginng_seek_dialog, null ) );
		((TextView) puslapiai.findViewById( R.id.paging_min_psl )).setText( "1" );
		((TextView) puslapiai.findViewById( R.id.paging_max_psl )).setText( last_page + "" );
		final SeekBar bar = (SeekBar) puslapiai.findViewById( R.id.paging_seek_bar );
		bar.setMax( last_page - 1 );
		bar.setProgress( page - 1 );
		((TextView) puslapiai.findViewById( R.id.paging_chosen_psl )).setText( (bar.getProgress() + 1) + "" );
		bar.setOnSeekBarChangeListener( new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				((TextView) puslapiai.findViewById( R.id.paging_chosen_psl )).setText( (progress + 1) + "" );
			}
		} );
		puslapiai.SetupPositiveButton( getString( R.string.ok ), new OnClickListener() {
			@Override
			public void onClick(View v) {
				puslapiai.dismiss();
				// The new page is read back from the label, which always holds progress plus one,
				// so it stays within 1 to last_page.
				page = Integer.parseInt( ((TextView) puslapiai.findViewById( R.id.paging_chosen_psl )).getText().toString() );
				new KasManeMateContent().execute();
			}
		} );
		puslapiai.SetupNegativeButton( getString( R.string.cancel ), null );
		((Button) puslapiai.findViewById( R.id.paging_minus_page )).setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The minus and plus buttons step the bar by one inside 0 to max. setProgress then
				// fires onProgressChanged, which updates the label.
				if( bar.getProgress() > 0 )
					bar.setProgress( bar.getProgress() - 1 );
			}
		} );
		((Button) puslapiai.findViewById( R.id.paging_plus_page )).setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View view) {
				if( bar.getProgress() < bar.getMax() )
					bar.setProgress( bar.getProgress() + 1 );
			}
		} );
		puslapiai.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged( newConfig );
		// Reapplied so the chosen language stays in effect after the configuration changes.
		SetLoc();
	}

	/**
	 * Fills the header from sawObj. With sawObj null, every count is 0, the retention text shows
	 * five days and the VIP button is hidden.
	 */
	private void fixInfoLine() {
		// The header view is inflated once and reused on later calls.
		if( kasMateInfoLine == null )
			kasMateInfoLine = ((LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.kas_mate_info_line, null );

		boolean is_vip = false;
		if( sawObj != null )
			is_vip = sawObj.optJSONObject( "data" ).optBoolean( "is_vip" );

		boolean is_diamond = false;
		if( sawObj != null )
			is_diamond = sawObj.optJSONObject( "data" ).optBoolean( "is_diamond" );

		int newViews = 0;
		if( sawObj != null )
			newViews = sawObj.optJSONObject( "data" ).optInt( "new", 0 );

		int offline = 0;
		if( sawObj != null )
			offline = sawObj.optJSONObject( "data" ).optInt( "ofline", 0 );

		int vips = 0;
		if( sawObj != null )
			vips = sawObj.optJSONObject( "data" ).optInt( "vip", 0 );

		int all = 0;
		if( sawObj != null )
			all = sawObj.optJSONObject( "data" ).optInt( "all", 0 );

		((TextView) kasMateInfoLine.findViewById( R.id.kas_mate_desc )).setText( String.format( getString( R.string.saw_me_info ), getString( (!is_vip && !is_diamond) ? R.string.five_days : R.string.ten_days ) ) );
		((TextView) kasMateInfoLine.findViewById( R.id.saw_me_new_views )).setText( Html.fromHtml( getString( R.string.new_views ) + "<b>" + newViews + "</b>" ) );
		((TextView) kasMateInfoLine.findViewById( R.id.saw_me_vip_views )).setText( Html.fromHtml( getString( R.string.vipViews ) + "<b>" + vips + "</b>" ) );
		((TextView) kasMateInfoLine.findViewById( R.id.saw_me_offline_views )).setText( Html.fromHtml( getString( R.string.offlineViews ) + "<b>" + offline + "</b>" ) );
		((TextView) kasMateInfoLine.findViewById( R.id.saw_me_all_views )).setText( Html.fromHtml( getString( R.string.all_views ) + "<b>" + all + "</b>" ) );

		// The no-onlines message depends on the parsed rows array, not on the counters.
		if( online.length() == 0 )
			kasMateInfoLine.findViewById( R.id.kas_mane_mate_no_onlines ).setVisibility( View.VISIBLE );
		else
			kasMateInfoLine.findViewById( R.id.kas_mane_mate_no_onlines ).setVisibility( View.GONE );

		// The VIP offer is shown only when a response has loaded and the account is neither VIP
		// nor diamond.
		if( sawObj != null && !sawObj.optJSONObject( "data" ).optBoolean( "is_vip" ) && !sawObj.optJSONObject( "data" ).optBoolean( "is_diamond" ) ) {
			((Button) kasMateInfoLine.findViewById( R.id.kas_mate_vip_desc )).setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent vip = new Intent( KasMate.this, VipNaryste.class );
					startActivity( vip );
				}
			} );
			kasMateInfoLine.findViewById( R.id.kas_mate_vip_desc ).setVisibility( View.VISIBLE );
		} else
			kasMateInfoLine.findViewById( R.id.kas_mate_vip_desc ).setVisibility( View.GONE );
		// The header is added only once and is not selectable, so later calls just refresh its
		// texts.
		if( kasMateListView.getHeaderViewsCount() == 0 )
			kasMateListView.addHeaderView( kasMateInfoLine, null, false );
	}
	
	@Override
	public void OnResult(QuickRequest req) {
		// When the clear request returns an answer, the list goes back to page 1 and reloads; when
		// it returns none, the error is shown.
		if(req.getAts() != null){
			page = 1;
			new KasManeMateContent().execute();
		}else
			eHelper.ShowError();
	}

	// ListAdapter
	private class KasMateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra row is added for paging whenever there is more than one page.
			return (last_page > 1) ? perziuros.size() + 1 : perziuros.size();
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
			View v;
			// The paging row sits at index perziuros.size(), right after the last view row. For
			// example, 10 views over 3 pages give rows 0 to 9 for views and row 10 for paging.
			if( last_page > 1 && position == perziuros.size() ) {
				LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				v = inflater.inflate( R.layout.page_change_line, parent, false );
				String pageText = getString( R.string.page ) + page + getString( R.string.from ) + last_page;

				((TextView) v.findViewById( R.id.change_pages_paging )).setText( pageText );
				v.findViewById( R.id.change_pages_nav_back ).setVisibility( (page == 1) ? View.INVISIBLE : View.VISIBLE );
				v.findViewById( R.id.change_pages_nav_forward ).setVisibility( (page == last_page) ? View.INVISIBLE : View.VISIBLE );
				v.findViewById( R.id.change_pages_line ).setVisibility( View.VISIBLE );
				((LinearLayout) v.findViewById( R.id.change_pages_nav_back )).setOnClickListener( prev_page );
				((LinearLayout) v.findViewById( R.id.change_pages_nav_forward )).setOnClickListener( next_page );
				((LinearLayout) v.findViewById( R.id.change_pages_dialog )).setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						PuslapioDialogas();
					}
				} );
			} else {
				// Only views carrying a user-id tag are reused. The paging row never gets a tag,
				// so it is never reused as a user row.
				if( convertView == null || (convertView != null && convertView.getTag() == null) )
					v = ((LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE )).inflate( R.layout.kas_mane_mate_list_item, parent, false );
				else
					v = convertView;
				String userinfo = "";
				// Type 0 is a named viewer whose name arrives as name, comma, space, age. For
				// "Name, 25" with location "Town", the line shows Name in bold, then (25, the year
				// letter, then ", Town)". An empty name gives two empty parts.
				if( perziuros.get( position ).getUserType() == 0 ) {
					String[] nameParts;
					if( !perziuros.get( position ).getUserName().isEmpty() )
						nameParts = perziuros.get( position ).getUserName().split( "\\, " );
					else
						nameParts = new String[]{
								"",
								""
						};
					userinfo = "<b>" + nameParts[0] + "</b>" + " (" + nameParts[1] + getString( R.string.year_letter );
					if( !perziuros.get( position ).getLocation().equals( "" ) )
						userinfo += ", " + perziuros.get( position ).getLocation() + ")";
					else
						userinfo += ")";
				} else if( perziuros.get( position ).getUserType() == 1 || perziuros.get( position ).getUserType() == 2 ) {
					// Types 1 and 2 show only a label: anonymous for type 1, or VIP in orange for
					// type 2.
					userinfo += "<b>" + ((perziuros.get( position ).getUserType() == 1) ? getString( R.string.anonymous ) : "<font color=\"#FA8E10\">" + getString( R.string.vip ) + "</font>") + "</b>";
				}
				((TextView) v.findViewById( R.id.saw_me_user_name )).setText( Html.fromHtml( userinfo ) );
				((TextView) v.findViewById( R.id.saw_me_times_viewed )).setText( getString( R.string.timesViewed ) + perziuros.get( position ).getViewCount() );
				((TextView) v.findViewById( R.id.saw_me_last_view )).setText( perziuros.get( position ).getDate() );
				ImageView cimg = (ImageView) v.findViewById( R.id.frame_foto );
				cimg.setLayoutParams( ImageHelper.setWrapLayout( getResources().getDisplayMetrics().density ) );
				if( perziuros.get( position ).getUserType() == 0 ) {
					// Recycled row showing another user: drop its pending photo
					if( v.getTag() != null && !v.getTag().equals( String.valueOf( perziuros.get( position ).getUserId() ) ) ) {
						f_getter.cancelImageTask( (String) v.getTag() );
						cimg.setImageDrawable( getResources().getDrawable( R.drawable.emptyfoto ) );
					}
					// The photo getter fills cimg with the photo for this user id.
					f_getter.addValues( cimg, perziuros.get( position ).getUserId() );
				} else {
					// Hidden viewers get the fixed anonymous picture. Any photo still loading for
					// the reused row's former user is cancelled so it cannot replace that picture.
					if( v.getTag() != null )
						f_getter.cancelImageTask( (String) v.getTag() );
					cimg.setImageDrawable( getResources().getDrawable( R.drawable.anonymous_foto ) );
				}

				// Every good load sets currentlyOnline, so it is not null once the adapter exists.
				if( perziuros.get( position ).getUserType() == 0 && currentlyOnline.has( String.valueOf( perziuros.get( position ).getUserId() ) ) )
					((ImageView) v.findViewById( R.id.saw_me_user_online_tag )).setVisibility( View.VISIBLE );
				else
					((ImageView) v.findViewById( R.id.saw_me_user_online_tag )).setVisibility( View.INVISIBLE );

				// The plain tag is read by the photo-cancel logic and the click listener, and the
				// view_type tag by the click listener.
				v.setTag( String.valueOf( perziuros.get( position ).getUserId() ) );
				v.setTag( R.id.view_type, Integer.valueOf( perziuros.get( position ).getUserType() ) );
				v.setOnClickListener( listClickListener );
			}
			return v;
		}

	}

	// Download Containers
	private class UserProfileView {
		/**
		 * Holds one viewer. The adapter draws userType 0 as a named user, 1 as anonymous and 2 as
		 * VIP.
		 */
		private int		userId		= 0;
		private String	userName	= "";
		private int		viewCount	= 0;
		private String	date		= "";
		private String	location	= "";
		private int		userType	= 0;

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public int getViewCount() {
			return viewCount;
		}

		public void setViewCount(int viewCount) {
			this.viewCount = viewCount;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}
	}

	// Async
	private class KasManeMateContent extends AsyncTask<Void, View, Void> {
		/**
		 * Each load creates a new task, and so a new progress dialog. loaded stays null unless the
		 * response passes canContinue, so a failed load keeps the rows already shown.
		 */
		private CustomDialogs	pd	= new CustomDialogs( KasMate.this );
		private List<UserProfileView>	loaded;
		private int						pages	= 1;

		@Override
		protected void onPreExecute() {
			pd.SetProgresDialogText( getString( R.string.pleaseWait ) );
			pd.show();
			super.onPreExecute();
		}

		private boolean canContinue() {
			// error defaults to 1, so a response with no error field counts as failed. loginned
			// must also be true, and the activity must be active.
			return (activity_state && sawObj != null && sawObj.optBoolean( "loginned", false ) && sawObj.optInt( "error", 1) == 0);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The request carries the language, the 1-based page number and the sort index.
			String linkas = "https://api.dating.example/anketa.php?id=self&w=kas-mate&lnx=" + shared.getString( "kalba", "lt" ) + "&p=" + page + "&v2=1&o=" + ordering;
			// The task runs on a background thread, and sawObj, online and currentlyOnline are
			// replaced here, while the new rows and page count are handed to perziuros and last_page
			// in onPostExecute. The counters in the layout are pushed through runOnUiThread.
			sawObj = uzklausa.GetUzklausa( linkas );
			if( canContinue() ) {
				// A missing or wrongly typed data or online field gives an empty list instead of
				// an exception.
				if( sawObj.opt( "data" ) instanceof JSONObject ) {
					if( sawObj.optJSONObject( "data" ).opt( "online" ) instanceof JSONArray ) {
						online = sawObj.optJSONObject( "data" ).optJSONArray( "online" );
					} else
						online = new JSONArray();
				} else
					online = new JSONArray();
				try {
					// When data is missing, optJSONObject returns null, and the caught exception
					// falls back to one page.
					pages = sawObj.optJSONObject( "data" ).optInt( "pages", 1 );
				} catch(NullPointerException e) {
					pages = 1;
				}
				try {
					// If any level in data, users_info or online is missing, the result is an
					// empty object, so no row shows the online tag.
					currentlyOnline = sawObj.getJSONObject( "data" ).getJSONObject( "users_info" ).getJSONObject( "online" );
				} catch(Exception e) {
					currentlyOnline = new JSONObject();
				}

				// UserData
				List<UserProfileView> rows = new ArrayList<UserProfileView>();
				// Each array item becomes one row; optInt and optString give 0 and empty text for
				// absent fields.
				for(int i = 0; i < online.length(); i++) {
					UserProfileView profile = new UserProfileView();
					profile.setUserId( online.optJSONObject( i ).optInt( "user_id" ) );
					profile.setUserName( online.optJSONObject( i ).optString( "user_name" ) );
					profile.setViewCount( online.optJSONObject( i ).optInt( "count" ) );
					profile.setDate( online.optJSONObject( i ).optString( "date" ) );
					profile.setLocation( online.optJSONObject( i ).optString( "loc" ) );
					profile.setUserType( online.optJSONObject( i ).optInt( "user_type" ) );
					rows.add( profile );
				}
				loaded = rows;

				// UI
				runOnUiThread( new Runnable() {

					@Override
					public void run() {
						((TextView) findViewById( R.id.saw_me_offline_views )).setText( getString( R.string.offlineViews ) + sawObj.optJSONObject( "data" ).optInt( "ofline", 0 ) );
						((TextView) findViewById( R.id.saw_me_vip_views )).setText( getString( R.string.vipViews ) + sawObj.optJSONObject( "data" ).optInt( "vip", 0 ) );

						if( online.length() == 0 )
							findViewById( R.id.kas_mane_mate_no_onlines ).setVisibility( View.VISIBLE );
						else
							findViewById( R.id.kas_mane_mate_no_onlines ).setVisibility( View.GONE );

					}
				} );
				return null;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(View... values) {
			super.onProgressUpdate( values );
		}

		@Override
		protected void onPostExecute(Void result) {
			// The loaded rows are handed to the adapter here, on the UI thread.
			if( loaded != null ) {
				perziuros = loaded;
				last_page = pages;
				if( adapter != null )
					adapter.notifyDataSetChanged();
			}
			// The dialog is always dismissed. Once onPause has cleared activity_state, a finished
			// load does not touch the rest of the screen.
			pd.dismiss();
			// A null response shows the error. A response that fails canContinue changes nothing
			// further on screen.
			if( activity_state ) {
				if( sawObj == null )
					eHelper.ShowError();
				if( canContinue() ) {
					fixInfoLine();
					// The adapter is created on the first good load, after the header was already
					// added in onCreate.
					if( adapter == null ) {
						adapter = new KasMateAdapter();
						kasMateListView.setAdapter( adapter );
					} else
						adapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute( result );
		}

	}
}
