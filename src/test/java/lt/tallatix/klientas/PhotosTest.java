package lt.tallatix.klientas;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the own photo slots the server holds: make main, hide, delete. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

	@BeforeClass
	public static void site() throws Exception {
		Site.start();
	}

	static byte[] png(int rgb) throws Exception {
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++) for (int y = 0; y < 4; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The bytes the server serves at a URL, or null for a 404. */
	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (c.getResponseCode() != 200) return null;
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
			return b.toByteArray();
		}
	}

	private static TableLayout table(Activity a) {
		return (TableLayout) a.findViewById(R.id.pc_table);
	}

	/** Uploads a photo to slot n as another device of the member's would (pfu2.php, multipart). */
	static void upload(String cookie, int slot, byte[] picture) throws Exception {
		String b = "----b" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL("https://upload.example/pfu2.php").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (java.io.OutputStream out = c.getOutputStream()) {
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"f\"\r\n\r\nupl_f\r\n--" + b
					+ "\r\nContent-Disposition: form-data; name=\"foto\"\r\n\r\n" + slot + "\r\n--" + b
					+ "\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n")
					.getBytes("UTF-8"));
			out.write(picture);
			out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	private static void choose(ProfileFotoControls a, int row, int item) {
		table(a).getChildAt(row).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void photosAreUploadedMadeMainHiddenAndDeleted() throws Exception {
		String name = Site.newName();
		Site.register(name, 1, "1990-5-7");
		String cookie = VipTest.logIn(name);
		byte[] first = png(0xff0000), second = png(0x0000ff);
		upload(cookie, 1, first);
		upload(cookie, 2, second);
		MainMenu menu = Site.menu(name);
		String id = LoginTest.prefs().getString("id", "");
		String mini = "http://api.site.example/get_minifoto.php?width=100&id=" + id;
		menu.findViewById(R.id.bottom_line_options_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ProfileFotoControls a = (ProfileFotoControls) Site.open(shadowOf(menu).getNextStartedActivity());
		Site.until(() -> table(a).getChildCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pc_add_new).getVisibility());
		assertEquals(a.getString(R.string.profile_photo_shown),
				((TextView) table(a).getChildAt(0).findViewById(R.id.pc_item_status)).getText().toString());
		assertArrayEquals(first, get(mini));

		choose(a, 1, 0); // make the second the main photo
		Site.until(() -> Arrays.equals(second, get(mini)));
		Site.until(() -> table(a).getChildCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());

		choose(a, 0, 1); // hide the main photo: the other one shows
		Site.until(() -> Arrays.equals(first, get(mini)));
		Site.until(() -> table(a).getChildCount() == 2 && ((TextView) table(a).getChildAt(0).findViewById(R.id.pc_item_status))
				.getText().toString().equals(a.getString(R.string.profile_photo_hidden)));

		choose(a, 1, 3); // delete the first photo
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		Site.until(() -> get(mini) == null);
		Site.until(() -> table(a).getChildCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());

		choose(a, 0, 0); // comment on the photo left
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.invite_msg)).setText("Prie jūros");
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_button_positive).performClick();
		Site.until(() -> table(a).getChildCount() == 1 && ((TextView) table(a).getChildAt(0).findViewById(R.id.pc_item_comment))
				.getText().toString().equals("Prie jūros"));
		JsonArray held = Site.post("https://api.pazintys.example/anketa.php?w=anketos_foto&id=self", cookie)
				.getAsJsonObject("data").getAsJsonArray("f_list");
		assertEquals(1, held.size());
		assertEquals(2, held.get(0).getAsJsonObject().get("foto").getAsInt());
		assertEquals("Prie jūros", held.get(0).getAsJsonObject().get("comment").getAsString());
		assertEquals(0, held.get(0).getAsJsonObject().get("visible").getAsInt());

		upload(cookie, 5, first); // an upload elsewhere announces itself with REFRESH_PHOTO
		a.sendBroadcast(new Intent("lt.tallatix.klientas.intent.REFRESH_PHOTO"));
		Site.until(() -> table(a).getChildCount() == 2);
	}

	@Test
	public void theAlbumScreenAndTheGalleryPickerOpenOnADeviceWithoutACamera() throws Exception {
		MainMenu menu = Site.menu();
		Photos photos = Robolectric.buildActivity(Photos.class, new Intent()).setup().get();
		Site.until(() -> true);
		assertTrue(photos.findViewById(R.id.album_grid) instanceof GridView);

		shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		GalleryPickerActivity picker = Robolectric.buildActivity(GalleryPickerActivity.class, new Intent()).setup().get();
		RecyclerView grid = (RecyclerView) picker.findViewById(R.id.selfies_rec_view);
		Site.until(() -> grid.getAdapter().getItemCount() == 1); // the camera's tile; no local images
		RecyclerView.Adapter adapter = grid.getAdapter();
		RecyclerView.ViewHolder tile = adapter.createViewHolder(grid, adapter.getItemViewType(0));
		adapter.bindViewHolder(tile, 0);
		tile.itemView.findViewById(R.id.item_imageview).performClick();
		Dialog camera = ShadowDialog.getLatestDialog();
		assertTrue(camera.isShowing());
		camera.findViewById(R.id.take_photo).performClick(); // no camera: nothing is taken
		assertFalse(camera.isShowing());
		assertEquals(1, adapter.getItemCount());
		assertFalse(picker.isFinishing());
	}
}
