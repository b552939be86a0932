package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 套餐卡内容（项目、次数）: each row's values go into the views the caller names.
 */
public class SaleCardCreateOrderAdapter extends SimpleAsyImgAdapter {

    public SaleCardCreateOrderAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
