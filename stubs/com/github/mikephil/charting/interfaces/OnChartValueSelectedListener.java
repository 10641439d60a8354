// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): told when a tap on a chart selects an entry or none.
package com.github.mikephil.charting.interfaces;

import com.github.mikephil.charting.data.Entry;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex);

    void onNothingSelected();
}
