/*
 * Passes every argument to SimpleAsyImgAdapter unchanged. The caller's layout and from/to pairs
 * alone decide which order fields each row shows.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * One day's commission by order: order number and commission.
 */
public class HomePageShopPersonEveryCommssionInfoAdapter extends SimpleAsyImgAdapter {

    public HomePageShopPersonEveryCommssionInfoAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
