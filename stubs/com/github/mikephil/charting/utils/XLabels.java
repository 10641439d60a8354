// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): where a LineChart draws its x-axis labels.
package com.github.mikephil.charting.utils;

public class XLabels {
    public enum XLabelPosition { TOP, BOTTOM }

    private XLabelPosition mPosition = XLabelPosition.TOP;

    public void setPosition(XLabelPosition position) {
        mPosition = position;
    }

    public XLabelPosition getPosition() {
        return mPosition;
    }
}
