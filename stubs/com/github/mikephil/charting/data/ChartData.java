// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting): the x-axis labels and the data sets of one chart.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet> {
    private final List<String> mXVals;
    private final List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }
}
