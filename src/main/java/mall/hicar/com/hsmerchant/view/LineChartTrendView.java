package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * Line chart of a category's daily figures: each entry's "value" joined by a line, its "date"
 * under it, the points spread evenly over the view's width.
 */
public class LineChartTrendView extends View {

    protected List<Double> values = new ArrayList<>();
    protected List<String> dates = new ArrayList<>();
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.theme_color));
        paint.setStrokeWidth(3);
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setChartData(List<JsonMap<String, Object>> data) {
        values.clear();
        dates.clear();
        for (JsonMap<String, Object> point : data) {
            values.add(point.getDouble("value"));
            dates.add(point.getString("date"));
        }
        invalidate();
    }

    protected float x(int i) {
        return getWidth() * (i + 0.5f) / values.size();
    }

    /** The height of a value between the largest value (top) and 0 (bottom), above the dates. */
    protected float y(int i) {
        double max = 0;
        for (double value : values) {
            max = Math.max(max, value);
        }
        float bottom = getHeight() - paint.getTextSize() * 2;
        return max == 0 ? bottom : (float) (bottom - values.get(i) / max * (bottom - paint.getTextSize()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                canvas.drawLine(x(i - 1), y(i - 1), x(i), y(i), paint);
            }
            canvas.drawText(dates.get(i), x(i), getHeight() - paint.getTextSize() / 2, paint);
        }
    }
}
