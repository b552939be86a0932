/*
 * Lists price lines through the base async-image adapter. Each row shows its "price" value after a
 * yuan sign, and the final row is colored differently from the rest.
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

public class OrderInfoPriceAdapter extends SimpleAsyImgAdapter {
	private Context context;
	private List<JsonMap<String, Object>> data;

	public OrderInfoPriceAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.context = context;
	}

	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	public Object getItem(int position) {
		// The modulo keeps the index in range, and an empty list uses divisor 1 to avoid division
		// by zero. With 4 items, position 5 maps to 1.
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()),
				convertView, parent);

		TextView tv_price = (TextView) v.findViewById(R.id.tv_price_item_price);
		tv_price.setText("￥" + data.get(position).getString("price"));
		// Only the last row gets the accent color: with 3 rows, position 2 is highlighted while
		// positions 0 and 1 stay gray.
		if (position == data.size() - 1) {
			tv_price.setTextColor(context.getResources().getColor(
					R.color.track_price_color));
		} else {
			tv_price.setTextColor(context.getResources().getColor(
					R.color.bg_gray_666));
		}
		return v;
	}
}
