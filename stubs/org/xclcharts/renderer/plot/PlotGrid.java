// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.renderer.plot;

import android.graphics.Color;
import android.graphics.Paint;

/** The plot's grid: horizontal lines at each data-axis step once shown. */
public class PlotGrid {

    private boolean horizontalLines;
    private final Paint paint = new Paint();

    public PlotGrid() {
        paint.setColor(Color.LTGRAY);
    }

    public void showHorizontalLines() {
        horizontalLines = true;
    }

    public boolean isShowHorizontalLines() {
        return horizontalLines;
    }

    public Paint getHorizontalLinePaint() {
        return paint;
    }
}
