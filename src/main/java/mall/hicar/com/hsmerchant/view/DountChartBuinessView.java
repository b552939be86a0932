/*
 * Draws a donut chart whose slices are each row's "value" as a percentage of the sum of all rows,
 * with the branch that builds the slices chosen by the number of rows. setChartData stores the
 * rows and calls initView, which builds the slice list in chartDataSet and then sets up labels,
 * legend and click tracking in chartRender. Every branch then starts a background thread that
 * shows the list slice by slice, and the thread stops early if a newer setChartData call has
 * replaced the list. A touch release selects the slice under the finger and redraws. The volatile
 * lPieData field is written on the caller's thread and read by the animation thread.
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

public class DountChartBuinessView extends DemoView implements Runnable {
	
	private String TAG = "DountChartBuinessView";
	/**
	 * Charting-library donut that holds the data source, size and style; every other method here
	 * configures, feeds or draws it.
	 */
	private DountChart chart = new DountChart();
	/**
	 * Complete slice list. It is volatile because the animation thread compares its captured list
	 * with this field to notice when a later setChartData call has replaced it.
	 */
	volatile LinkedList<PieData> lPieData = new LinkedList<PieData>();
	/**
	 * Rows passed to setChartData; each must provide a "value" readable as a double.
	 */
	private List<JsonMap<String,Object>> data=new ArrayList<JsonMap<String,Object>>();
	private Context context;
	
	public DountChartBuinessView(Context context) {
		super(context);
		this.context=context;
	}
	public DountChartBuinessView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context=context;
	}
	public DountChartBuinessView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context=context;
	}
	
	
	/**
	 * Slices are built first because chartRender passes the current lPieData to the chart as its
	 * data source, and chartDataSet replaces that list with a new one.
	 */
	private void initView(){
		chartDataSet();
		chartRender();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{		
		super.onSizeChanged(w, h, oldw, oldh);
		// Gives the chart the view's new width and height in pixels as its drawing range.
		chart.setChartRange(w, h);
	}
	
	private void chartRender()
	{
		try 
		{			 
			 //设置绘图区默认缩进px值,留出坐标系上面、右面的Padding值显示
			 int [] ltrb = getPieDefaultSpadding(); 
			 chart.setPadding(ltrb[0],ltrb[1],ltrb[2],ltrb[3]);
			 chart.setDataSource(lPieData);

			 chart.setLabelStyle(XEnum.SliceLabelStyle.INSIDE);
			 chart.getLabelPaint().setColor(Color.WHITE);
			 chart.getLabelPaint().setTextSize(Util.dip2px(context, 10));
			 
			//图例样式
			 PlotLegend legend = chart.getPlotLegend();
			 legend.show();
			 legend.setType(XEnum.LegendType.ROW);
			 legend.setHorizontalAlign(XEnum.HorizontalAlign.CENTER);
			 legend.setVerticalAlign(XEnum.VerticalAlign.BOTTOM);
			 legend.showBox();

			 legend.getBox().setBorderRectType(XEnum.RectType.RECT);
			 
			 //背景
			 chart.setApplyBackgroundColor(true);//是否为绘图区域着色			
				
			 addAttrInfo();
			 
			//保证动态生成变化时位置组件的记录等同于标签的保存(需要与ActiveListenItemClick()配合使用)	 
			 chart.saveLabelsPosition(XEnum.LabelSaveType.ALL);
			//激活组件坐标定位
			 chart.ActiveListenItemClick();

			 
			 //显示触发焦点
			 chart.showClikedFocus();
			 
			 chart.setInnerRadius(0.4f);//设置内环半径
		} 
		catch (Exception e) 
		{
			// Setup failures are logged and swallowed, so the view keeps whatever settings were
			// applied before the exception.
			Log.e(TAG, e.toString());		
		}
	}
	
	private void addAttrInfo()
	{
		Paint paintTB = new Paint();
		paintTB.setColor(Color.GRAY);
		paintTB.setTextAlign(Paint.Align.CENTER);
		paintTB.setTextSize(25);

		Paint paintLR = new Paint();
		paintLR.setTextAlign(Paint.Align.CENTER);
		paintLR.setTextSize(25);
		paintLR.setColor(Color.rgb(191, 79, 75));

		Paint paintBase = new Paint();
		paintBase.setTextAlign(Paint.Align.CENTER);
		paintBase.setTextSize(25);
		paintBase.setColor(Color.rgb(242, 167, 69));
	}
	
	
	
	private void chartDataSet()
	{
		if(lPieData.size()>0||lPieData !=null){
			// Installing a new list also makes a still-running animation from an earlier call fail
			// its identity check and stop, so it cannot overwrite the new chart's data.
			lPieData=new LinkedList<>();
		}
		// Total of every row's "value", including rows the chosen branch does not draw.
		double num=0;
		for (int i = 0; i < data.size(); i++) {
			num=num+data.get(i).getDouble("value");
		}
		// A zero total becomes 1 so the divisions stay finite; with all-zero rows each slice then
		// shows 0.00%.
		if(num==0) num=1;
		// US symbols fix the decimal separator to a dot, so Double.parseDouble below can read the
		// formatted text back on any device locale; the pattern prints exactly two decimals, e.g.
		// 8.3333 becomes "8.33".
		DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));   //若不进行-小数不会做四舍五入往下截操作


		// Exactly 11, 10 or 9 entries give that many slices. Fewer than eight entries give one
		// slice each. Any other count falls to the last branch, which draws only the first eight.
		if(data.size()==11) {
			// Each share is computed against the total of all eleven rows, so before rounding the
			// percentages add up to 100.
			double percent1 = (double) data.get(0).getDouble("value") / num * 100;
			double percent2 = (double) data.get(1).getDouble("value") / num * 100;
			double percent3 = (double) data.get(2).getDouble("value") / num * 100;
			double percent4 = (double) data.get(3).getDouble("value") / num * 100;
			double percent5 = (double) data.get(4).getDouble("value") / num * 100;
			double percent6 = (double) data.get(5).getDouble("value") / num * 100;
			double percent7 = (double) data.get(6).getDouble("value") / num * 100;
			double percent8 = (double) data.get(7).getDouble("value") / num * 100;
			double percent9 = (double) data.get(8).getDouble("value") / num * 100;
			double percent10 = (double) data.get(9).getDouble("value") / num * 100;
			double percent11 = (double) data.get(10).getDouble("value") / num * 100;

			// Label and value come from the same rounded string, so the label text and the slice
			// size agree; colours are fixed by position, and the first ten match the ten-row
			// branch.
			lPieData.add(new PieData(df.format(percent1) + "%", Double.parseDouble(df.format(percent1)), Color.rgb(22, 194, 175)));
			lPieData.add(new PieData(df.format(percent2) + "%", Double.parseDouble(df.format(percent2)), Color.rgb(65, 98, 255)));
			lPieData.add(new PieData(df.format(percent3) + "%", Double.parseDouble(df.format(percent3)), Color.rgb(255, 199, 81)));
			lPieData.add(new PieData(df.format(percent4) + "%", Double.parseDouble(df.format(percent4)), Color.rgb(81, 218, 136)));
			lPieData.add(new PieData(df.format(percent5) + "%", Double.parseDouble(df.format(percent5)), Color.rgb(255, 110, 114)));
			lPieData.add(new PieData(df.format(percent6) + "%", Double.parseDouble(df.format(percent6)), Color.rgb(196, 130, 90)));
			lPieData.add(new PieData(df.format(percent7) + "%", Double.parseDouble(df.format(percent7)), Color.rgb(150, 146, 255)));
			lPieData.add(new PieData(df.format(percent8) + "%", Double.parseDouble(df.format(percent8)), Color.rgb(201, 82, 231)));
			lPieData.add(new PieData(df.format(percent9) + "%", Double.parseDouble(df.format(percent9)), Color.rgb(244, 164, 96)));
			lPieData.add(new PieData(df.format(percent10) + "%", Double.parseDouble(df.format(percent10)), Color.rgb(72, 61, 139)));
			lPieData.add(new PieData(df.format(percent11) + "%", Double.parseDouble(df.format(percent11)), Color.rgb(30, 144, 255)));

			//启动绘制动画
			new Thread(this).start();
		}else if(data.size()==10){
			// Ten rows use the first ten colours of the same sequence.
			double percent1 =  (double)data.get(0).getDouble("value")/num*100;
			double percent2 =  (double)data.get(1).getDouble("value")/num*100;
			double percent3 =  (double)data.get(2).getDouble("value")/num*100;
			double percent4 =  (double)data.get(3).getDouble("value")/num*100;
			double percent5 =  (double)data.get(4).getDouble("value")/num*100;
			double percent6 =  (double)data.get(5).getDouble("value")/num*100;
			double percent7 =  (double)data.get(6).getDouble("value")/num*100;
			double percent8 =  (double)data.get(7).getDouble("value")/num*100;
			double percent9 =  (double)data.get(8).getDouble("value")/num*100;
			double percent10 =  (double)data.get(9).getDouble("value")/num*100;

			lPieData.add(new PieData(df.format(percent1)+"%",Double.parseDouble(df.format(percent1)), Color.rgb(22, 194, 175)));
			lPieData.add(new PieData(df.format(percent2)+"%",Double.parseDouble(df.format(percent2)), Color.rgb(65, 98, 255)));
			lPieData.add(new PieData(df.format(percent3)+"%",Double.parseDouble(df.format(percent3)), Color.rgb(255,	199,	81)));
			lPieData.add(new PieData(df.format(percent4)+"%",Double.parseDouble(df.format(percent4)),  Color.rgb(81, 218, 136)));
			lPieData.add(new PieData(df.format(percent5)+"%",Double.parseDouble(df.format(percent5)),  Color.rgb(255, 110, 114)));
			lPieData.add(new PieData(df.format(percent6)+"%",Double.parseDouble(df.format(percent6)),  Color.rgb(196, 130, 90)));
			lPieData.add(new PieData(df.format(percent7)+"%",Double.parseDouble(df.format(percent7)),  Color.rgb(150, 146, 255)));
			lPieData.add(new PieData(df.format(percent8)+"%",Double.parseDouble(df.format(percent8)), Color.rgb(201, 82, 231)));
			lPieData.add(new PieData(df.format(percent9)+"%",Double.parseDouble(df.format(percent9)), Color.rgb(244, 164, 96)));
			lPieData.add(new PieData(df.format(percent10)+"%",Double.parseDouble(df.format(percent10)),  Color.rgb(72, 61, 139)));

			//启动绘制动画
			new Thread(this).start();
		}else if(data.size()==9){
			// Nine rows use the first nine colours of the same sequence.
			double percent1 =  (double)data.get(0).getDouble("value")/num*100;
			double percent2 =  (double)data.get(1).getDouble("value")/num*100;
			double percent3 =  (double)data.get(2).getDouble("value")/num*100;
			double percent4 =  (double)data.get(3).getDouble("value")/num*100;
			double percent5 =  (double)data.get(4).getDouble("value")/num*100;
			double percent6 =  (double)data.get(5).getDouble("value")/num*100;
			double percent7 =  (double)data.get(6).getDouble("value")/num*100;
			double percent8 =  (double)data.get(7).getDouble("value")/num*100;
			double percent9 =  (double)data.get(8).getDouble("value")/num*100;

			lPieData.add(new PieData(df.format(percent1)+"%",Double.parseDouble(df.format(percent1)), Color.rgb(22, 194, 175)));
			lPieData.add(new PieData(df.format(percent2)+"%",Double.parseDouble(df.format(percent2)), Color.rgb(65, 98, 255)));
			lPieData.add(new PieData(df.format(percent3)+"%",Double.parseDouble(df.format(percent3)), Color.rgb(255,	199,	81)));
			lPieData.add(new PieData(df.format(percent4)+"%",Double.parseDouble(df.format(percent4)),  Color.rgb(81, 218, 136)));
			lPieData.add(new PieData(df.format(percent5)+"%",Double.parseDouble(df.format(percent5)),  Color.rgb(255, 110, 114)));
			lPieData.add(new PieData(df.format(percent6)+"%",Double.parseDouble(df.format(percent6)),  Color.rgb(196, 130, 90)));
			lPieData.add(new PieData(df.format(percent7)+"%",Double.parseDouble(df.format(percent7)),  Color.rgb(150, 146, 255)));
			lPieData.add(new PieData(df.format(percent8)+"%",Double.parseDouble(df.format(percent8)), Color.rgb(201, 82, 231)));
			lPieData.add(new PieData(df.format(percent9)+"%",Double.parseDouble(df.format(percent9)), Color.rgb(244, 164, 96)));

			//启动绘制动画
			new Thread(this).start();
		} else if(data.size()<8) {
			// Seven colours cover the at most seven rows this branch takes, so colors[i] stays in
			// range; with no rows the loop adds nothing and the animation has no steps.
			int[] colors = {Color.rgb(22, 194, 175), Color.rgb(65, 98, 255), Color.rgb(255, 199, 81), Color.rgb(81, 218, 136),
					Color.rgb(255, 110, 114), Color.rgb(196, 130, 90), Color.rgb(150, 146, 255)};
			for (int i = 0; i < data.size(); i++) {
				// Example: values 1, 1, 1 give 33.333... each, shown as "33.33%", so the slice
				// values add up to 99.99 rather than 100.
				double percent = (double)data.get(i).getDouble("value")/num*100;
				lPieData.add(new PieData(df.format(percent)+"%",Double.parseDouble(df.format(percent)), colors[i]));
			}

			//启动绘制动画
			new Thread(this).start();
		} else {
			// Shares still divide by the total of every row, so when rows beyond the eighth exist
			// the drawn slices cover less than 100%. Example: twelve rows of 1 give 8.33 each, and
			// the eight slices add up to 66.64.
			double percent1 =  (double)data.get(0).getDouble("value")/num*100;
			double percent2 =  (double)data.get(1).getDouble("value")/num*100;
			double percent3 =  (double)data.get(2).getDouble("value")/num*100;
			double percent4 =  (double)data.get(3).getDouble("value")/num*100;
			double percent5 =  (double)data.get(4).getDouble("value")/num*100;
			double percent6 =  (double)data.get(5).getDouble("value")/num*100;
			double percent7 =  (double)data.get(6).getDouble("value")/num*100;
			double percent8 =  (double)data.get(7).getDouble("value")/num*100;

			lPieData.add(new PieData(df.format(percent1)+"%",Double.parseDouble(df.format(percent1)), Color.rgb(22, 194, 175)));
			lPieData.add(new PieData(df.format(percent2)+"%",Double.parseDouble(df.format(percent2)), Color.rgb(65, 98, 255)));
			lPieData.add(new PieData(df.format(percent3)+"%",Double.parseDouble(df.format(percent3)), Color.rgb(255,	199,	81)));
			lPieData.add(new PieData(df.format(percent4)+"%",Double.parseDouble(df.format(percent4)),  Color.rgb(81, 218, 136)));
			lPieData.add(new PieData(df.format(percent5)+"%",Double.parseDouble(df.format(percent5)),  Color.rgb(255, 110, 114)));
			lPieData.add(new PieData(df.format(percent6)+"%",Double.parseDouble(df.format(percent6)),  Color.rgb(196, 130, 90)));
			lPieData.add(new PieData(df.format(percent7)+"%",Double.parseDouble(df.format(percent7)),  Color.rgb(150, 146, 255)));
			lPieData.add(new PieData(df.format(percent8)+"%",Double.parseDouble(df.format(percent8)), Color.rgb(201, 82, 231)));

			//启动绘制动画
			new Thread(this).start();
		}
	}
	
	@Override
	public void render(Canvas canvas) {
		try{
			// Drawing errors are logged instead of thrown out of the draw pass.
			chart.render(canvas);
		} catch (Exception e){
			Log.e(TAG, e.toString());
		}
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		super.onTouchEvent(event);
		// Selection is decided on finger release, at the lifted coordinates.
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
            triggerClick(event.getX(),event.getY());
		}
		// Returning true claims the gesture from its down event, which Android needs for the later
		// up event to reach this view.
		return true;
	}
	
	public void setChartData(List<JsonMap<String,Object>> chartData){
		// A null list is ignored and the current chart stays as is; otherwise every call rebuilds
		// all slices and starts another animation thread.
		if(chartData!=null){
			data=chartData;
			initView();
		}
	}

	private void triggerClick(float x,float y){
		
		// Nothing happens unless chartRender has switched on click tracking.
		if(!chart.getListenItemClickStatus())return;
		
		//当前点击坐标落在哪个区域
		ArcPosition record = chart.getPositionRecord(x,y);
		// A tap outside every slice yields no record and changes nothing.
		if(null == record ) return;
		
		PieData pData = (PieData)lPieData.get(record.getDataID());		
		
		boolean isInvaldate = true;
		// The tapped slice is selected and all others are cleared; if the tapped slice is already
		// selected the loop stops and no redraw is requested. Example: tapping slice 2 while it is
		// selected clears slices 0 and 1, then breaks before reaching the rest.
		for(int i=0;i<lPieData.size();i++){
			PieData cData = lPieData.get(i);
			if(i==record.getDataID()){
				if(cData.getSelected())
				{
					isInvaldate = false;
					break;
				}
				else
				{
					cData.setSelected(true);
				}
			}
			else
			{
				cData.setSelected(false);
			}
		}
		if(!isInvaldate)return;
		invalidate();		
	}
	
	
	//动画线程
	@Override
	public void run() {
		// Any exception ends the animation and sets the thread's interrupt status again.
		try {
			chartAnimation();
		} catch (Exception e) {
			Thread.currentThread().interrupt(); 
		}
	}

	// 动画过程
	private void chartAnimation() {
		try {
			// The list is captured once, and after each sleep the thread checks it against the
			// field; if setChartData has put in a new list meanwhile, this older animation quits
			// instead of overwriting the newer chart's data source.
			LinkedList<PieData> pieData = lPieData;
			int count = pieData.size();
			// Example: three slices give three steps 150 ms apart, showing one, two, then all
			// three slices.
			for (int i = 0; i < count; i++) {
				Thread.sleep(150);
				if (pieData != lPieData) return;
				// Each step hands the chart a new list holding the first i+1 captured slices
				// rather than changing the list it already holds.
				LinkedList<PieData> animationData = new LinkedList<PieData>();
				for (int j = 0; j <= i; j++)
					animationData.add(pieData.get(j));
				chart.setDataSource(animationData);
				// postInvalidate is used because this runs off the UI thread, where invalidate
				// must not be called.
				postInvalidate();
			}
		} catch (Exception e) {
			// Failures, including an interrupted sleep, are logged before the interrupt status is
			// set again.
			Log.e(TAG, e.toString());
			Thread.currentThread().interrupt();
		}
	}







}
