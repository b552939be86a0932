/*
 * Renders a list of labelled cashier lines through the base async-image adapter, then recolors
 * each row's content text. The row whose "label" is exactly the confirm-amount label gets the
 * highlight color, and every other row gets the gray one. The constructor keeps its own reference
 * to the same list it passes to the base class, so later changes to that list show up in the
 * counts and lookups here.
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

public class OrderCashierInfoConfrimAdapter extends SimpleAsyImgAdapter {
	private Context context;
	private List<JsonMap<String, Object>> data;

	public OrderCashierInfoConfrimAdapter(Context context,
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
		// The modulo keeps the index inside the list: with 3 items, position 4 maps to 1, and an
		// empty list divides by 1 instead of 0.
		return data.get(position % (data.size() == 0 ? 1 : data.size()));
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position % (data.size() == 0 ? 1 : data.size()),
				convertView, parent);

		TextView tv_money = (TextView) v.findViewById(R.id.item_tv_content);
		// Color is set in both branches so a reused row view never keeps the highlight from
		// another row.
		if (data.get(position).getString("label").equals("确认金额")) {
			tv_money.setTextColor(context.getResources().getColor(
					R.color.order_no_is));
		} else {
			tv_money.setTextColor(context.getResources().getColor(
					R.color.bg_Gray3));
		}
		return v;
	}
}
