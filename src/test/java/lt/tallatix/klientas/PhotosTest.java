/*
 * Checks the member's own photos against the running site. Pictures are uploaded by multipart POST
 * or through the app's pickers, and ProfileFotoControls makes photos main, hides, comments on and
 * deletes them through each row's option dialog. Results are checked on the server by fetching the
 * mini-photo bytes, the album's image files and the site's JSON, not only on screen. Pictures
 * picked on the device come from Media, a content provider registered under the media store
 * authority that serves files written by pictures(). notice() reads the ticker of the app's latest
 * notification to confirm that an upload finished.
 */
package lt.tallatix.klientas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The own photo slots the server holds: make main, hide, delete; uploads of pictures picked on the device. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

	@BeforeClass
	public static void site() throws Exception {
		// Runs once before any test in the class, so every test shares the same started site.
		Site.start();
	}

	static byte[] png(int rgb) throws Exception {
		// A solid 4×4 PNG in the given color. Pictures of different colors encode to different
		// bytes, so comparing served bytes shows which upload the server is using.
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The bytes the server serves at a URL, or null for a 404. */
	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 gives null, not only 404.
		if (c.getResponseCode() != 200) return null;
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, which ends the loop. A zero-length read cannot
			// happen with a 4096-byte buffer.
			for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
			return b.toByteArray();
		}
	}

	private static TableLayout table(Activity a) {
		return (TableLayout) a.findViewById(R.id.pc_table);
	}

	/** Uploads a photo to slot n as another device of the member's would (pfu2.php, multipart). */
	static void upload(String cookie, int slot, byte[] picture) throws Exception {
		// The boundary includes the nano time, so it is unlikely to appear inside the picture
		// bytes.
		String b = "----b" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL("https://upload.example/pfu2.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (java.io.OutputStream out = c.getOutputStream()) {
			// Three parts in order: the action upl_f, the slot number in field foto, then the file
			// in field Filedata. The file's bytes and the closing boundary follow as separate
			// writes.
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"f\"\r\n\r\nupl_f\r\n--" + b
					+ "\r\nContent-Disposition: form-data; name=\"foto\"\r\n\r\n" + slot + "\r\n--" + b
					+ "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n")
					.getBytes("UTF-8"));
			out.write(picture);
			out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		}
		// Reading the response code sends the request and fails the test unless the server
		// answered 200. The input stream is then closed to end the exchange.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	private static void choose(ProfileFotoControls a, int row, int item) {
		// Tapping a table row opens an alert dialog of actions, and the index chooses one of them.
		// The choice differs by row: index 0 on row 1 makes that photo main, while on row 0 it
		// opens the comment dialog.
		table(a).getChildAt(row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void photosAreUploadedMadeMainHiddenAndDeleted() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		String cookie = VipTest.logIn(name);
		// Red goes to slot 1 and blue to slot 2, so the mini-photo's bytes tell which one is main.
		byte[] first = png(0xff0000), second = png(0x0000ff);
		upload(cookie, 1, first);
		upload(cookie, 2, second);
		MainMenu menu = Site.menu(name);
		String id = LoginTest.prefs().getString("id", "");
		String mini = "http://api.site.example/get_minifoto.php?width=100&id=" + id;
		menu.findViewById(R.id.bottom_line_options_btn).performClick();
		// Item 3 of the bottom options menu starts ProfileFotoControls.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ProfileFotoControls a = (ProfileFotoControls) Site.open(shadowOf(menu).getNextStartedActivity());
		// A closed latest dialog means the screen's loading dialog is gone, so the two rows are
		// the loaded list.
		Site.until(() -> table(a).getChildCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pc_add_new).getVisibility());
		assertEquals(a.getString(R.string.profile_photo_shown),
				((TextView) table(a).getChildAt(0).findViewById(R.id.pc_item_status)).getText().toString());
		assertArrayEquals(first, get(mini));

		View before = table(a).getChildAt(0);
		choose(a, 1, 0); // make the second the main photo
		Site.until(() -> Arrays.equals(second, get(mini)));
		// The first row must be a new view, which shows that the list has been rebuilt after the
		// change.
		Site.until(() -> table(a).getChildCount() == 2 && table(a).getChildAt(0) != before
				&& !ShadowDialog.getLatestDialog().isShowing()); // the list has loaded again

		choose(a, 0, 1); // hide the main photo: the other one shows
		Site.until(() -> Arrays.equals(first, get(mini)));
		Site.until(() -> table(a).getChildCount() == 2 && ((TextView) table(a).getChildAt(0).findViewById(R.id.pc_item_status))
				.getText().toString().equals(a.getString(R.string.profile_photo_hidden)));

		choose(a, 1, 3); // delete the first photo
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// With one photo hidden and the other deleted, no visible photo is left, and the
		// mini-photo URL answers with a non-200 status.
		Site.until(() -> get(mini) == null);
		Site.until(() -> table(a).getChildCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());

		choose(a, 0, 0); // comment on the photo left
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.invite_msg)).setText("Prie jūros");
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		Site.until(() -> table(a).getChildCount() == 1 && ((TextView) table(a).getChildAt(0).findViewById(R.id.pc_item_comment))
				.getText().toString().equals("Prie jūros"));
		// The site keeps slot 2: commented, and still hidden (visible = 0) from the hide step
		// earlier.
		JsonArray held = Site.post("https://api.pazintys.example/anketa.php?w=anketos_foto&id=self", cookie)
				.getAsJsonObject("data").getAsJsonArray("f_list");
		assertEquals(1, held.size());
		assertEquals(2, held.get(0).getAsJsonObject().get("foto").getAsInt());
		assertEquals("Prie jūros", held.get(0).getAsJsonObject().get("comment").getAsString());
		assertEquals(0, held.get(0).getAsJsonObject().get("visible").getAsInt());

		upload(cookie, 5, first); // an upload elsewhere announces itself with REFRESH_PHOTO
		// The upload above does not tell the screen by itself, so the broadcast is sent by hand to
		// make it reload.
		a.sendBroadcast(new Intent("lt.tallatix.klientas.intent.REFRESH_PHOTO"));
		Site.until(() -> table(a).getChildCount() == 2);
	}

	@Test
	public void theAlbumScreenAndTheGalleryPickerOpenOnADeviceWithoutACamera() throws Exception {
		MainMenu menu = Site.menu();
		Photos photos = Robolectric.buildActivity(Photos.class, new Intent()).setup().get();
		// The condition is true at once.
		Site.until(() -> true);
		assertTrue(photos.findViewById(R.id.album_grid) instanceof GridView);

		shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		GalleryPickerActivity picker = Robolectric.buildActivity(GalleryPickerActivity.class, new Intent()).setup().get();
		RecyclerView grid = (RecyclerView) picker.findViewById(R.id.selfies_rec_view);
		// With Media not registered in this test and no local images, the grid holds only the
		// camera tile.
		Site.until(() -> grid.getAdapter().getItemCount() == 1); // the camera's tile; no local images
		RecyclerView.Adapter adapter = grid.getAdapter();
		// The tile is made and bound through the adapter directly instead of taken from the
		// laid-out RecyclerView.
		RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, adapter.getItemViewType(0));
		adapter.bindViewHolder(tile, 0);
		tile.itemView.findViewById(R.id.item_imageview).performClick();
		Dialog camera = ShadowDialog.getLatestDialog();
		assertTrue(camera.isShowing());
		camera.findViewById(R.id.take_photo).performClick(); // no camera: nothing is taken
		assertFalse(camera.isShowing());
		// The camera dialog closes without adding a tile or finishing the picker.
		assertEquals(1, adapter.getItemCount());
		assertFalse(picker.isFinishing());
	}

	/** The device's media store as the pickers query it: each row's DATA is one of the pictures a test wrote. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so pictures() can set the files before Robolectric creates the provider. It must
		 * be set before any query, or the loop below fails on null.
		 */
		static File[] pictures;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query ignores its URI, projection, selection and order, and returns one DATA
			// row per file in the order written.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (File f : pictures) c.addRow(new Object[] {f.getPath()});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the PNG type, even when Media serves JPEG bytes.
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes the pictures into a new folder on the "device" and lists them in its media store. */
	static File[] pictures(byte[]... pictures) throws Exception {
		File dir = Files.createTempDirectory("DCIM").toFile();
		File[] files = new File[pictures.length];
		// Files are named p0.png, p1.png and so on, so row i of the media cursor is argument i.
		for (int i = 0; i < pictures.length; i++) Files.write((files[i] = new File(dir, "p" + i + ".png")).toPath(), pictures[i]);
		Media.pictures = files;
		// Registering under MediaStore.AUTHORITY sends the app's media-store queries to Media for
		// the rest of the test.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		return files;
	}

	/** The ticker of the app's latest notification. */
	static String notice() {
		List<Notification> all = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Null when nothing was posted. A posted notification with no ticker gives the string
		// "null".
		return all.isEmpty() ? null : String.valueOf(all.get(all.size() - 1).tickerText);
	}

	@Test
	public void aPictureFromTheGalleryBecomesAProfilePhoto() throws Exception {
		byte[] picture = png(0x00ff00);
		pictures(picture);
		MainMenu menu = Site.menu();
		String mini = "http://api.site.example/get_minifoto.php?width=100&id=" + LoginTest.prefs().getString("id", "");
		menu.findViewById(R.id.bottom_line_options_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ProfileFotoControls a = (ProfileFotoControls) Site.open(shadowOf(menu).getNextStartedActivity());
		Site.until(() -> a.findViewById(R.id.pc_add_new).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.pc_add_new).performClick();
		// Item 0 of the add-photo dialog picks from the gallery. The test only inspects the pick
		// intent and answers it, without starting a gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // from the gallery
		Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		Site.until(() -> Arrays.equals(picture, get(mini)));
		// The single row shows after the refresh that follows the upload.
		Site.until(() -> table(a).getChildCount() == 1 && !ShadowDialog.getLatestDialog().isShowing()); // REFRESH_PHOTO
		assertEquals(a.getString(R.string.upload_finished_success), notice());
	}

	@Test
	public void aPictureIsUploadedIntoTheOpenAlbumFolder() throws Exception {
		byte[] picture = AlbumsTest.jpeg();
		File[] file = pictures(picture);
		String me = Site.newName();
		Site.register(me, 1, "1990-5-7");
		String myId = ProfilesTest.id(me), cookie = Site.logIn(me);
		Site.menu(me);
		Activity a = Site.open(SocialTest.to(Albumas.class, "id", myId));
		GridView grid = (GridView) a.findViewById(R.id.albumas_content);
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Position 0 of the album grid opens folder 1, which holds no photos yet.
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0); // folder 1
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 0);
		// nothing on the screen starts the gallery: its answer (request 1) is given as the system gives it
		shadowOf(a).callOnActivityResult(1, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		String done = a.getString(R.string.upload_finished_success);
		Site.until(() -> done.equals(notice()));
		// The server stores an album image under directories named by the first and second
		// characters of its md, as <id>_<md>.jpg. The test fetches that file and compares it with
		// the bytes written to the device.
		String md = AlbumsTest.album(cookie, myId, 1).getAsJsonArray("fotos").get(0).getAsJsonObject().get("md").getAsString();
		assertArrayEquals(Files.readAllBytes(file[0].toPath()), get("http://albumas.site.example/b/" + md.charAt(0) + "/"
				+ md.charAt(1) + "/" + myId + "_" + md + ".jpg"));
	}

	@Test
	public void thePickerUploadsAPictureOfTheDeviceToTheAlbum() throws Exception {
		pictures(png(0xffff00));
		String me = Site.newName();
		Site.register(me, 2, "1984-4-4");
		String myId = ProfilesTest.id(me), cookie = Site.logIn(me);
		// The new member's album gets a folder, and AlbumsTest.upload puts one photo into folder
		// 3.
		Site.post("http://api.photoalbum.example/albumas_c.php", cookie, "f", "create_folder", "fname", "Kelionės");
		AlbumsTest.upload(cookie, 3);
		Activity acc = Site.tile(Site.menu(me), 0);
		ProfilesTest.loaded(acc);
		// Four cells in the profile's album grid. The one at position 2 with id 3 is the member's
		// own folder.
		Site.until(() -> ProfilesTest.grid(acc, R.id.album_grid) != null && ProfilesTest.grid(acc, R.id.album_grid).getCount() == 4);
		Site.answered();
		((GridView) acc.findViewById(R.id.album_grid)).performItemClick(null, 2, 3); // the own folder
		Site.until(() -> ProfilesTest.grid(acc, R.id.album_grid).getItem(0) instanceof lt.tallatix.klientas.pojo.Foto);
		((GridView) acc.findViewById(R.id.album_grid)).performItemClick(null, 1, 1); // the cell after the photo
		shadowOf(acc.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		GalleryPickerActivity picker = (GalleryPickerActivity) Site.open(shadowOf(acc).getNextStartedActivity());
		RecyclerView grid = (RecyclerView) picker.findViewById(R.id.selfies_rec_view);
		// Two items: the camera's tile at position 0 and the one device picture at position 1.
		Site.until(() -> grid.getAdapter().getItemCount() == 2); // the camera's tile and the picture
		RecyclerView.Adapter adapter = grid.getAdapter();
		RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, adapter.getItemViewType(1));
		adapter.bindViewHolder(tile, 1);
		tile.itemView.findViewById(R.id.item_imageview).performClick();
		Site.until(picker::isFinishing);
		// The file sent is the one the picker lists at index 1, the picture written by pictures().
		byte[] sent = Files.readAllBytes(new File(picker.photoIds.get(1).getLink()).toPath());
		JsonArray fotos = AlbumsTest.album(cookie, myId, 3).getAsJsonArray("fotos");
		// The folder now holds the earlier upload and this one, so the new picture is the second
		// entry.
		assertEquals(2, fotos.size());
		String md = fotos.get(1).getAsJsonObject().get("md").getAsString();
		assertArrayEquals(sent, get("http://albumas.site.example/b/" + md.charAt(0) + "/" + md.charAt(1) + "/" + myId + "_" + md + ".jpg"));
	}
}
