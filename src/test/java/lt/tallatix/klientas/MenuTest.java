/*
 * Robolectric tests for the main menu of a logged-in member: its twelve tiles and their badges,
 * the bottom bar and its options list, a mailing dialog shown after log-in, and logging out.
 * Site.start() prepares the site once per class, and each test builds its own menu through
 * Site.menu(). Started activities and services are read from the shadow's queues, which hand back
 * each start once, in order. So every click is followed by exactly one read.
 */
package lt.tallatix.klientas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu, its bar, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * Takes the next started activity off the queue and returns its class name. It throws if
	 * nothing was started.
	 */
	private static String next(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void everyTileOpensItsScreenAndTheOwnProfileFirst() throws Exception {
		// Index i is the screen expected from grid position i, so this array and the menu's tile
		// order must change together.
		Class<?>[] screens = {AccActivity.class, KasMate.class, Pastas.class, PrisijungeVartotojai.class, PazymetosAnketos.class,
				NaujiNariai.class, DetaliPaieska.class, KarstojiLinija.class, GeoFragmentControler.class, Gimtadieniai.class,
				Karusele.class, VipNaryste.class};
		MainMenu menu = Site.menu();
		GridView grid = (GridView) menu.findViewById(R.id.mm_grid_view);
		assertEquals(12, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			// The queue is emptied one start at a time, so each round reads the start caused by
			// its own click.
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only tile 0, the member's own profile, gets the id saved in prefs at log-in. The "?"
			// default makes a missing id fail the check.
			if (i == 0) assertEquals(LoginTest.prefs().getString("id", "?"), started.getStringExtra("id"));
		}
	}

	@Test
	public void badgesShowTheSavedCounts() throws Exception {
		MainMenu menu = Site.menu();
		// The counts are written after the menu exists, and getView below builds fresh views. The
		// badges therefore read prefs when a view is made. For example, sawme 3 shows "+3", while
		// inbox 0 hides the badge as INVISIBLE.
		LoginTest.prefs().edit().putInt("sawme", 3).putInt("inbox", 0).commit();
		GridView grid = (GridView) menu.findViewById(R.id.mm_grid_view);
		TextView sawme = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_item_indicator_tv);
		TextView inbox = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.grid_item_indicator_tv);
		assertEquals("+3", sawme.getText().toString());
		assertTrue(sawme.isShown() || sawme.getVisibility() == android.view.View.VISIBLE);
		assertEquals(android.view.View.INVISIBLE, inbox.getVisibility());
		grid.performItemClick(null, 1, 1);
		// Opening tile 1 resets sawme to 0. The -1 default tells a reset apart from a removed key.
		assertEquals(0, LoginTest.prefs().getInt("sawme", -1));
	}

	@Test
	public void barButtonsAndOptionsOpenTheirScreens() throws Exception {
		MainMenu menu = Site.menu();
		menu.findViewById(R.id.bottom_line_mail_btn).performClick();
		assertEquals(Pastas.class.getName(), next(menu));
		menu.findViewById(R.id.geo_launch).performClick();
		assertEquals(GeoFragmentControler.class.getName(), next(menu));
		Class<?>[] options = {Laiskas.class, VipNaryste.class, VartotojoFiltruRedagavimas.class, ProfileFotoControls.class,
				Bylos.class, Settings.class};
		for (int i = 0; i < options.length; i++) {
			// The list is opened again in every round, so clickOnItem(i) acts on the dialog just
			// shown. Items 0 to 5 match the order of options.
			menu.findViewById(R.id.bottom_line_options_btn).performClick();
			AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(list).clickOnItem(i);
			assertEquals(options[i].getName(), next(menu));
		}
	}

	@Test
	public void theSitesMailingShowsAfterLogInUntilTheMemberClosesIt() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		// The cookie lets the test ask the site directly whether a mailing is still pending for
		// this member.
		String cookie = Site.logIn(name), mailings = "http://api.portal.example/get_mailings.php";
		Site.launcher(name);
		// The mailing dialog appears only after the launch finishes its network work, so the test
		// polls for it.
		Site.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mailing_title) != null);
		Dialog mailing = ShadowDialog.getLatestDialog();
		assertEquals("Naujos dovanėlės", ((TextView) mailing.findViewById(R.id.mailing_title)).getText().toString());
		mailing.findViewById(R.id.close_mailing_dialog).performClick();
		assertFalse(mailing.isShowing());
		// Closing the dialog is reported to the site in the background, so this polls until the
		// answer drops "mailing".
		Site.until(() -> !Site.post(mailings, cookie).has("mailing"));
	}

	@Test
	public void logOutUnregistersClearsTheSessionAndReturnsToLogInWithoutAutoLogin() throws Exception {
		MainMenu menu = Site.menu();
		menu.findViewById(R.id.bottom_line_options_btn).performClick();
		// Item 6 comes after the six screen options and logs out.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		ShadowLooper.idleMainLooper();
		Intent main = shadowOf(menu).getNextStartedActivity();
		assertTrue(main.getBooleanExtra("log_out", false));
		assertTrue(menu.isFinishing());

		Intent unregister = null;
		// All started services are drained, and only the last UNREGISTER intent is kept. Other
		// starts from log-in are skipped.
		for (Intent s; (s = shadowOf(menu).getNextStartedService()) != null; )
			if ("lt.tallatix.klientas.intent.UNREGISTER".equals(s.getAction())) unregister = s;
		assertNotNull(unregister);
		// The service runs synchronously on that intent, and the saved member id is gone
		// afterwards.
		Robolectric.buildIntentService(MyIntentService.class, unregister).create().handleIntent();
		assertFalse(LoginTest.prefs().contains("id"));
		ShadowLooper.idleMainLooper(); // GCM's "unregistered" answer: the service then calls logout.php
		Intent answer = shadowOf(menu).getNextStartedService();
		// The reply carries the package name under "unregistered". Handling it is the step that
		// ends the session on the site.
		assertEquals(menu.getPackageName(), answer.getStringExtra("unregistered"));
		Robolectric.buildIntentService(MyIntentService.class, answer).create().handleIntent();

		Main login = (Main) Site.open(main);
		// Waits, then runs the looper, to give any automatic log-in time to start something. None
		// must start, and the log-in form stays visible.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(login.findViewById(R.id.login_button).isShown());
	}
}
