package lt.tallatix.klientas;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import lt.tallatix.klientas.addittionals.BottomActionBar;
import lt.tallatix.klientas.addittionals.MailingLoader;

/**
 * Builds the main grid menu; badges show counts stored in the "TALLATIX" preferences.
 */
public class MainMenu extends Activity {
	private SharedPreferences shared;
	private LinearLayout.LayoutParams parametrai, foto_parametrai;
	private AbsListView.LayoutParams gridCellParametrai;
	private RelativeLayout.LayoutParams grid_layout, gridFoto_parametrai;
	private boolean loginis = true;
	private BroadcastReceiver bc;
	private boolean activity_state = false;
	private MailingLoader mloader;
	/**
	 * Parallel to pavadinimai and to the position switch in meniuGridClick: entry i gives the
	 * icon, title and target of grid cell i. getCount uses this array's length, so adding a cell
	 * means adding to both arrays and a new case.
	 */
	private int[] ikoneles = { R.drawable.profilis, R.drawable.kasmate,
			R.drawable.pastas,R.drawable.onlineppl, R.drawable.bookmarks,
			R.drawable.newmemebers, R.drawable.search, R.drawable.hotline1,
			R.drawable.zemesikona, R.drawable.gimtadieniai, R.drawable.karusele,R.drawable.vip_icon };

	private int[] pavadinimai = { R.string.anketaBtn, R.string.kasManeMateBtn,
			R.string.mailBtn, R.string.onlineMembButton,
			R.string.pazymetosAnketos, R.string.newUsers,
			R.string.userSearchBtn, R.string.karstoji_linija_title,
			R.string.geoIcon, R.string.gimtadieniai, R.string.karusele_title,R.string.vip_membership };
	
