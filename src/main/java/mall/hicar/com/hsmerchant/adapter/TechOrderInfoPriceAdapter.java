/*
 * Shows a list of prices, one row per map in the caller's list, each row's text built from the ￥
 * sign and the map's "value" entry. The superclass's getView supplies the row view; this getView
 * then sets the price text and gives the final row a different color from all others.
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

public class TechOrderInfoPriceAdapter  extends SimpleAsyImgAdapter {

    /* 上下文 */
    private Context context;
    /* 页面数据 */
    private List<JsonMap<String, Object>> data;

    public TechOrderInfoPriceAdapter(Context context, List<JsonMap<String, Object>> data,
                                     int resource, String[] from, int[] to, int noDefaultimgResource) {
        super(context, data, resource, from, to, noDefaultimgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Equals the list size; an empty list yields 0, so no rows are requested.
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

    @SuppressLint("NewApi") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_price = (TextView)v.findViewById(R.id.tv_price_item_price);
        tv_price.setText("￥"+data.get(position).getString("value"));
        // Example with three prices: rows 0 and 1 get the gray color and row 2 the track price
        // color. Each branch sets a color, so a recycled row never keeps the highlight.
        if (position == data.size()-1){
            tv_price.setTextColor(context.getResources().getColor(R.color.track_price_color));
        }else {
            tv_price.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
        }


        return v;
    }
}
