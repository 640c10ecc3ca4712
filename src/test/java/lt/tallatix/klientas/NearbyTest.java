package lt.tallatix.klientas;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J21: people nearby and the credits screens. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** A place of its own for each test, so members of other tests are far away. */
	static double[] place() {
		return new double[] {-60 + Math.random() * 120, -170 + Math.random() * 340};
	}

	/** The phone finds its location: the fix reaches MyIntentService, which keeps it and posts it to the site. */
	static void locate(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.application.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		Intent fix = new Intent("lt.tallatix.klientas.intent.UPDATE").putExtra("location", l);
		Robolectric.buildIntentService(MyIntentService.class, fix).create().handleIntent();
	}

	@Test
	public void nearbyListsMembersAroundTheStoredLocation() throws Exception {
		double[] at = place();
		String near = Site.newName(), far = Site.newName();
		Site.register(near, 2, "1980-1-1");
		Site.register(far, 2, "1980-1-1");
		Site.post("https://api.notifyapp.example/notifications.php", Site.logIn(near), "la", "" + (at[0] + 0.05), "lo", "" + at[1]);
		Site.post("https://api.notifyapp.example/notifications.php", Site.logIn(far), "la", "" + (at[0] + 2), "lo", "" + at[1]);
		MainMenu menu = Site.menu();
		locate(at[0], at[1]);
		GeoFragmentControler geo = (GeoFragmentControler) Site.tile(menu, 8);
		ListView list = (ListView) geo.findViewById(R.id.geo_netoliese_listview);
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// Not VIP and no photo to preview: opening the profile is offered with VIP.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(geo.getString(R.string.vip_acces), Site.dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		assertEquals(VipNaryste.class.getName(), shadowOf(geo).getNextStartedActivity().getComponent().getClassName());

		// The newer list takes the phone's GPS fix and asks with its range (10 km by default).
		shadowOf(RuntimeEnvironment.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.application.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(at[0]);
		gps.setLongitude(at[1]);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		NearByList grid = Robolectric.buildActivity(NearByList.class).setup().get();
		GridView g = (GridView) grid.findViewById(R.id.member_grid);
		Site.until(() -> g.getAdapter() != null && g.getAdapter().getCount() == 1);
	}

	@Test
	public void creditsAreBoughtThroughThePhonesSmsApp() throws Exception {
		MainMenu menu = Site.menu();
		String id = LoginTest.prefs().getString("id", "");
		GeoMain main = Robolectric.buildActivity(GeoMain.class, new Intent().putExtra("view", 1)).setup().get();
		Site.until(() -> main.findViewById(R.id.empty_msg).isShown());
		main.findViewById(R.id.geo_main_mbank_btn).performClick();
		Mbankas bank = (Mbankas) Site.open(shadowOf(main).getNextStartedActivity());
		bank.findViewById(R.id.app_bank_btn_2).performClick();
		Intent sms = shadowOf(bank).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("1398", sms.getStringExtra("address"));
		assertEquals("mbankas2 " + id, sms.getStringExtra("sms_body"));

		GeoMbankas geoBank = Robolectric.buildActivity(GeoMbankas.class).setup().get();
		geoBank.findViewById(R.id.app_bank_btn_3).performClick();
		assertEquals("bankas3 " + id, shadowOf(geoBank).getNextStartedActivity().getStringExtra("sms_body"));
		// Nothing is granted until the site hears of a payment.
		assertEquals(0, Site.post("https://api.notifyapp.example/notifications.php", HotLineTest.own()).get("kreditai").getAsInt());
	}
}
