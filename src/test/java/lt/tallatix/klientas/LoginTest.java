/*
 * Robolectric tests for the launcher activity Main. They cover its form, logging in with a freshly
 * registered name, restoring a switched-off profile, the language flags, the lost password dialog,
 * and a Facebook login from a cached token. Each test registers its own name through Site, drives
 * Main's views, and reads the outcome either from the activity Main starts or from the dialog text
 * that Site.dialogText reports. prefs() opens the preferences file where the app keeps the id, sid
 * and profile data; MailTest reads the same file.
 */
package lt.tallatix.klientas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.facebook.widget.LoginButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's log-in screen, the lost password dialog and Facebook. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Runs once for the class so that registration and login requests have a server to reach.
	 */
	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * setup() takes Main through create, start and resume, so its views are laid out and isShown
	 * can be asserted.
	 */
	static ActivityController<Main> launch() {
		return Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
	}

	/**
	 * The name and mode must match the app's own, or the assertions would read a different, empty
	 * store.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
	}

	/** Types the name and password and taps "log in"; returns the activity that it starts, or null. */
	static Intent logIn(Main main, String name, String pass) throws Exception {
		((EditText) main.findViewById(R.id.main_username)).setText(name);
		((EditText) main.findViewById(R.id.main_pass)).setText(pass);
		main.findViewById(R.id.login_button).performClick();
		// The one-element array lets the lambda keep the intent it takes. The wait ends on either
		// a started activity or a shown dialog, so a refused login returns null and leaves the
		// dialog text for the caller.
		final Intent[] started = new Intent[1];
		Site.until(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null || Site.dialogText() != null);
		return started[0];
	}

	@Test
	public void launcherShowsTheLoginForm() {
		Main main = launch().get();
		for (int id : new int[] {R.id.main_username, R.id.main_pass, R.id.login_button, R.id.lost_pass_tv, R.id.register_main,
				R.id.main_lang_lt, R.id.main_lang_en, R.id.login_button_fb})
			assertTrue(main.findViewById(id).isShown());
	}

	@Test
	public void registeredMemberLogsInAndTheNextStartLogsInByItself() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		// Logs in with the name just registered. The birth date given to register makes the stored
		// age at least 30, and sex 1 is the value passed to register.
		Intent menu = logIn(launch().get(), name, "slaptas1");
		assertNotNull(menu);
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		assertTrue(Integer.parseInt(prefs().getString("id", "0")) > 0);
		assertEquals(1, prefs().getInt("sex", 0));
		assertTrue(prefs().getInt("age", 0) >= 30);

		// A second launch with the stored session starts MainMenu on its own, so the test waits
		// for the start instead of calling logIn.
		Main again = launch().get();
		Site.until(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainMenu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		String name = Site.newName();
		Site.register(name, 2, "1985-1-2");
		Main main = launch().get();
		// A wrong password starts nothing, and the dialog shows loginEr[0].
		assertEquals(null, logIn(main, name, "neteisingas"));
		assertEquals(main.getResources().getStringArray(R.array.loginEr)[0], Site.dialogText());
	}

	@Test
	public void deactivatedProfileIsRestoredWhenTheMemberAgrees() throws Exception {
		String name = Site.newName();
		Site.register(name, 2, "1985-1-2");
		// Switches the profile off on the server using a cookie from Site.logIn. The app's login
		// then asks to restore it, and the positive button agrees, after which MainMenu starts.
		Site.post("http://api.site.example/profile_off.php", Site.logIn(name));
		Main main = launch().get();
		assertEquals(null, logIn(main, name, "slaptas1"));
		assertEquals(main.getString(R.string.restoring_profile), Site.dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		Site.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(MainMenu.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void languageFlagsSwitchTheTexts() {
		Main main = launch().get();
		main.findViewById(R.id.main_lang_en).performClick();
		// Idles the main looper for a second so the posted work runs before the button texts are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Log in", ((Button) main.findViewById(R.id.login_button)).getText().toString());
		assertEquals("Log in with Facebook", ((Button) main.findViewById(R.id.login_button_fb)).getText().toString());
		main.findViewById(R.id.main_lang_lt).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Prisijungti", ((Button) main.findViewById(R.id.login_button)).getText().toString());
		// In Lithuanian, both buttons carry the same text.
		assertEquals("Prisijungti", ((Button) main.findViewById(R.id.login_button_fb)).getText().toString());
	}

	/** Opens the lost password dialog, sends the e-mail and returns the answer shown. */
	static String lostPassword(Main main, String email) throws Exception {
		main.findViewById(R.id.lost_pass_tv).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.filtro_pavad_text)).setText(email);
		dialog.findViewById(R.id.custom_dialog_button_positive).performClick();
		String[] answers = main.getResources().getStringArray(R.array.lost_password_errors);
		// The wait needs a dialog other than the input one, whose text is one of
		// lost_password_errors. An answer dialog from an earlier call is older than the new input
		// dialog, so it cannot end the wait early.
		Site.until(() -> ShadowDialog.getLatestDialog() != dialog && Arrays.asList(answers).contains(Site.dialogText()));
		return Site.dialogText();
	}

	@Test
	public void lostPasswordSendsTheEmailAndShowsTheAnswer() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		Main main = launch().get();
		String[] answers = main.getResources().getStringArray(R.array.lost_password_errors);
		// answers[0] comes back for the registered name's address, [1] for an address nobody has,
		// and [2] for an empty field.
		assertEquals(answers[0], lostPassword(main, name + "@example.com"));
		assertEquals(answers[1], lostPassword(main, "niekas" + name + "@example.com"));
		assertEquals(answers[2], lostPassword(main, ""));
	}

	@Test
	public void facebookButtonIsWiredAndACachedTokenLogsInThroughFbLogin() throws Exception {
		// Builds a token that is valid for an hour (3600000 ms), with both permissions, and saves
		// it in the SDK's SharedPreferences cache so that Main can open a session from it.
		Bundle token = new Bundle();
		TokenCachingStrategy.putToken(token, "token-" + Site.newName());
		TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000));
		TokenCachingStrategy.putLastRefreshDate(token, new Date());
		TokenCachingStrategy.putSource(token, AccessTokenSource.FACEBOOK_APPLICATION_WEB);
		TokenCachingStrategy.putPermissions(token, Arrays.asList("user_birthday", "email"));
		new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(token);
		// The SDK reads its cache through the first Application it saw (a static); Robolectric makes one for each test.
		Field sdkContext = Session.class.getDeclaredField("staticContext");
		sdkContext.setAccessible(true);
		sdkContext.set(null, RuntimeEnvironment.getApplication());
		try {
			Main main = launch().get();
			LoginButton fb = (LoginButton) main.findViewById(R.id.login_button_fb);
			assertTrue(fb.isShown());
			// getPermissions is reached by reflection to check that Main asked for exactly these
			// two permissions, in this order.
			Method permissions = LoginButton.class.getDeclaredMethod("getPermissions");
			permissions.setAccessible(true);
			assertEquals(Arrays.asList("user_birthday", "email"), permissions.invoke(fb));
			// The status callback's class is nested in Main, which shows Main installed its own
			// handler.
			assertEquals(Main.class, fb.getSessionStatusCallback().getClass().getEnclosingClass());

			// The cached token leads to MainMenu and a stored id, just as a password login does.
			Site.until(() -> shadowOf(main).peekNextStartedActivity() != null);
			assertEquals(MainMenu.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertTrue(Integer.parseInt(prefs().getString("id", "0")) > 0);
		} finally {
			// Closing the session also clears its cached token, and unsetting the active session
			// drops the static reference, so neither carries into later tests.
			if (Session.getActiveSession() != null) Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
		}
	}
}
