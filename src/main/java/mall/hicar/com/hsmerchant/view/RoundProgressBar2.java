/*
 * Draws a progress ring the same way RoundProgressBar1 does: a base ring, then a clockwise arc or
 * pie wedge whose sweep is progress over max. Colours, sizes and style are read from styled
 * attributes once, in the constructor. Setters store the target, sales and progress values and
 * call postInvalidate. onDraw reconfigures all six paints on each pass and derives the percentage,
 * the text widths and two radii from the display width before drawing. Only the progress and max
 * accessors synchronize on the view.
 */
package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.utils.Util;

import org.xclcharts.common.DensityUtil;

/**
 * Larger variant of the ring. Its radius is 55/200 of screen width, its progress colour defaults
 * to theme_color1 and it draws no percent text.
 */
public class RoundProgressBar2 extends View {
	/**
	 * Supplies the display width on each draw; both radii are fractions of it.
	 */
	WindowManager wm;
	private Context context;
	int width;
	private Paint roundPaint;
	private Paint percentPaint;
	private Paint achievementPaint;
	private Paint salerPaint;
	private Paint labelPaint;
	private Paint measurePaint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize; // 字体大小
	private float textSize1; // 字体大小(达成)
	private float roundWidth; // 画笔宽度
	/**
	 * Divisor for the sweep angle; it comes from attribute index 5 with a default of 100, and
	 * setMax accepts any value of zero or more.
	 */
	private int max; // 默认最大进度
	private float progress; // 默认进度
	private boolean textIsDisplayable;// 是否显示在环中

	/**
	 * Target value; zero makes the percentage 0 instead of being divided by.
	 */
	private float achievement; // 达成
	private float salerPerformance;// 销售
	/**
	 * Sizes in dp, read in onDraw; the setters shrink them to 15 and 25 for long values, and
	 * nothing restores them.
	 */
	int achievementFontSize = 20;
	int salerFontSize = 35;

	float textWidth1;
	float textWidth11;
	/**
	 * Selects the open arc (STROKE) or the pie wedge (FILL); other values draw no arc.
	 */
	private int style; // 进度形态

	public static final int STROKE = 0; // 用于归类是否空心
	public static final int FILL = 1; // 用于归类是否实心

	/**
	 * Index 4 is read twice, once for textSize and once for textSize1, with different defaults;
	 * recycle follows the last read because a recycled TypedArray must not be used again.
	 */
	public RoundProgressBar2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// 自定义控制view的一些参数，并赋以初始值
		roundPaint = new Paint();
		achievementPaint = new Paint();
		measurePaint = new Paint();
		percentPaint = new Paint();
		labelPaint = new Paint();
		salerPaint = new Paint();