	private AdapterView.OnItemClickListener meniuGridClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				Intent ank = new Intent(MainMenu.this, AccActivity.class);
				ank.putExtra("id", shared.getString("id", ""));
				startActivity(ank);
				break;
			case 1:
				// Zeroes the "sawme" count before opening the screen. commit writes synchronously,
				// so the grid shows no badge on return.
				SharedPreferences.Editor editor = shared.edit();
				editor.putInt("sawme", 0);
				editor.commit();
				Intent saw = new Intent(MainMenu.this, KasMate.class);
				saw.putExtra("id", shared.getString("id", ""));
				startActivity(saw);
				break;
			case 2:
				Intent pastas = new Intent(MainMenu.this, Pastas.class);
				startActivity(pastas);
				break;
			case 3:
				Intent on2 = new Intent(MainMenu.this, PrisijungeVartotojai.class);
				startActivity(on2);
				break;
			case 4:
				Intent paz = new Intent(MainMenu.this, PazymetosAnketos.class);
				startActivity(paz);
				break;
			case 5:
				Intent nauj = new Intent(MainMenu.this, NaujiNariai.class);
				startActivity(nauj);
				break;
			case 6:
				Intent paiesk = new Intent(MainMenu.this, DetaliPaieska.class);
				startActivity(paiesk);
				break;
			case 7:
				startActivity(new Intent(MainMenu.this, KarstojiLinija.class));
				break;
			case 8:
				Intent geo = new Intent(MainMenu.this,
						GeoFragmentControler.class);
				geo.putExtra("view", 0);
				startActivity(geo);
				break;
			case 9:
				startActivity(new Intent(MainMenu.this, Gimtadieniai.class));
				break;
			case 10:
				startActivity(new Intent(MainMenu.this,Karusele.class));
				break;
			case 11:
				startActivity(new Intent(MainMenu.this,VipNaryste.class));
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this stays ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		activity_state = true;
		bc = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts are ignored between onPause and the next onStart. Calling onStart
				// directly rebuilds the adapter, so badge counts are reread from preferences. It
				// also reruns super.onStart and the analytics start report.
				if (activity_state) {
					if (intent.getAction().equals(
							"lt.tallatix.klientas.intent.UPDATED_RELOAD")) {
						MainMenu.this.onStart();
					}
				}
			}

		};
		IntentFilter intFilter = new IntentFilter(
				"lt.tallatix.klientas.intent.UPDATED_RELOAD");
		// Stays registered for the whole life of the activity and is paired with the unregister in
		// onDestroy.
		registerReceiver(bc, intFilter);
		shared = getSharedPreferences("TALLATIX", 0);
		// The locale is applied before inflating so the layout picks up strings in the stored
		// language.
		SetLoc();
		setContentView(R.layout.main_menu_grid);
		// Paired with closeMailingItem in onStop. The item is requested only here, not on later
		// starts.
		mloader = new MailingLoader(this);
		mloader.getMailingItem();
	}

	protected void onDestroy() {
		unregisterReceiver(bc);
		super.onDestroy();
	}

	protected void onStart() {
		activity_state = true;
		// Must run after setContentView, because it looks up the grid. It must also run before the
		// adapter is set, because getView reads foto_parametrai and gridCellParametrai.
		SetupCellParameters();
		((GridView) findViewById(R.id.mm_grid_view)).setLayoutParams(grid_layout);
		((GridView) findViewById(R.id.mm_grid_view)).setOnItemClickListener(meniuGridClick);
		((GridView) findViewById(R.id.mm_grid_view)).setAdapter(new MainMenuGridAdapter());
		SetupBottomLine();
		super.onStart();
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStarted(this);
	}

	protected void onStop() {
		super.onStop();
		((ApplicationClass) getApplication()).getAnalyticsHelper()
				.reportActivityStopped(this);
		mloader.closeMailingItem();
	}

	protected void onPause() {
		activity_state = false;
		super.onPause();
	}

	/**
	 * Sizing for the fixed grid_item layout applied by SetupGrid. For example, a 720 px short side
	 * leaves 720 - 57.6 = 662.4 px, giving 220 px items and 110 px icons with 1 dp margins.
	 */
	private void SetupParameters() {
		float density = getResources().getDisplayMetrics().density;
		float W_ekrano = (getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels) ? getResources().getDisplayMetrics().widthPixels
				: getResources().getDisplayMetrics().heightPixels;
		float margin_bendras = W_ekrano * (0.02f + 0.06f);
		float W_elemento = (W_ekrano - margin_bendras) / 3;
		parametrai = new LinearLayout.LayoutParams((int) W_elemento,
				(int) W_elemento);
		int margin = (int) (1 * density);
		parametrai.setMargins(margin, margin, margin, margin);
		foto_parametrai = new LinearLayout.LayoutParams((int) W_elemento / 2,
				(int) (W_elemento / 2));
	}

	/**
	 * Sizes cells from the shorter screen side so both orientations get the same cells. For
	 * example, 720x1280 at density 2 gives 684 px usable and (684 - 10) / 3 = 224 px cells with
	 * 112 px icons. Side margins are (720 - 684) / 2 = 18 px in portrait and 298 px in landscape.
	 */
	private void SetupCellParameters() {
		float density = getResources().getDisplayMetrics().density;
		float W_ekrano = (getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels) ? getResources().getDisplayMetrics().widthPixels
				: getResources().getDisplayMetrics().heightPixels;
		W_ekrano = W_ekrano * 0.95f;
		float margin_bendras = 5 * density;
		float W_elemento = (W_ekrano - margin_bendras) / 3;
		// Changes the grid's own params in place. The cast needs the grid's parent in the layout
		// to be a RelativeLayout.
		grid_layout = (RelativeLayout.LayoutParams) ((GridView) findViewById(R.id.mm_grid_view)).getLayoutParams();
		int margin = (int) (getResources().getDisplayMetrics().widthPixels - W_ekrano)/2;
		grid_layout.setMargins(margin, 0, margin, 0);
		
		gridCellParametrai = new AbsListView.LayoutParams((int) W_elemento, (int) W_elemento);
		foto_parametrai = new LinearLayout.LayoutParams ((int) (W_elemento / 2f), (int) (W_elemento / 2f));
		
	}

	/**
	 * Only called for changes the activity declares it handles. Reapplies the stored language and
	 * reinflates the layout and bottom bar.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		shared = getSharedPreferences("TALLATIX", 0);
		SetLoc();
		setContentView(R.layout.main_menu_grid);
		SetupBottomLine();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back opens Main with close_app set, clearing activities above it, then finishes this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, Main.class).putExtra("close_app",
					true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Language code comes from "kalba", with "lt" when unset. Sets both the JVM default and the
	 * base resources, which affects lookups made afterwards.
	 */
	private void SetLoc() {
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Returns the DATA column of the first row. The query must return at least one row, or
	 * getString throws.
	 */
	private String GetRealPathURI(Uri contentUri) {
		String[] proj = { MediaStore.Audio.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Expects the layout with grid_item1..9 and expects SetupParameters to have run, since it
	 * applies parametrai and foto_parametrai.
	 */
	private void SetupGrid() {
		((LinearLayout) findViewById(R.id.grid_item1))
				.setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.grid_item2))
				.setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.grid_item3))
				.setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.grid_item4))
				.setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.grid_item5))
				.setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.grid_item6))
				.setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.grid_item7))
				.setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.grid_item8))
				.setOnClickListener(listener);
		((LinearLayout) findViewById(R.id.grid_item9))
				.setOnClickListener(listener);
		int[] ikonos = { R.id.RelativeLayout05, R.id.RelativeLayout04,
				R.id.RelativeLayout03, R.id.RelativeLayout02,
				R.id.RelativeLayout01, R.id.grid_item_wrap,
				R.id.RelativeLayout08, R.id.RelativeLayout07,
				R.id.RelativeLayout06 };
		for (int i = 0; i < ikonos.length; i++)
			((RelativeLayout) findViewById(ikonos[i]))
					.setLayoutParams(foto_parametrai);
		((LinearLayout) findViewById(R.id.grid_item1))
				.setLayoutParams(parametrai);
		((LinearLayout) findViewById(R.id.grid_item2))
				.setLayoutParams(parametrai);
		((LinearLayout) findViewById(R.id.grid_item3))
				.setLayoutParams(parametrai);
		((LinearLayout) findViewById(R.id.grid_item4))
				.setLayoutParams(parametrai);
		((LinearLayout) findViewById(R.id.grid_item5))
				.setLayoutParams(parametrai);
		((LinearLayout) findViewById(R.id.grid_item6))
				.setLayoutParams(parametrai);
		((LinearLayout) findViewById(R.id.grid_item7))
				.setLayoutParams(parametrai);
		((LinearLayout) findViewById(R.id.grid_item8))
				.setLayoutParams(parametrai);
		((LinearLayout) findViewById(R.id.grid_item9))
				.setLayoutParams(parametrai);
		// Badge text is half the icon height in pixels, so a 110 px icon gives 55 px text.
		float text_size = foto_parametrai.height / 2;
		TextView ind = (TextView) findViewById(R.id.TextView06);
		((TextView) ind).setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
		if (shared.getInt("sawme", 0) > 0) {
			ind.setText("+" + shared.getInt("sawme", 0));
			ind.setMaxLines(1);
			ind.setEllipsize(TruncateAt.MARQUEE);
			((TextView) ind).setVisibility(View.VISIBLE);
		} else
			ind.setVisibility(View.INVISIBLE);
		ind = (TextView) findViewById(R.id.TextView09);
		((TextView) ind).setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
		if (shared.getInt("inbox", 0) > 0) {
			ind.setText("+" + shared.getInt("inbox", 0));
			ind.setMaxLines(1);
			ind.setEllipsize(TruncateAt.MARQUEE);
			((TextView) ind).setVisibility(View.VISIBLE);
		} else
			ind.setVisibility(View.INVISIBLE);
		// The chat badge is only ever made visible here. With no unread chats it keeps its layout
		// default.
		DBClass db = new DBClass(this);
		int sk = db.CountUnreadChats();
		if (sk > 0) {
			ind = (TextView) findViewById(R.id.TextView15);
			((TextView) ind).setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
			((TextView) ind).setText("+" + sk);
			((TextView) ind).setVisibility(View.VISIBLE);
		}
	}
	
	private void SetupBottomLine(){
		BottomActionBar bar = new BottomActionBar(this);
		bar.SetupBottomBar();
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.grid_item1:
				Intent ank = new Intent(MainMenu.this, AccActivity.class);
				ank.putExtra("id", shared.getString("id", ""));
				startActivity(ank);
				break;
			case R.id.grid_item2:
				SharedPreferences.Editor editor = shared.edit();
				editor.putInt("sawme", 0);
				editor.commit();
				Intent saw = new Intent(MainMenu.this, KasMate.class);
				saw.putExtra("id", shared.getString("id", ""));
				startActivity(saw);
				break;
			case R.id.grid_item3:
				Intent pastas = new Intent(MainMenu.this, Pastas.class);
				startActivity(pastas);
				break;
			case R.id.grid_item4:
				// This intent is resolved by action string, so an activity must declare a matching
				// intent filter. CLEAR_TOP removes activities above an existing instance of the
				// target in the task.
				Intent on2 = new Intent("lt.tallatix.klientas.PrisijungeVartotojai.class");
				on2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(on2);
				break;
			case R.id.grid_item5:
				Intent paz = new Intent(MainMenu.this, PazymetosAnketos.class);
				startActivity(paz);
				break;
			case R.id.grid_item6:
				Intent nauj = new Intent(MainMenu.this, NaujiNariai.class);
				startActivity(nauj);
				break;
			case R.id.grid_item7:
				Intent paiesk = new Intent(MainMenu.this, DetaliPaieska.class);
				startActivity(paiesk);
				break;
			case R.id.grid_item8:
				startActivity(new Intent(MainMenu.this, KarstojiLinija.class));
				break;
			case R.id.grid_item9:
				Intent geo = new Intent(MainMenu.this,
						GeoFragmentControler.class);
				geo.putExtra("view", 0);
				startActivity(geo);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * One cell per ikoneles entry, and position indexes both arrays.
	 */
	private class MainMenuGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return ikoneles.length;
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
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View cell = inflater.inflate(R.layout.main_menu_grid_item, null);
			float text_size = foto_parametrai.height / 2;
			TextView ind = (TextView) cell.findViewById(R.id.grid_item_indicator_tv);
			// Only positions 1 and 2 carry badges, matching the "sawme" and "inbox" counts of the
			// cells that open KasMate and Pastas.
			switch (position) {
			case 1:
				((TextView) ind).setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
				if (shared.getInt("sawme", 0) > 0) {
					ind.setText("+" + shared.getInt("sawme", 0));
					ind.setMaxLines(1);
					ind.setEllipsize(TruncateAt.MARQUEE);
					((TextView) ind).setVisibility(View.VISIBLE);
				} else
					ind.setVisibility(View.INVISIBLE);
				break;
			case 2:
				((TextView) ind).setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
				if (shared.getInt("inbox", 0) > 0) {
					ind.setText("+" + shared.getInt("inbox", 0));
					ind.setMaxLines(1);
					ind.setEllipsize(TruncateAt.MARQUEE);
					((TextView) ind).setVisibility(View.VISIBLE);
				} else
					ind.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			((TextView)cell.findViewById(R.id.mm_grid_text)).setText(pavadinimai[position]);
			ImageView image = (ImageView)cell.findViewById(R.id.mm_grid_item_image);
			((RelativeLayout) image.getParent()).setLayoutParams(foto_parametrai);
			image.setImageDrawable(getResources().getDrawable(ikoneles[position]));
			// GridView children need AbsListView.LayoutParams.
			cell.setLayoutParams(gridCellParametrai);
			return cell;
		}

		
	}
}
