/*
 * Draws a circular gauge: a full ring sized from the screen width, an arc covering progress out of
 * max laid over it, and, in stroke style, the performance amount and its percentage of the
 * achievement target below the centre. The constructor reads colours, sizes, max and style from
 * the RoundProgressBar styleable attributes. Callers then push values through setProgress,
 * setAchievement and setSalerPerformance, which ask for a redraw through postInvalidate. onDraw
 * sets up every paint again on each pass, so the drawing always reflects the current field values.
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

public class RoundLossConsumerProgressBar extends View {
	/**
	 * Six paints, all rebuilt in onDraw: paint draws the ring and the arc, paint11 the performance
	 * number and paint2 the percentage, while paint1, paint3 and paint4 are used only to measure
	 * text.
	 */
	private Paint paint, paint1, paint2,paint3,paint4,paint11;
	/**
	 * Raw values from the setters; onDraw cuts both to int for display and divides one by the
	 * other for the percentage.
	 */
	private float salerPerformance;
	private float achievement;

	private Context context1;
	float textWidth1, textWidth11;
	/**
	 * Text sizes in dp, turned into pixels in onDraw; the setters only ever lower them, once and
	 * for good, when a long value arrives.
	 */
	int fontSize1 = 20, fontSize11 = 35;
	private int roundColor;

	private int roundProgressColor;

	private int textColor;

	private float textSize;
	private float textSize1;

	private float roundWidth;

	/**
	 * Divisor for the arc sweep; it is 100 when the attribute is absent.
	 */
	private int max;

	/**
	 * Current arc value, which setProgress keeps between 0 and max.
	 */
	private float progress;

	private boolean textIsDisplayable;

	/**
	 * STROKE (0) draws the ring, the text and an open arc; FILL (1) draws a filled wedge and no
	 * text.
	 */
	private int style;
	WindowManager wm;
	int width;
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * Passes null attributes down through the two- and three-argument constructors, so every
	 * attribute takes its default; the context is already stored by the time control returns here.
	 */
	public RoundLossConsumerProgressBar(Context context) {
		this(context, null);
		this.context1 = context;
	}

	public RoundLossConsumerProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundLossConsumerProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context1 = context;
		paint = new Paint();
		paint1 = new Paint();
		paint2 = new Paint();
		paint3=new Paint();
		paint4=new Paint();
		paint11=new Paint();
		// With null attrs this still returns an array, so each getter below falls back to its
		// default.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		roundColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundColor, Color.WHITE);
		roundProgressColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_roundProgressColor,
				getResources().getColor(R.color.theme_color));
		textColor = mTypedArray.getColor(
				R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, 150);

		// Reads the same textSize attribute as the line above, but with a default of 100 instead
		// of 150.
		textSize1 = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_textSize, 100);
		roundWidth = mTypedArray.getDimension(
				R.styleable.RoundProgressBar_roundWidth, 6);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(
				R.styleable.RoundProgressBar_textIsDisplayable, true);

		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, 0);

		// Hands the TypedArray back to the system, so nothing may read from it after this line.
		mTypedArray.recycle();
		// Kept so that onDraw can size the ring from the display width instead of the view's own
		// size.
		wm = (WindowManager) context1
				.getSystemService(Context.WINDOW_SERVICE);
	}

	public void initView() {

	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Both centre coordinates come from half the view width, so the gauge sits at the
		// horizontal middle and the same distance down from the top.
		int centre = getWidth() / 2;
		width = wm.getDefaultDisplay().getWidth();
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Util.dip2px(context1, 8));
		paint.setAntiAlias(true);

		paint1.setColor(roundColor);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setStrokeWidth(Util.dip2px(context1, 8));
		paint1.setAntiAlias(true);
		// This overrides the 8dp set just above and leaves a zero (hairline) stroke width on this
		// text paint.
		paint1.setStrokeWidth(0);
		paint1.setColor(context1.getResources().getColor(
				R.color.sa_result_gray));

		paint1.setTextSize(DensityUtil.dip2px(context1, fontSize1));

		paint1.setTypeface(Typeface.DEFAULT);

		paint11.setColor(roundColor);
		paint11.setStyle(Paint.Style.STROKE);
		paint11.setStrokeWidth(Util.dip2px(context1, 8));
		paint11.setAntiAlias(true);
		paint11.setStrokeWidth(0);
		paint11.setColor(context1.getResources().getColor(
				R.color.text_loss_color));
		paint11.setTextSize(DensityUtil.dip2px(context1, fontSize11));
		paint11.setTypeface(Typeface.DEFAULT_BOLD);
		
		paint3.setColor(roundColor);
		paint3.setStyle(Paint.Style.STROKE);
		paint3.setStrokeWidth(Util.dip2px(context1, 8));
		paint3.setAntiAlias(true);
		paint3.setStrokeWidth(0);
		paint3.setColor(context1.getResources().getColor(
				R.color.text_loss_color));
		paint3.setTextSize(Util.dip2px(context1, 20));
		paint3.setTypeface(Typeface.DEFAULT_BOLD);

		paint4.setColor(roundColor);
		paint4.setStyle(Paint.Style.STROKE);
		paint4.setStrokeWidth(Util.dip2px(context1, 8));
		paint4.setAntiAlias(true);
		paint4.setStrokeWidth(0);
		paint4.setColor(context1.getResources().getColor(
				R.color.sa_result_gray));
		paint4.setTextSize(Util.dip2px(context1, 13));
		paint4.setTypeface(Typeface.DEFAULT);

		paint2.setColor(roundColor);
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setStrokeWidth(6f);
		paint2.setAntiAlias(true);
		paint2.setStrokeWidth(0);
		paint2.setColor(context1.getResources().getColor(R.color.bg_gray_666));
		paint2.setTextSize(Util.dip2px(context1, 18));
		paint2.setTypeface(Typeface.DEFAULT);

		// Performance as a truncated percentage of achievement: 30 over 120 gives 25. A zero
		// achievement yields 0 instead of dividing by zero.
		int percent;
		if (achievement == 0) {
			percent = 0;
		} else {
			percent = (int) ((salerPerformance / achievement) * 100);
		}

		float textWidth2 = paint2.measureText(percent + "");
		float textWidth3 = paint3.measureText("￥");
		float textWidth4 = paint4.measureText("￥");

		// Integer arithmetic on the screen width: 1080 px gives 1080*47/200 = 253 px (253.8 cut
		// down).
		int radius = width * 47 / 200;
		// The base ring goes first in roundColor with the 8dp stroke, so the arc drawn later
		// paints over it.
		canvas.drawCircle(centre, centre, radius, paint);
		paint.setColor(getResources().getColor(R.color.sa_result_gray));
		paint.setStrokeWidth(0);


		int achievement1 = (int) achievement;
		int salerPerformance1 = (int) salerPerformance;
		textWidth1 = paint1.measureText(achievement1 + "");
		textWidth11 = paint11.measureText(salerPerformance1 + "");

		// Text is drawn only in stroke style. The performance number sits 18dp below the centre,
		// shifted left by a quarter of the measured yen glyph width, and the percentage sits 50dp
		// below the centre.
		if (textIsDisplayable && style == STROKE) {
			canvas.drawText(salerPerformance1 + "",
					centre - textWidth11 / 2 - textWidth3 / 4 ,
					DensityUtil.dip2px(context1, 18) + centre, paint11);
			canvas.drawText(percent + "%", centre - textWidth2 / 2,
					DensityUtil.dip2px(context1, 50) + centre, paint2);
		}

		// Puts back the 8dp stroke that was zeroed above, before the arc is drawn.
		paint.setStrokeWidth(Util.dip2px(context1, 8));

		paint.setColor(getResources().getColor(R.color.loss_color));
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);

		switch (style) {
		case STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// Sweeps clockwise from twelve o'clock: progress 25 with max 100 gives 90 degrees.
			canvas.drawArc(oval, -90, 360 * progress / max, false, paint);

			break;
		}
		case FILL: {

			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// A progress of zero skips the wedge; useCenter true closes the arc into a pie slice.
			if (progress != 0)
				canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
			break;
		}
		}

	}

	/**
	 * Access to max and progress is synchronized on the instance, and postInvalidate lets the
	 * setters be called from a thread other than the UI thread.
	 */
	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		// A negative max throws. The stored progress is not clamped again to the new max.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized float getProgress() {
		return progress;
	}

	/**
	 * Negative values throw and values above max are clamped, so 150 with max 100 draws a full
	 * circle.
	 */
	public synchronized void setProgress(float progress) {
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

	public void setAchievement(float achievement) {
		this.achievement = achievement;
		// The length of the float's string form picks the font: 12345.0 has seven characters and
		// drops fontSize1 to 15, while 1234.5 keeps 20.
		if (("" + achievement).length() > 6) {
			fontSize1 = 15;
		}
		postInvalidate();
	}

	public void setSalerPerformance(float salerPerformance) {
		this.salerPerformance = salerPerformance;
		// The same rule for the performance number: more than six characters switches fontSize11
		// from 35 to 25.
		if (("" + salerPerformance).length() > 6) {
			fontSize11 = 25;
		}
		postInvalidate();
	}

	@Override
	public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
		super.onPopulateAccessibilityEvent(event);
	}

	/**
	 * Colour of the base ring; this setter does not invalidate, so a change shows only at the next
	 * redraw.
	 */
	public int getCricleColor() {
		return roundColor;
	}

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
