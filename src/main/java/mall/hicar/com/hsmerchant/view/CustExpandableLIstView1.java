package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that shows all its groups and children inside a ScrollView.
 */
public class CustExpandableLIstView1 extends ExpandableListView {

    public ExpandableListAdapter adapter;

    public CustExpandableLIstView1(Context context) {
        super(context);
    }

    public CustExpandableLIstView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustExpandableLIstView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Keeps the adapter and hands it to the list. */
    public void setAdapter1(ExpandableListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    /** Measures again while groups expand as their views are made, so every row counts. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        int rows;
        do {
            rows = getCount();
            super.onMeasure(widthMeasureSpec, expandSpec);
        } while (rows != getCount());
    }
}
