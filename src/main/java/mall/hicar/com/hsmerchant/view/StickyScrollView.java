package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that keeps its child tagged "sticky" at the top once that child has scrolled
 * past it. type is 1 while the sticky child is held at the top, else 0.
 */
public class StickyScrollView extends ScrollView {

    public static final String STICKY_TAG = "sticky";

    public int type = 0;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View sticky = findViewWithTag(STICKY_TAG);
        int top = sticky == null ? 0 : topIn(sticky);
        type = sticky != null && sticky.isShown() && getScrollY() > top ? 1 : 0;
        if (type == 1) {
            canvas.save();
            canvas.translate(sticky.getLeft(), getScrollY());
            canvas.clipRect(0, 0, sticky.getWidth(), sticky.getHeight());
            sticky.draw(canvas);
            canvas.restore();
        }
    }

    /** The view's top in the scrolled content. */
    private int topIn(View view) {
        int top = 0;
        for (View v = view; v != this && v != null; v = (View) v.getParent()) {
            top += v.getTop();
            if (!(v.getParent() instanceof ViewGroup)) {
                break;
            }
        }
        return top;
    }
}
