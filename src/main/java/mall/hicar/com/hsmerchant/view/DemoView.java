package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.common.DensityUtil;

/**
 * The base of the chart views: a View that draws the chart it holds through render(Canvas) each
 * time it is drawn, and gives the default insets of the plot area.
 */
public abstract class DemoView extends View {

    public DemoView(Context context) {
        super(context);
    }

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Left, top, right and bottom insets in px of a pie or donut chart (room for the legend). */
    protected int[] getPieDefaultSpadding() {
        return new int[]{DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 20),
                DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 20)};
    }

    /** Left, top, right and bottom insets in px of a bar or line chart (room for the axis labels). */
    protected int[] getBarLnDefaultSpadding() {
        return new int[]{DensityUtil.dip2px(getContext(), 40), DensityUtil.dip2px(getContext(), 30),
                DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 30)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    public abstract void render(Canvas canvas);
}
