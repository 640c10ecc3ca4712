/*
 * Robolectric tests that drive the letter screens against the server that Site starts. Another
 * member writes through MailTest.send, and the app's user reads and replies. Each reply is then
 * checked by asking the server for the other member's side of the conversation. Helpers open the
 * activity a screen has started, hand a finished screen's result back by hand, and fill in and
 * send the letter form. Each test opens Site.menu() before reading myId(), which comes from the
 * app's stored preferences.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static lt.tallatix.klientas.MailTest.array;
import static lt.tallatix.klientas.MailTest.member;
import static lt.tallatix.klientas.MailTest.myId;
import static lt.tallatix.klientas.MailTest.send;
import static lt.tallatix.klientas.MailTest.settle;
import static lt.tallatix.klientas.MailTest.shown;
import static lt.tallatix.klientas.MailTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A conversation, writing and replying, a contact and an attachment. */
@RunWith(RobolectricTestRunner.class)
public class LetterTest {

	/**
	 * Runs once for the class; the tests below post to and read from the server that Site.start
	 * sets up.
	 */
	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/**
	 * Asks for the conversation with member id `with`, as seen by the member whose cookie is
	 * who[1]. Tests read mlist.msgs from it and expect element 0 to be the newest letter.
	 */
	static JsonObject conversation(String[] who, String with) throws Exception {
		return Site.post("http://api.service.example/pastas.php?w=conversation&user2=" + with, who[1]);
	}

	/** Returns the screen the activity started (for a result), and the intent that started it. */
	static Activity next(Activity a) {
		// Peeks rather than takes the started intent, so it stays queued for result(), which takes
		// it and passes it to receiveResult as the request.
		return Site.open(shadowOf(a).peekNextStartedActivity());
	}

