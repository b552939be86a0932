package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * A Sa's month tasks: each task's name and how much of it is done.
 */
public class HomePageMangerBuinessPersonAdapter extends SimpleAsyImgAdapter {

    public HomePageMangerBuinessPersonAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
