/*
 * Callback receiving a WheelView together with its old and new values.
 */
package mall.hicar.com.hsmerchant.selecttime;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
