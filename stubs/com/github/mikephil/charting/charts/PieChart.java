// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): a pie chart drawn as one slice per entry of its data
// set, starting at the top and going clockwise, labelled with the x value and the value (or its
// percentage of the total); a hole in the middle unless turned off.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean mDrawXValues = true;
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawXValues(boolean enabled) {
        mDrawXValues = enabled;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - 12 * mDensity;
    }

    private float total(List<Entry> entries) {
        float total = 0;
        for (Entry e : entries) {
            total += e.getVal();
        }
        return total;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSets().get(0);
        List<Entry> entries = set.getYVals();
        float total = total(entries);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        float angle = 270f;
        mPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size() && total > 0; i++) {
            Entry e = entries.get(i);
            float sweep = e.getVal() / total * 360f * mPhase;
            float rr = mHighlight != null && mHighlight[1] == i ? r + 8 * mDensity : r;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - rr, cy - rr, cx + rr, cy + rr), angle, sweep, true, mPaint);
            double middle = Math.toRadians(angle + sweep / 2);
            float tx = cx + (float) Math.cos(middle) * r * (mDrawHole ? 0.75f : 0.6f);
            float ty = cy + (float) Math.sin(middle) * r * (mDrawHole ? 0.75f : 0.6f);
            if (mDrawXValues && e.getXIndex() < mData.getXVals().size()) {
                canvas.drawText(mData.getXVals().get(e.getXIndex()), tx, ty, mTextPaint);
            }
            if (mDrawYValues) {
                String value = mUsePercentValues ? String.format("%.1f %%", e.getVal() / total * 100) : String.valueOf(e.getVal());
                canvas.drawText(value, tx, ty + mTextPaint.getTextSize() * 1.2f, mTextPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r / 2, mPaint);
        }
    }

    @Override
    protected List<String> legendLabels() {
        return mData.getXVals();
    }

    @Override
    protected int legendColor(int index) {
        return mData.getDataSets().get(0).getColor(index);
    }

    /** The slice under the tap, or null outside the pie (and inside the hole). */
    @Override
    protected int[] entryAt(float x, float y) {
        double dx = x - getWidth() / 2f;
        double dy = y - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        if (distance > radius() || mDrawHole && distance < radius() / 2) {
            return null;
        }
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) - 270 + 720) % 360;
        List<Entry> entries = mData.getDataSets().get(0).getYVals();
        float total = total(entries);
        float start = 0;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            start += entries.get(i).getVal() / total * 360f;
            if (angle < start) {
                return new int[] { 0, i };
            }
        }
        return null;
    }
}
