/*
 * Tests push handling for a logged-in member. The instance-ID service starts
 * RegistrationIntentService, which the test runs by hand until sentTokenToServer is set. Push
 * messages are delivered to MyGcmListenerService as the system would deliver them. A notification
 * must appear only when another member's letter is new and notifications are switched on. Services
 * the app starts are not run automatically: the test takes them from the application's shadow and
 * runs or inspects them itself.
 */
package lt.tallatix.klientas;

import android.app.Notification;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push token and a push message. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** Delivers a push message as the system would. */
	static void push(String message) {
		// Builds the listener with an intent whose "from" is the global topic and whose "message"
		// is the given count, then calls startCommand with flags 0 and start id 1.
		Robolectric.buildService(MyGcmListenerService.class,
				new Intent().putExtra("from", "/topics/global").putExtra("message", message)).create().startCommand(0, 1);
	}

	@Test
	public void aTokenIsSentAndALetterPushedPostsTheNewMailNotification() throws Exception {
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "");
		NotificationsTest.runServices(); // the log-in's REGISTER and UPDATE
		// The instance-ID service is expected to start RegistrationIntentService. That intent is
		// taken from the shadow and handled synchronously.
		Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
		Intent reg = shadowOf(NotificationsTest.app()).getNextStartedService();
		assertEquals(RegistrationIntentService.class.getName(), reg.getComponent().getClassName());
		Robolectric.buildIntentService(RegistrationIntentService.class, reg).create().handleIntent();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("sentTokenToServer", false));

		String other = Site.newName();
		Site.register(other, 2, "1987-6-1");
		// Error 0 means the other member's letter to me was accepted.
		assertEquals(0, Site.post("https://api.mailsite.example/pastas_c.php", NotificationsTest.logIn(other), "w", "siusti",
				"u2", me, "msg", "Labas").get("error").getAsInt());
		// A push with count "1" while a new letter is waiting should post exactly one
		// notification.
		push("1");
		Site.until(() -> !NotificationsTest.posted().isEmpty());
		List<Notification> shown = NotificationsTest.posted();
		assertEquals(1, shown.size());
		assertEquals("Gavote 1 pranešimą!", shadowOf(shown.get(0)).getContentText().toString());
		// Tapping the notification opens MainMenu.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(MainMenu.class.getName(), open.getComponent().getClassName());
		List<String> started = new java.util.ArrayList<>(); // every push also asks for one location fix
		for (Intent i; (i = shadowOf(NotificationsTest.app()).getNextStartedService()) != null; ) started.add(i.getAction());
		assertTrue(started.contains("lt.tallatix.klientas.intent.SINGLE_LOC_UPDATE"));
	}

	@Test
	public void aPushPostsNothingWhenZeroSwitchedOffOrNoNewLetter() throws Exception {
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "");
		NotificationsTest.runServices();
		String other = Site.newName();
		Site.register(other, 2, "1987-6-1");
		Site.post("https://api.mailsite.example/pastas_c.php", NotificationsTest.logIn(other), "w", "siusti", "u2", me, "msg", "Labas");
		push("0");
		// commit writes synchronously, so the next push already sees the switch.
		menu.getSharedPreferences("TALLATIX_" + me, 0).edit().putBoolean("getnotifications", false).commit();
		push("1");
		menu.getSharedPreferences("TALLATIX_" + me, 0).edit().putBoolean("getnotifications", true).commit();
		LoginTest.prefs().edit().putInt("inbox", 1).commit(); // the letter is already counted
		push("1");
		// Success here means nothing happens, so there is nothing to poll for. The test idles and
		// sleeps 50 × 20 ms, about a second, to give any stray notification time to appear.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(NotificationsTest.posted().isEmpty());
	}
}
