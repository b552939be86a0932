/*
 * Callback receiving a WheelView and the index of a clicked item.
 */
package mall.hicar.com.hsmerchant.selecttime;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
