package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * Service points with their month's NPS count, bound by the caller's from/to.
 */
public class HomePageMangerNpsNewAdapter extends SimpleAsyImgAdapter {

    public HomePageMangerNpsNewAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
            int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
