// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): what LineChart and PieChart share: the data, the
// no-data text, the description, the legend, the growing-in animation and the tap that selects an
// entry (told to the OnChartValueSelectedListener and drawn highlighted).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Legend;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet>> extends View {
    protected T mData;
    protected float mPhase = 1f;
    protected boolean mDrawYValues = true;
    /** The selected entry as { data set index, entry index }, or null. */
    protected int[] mHighlight;
    protected final float mDensity;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mNoDataText = "No chart data available.";
    private String mDescription = "Description.";
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mListener;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(10 * mDensity);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data: the chart shows the no-data text. */
    public void clear() {
        setData(null);
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc;
        invalidate();
    }

    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mListener = l;
    }

    /** highs: the entries to draw highlighted; null highlights none. */
    public void highlightValues(Entry[] highs) {
        mHighlight = null;
        if (highs != null && highs.length > 0 && mData != null) {
            for (int i = 0; i < mData.getDataSets().size(); i++) {
                // Only highs[0] is looked up, and a match in a later data set replaces an earlier
                // one, while MPAndroidChart keeps and draws every highlight passed in.
                int j = mData.getDataSets().get(i).getYVals().indexOf(highs[0]);
                if (j >= 0) {
                    mHighlight = new int[] { i, j };
                }
            }
        }
        invalidate();
    }

    public void animateX(int durationMillis) {
        animateXY(durationMillis, durationMillis);
    }

    /** The data grows in over the longer of the two durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Both axes share one phase here, while MPAndroidChart 1.x animates an x phase and a y
        // phase separately, each over its own duration.
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(a -> {
            mPhase = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mData != null) {
            mHighlight = entryAt(event.getX(), event.getY());
            invalidate();
            if (mListener != null) {
                if (mHighlight == null) {
                    mListener.onNothingSelected();
                } else {
                    mListener.onValueSelected(
                            mData.getDataSets().get(mHighlight[0]).getYVals().get(mHighlight[1]), mHighlight[0]);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        drawData(canvas);
        drawLegend(canvas);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - 4 * mDensity, getHeight() - 4 * mDensity, mTextPaint);
    }

    /** One row per legend label: a form in its colour, then the label. */
    private void drawLegend(Canvas canvas) {
        List<String> labels = legendLabels();
        float form = mLegend.getFormSize() * mDensity;
        float row = Math.max(form, mTextPaint.getTextSize()) + mLegend.getYEntrySpace() * mDensity;
        float x = 4 * mDensity;
        float y = row;
        if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            x = getWidth() - 80 * mDensity;
        } else if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT) {
            y = getHeight() - row * labels.size();
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++, y += row) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(legendColor(i));
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, y - form / 2, form / 2, mPaint);
            } else if (mLegend.getForm() == Legend.LegendForm.LINE) {
                canvas.drawRect(x, y - form / 2 - mDensity, x + form * 2, y - form / 2 + mDensity, mPaint);
            } else {
                canvas.drawRect(x, y - form, x + form, y, mPaint);
            }
            canvas.drawText(labels.get(i), x + form * 2 + 4 * mDensity, y, mTextPaint);
        }
    }

    protected abstract void drawData(Canvas canvas);

    protected abstract List<String> legendLabels();

    protected abstract int legendColor(int index);

    /** The entry at a tap, as { data set index, entry index }, or null. */
    protected abstract int[] entryAt(float x, float y);
}
