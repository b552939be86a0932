package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * The stock of one part in the other shops: each from-key's text goes into its to-view.
 */
public class MineShopStockDialogAdapter extends SimpleAsyImgAdapter {

    public MineShopStockDialogAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
            int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
