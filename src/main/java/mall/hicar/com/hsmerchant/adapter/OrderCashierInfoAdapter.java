/*
 * Binds each map of online-payment details into the caller's row layout through
 * SimpleAsyImgAdapter's from keys and to view ids, adding no behaviour of its own.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 订单线上支付信息：每行的 label 与 content 由父类按 from/to 填入
 */
public class OrderCashierInfoAdapter extends SimpleAsyImgAdapter {

	public OrderCashierInfoAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
