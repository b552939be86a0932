/*
 * Renders one row per ordered meal, showing its name, real price, receptionist and technician
 * names, and a nested list of products built from "orderMealProductList". Each row passes taps to
 * two callbacks given at construction. The delete area calls ServiceAction, and a tap anywhere in
 * the nested list calls ItemAction, both with the outer row index. The delete and
 * modify-technician controls appear only when the row's "allow_modify" equals "1".
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.view.MyListView;

public class OrderMealInfoAdapter extends SimpleAsyImgAdapter {
	private Context context;
	private List<JsonMap<String, Object>> data;
	private ServiceAction serviceAction;
	private ItemAction itemAction;
	/**
	 * Overwritten on every getView call, so it refers only to the nested adapter of the most
	 * recently bound row.
	 */
	private OrderMealInfoItemAdapter infoItemAdapter;

	public OrderMealInfoAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, ServiceAction serviceAction,
			ItemAction itemAction) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.context = context;
		this.serviceAction = serviceAction;
		this.itemAction = itemAction;
	}

	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()),
				convertView, parent);

		TextView item_tv_name = (TextView) v
				.findViewById(R.id.tv_item_order_service_title);
		item_tv_name.setText(data.get(position).getString("meal_name"));
		TextView item_tv_price = (TextView) v.findViewById(R.id.item_tv_price);
		item_tv_price.setText(data.get(position).getString("real_price"));
		RelativeLayout rl_delete = (RelativeLayout) v
				.findViewById(R.id.rl_delete);
		MyListView lv_item_order_service_info = (MyListView) v
				.findViewById(R.id.lv_item_order_service_info);
		// Copies just "show_name" and "is_short" into fresh maps, so the nested adapter works on
		// its own list and never alters the meal data.
		List<JsonMap<String, Object>> data_project = data.get(position)
				.getList_JsonMap("orderMealProductList");
		List<JsonMap<String, Object>> data_part1 = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < data_project.size(); i++) {
			JsonMap<String, Object> map = new JsonMap<String, Object>();
			map.put("show_name", data_project.get(i).getString("show_name"));
			map.put("is_short", data_project.get(i).getString("is_short"));
			data_part1.add(map);
		}

		// A new nested adapter is built each time the row is bound, because a recycled row view
		// may now show a different meal.
		infoItemAdapter = new OrderMealInfoItemAdapter(context, data_part1,
				R.layout.item_item_meal_info, new String[] {}, new int[] {}, 0);
		lv_item_order_service_info.setAdapter(infoItemAdapter);
		TextView item_tv_accept_person = (TextView) v
				.findViewById(R.id.item_tv_accept_person);
		item_tv_accept_person.setText("接待人："
				+ data.get(position).getString("saler_name"));
		TextView item_tv_tech_name = (TextView) v
				.findViewById(R.id.item_tv_tech_name);
		item_tv_tech_name.setText("技师："
				+ data.get(position).getString("worker_name"));
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.rl_select_tech);
		ImageView tv_modify_tech = (ImageView) v
				.findViewById(R.id.tv_modify_tech);

		// Listeners are reattached on each bind so they capture this row's position rather than
		// one from a row the view showed before.
		rl_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				serviceAction.deleteClick(position);
			}
		});

		lv_item_order_service_info
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position_re, long id) {
						// The nested item index is ignored and the callback receives the meal row
						// index, so a tap anywhere in the product list reports the whole meal.
						itemAction.ItemClick(position);
					}
				});
		// Both states set visibility explicitly, so a reused row does not keep controls from a row
		// that allowed changes.
		if (data.get(position).getString("allow_modify").equals("1")) {
			rl_delete.setVisibility(View.VISIBLE);
			tv_modify_tech.setVisibility(View.VISIBLE);
		} else {
			rl_delete.setVisibility(View.GONE);
			tv_modify_tech.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * 服务回调，删除服务
	 */
	public interface ServiceAction {
		/**
		 * Receives the index of the meal row whose delete area was tapped.
		 */
		void deleteClick(int position);
	}

	/**
	 * 项目点击回调
	 */
	public interface ItemAction {
		/**
		 * Receives the meal row index, not the index of the tapped product.
		 */
		void ItemClick(int postion);
	}

}
