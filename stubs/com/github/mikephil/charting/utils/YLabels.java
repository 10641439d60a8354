// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): the text size (dp) of a LineChart's y-axis labels.
package com.github.mikephil.charting.utils;

public class YLabels {
    private float mTextSize = 10f;

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }
}
