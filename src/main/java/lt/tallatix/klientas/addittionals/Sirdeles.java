/*
 * Animates two hearts on a white background in an endless cycle: a light heart slides in from the
 * left to the centre, then a dark heart slides in from the right over it. Each onDraw computes the
 * start positions once, draws both hearts scaled to the view height, and posts a runnable. That
 * runnable advances the offsets 15 ms later and calls invalidate, which triggers the next onDraw.
 * The fields current and the two offsets carry the animation phase from one frame to the next.
 */
package lt.tallatix.klientas.addittionals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import lt.tallatix.klientas.R;

public class Sirdeles extends LinearLayout {
	private Rect dst;
	private Rect dst2;
	private int current = 1;
	private int sviesiOffset;
	private int tamsiOffset;
	private int sdif;
	private int tdif;
	private Rect src;
	private int centras;
	private Bitmap sviesi = null;
	private Bitmap tamsi = null;
	/**
	 * Set after the first computation, so later frames keep their moving offsets instead of
	 * resetting them.
	 */
	boolean ofsetdone = false;

	public Sirdeles(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);

	}

	public Sirdeles(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
	}

	private void SetupOffsets() {
		if (sviesi == null || tamsi == null)
			getImages();
		if (!ofsetdone) {
			// Light heart starts off-screen on the left, dark one off-screen on the right
			sviesiOffset = 0
					- (getLeft() + sviesi.getWidth() * getHeight()
							/ sviesi.getHeight());
			tamsiOffset = getRight() + tamsi.getWidth() * getHeight()
					/ tamsi.getHeight();
			// Example with left 0, right 400, height 100 and 50x50 bitmaps: the scaled width is
			// 100, so sviesiOffset starts at -100, tamsiOffset at 500, and centras is 200 - 50 =
			// 150.
			centras = getWidth() / 2
					- (sviesi.getWidth() * getHeight() / sviesi.getHeight())
					/ 2;
			// Each animation step moves a heart by 1/20 of the way to the center
			sdif = (centras - sviesiOffset) / 20;
			tdif = (tamsiOffset - centras) / 20;
			ofsetdone = true;
		}
	}

	private void getImages() {
		try {
			sviesi = BitmapFactory.decodeResource(getResources(),
					R.drawable.sviesisirdele);
			tamsi = BitmapFactory.decodeResource(getResources(),
					R.drawable.tamsisirdele);
		} catch (OutOfMemoryError e) {
			if (sviesi != null && tamsi != null) {
				sviesi.recycle();
				tamsi.recycle();
				java.lang.System.gc();
			}
			// After an OutOfMemoryError, the retry decodes only a bitmap that is still null.
			if (sviesi == null) {
				sviesi = BitmapFactory.decodeResource(getResources(),
						R.drawable.sviesisirdele);
			}
			if (tamsi == null) {
				tamsi = BitmapFactory.decodeResource(getResources(),
						R.drawable.tamsisirdele);
			}
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		SetupOffsets();
		src = new Rect();
		src.top = getTop();
		src.left = getLeft();
		src.right = getLeft() + sviesi.getWidth();
		src.bottom = getTop() + sviesi.getHeight();
		dst = new Rect();
		dst.top = 0;
		dst.left = sviesiOffset;
		dst.right = sviesi.getWidth() * getHeight()
				/ sviesi.getHeight() + sviesiOffset;
		dst.bottom = getHeight();

		dst2 = new Rect();
		dst2.top = 0;
		dst2.left = tamsiOffset;
		dst2.right = dst2.left + tamsi.getWidth() * getHeight()
				/ tamsi.getHeight();
		dst2.bottom = getHeight();
		Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// The heart that is moving is drawn last, so it lies over the one resting at the centre.
		if (current == 1) {
			canvas.drawBitmap(tamsi, null, dst2, mPaint);
			canvas.drawBitmap(sviesi, null, dst, mPaint);
		} else {
			canvas.drawBitmap(sviesi, null, dst, mPaint);
			canvas.drawBitmap(tamsi, null, dst2, mPaint);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (sviesiOffset < centras && current == 1) {
					sviesiOffset += sdif;
					tamsiOffset = centras;
					current = 1;
					if (sviesiOffset >= centras) {
						sviesiOffset = centras;
						tamsiOffset = getRight()
								+ tamsi.getWidth() * getHeight()
								/ tamsi.getHeight();
						current = 2;
					}
				}
				// Phase 1 sets current to 2 within the same run, so this check passes at once and
				// the dark heart takes its first step in that same tick.
				if (tamsiOffset > centras && current == 2) {
					tamsiOffset -= tdif;
					sviesiOffset = centras;
					if (tamsiOffset <= centras) {
						tamsiOffset = centras;
						sviesiOffset = 0
								- (getLeft() + sviesi.getWidth() * getHeight()
										/ sviesi.getHeight());
						current = 1;
					}
				}
				invalidate();
			}

		}, 15);

	}
}
