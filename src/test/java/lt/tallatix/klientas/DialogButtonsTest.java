/*
 * For each pair of layout and button id, the test inflates the layout into a plain Activity and
 * takes the second child of the button's parent as its label. It computes the label's centre in
 * window coordinates and dispatches a down and an up touch event there. The test passes only if
 * the tap reaches the listener set on the button itself and the button has exactly the label's
 * width and height. On failure the message names the layout and the button resource.
 */
package lt.tallatix.klientas;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** The dialogs' buttons drawn as a colour under a label cover their label and take a finger's tap on it. */
@RunWith(RobolectricTestRunner.class)
public class DialogButtonsTest {

	@Test
	public void aTapOnTheLabelReachesTheButtonThatTheCodeListensTo() {
		int[][] buttons = {{R.layout.mailing_dialog, R.id.close_mailing_dialog}, {R.layout.dialog_comment, R.id.close},
				{R.layout.dialog_invite, R.id.close}, {R.layout.popup_new_folder, R.id.close}, {R.layout.popup_new_folder, R.id.ok}};
		for (int[] button : buttons) {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			activity.setContentView(button[0]);
			// Idling the main looper lets layout run, so the views have real sizes before they are
			// measured.
			ShadowLooper.idleMainLooper();
			View control = activity.findViewById(button[1]), label = ((ViewGroup) control.getParent()).getChildAt(1);
			boolean[] clicked = {false};
			control.setOnClickListener(v -> clicked[0] = true);
			Rect at = new Rect(0, 0, label.getWidth(), label.getHeight());
			((ViewGroup) activity.getWindow().getDecorView()).offsetDescendantRectToMyCoords(label, at);
			long now = SystemClock.uptimeMillis();
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
				activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at.centerX(), at.centerY(), 0));
			ShadowLooper.idleMainLooper();
			assertTrue(activity.getResources().getResourceEntryName(button[0]) + " " + activity.getResources().getResourceEntryName(button[1]),
					clicked[0] && control.getWidth() == label.getWidth() && control.getHeight() == label.getHeight());
		}
	}
}
