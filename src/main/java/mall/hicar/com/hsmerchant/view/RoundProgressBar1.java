/*
 * Draws a circular progress indicator on a Canvas: a base ring, then a clockwise arc whose sweep
 * is progress out of max, plus, in stroke style with text enabled, a centred whole-number
 * percentage of sales performance over target. The constructor reads colours, sizes, max, the text
 * flag and the style from styled attributes once. The setters store their values and call
 * postInvalidate so that onDraw picks them up. onDraw rebuilds every paint on each pass, then
 * draws the ring, the percentage text and the arc in that order, so the arc paints over the other
 * two. Only the progress and max accessors are synchronized; the target and sales setters are not.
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

public class RoundProgressBar1 extends View {

	/**
	 * Read on every draw for the display width, which sets the ring radius.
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
	 * Divisor of the arc sweep; it comes from attribute index 5 and defaults to 100.
	 */
	private int max; // 默认最大进度
	private float progress; // 默认进度
	private boolean textIsDisplayable;// 是否显示在环中

	/**
	 * Denominator of the percentage; a value of zero is shown as 0% instead of being divided by.
	 */
	private float achievement; // 达成
	private float salerPerformance;// 销售
	/**
	 * Font sizes in dp, applied when onDraw sizes the paints; setAchievement and
	 * setSalerPerformance lower them to 15 and 25 for long values, and nothing raises them back.
	 */
	int achievementFontSize = 20;
	int salerFontSize = 35;

	float textWidth1;
	float textWidth11;
	/**
	 * Chooses STROKE (open arc) or FILL (pie wedge) in onDraw; any other value draws neither an
	 * arc nor the percentage.
	 */
	private int style; // 进度形态

	public static final int STROKE = 0; // 用于归类是否空心
	public static final int FILL = 1; // 用于归类是否实心

	/**
	 * Attributes are read by index from R.styleable.RoundProgressBar; index 4 feeds both textSize
	 * and textSize1, and only their defaults differ. recycle has to come after the last read,
	 * because a recycled TypedArray must not be used again.
	 */
	public RoundProgressBar1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// 自定义控制view的一些参数，并赋以初始值
		roundPaint = new Paint();
		achievementPaint = new Paint();
		measurePaint = new Paint();
		percentPaint = new Paint();
		labelPaint = new Paint();
		salerPaint = new Paint();

		// attrs is null when the view is built through the one-argument constructor; reads then
		// take values from the theme or fall back to the defaults given here.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		roundColor = mTypedArray.getColor(0,
				Color.WHITE);
		roundProgressColor = mTypedArray
				.getColor(1,
						getResources().getColor(R.color.theme_color));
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
	 * Chains through the two-argument constructor to the three-argument one with defStyle 0, where
	 * all the paints and attributes are set up.
	 */
	public RoundProgressBar1(Context context) {
		this(context, null);
		this.context = context;
	}

	public RoundProgressBar1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initView() {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Half the view width is used as both the x and the y of the centre, so the ring is placed
		// as if the view were square.
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Read on each draw, so the radius follows the current display width rather than the size
		// of the view.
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
		// achievementFontSize is read here on every draw, so a shrink made by setAchievement shows
		// up on the next redraw.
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
		// With stroke style and width 0, the percentage glyphs are drawn as hairline outlines
		// rather than as filled text.
		percentPaint.setStrokeWidth(0);
		percentPaint.setColor(getResources().getColor(R.color.theme_color));
		percentPaint.setTextSize(Util.dip2px(context, 30));// 字体大小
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
		measurePaint.setColor(getResources().getColor(R.color.theme_color));
		measurePaint.setTextSize(Util.dip2px(context, 18));// 字体大小
		measurePaint.setTypeface(Typeface.DEFAULT);
		// 达成率计算
		int percent = 0;
		// Division is guarded by this check; otherwise sales 750 over target 1000 gives 0.75 * 100
		// = 75. The int cast truncates, so 999 over 1000 shows 99, and sales above target, such as
		// 1500 over 1000, show 150.
		if (achievement == 0) {
			percent = 0;
		} else {
			percent = (int) (((salerPerformance / achievement) * 100));
		}
		// On a 1080 px wide display the radius is 1080 * 40 / 200 = 216 px; multiplying before
		// dividing leaves the integer truncation to the last step.
		int radius = width * 40 / 200;// 根据屏幕分辨率确定圆的半径
		// 绘制圆环
		canvas.drawCircle(centre, centre, radius, roundPaint);
		roundPaint.setColor(getResources().getColor(R.color.sa_result_gray));
		roundPaint.setStrokeWidth(0);

		String textFront = "";
		// The casts drop the fractional part, so 1234.9 is measured as "1234".
		int achievement1 = (int) achievement;
		int salerPerformance1 = (int) salerPerformance;
		// 目标值文字长度
		textWidth1 = achievementPaint.measureText(textFront
				+ achievement1);
		// 销售文字长度
		textWidth11 = salerPaint.measureText(textFront
				+ salerPerformance1);

		// 中间文字 达成率显示"% "
		if (textIsDisplayable && style == STROKE) {
			// 显示中间的百分比数字
			canvas.drawText(percent + "%",
					centre - (percentPaint.measureText(percent + "%") / 2), centre
							+ DensityUtil.dip2px(context, 9), percentPaint);
		}
		// The previous steps left the ring paint grey with width 0, so the width and colour are
		// set again before the arc is drawn.
		roundPaint.setStrokeWidth(Util.dip2px(context, 4));//设置圆环的宽度
		roundPaint.setColor(roundProgressColor); // 设置进度的颜色
		// Same centre and radius as the base circle, so the arc lies exactly on the ring.
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius,
				centre + radius); // 用于定义的圆弧的形状和大小的界限

		switch (style) {
			case STROKE: {
				roundPaint.setStyle(Paint.Style.STROKE); // 设置弧度为空心
				// Start angle -90 is twelve o'clock, and a positive sweep runs clockwise: progress
				// 25 of max 100 sweeps 360 * 25 / 100 = 90 degrees, a quarter of the ring.
				canvas.drawArc(oval, -90, 360 * progress / max, false, roundPaint); // 根据进度画圆弧
				break;
			}
			case FILL: {
				roundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				// A zero sweep is skipped here; with useCenter true, the arc is closed to the
				// centre as a filled wedge.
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
		// A negative max is rejected; the current progress is neither re-clamped nor redrawn here,
		// so a smaller max takes effect at the next draw and the next setProgress call.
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
		// Negative values throw; values above max are clamped, so with max 100 a call with 130
		// stores 100.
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
		this.achievement = achievement;
		// The length of the float's string form decides the font: 12345.0 has 7 characters and
		// switches to 15 dp, while 1234.5 has 6 and keeps 20 dp.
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
		this.salerPerformance = salerPerformance;
		// The same rule applies to the sales value, which drops from 35 to 25 dp.
		if (("" + salerPerformance).length() > 6) {
			salerFontSize = 25;
		}
		postInvalidate();
	}


	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {

		super.onPopulateAccessibilityEvent(event);
	}


	public int getCricleColor() {
		return roundColor;
	}

	/**
	 * The colour setters only store the value; the change appears when something else triggers a
	 * redraw.
	 */
	public void setCricleColor(int cricleColor) {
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
