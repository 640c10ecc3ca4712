// Stand-in for MPAndroidChart 2.x (not served by Maven Central): a small pie chart drawn from its data.
// Slices follow the entry values and the data set's colours; a hole and the centre text are drawn over them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private boolean drawHoleEnabled = true;
    private boolean holeColorTransparent;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private String centerText;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.BLACK);
    }

    /**
     * Ignored, and this stub draws no value labels at all, unlike MPAndroidChart, which draws
     * slice values and shows them as percentages when this is enabled.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    /**
     * Ignored, unlike MPAndroidChart, which draws the description text on the chart.
     */
    public void setDescription(String desc) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setHoleColorTransparent(boolean enable) {
        holeColorTransparent = enable;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setCenterTextWordWrapEnabled(boolean enabled) {
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void highlightValues(Object[] highs) {
    }

    /**
     * Redraws at once with no animation, unlike MPAndroidChart, which animates the slices over
     * durationMillis.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /**
     * The legend is kept but never drawn, unlike MPAndroidChart, which draws it while it is
     * enabled.
     */
    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        List<Entry> entries = data.getDataSet().getEntries();
        List<Integer> colors = data.getDataSet().getColors();
        float total = 0;
        for (Entry e : entries) {
            total += e.getVal();
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        if (total > 0) {
            RectF box = new RectF(cx - r, cy - r, cx + r, cy + r);
            float angle = rotationAngle;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getVal() / total * 360f;
                paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
                canvas.drawArc(box, angle, sweep, true, paint);
                angle += sweep;
            }
        }
        if (drawHoleEnabled) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            if (!holeColorTransparent) {
                paint.setColor(holeColor);
                canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
            }
        }
        if (drawCenterText && centerText != null) {
            String[] lines = centerText.split("\n");
            float lineHeight = textPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, textPaint);
                y += lineHeight;
            }
        }
    }
}
