package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 套餐卡赠送项目（项目、次数、价格）: each row's values go into the views the caller names.
 */
public class SaleCardOrderGiftAdapter extends SimpleAsyImgAdapter {

    public SaleCardOrderGiftAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
