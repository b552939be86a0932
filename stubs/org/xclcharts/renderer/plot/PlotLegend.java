// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import org.xclcharts.renderer.XEnum;

/**
 * A chart's legend: once shown it draws one coloured square and label per entry in a row, centred
 * at the bottom of the chart's range, framed when its box is shown.
 */
public class PlotLegend {

    private boolean visible;
    private boolean boxVisible;
    private XEnum.LegendType type = XEnum.LegendType.ROW;
    private XEnum.HorizontalAlign horizontalAlign = XEnum.HorizontalAlign.CENTER;
    private XEnum.VerticalAlign verticalAlign = XEnum.VerticalAlign.BOTTOM;
    private final Box box = new Box();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlotLegend() {
        paint.setTextSize(24);
    }

    public void show() {
        visible = true;
    }

    public void showBox() {
        boxVisible = true;
    }

    public Box getBox() {
        return box;
    }

    public void setType(XEnum.LegendType type) {
        this.type = type;
    }

    public void setHorizontalAlign(XEnum.HorizontalAlign align) {
        horizontalAlign = align;
    }

    public void setVerticalAlign(XEnum.VerticalAlign align) {
        verticalAlign = align;
    }

    /** The height the legend takes at the bottom of the range, 0 when hidden. */
    public float getHeight() {
        return visible ? paint.getTextSize() * 2 : 0;
    }

    /** Draws the labels with their colours in one row, centred under the plot. */
    public void render(Canvas canvas, RectF range, List<String> labels, List<Integer> colors) {
        if (!visible || labels.isEmpty()) {
            return;
        }
        float size = paint.getTextSize();
        float width = 0;
        for (String label : labels) {
            width += size * 1.5f + paint.measureText(label) + size;
        }
        float x = range.centerX() - width / 2;
        float y = range.bottom - size * 1.5f;
        if (boxVisible) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(x - size / 2, y - size, x + width, y + size / 2, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - size * 0.8f, x + size, y, paint);
            x += size * 1.5f;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(labels.get(i), x, y, paint);
            x += paint.measureText(labels.get(i)) + size;
        }
    }
}
