/*
 * Shows an order's price lines as rows, each JsonMap's "value" prefixed with the yuan sign, with
 * the last line in its own colour. The base adapter fills the row first, then getView sets the
 * price text and colour directly.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class ShopOrderInfoPrice  extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public ShopOrderInfoPrice(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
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
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        TextView tv_price=(TextView)v.findViewById(R.id.tv_price_item_price);
        // The raw position is safe here because getCount equals the list size.
        tv_price.setText("￥"+data.get(position).getString("value"));
        // Only the last entry is highlighted, for example index 2 of 3 rows; every other row is
        // reset to gray for recycled views.
        if(position==data.size()-1){
            tv_price.setTextColor(context.getResources().getColor(R.color.track_price_color));
        }else{
            tv_price.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
        }
        return v;
    }

}
