/*
 * Keeps the range and the selection as doubles and converts them to the caller's number type only
 * on the way out, through toValue. setRangeValues fixes that type as well as the range; before it
 * runs, rangeMin is null and toValue hands back Doubles over the default 0 to 100. Each touch maps
 * x to a value, clamps it against the other thumb and reports both values to the listener.
 */
package lt.tallatix.klientas.seeker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a range between two numbers (e.g. ages 14 to 80). The chosen
 * values are written above the thumbs, the min and max value strings under the ends of the bar.
 */
public class RangeSeekBar<T extends Number> extends View {
    private static final int ACTIVE_COLOR = Color.rgb(0x33, 0xB5, 0xE5);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private T rangeMin;
    /**
     * The setters and touch handling keep absoluteMin <= selectedMin <= selectedMax <=
     * absoluteMax, as long as setRangeValues gets min <= max.
     */
    private double absoluteMin = 0, absoluteMax = 100, selectedMin = 0, selectedMax = 100;
    private String minValueString = "", maxValueString = "";
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRangeValues(T min, T max) {
        rangeMin = min;
        // Setting the range resets the selection to the whole range, so set the selected values
        // after this call.
        absoluteMin = selectedMin = min.doubleValue();
        absoluteMax = selectedMax = max.doubleValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // Clamped between the range minimum and the current selected maximum, not rounded; e.g.
        // range 14 to 80 with max 30: 50 stores 30 and 5 stores 14.
        selectedMin = Math.max(absoluteMin, Math.min(value.doubleValue(), selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = Math.min(absoluteMax, Math.max(value.doubleValue(), selectedMin));
        invalidate();
    }

    public T getSelectedMinValue() {
        return toValue(selectedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(selectedMax);
    }

    public void setMinValueString(String minValueString) {
        this.minValueString = minValueString;
        invalidate();
    }

    public void setMaxValueString(String maxValueString) {
        this.maxValueString = maxValueString;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** Values keep the number type of the range, so whole numbers move in whole steps. */
    @SuppressWarnings("unchecked")
    private T toValue(double value) {
        // Integer and Long round to nearest, e.g. 25.6 becomes 26; Float narrows; anything else, a
        // null rangeMin included, stays Double.
        if (rangeMin instanceof Integer) return (T) Integer.valueOf((int) Math.round(value));
        if (rangeMin instanceof Long) return (T) Long.valueOf(Math.round(value));
        if (rangeMin instanceof Float) return (T) Float.valueOf((float) value);
        return (T) Double.valueOf(value);
    }

    private float thumbRadius() {
        return 12 * density;
    }

    private float barLeft() {
        return getPaddingLeft() + 2 * thumbRadius();
    }

    private float barWidth() {
        return getWidth() - getPaddingRight() - 2 * thumbRadius() - barLeft();
    }

    private float toX(double value) {
        // Linear map, e.g. range 14 to 80, barLeft 72, barWidth 660: 47 lands at 72 + 0.5 * 660 =
        // 402. An empty range (min equal to max) divides by zero.
        return barLeft() + (float) ((value - absoluteMin) / (absoluteMax - absoluteMin)) * barWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit it asks for 200 dp; otherwise it takes the full offered width, even
        // under AT_MOST. The height asks for 80 dp through resolveSize.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (80 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(barLeft(), centerY, barLeft() + barWidth(), centerY, paint);
        paint.setColor(ACTIVE_COLOR);
        canvas.drawLine(minX, centerY, maxX, centerY, paint);
        canvas.drawCircle(minX, centerY, thumbRadius(), paint);
        canvas.drawCircle(maxX, centerY, thumbRadius(), paint);
        paint.setColor(Color.DKGRAY);
        // drawText places the baseline, so value labels sit 6 dp above the thumbs and end labels
        // one text height below them.
        float above = centerY - thumbRadius() - 6 * density;
        float below = centerY + thumbRadius() + paint.getTextSize();
        canvas.drawText(String.valueOf(getSelectedMinValue()), minX, above, paint);
        canvas.drawText(String.valueOf(getSelectedMaxValue()), maxX, above, paint);
        canvas.drawText(minValueString, barLeft(), below, paint);
        canvas.drawText(maxValueString, barLeft() + barWidth(), below, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverse of toX; an x outside the bar gives a value outside the range, which the clamps
        // below pull back.
        double value = absoluteMin + (event.getX() - barLeft()) / barWidth() * (absoluteMax - absoluteMin);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer to the touch follows the finger
                draggingMin = value < (selectedMin + selectedMax) / 2;
                getParent().requestDisallowInterceptTouchEvent(true);
            // No break above: a down falls through, so the thumb jumps to the touch at once.
            case MotionEvent.ACTION_MOVE:
                if (draggingMin) {
                    // Clamped, then rounded by toValue; e.g. Integer range 14 to 80, max 40: 25.4
                    // stores 25 and 45 stores 40.
                    selectedMin = toValue(Math.max(absoluteMin, Math.min(value, selectedMax))).doubleValue();
                } else {
                    selectedMax = toValue(Math.min(absoluteMax, Math.max(value, selectedMin))).doubleValue();
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                }
                break;
        }
        return true;
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
