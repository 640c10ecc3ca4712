/*
 * Robolectric tests that put photos and folders on the test server with direct HTTP calls, then
 * drive the album screens, the profile's album tab and the photo viewers. They check both what the
 * screens show and what the server reports through album(). Each test registers fresh users. A new
 * user's folder list already holds two entries, and the first folder made gets dir 3. upload sends
 * a JPEG as a multipart form, and read collects a response body whole.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Albums and the photo viewers; photos come to the server through the album upload the app uses. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
	/**
	 * Built once, then uploaded by several tests and compared byte for byte with the file the
	 * image server serves back.
	 */
	static final byte[] PHOTO = jpeg();

	/** A small one-colour JPEG. */
	static byte[] jpeg() {
		try {
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, 0x3366cc);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The image is encoded into memory; an IOException becomes an AssertionError, so a
			// failure while building PHOTO stops the class at once.
			ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	/** Uploads a photo to an album folder as GalleryPickerActivity and UploadAFoto do (multipart dir, Filedata). */
	static JsonObject upload(String cookie, int dir) throws Exception {
		// The request goes out as a POST because setDoOutput is set and a body is written.
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.photoalbum.example/ajax/api_albupl.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = c.getOutputStream()) {
			// The body is written by hand, and each part starts with the boundary named in the
			// Content-Type header. The dir field comes first, then the Filedata part header, then
			// the raw JPEG, then the closing boundary with its two trailing dashes.
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"dir\"\r\n\r\n" + dir + "\r\n--XyZ\r\n"
					+ "Content-Disposition: form-data; name=\"Filedata\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
					.getBytes("UTF-8"));
			out.write(PHOTO);
			out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
		}
		// The answer is JSON; its error field is 0 on success, as the first test asserts.
		return JsonParser.parseString(new String(read(c.getInputStream()), "UTF-8")).getAsJsonObject();
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies in 4096-byte chunks until read returns no bytes, then closes the stream; the
		// whole body is held in memory.
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		in.close();
		return b.toByteArray();
	}

	static JsonObject album(String cookie, String owner, int dir) throws Exception {
		// Asks for page 1 of one folder of the owner's album with an empty password. dir 0 lists
		// the folders under "folders", and a folder number lists its photos under "fotos", both
		// inside "l".
		return Site.post("http://api.photoalbum.example/albumas.php?aid=" + owner + "&dir=" + dir + "&pass=&p=1", cookie)
				.getAsJsonObject("l");
	}

	static Intent to(Class<?> screen) {
		return SocialTest.to(screen);
	}

	@Test
	public void theAlbumShowsItsFolderAndTheUploadedPhotoOpensInTheViewer() throws Exception {
		String me = Site.newName();
		Site.register(me, 1, "1990-5-7");
		String myId = ProfilesTest.id(me), cookie = Site.logIn(me);
		// The photo goes into folder 1 through the server before the app opens, so the screen must
		// find it itself. md is the photo's hash, which the viewer and the comments screen are
		// keyed by.
		assertEquals(0, upload(cookie, 1).get("error").getAsInt());
		String md = album(cookie, myId, 1).getAsJsonArray("fotos").get(0).getAsJsonObject().get("md").getAsString();

		Site.menu(me);
		Activity a = Site.open(SocialTest.to(Albumas.class, "id", myId));
		GridView grid = (GridView) a.findViewById(R.id.albumas_content);
		// The grid's two cells are the album and the profile photos folders.
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2); // the album and the profile photos
		// Clicking the first cell opens that folder. The grid then holds one cell whose tag is not
		// a FolderEnt, which is the uploaded photo.
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1
				&& !(grid.getAdapter().getView(0, null, grid).getTag() instanceof lt.tallatix.klientas.Entity.FolderEnt));
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(AlbumoNuotraukuPerziura.class.getName(), view.getComponent().getClassName());
		// The viewer is told which photo to show by its md.
		assertEquals(md, view.getStringExtra("selected"));
		Activity viewer = Site.open(view);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.foto_pager)).getAdapter().getCount());
		// The comments link shows once the uploaded photo has come from the server and been decoded.
		Site.until(() -> viewer.findViewById(R.id.albumo_foto_komentarai) != null
				&& viewer.findViewById(R.id.albumo_foto_komentarai).getVisibility() == android.view.View.VISIBLE);
		viewer.findViewById(R.id.albumo_foto_komentarai).performClick();
		Intent comments = shadowOf(viewer).getNextStartedActivity();
		assertEquals(AlbumoNuotraukosKomentarai.class.getName(), comments.getComponent().getClassName());
		assertEquals(md, comments.getStringExtra("foto"));
		// The stored file's path uses md's first and second characters as nested directories, then
		// the owner's id joined to md with an underscore. Reading it back must give the uploaded
		// bytes unchanged.
		assertArrayEquals(PHOTO, read(new URL("http://albumas.site.example/b/" + md.charAt(0) + "/" + md.charAt(1) + "/"
				+ myId + "_" + md + ".jpg").openStream()));
	}

	@Test
	public void theOwnerMakesAFolderAndVisitorsDoNotSeeEmptyOnes() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-2-2");
		String myId = ProfilesTest.id(me), cookie = Site.logIn(me);
		Site.menu(me);
		Activity a = Site.open(SocialTest.to(Albumas.class, "id", myId));
		GridView grid = (GridView) a.findViewById(R.id.albumas_content);
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// The edit button, then the first edit item, opens the dialog that takes the new folder's
		// name.
		a.findViewById(R.id.albumas_edit_button).performClick();
		a.findViewById(R.id.albumas_edit1).performClick();
		((EditText) SocialTest.dialog().findViewById(R.id.filtro_pavad_text)).setText("Kelionės");
		SocialTest.dialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// Waits on the server rather than the screen, since the folder is made by a request that
		// finishes later; the new folder is third in the list with dir 3.
		Site.until(() -> album(cookie, myId, 0).getAsJsonArray("folders").size() == 3);
		JsonObject made = album(cookie, myId, 0).getAsJsonArray("folders").get(2).getAsJsonObject();
		assertEquals("Kelionės", made.get("name").getAsString());
		assertEquals(3, made.get("dir").getAsInt());

		String visitor = Site.logIn(other);
		// The owner sees three folders but a visitor sees none while all are empty. One upload
		// into dir 3 makes exactly that folder appear to the visitor.
		assertEquals(0, album(visitor, myId, 0).getAsJsonArray("folders").size());
		upload(cookie, 3);
		assertEquals(1, album(visitor, myId, 0).getAsJsonArray("folders").size());
	}

	@Test
	public void aPhotoCommentIsWrittenAndListed() throws Exception {
		String me = Site.newName(), other = Site.newName();
		Site.register(me, 1, "1990-5-7");
		Site.register(other, 2, "1988-2-2");
		String myId = ProfilesTest.id(me), cookie = Site.logIn(me);
		upload(cookie, 1);
		JsonObject photo = album(cookie, myId, 1).getAsJsonArray("fotos").get(0).getAsJsonObject();
		Site.menu(other);
		// The comments screen is opened as the other user, with the owner's id, the photo's md and
		// its numeric id as extras.
		Activity c = Site.open(SocialTest.to(AlbumoNuotraukosKomentarai.class, "id", myId, "foto", photo.get("md").getAsString(),
				"fotoid", photo.get("id").getAsString()));
		((EditText) c.findViewById(R.id.new_comment_text)).setText("Graži nuotrauka");
		c.findViewById(R.id.send_comment_button).performClick();
		// Reads the photo's comment list from the server as the owner until it holds exactly one
		// entry with the sent text.
		Site.until(() -> {
			JsonArray l = Site.post("http://api.portal.example/albumas_comments.php?aid=" + myId + "&pid="
					+ photo.get("id").getAsString(), cookie).getAsJsonArray("l");
			return l.size() == 1 && l.get(0).getAsJsonObject().get("text").getAsString().equals("Graži nuotrauka");
		});
	}

	@Test
	public void theProfilesAlbumTabOpensAFolderAndItsPhotoFullScreen() throws Exception {
		String me = Site.newName();
		Site.register(me, 2, "1984-4-4");
		upload(Site.logIn(me), 1);
		Activity acc = Site.tile(Site.menu(me), 0);
		ProfilesTest.loaded(acc);
		// The tab's grid holds the two folders and, at index 2, the cell that makes a new folder.
		Site.until(() -> ProfilesTest.grid(acc, R.id.album_grid) != null && ProfilesTest.grid(acc, R.id.album_grid).getCount() == 3);
		Site.answered();
		((GridView) acc.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
		// The first click opens the folder; only once its first item is a Foto does the second
		// click reach the photo.
		Site.until(() -> ProfilesTest.grid(acc, R.id.album_grid).getItem(0) instanceof lt.tallatix.klientas.pojo.Foto);
		((GridView) acc.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
		Intent full = shadowOf(acc).getNextStartedActivity();
		assertEquals(FullScreenViewActivity.class.getName(), full.getComponent().getClassName());
		Activity viewer = Site.open(full);
		// One photo was uploaded, so the full-screen pager has one page.
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void theProfilesAlbumTabMakesALockedFolderAndListsTheProfilePhotos() throws Exception {
		String me = Site.newName();
		Site.register(me, 1, "1990-5-7");
		String myId = ProfilesTest.id(me), cookie = Site.logIn(me);
		// This upload goes to the profile photos, not to an album folder, and is what the last
		// assertion finds.
		PhotosTest.upload(cookie, 1, PhotosTest.png(0xff0000));
		Activity acc = Site.tile(Site.menu(me), 0);
		ProfilesTest.loaded(acc);
		GridView grid = (GridView) acc.findViewById(R.id.album_grid);
		Site.until(() -> ProfilesTest.grid(acc, R.id.album_grid) != null && grid.getAdapter().getCount() == 3);
		Site.answered();
		grid.performItemClick(null, 2, 0); // the new folder cell
		android.app.Dialog d = SocialTest.dialog();
		((EditText) d.findViewById(R.id.title)).setText("Tik draugams");
		((android.widget.Spinner) d.findViewById(R.id.security)).setSelection(3);
		((EditText) d.findViewById(R.id.pass_input)).setText("ruonis7");
		d.findViewById(R.id.ok).performClick();
		Site.until(() -> album(cookie, myId, 0).getAsJsonArray("folders").size() == 3
				&& album(cookie, myId, 0).getAsJsonArray("folders").get(2).getAsJsonObject().get("show").getAsInt() == 3);
		assertEquals("ruonis7", album(cookie, myId, 0).getAsJsonArray("folders").get(2).getAsJsonObject().get("password").getAsString());

		// After the folder is made, the tab reloads to four cells: three folders and the new
		// folder cell.
		Site.until(() -> grid.getAdapter().getCount() == 4);
		Site.answered();
		grid.performItemClick(null, 1, 0); // the profile photos
		Site.until(() -> grid.getAdapter().getItem(0) instanceof lt.tallatix.klientas.pojo.Foto);
		assertEquals(2, grid.getAdapter().getCount()); // the photo and the cell that adds one
		// The profile photo uploaded at the start is listed with id 1.
		assertEquals(1, ((lt.tallatix.klientas.pojo.Foto) grid.getAdapter().getItem(0)).getId());
	}

	@Test
	public void theProfilePhotoViewersOpenWithThePhotoListTheyAreGiven() throws Exception {
		String me = Site.newName();
		Site.register(me, 1, "1990-5-7");
		String cookie = Site.logIn(me);
		PhotosTest.upload(cookie, 1, PhotosTest.png(0xff0000));
		PhotosTest.upload(cookie, 2, PhotosTest.png(0x0000ff));
		JsonArray held = Site.post("https://api.pazintys.example/anketa.php?w=anketos_foto&id=self", cookie)
				.getAsJsonObject("data").getAsJsonArray("f_list");
		// Builds the fotoArray extra by hand: a JSON array of [hash, comment] pairs for the two
		// held photos. The first comment is a fixed string whose shown text is checked below.
		String list = "[[\"" + held.get(0).getAsJsonObject().get("foto_hash").getAsString() + "\",\">U<\"],[\""
				+ held.get(1).getAsJsonObject().get("foto_hash").getAsString() + "\",\"Vasara\"]]";
		Site.menu(me);
		Activity gallery = Site.open(SocialTest.to(Galerija.class, "fotoArray", list));
		assertEquals("1/2", ((TextView) gallery.findViewById(R.id.foto_status)).getText().toString());
		assertNotNull(((ImageView) gallery.findViewById(R.id.foto_image)).getDrawable());
		assertEquals(gallery.getString(R.string.foto_unchecked), ((TextView) gallery.findViewById(R.id.foto_comment)).getText().toString());
		// Going back from the first of two photos shows 2/2, so the gallery wraps round.
		gallery.findViewById(R.id.foto_back).performClick();
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.foto_status)).getText().toString());
		assertEquals("Vasara", ((TextView) gallery.findViewById(R.id.foto_comment)).getText().toString());

		Activity viewer = Site.open(SocialTest.to(AnketosNuotraukuPerziura.class, "fotoArray", list));
		// The same two-photo list gives four pages in this viewer's pager, and the second
		// indicator reads " 2" with a leading space.
		assertEquals(4, ((ViewPager) viewer.findViewById(R.id.foto_pager)).getAdapter().getCount());
		assertEquals(" 2", ((TextView) viewer.findViewById(R.id.indicator_2)).getText().toString());
	}

	@Test
	public void aPasswordFolderOpensOnlyWithItsPassword() throws Exception {
		String owner = Site.newName(), me = Site.newName();
		Site.register(owner, 1, "1990-5-7");
		Site.register(me, 2, "1988-2-2");
		// The owner makes and locks a folder through the server alone: create_folder, then
		// edit_folder on dir 3 with sp 3 and a password, then one upload so a visitor can see it.
		String ownerId = ProfilesTest.id(owner), oc = Site.logIn(owner), albumC = "http://api.photoalbum.example/albumas_c.php";
		Site.post(albumC, oc, "f", "create_folder", "fname", "Slapta");
		Site.post(albumC, oc, "f", "edit_folder", "dir", "3", "fname", "Slapta", "sp", "3", "pass", "raktas", "cp", "0");
		upload(oc, 3);

		Site.menu(me);
		Activity a = Site.open(SocialTest.to(Albumas.class, "id", ownerId));
		GridView grid = (GridView) a.findViewById(R.id.albumas_content);
		// The visitor sees a single cell, the owner's only non-empty folder.
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
		((EditText) SocialTest.dialog().findViewById(R.id.filtro_pavad_text)).setText("neteisingas");
		SocialTest.dialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// Index 6 of the album error array is the text expected for the wrong password.
		String wrong = a.getResources().getStringArray(R.array.albumo_puslapio_klaidos)[6];
		Site.until(() -> wrong.equals(Site.dialogText()));
		SocialTest.dialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// Closing the error dialog leaves the folder cell in place for a second try.
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1
				&& grid.getAdapter().getView(0, null, grid).getTag() instanceof lt.tallatix.klientas.Entity.FolderEnt);
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
		((EditText) SocialTest.dialog().findViewById(R.id.filtro_pavad_text)).setText("raktas");
		SocialTest.dialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// With the right password the cell becomes photos, tagged FotosEnt instead of FolderEnt.
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1
				&& grid.getAdapter().getView(0, null, grid).getTag() instanceof lt.tallatix.klientas.Entity.FotosEnt);
	}

	@Test
	public void theOwnerSetsAFoldersPasswordAndRemovesTheFolder() throws Exception {
		String me = Site.newName();
		Site.register(me, 1, "1990-5-7");
		String myId = ProfilesTest.id(me), cookie = Site.logIn(me);
		Site.post("http://api.photoalbum.example/albumas_c.php", cookie, "f", "create_folder", "fname", "Šeima");
		Site.menu(me);
		Activity a = Site.open(SocialTest.to(Albumas.class, "id", myId));
		GridView grid = (GridView) a.findViewById(R.id.albumas_content);
		// The folder made through the server appears as the third cell.
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// Opening the new, empty folder gives an empty grid, and the edit steps that follow act on
		// this folder.
		grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(2, null, grid), 2, 2);
		Site.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 0);
		a.findViewById(R.id.albumas_edit_button).performClick();
		a.findViewById(R.id.albumas_edit1).performClick();
		((android.widget.RadioButton) SocialTest.dialog().findViewById(R.id.privatumas_radio3)).setChecked(true);
		((EditText) SocialTest.dialog().findViewById(R.id.privatumas_pass)).setText("raktas");
		SocialTest.dialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		// The third radio button is saved as show 3, together with the typed password.
		Site.until(() -> album(cookie, myId, 0).getAsJsonArray("folders").get(2).getAsJsonObject().get("show").getAsInt() == 3);
		assertEquals("raktas", album(cookie, myId, 0).getAsJsonArray("folders").get(2).getAsJsonObject().get("password").getAsString());

		Activity b = Site.open(SocialTest.to(Albumas.class, "id", myId));
		GridView g2 = (GridView) b.findViewById(R.id.albumas_content);
		Site.until(() -> g2.getAdapter() != null && g2.getAdapter().getCount() == 3);
		b.findViewById(R.id.albumas_edit_button).performClick();
		// In edit mode a click on the folder cell opens a menu with a delete entry. Confirming it
		// removes the folder on the server, and the screen reloads to two cells.
		g2.getOnItemClickListener().onItemClick(g2, g2.getAdapter().getView(2, null, g2), 2, 2);
		SocialTest.click(SocialTest.dialog().getWindow().getDecorView(), b.getString(R.string.delete));
		SocialTest.dialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		Site.until(() -> album(cookie, myId, 0).getAsJsonArray("folders").size() == 2);
		Site.until(() -> g2.getAdapter() != null && g2.getAdapter().getCount() == 2); // the screen has loaded again
	}
}
