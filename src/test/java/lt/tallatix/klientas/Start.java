/*
 * Starts the site, then resolves and builds the package's MAIN/LAUNCHER activity with Robolectric
 * and lets the main looper run for about two seconds. It then prints every visible text in the
 * decor view's tree and draws the decor view into a bitmap that is saved as a PNG.
 */
package lt.tallatix.klientas;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android is the host and Robolectric stands in for it. Starts the site's stand-in server, launches the
 * manifest's MAIN/LAUNCHER activity, prints the texts on its screen and writes target/screens/start.png.
 * Run: mvn -B test -Dtest=Start (left out of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Site.start();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match and throws IndexOutOfBoundsException when no activity of
		// the package declares MAIN/LAUNCHER.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		// asSubclass throws ClassCastException for a class that is not an Activity; setup() takes
		// the activity through create, start and resume.
		android.app.Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class), main).setup().get();
		// Twenty rounds of running queued main-thread tasks and then sleeping 100 ms, about two
		// seconds in all, so results posted from other threads are handled before the screen is
		// read.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(decor);
		int w = decor.getWidth(), h = decor.getHeight();
		// The decor may not be laid out yet; the fallback of 720 x 1280 px is the 360 x 640 dp of
		// the qualifiers at xhdpi, where 1 dp is 2 px.
		if (w == 0 || h == 0) {
			w = 720; h = 1280;
			decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screens/start.png");
	}

	private static void printTexts(View v) {
		// Returning here skips the whole subtree of an invisible or gone view.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			// An empty field prints its hint in brackets; empty text with no hint prints nothing.
			if (s.isEmpty() && t.getHint() != null) s = "[" + t.getHint() + "]";
			if (!s.isEmpty()) System.out.println("  " + s);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
	}
}
