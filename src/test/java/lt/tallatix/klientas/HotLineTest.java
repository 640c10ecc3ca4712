/*
 * Tests the hot line board in two forms: KarstojiLinija, a ListView reached as menu tile 7, and
 * HotLine, a RecyclerView built directly, both against the site started once per class. Other
 * members' messages are posted with their own cookies from Site.logIn, and the app's member posts
 * through own(), which rebuilds its cookie from the sid and cvalue preferences. Helpers find rows
 * by author name or author id, wait for a reload by watching for adapter replacement and for no
 * shown dialog, and read the server's first page through message(). The tests cover posting and
 * the cooldown, ignite, report and VIP-only deletion on both boards, pages of 20 with the sex
 * filter, and the 400-character limit.
 */
package lt.tallatix.klientas;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import lt.tallatix.klientas.adapter.HotLineAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hot line (KarstojiLinija from the menu; HotLine, the newer board). */
@RunWith(RobolectricTestRunner.class)
public class HotLineTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** The row of the list whose author line holds the name, or -1. */
	static int row(ListView list, String name) {
		// getView with a null convertView inflates a fresh view for every position, so rows that
		// are not on screen are checked too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.hot_line_user_name);
			// Rows without a name view, such as the paging row, are skipped.
			if (t != null && t.getText().toString().contains(name)) return i;
		}
		return -1;
	}

	/** The row of the list with a message of the member (its tag is the author's id), or -1. */
	static int byAuthor(ListView list, String id) {
		// id.equals on the tag means that a row with a null tag simply does not match.
		for (int i = 0; i < list.getAdapter().getCount(); i++) if (id.equals(list.getAdapter().getView(i, null, list).getTag())) return i;
		return -1;
	}

	@Test
	public void tileShowsTheMessagesAndAPostStartsTheCooldown() throws Exception {
		String other = Site.newName();
		Site.register(other, 2, "1985-1-2");
		assertEquals(0, Site.post("http://api.hotline-service.example/karstoji_linija_c.php", Site.logIn(other),
				"w", "send_message", "msg", "Labas visiems").get("error").getAsInt());
		MainMenu menu = Site.menu();
		String me = LoginTest.prefs().getString("id", "");
		KarstojiLinija hot = (KarstojiLinija) Site.tile(menu, 7);
		ListView list = (ListView) hot.findViewById(R.id.k_linija_list_view);
		// The adapter can be null before the first load, so it is checked first; the row must also
		// be there once no dialog is showing.
		Site.until(() -> list.getAdapter() != null && idle() && row(list, other) >= 0);
		assertTrue(hot.findViewById(R.id.hot_line_write_msg).isEnabled());

		hot.findViewById(R.id.hot_line_write_msg).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.h_dialog_message)).setText("Mano žinutė");
		d.findViewById(R.id.custom_dialog_button_positive).performClick();
		// The cooldown shows as a disabled write button together with a visible timeout text.
		Site.until(() -> !hot.findViewById(R.id.hot_line_write_msg).isEnabled()
				&& hot.findViewById(R.id.hot_line_timeout_text).isShown());
		Site.until(() -> idle() && byAuthor(list, me) >= 0);
		// A second post sent at once through the API must answer error 4.
		assertEquals(4, Site.post(URL_C, own(), "w", "send_message", "msg", "Dar viena").get("error").getAsInt());
	}

	static final String URL_C = "http://api.hotline-service.example/karstoji_linija_c.php";

	/** The Cookie header of the member logged in through the app. */
	static String own() {
		return "sid=" + LoginTest.prefs().getString("sid", "") + "; ieskoklt_login=" + LoginTest.prefs().getString("cvalue", "");
	}

	@Test
	public void igniteOnceReportAndDeleteOnlyForVip() throws Exception {
		String other = Site.newName();
		Site.register(other, 2, "1985-1-2");
		Site.post(URL_C, Site.logIn(other), "w", "send_message", "msg", "Uždekite mane");
		MainMenu menu = Site.menu();
		assertEquals(0, Site.post(URL_C, own(), "w", "send_message", "msg", "Mano").get("error").getAsInt());
		// The id is read from the TALLATIX preferences of the menu activity.
		String myId = menu.getSharedPreferences("TALLATIX", 0).getString("id", "");
		KarstojiLinija hot = (KarstojiLinija) Site.tile(menu, 7);
		ListView list = (ListView) hot.findViewById(R.id.k_linija_list_view);
		Site.until(() -> list.getAdapter() != null && idle() && row(list, other) >= 0);

		// Item 0 of the message's menu is the ignite action; after it, the other member's rating
		// must read "1".
		list.getAdapter().getView(row(list, other), null, list).findViewById(R.id.klinija_message_wrapper).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Site.until(() -> idle() && "1".equals(((TextView) list.getAdapter().getView(row(list, other), null, list)
				.findViewById(R.id.hot_line_rating)).getText().toString()));
		View rated = list.getAdapter().getView(row(list, other), null, list);
		// Passing the rated row as convertView checks that a reused view shows "?" for the
		// member's own message instead of keeping the old rating.
		assertEquals("?", ((TextView) list.getAdapter().getView(byAuthor(list, myId), rated, list)
				.findViewById(R.id.hot_line_rating)).getText().toString());
		JsonObject list2 = Site.post("http://api.hotline-service.example/karstoji_linija.php", own(), "p", "1");
		int msgId = 0;
		for (JsonElement z : list2.getAsJsonArray("zinutes"))
			if (z.getAsJsonObject().getAsJsonObject("user").get("name").getAsString().equals(other)) {
				msgId = z.getAsJsonObject().get("msg_id").getAsInt();
				// After one ignite, the server reports can_ignite false for that message.
				assertFalse(z.getAsJsonObject().get("can_ignite").getAsBoolean());
			}
		// A second ignite through the API must answer 7, while a report must answer 0.
		assertEquals(7, Site.post(URL_C, own(), "w", "ignite", "msg_id", "" + msgId).get("error").getAsInt());
		assertEquals(0, Site.post(URL_C, own(), "w", "report", "msg_id", "" + msgId).get("error").getAsInt());

		// Item 0 on the member's own message, confirmed, attempts a deletion; a non-VIP member
		// gets only the toast.
		list.getAdapter().getView(byAuthor(list, myId), null, list).findViewById(R.id.klinija_message_wrapper).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		Site.until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& hot.getString(R.string.vip_only_delete_hotline).equals(
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));
		JsonObject after = Site.post("http://api.hotline-service.example/karstoji_linija.php", own(), "p", "1");
		boolean kept = false;
		// Entries are matched on "id", the author's id, so finding myId shows that the own message
		// was kept.
		for (JsonElement z : after.getAsJsonArray("zinutes")) kept |= z.getAsJsonObject().get("id").getAsString().equals(myId);
		assertTrue(kept);
	}

	@Test
	public void pagesOfTwentyAndTheSexFilter() throws Exception {
		// Posts HOT_PAGE + 1, that is 21, messages from men so that they fill more than one page.
		for (int i = 0; i < HOT_PAGE + 1; i++) {
			String man = Site.newName();
			Site.register(man, 2, "1980-1-1");
			Site.post(URL_C, Site.logIn(man), "w", "send_message", "msg", "Vyras " + i);
		}
		MainMenu menu = Site.menu();
		assertEquals(0, Site.post(URL_C, own(), "w", "send_message", "msg", "Moteris").get("error").getAsInt());
		KarstojiLinija hot = (KarstojiLinija) Site.tile(menu, 7);
		ListView list = (ListView) hot.findViewById(R.id.k_linija_list_view);
		// 21 rows means a full page of 20 messages plus the paging row at index 20.
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == HOT_PAGE + 1 && idle());
		Spinner sex = (Spinner) hot.findViewById(R.id.hot_line_filter_spinner);
		reload(list, () -> sex.setSelection(1));
		// Only women's messages are left (the 21 men's are gone), mine among them.
		assertTrue(list.getAdapter().getCount() < HOT_PAGE);
		assertTrue(byAuthor(list, LoginTest.prefs().getString("id", "")) >= 0);
		reload(list, () -> sex.setSelection(0));
		android.view.View paging = list.getAdapter().getView(HOT_PAGE, null, list);
		String first = ((TextView) paging.findViewById(R.id.change_pages_paging)).getText().toString();
		// Going forward must change the paging row's text from the first page's.
		reload(list, () -> paging.findViewById(R.id.change_pages_nav_forward).performClick());
		assertTrue(!((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.change_pages_paging)).getText().toString().equals(first));
	}

	/** Does the action and waits for the list the screen loads after it. */
	static void reload(ListView list, Runnable action) throws Exception {
		// The adapter is captured before the action, so only a newly set adapter ends the wait.
		android.widget.ListAdapter before = list.getAdapter();
		action.run();
		Site.until(() -> list.getAdapter() != before && idle());
	}

	/** No loading dialog shows: the screen's loads are done. */
	static boolean idle() {
		// Any dialog still showing counts, not only loading ones, so a dialog left open keeps this
		// false.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) return false;
		return true;
	}

	static final int HOT_PAGE = 20;

	@Test
	public void theNewBoardShowsTheMessagesAndPosts() throws Exception {
		String other = Site.newName();
		Site.register(other, 2, "1985-1-2");
		Site.post(URL_C, Site.logIn(other), "w", "send_message", "msg", "Sveiki");
		Site.menu();
		HotLine board = Robolectric.buildActivity(HotLine.class).setup().get();
		RecyclerView rv = (RecyclerView) board.findViewById(R.id.messages);
		// More than one item is needed because the last item carries no message, as the next check
		// shows.
		Site.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
		assertTrue(shows(rv, z -> other.equals(z.getUser().getName())));
		assertNull(((HotLineAdapter) rv.getAdapter()).getMessage(rv.getAdapter().getItemCount() - 1));

		board.findViewById(R.id.newMessage).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.text)).setText("Iš naujos lentos");
		d.findViewById(R.id.send).performClick();
		// the answer's toast, then the board loads again with the message
		Site.until(() -> board.getString(R.string.gmsg_sent).equals(ShadowToast.getTextOfLatestToast())
				&& shows(rv, z -> "Iš naujos lentos".equals(z.getMsg())));
	}

	static boolean shows(RecyclerView rv, java.util.function.Predicate<lt.tallatix.klientas.pojo.Zinute> p) {
		HotLineAdapter a = (HotLineAdapter) rv.getAdapter();
		// Entries without a message are skipped before the predicate runs.
		for (int i = 0; i < a.getItemCount(); i++) if (a.getMessage(i) != null && p.test(a.getMessage(i))) return true;
		return false;
	}

	@Test
	public void theNewBoardsActionsIgniteReportWriteAndDeleteOnlyForVip() throws Exception {
		String other = Site.newName();
		Site.register(other, 2, "1985-1-2");
		Site.post(URL_C, Site.logIn(other), "w", "send_message", "msg", "Uždekite");
		String two = Site.newName(), three = Site.newName();
		Site.register(two, 1, "1985-1-2");
		Site.register(three, 1, "1985-1-2");
		Site.menu();
		assertEquals(0, Site.post(URL_C, own(), "w", "send_message", "msg", "Mano lentoje").get("error").getAsInt());
		HotLine board = Robolectric.buildActivity(HotLine.class).setup().get();
		RecyclerView rv = (RecyclerView) board.findViewById(R.id.messages);
		Site.until(() -> rv.getAdapter() != null && child(rv, other) != null);
		// The message id is taken from the adapter at the found row's position.
		int msgId = ((HotLineAdapter) rv.getAdapter()).getMessage(rv.getChildAdapterPosition(child(rv, other))).getMsgId();

		// Action 0 ignites the message; the server's rating must reach 1.
		action(rv, other, 0);
		Site.until(() -> message(msgId).get("rating").getAsInt() == 1);
		JsonObject z = message(msgId);
		assertFalse(z.get("can_ignite").getAsBoolean());

		// Action 2 opens Laiskas addressed to the author, with the author's name and id.
		action(rv, other, 2);
		android.content.Intent mail = shadowOf(board).getNextStartedActivity();
		assertEquals(Laiskas.class.getName(), mail.getComponent().getClassName());
		assertEquals(other, mail.getStringExtra("vardas"));
		assertEquals(z.get("id").getAsString(), mail.getStringExtra("id"));

		// Two members report it by HTTP; the third report, from the board, hides it.
		Site.post(URL_C, Site.logIn(two), "w", "report", "msg_id", "" + msgId);
		Site.post(URL_C, Site.logIn(three), "w", "report", "msg_id", "" + msgId);
		// Action 1 is the third report, after which the server no longer lists the message.
		action(rv, other, 1);
		Site.until(() -> message(msgId) == null);

		// The member's own row is found by author id; action 0 there must be refused with the
		// VIP-only toast.
		action(rv, LoginTest.prefs().getString("id", ""), 0);
		Site.until(() -> ShadowToast.getTextOfLatestToast() != null
				&& board.getString(R.string.vip_only_delete_hotline).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Site.post("http://api.hotline-service.example/karstoji_linija.php", own(), "p", "1").toString().contains("Mano lentoje"));
	}

	/** The board's row of the member's message (by name, or by author id), or null. */
	static android.view.View child(RecyclerView rv, String who) {
		HotLineAdapter a = (HotLineAdapter) rv.getAdapter();
		for (int i = 0; i < rv.getChildCount(); i++) {
			// Only attached children are scanned, so a message that is scrolled off screen gives
			// null.
			int pos = rv.getChildAdapterPosition(rv.getChildAt(i));
			// A row matches on either the author's name or the author's id as a string.
			if (pos >= 0 && a.getMessage(pos) != null && (who.equals(a.getMessage(pos).getUser().getName())
					|| who.equals(String.valueOf(a.getMessage(pos).getId())))) return rv.getChildAt(i);
		}
		return null;
	}

	/** Taps the member's message on the board and the action n of the program's action dialog. */
	static void action(RecyclerView rv, String who, int n) throws Exception {
		// The row must exist before the tap, and the latest dialog is read right after it.
		Site.until(() -> child(rv, who) != null);
		child(rv, who).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		RecyclerView actions = (RecyclerView) d.findViewById(R.id.filter_list);
		// Waits until the action list has laid out more than n children, so the child at index n
		// exists.
		Site.until(() -> actions.getChildCount() > n);
		actions.getChildAt(n).performClick();
	}

	/** The server's list entry of the message, or null. */
	static JsonObject message(int msgId) throws Exception {
		// Only page 1 is read, so a message on a later page also gives null.
		for (JsonElement z : Site.post("http://api.hotline-service.example/karstoji_linija.php", own(), "p", "1").getAsJsonArray("zinutes"))
			if (z.getAsJsonObject().get("msg_id").getAsInt() == msgId) return z.getAsJsonObject();
		return null;
	}

	@Test
	public void composeCutsALongPasteTo400Characters() throws Exception {
		Site.menu();
		HotLine board = Robolectric.buildActivity(HotLine.class).setup().get();
		board.findViewById(R.id.newMessage).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText text = (EditText) d.findViewById(R.id.text);
		// Builds 450 copies of the letter a by replacing the zero chars of a new array.
		text.setText(new String(new char[450]).replace('\0', 'a'));
		assertEquals(400, text.length());
		// The counter shows "0" once the text is cut to the 400-character limit.
		assertEquals("0", ((TextView) d.findViewById(R.id.simbolsLeft)).getText().toString());
	}
}
