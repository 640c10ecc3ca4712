package lt.tallatix.klientas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher's log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	static ActivityController<Main> launch() {
		return Robolectric.buildActivity(Main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("TALLATIX", Context.MODE_PRIVATE);
	}

	/** Types the name and password and taps "log in"; returns the activity that it starts, or null. */
	static Intent logIn(Main main, String name, String pass) throws Exception {
		((EditText) main.findViewById(R.id.main_username)).setText(name);
		((EditText) main.findViewById(R.id.main_pass)).setText(pass);
		main.findViewById(R.id.login_button).performClick();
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
		Intent menu = logIn(launch().get(), name, "slaptas1");
		assertNotNull(menu);
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		assertTrue(Integer.parseInt(prefs().getString("id", "0")) > 0);
		assertEquals(1, prefs().getInt("sex", 0));
		assertTrue(prefs().getInt("age", 0) >= 30);

		Main again = launch().get();
		Site.until(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainMenu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		String name = Site.newName();
		Site.register(name, 2, "1985-1-2");
		Main main = launch().get();
		assertEquals(null, logIn(main, name, "neteisingas"));
		assertEquals(main.getResources().getStringArray(R.array.loginEr)[0], Site.dialogText());
	}
}
