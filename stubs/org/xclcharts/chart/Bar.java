// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

/** How bars are drawn: whether each shows its value as a label, and that label's paint. */
public class Bar {

    private boolean itemLabelVisible;
    private final Paint itemLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Bar() {
        itemLabelPaint.setColor(Color.BLACK);
        itemLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItemLabelVisible(boolean visible) {
        itemLabelVisible = visible;
    }

    public boolean getItemLabelVisible() {
        return itemLabelVisible;
    }

    public Paint getItemLabelPaint() {
        return itemLabelPaint;
    }
}
