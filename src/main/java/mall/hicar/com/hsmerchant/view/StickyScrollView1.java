package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sticky ScrollView of the plate desk: the same as StickyScrollView.
 */
public class StickyScrollView1 extends StickyScrollView {

    public StickyScrollView1(Context context) {
        super(context);
    }

    public StickyScrollView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
