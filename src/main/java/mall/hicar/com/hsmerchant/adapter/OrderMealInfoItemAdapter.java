/*
 * Binds one product row inside a meal, using the "show_name" value as the title. A shortage marker
 * is shown only when "is_short" equals "1" and is hidden otherwise.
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

public class OrderMealInfoItemAdapter extends SimpleAsyImgAdapter {
	private Context context;
	private List<JsonMap<String, Object>> data;

	public OrderMealInfoItemAdapter(Context context,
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
		// The modulo, with a fallback divisor of 1, keeps the index inside the list: with 2
		// products, position 3 maps to 1.
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()),
				convertView, parent);

		TextView item_item_tv_name = (TextView) v
				.findViewById(R.id.item_item_tv_name);
		item_item_tv_name.setText(data.get(position).getString("show_name"));
		TextView item_item_tv_short = (TextView) v
				.findViewById(R.id.item_item_tv_short);
		// The string comparison means any other value, such as "0", hides the marker. Hiding it
		// explicitly stops a reused row from keeping another product's marker, and the marker text
		// is set here in code on each bind.
		if (data.get(position).getString("is_short").equals("1")) {
			item_item_tv_short.setVisibility(View.VISIBLE);
			item_item_tv_short.setText("[缺料]");
		} else {
			item_item_tv_short.setVisibility(View.GONE);
		}
		return v;
	}

}
