/*
 * Wires a bottom bar shared by many screens into whichever activity passes itself to the
 * constructor, and routes the bar's buttons to the app's screens. The constructor stamps the time
 * in the "TALLATIX" preferences and may broadcast an update request. SetupBottomBar must then be
 * called once the activity's layout is set, since it looks the bar up by id and does nothing if
 * the bar is absent. button_Click serves the four bar buttons, and the options button opens a list
 * dialog whose choice list_click maps to a screen or to logout. The mail and nearby indicators are
 * read from the same preferences.
 */
package lt.tallatix.klientas.addittionals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;

import java.util.Locale;

import lt.tallatix.klientas.AboutApp;
import lt.tallatix.klientas.Bylos;
import lt.tallatix.klientas.GeoFragmentControler;
import lt.tallatix.klientas.Laiskas;
import lt.tallatix.klientas.Main;
import lt.tallatix.klientas.MainMenu;
import lt.tallatix.klientas.Pastas;
import lt.tallatix.klientas.ProfileFotoControls;
import lt.tallatix.klientas.R;
import lt.tallatix.klientas.Settings;
import lt.tallatix.klientas.VartotojoFiltruRedagavimas;
import lt.tallatix.klientas.VipNaryste;

/**
 * 
 * Bottom action bar controller. This menu bar is used cross application.
 * Common Options menu, main menu button, geo button and so on.
 *
 */
public class BottomActionBar {
	
	
	/**
	 * Read from and written to the "TALLATIX" preferences: "last_bar", "inbox", "are_nearby" and
	 * "kalba".
	 */
	private SharedPreferences shared;
	/**
	 * The host screen; every listener here starts activities from it, and some cases also finish
	 * it.
	 */
	private Activity activity;
	
	/**
	 * Shared by all four bar buttons and dispatched on the clicked view's id. The navigation cases
	 * compare the host's simple class name, so reopening the screen already shown replaces it
	 * rather than stacking another copy.
	 */
	private View.OnClickListener button_Click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.bottom_line_options_btn:
					AlertDialog.Builder ab = new AlertDialog.Builder(activity);
					ab.setItems(R.array.optionsMeniuArray, list_click);
					
					AlertDialog dialog = ab.create();
					
