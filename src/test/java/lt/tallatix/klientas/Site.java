package lt.tallatix.klientas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/** The site's stand-in server as the tests use it, and waiting for the app's background work. */
public final class Site {
	private static final AtomicInteger names = new AtomicInteger();
	/** The orders that the site's purchase check takes as paid (read by the server's JVM, see main). */
	private static final File PAID = new File("target/paid-orders.txt");

	/**
	 * Starts the stand-in once per test JVM, in a JVM of its own: Robolectric's TLS provider, installed for the app, is
	 * not the one the server's https is made with.
	 */
	public static synchronized void start() throws Exception {
		androidContent();
		if (System.getProperty("site.started") != null) return;
		System.setProperty("site.started", "yes");
		PAID.delete();
		final Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"),
				Site.class.getName(), System.getProperty("standin.keystore"))
				.redirectErrorStream(true).redirectOutput(new File("target/site.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", 443)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(50);
			}
		}
		throw new AssertionError("the stand-in server did not start");
	}

	/** URL.getContent() gives the body's stream for pictures as well, as on Android (the JVM would make an ImageProducer). */
	static synchronized void androidContent() {
		if (System.getProperty("content.handlers") != null) return;
		System.setProperty("content.handlers", "stream");
		URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
			@Override
			public Object getContent(URLConnection c) throws java.io.IOException {
				return c.getInputStream();
			}
		});
	}

	/** The stand-in's JVM starts here: its purchase check takes the orders that paid(order) lists as paid. */
	public static void main(String[] args) throws Exception {
		site.Vip.paid = order -> {
			try {
				return PAID.exists() && java.nio.file.Files.readAllLines(PAID.toPath()).contains(order);
			} catch (IOException e) {
				return false;
			}
		};
		site.Server.main(args);
	}

	/** Makes an order paid for the site's purchase check, as the store would have been paid for it. */
	public static void paid(String order) throws IOException {
		java.nio.file.Files.write(PAID.toPath(), (order + "\n").getBytes("UTF-8"), java.nio.file.StandardOpenOption.CREATE,
				java.nio.file.StandardOpenOption.APPEND);
	}

	/** A member name no other test uses. */
	public static String newName() {
		return "narys" + System.nanoTime() % 100000 + names.incrementAndGet();
	}

	/** Registers a member on the site as another device would; the password is "slaptas1". */
	public static void register(String name, int sex, String birth) throws Exception {
		JsonObject r = post("https://api.dating-portal.example/registracija_c.php", null, "w", "registration", "vname", name,
				"lyt", "" + sex, "gd", birth, "upass", "slaptas1", "upass2", "slaptas1", "email", name + "@example.com", "policy", "1");
		if (r.get("error").getAsInt() != 0) throw new AssertionError("registration: " + r);
	}

	/** Logs a member in as another device would and returns its Cookie header. */
	public static String logIn(String name) throws Exception {
		HttpURLConnection c = open("http://api.site.example/login.php", null, "login", name, "pass", "slaptas1", "saveme", "1");
		StringBuilder cookie = new StringBuilder();
		for (java.util.Map.Entry<String, java.util.List<String>> h : c.getHeaderFields().entrySet())
			if ("Set-Cookie".equalsIgnoreCase(h.getKey())) for (String v : h.getValue()) cookie.append(v.split(";")[0]).append("; ");
		read(c);
		return cookie.toString();
	}

	/** Registers a new member (a woman born 1990-05-07), logs in through the launcher and returns the main menu it opens. */
	public static MainMenu menu() throws Exception {
		String name = newName();
		register(name, 1, "1990-5-7");
		return menu(name);
	}

	/** As launcher(name), once the member has closed the site's mailing as on another device, so that it covers no screen. */
	public static MainMenu menu(String name) throws Exception {
		String cookie = logIn(name), mailings = "http://api.portal.example/get_mailings.php";
		JsonObject m = post(mailings, cookie).getAsJsonObject("mailing");
		if (m != null) post(mailings, cookie, "a", "1", "mid", m.get("id").getAsString(), "v", "0");
		return launcher(name);
	}

	/** Logs the member in through the launcher, as a user does, and returns the main menu it opens. */
	public static MainMenu launcher(String name) throws Exception {
		// another member's saved session would log that one in by itself first: as after logging out, there is none
		RuntimeEnvironment.getApplication().getSharedPreferences("TALLATIX", 0).edit().remove("sid").remove("cvalue").commit();
		Main main = Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
				.setup().get();
		((EditText) main.findViewById(R.id.main_username)).setText(name);
		((EditText) main.findViewById(R.id.main_pass)).setText("slaptas1");
		main.findViewById(R.id.login_button).performClick();
		until(() -> shadowOf(main).peekNextStartedActivity() != null);
		return (MainMenu) open(shadowOf(main).getNextStartedActivity());
	}

	/** Taps tile n of the main menu and returns the screen it opens. */
	public static Activity tile(MainMenu menu, int n) {
		GridView grid = (GridView) menu.findViewById(R.id.mm_grid_view);
		grid.performItemClick(null, n, n);
		return open(shadowOf(menu).getNextStartedActivity());
	}

	/** Starts the activity that an intent names, as the system would, up to resumed. */
	public static Activity open(Intent intent) {
		try {
			clicksOn();
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Posts a form (name, value, ...) with the given Cookie header, and returns the JSON answer. */
	public static JsonObject post(String url, String cookie, String... form) throws Exception {
		return JsonParser.parseString(read(open(url, cookie, form))).getAsJsonObject();
	}

	private static HttpURLConnection open(String url, String cookie, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2)
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return c;
	}

	private static String read(HttpURLConnection c) throws Exception {
		c.getResponseCode();
		try (InputStream in = c.getErrorStream() != null ? c.getErrorStream() : c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
			return b.toString("UTF-8");
		}
	}

	/**
	 * Runs the main looper until the condition holds (the app's AsyncTasks and requests run on real threads); its clock
	 * moves a frame each round, so views are laid out between the tasks as on a device.
	 */
	public static void until(Callable<Boolean> condition) throws Exception {
		clicksOn();
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			if (Boolean.TRUE.equals(condition.call())) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Runs the main looper until the app's requests to the site are all answered: a screen may load its list twice (when
	 * made and when resumed), and a tap between the two answers is undone by the later one.
	 */
	public static void answered() throws Exception {
		okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) RetrofitClient.getClient(ApiUtils.BASE_URL).callFactory()).dispatcher();
		until(() -> calls.runningCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * ButterKnife takes one click a frame, and lets the next one in by a post to the main looper. Robolectric drops that
	 * post when a test ends right after a click, and every later test's clicks on ButterKnife's views would be lost.
	 */
	private static void clicksOn() throws ReflectiveOperationException {
		java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.setBoolean(null, true);
	}

	/** The text of the latest dialog's CustomDialogs content, or null when no dialog shows one. */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) return null;
		TextView t = (TextView) d.findViewById(R.id.custom_dialog_content_text);
		return t == null ? null : t.getText().toString();
	}
}
