// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): the slices of a PieChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
