// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.chart;

/** One slice: its label, its share and its colour, and whether it is selected. */
public class PieData {

    private final String label;
    private final double percentage;
    private final int color;
    private boolean selected;

    public PieData(String label, double percentage, int color) {
        this.label = label;
        this.percentage = percentage;
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getSliceColor() {
        return color;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
