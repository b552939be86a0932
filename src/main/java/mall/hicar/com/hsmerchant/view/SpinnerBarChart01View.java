/*
 * Draws a bar chart of three values (outputVal, cost, profit) with the XCL-Charts BarChart. The
 * constructor fills the category labels and the one data series, then builds and styles the chart
 * once. render() runs on each draw and only sets the drawing range from the view's current size
 * before handing the canvas to the chart. The two lists are handed to the chart by reference, so
 * they must be filled before chartRender runs.
 */
package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mall.hicar.com.hsmerchant.utils.Util;

import org.xclcharts.chart.BarChart;
import org.xclcharts.chart.BarData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;

public class SpinnerBarChart01View extends DemoView {

    private String TAG = "SpinnerBarChart01View";
    private int mChartStyle = 0;
    /**
     * Passed to the chart as the top coordinate and subtracted from the view height on every
     * render, so it shrinks the vertical drawing range.
     */
    private int mOffsetHeight = 0;

    private BarChart mChart = null;

    //标签集合
    private List<String> chartLabels = new LinkedList<String>();
    //数据集合
    private List<BarData> chartData = new LinkedList<BarData>();
    private Context context;
    double outputVal;
    double cost;
    double profit;

    WindowManager wm;

    /**
     * The three calls keep this order because chartRender passes chartLabels and chartData to the
     * chart and reads the three values to size the data axis.
     */
    public SpinnerBarChart01View(Context context,int _chartStyle,int _offsetHeight,double outputVal,double cost,double profit) {
        super(context);
        this.context = context;
        this.outputVal = outputVal;
        this.cost = cost;
        this.profit = profit;
        mChartStyle = _chartStyle;
        mOffsetHeight = _offsetHeight;

        wm = (WindowManager)context
                .getSystemService(Context.WINDOW_SERVICE);

        chartLabels();
        chartDataSet();
        chartRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Returns the largest element by a linear scan seeded with the first one, e.g. [5.0, 12.0,
     * 3.0] gives 12.0; an empty list throws at arr.get(0).
     */
    public static double getMax(ArrayList<Double> arr) {
        double max = arr.get(0);
        for (int x = 0; x < arr.size(); x++) {
            if (arr.get(x) > max) {
                max = arr.get(x);
            }
        }
        return max;
    }

    public void chartRender() {
        try {

            mChart = new BarChart(context);
            int[] ltrb = getBarLnDefaultSpadding();
            // Only the left padding is replaced, with a fixed 65dp converted to pixels; the top,
            // right and bottom come from the default spacing.
            mChart.setPadding(DensityUtil.dip2px(
                    getContext(), 65), ltrb[1], ltrb[2], ltrb[3]);

            mChart.setDataSource(chartData);

            //横轴标签
            mChart.setCategories(chartLabels);

            ArrayList<Double> data_list = new ArrayList<>();
            data_list.add(outputVal);
            data_list.add(cost);
            data_list.add(profit);

            // The axis top comes from the largest of the three values, so the tallest bar never
            // reaches the top of the axis.
            double max = getMax(data_list);
            // When all values are at most zero the axis is fixed at 0 to 10 in steps of 2, which
            // avoids a zero step size.
            if (max == 0.0){
                mChart.getDataAxis().setAxisMax(10);
                mChart.getDataAxis().setAxisMin(0.0);
                mChart.getDataAxis().setAxisSteps(2);
            }else {
                // Rounds max down to a multiple of 10, then adds 10: max 37 gives single 7 and Max
                // 40, so the axis runs to 48 in steps of 8; max 40 gives Max 50, axis 60, step 10.
                double single = max%10;
                double Max = 10+max-single;

                mChart.getDataAxis().setAxisMax(Max+Max/5);
                mChart.getDataAxis().setAxisSteps(Max/5);
                mChart.getDataAxis().setAxisMin(0.0);
            }


            mChart.getPlotGrid().showHorizontalLines();

            //数据轴刻度标签显示格式
            mChart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack(){
                @Override
                public String textFormatter(String value) {

                    Double tmp = Double.parseDouble(value);
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(tmp).toString();
                    return label;
                }
            });

            mChart.getDataAxis().getAxisPaint().setColor(Color.rgb(153,153,153));
            mChart.getDataAxis().getAxisPaint().setColor(Color.rgb(153,153,153));
            mChart.getCategoryAxis().getAxisPaint().setColor(Color.rgb(153,153,153));
            mChart.getDataAxis().getTickMarksPaint().setColor(Color.rgb(153,153,153));
            mChart.getCategoryAxis().getTickMarksPaint().setColor(Color.rgb(153,153,153));

            mChart.getCategoryAxis().getAxisPaint().setStrokeWidth(Util.dip2px(context,1));
            mChart.getDataAxis().getAxisPaint().setStrokeWidth(Util.dip2px(context,1));

            //激活条形图 数据标签的显示，默认不显示
            mChart.getBar().setItemLabelVisible(true);
            //数据标签文字大小
            mChart.getBar().getItemLabelPaint().setTextSize(Util.dip2px(context,10));
            //数据轴标签字体
            mChart.getDataAxis().getTickLabelPaint().setTextSize(Util.dip2px(context, 12));
            mChart.getBar().getItemLabelPaint().setColor(Color.rgb(72,61,139));

            mChart.getBar().getItemLabelPaint().setFakeBoldText(true);

            // Bar value labels use the same no-decimal pattern as the axis ticks.
            mChart.setItemLabelFormatter(new IFormatterDoubleCallBack(){
                @Override
                public String doubleFormatter(Double value) {
                    DecimalFormat df = new DecimalFormat("#0");
                    String label = df.format(value).toString();
                    return label;
                }

            });

            mChart.DeactiveListenItemClick();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //设置Bar 数据

    /**
     * 设置图表数据集合
     */
    private void chartDataSet(){
        // Both lists are read by index, so the value and the colour for each bar must stay in the
        // same position as its label.
        List<Double> dataSeriesA = new LinkedList<>();
        List<Integer> dataColor = new LinkedList<>();

        dataColor.add(Color.rgb(246, 216, 124));
        dataColor.add(Color.rgb(129, 224, 182));
        dataColor.add(Color.rgb(239, 115, 150));

        dataSeriesA.add(outputVal);
        dataSeriesA.add(cost);
        dataSeriesA.add(profit);

        // All three bars form one series with an empty key, and each bar takes its colour from
        // dataColor at its index.
        BarData BarDataA = new BarData("", dataSeriesA,dataColor,Color.rgb(246, 216, 124));
        //（底色）

        chartData.add(BarDataA);
    }

    /**
     * 设置标签
     */
    private void chartLabels() {
        // One empty label per bar keeps the category count equal to the three data points while
        // leaving no text under the bars.
        chartLabels.add("");
        chartLabels.add("");
        chartLabels.add("");
    }

    @Override
    public void render(Canvas canvas) {
        try {
            //设置图表绘制范围
            mChart.setChartRange(0,mOffsetHeight, this.getWidth(), this.getHeight()-mOffsetHeight);
            mChart.render(canvas);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
