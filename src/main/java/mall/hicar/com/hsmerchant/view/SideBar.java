/*
 * Draws a vertical strip of letters and maps touches on it to one of them. The letter under the
 * finger is shown in the optional TextView and passed to the listener on every touch event,
 * including repeated moves over the same letter; lifting or cancelling hides the TextView.
 */
package mall.hicar.com.hsmerchant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表右侧的字母索引条：触摸到的字母显示在悬浮的 TextView 上并通知监听者，松手后悬浮字母隐藏。
 */
public class SideBar extends View {
    private List<String> letters = new ArrayList<String>();
    private TextView textView;
    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetter(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slot; max(…, 1) avoids dividing by zero when there are no
        // letters, and the baseline sits at 0.7 of the slot.
        float height = (float) getHeight() / Math.max(letters.size(), 1);
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), getWidth() / 2f, height * i + height * 0.7f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is not consumed.
        if (letters.isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        // E.g. height 260 with 26 letters: y = 55 gives 55 / 260 * 26 = 5.5, cast to 5, the sixth
        // letter.
        int index = (int) (event.getY() / getHeight() * letters.size());
        // The clamp covers a finger dragged above or below the view, where y is negative or past
        // the height.
        String letter = letters.get(Math.max(0, Math.min(index, letters.size() - 1)));
        if (textView != null) {
            textView.setText(letter);
            textView.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onTouchingLetterChanged(letter);
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
