/*
 * Registration tests for both forms. Registracija is reached by tapping register on the log-in
 * screen and answers in a dialog. Register is built straight from an intent, sends through
 * RetrofitClient and answers with toasts. Success is checked by logging in afterwards. Failure is
 * checked by matching the joined entries of registracijos_klaidos that the server's error bits
 * select.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering through Registracija (from the log-in screen) and through Register (started by an intent). */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** Fills a form: text fields by id, then the sex and birth spinners (position 0 = nothing picked) and the policy box. */
	private static void fill(Activity a, int[] fields, String[] texts, int[] spinners, int[] positions, int policy, boolean agree) {
		// fields and texts are paired by index, as are spinners and positions. The arrays of each
		// pair must be the same length.
		for (int i = 0; i < fields.length; i++) ((EditText) a.findViewById(fields[i])).setText(texts[i]);
		for (int i = 0; i < spinners.length; i++) ((Spinner) a.findViewById(spinners[i])).setSelection(positions[i]);
		((CheckBox) a.findViewById(policy)).setChecked(agree);
	}

	/**
	 * Opens Registracija from the log-in screen and fills it. Year position 0 leaves month and day
	 * at 0 as well, i.e. no birth date. Otherwise month 5 and day 7 are picked. The form is
	 * submitted before the activity is returned.
	 */
	private static Registracija registracija(String name, String pass2, int sex, int year, boolean agree) {
		Main main = LoginTest.launch().get();
		main.findViewById(R.id.register_main).performClick();
		Registracija reg = (Registracija) Site.open(shadowOf(main).getNextStartedActivity());
		fill(reg, new int[] {R.id.register_vname, R.id.registracija_slaptazodis, R.id.registracija_pak_slaptazodis, R.id.register_email},
				new String[] {name, "slaptas1", pass2, name + "@example.com"},
				new int[] {R.id.register_lyt, R.id.reg_year_spinner, R.id.reg_month_spinner, R.id.reg_day_spinner},
				new int[] {sex, year, year > 0 ? 5 : 0, year > 0 ? 7 : 0}, R.id.register_policy, agree);
		reg.findViewById(R.id.register_reg_btn).performClick();
		return reg;
	}

	@Test
	public void registracijaRegistersAMemberWhoCanThenLogIn() throws Exception {
		String name = Site.newName();
		// Sex position 2, year position 20, matching passwords and the rules accepted.
		Registracija reg = registracija(name, "slaptas1", 2, 20, true);
		Site.until(() -> reg.getString(R.string.reg_success).equals(Site.dialogText()));
		// The neutral button closes the success dialog and finishes the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_neutral).performClick();
		assertTrue(reg.isFinishing());
		assertNotNull(Site.menu(name));
		// Logging in stores the sex the form sent, 2.
		assertEquals(2, LoginTest.prefs().getInt("sex", 0));
	}

	@Test
	public void registracijaShowsTheErrorsOfTheServersBitmask() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		// the name and e-mail taken, no sex, no birth date, the passwords differ, the rules not accepted
		Registracija reg = registracija(name, "kitas", 0, 0, false);
		String[] errors = reg.getResources().getStringArray(R.array.registracijos_klaidos);
		// Each selected entry is prefixed with "- " and the pieces are joined with nothing between
		// them. trim strips whitespace at the two ends before the comparison.
		String expected = ("- " + errors[0] + "- " + errors[1] + "- " + errors[2] + "- " + errors[4] + "- " + errors[7]
				+ "- " + errors[8]).trim();
		Site.until(() -> expected.equals(Site.dialogText()));
	}

	/**
	 * On Android, Retrofit answers on the main thread; on this JVM it would answer on OkHttp's thread, where the app's
	 * toasts can't be made: the app's client gets Android's main-thread executor.
	 */
	static void retrofitOnMainThread() throws Exception {
		// Reaches RetrofitClient's private static retrofit field by reflection, since the client
		// is static and shared.
		Field client = RetrofitClient.class.getDeclaredField("retrofit");
		client.setAccessible(true);
		Handler main = new Handler(Looper.getMainLooper());
		// Rebuilds the client with a callback executor that posts to the main looper, then stores
		// it back. It must run before Register makes its first call.
		client.set(null, RetrofitClient.getClient(ApiUtils.BASE_URL).newBuilder().callbackExecutor(main::post).build());
	}

	@Test
	public void registerStartedByAnIntentRegistersThroughTheApi() throws Exception {
		retrofitOnMainThread();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register.class);
		String name = Site.newName();
		int[] fields = {R.id.name, R.id.email, R.id.pass1, R.id.pass2};
		int[] spinners = {R.id.sex, R.id.year, R.id.month, R.id.day};
		Register reg = Robolectric.buildActivity(Register.class, intent).setup().get();
		// Sex position 1, year 30, month 2, day 3, with matching passwords.
		fill(reg, fields, new String[] {name, name + "@example.com", "slaptas1", "slaptas1"}, spinners, new int[] {1, 30, 2, 3},
				R.id.policy, true);
		reg.findViewById(R.id.reg_btn).performClick();
		// Register finishes itself after a successful registration, so the test waits for that
		// before reading the toast.
		Site.until(reg::isFinishing);
		assertEquals(reg.getString(R.string.reg_success), ShadowToast.getTextOfLatestToast());
		assertNotNull(Site.menu(name));

		// the same name and e-mail again: the server's error bits, as a toast
		Register again = Robolectric.buildActivity(Register.class, intent).setup().get();
		fill(again, fields, new String[] {name, name + "@example.com", "slaptas1", "slaptas1"}, spinners, new int[] {2, 30, 2, 3},
				R.id.policy, true);
		again.findViewById(R.id.reg_btn).performClick();
		String[] errors = again.getResources().getStringArray(R.array.registracijos_klaidos);
		// The duplicate name and e-mail select entries 0 and 7, with no other errors.
		Site.until(() -> ("- " + errors[0] + "- " + errors[7]).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}
