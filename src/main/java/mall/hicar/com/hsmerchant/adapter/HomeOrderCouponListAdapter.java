/*
 * Renders coupon rows on top of SimpleAsyImgAdapter, choosing between a price layout and a
 * discount layout from each item's "discount_type". The validity text joins "valid_start_time" and
 * "valid_end_time". The same "discount_price" value fills whichever layout is shown, and a divider
 * line is shown only under the last row.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomeOrderCouponListAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    @SuppressWarnings("unchecked")
    public HomeOrderCouponListAdapter(Context context,
                                      List<JsonMap<String, Object>> data, int resource,
                                      String[] from, int[] to, int defaultImgResource) {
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
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_coupon_time = (TextView) v.findViewById(R.id.item_tv_coupon_validity);
        TextView tv_discount_desc = (TextView) v.findViewById(R.id.item_tv_discount_desc);
        View view_line = (View) v.findViewById(R.id.view_line);

        String start_time = data.get(position).getString("valid_start_time");
        String end_time = data.get(position).getString("valid_end_time");

        // The times are joined as given with a hyphen and no parsing, so start S and end E read
        // "有效期至S-E".
        tv_coupon_time.setText("有效期至" + start_time + "-" + end_time);


        LinearLayout ll_price = (LinearLayout) v.findViewById(R.id.ll_save_price);

        TextView tv_price = (TextView) v.findViewById(R.id.item_tv_coupon_price);

        LinearLayout ll_dicount = (LinearLayout) v.findViewById(R.id.ll_dicount);

        TextView item_tv_coupon_discount = (TextView) v.findViewById(R.id.item_tv_coupon_discount);

        // Only the exact string "抵扣" selects the price layout with "现金抵用券"; every other value
        // selects the discount layout with "折扣抵用券". Both branches set both layouts' visibility, so
        // reused rows are fully reset.
        if (data.get(position).getString("discount_type").equals("抵扣")) {
            ll_dicount.setVisibility(View.GONE);
            ll_price.setVisibility(View.VISIBLE);
            tv_price.setText(data.get(position).getString("discount_price"));
            tv_discount_desc.setText("现金抵用券");
        } else {
            ll_dicount.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.GONE);
            item_tv_coupon_discount.setText(data.get(position).getString("discount_price"));
            tv_discount_desc.setText("折扣抵用券");
        }

        // With 3 items only position 2 shows the line; every other row hides it, so a view reused
        // from the last row loses it.
        if (position == data.size() - 1) {
            view_line.setVisibility(View.VISIBLE);

        } else {
            view_line.setVisibility(View.GONE);
        }

        return v;
    }
}
