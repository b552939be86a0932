/*
 * Contract for feeding in touch events, reporting whether scaling is active, and passing gestures
 * to a listener.
 */
package mall.hicar.com.hsmerchant.photoview.gestures;

import android.view.MotionEvent;

public interface  GestureDetector {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
