package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import java.text.DecimalFormat;

/**
 * The points of the trend chart: a circle at each day's value with the value over it, placed as
 * LineChartTrendView places them.
 */
public class LineChart03View_left extends LineChartTrendView {

    public LineChart03View_left(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DecimalFormat format = new DecimalFormat("#0.##");
        for (int i = 0; i < values.size(); i++) {
            canvas.drawCircle(x(i), y(i), 6, paint);
            canvas.drawText(format.format(values.get(i)), x(i), y(i) - 12, paint);
        }
    }
}
