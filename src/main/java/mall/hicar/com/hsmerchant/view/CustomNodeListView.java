package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list drawn as a timeline: a line down the left edge with a node beside each row, the first
 * row's node highlighted. Rows leave room on the left for it.
 */
public class CustomNodeListView extends ListView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomNodeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float x = getResources().getDisplayMetrics().density * 16;
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(x, 0, x, getHeight(), paint);
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            paint.setColor(getFirstVisiblePosition() + i == 0 ? 0xFF1E88E5 : 0xFFCCCCCC);
            canvas.drawCircle(x, row.getTop() + row.getHeight() / 2f, x / 3, paint);
        }
    }
}
