/*
 * Builds a refresh header in code, a spinner centred in a frame, and hands it to the
 * PtrFrameLayout base together with a height.
 */
package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import mall.hicar.com.hsmerchant.customfreshview.PtrFrameLayout;

/**
 * The pull-to-refresh frame of the list screens, with a spinner as its header.
 */
public class CusMaterialHeaderFrameLayout extends PtrFrameLayout {

    public CusMaterialHeaderFrameLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so the header is built
        // whichever is used, from code or from XML.
        this(context, null);
    }

    public CusMaterialHeaderFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusMaterialHeaderFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FrameLayout header = new FrameLayout(context);
        // Sizes are dp turned into px: at density 2 the spinner is 80 px square and the height
        // passed on is 120 px.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        header.addView(new ProgressBar(context), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setHeaderView(header, (int) (60 * context.getResources().getDisplayMetrics().density));
    }
}
