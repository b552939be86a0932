package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * The shops to pick from, one name a row (the caller's from/to).
 */
public class DialogHomePageShopNameAdapter extends SimpleAsyImgAdapter {

    public DialogHomePageShopNameAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
            int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
