// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): the legend of a chart: one coloured form and label
// per entry, placed at the chosen position (sizes in dp).
package com.github.mikephil.charting.utils;

public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART, LEFT_OF_CHART_INSIDE, BELOW_CHART_LEFT }

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm mForm = LegendForm.SQUARE;
    private float mYEntrySpace = 5f;
    private float mFormSize = 8f;

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public LegendForm getForm() {
        return mForm;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }
}
