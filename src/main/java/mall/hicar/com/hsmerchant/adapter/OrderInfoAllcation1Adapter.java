/*
 * Shows selectable allocation options as rows whose background and text color follow each item's
 * "is_select" flag. It also keeps two side lists, selected and unselected, that mirror those
 * flags. The constructor sorts every item into one side, and an observer registered on the adapter
 * repeats that sort on each notifyDataSetChanged. Callers therefore flip "is_select" in the data
 * and then notify to keep getSelectData current.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class OrderInfoAllcation1Adapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<JsonMap<String, Object>> data;
	/**
	 * Holds the same map objects as data, not copies, for items whose flag is true; noselectData
	 * holds the rest.
	 */
	private List<JsonMap<String, Object>> selectData;
	private List<JsonMap<String, Object>> noselectData;
	private String url;
	private Context context;

	public OrderInfoAllcation1Adapter(Context context,
			List<JsonMap<String, Object>> data) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		selectData = new ArrayList<JsonMap<String, Object>>();
		noselectData = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < data.size(); i++) {
			// A missing "is_select" key counts as false, so untagged items start out unselected.
			if (data.get(i).getBoolean("is_select", false)) {
				addSelectData(i);
			} else {
				removeSelectData(i);
			}
		}
		registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getBoolean("is_select", false)) {
						addSelectData(i);
					} else {
						removeSelectData(i);
					}
				}
				super.onChanged();
			}
		});
	}

	/**
	 * Returns the live list, so it reflects later re-sorts without calling this again.
	 */
	public List<JsonMap<String, Object>> getSelectData() {
		return selectData;
	}

	/**
	 * Moves one item into the selected side. It drops the item's "position" tag and takes it out
	 * of the unselected side, then adds it unless an equal entry is already present. In that case
	 * the existing entry is tagged with the index instead, so repeated refreshes never add it
	 * twice.
	 */
	public void addSelectData(int dataPosition) {
		// Any exception from this removal step is ignored, and the method carries on with the
		// lookup.
		try {
			data.get(dataPosition).remove("position");
			noselectData.remove(data.get(dataPosition));
		} catch (Exception e) {
		}

		JsonMap<String, Object> data_map = data.get(dataPosition);
		for (JsonMap<String, Object> j : selectData) {
			if (j.equals(data_map)) {
				j.put("position", dataPosition);
				return;
			}
		}
		selectData.add(data_map);
	}

	/**
	 * Mirror of addSelectData for the unselected side, with the same ignored exceptions and the
	 * same duplicate check.
	 */
	public void removeSelectData(int dataPosition) {

		try {
			data.get(dataPosition).remove("position");
			selectData.remove(data.get(dataPosition));
		} catch (Exception e) {
		}
		JsonMap<String, Object> data_map = data.get(dataPosition);
		for (JsonMap<String, Object> j : noselectData) {
			if (j.equals(data_map)) {
				j.put("position", dataPosition);
				return;
			}
		}
		noselectData.add(data_map);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself rather than the item map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		// Inflates the row only when no recycled view is passed, and caches its two views in a
		// holder stored as the view's tag.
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
		// Both branches set background and color, so a recycled row never keeps the previous
		// item's look.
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

		String title = data.get(position).getString("name");
		holder.item_coupon_name.setText(title);

		return convertView;
	}

	class viewHolder {
		public TextView item_coupon_name;
		public RelativeLayout rl_select;
	}

}
