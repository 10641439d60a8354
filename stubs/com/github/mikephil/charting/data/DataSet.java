// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): a labelled list of entries and the colours they are
// drawn in (cycled when there are fewer colours than entries).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public abstract class DataSet {
    private final List<Entry> mYVals;
    private final String mLabel;
    private int[] mColors = { Color.rgb(140, 234, 255) };

    public DataSet(List<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<Entry> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColors(int[] colors) {
        mColors = colors;
    }

    public void setColor(int color) {
        mColors = new int[] { color };
    }

    public int getColor(int index) {
        return mColors[index % mColors.length];
    }
}
