package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * Nested rows of one service: each product's name and count, bound through the caller's from/to.
 */
public class MyOrderInfoServiceItemAdapter extends SimpleAsyImgAdapter {

    public MyOrderInfoServiceItemAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
                                         String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