					dialog.show();
				break;
				case R.id.bottom_line_mainmenu:
					/*
					 * Lengvas įrankis sugebėti pastebėti ar iškviesta
					 * activity buvo iš pradžių ar ne.
					 */
					if(activity.getClass().getSimpleName().equals("MainMenu")){
						// On the main menu this button acts as close: it returns to Main with the
						// close_app extra, clearing activities above it, and finishes the menu.
						activity.startActivity(new Intent(
								 activity.getApplicationContext(), Main.class)
								.putExtra("close_app", true)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						activity.finish();
					} else {
						// Elsewhere the button brings MainMenu forward, with the activities above
						// it cleared.
						Intent mm = new Intent(activity, MainMenu.class);
						mm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(mm);
					}
				break;
				case R.id.bottom_line_mail_btn:
					Intent pastas = new Intent(activity, Pastas.class);
					activity.startActivity(pastas);
					
					// The new screen is started first and the host is finished after, so pressing
					// mail on the mail screen reloads it instead of stacking a second one.
					if (activity.getClass().getSimpleName().equals("Pastas")) {
						activity.finish();
					}
					
				break;
				case R.id.geo_launch:
					Intent geo = new Intent(activity, GeoFragmentControler.class);
					// The view extra 0 is passed to the geo screen on every launch from the bar.
					geo.putExtra("view", 0);
					activity.startActivity(geo);
					
					if (activity.getClass().getSimpleName()
							.equals("GeoFragmentControler")) {
						activity.finish();
					}
				break;
				
			}
		}
	};
	
	/**
	 * which is the position of the tapped entry in R.array.optionsMeniuArray, so cases 0 to 7 must
	 * stay in the same order as that array; an index outside that range does nothing.
	 */
	private DialogInterface.OnClickListener list_click = new DialogInterface.OnClickListener() {
	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			switch(which) {
			case 0:
				Intent laiskas = new Intent(activity, Laiskas.class);
				laiskas.putExtra("naujas", true);
				activity.startActivity(laiskas);
				break;
			case 1:
				Intent vip = new Intent(activity, VipNaryste.class);
				activity.startActivity(vip);
				break;
			case 2:
				Intent edit = new Intent(activity, VartotojoFiltruRedagavimas.class);
				activity.startActivity(edit);
				break;
			case 3:
				Intent nuotraukos = new Intent(activity, ProfileFotoControls.class);
				activity.startActivity(nuotraukos);
				break;
			case 4:
				Intent bylos = new Intent(activity, Bylos.class);
				activity.startActivity(bylos);
				break;
			case 5:
				Intent sett = new Intent(activity, Settings.class);
				activity.startActivity(sett);
				break;
			case 6:
				Intent logout = new Intent(activity, Main.class);
				logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				logout.putExtra("log_out", true);
				// Logout clears push registration, the cached Facebook session and notifications
				// before starting Main with the log_out extra, then finishes the host.
				DropSettings();
				activity.startActivity(logout);
				activity.finish();
				break;
			case 7:
				Intent about = new Intent(activity, AboutApp.class);
				activity.startActivity(about);
				break;
			}
			
		}
		
		// Broadcasts the unregister intent, closes a Facebook session restored from cache and
		// clears its token if one exists, then cancels every notification this app has posted.
		private void DropSettings(){
			//nutraukti push 
			activity.sendBroadcast(new Intent("lt.tallatix.klientas.intent.UNREGISTER"));
			
			Session session = Session.openActiveSessionFromCache(activity.getApplicationContext());
	        if (session != null) {
	            session.closeAndClearTokenInformation();
	        }
			
			NotificationManager nm = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancelAll();
		}
	};
	
	private View bar = null;
	
	public BottomActionBar(Activity activity){
		this.activity = activity;
		shared = activity.getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
		// Broadcasts the update intent only when more than 900000 ms (15 minutes) have passed
		// since the last bar was built; with no stored "last_bar" the default 0 makes the gap
		// huge, so the first bar always triggers it.
		if( (System.currentTimeMillis() - shared.getLong("last_bar", 0) > 1000L * 60 * 15)){
			activity.sendBroadcast(new Intent("lt.tallatix.klientas.intent.UPDATE"));
		}
		// The stamp is written on every construction, whether or not a broadcast was sent, so
		// building a bar every few minutes keeps postponing the next update.
		SharedPreferences.Editor editor = shared.edit();
		editor.putLong("last_bar", System.currentTimeMillis());
		editor.commit();
	}
	
	/*
	 * Binds the bar's buttons and indicators if the activity layout contains the bar.
	 */
	
	public void SetupBottomBar(){
		if(BottomBarExist()){
			
			// The main menu shows the close image on this button, to match its close behaviour in
			// button_Click.
			if (activity.getClass().getSimpleName().equals("MainMenu")) {
				((ImageView) activity.findViewById(R.id.bottom_line_mainmenu))
						.setImageDrawable(activity.getResources().getDrawable(R.drawable.close_app));
			}
			
			// Applies the saved "kalba" language, default "lt", to the resources before later
			// lookups such as the options dialog's item array.
			SetLoc();
				
			((ImageView) bar
					.findViewById(R.id.bottom_line_mainmenu))
					.setOnClickListener(button_Click);
					
					
			((ImageView) bar
					.findViewById(R.id.bottom_line_mail_btn))
					.setOnClickListener(button_Click);
			
			// A positive unread count shows as "+N" on one marquee line, for example 3 becomes
			// "+3"; zero or a negative value hides the badge but keeps its space, because
			// INVISIBLE is used.
			if(shared.getInt("inbox", 0)>0){
				((TextView) bar
						.findViewById(R.id.bottom_mail_ind))
						.setMaxLines(1);
					((TextView) bar
						.findViewById(R.id.bottom_mail_ind))
						.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				
				((TextView) bar
						.findViewById(R.id.bottom_mail_ind))
						.setText("+"+shared.getInt("inbox", 0));
				((TextView) bar
						.findViewById(R.id.bottom_mail_ind))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) bar
						.findViewById(R.id.bottom_mail_ind))
						.setVisibility(View.INVISIBLE);
			}
			
			((ImageView) bar
					.findViewById(R.id.geo_launch))
					.setOnClickListener(button_Click);
			
			// Any positive "are_nearby" value switches the geo icon to nearby_true.
			if(shared.getInt("are_nearby", 0)>0){
				((ImageView) bar
						.findViewById(R.id.geo_launch))
						.setImageDrawable(activity.getResources().getDrawable(R.drawable.nearby_true));
			} else {
				((ImageView) bar
						.findViewById(R.id.geo_launch))
						.setImageDrawable(activity.getResources().getDrawable(R.drawable.locationwebsite));
			}
			
			((ImageView) bar
					.findViewById(R.id.bottom_line_options_btn))
					.setOnClickListener(button_Click);
		}
	}
	
	/**
	 * Stores the lookup in the bar field that SetupBottomBar then uses, and reports whether the
	 * host layout contains the bar.
	 */
	private boolean BottomBarExist(){
		try {
			bar = activity.findViewById(R.id.main_menu_bottom_line);
		} catch (Exception e) {
			
		}
		return bar != null ? true:false;
	}
	
	private void SetLoc() {
		// Locale.setDefault changes the process-wide default, and updateConfiguration swaps the
		// locale for this context's resources without re-inflating views already shown.
		String lang = shared.getString("kalba", "lt");
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		activity.getBaseContext().getResources().updateConfiguration(config,
				activity.getBaseContext().getResources().getDisplayMetrics());
	}
	
}
