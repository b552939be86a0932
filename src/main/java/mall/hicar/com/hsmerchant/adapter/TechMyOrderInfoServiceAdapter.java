/*
 * Shows an order's services, each row holding a nested MyListView of that service's products. On
 * each bind it builds a MyOrderInfoServiceItemAdapter over the row's "product_list", mapping
 * "model" and "num" to the product name and count views, and sets it on the nested list.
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

public class TechMyOrderInfoServiceAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;
    /**
     * Only holds the adapter built most recently; each nested list keeps its own through
     * setAdapter.
     */
    private MyOrderInfoServiceItemAdapter infoServiceItemAdapter;

    public TechMyOrderInfoServiceAdapter(Context context, List<JsonMap<String, Object>> data,
                                         int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size()==0?0:data.size();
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
        // getCount equals the list size, so the wrapped index matches position and
        // data.get(position) below is in range.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        MyListView mlv_info=(MyListView)v.findViewById(R.id.mlv_item_order_info);

        List<JsonMap<String,Object>> data_item_service=data.get(position).getList_JsonMap("product_list");
        // A new inner adapter is built on every bind. An empty product_list clears the inner list.
        if(data_item_service.size()>0){
            infoServiceItemAdapter=new MyOrderInfoServiceItemAdapter(
                    context,
                    data_item_service,
                    R.layout.item_item_orderinfo_service,
                    new String[]{
                            "model",
                            "num"
                    },
                    new int[]{
                            R.id.tv_item_item_service_product_name,
                            R.id.item_item_tv_order_num,
                    }, 0);
            // Setting the adapter on every bind stops a recycled MyListView from keeping products
            // from the row it showed before.
            mlv_info.setAdapter(infoServiceItemAdapter);
        } else {
            mlv_info.setAdapter(null);
        }
        return v;
    }

}
