package lt.tallatix.klientas;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11: the mail lists, their actions, and the spinner between them. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** A member acting through the server: {name, cookie, id}. */
	static String[] member() throws Exception {
		String name = Site.newName();
		Site.register(name, 2, "1988-3-4");
		String cookie = logIn(name);
		JsonObject r = Site.post("http://api.site.example/check_session.php", cookie, "login", "", "pass", "");
		return new String[] {name, cookie, r.getAsJsonObject("user_data").get("user_id").getAsString()};
	}

	/** As Site.logIn, reading the "Set-cookie" header the server's HTTP library names in that case. */
	static String logIn(String name) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.site.example/login.php?login=" + name + "&pass=slaptas1")
				.openConnection();
		StringBuilder cookie = new StringBuilder();
		for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
			if ("Set-Cookie".equalsIgnoreCase(h.getKey())) for (String v : h.getValue()) cookie.append(v.split(";")[0]).append("; ");
		c.getInputStream().close();
		return cookie.toString();
	}

	static String myId() {
		return LoginTest.prefs().getString("id", "");
	}

	static JsonObject send(String[] from, String to, String text) throws Exception {
		return Site.post("http://api.portal.example/pastas_c.php", from[1], "w", "siusti", "u2", to, "msg", text, "attachment", "0");
	}

	/** Every text shown under a view, joined by "|". */
	static String texts(View v) {
		StringBuilder s = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) s.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void inboxShowsTheLetterAnotherMemberWrote() throws Exception {
		String[] other = member();
		MainMenu menu = Site.menu();
		assertEquals(0, send(other, myId(), "Labas, kaip sekasi?").get("error").getAsInt());
		Activity inbox = Site.tile(menu, 2);
		Site.until(() -> shown(inbox).contains("Labas, kaip sekasi?"));
		assertTrue(shown(inbox).contains(other[0]));
		assertEquals(1, LoginTest.prefs().getInt("inbox", 0));
	}
}
