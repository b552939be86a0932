package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 洗车优惠券列表（标题、适用门店、适用项目）: each row's values go into the views the caller names.
 */
public class HomeOrderWashCarCouponAdapter extends SimpleAsyImgAdapter {

    public HomeOrderWashCarCouponAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