		// attrs is null when built from the one-argument constructor; reads then come from the
		// theme or fall back to the defaults given.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		roundColor = mTypedArray.getColor(0,
				Color.WHITE);
		roundProgressColor = mTypedArray
				.getColor(1,
						getResources().getColor(R.color.theme_color1));
		textColor = mTypedArray.getColor(3,
				Color.GREEN);
		textSize = mTypedArray.getDimension(
				4, 150);
		textSize1 = mTypedArray.getDimension(
				4, 100);
		roundWidth = mTypedArray
				.getDimension(2, 6);
		max = mTypedArray.getInteger(5, 100);
		textIsDisplayable = mTypedArray.getBoolean(
				6, true);
		// 获取自定义属性和默认值
		style = mTypedArray.getInt(7, 0);
		mTypedArray.recycle();
		wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Chains through the two-argument constructor to the three-argument one with defStyle 0.
	 */
	public RoundProgressBar2(Context context) {
		this(context, null);
		this.context = context;
	}

	public RoundProgressBar2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initView() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The same value serves as both x and y of the centre, so the ring is laid out as if the
		// view were square.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Re-read on every draw, so both radii follow the current display width.
		width = wm.getDefaultDisplay().getWidth();
		// 设置圆的属性
		roundPaint.setColor(roundColor); // 设置圆环的颜色
		roundPaint.setStyle(Paint.Style.STROKE); // 设置空心
		roundPaint.setStrokeWidth(Util.dip2px(context, 4));//设置圆环的宽度
		roundPaint.setAntiAlias(true); // 消除锯齿

		achievementPaint.setColor(roundColor);
		achievementPaint.setStyle(Paint.Style.STROKE); // 设置空心
		achievementPaint.setStrokeWidth(Util.dip2px(context, 4));
		achievementPaint.setAntiAlias(true); // 消除锯齿
		achievementPaint.setStrokeWidth(0);
		achievementPaint.setColor(getResources().getColor(R.color.sa_result_gray));
		achievementPaint.setTextSize(DensityUtil.dip2px(context, achievementFontSize));// 字体大小
		achievementPaint.setTypeface(Typeface.DEFAULT);

		salerPaint.setColor(roundColor);
		salerPaint.setStyle(Paint.Style.STROKE); // 设置空心
		salerPaint.setStrokeWidth(Util.dip2px(context, 4));
		salerPaint.setAntiAlias(true); // 消除锯齿
		salerPaint.setStrokeWidth(0);
		salerPaint.setColor(getResources().getColor(R.color.theme_color));
		salerPaint.setTextSize(DensityUtil.dip2px(context, salerFontSize));// 字体大小
		salerPaint.setTypeface(Typeface.DEFAULT_BOLD);

		percentPaint.setColor(roundColor);
		percentPaint.setStyle(Paint.Style.STROKE); // 设置空心
		percentPaint.setStrokeWidth(Util.dip2px(context, 4));
		percentPaint.setAntiAlias(true); // 消除锯齿
		percentPaint.setStrokeWidth(0);
		percentPaint.setColor(getResources().getColor(R.color.theme_color1));
		percentPaint.setTextSize(Util.dip2px(context, 20));// 字体大小
		percentPaint.setTypeface(Typeface.DEFAULT_BOLD);

		labelPaint.setColor(roundColor);
		labelPaint.setStyle(Paint.Style.STROKE); // 设置空心
		labelPaint.setStrokeWidth(Util.dip2px(context, 4));
		labelPaint.setAntiAlias(true); // 消除锯齿
		labelPaint.setStrokeWidth(0);
		labelPaint.setColor(getResources().getColor(R.color.sa_result_gray));
		labelPaint.setTextSize(Util.dip2px(context, 13));// 字体大小
		labelPaint.setTypeface(Typeface.DEFAULT);

		measurePaint.setColor(roundColor);
		measurePaint.setStyle(Paint.Style.STROKE); // 设置空心
		measurePaint.setStrokeWidth(6);
		measurePaint.setAntiAlias(true); // 消除锯齿
		measurePaint.setStrokeWidth(0);
		measurePaint.setColor(getResources().getColor(R.color.theme_color1));
		measurePaint.setTextSize(Util.dip2px(context, 18));// 字体大小
		measurePaint.setTypeface(Typeface.DEFAULT);
		// 达成率计算
		int percent = 0;
		// The zero check guards the division; sales 300 over target 400 gives 0.75 * 100 = 75, and
		// the int cast truncates any fraction.
		if (achievement == 0) {
			percent = 0;
		} else {
			percent = (int) (((salerPerformance / achievement) * 100));
		}

		String textFront = "";
		int achievement1 = (int) achievement;
		int salerPerformance1 = (int) salerPerformance;
		// tWidth measures the bare percentage digits, such as "75"; tWidth1 and tWidth2 measure
		// the fullwidth ￥ sign at the 20 dp and 13 dp text sizes.
		float tWidth = measurePaint.measureText(textFront + percent);
		float tWidth1 = percentPaint.measureText("￥");
		float tWidth2 = labelPaint.measureText("￥");
		// On a 1080 px display, radius is 1080 * 55 / 200 = 297, and radius1 is 51840 / 200 = 259
		// after integer truncation.
		int radius = width * 55 / 200;// 根据屏幕分辨率确定圆的半径
		int radius1 = width * 48 / 200;// 根据屏幕分辨率确定圆的半径
		// 绘制圆环
		canvas.drawCircle(centre, centre, radius, roundPaint);
		roundPaint.setColor(getResources().getColor(R.color.sa_result_gray));
		roundPaint.setStrokeWidth(0);
		// 目标值文字长度
		textWidth1 = achievementPaint.measureText(textFront
				+ achievement1);
		// 销售文字长度
		textWidth11 = salerPaint.measureText(textFront
				+ salerPerformance1);
		// The lines after the base circle left the paint grey with width 0, so width and progress
		// colour are set again before the arc.
		roundPaint.setStrokeWidth(Util.dip2px(context, 4));//设置圆环的宽度
		roundPaint.setColor(roundProgressColor); // 设置进度的颜色
		// Same centre and radius as the base circle, so the arc overlays the ring exactly.
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius); // 用于定义的圆弧的形状和大小的界限

		switch (style) {
			case STROKE: {
				roundPaint.setStyle(Paint.Style.STROKE); // 设置弧度为空心
				// Starts at twelve o'clock and runs clockwise: progress 60 of max 80 sweeps 360 *
				// 60 / 80 = 270 degrees.
				canvas.drawArc(oval, -90, 360 * progress / max, false, roundPaint); // 根据进度画圆弧
				break;
			}
			case FILL: {
				roundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				// A zero progress draws nothing; useCenter true closes the arc to the centre as a
				// wedge.
				if (progress != 0)
					canvas.drawArc(oval, -90, 360 * progress / max, true,
							roundPaint); // 根据进度画饼状图
				break;
			}
		}
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 *
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Negative values throw; progress is not re-clamped or redrawn here.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 *
	 * @return
	 */
	public synchronized float getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 *
	 * @param progress
	 */
	public synchronized void setProgress(float progress) {
		// Negative values throw, and larger values clamp: with max 50, a call with 80 stores 50.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	/**
	 * 设置目标值
	 *
	 * @param achievement
	 */
	public void setAchievement(float achievement) {
		if (this.achievement > 0) {
			this.achievement = 0;
		}
		this.achievement = achievement;
		// The float's string form decides the font: 100.0 has 5 characters and keeps 20 dp, while
		// 123456.0 has 8 and drops to 15 dp.
		if (("" + achievement).length() > 6) {
			achievementFontSize = 15;
		}
		postInvalidate();
	}

	/**
	 * 设置实际完成值
	 *
	 * @param salerPerformance
	 */
	public void setSalerPerformance(float salerPerformance) {
		if (this.salerPerformance > 0) {
			this.salerPerformance = 0;
		}
		this.salerPerformance = salerPerformance;
		// The same length rule lowers the sales font from 35 to 25 dp.
		if (("" + salerPerformance).length() > 6) {
			salerFontSize = 25;
		}
		postInvalidate();
	}

	/**
	 * Delegates to View without adding any text of its own.
	 */
	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {

		super.onPopulateAccessibilityEvent(event);
	}


	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		// Stores only; the new colour appears at the next redraw triggered elsewhere.
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
}
