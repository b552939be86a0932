// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;

/**
 * A donut chart. Each slice takes its share of the sum of the slices, clockwise from the top; the
 * hole is innerRadius of the radius. Labels go inside their slices, the legend at the bottom; a
 * selected slice stands out from the ring. It finds the slice under a point for taps.
 */
public class DountChart {

    private final RectF range = new RectF();
    private final float[] padding = new float[4];
    private List<PieData> dataSource = new ArrayList<PieData>();
    private XEnum.SliceLabelStyle labelStyle = XEnum.SliceLabelStyle.INSIDE;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PlotLegend legend = new PlotLegend();
    private boolean applyBackgroundColor;
    private boolean savePositions;
    private boolean listenItemClick;
    private boolean clickedFocus;
    private float innerRadius = 0.5f;
    private float centreX, centreY, radius;

    public DountChart() {
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChartRange(float width, float height) {
        range.set(0, 0, width, height);
    }

    public void setPadding(float left, float top, float right, float bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setDataSource(List<PieData> dataSource) {
        this.dataSource = dataSource;
    }

    public void setLabelStyle(XEnum.SliceLabelStyle style) {
        labelStyle = style;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public PlotLegend getPlotLegend() {
        return legend;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    /**
     * The type is ignored: any call turns position keeping on, whereas in XCL-Charts the type
     * chooses what is kept.
     */
    public void saveLabelsPosition(XEnum.LabelSaveType type) {
        savePositions = true;
    }

    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    public boolean getListenItemClickStatus() {
        return listenItemClick;
    }

    public void showClikedFocus() {
        clickedFocus = true;
    }

    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }

    private double total(List<PieData> data) {
        double total = 0;
        for (PieData slice : data) {
            total += slice.getPercentage();
        }
        return total;
    }

    public void render(Canvas canvas) {
        List<PieData> data = dataSource;
        RectF plot = new RectF(range.left + padding[0], range.top + padding[1],
                range.right - padding[2], range.bottom - padding[3] - legend.getHeight());
        centreX = plot.centerX();
        centreY = plot.centerY();
        radius = Math.min(plot.width(), plot.height()) / 2;
        double total = total(data);
        if (radius <= 0 || total <= 0) {
            return;
        }
        if (applyBackgroundColor) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(plot, paint);
        }
        float start = -90;
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        for (PieData slice : data) {
            float sweep = (float) (slice.getPercentage() / total * 360);
            float r = clickedFocus && slice.getSelected() ? radius : radius * 0.92f;
            paint.setColor(slice.getSliceColor());
            canvas.drawArc(new RectF(centreX - r, centreY - r, centreX + r, centreY + r), start, sweep,
                    true, paint);
            if (labelStyle == XEnum.SliceLabelStyle.INSIDE) {
                double mid = Math.toRadians(start + sweep / 2);
                float at = r * (1 + innerRadius) / 2;
                canvas.drawText(slice.getLabel(), centreX + (float) Math.cos(mid) * at,
                        centreY + (float) Math.sin(mid) * at, labelPaint);
            }
            labels.add(slice.getLabel());
            colors.add(slice.getSliceColor());
            start += sweep;
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centreX, centreY, radius * innerRadius, paint);
        legend.render(canvas, range, labels, colors);
    }

    /** The slice drawn under (x, y) at the last render, or null (also when positions are not kept). */
    public ArcPosition getPositionRecord(float x, float y) {
        List<PieData> data = dataSource;
        double total = total(data);
        double distance = Math.hypot(x - centreX, y - centreY);
        // Click listening plays no part in this test. Only saveLabelsPosition turns records on,
        // and ActiveListenItemClick merely sets a flag that getListenItemClickStatus reports.
        if (!savePositions || total <= 0 || distance > radius || distance < radius * innerRadius) {
            return null;
        }
        double angle = (Math.toDegrees(Math.atan2(y - centreY, x - centreX)) + 90 + 360) % 360;
        double start = 0;
        for (int i = 0; i < data.size(); i++) {
            start += data.get(i).getPercentage() / total * 360;
            if (angle < start) {
                return new ArcPosition(i);
            }
        }
        return null;
    }
}
