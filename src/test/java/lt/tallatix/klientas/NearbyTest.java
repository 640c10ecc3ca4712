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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** People nearby and the credits screens. */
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
		String pictured = Site.newName();
		Site.register(pictured, 2, "1980-1-1");
		PhotosTest.upload(Site.logIn(pictured), 1, PhotosTest.png(0x00ff00));
		Site.post("https://api.notifyapp.example/notifications.php", Site.logIn(pictured), "la", "" + (at[0] + 0.1), "lo", "" + at[1]);
		Site.post("https://api.notifyapp.example/notifications.php", Site.logIn(near), "la", "" + (at[0] + 0.05), "lo", "" + at[1]);
		Site.post("https://api.notifyapp.example/notifications.php", Site.logIn(far), "la", "" + (at[0] + 2), "lo", "" + at[1]);
		MainMenu menu = Site.menu();
		locate(at[0], at[1]);
		GeoFragmentControler geo = (GeoFragmentControler) Site.tile(menu, 8);
		ListView list = (ListView) geo.findViewById(R.id.geo_netoliese_listview);
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		// Not VIP and no photo to preview: opening the profile is offered with VIP.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(geo.getString(R.string.vip_acces), Site.dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		assertEquals(VipNaryste.class.getName(), shadowOf(geo).getNextStartedActivity().getComponent().getClassName());

		// With a photo, the member's photo is previewed, and paying to view is offered with VIP.
		list.getAdapter().getView(2, null, list).performClick();
		Site.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_to_view) != null && idle());
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_to_view).performClick();
		assertEquals(geo.getString(R.string.vip_acces), Site.dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		assertEquals(VipNaryste.class.getName(), shadowOf(geo).getNextStartedActivity().getComponent().getClassName());
		// Paused and resumed without being stopped (a window over it), then paused again.
		Robolectric.buildActivity(GeoFragmentControler.class).setup().pause().resume().pause();

		// The newer list takes the phone's GPS fix and asks with its range (10 km by default).
		gps(at);
		NearByList grid = Robolectric.buildActivity(NearByList.class).setup().get();
		GridView g = (GridView) grid.findViewById(R.id.member_grid);
		Site.until(() -> g.getAdapter() != null && g.getAdapter().getCount() == 1);
	}

	@Test
	public void theMapShowsMembersWithPhotosInRangeAndShowMeOffClearsIt() throws Exception {
		double[] at = place();
		String near = Site.newName(), farther = Site.newName();
		Site.register(near, 2, "1980-1-1");
		Site.register(farther, 2, "1980-1-1");
		for (String n : new String[] {near, farther}) PhotosTest.upload(Site.logIn(n), 1, PhotosTest.png(0x00ff00));
		Site.post("https://api.notifyapp.example/notifications.php", Site.logIn(near), "la", "" + (at[0] + 0.02), "lo", "" + at[1]);
		Site.post("https://api.notifyapp.example/notifications.php", Site.logIn(farther), "la", "" + (at[0] + 0.3), "lo", "" + at[1]);
		Site.menu();
		gps(at);

		// The stored location goes to the site; the members within 10 km appear as their photos load.
		org.robolectric.android.controller.ActivityController<NearBy> screen = Robolectric.buildActivity(NearBy.class).setup();
		NearBy map = screen.get();
		String nearId = ProfilesTest.id(near), fartherId = ProfilesTest.id(farther);
		Site.until(() -> map.map != null && snippets(map).contains(nearId));
		assertFalse(snippets(map).contains(fartherId));
		((android.widget.SeekBar) map.findViewById(R.id.range)).setProgress(50);
		Site.until(() -> snippets(map).contains(fartherId) && snippets(map).contains(nearId));
		assertEquals(50, new lt.tallatix.klientas.tools.Session(map).getRange());

		// "Show me" off hides the range and clears the map.
		map.findViewById(R.id.show).performClick();
		// The switch's animation runs out here, else it is left to later tests.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		assertEquals(android.view.View.GONE, map.findViewById(R.id.seekbar_view).getVisibility());
		assertTrue(map.map.getMarkers().isEmpty());
		assertFalse(new lt.tallatix.klientas.tools.Session(map).showMyLocation());
		screen.pause().stop().destroy();
	}

	/** No loading dialog shows. */
	static boolean idle() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.pay_to_view) == null) return false;
		return true;
	}

	/** The phone's GPS fix, with location allowed. */
	static void gps(double[] at) {
		shadowOf(RuntimeEnvironment.application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.application.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(at[0]);
		gps.setLongitude(at[1]);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
	}

	/** The member ids on the map's markers. */
	static java.util.Set<String> snippets(NearBy map) {
		java.util.Set<String> s = new java.util.HashSet<>();
		for (com.google.android.gms.maps.model.Marker m : map.map.getMarkers()) s.add(m.getSnippet());
		return s;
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
