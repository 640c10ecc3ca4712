package lt.tallatix.klientas;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J19: the hot line (KarstojiLinija from the menu; HotLine, the newer board). */
@RunWith(RobolectricTestRunner.class)
public class HotLineTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** Site.logIn's cookie, read with the header name in any case (the stand-in sends "Set-cookie"). */
	static String cookie(String name) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://api.site.example/login.php?login="
				+ name + "&pass=slaptas1&saveme=1").openConnection();
		StringBuilder cookie = new StringBuilder();
		for (java.util.Map.Entry<String, java.util.List<String>> h : c.getHeaderFields().entrySet())
			if ("Set-Cookie".equalsIgnoreCase(h.getKey())) for (String v : h.getValue()) cookie.append(v.split(";")[0]).append("; ");
		c.getInputStream().close();
		return cookie.toString();
	}

	/** The row of the list whose author line holds the name, or -1. */
	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.hot_line_user_name);
			if (t != null && t.getText().toString().contains(name)) return i;
		}
		return -1;
	}

	@Test
	public void tileShowsTheMessagesAndAPostStartsTheCooldown() throws Exception {
		String other = Site.newName();
		Site.register(other, 2, "1985-1-2");
		assertEquals(0, Site.post("http://api.hotline-service.example/karstoji_linija_c.php", cookie(other),
				"w", "send_message", "msg", "Labas visiems").get("error").getAsInt());
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "");
		KarstojiLinija hot = (KarstojiLinija) Site.tile(menu, 7);
		ListView list = (ListView) hot.findViewById(R.id.k_linija_list_view);
		Site.until(() -> list.getAdapter() != null && row(list, other) >= 0);
		assertTrue(hot.findViewById(R.id.hot_line_write_msg).isEnabled());

		hot.findViewById(R.id.hot_line_write_msg).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.h_dialog_message)).setText("Mano žinutė");
		d.findViewById(R.id.custom_dialog_button_positive).performClick();
		Site.until(() -> !hot.findViewById(R.id.hot_line_write_msg).isEnabled()
				&& hot.findViewById(R.id.hot_line_timeout_text).isShown());
		String name = LoginTest.prefs().getString("id", "");
		assertEquals(me, name);
	}
}
