/*
 * Keeps one Matrix that maps the drawable's own rectangle into the view. fitImage resets it to a
 * centred fit whenever the drawable or the view size changes. Pinches scale it about the gesture's
 * focus, and single-finger moves shift it only while zoomed. After each change, keepInView moves
 * the picture back so it is centred or has no gap at its edges. canScrollHorizontally reads the
 * mapped edges, so a pager only takes the drag once an edge is reached.
 */
package lt.tallatix.klientas.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted and lets it be zoomed by pinching and moved by
 * dragging. While the zoomed picture can still move sideways, a pager does not take the drag.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Scale relative to the fitted picture: 1 means fitted. fitImage resets it together with the
     * matrix, so the two never disagree.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the factor so scale stays between 1 and MAX_SCALE. With scale 3 and a
                // pinch factor of 2, the factor becomes 4/3 and scale ends at exactly 4; with
                // scale 1, any shrinking factor becomes 1.
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the width is 0 and the fit would map into an empty rectangle;
        // onSizeChanged calls this again once the size is known. A drawable without an intrinsic
        // width cannot be fitted and is left as it is.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || getWidth() == 0) return;
        scale = 1f;
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    /**
     * Maps the drawable's own bounds through the current matrix, giving where the picture now sits
     * in view coordinates.
     */
    private RectF imageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Centres the picture where it is smaller than the view, else leaves no gap at its edges. */
    private void keepInView() {
        RectF rect = imageRect();
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, float size) {
        // Smaller than the view: centre it. A picture 300 wide starting at 10 in a 400 view moves
        // by 50 - 10 = 40, so it spans 50 to 350. Larger: pull it back only on the side showing a
        // gap.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null) return false;
        RectF rect = imageRect();
        // The one-pixel slack keeps rounding in the mapped edges from claiming room to scroll when
        // the picture sits flush with the view.
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture the touch is not consumed, so it reaches the views behind.
        if (getDrawable() == null) return false;
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the drag continues from the finger that stays, so
                // the next move does not jump by the distance between them.
                int other = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(other), event.getY(other));
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch and at the fitted scale, where keepInView
                // would centre the picture again anyway.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                last.set(event.getX(), event.getY());
                break;
        }
        return true;
    }
}
