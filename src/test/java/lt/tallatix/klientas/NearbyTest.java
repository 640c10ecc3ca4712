package lt.tallatix.klientas;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		Site.post("https://api.notifyapp.example/notifications.php", HotLineTest.cookie(near), "la", "" + (at[0] + 0.05), "lo", "" + at[1]);
		Site.post("https://api.notifyapp.example/notifications.php", HotLineTest.cookie(far), "la", "" + (at[0] + 2), "lo", "" + at[1]);
		MainMenu menu = Site.menu();
		locate(at[0], at[1]);
		GeoFragmentControler geo = (GeoFragmentControler) Site.tile(menu, 8);
		ListView list = (ListView) geo.findViewById(R.id.geo_netoliese_listview);
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
	}
}
