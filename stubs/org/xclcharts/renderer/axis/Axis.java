// Stand-in for the XCL-Charts library, which no registry serves: only the members this app calls.
package org.xclcharts.renderer.axis;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

/** An axis: its scale (data axis), the paints of its line, ticks and labels, and the label format. */
public class Axis {

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickMarksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double axisMax = 100;
    private double axisMin = 0;
    private double axisSteps = 10;
    private IFormatterTextCallBack labelFormatter;

    public Axis() {
        axisPaint.setColor(Color.BLACK);
        tickMarksPaint.setColor(Color.BLACK);
        tickLabelPaint.setColor(Color.DKGRAY);
        tickLabelPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setAxisMax(double max) {
        axisMax = max;
    }

    public void setAxisMin(double min) {
        axisMin = min;
    }

    public void setAxisSteps(double steps) {
        axisSteps = steps;
    }

    public double getAxisMax() {
        return axisMax;
    }

    public double getAxisMin() {
        return axisMin;
    }

    public double getAxisSteps() {
        return axisSteps;
    }

    public void setLabelFormatter(IFormatterTextCallBack formatter) {
        labelFormatter = formatter;
    }

    /** The text drawn for a tick value, through the formatter when one is set. */
    public String label(double value) {
        String text = Double.toString(value);
        return labelFormatter == null ? text : labelFormatter.textFormatter(text);
    }

    public Paint getAxisPaint() {
        return axisPaint;
    }

    public Paint getTickMarksPaint() {
        return tickMarksPaint;
    }

    public Paint getTickLabelPaint() {
        return tickLabelPaint;
    }
}
