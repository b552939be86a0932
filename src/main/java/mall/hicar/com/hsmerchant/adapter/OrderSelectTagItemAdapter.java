/*
 * Draws a grid of tag buttons from JSON maps, styled by each map's boolean "select" flag, and
 * keeps a parallel list of the selected maps. That list is seeded in the constructor and topped up
 * by a data observer on every notifyDataSetChanged. Entries are only taken out by
 * removeSelectData. Callers such as OrderSelectTagAdapter flip the flags and then call
 * addSelectData or removeSelectData to keep the list in step.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class OrderSelectTagItemAdapter extends BaseAdapter {

	private List<JsonMap<String, Object>> data;
	private Context context;
	private LayoutInflater mInflater = null;
	/**
	 * Holds the same map objects as data, not copies, in the order they were added.
	 */
	private List<JsonMap<String, Object>> selectData;

	public OrderSelectTagItemAdapter(Context context,
			List<JsonMap<String, Object>> data) {
		this.data = data;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// Seeds the list from flags already present; a missing "select" counts as false.
		selectData = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getBoolean("select", false)) {
				addSelectData(i);
			}
		}
		//当有数据改变时，更新已选择的数据
		registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				for (int i = 0; i < OrderSelectTagItemAdapter.this.data.size(); i++) {
					if (OrderSelectTagItemAdapter.this.data.get(i).getBoolean("select", false)) {
						addSelectData(i);
					}
				}
				super.onChanged();
			}
		});

	}

	/**
	 * Returns the live list, so changes made by the caller affect this adapter.
	 */
	public List<JsonMap<String, Object>> getSelectData() {
		return selectData;
	}

	/**
	 * An entry already in the list is not added again but gets its index stored under "position".
	 * A new entry is appended without that key.
	 */
	public void addSelectData(int dataPosition) {
		JsonMap<String, Object> data = this.data.get(dataPosition);
		for (JsonMap<String, Object> j : selectData) {
			if (j.equals(data)) {
				j.put("position",dataPosition);
				return;
			}
		}
		selectData.add(data);
	}

	/**
	 * Replaces the list; later add and remove calls act on the list passed in.
	 */
	public void setSelectData(List<JsonMap<String, Object>> data) {
		selectData = data;
	}

	/**
	 * Drops the "position" key, then the matching entry; any exception, such as an out-of-range
	 * index, is swallowed and nothing changes.
	 */
	public void removeSelectData(int dataPosition) {
		try {
			data.get(dataPosition).remove("position");
			selectData.remove(data.get(dataPosition));
		} catch (Exception e) {

		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the tag map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_item_item_order_tags,
					null);
			holder = new viewHolder();
			holder.item_item_item_tag_name = (TextView) convertView
					.findViewById(R.id.item_item_item_tag_name);


			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// Selected tags get the highlighted background and theme colour; others get the plain
		// background and grey text.
		boolean select= data.get(position).getBoolean("select");
		if(select) {
			holder.item_item_item_tag_name.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
			holder.item_item_item_tag_name.setTextColor(context.getResources().getColor(R.color.theme_color));
		} else {
			holder.item_item_item_tag_name.setBackgroundResource(R.drawable.order_tag_selectno);
			holder.item_item_item_tag_name.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
		}

		// The button shows the tag's "title".
		String tag_name = data.get(position).getString("title");
		holder.item_item_item_tag_name.setText(tag_name);
		return convertView;
	}

	class viewHolder {
		public TextView item_item_item_tag_name;

	}


}