	/** Hands the finished screen's result back to the one that started it. */
	static void result(Activity from, Activity to) {
		// Takes the intent that next() left queued so receiveResult can pair it, then passes the
		// result code and data that `from` set before finishing.
		Intent started = shadowOf(to).getNextStartedActivity();
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * Waits until the letter screen is finishing; tests read the outcome from toast() only after
	 * this.
	 */
	static void write(Activity letter, String text) throws Exception {
		((EditText) letter.findViewById(R.id.invite_msg)).setText(text);
		letter.findViewById(R.id.send_invite).performClick();
		Site.until(letter::isFinishing);
	}

	@Test
	public void conversationFromTheInboxPagesBackAndTheReplyIsWhatTheOtherReads() throws Exception {
		String[] other = member();
		MainMenu menu = Site.menu();
		// The %02d numbering keeps each text unique as a substring: without the zero, "Zinute 1"
		// would also match "Zinute 12".
		for (int i = 1; i <= 12; i++) send(other, myId(), String.format("Zinute %02d", i));
		Activity inbox = Site.tile(menu, 2);
		settle(inbox, "Zinute 12");
		// Replying from the inbox quotes only the latest letter, so 12 shows and 11 does not.
		inbox.findViewById(R.id.nauji_laiskai_atsakyti_btn).performClick();
		Activity quoting = Site.open(shadowOf(inbox).getNextStartedActivity());
		Site.until(() -> shown(quoting).contains("Zinute 12"));
		assertFalse(shown(quoting).contains("Zinute 11"));
		// History opens Dialogas with a first page of ten letters, 03 to 12, and no 02; the more
		// button then loads down to 01.
		inbox.findViewById(R.id.nauji_laiskai_load_history).performClick();
		Activity dialog = next(inbox);
		assertTrue(dialog instanceof Dialogas);
		settle(dialog, "Zinute 03");
		assertFalse(shown(dialog).contains("Zinute 02"));
		dialog.findViewById(R.id.dialogas_more_mail_button).performClick();
		settle(dialog, "Zinute 01");

		// The reply from the dialog opens Laiskas. After sending, the toast is newLetterErrors[0],
		// and the other member's conversation lists the reply first, from myId.
		dialog.findViewById(R.id.dialogas_reply_btn).performClick();
		Activity letter = next(dialog);
		assertTrue(letter instanceof Laiskas);
		write(letter, "Atsakau tau");
		assertEquals(array(R.array.newLetterErrors)[0], toast());
		JsonArray read = conversation(other, myId()).getAsJsonObject("mlist").getAsJsonArray("msgs");
		assertEquals("Atsakau tau", read.get(0).getAsJsonObject().get("msg").getAsString());
		assertEquals(myId(), read.get(0).getAsJsonObject().get("from").getAsString());

		// Spinner item 2 opens the list of people written with, which must include the other
		// member.
		Activity people = MailTest.spin(inbox, 2);
		settle(people, other[0]);
	}

	@Test
	public void newLetterToAContactWithAnAttachment() throws Exception {
		String[] other = member();
		MainMenu menu = Site.menu();
		send(other, myId(), "Parasyk man");
		// Item 0 of the options dialog starts the letter screen from the menu.
		menu.findViewById(R.id.bottom_line_options_btn).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(options).clickOnItem(0);
		Activity letter = Site.open(shadowOf(menu).getNextStartedActivity());

		// Changing the recipient opens contacts; clicking the name finishes that screen, and once
		// its result is delivered the letter shows the name.
		letter.findViewById(R.id.laiskas_change_user).performClick();
		Activity contacts = next(letter);
		settle(contacts, other[0]);
		MailTest.click(contacts, other[0]);
		assertTrue(contacts.isFinishing());
		result(contacts, letter);
		assertTrue(shown(letter).contains(other[0]));

		// The attachment picker browses external storage, so the storage is marked mounted and the
		// file is written to its root before the picker opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), "sveikinimas.txt");
		Files.write(file.toPath(), "Sveikas!".getBytes("UTF-8"));
		letter.findViewById(R.id.prisegti_byla).performClick();
		Activity explorer = next(letter);
		MailTest.click(explorer, "sveikinimas.txt");
		result(explorer, letter);
		assertTrue(shown(letter).contains("sveikinimas.txt"));

		// The server keeps the attachment name on the message, and the file also appears first in
		// the recipient's file list, page 1.
		write(letter, "Siunciu tau byla");
		assertEquals(array(R.array.newLetterErrors)[0], toast());
		JsonObject msg = conversation(other, myId()).getAsJsonObject("mlist").getAsJsonArray("msgs").get(0).getAsJsonObject();
		assertEquals("Siunciu tau byla", msg.get("msg").getAsString());
		assertEquals("sveikinimas.txt", msg.get("att_name").getAsString());
		JsonObject files = Site.post("http://api.portal.example/pastas.php?w=files&p=1", other[1]);
		assertEquals("sveikinimas.txt", files.getAsJsonArray("fl").get(0).getAsJsonObject().get("fname").getAsString());
	}

	@Test
	public void aLetterFromTheHotLineToAMemberWhoBlockedTheWriterIsRefused() throws Exception {
		String[] other = member();
		Site.menu();
		// The other member blocks the app's user on the server before any letter is written.
		Site.post("http://api.portal.example/pastas_c.php", other[1], "w", "blokuoti", "u2", myId());
		// Opens Laiskas straight to the other member: the id, direct_msg and vardas extras set the
		// recipient, so the name shows without picking a contact.
		Intent hotLine = new Intent(RuntimeEnvironment.getApplication(), Laiskas.class).putExtra("id", other[2])
				.putExtra("direct_msg", true).putExtra("vardas", other[0]);
		Activity letter = Site.open(hotLine);
		assertTrue(shown(letter).contains(other[0]));
		write(letter, "Ar galim susitikti?");
		// The refusal shows as newLetterErrors[4], and the server holds no letter in the
		// conversation.
		assertEquals(array(R.array.newLetterErrors)[4], toast());
		assertEquals(0, conversation(other, myId()).getAsJsonObject("mlist").getAsJsonArray("msgs").size());
	}
}
