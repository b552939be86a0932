/*
 * Binds coupon rows through SimpleAsyImgAdapter, then writes each coupon's "title" and a validity
 * range built from "start_date" and "end_date". Row count and item lookup use the same list that
 * is handed to the base class.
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

/**
 * 选择优惠券
 */

public class HomePgaeOrderSelectInfoCouponAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePgaeOrderSelectInfoCouponAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
                                                int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns data.size() in both branches, so an empty list gives 0 rows.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Falls back to divisor 1 on an empty list, and any index under the size maps to itself.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView item_tv_coupon_name=v.findViewById(R.id.item_tv_coupon_name);
        TextView item_tv_coupon_validate=v.findViewById(R.id.item_tv_coupon_validate);
        item_tv_coupon_name.setText(data.get(position).getString("title"));
        // Joins the prefix, the start date, the separator and the end date. With start "A" and end
        // "B" the text reads "有效期 A至B".
        item_tv_coupon_validate.setText("有效期 "+data.get(position).getString("start_date")+
                "至"+data.get(position).getString("end_date"));

        return v;
    }

}
