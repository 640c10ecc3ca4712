/*
 * Robolectric tests against the test server that Site starts once before the class's tests. One
 * opens the about screen through the main menu's options dialog and checks the version it shows,
 * then builds two other screens directly with their intents. The other registers a fresh user and
 * drives that user's appdialognextopen preference so the rate prompt shows and is then refused.
 */
package lt.tallatix.klientas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About the app, the screens nothing starts, and the rate-the-app prompt. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	@Test
	public void aboutShowsThePackageVersionAndTheOtherAboutScreensOpen() throws Exception {
		MainMenu menu = Site.menu();
		menu.findViewById(R.id.bottom_line_options_btn).performClick();
		// Item 7 of the options list starts the about screen; the started intent is then opened
		// through Site and cast to that screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		AboutApp about = (AboutApp) Site.open(shadowOf(menu).getNextStartedActivity());
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		// The shown version must equal the package's versionName, read from the package manager
		// the same way.
		assertEquals(version, ((TextView) about.findViewById(R.id.about_app_versionnum)).getText().toString());
		// Idling the main looper lets layout run, so the width check measures the view as laid
		// out.
		ShadowLooper.idleMainLooper();
		assertTrue(about.findViewById(R.id.about_app_versionnum).getWidth() > 0); // beside its label, not pushed out

		// The other about screen is built with x and y float extras, and it shows a fixed version
		// text rather than the package's.
		About other = Robolectric.buildActivity(About.class, new Intent().putExtra("x", 10f).putExtra("y", 20f)).setup().get();
		assertEquals("0.114", ((TextView) other.findViewById(R.id.about_app_versionnum)).getText().toString());
		Layout_testing testing = Robolectric.buildActivity(Layout_testing.class, new Intent()).setup().get();
		assertNotNull(testing.findViewById(R.id.mm_grid_view));
	}

	@Test
	public void theRatePromptComesWhenDueWithoutAMailingAndNeverAgainWhenRefused() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		MainMenu menu = Site.menu(name);
		SharedPreferences user = menu.getSharedPreferences("TALLATIX_" + LoginTest.prefs().getString("id", ""), 0);
		// Waits until the menu has stored a due time for the prompt; storing one must not show the
		// prompt on this visit.
		Site.until(() -> user.getLong("appdialognextopen", 0) > 0);
		assertTrue(Site.dialogText() == null || !Site.dialogText().equals(menu.getString(R.string.rate_app)));

		// A due time of 1 is earlier than any current time, so opening the menu again makes the
		// prompt due.
		user.edit().putLong("appdialognextopen", 1).commit();
		Site.menu(name);
		Site.until(() -> menu.getString(R.string.rate_app).equals(Site.dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_negative).performClick();
		// Refusing the prompt stores dontremindrate for this user, which is what keeps it from
		// coming back.
		assertTrue(user.getBoolean("dontremindrate", false));
	}
}
