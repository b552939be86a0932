/*
 * Passes every argument unchanged to SimpleAsyImgAdapter. The layout, keys and view ids the caller
 * supplies decide each row, and the class adds no behaviour of its own.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * A Sa's month tasks, as HomePageMangerBuinessPersonAdapter shows them.
 */
public class HomePageMangerBuinessPersonNewAdapter extends SimpleAsyImgAdapter {

    public HomePageMangerBuinessPersonNewAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
