package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * Grid adapter for the frequent service items; the caller's from/to bind each item's title.
 */
public class HomeOfferSearchCommonAdapter extends SimpleAsyImgAdapter {

    public HomeOfferSearchCommonAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
                                        String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
