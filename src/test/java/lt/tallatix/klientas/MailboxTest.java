/*
 * Robolectric tests for the Mail screen, with its category spinner and RecyclerView, and for
 * ChatActivity. Helpers open Mail with the x and y extras its reveal animation reads, and tap
 * RecyclerView rows by adapter position after scrolling them into view, including the rows of the
 * action dialog. Tests check each action's effect on the server through MailTest.read, or by a
 * file appearing in external storage. Paging is driven by binding a list's last row by hand, which
 * the tests expect to request the next page.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;

import lt.tallatix.klientas.adapter.ArchiveAdapter;
import lt.tallatix.klientas.adapter.MailAdapter;
import lt.tallatix.klientas.adapter.NewMailAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static lt.tallatix.klientas.MailTest.member;
import static lt.tallatix.klientas.MailTest.myId;
import static lt.tallatix.klientas.MailTest.read;
import static lt.tallatix.klientas.MailTest.send;
import static lt.tallatix.klientas.MailTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AppCompat mailbox with its four categories and actions, and a conversation in ChatActivity. */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest {

	/**
	 * Runs once for the class; every test here uses members registered on this server.
	 */
	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** The screen as its reveal animation starts it (from a point x, y), once its inbox requests are answered. */
	static Activity mailbox() throws Exception {
		// x and y set the point the reveal starts from. The first wait ends when the inbox adapter
		// is in place; a 300 ms real sleep and an always-true until then give pending work a pass
		// before the screen is returned.
		Activity mail = Site.open(new Intent(RuntimeEnvironment.getApplication(), Mail.class).putExtra("x", 10f).putExtra("y", 10f));
		Site.until(() -> ((RecyclerView) mail.findViewById(R.id.mail)).getAdapter() instanceof NewMailAdapter);
		Thread.sleep(300);
		Site.until(() -> true);
		return mail;
	}

	/** Taps row n of a RecyclerView, once it shows one. */
	static void tap(RecyclerView list, int n) throws Exception {
		// n counts adapter positions, so ad rows count too. Scrolling first makes sure a holder is
		// bound for row n before its itemView is clicked.
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > n);
		list.scrollToPosition(n);
		Site.until(() -> list.findViewHolderForAdapterPosition(n) != null);
		list.findViewHolderForAdapterPosition(n).itemView.performClick();
	}

	/** Taps action n of the shown action dialog. */
	static void action(int n) throws Exception {
		// The numbers the tests pass follow the row order of the dialog's filter_list: 8
		// downloads, 4 archives and 1 removes from the inbox, as the later checks show.
		tap((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.filter_list), n);
	}

	@Test
	public void theFourCategoriesShowWhatTheServerHoldsAndAnInboxActionReachesIt() throws Exception {
		String[] other = member();
		Site.menu();
		FilesTest.sendFile(other, myId(), "daina.mp3", "garsas".getBytes("UTF-8"));
		send(other, myId(), "Sveika, cia naujas laiskas");
		Activity mail = mailbox();
		RecyclerView list = (RecyclerView) mail.findViewById(R.id.mail);
		Site.until(() -> shown(mail).contains("Sveika, cia naujas laiskas"));

		// Downloads go to external storage, so it is mounted first; the file is complete at six
		// bytes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(list, 0);
		action(8);
		java.io.File file = FilesTest.downloaded("ieskoklt/failai/", "daina.mp3");
		Site.until(() -> file.length() == 6);

		// Archiving keeps the letter in the list, so row 0 is still there for the removal that
		// follows.
		tap(list, 0);
		action(4);
		Site.until(() -> read("w=archive").getAsJsonArray("mlist").size() == 1);
		tap(list, 0);
		action(1);
		Site.until(() -> mail.findViewById(R.id.no_mail).getVisibility() == View.VISIBLE);
		assertEquals(0, read("w=inbox").getAsJsonArray("mlist").size());

		// Category 1 lists correspondences (MailAdapter), 3 the archive (ArchiveAdapter), and 2 a
		// grid that is empty for this member.
		Spinner categories = (Spinner) mail.findViewById(R.id.catSpinner);
		categories.setSelection(1);
		Site.until(() -> list.getAdapter() instanceof MailAdapter && shown(mail).contains(other[0]) && list.getChildCount() > 0);
		categories.setSelection(3);
		Site.until(() -> list.getAdapter() instanceof ArchiveAdapter
				&& mail.findViewById(R.id.no_active_chats).getVisibility() == View.GONE && shown(mail).contains(other[0]));
		categories.setSelection(2);
		Site.until(() -> mail.findViewById(R.id.grid).getVisibility() == View.VISIBLE);
		assertEquals(0, ((android.widget.GridView) mail.findViewById(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void aConversationOpensFromTheCorrespondencesAndTheReplyIsWhatTheOtherReads() throws Exception {
		String[] other = member();
		Site.menu();
		send(other, myId(), "Kaip tau sekasi?");
		Activity mail = mailbox();
		((Spinner) mail.findViewById(R.id.catSpinner)).setSelection(1);
		RecyclerView list = (RecyclerView) mail.findViewById(R.id.mail);
		Site.until(() -> list.getAdapter() instanceof MailAdapter && list.getChildCount() > 0);
		tap(list, 1); // the ad row after the list (no VIP) opens nothing
		assertNull(shadowOf(mail).getNextStartedActivity());
		tap(list, 0);
		Intent started = shadowOf(mail).getNextStartedActivity();
		// Row 0 starts the chat with the other member's id as an int extra.
		assertEquals(Integer.parseInt(other[2]), started.getIntExtra("id", 0));

		Activity chat = Site.open(started);
		Site.until(() -> shown(chat).contains("Kaip tau sekasi?"));
		((EditText) chat.findViewById(R.id.message)).setText("Puikiai, aciu");
		chat.findViewById(R.id.send).performClick();
		// Sending finishes the chat and toasts msg_sent. The other member's conversation then
		// holds two letters, with the reply first.
		Site.until(chat::isFinishing);
		assertEquals(chat.getString(R.string.msg_sent), ShadowToast.getTextOfLatestToast());
		JsonArray read = LetterTest.conversation(other, myId()).getAsJsonObject("mlist").getAsJsonArray("msgs");
		assertEquals("Puikiai, aciu", read.get(0).getAsJsonObject().get("msg").getAsString());
		assertTrue(read.size() == 2);
	}

	@Test
	public void olderPagesOfAConversationLoadAndAnAttachmentIsDownloadedAndOpened() throws Exception {
		String[] other = member();
		String[] me = member();
		// Eleven letters plus the file make twelve, and the chat's first page holds ten of them.
		for (int i = 1; i <= 11; i++) send(other, me[2], String.format("Senesne %02d", i));
		FilesTest.sendFile(other, me[2], "sutartis.pdf", "sutarties tekstas".getBytes("UTF-8"));
		Site.menu(me[0]);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity chat = Site.open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("id", Integer.parseInt(other[2])));
		RecyclerView list = (RecyclerView) chat.findViewById(R.id.list);
		Site.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
		list.scrollToPosition(9);
		@SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
		rows.bindViewHolder(rows.createViewHolder(list, rows.getItemViewType(9)), 9); // the last row bound twice
		// Binding the last row loads the older page, bringing the count to 12. After Site.answered
		// it is still 12, so binding that row a second time did not add the page again.
		Site.until(() -> list.getAdapter().getItemCount() == 12);
		Site.answered();
		assertEquals(12, list.getAdapter().getItemCount());

		list.scrollToPosition(0);
		// Row 0 is the attachment. Tapping it downloads the file and starts a viewer with the pdf
		// type, whose data path holds the bytes that were sent.
		tap(list, 0);
		// The viewer is started through the application context, so it is read from the
		// application's shadow, not the chat's.
		Site.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/pdf", view.getType());
		assertEquals("sutarties tekstas", new String(java.nio.file.Files.readAllBytes(new java.io.File(view.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void theInboxLoadsItsNextPageWhenScrolledToItsEnd() throws Exception {
		Site.menu();
		// Each of the eleven letters comes from a new member.
		for (int i = 1; i <= 11; i++) send(member(), myId(), "Laiskas " + i);
		Activity mail = mailbox();
		RecyclerView list = (RecyclerView) mail.findViewById(R.id.mail);
		Site.until(() -> list.getAdapter().getItemCount() == 11);
		// The session has lapsed when the end is reached: the page is refused, and asked again once logged in.
		android.content.SharedPreferences prefs = LoginTest.prefs();
		String sid = prefs.getString("sid", ""), token = prefs.getString("cvalue", "");
		// Swaps sid and cvalue for values the server refuses, so the page request made when row 10
		// binds fails; the saved values are then put back.
		prefs.edit().putString("sid", "x").putString("cvalue", "x").commit();
		list.scrollToPosition(10);
		Site.until(() -> list.findViewHolderForAdapterPosition(10) != null);
		prefs.edit().putString("sid", sid).putString("cvalue", token).commit();
		@SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
		// The bind runs inside the condition, so each pass of the wait asks for the page again
		// until the adapter holds 13 items.
		Site.until(() -> {
			rows.bindViewHolder(rows.createViewHolder(list, rows.getItemViewType(10)), 10);
			return rows.getItemCount() == 13;
		});
	}
}
