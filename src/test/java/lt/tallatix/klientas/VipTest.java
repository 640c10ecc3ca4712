/*
 * Tests the VIP screens against the site's server, reading the member's state back through a
 * separate login rather than through the app. Each test registers a fresh member, opens the main
 * menu, opens tile 11 and waits for its dialog to close. IabHelper's static test purchase decides
 * what the store step returns, and it is cleared after each test. With no purchase set, the buy
 * flow ends in the purchase_canceled toast and VIP stays 0. A paid purchase ends in vip_success,
 * moves vip_end about 30 days ahead, cannot be replayed, and the reopened screen then shows the
 * end date.
 */
package lt.tallatix.klientas;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lt.tallatix.klientas.addittionals.Statics;
import lt.tallatix.klientas.util.IabHelper;
import lt.tallatix.klientas.util.Purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The VIP screens show what the server holds; only a paid purchase extends VIP there. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * Clears the static purchase so a paid purchase set by one test cannot reach the next one.
	 */
	@After
	public void unpaid() {
		IabHelper.setTestPurchase(null);
	}

	/** The text of the app's latest toast, or null. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the text from the toast's custom view, so this works only for toasts whose view
		// holds a toast_text view.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	/** Logs the member in as another device would; the Cookie header (the server names its header "Set-cookie"). */
	static String logIn(String name) throws Exception {
		// The name goes into the query unescaped; the password must match the one the member was
		// registered with.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://api.site.example/login.php?login="
				+ name + "&pass=slaptas1&saveme=1").openConnection();
		StringBuilder cookie = new StringBuilder();
		// Header names are matched in any case, and each cookie keeps only its name=value before
		// the first ";". For example, "a=1; Path=/" and "b=2" give "a=1; b=2; ".
		for (java.util.Map.Entry<String, java.util.List<String>> h : c.getHeaderFields().entrySet())
			if ("set-cookie".equalsIgnoreCase(h.getKey())) for (String v : h.getValue()) cookie.append(v.split(";")[0]).append("; ");
		c.getInputStream().close();
		return cookie.toString();
	}

	/** The member's VIP state on the server, as another device of theirs reads it. */
	static JsonObject vipOnServer(String name) throws Exception {
		// Each call logs in afresh, so it never shares a session with the app under test.
		return Site.post("http://api.site.example/notifications.php?vip_end=1", logIn(name));
	}

	/** A purchase that the store has been paid for, and that the site's purchase check takes as paid. */
	static Purchase paid(String order, String sku) throws Exception {
		Site.paid(order);
		// The JSON is built by concatenation, so order and sku must not contain quotes;
		// purchaseState 0 marks the purchase as completed.
		return new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":"
				+ System.currentTimeMillis() + ",\"purchaseState\":0}");
	}

	private static VipNaryste vipScreen(MainMenu menu) throws Exception {
		VipNaryste vip = (VipNaryste) Site.tile(menu, 11);
		// This assumes that opening the screen showed a dialog; with none, getLatestDialog gives
		// null and the check throws.
		Site.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		return vip;
	}

	@Test
	public void withoutVipTheScreenOffersBuyingAndTheUnpaidStoreGrantsNothing() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		VipNaryste vip = vipScreen(Site.menu(name));
		assertEquals(vip.getString(R.string.vip_buy), ((Button) vip.findViewById(R.id.get_vip_btn)).getText().toString());
		assertEquals(View.GONE, vip.findViewById(R.id.vip_end_date).getVisibility());
		assertEquals(View.GONE, vip.findViewById(R.id.vip_settings_button).getVisibility());

		TableLayout items = products(vip);
		// Every SKU from Statics.vipPurchaseArray must appear as a row tagged with that SKU.
		for (String sku : Statics.vipPurchaseArray()) assertNotNull(items.findViewWithTag(sku));
		items.findViewWithTag(Statics.VIP_YEAR).performClick();
		Site.until(() -> vip.getString(R.string.purchase_canceled).equals(toast()));
		assertEquals(0, vipOnServer(name).get("vip").getAsInt());
	}

	/** Taps "buy" and returns the list of the store's products that it shows. */
	private static TableLayout products(VipNaryste vip) throws Exception {
		vip.findViewById(R.id.get_vip_btn).performClick();
		// Waits until the latest dialog is the product list, which is recognised by its
		// purchase_title view.
		Site.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.purchase_title) != null);
		return (TableLayout) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_list_table);
	}

	@Test
	public void aPaidPurchaseReachesTheServerAndExtendsVip() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		// The order id includes the member's name, so every test run uses a new order and cannot
		// collide with the once-per-order rule.
		IabHelper.setTestPurchase(paid("GPA.test-" + name, "tallatix_app_vip_month"));
		MainMenu menu = Site.menu(name);
		VipNaryste vip = vipScreen(menu);
		products(vip).findViewWithTag(Statics.VIP_MONTH).performClick();
		Site.until(() -> vip.getString(R.string.vip_success).equals(toast()));

		JsonObject state = vipOnServer(name);
		assertEquals(1, state.get("vip").getAsInt());
		// vip_end is in seconds, and integer division truncates. An end of now + 30·86400 − 5 s
		// gives 29 days, and one a few seconds past 30 days gives 30, which is why both are
		// accepted.
		long days = (state.get("vip_end").getAsLong() - System.currentTimeMillis() / 1000) / 86400;
		assertTrue(days >= 29 && days <= 30);
		JsonObject twice = Site.post("http://api.datingapp.example/consume_play_purchase.php", logIn(name),
				"orderid", "GPA.test-" + name, "purchasetime", "1", "productid", "tallatix_app_vip_month");
		assertEquals(3, twice.get("error").getAsInt()); // an order counts once
		JsonObject madeUp = Site.post("http://api.datingapp.example/consume_play_purchase.php", logIn(name),
				"orderid", "GPA.made-up-" + name, "purchasetime", "1", "productid", "tallatix_app_vip_year");
		assertEquals(2, madeUp.get("error").getAsInt()); // the store was not paid for it
		// Neither rejected call may have moved the end date.
		assertEquals(state.get("vip_end"), vipOnServer(name).get("vip_end"));

		VipNaryste again = vipScreen(menu);
		// The reopened screen fills in the end date after it opens, so the test waits for the view
		// to appear.
		Site.until(() -> again.findViewById(R.id.vip_end_date).getVisibility() == View.VISIBLE);
		assertEquals(again.getString(R.string.vip_continue), ((Button) again.findViewById(R.id.get_vip_btn)).getText().toString());
		assertTrue(((TextView) again.findViewById(R.id.vip_end_date)).getText().toString().startsWith(again.getString(R.string.vip_till)));
		again.findViewById(R.id.vip_settings_button).performClick();
		// Takes the Intent that the settings button started and that Robolectric recorded, without
		// launching it.
		Intent settings = org.robolectric.Shadows.shadowOf(again).getNextStartedActivity();
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("vip", false));

		VipMembership membership = Robolectric.buildActivity(VipMembership.class, new Intent()).setup().get();
		TextView end = (TextView) membership.findViewById(R.id.vip_end_date);
		Site.until(() -> end.getText().toString().startsWith(membership.getString(R.string.vip_till)));
	}
}
