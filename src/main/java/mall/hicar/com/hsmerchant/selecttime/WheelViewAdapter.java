package mall.hicar.com.hsmerchant.selecttime;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * getItem may reuse convertView; getEmptyItem fills positions that have no value.
 */
public interface WheelViewAdapter {
    /**
     * Returns items count
     * @return the items count
     */
    int getItemsCount();

    /**
     * 返回指定的view
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the item view
     */
            View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Returns view for item shown if no value available 返回当节点中没有值时显示的view
     * for current position. For example, This item is used if current month
     * has 30 days and selected value is 31.
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the item view
     */
            View getEmptyItem(View convertView, ViewGroup parent);

        /**
         * Call unregister with the same observer object that was registered.
         */
        void registerDataSetObserver(DataSetObserver observer); //注册观察者
        void unregisterDataSetObserver(DataSetObserver observer);//取消注册的观察者
}
