package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * A Sa's figures of each day of the month, bound by the caller's from/to.
 */
public class ShopCarMangerCharInfoAdapter extends SimpleAsyImgAdapter {

    public ShopCarMangerCharInfoAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
            int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
