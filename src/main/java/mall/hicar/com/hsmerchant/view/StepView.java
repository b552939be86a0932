package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar of four steps drawn as dots on a line; the steps up to the current one are filled.
 * nextStep() moves the current step on by one, up to the last.
 */
public class StepView extends View {
    private static final int STEPS = 4;
    private int step = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void nextStep() {
        if (step < STEPS - 1) {
            step++;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getWidth() / (float) STEPS;
        float y = getHeight() / 2f;
        float r = Math.min(gap, getHeight()) / 4f;
        for (int i = 0; i < STEPS; i++) {
            float x = gap * i + gap / 2;
            paint.setColor(i <= step ? 0xFFFFFFFF : 0x66FFFFFF);
            if (i > 0) {
                canvas.drawLine(x - gap, y, x, y, paint);
            }
            canvas.drawCircle(x, y, r, paint);
        }
    }
}
