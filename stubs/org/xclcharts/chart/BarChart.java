// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.renderer.axis.Axis;
import org.xclcharts.renderer.plot.PlotGrid;

/**
 * A vertical bar chart. It keeps the series, categories, axes and paints the code sets and draws
 * them as plain shapes: the data axis on the left with a label at each step, the category axis at
 * the bottom, and one bar a value scaled between the axis minimum and maximum.
 */
public class BarChart {

    private final RectF range = new RectF();
    private final float[] padding = new float[4];
    private List<BarData> dataSource = new ArrayList<BarData>();
    private List<String> categories = new ArrayList<String>();
    private final Axis dataAxis = new Axis();
    private final Axis categoryAxis = new Axis();
    private final PlotGrid plotGrid = new PlotGrid();
    private final Bar bar = new Bar();
    private IFormatterDoubleCallBack itemLabelFormatter;
    private boolean listenItemClick = true;
    private final Paint barPaint = new Paint();

    public BarChart(Context context) {
    }

    public void setPadding(float left, float top, float right, float bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** The chart takes the rectangle of this width and height whose top left is (x, y). */
    public void setChartRange(float x, float y, float width, float height) {
        range.set(x, y, x + width, y + height);
    }

    public void setDataSource(List<BarData> dataSource) {
        this.dataSource = dataSource;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public Axis getDataAxis() {
        return dataAxis;
    }

    public Axis getCategoryAxis() {
        return categoryAxis;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    public Bar getBar() {
        return bar;
    }

    public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
        itemLabelFormatter = formatter;
    }

    /**
     * The flag set here is never read, so turning click listening off changes nothing in this
     * stub, which records no bar positions either way. In XCL-Charts, turning it off stops the
     * recording of bar positions for taps.
     */
    public void DeactiveListenItemClick() {
        listenItemClick = false;
    }

    public void render(Canvas canvas) {
        RectF plot = new RectF(range.left + padding[0], range.top + padding[1],
                range.right - padding[2], range.bottom - padding[3]);
        double min = dataAxis.getAxisMin();
        double span = dataAxis.getAxisMax() - min;
        if (plot.width() <= 0 || plot.height() <= 0 || span <= 0) {
            return;
        }
        double steps = dataAxis.getAxisSteps() > 0 ? dataAxis.getAxisSteps() : span;
        for (double v = min; v <= dataAxis.getAxisMax() + steps / 1000; v += steps) {
            float y = (float) (plot.bottom - (v - min) / span * plot.height());
            if (plotGrid.isShowHorizontalLines()) {
                canvas.drawLine(plot.left, y, plot.right, y, plotGrid.getHorizontalLinePaint());
            }
            canvas.drawLine(plot.left - 8, y, plot.left, y, dataAxis.getTickMarksPaint());
            canvas.drawText(dataAxis.label(v), plot.left - 12, y, dataAxis.getTickLabelPaint());
        }
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, dataAxis.getAxisPaint());
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, categoryAxis.getAxisPaint());
        int count = categories.size();
        for (BarData series : dataSource) {
            count = Math.max(count, series.getDataSet().size());
        }
        if (count == 0) {
            return;
        }
        float slot = plot.width() / count;
        float width = slot / (dataSource.size() + 1);
        for (int i = 0; i < count; i++) {
            float x = plot.left + slot * i + width / 2;
            if (i < categories.size()) {
                canvas.drawText(categories.get(i), x + slot / 2 - width / 2, plot.bottom + 20,
                        categoryAxis.getTickLabelPaint());
            }
            for (BarData series : dataSource) {
                if (i < series.getDataSet().size()) {
                    double value = series.getDataSet().get(i);
                    float top = (float) (plot.bottom - (value - min) / span * plot.height());
                    barPaint.setColor(series.getColor(i));
                    canvas.drawRect(x, Math.min(top, plot.bottom), x + width, Math.max(top, plot.bottom),
                            barPaint);
                    if (bar.getItemLabelVisible()) {
                        String label = itemLabelFormatter == null ? Double.toString(value)
                                : itemLabelFormatter.doubleFormatter(value);
                        canvas.drawText(label, x + width / 2, top - 6, bar.getItemLabelPaint());
                    }
                }
                x += width;
            }
        }
    }
}
