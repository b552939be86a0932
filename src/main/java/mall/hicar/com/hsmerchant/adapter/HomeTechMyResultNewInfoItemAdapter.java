package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * The item names of one order in a day's performance detail.
 */
public class HomeTechMyResultNewInfoItemAdapter extends SimpleAsyImgAdapter {

    public HomeTechMyResultNewInfoItemAdapter(Context context, List<JsonMap<String, Object>> data,
            int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
