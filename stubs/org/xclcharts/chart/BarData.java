// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.chart;

import java.util.List;

/** One bar series: its key, values, a colour per bar and the series colour for bars without one. */
public class BarData {

    private final String key;
    private final List<Double> dataSet;
    private final List<Integer> dataColor;
    private final int color;

    public BarData(String key, List<Double> dataSet, List<Integer> dataColor, int color) {
        this.key = key;
        this.dataSet = dataSet;
        this.dataColor = dataColor;
        this.color = color;
    }

    public String getKey() {
        return key;
    }

    public List<Double> getDataSet() {
        return dataSet;
    }

    /** The colour of the bar at index i. */
    public int getColor(int i) {
        return dataColor != null && i < dataColor.size() ? dataColor.get(i) : color;
    }
}
