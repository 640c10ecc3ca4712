/*
 * Covers files received in letters: their listing in Bylos, downloading, opening and deleting
 * them, DownloadService, and the Addons file list. sendFile acts as another member's device: it
 * gets an mhash, uploads the bytes as a multipart form tagged with that hash, and then sends a
 * letter flagged as having an attachment with the same hash. The string arrays from
 * MailTest.member are used here as name at index 0, cookie at index 1 and id at index 2. Before
 * each test external storage is marked as mounted, because downloads are checked as files under
 * the external storage directory.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import static lt.tallatix.klientas.MailTest.member;
import static lt.tallatix.klientas.MailTest.settle;
import static lt.tallatix.klientas.MailTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The files received, downloading and opening them. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	@Before
	public void card() {
		// Robolectric resets shadow state between tests, so the mounted state is set again before
		// each one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Sends a letter with a file, as another device would: get_mhash, upl_file.php, then siusti with the mhash. */
	static void sendFile(String[] from, String to, String name, byte[] data) throws Exception {
		// The hash comes first because both the upload and the letter must carry the same value.
		String hash = Site.post("http://api.portal.example/pastas.php?w=get_mhash", from[1]).get("mhash").getAsString();
		HttpURLConnection c = (HttpURLConnection) new URL("http://d.portal.example/upl_file.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", from[1]);
		// The boundary declared here must match the delimiters written into the body below; change
		// both together.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=ribaRIBA");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Each plain field is framed as the delimiter, a Content-Disposition header, a blank line,
		// the value and CRLF.
		for (String[] f : new String[][] {{"att", "1"}, {"id_to", to}, {"hash", hash}})
			b.write(("--ribaRIBA\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
		// The file part is named Filedata and carries the given file name; the raw bytes follow it
		// unchanged.
		b.write(("--ribaRIBA\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		b.write(data);
		// The closing delimiter ends with "--", which marks the end of the multipart body.
		b.write("\r\n--ribaRIBA--\r\n".getBytes("UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(b.toByteArray());
		}
		// Reading the input stream sends the request and gets the response; the body was written
		// completely before this point.
		try (InputStream in = c.getInputStream()) {
			// Scanner with the \A delimiter reads the whole stream as a single token; an empty
			// response would throw NoSuchElementException.
			JsonObject r = JsonParser.parseString(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
			// The upload signals success with result.ok equal to 1, unlike the letter request,
			// which answers error 0.
			assertEquals(1, r.getAsJsonObject("result").get("ok").getAsInt());
		}
		JsonObject sent = Site.post("http://api.portal.example/pastas_c.php", from[1], "w", "siusti", "u2", to, "msg",
				"Tau byla", "attachment", "1", "mhash", hash);
		assertEquals(0, sent.get("error").getAsInt());
	}

	static File downloaded(String dir, String name) {
		// The directory is joined to the name without a separator, so dir must end with "/".
		return new File(Environment.getExternalStorageDirectory(), dir + name);
	}

	static JsonObject files() throws Exception {
		return Site.post("http://api.portal.example/pastas.php?w=files&p=1", MailTest.myCookie());
	}

	@Test
	public void aReceivedFileIsListedDownloadedOpenedAndDeleted() throws Exception {
		String[] other = member();
		byte[] data = "nuotraukos baitai".getBytes("UTF-8");
		String[] me = member();
		sendFile(other, me[2], "atostogos.jpg", data);
		MainMenu menu = Site.menu(me[0]);
		menu.findViewById(R.id.bottom_line_options_btn).performClick();
		// Item 4 of the options dialog leads to the files list; Site.open then runs the intent
		// that the menu started.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		Activity list = Site.open(shadowOf(menu).getNextStartedActivity());
		assertTrue(list instanceof Bylos);
		settle(list, "atostogos.jpg");
		// The row must show the naujas label as well as the sender's name.
		assertTrue(shown(list).contains(list.getString(R.string.naujas)));
		assertTrue(shown(list).contains(other[0]));

		MailTest.click(list, "atostogos.jpg");
		// The confirmation is accepted by clicking the view that carries the yes text.
		MailTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.yes));
		File file = downloaded("ieskoklt/failai/", "atostogos.jpg");
		// The download is asynchronous, so the test waits for the full length before comparing
		// bytes.
		Site.until(() -> file.length() == data.length);
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
		// Once downloaded, the first file in the server's list has new set to 0.
		assertEquals(0, files().getAsJsonArray("fl").get(0).getAsJsonObject().get("new").getAsInt());

		Intent open = new Intent("lt.tallatix.klientas.intent.OPEN_A_FILE").putExtra("filename", "atostogos.jpg");
		// handleIntent runs the service's work on the test thread, so the activity it starts is
		// already recorded on the application shadow.
		Robolectric.buildIntentService(MyIntentService.class, open).create().handleIntent();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(file.getPath(), view.getData().getPath());
		// The type is image/jpeg for the .jpg name.
		assertEquals("image/jpeg", view.getType());

		((CheckBox) list.findViewById(R.id.byl_item_check)).setChecked(true);
		list.findViewById(R.id.byl_trinti).performClick();
		MailTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.yes));
		Site.until(() -> list.findViewById(R.id.bylos_empty_tv).getVisibility() == android.view.View.VISIBLE);
		// The member is fresh, so after deletion the server's list must be empty.
		assertEquals(0, files().getAsJsonArray("fl").size());
	}

	@Test
	public void theDownloadServiceFetchesAnAttachmentByItsId() throws Exception {
		String[] other = member();
		String[] me = member();
		sendFile(other, me[2], "laiskas.pdf", "PDF turinys".getBytes("UTF-8"));
		Site.menu(me[0]);
		String id = files().getAsJsonArray("fl").get(0).getAsJsonObject().get("id").getAsString();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class).putExtra("att", id);
		// Started without a file name, it stops; a file the site hasn't got (an error status) is not saved.
		DownloadService nameless = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		Site.until(() -> shadowOf(nameless).isStoppedBySelf());
		DownloadService none = Robolectric.buildService(DownloadService.class, new Intent(start).putExtra("att", "0")
				.putExtra("attName", "nera.pdf")).create().startCommand(0, 1).get();
		Site.until(() -> shadowOf(none).isStoppedBySelf());
		// The service saves under "failai/", not under the "ieskoklt/failai/" folder used by the
		// list screen.
		assertFalse(downloaded("failai/", "nera.pdf").exists());
		// The same intent is reused, now with a name, for the real download.
		start.putExtra("attName", "laiskas.pdf");
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		Site.until(() -> shadowOf(service).isStoppedBySelf());
		assertEquals("PDF turinys", new String(Files.readAllBytes(downloaded("failai/", "laiskas.pdf").toPath()), "UTF-8"));
	}

	@Test
	public void theAppCompatFilesListDownloadsAndOpensAFile() throws Exception {
		String[] other = member();
		String[] me = member();
		sendFile(other, me[2], "paveikslas.png", "png baitai".getBytes("UTF-8"));
		Site.menu(me[0]);
		// Addons is opened with float extras x and y of 5f.
		Activity addons = Site.open(new Intent(RuntimeEnvironment.getApplication(), Addons.class).putExtra("x", 5f).putExtra("y", 5f));
		RecyclerView list = (RecyclerView) addons.findViewById(R.id.file_list);
		Site.until(() -> shown(addons).contains("paveikslas.png"));

		// Tapping row 0 and choosing action 1 must open a viewer on the downloaded file's own
		// bytes.
		MailboxTest.tap(list, 0);
		MailboxTest.action(1);
		Site.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("image/png", view.getType());
		assertEquals("png baitai", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));

		// Choosing action 0 on the same row must start an activity on the same data URI as the
		// first pass.
		MailboxTest.tap(list, 0);
		MailboxTest.action(0);
		Site.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(view.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
	}
}
