package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows up to the height set with setListViewHeight, and scrolls
 * beyond it.
 */
public class MyListview1 extends ListView {

    private int listViewHeight = Integer.MAX_VALUE >> 2;

    public MyListview1(Context context) {
        super(context);
    }

    public MyListview1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST));
    }
}
