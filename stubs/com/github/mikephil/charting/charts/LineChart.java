// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): a line chart drawn as a polyline per data set over a
// grid with y-axis labels (the set range, else the data's) and x-axis labels from the data.
// Pinch zoom, drag and scale settings are accepted; the chart itself does not zoom or pan.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends Chart<LineData> {
    private boolean mDrawVerticalGrid = true;
    private boolean mFixedYRange;
    private float mYMin;
    private float mYMax;
    private final XLabels mXLabels = new XLabels();
    private final YLabels mYLabels = new YLabels();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawVerticalGridEnabled() {
        return mDrawVerticalGrid;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        mDrawVerticalGrid = enabled;
        invalidate();
    }

    /** Fixes the y axis to min..max instead of the data's range. */
    public void setYRange(float minY, float maxY, boolean invalidate) {
        mFixedYRange = true;
        mYMin = minY;
        mYMax = maxY;
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * MPAndroidChart uses this and the two setters below to turn pinch zoom, dragging and scaling
     * on or off; here each argument is ignored.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public YLabels getYLabels() {
        return mYLabels;
    }

    private float left() {
        return 36 * mDensity;
    }

    private float right() {
        return getWidth() - 16 * mDensity;
    }

    private float top() {
        return (mXLabels.getPosition() == XLabels.XLabelPosition.TOP ? 24 : 16) * mDensity;
    }

    private float bottom() {
        return getHeight() - (mXLabels.getPosition() == XLabels.XLabelPosition.BOTTOM ? 24 : 16) * mDensity;
    }

    private float xPos(int xIndex) {
        int count = mData.getXVals().size();
        return count < 2 ? (left() + right()) / 2 : left() + (right() - left()) * xIndex / (count - 1);
    }

    private float[] yRange() {
        if (mFixedYRange) {
            return new float[] { mYMin, mYMax };
        }
        // The axis spans only the data's own minimum to maximum, while MPAndroidChart 1.x by
        // default starts the y axis at zero.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        return min > max ? new float[] { 0, 1 } : min == max ? new float[] { min - 1, max + 1 } : new float[] { min, max };
    }

    private float yPos(float val, float[] range) {
        return bottom() - (val - range[0]) / (range[1] - range[0]) * (bottom() - top());
    }

    private static String format(float val) {
        return val == Math.round(val) ? String.valueOf(Math.round(val)) : String.format("%.1f", val);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float[] range = yRange();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity / 2);
        mPaint.setColor(Color.LTGRAY);
        mTextPaint.setTextSize(mYLabels.getTextSize() * mDensity);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int k = 0; k <= 4; k++) {
            float val = range[0] + (range[1] - range[0]) * k / 4;
            float y = yPos(val, range);
            canvas.drawLine(left(), y, right(), y, mPaint);
            canvas.drawText(format(val), left() - 4 * mDensity, y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        List<String> xVals = mData.getXVals();
        mTextPaint.setTextSize(10 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int step = Math.max(1, (int) Math.ceil(xVals.size() * 40 * mDensity / Math.max(1, right() - left())));
        float labelY = mXLabels.getPosition() == XLabels.XLabelPosition.BOTTOM ? getHeight() - 8 * mDensity : 14 * mDensity;
        for (int i = 0; i < xVals.size(); i++) {
            if (mDrawVerticalGrid) {
                canvas.drawLine(xPos(i), top(), xPos(i), bottom(), mPaint);
            }
            if (i % step == 0) {
                canvas.drawText(xVals.get(i), xPos(i), labelY, mTextPaint);
            }
        }
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            LineDataSet set = mData.getDataSets().get(s);
            List<Entry> entries = set.getYVals();
            int shown = (int) Math.ceil(entries.size() * mPhase);
            if (shown == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < shown; i++) {
                Entry e = entries.get(i);
                if (i == 0) {
                    line.moveTo(xPos(e.getXIndex()), yPos(e.getVal(), range));
                } else {
                    line.lineTo(xPos(e.getXIndex()), yPos(e.getVal(), range));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xPos(entries.get(shown - 1).getXIndex()), bottom());
                fill.lineTo(xPos(entries.get(0).getXIndex()), bottom());
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < shown; i++) {
                Entry e = entries.get(i);
                float x = xPos(e.getXIndex());
                float y = yPos(e.getVal(), range);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleSize() * mDensity, mPaint);
                }
                if (mDrawYValues) {
                    canvas.drawText(format(e.getVal()), x, y - 6 * mDensity, mTextPaint);
                }
                if (mHighlight != null && mHighlight[0] == s && mHighlight[1] == i) {
                    mPaint.setColor(set.getHighLightColor());
                    mPaint.setStrokeWidth(mDensity);
                    canvas.drawLine(x, top(), x, bottom(), mPaint);
                    canvas.drawLine(left(), y, right(), y, mPaint);
                }
            }
        }
    }

    @Override
    protected List<String> legendLabels() {
        List<String> labels = new ArrayList<String>();
        for (LineDataSet set : mData.getDataSets()) {
            labels.add(set.getLabel());
        }
        return labels;
    }

    @Override
    protected int legendColor(int index) {
        return mData.getDataSets().get(index).getColor(0);
    }

    /** The entry nearest to the tap, if within 40 dp. */
    @Override
    protected int[] entryAt(float x, float y) {
        float[] range = yRange();
        int[] nearest = null;
        double best = 40 * mDensity;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            List<Entry> entries = mData.getDataSets().get(s).getYVals();
            for (int i = 0; i < entries.size(); i++) {
                double d = Math.hypot(xPos(entries.get(i).getXIndex()) - x, yPos(entries.get(i).getVal(), range) - y);
                if (d <= best) {
                    best = d;
                    nearest = new int[] { s, i };
                }
            }
        }
        return nearest;
    }
}
