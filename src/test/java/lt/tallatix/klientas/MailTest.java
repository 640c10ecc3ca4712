/*
 * Robolectric tests for the mail list screens, plus the helpers that LetterTest and MailboxTest
 * import. The helpers create members on the server, send letters as them, read the app's own mail
 * with its stored session, and find or click views by their visible text. settle and the
 * Site.until waits keep a test from acting while a screen's dialog is still up. Tests act through
 * the app's inbox, archive, threads, tabs and system messages, then check the result on the server
 * as well as on screen.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mail lists, their actions, and the spinner between them. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

	/**
	 * Runs once for the class; each test below creates its own members on this server.
	 */
	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** A member acting through the server: {name, cookie, id}. */
	static String[] member() throws Exception {
		// Registers a fresh name and logs it in. check_session, called with empty login and pass,
		// answers with the user_data of the cookie's session, and the id is taken from there.
		String name = Site.newName();
		Site.register(name, 2, "1988-3-4");
		String cookie = Site.logIn(name);
		JsonObject r = Site.post("http://api.site.example/check_session.php", cookie, "login", "", "pass", "");
		return new String[] {name, cookie, r.getAsJsonObject("user_data").get("user_id").getAsString()};
	}

	static String myId() {
		return LoginTest.prefs().getString("id", "");
	}

	/**
	 * Sends with attachment 0 under `from`'s cookie. The tests expect error 0 on success and 4
	 * once the recipient has blocked the sender.
	 */
	static JsonObject send(String[] from, String to, String text) throws Exception {
		return Site.post("http://api.portal.example/pastas_c.php", from[1], "w", "siusti", "u2", to, "msg", text, "attachment", "0");
	}

	/** Every text shown under a view, joined by "|". */
	static String texts(View v) {
		// Walks depth first, a parent's own text before its children's. Only TextViews are checked
		// for visibility, so children of a hidden group are still visited.
		StringBuilder s = new StringBuilder();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) s.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	static String shown(Activity a) {
		// Covers the activity's window only; a dialog has its own window, so its texts are not
		// included.
		return texts(a.getWindow().getDecorView());
	}

	/** Clicks the first view under root that holds the text, or the nearest clickable view around it. */
	static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		// find matches by substring, so "Pirk pigiai" finds the whole letter. The walk then climbs
		// to the nearest ancestor with a click listener.
		View v = find(root, text);
		// The message lists every visible text under root, which shows what was on screen when the
		// match failed.
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	static View find(View v, String text) {
		// Unlike texts, this ignores visibility, so a hidden TextView can match. Children are
		// searched in order, and the first hit wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Taps an item of the shown list dialog. */
	static void choose(int item) {
		// Looks the label up by resource id, so the match follows the text of the current locale.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(item));
	}

	/** Waits until no dialog shows (the screen's requests are done) and the screen shows the text. */
	static void settle(Activity a, String text) throws Exception {
		// Both must hold on the same check. For example, settle(inbox, no_new_mail) after marking
		// a letter answered passes only once the dialog is gone and the empty-list text is drawn.
		Site.until(() -> !ShadowDialog.getLatestDialog().isShowing() && shown(a).contains(text));
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Reads the text from the toast's toast_text view; returns null when no toast has been
		// shown.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static String[] array(int id) {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
	}

	/** The app's own session, for asking the server what it now holds. */
	static String myCookie() {
		// Sends the server a sid cookie built from the sid that the app saved at login.
		return "sid=" + LoginTest.prefs().getString("sid", "");
	}

	static JsonObject read(String query) throws Exception {
		// query picks the list, for example w=archive, read as the app's own user.
		return Site.post("http://api.portal.example/pastas.php?" + query, myCookie());
	}

	/** Picks spinner item n and returns the mail screen it opens. */
	static Activity spin(Activity a, int n) throws Exception {
		((Spinner) a.findViewById(R.id.mail_navigation_spinner)).setSelection(n);
		// Item 1 opens Susirasinejimai, 2 Pasnekovai and 3 Archyvas, as the tests assert; the wait
		// covers a start that comes after setSelection returns.
		Site.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		return Site.open(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void inboxShowsTheLetterAnotherMemberWrote() throws Exception {
		String[] other = member();
		MainMenu menu = Site.menu();
		// The send answers error 0. The inbox then shows the text and the sender, and the app
		// stores an inbox count of 1.
		assertEquals(0, send(other, myId(), "Labas, kaip sekasi?").get("error").getAsInt());
		Activity inbox = Site.tile(menu, 2);
		Site.until(() -> shown(inbox).contains("Labas, kaip sekasi?"));
		assertTrue(shown(inbox).contains(other[0]));
		assertEquals(1, LoginTest.prefs().getInt("inbox", 0));
	}

	@Test
	public void inboxActionsArchiveBlockAndMarkAnsweredAndTheSpinnerOpensTheOtherLists() throws Exception {
		String[] other = member();
		MainMenu menu = Site.menu();
		send(other, myId(), "Pirmas laiskas tau");
		Activity inbox = Site.tile(menu, 2);
		Site.until(() -> shown(inbox).contains("Pirmas laiskas tau"));

		// Clicking a row opens its action list. Copying to the archive keeps the letter in the
		// inbox, while the server's archive now holds one letter.
		click(inbox, "Pirmas laiskas tau");
		choose(R.string.copy_to_archyve);
		settle(inbox, "Pirmas laiskas tau");
		assertEquals(1, read("w=archive").getAsJsonArray("mlist").size());

		// Blocking shows userBlockErrors[0], and the server then refuses the same sender's letters
		// with error 4.
		click(inbox, "Pirmas laiskas tau");
		choose(R.string.block_user);
		Site.until(() -> array(R.array.userBlockErrors)[0].equals(toast()));
		assertEquals(4, send(other, myId(), "Ar dar gauni?").get("error").getAsInt());

		// Marking the only letter answered empties the inbox, which then shows no_new_mail.
		click(inbox, "Pirmas laiskas tau");
		choose(R.string.mark_answered_message);
		settle(inbox, inbox.getString(R.string.no_new_mail));

		Activity archive = spin(inbox, 3);
		assertTrue(archive instanceof Archyvas);
		Site.until(() -> shown(archive).contains("Pirmas laiskas tau"));
		// The archive's history opens a dialog titled archive_dialog_title. Deleting the letter
		// there finishes that screen and leaves the server's archive empty.
		archive.findViewById(R.id.nauji_laiskai_load_history).performClick();
		Activity archived = Site.open(shadowOf(archive).getNextStartedActivity());
		settle(archived, "Pirmas laiskas tau");
		assertTrue(shown(archived).contains(archived.getString(R.string.archive_dialog_title)));
		click(archived, "Pirmas laiskas tau");
		choose(R.string.delete_message);
		Site.until(archived::isFinishing);
		assertEquals(0, read("w=archive").getAsJsonArray("mlist").size());
		// The threads list still holds the letter after archiving, blocking and marking answered,
		// and its spinner item 2 opens Pasnekovai.
		Activity threads = spin(archive, 1);
		assertTrue(threads instanceof Susirasinejimai);
		Site.until(() -> shown(threads).contains("Pirmas laiskas tau"));
		assertTrue(spin(threads, 2) instanceof Pasnekovai);
	}

	@Test
	public void correspondencesLoadedFurtherComeBackFromTheFirstPage() throws Exception {
		String[] me = member();
		// Eleven different members send one letter each, so the threads list has 11 rows: the
		// first page shows 10, and the more button adds the 11th.
		for (int i = 0; i < 11; i++) send(member(), me[2], "Laiskas " + i);
		Site.menu(me[0]);
		ActivityController<Susirasinejimai> screen = Robolectric.buildActivity(Susirasinejimai.class).setup();
		TableLayout rows = (TableLayout) screen.get().findViewById(R.id.nauji_laiskai_content);
		Site.until(() -> rows.getChildCount() == 10);
		screen.get().findViewById(R.id.nauji_laiskai_more_mail_button).performClick();
		Site.until(() -> rows.getChildCount() == 11);
		// After the screen is stopped and started again it reloads from the first page, back to 10
		// rows. Waiting for the dialog to close makes sure that reload has ended before the rows
		// are counted.
		screen.pause().stop().restart().resume(); // restart() runs onStart as well
		Site.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(10, rows.getChildCount());
	}

	@Test
	public void theTabbedMailboxHostsTheInboxAndSystemMessagesLeadToTheOtherLists() throws Exception {
		String[] other = member();
		Site.menu();
		send(other, myId(), "Laiskas kortelese");
		PastasSuTabais tabs = (PastasSuTabais) Site.open(new Intent(RuntimeEnvironment.getApplication(), PastasSuTabais.class));
		// The tags and classes are in matching order; each tab's content intent must start the
		// screen paired with its tag.
		String[] tags = {"inbox", "susirasinejimai", "pasnekovai", "archyvas", "sistemineszinutes"};
		Class<?>[] screens = {Pastas.class, Susirasinejimai.class, Pasnekovai.class, Archyvas.class, SisteminesZinutes.class};
		for (int i = 0; i < tags.length; i++) {
			Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(screens[i].getName(), content.getComponent().getClassName());
		}
		Activity inbox = Site.open(shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("inbox")).getContentAsIntent());
		Site.until(() -> shown(inbox).contains("Laiskas kortelese"));

		Activity system = Site.open(new Intent(RuntimeEnvironment.getApplication(), SisteminesZinutes.class));
		assertEquals(2, ((TableLayout) system.findViewById(R.id.sis_msg_table)).getChildCount()); // the site's notices
		// item3 in the system messages' options menu starts Pasnekovai.
		shadowOf(system).clickMenuItem(R.id.item3);
		assertEquals(Pasnekovai.class.getName(), shadowOf(system).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void inboxDownloadsAnAttachmentReportsSpamAndDeletesTheDialogOnItsOwnSideOnly() throws Exception {
		String[] other = member();
		String[] me = member();
		// The other member sends a file, which the inbox lists as "Tau byla", and a plain letter;
		// the menu is then opened as me.
		FilesTest.sendFile(other, me[2], "eilerastis.txt", "Eiles".getBytes("UTF-8"));
		send(other, me[2], "Pirk pigiai laikrodzius");
		Activity inbox = Site.tile(Site.menu(me[0]), 2);
		settle(inbox, "Pirk pigiai");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		click(inbox, "Tau byla");
		choose(R.string.download_attachment);
		File file = FilesTest.downloaded("ieskoklt/failai/", "eilerastis.txt");
		// The download is complete when the file holds all five bytes that were sent.
		Site.until(() -> file.length() == 5);

		click(inbox, "Pirk pigiai");
		choose(R.string.report_spam_msg);
		// Reporting spam needs a yes in a confirmation dialog; afterwards only the attachment
		// letter remains in the inbox.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), inbox.getString(R.string.yes));
		settle(inbox, "Tau byla");
		assertFalse(shown(inbox).contains("Pirk pigiai"));

		click(inbox, "Tau byla");
		// Deleting the dialog clears it on my side only: my view of the conversation is empty,
		// while the other member's still holds both letters.
		choose(R.string.delete_dialog);
		settle(inbox, inbox.getString(R.string.no_new_mail));
		assertEquals(array(R.array.mailDeleteErrors)[0], toast());
		assertEquals(0, read("w=conversation&user2=" + other[2]).getAsJsonObject("mlist").getAsJsonArray("msgs").size());
		assertEquals(2, LetterTest.conversation(other, me[2]).getAsJsonObject("mlist").getAsJsonArray("msgs").size());
	}
}
