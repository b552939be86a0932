/*
 * Shows order-info rows through SimpleAsyImgAdapter, and fills each row's nested list from that
 * row's "product_list" entries. Each bind builds a new MyOrderInfoServiceItemAdapter showing
 * product "name" and "num", or clears the nested list when there are no products.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.view.MyListView;

public class MyOrderInfoServiceAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;
    /**
     * Holds only the nested adapter from the latest bind. Each row's nested list keeps its own
     * adapter through setAdapter, so this field does not track any particular row.
     */
    private MyOrderInfoServiceItemAdapter infoServiceItemAdapter;

    public MyOrderInfoServiceAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Modulo with divisor 1 on an empty list avoids dividing by zero. Positions below getCount
        // pass through unchanged.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        MyListView mlv_info = (MyListView) v.findViewById(R.id.mlv_item_order_info);
        List<JsonMap<String, Object>> data_item_service = data.get(position).getList_JsonMap("product_list");
        // A nested adapter is created and set only when "product_list" has entries; otherwise the
        // nested list's adapter is cleared.
        if (data_item_service.size() > 0) {
            // A fresh nested adapter is built on every bind, mapping "name" and "num" to the two
            // item text views, with 0 passed as the default image resource.
            infoServiceItemAdapter = new MyOrderInfoServiceItemAdapter(context, data_item_service, R.layout.item_item_orderinfo_service,
                    new String[]{"name" , "num"}, new int[]{R.id.tv_item_item_service_product_name, R.id.item_item_tv_order_num}, 0);
            mlv_info.setAdapter(infoServiceItemAdapter);
        } else {
            // Needed because the row view may be recycled from a row that had products, whose
            // nested adapter would otherwise stay attached.
            mlv_info.setAdapter(null);
        }
        return v;
    }

}
