/*
 * Adds nothing to SimpleAsyImgAdapter. Each cell's text comes from the caller's from keys and to
 * view ids in the given layout.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * The name/value cells of one daily-report row.
 */
public class HomePageMangerDailyItemAdapter extends SimpleAsyImgAdapter {

    public HomePageMangerDailyItemAdapter(Context context, List<JsonMap<String, Object>> data,
            int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
