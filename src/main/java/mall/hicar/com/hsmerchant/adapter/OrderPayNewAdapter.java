/*
 * Lists payment entries from a list of JSON maps. The base SimpleAsyImgAdapter binds the mapped
 * fields, and getView then sets each row's "show_name" and its "price" prefixed with the yuan
 * sign.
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

public class OrderPayNewAdapter extends SimpleAsyImgAdapter {

	private List<JsonMap<String, Object>> data;
	private Context context;

	public OrderPayNewAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (data.size() == 0 ? 0 : data.size());
	}

	@Override
	public Object getItem(int position) {
		// The divisor falls back to 1 to avoid dividing by zero; for positions inside the list the
		// index is unchanged.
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
		TextView item_tv_cash_name = (TextView) v.findViewById(R.id.item_tv_cash_name);
		TextView item_tv_pay_price = (TextView) v.findViewById(R.id.item_tv_pay_price);
		item_tv_cash_name.setText(data.get(position).getString("show_name"));
		// The price is shown as stored, with ￥ prepended and no number formatting.
		item_tv_pay_price.setText("￥"+data.get(position).getString("price"));

		return v;
	}
}
