package lt.tallatix.klientas;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import lt.tallatix.klientas.util.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the VIP privacy options, restoring a purchase and the blocked members. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@BeforeClass
	public static void site() throws Exception {
		// Site.start returns at once after its first call in this JVM, so every test class can
		// call it safely.
		Site.start();
	}

	@After
	public void unpaid() {
		// Clearing the static test purchase stops one test's paid order from being found by a
		// later test's restore, which would then no longer answer with no_inactive_purchases.
		IabHelper.setTestPurchase(null);
	}

	/** Opens Settings from the bar's options, as a user does, and waits for the server's VIP state. */
	private static Settings settings(MainMenu menu) throws Exception {
		menu.findViewById(R.id.bottom_line_options_btn).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// Index 5 is the sixth entry of the options dialog, the one that starts Settings.
		shadowOf(options).clickOnItem(5);
		Settings s = (Settings) Site.open(shadowOf(menu).getNextStartedActivity());
		// Settings shows a dialog while it asks the server for the member's VIP state, and its
		// views are only final once that dialog is gone.
		Site.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return s;
	}

	private static int userId(String name) throws Exception {
		// Needs no cookie: it uses the password that Site.register gives every member and reads
		// user_data.user_id from the answer.
		JsonObject r = Site.post("http://api.site.example/login.php", null, "login", name, "pass", "slaptas1");
		return r.getAsJsonObject("user_data").get("user_id").getAsInt();
	}

	@Test
	public void settingsKeepTheChoicesAndHideVipOptionsWithNothingToRestore() throws Exception {
		String name = Site.newName();
		Site.register(name, 2, "1985-1-2");
		Settings s = settings(Site.menu(name));
		// A member without a purchase is not VIP, so the VIP options block is hidden.
		assertEquals(View.GONE, s.findViewById(R.id.vip_settings_wrap).getVisibility());

		((CheckBox) s.findViewById(R.id.settings_notifications_checkbox)).performClick();
		assertEquals(View.GONE, s.findViewById(R.id.notif_opts).getVisibility());
		String id = LoginTest.prefs().getString("id", "");
		// getBoolean defaults to true, so reading false proves that the click wrote the choice
		// into this member's own preferences file.
		assertFalse(s.getSharedPreferences("TALLATIX_" + id, 0).getBoolean("getnotifications", true));

		s.findViewById(R.id.recover_purchase_button).performClick();
		// No test purchase is set, so restoring finds nothing and ends in the
		// no_inactive_purchases toast.
		Site.until(() -> s.getString(R.string.no_inactive_purchases).equals(VipTest.toast()));

		((android.widget.Spinner) s.findViewById(R.id.setting_lang_spinner)).setSelection(1);
		s.findViewById(R.id.settings_save_btn).performClick();
		assertEquals("en", LoginTest.prefs().getString("kalba", ""));
		assertEquals(MainMenu.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());

		// The server refuses the option for a non-VIP member as well: error 4, and vip_invisible
		// stays 0.
		JsonObject refused = Site.post("http://api.portal.example/vip_settings.php", VipTest.logIn(name), "vip_invisible", "1");
		assertEquals(4, refused.get("error").getAsInt());
		assertEquals(0, refused.getAsJsonObject("vip_settings").get("vip_invisible").getAsInt());
	}

	@Test
	public void aRestoredPurchaseMakesVipAndTheVipOptionsAreSavedOnTheServer() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		// Set before logging in so that the restore started from Settings finds this order; the
		// order id contains the member name, which keeps it unique.
		IabHelper.setTestPurchase(VipTest.paid("GPA.restore-" + name, "tallatix_app_vip_week"));
		MainMenu menu = Site.menu(name);
		Settings s = settings(menu);
		s.findViewById(R.id.recover_purchase_button).performClick();
		// Restoring opens a custom dialog only after the server answers, so the test waits for
		// both its positive button and its showing.
		Site.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		Site.until(() -> s.getString(R.string.vip_success).equals(VipTest.toast()));
		assertEquals(1, VipTest.vipOnServer(name).get("vip").getAsInt());

		// Opened again from the same menu so that Settings reads the now-VIP state from the
		// server.
		Settings vip = settings(menu);
		assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_settings_wrap).getVisibility());
		((CheckBox) vip.findViewById(R.id.vip_invisible)).performClick();
		Site.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		JsonObject held = Site.post("http://api.portal.example/vip_settings.php", VipTest.logIn(name));
		assertEquals(1, held.getAsJsonObject("vip_settings").get("vip_invisible").getAsInt());
		// Only the clicked option changed; vip_status_visible stays 0.
		assertEquals(0, held.getAsJsonObject("vip_settings").get("vip_status_visible").getAsInt());
	}

	@Test
	public void blockedMembersAreListedUnblockedAndOpened() throws Exception {
		String name = Site.newName(), a = Site.newName(), b = Site.newName();
		Site.register(name, 1, "1990-5-7");
		Site.register(a, 2, "1980-3-3");
		Site.register(b, 2, "1981-4-4");
		String cookie = VipTest.logIn(name);
		int idA = userId(a), idB = userId(b);
		// Blocks both other members through the mail endpoint, so the list holds exactly two
		// entries.
		Site.post("http://api.mailsite.example/pastas_c.php", cookie, "w", "blokuoti", "u2", "" + idA);
		Site.post("http://api.mailsite.example/pastas_c.php", cookie, "w", "blokuoti", "u2", "" + idB);

		Settings s = settings(Site.menu(name));
		s.findViewById(R.id.blocked_members).performClick();
		// The blocked list is a DialogFragment; without running the pending transaction,
		// findFragmentByTag would not yet find it.
		s.getSupportFragmentManager().executePendingTransactions();
		DialogFragment dialog = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.listView1);
		Site.until(() -> list.getAdapter().getCount() == 2);
		ListAdapter adapter = list.getAdapter();
		assertTrue(((TextView) adapter.getView(0, null, list).findViewById(R.id.blocked_name)).getText().toString().contains(a));

		adapter.getView(0, null, list).findViewById(R.id.blocked_unblock).performClick();
		Site.until(() -> s.getString(R.string.user_unblocked).equals(VipTest.toast()));
		// Unblocking removes the row from the adapter and from the server's list alike: 2 becomes
		// 1 in both.
		assertEquals(1, adapter.getCount());
		assertEquals(1, Site.post("http://api.datingsite.example/settings.php?w=blocked", cookie).getAsJsonArray("blocked").size());

		adapter.getView(0, null, list).performClick();
		Intent profile = shadowOf(s).getNextStartedActivity();
		assertEquals(AccActivity.class.getName(), profile.getComponent().getClassName());
		// After a's row is removed, row 0 is b, and tapping it opens that profile with b's id as a
		// String extra.
		assertEquals("" + idB, profile.getStringExtra("id"));
	}
}
