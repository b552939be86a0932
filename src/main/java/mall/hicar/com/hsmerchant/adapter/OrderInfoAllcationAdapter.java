/*
 * Renders the same allocation rows as the tracking variant, choosing background and name color
 * from each item's "is_select" flag. It keeps no selected or unselected side lists and only reads
 * the data list, so selection changes made elsewhere appear once rows are redrawn.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class OrderInfoAllcationAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<JsonMap<String, Object>> data;
	private List<JsonMap<String, Object>> selectData;
	private List<JsonMap<String, Object>> noselectData;
	private String url;
	private Context context;

	public OrderInfoAllcationAdapter(Context context,
			List<JsonMap<String, Object>> data) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<JsonMap<String, Object>> getSelectData() {
		return selectData;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the item map, so callers must read the data list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// Inflates and builds the holder only when no recycled view is passed; otherwise the
		// cached views come from the tag, which avoids repeated findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_order_alloction, null);
			holder = new viewHolder();
			holder.item_coupon_name = (TextView) convertView
					.findViewById(R.id.tv_item_name);
			holder.rl_select = (RelativeLayout) convertView
					.findViewById(R.id.ll_item_need);
			convertView.setTag(holder);

		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// Both branches set background and text color, so a reused row does not carry over another
		// item's state.
		boolean select = data.get(position).getBoolean("is_select");
		if (select) {
			holder.rl_select
					.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
			holder.item_coupon_name.setTextColor(context.getResources()
					.getColor(R.color.theme_color));
		} else {
			holder.rl_select
					.setBackgroundResource(R.drawable.drawable_order_allocation);
			holder.item_coupon_name.setTextColor(context.getResources()
					.getColor(R.color.bg_gray_666));
		}

		// The "name" value is the only text shown on the row.
		String title = data.get(position).getString("name");
		holder.item_coupon_name.setText(title);

		return convertView;
	}

	class viewHolder {
		public TextView item_coupon_name;
		public RelativeLayout rl_select;
	}

}
