/*
 * Draws a donut chart of up to eight slices built from JSON rows, with a slice-by-slice reveal
 * animation and tap-to-select. setChartData stores the rows and calls initView, which builds
 * lPieData as percentages of the summed "num" values and then configures the shared DountChart
 * with that list. A background thread, started at the end of chartDataSet, swaps the chart's data
 * source to growing prefixes of lPieData and requests redraws. render hands the canvas to the
 * chart, and onTouchEvent sends finger-up positions to triggerClick, which marks the touched slice
 * as selected.
 */
package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import aym.util.json.JsonMap;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import mall.hicar.com.hsmerchant.utils.Util;

import org.xclcharts.chart.DountChart;
import org.xclcharts.chart.PieData;
import org.xclcharts.event.click.ArcPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.plot.PlotLegend;

public class DountChart01View extends DemoView implements Runnable {

	private String TAG = "DountChart01View";
	private DountChart chart = new DountChart();
    /**
     * Holds the slices in display order; triggerClick uses a chart data ID directly as an index
     * into this list.
     */
    LinkedList<PieData> lPieData = new LinkedList();
	private List<JsonMap<String, Object>> data = new ArrayList<JsonMap<String, Object>>();

	private Context context;

	public DountChart01View(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
	}

	public DountChart01View(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public DountChart01View(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Slices are built first because chartRender hands lPieData to the chart as its data source.
	 */
	private void initView() {
		chartDataSet(); 
		chartRender();
	}
	
	/**
	 * Keeps the chart's drawing range equal to the view's current width and height.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);		
		//设定图所占范围
		chart.setChartRange(w, h);
	}
	
	private void chartRender() {
		try {
			//设置绘图区默认缩进px值
			int[] ltrb = getPieDefaultSpadding();
			chart.setPadding(ltrb[0], ltrb[1], ltrb[2], ltrb[3]);
			
			chart.setDataSource(lPieData);
			chart.setLabelStyle(XEnum.SliceLabelStyle.INSIDE);
			chart.getLabelPaint().setColor(Color.WHITE);
			chart.getLabelPaint().setTextSize(Util.dip2px(context, 10));

			PlotLegend legend = chart.getPlotLegend();
			legend.show();
			//-------------------legend标签显示在底部且居中------------------------
			legend.setType(XEnum.LegendType.ROW);
			legend.setHorizontalAlign(XEnum.HorizontalAlign.CENTER);			
			legend.setVerticalAlign(XEnum.VerticalAlign.BOTTOM);
			legend.showBox();
			legend.getBox().setBorderRectType(XEnum.RectType.RECT);
			
			chart.setApplyBackgroundColor(true);
			
			addAttrInfo();
			
			//激活点击监听
			chart.saveLabelsPosition(XEnum.LabelSaveType.ALL);
			// Turns on the item-click lookup that triggerClick checks through
			// getListenItemClickStatus and uses through getPositionRecord.
			chart.ActiveListenItemClick();
			//显示item,对应点边框高亮
			chart.showClikedFocus();

			chart.setInnerRadius(0.4f);	//显示内圈
				
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	private void addAttrInfo(){

		Paint paintTB = new Paint();
		paintTB.setColor(Color.GRAY);
		paintTB.setTextAlign(Paint.Align.CENTER);
		paintTB.setTextSize(25f);

		Paint paintLR = new Paint();
		paintLR.setTextAlign(Paint.Align.CENTER);
		paintLR.setTextSize(25f);
		paintLR.setColor(Color.rgb(191,79,75));

		Paint paintBase = new Paint();
		paintBase.setTextAlign(Paint.Align.CENTER);
		paintBase.setTextSize(25f);
		paintBase.setColor(Color.rgb(242,167,69));
	}
	
	/**
	 * 按 num 计算前 8 项各自的占比并生成饼图数据, 然后启动动画
	 */
	private void chartDataSet() {
		// Starts from a fresh list, so a second setChartData call replaces the eight slices
		// instead of appending to them.
		if(lPieData.size() > 0 || lPieData != null){
			lPieData = new LinkedList();
		}
		// The total covers every row, but only the first eight rows get slices, so with more rows
		// the slices sum to under 100%. Fewer than eight rows makes data.get throw
		// IndexOutOfBoundsException.
		double allListCount = 0;
		for(int i = 0 ; i < data.size() ; i++){
			allListCount += data.get(i).getDouble("num");
		}
		// Locale.US keeps the decimal point a dot, so Double.parseDouble can read the formatted
		// text back. A row with num 30 out of a total of 200 gives 15.0, labelled "15.00%" with
		// value 15.0.
		DecimalFormat df   =   new   DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
		double percent1 = (data.get(0).getDouble("num")/allListCount)*100;
		double percent2 = (data.get(1).getDouble("num")/allListCount)*100;
		double percent3 = (data.get(2).getDouble("num")/allListCount)*100;
		double percent4 = (data.get(3).getDouble("num")/allListCount)*100;
		double percent5 = (data.get(4).getDouble("num")/allListCount)*100;
		double percent6 = (data.get(5).getDouble("num")/allListCount)*100;
		double percent7 = (data.get(6).getDouble("num")/allListCount)*100;
		double percent8 = (data.get(7).getDouble("num")/allListCount)*100;
			lPieData.add(new PieData(df.format(percent1)+"%",Double.parseDouble(df.format(percent1)),Color.rgb(22,194,175)));
			lPieData.add(new PieData(df.format(percent2)+"%",Double.parseDouble(df.format(percent2)),Color.rgb(65,98,255)));
			lPieData.add(new PieData(df.format(percent3)+"%",Double.parseDouble(df.format(percent3)),Color.rgb(255,199,81)));
			lPieData.add(new PieData(df.format(percent4)+"%",Double.parseDouble(df.format(percent4)),Color.rgb(81,218,136)));
			lPieData.add(new PieData(df.format(percent5)+"%",Double.parseDouble(df.format(percent5)),Color.rgb(255,110,114)));
			lPieData.add(new PieData(df.format(percent6)+"%",Double.parseDouble(df.format(percent6)),Color.rgb(196,130,90)));
			lPieData.add(new PieData(df.format(percent7)+"%",Double.parseDouble(df.format(percent7)),Color.rgb(150,146,255)));
			lPieData.add(new PieData(df.format(percent8)+"%",Double.parseDouble(df.format(percent8)),Color.rgb(201,82,231)));
		//默认动画
		new Thread(this).start();  
	}	

	@Override
	public void render(Canvas canvas) {
		try{
			chart.render(canvas);
		} catch (Exception e){
			Log.e(TAG, e.toString());
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event); 
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			triggerClick(event.getX(),event.getY());  
		}
		// Returning true claims the whole gesture, so the later ACTION_UP reaches this view.
		return true;
	}

	public void setChartData(List<JsonMap<String,Object>> chartData){
		if(chartData != null){
			data = chartData;
			initView();
		}
	}
	
	private void triggerClick(float x,float y)
	{
		// Ignores taps until item-click listening is active; taps outside any slice give a null
		// record.
		if(!chart.getListenItemClickStatus()) return;
		
		ArcPosition record = chart.getPositionRecord(x,y);
		if(null == record) return;
		
		PieData cData = lPieData.get(record.getDataID());						
		// The touched slice becomes selected and every other slice visited is cleared. Touching a
		// slice that is already selected breaks out of the loop and skips the redraw.
		boolean isInvaldate = true;
		
		for(int i=0;i<lPieData.size();i++)
		{
			PieData _cData = lPieData.get(i);
			if(i == record.getDataID())
			{				
				if(_cData.getSelected())
				{
					isInvaldate = false;
					break;
				}else {
					_cData.setSelected(true);
				}								
			}else {
				_cData.setSelected(false);
			}
		}		
		if(isInvaldate) this.invalidate();
	}

	@Override
	public void run() {
		
		try
		{
			chartAnimation();	
		}catch(Exception e)
		{
			// Restores the interrupt flag instead of passing the exception out of the background
			// thread.
			Thread.currentThread().interrupt();
		}		
	}
	
	
	//饼图逐个扇区显示的动画
	private void chartAnimation()
	{
		try {
			// Each pass waits 150 ms and then shows slices 0..i, so eight slices appear one at a
			// time over about 1.2 seconds. postInvalidate is used because this runs off the UI
			// thread.
			int count = lPieData.size() ;
			for(int i = 0 ; i < count ;i++ )
			{	
				Thread.sleep(150);
				
				LinkedList<PieData> animationData = new LinkedList<PieData>();
				for(int j = 0 ; j<=i;j++)
				{
					animationData.add(lPieData.get(j));
				}
				chart.setDataSource(animationData);
				postInvalidate();	
				
			}
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}

}
