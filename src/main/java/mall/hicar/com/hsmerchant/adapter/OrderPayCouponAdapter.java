/*
 * Shows payment coupons from a list of JSON maps: the base SimpleAsyImgAdapter binds the mapped
 * fields and images, and getView then fills in the validity period, picks either the amount or the
 * discount layout, and shows a bottom separator on the last row only.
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

public class OrderPayCouponAdapter extends SimpleAsyImgAdapter {

	private List<JsonMap<String, Object>> data;
	private Context context;

	public OrderPayCouponAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Both branches give the list size, so an empty list gives zero rows.
		return (data.size() == 0 ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		// The divisor falls back to 1 to avoid dividing by zero; within range the index is
		// unchanged, e.g. position 2 of 5 rows stays 2.
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()),
				convertView, parent);
		TextView tv_time = (TextView) v.findViewById(R.id.item_tv_coupon_time);
		View view_line = (View) v.findViewById(R.id.view_line);
		LinearLayout ll_price = (LinearLayout) v.findViewById(R.id.ll_save_price);
		TextView tv_price = (TextView) v.findViewById(R.id.item_tv_coupon_price);
		LinearLayout ll_dicount = (LinearLayout) v.findViewById(R.id.ll_dicount);
		TextView item_tv_coupon_discount = (TextView) v.findViewById(R.id.item_tv_coupon_discount);
		// Joins "start_time" and "end_time" with 至 between them.
		tv_time.setText(data.get(position).getString("start_time") + "至"
				+ data.get(position).getString("end_time"));
		// "discount_type" equal to "1" shows the amount layout; any other value shows the discount
		// layout. Both layouts display "discount_price".
		if(data.get(position).getString("discount_type").equals("1")) {
			ll_dicount.setVisibility(View.GONE);
			ll_price.setVisibility(View.VISIBLE);
			tv_price.setText(data.get(position).getString("discount_price"));
		} else {
			ll_dicount.setVisibility(View.VISIBLE);
			ll_price.setVisibility(View.GONE);
			item_tv_coupon_discount.setText(data.get(position).getString("discount_price"));

		}
		// The separator appears only on the last row, e.g. position 3 of 4 rows.
		if (position == data.size() - 1) {
			view_line.setVisibility(View.VISIBLE);
		} else {
			view_line.setVisibility(View.GONE);
		}
		return v;
	}
}
