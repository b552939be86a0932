package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * List adapter of one-line detail rows (report details, maintenance items, test results): each
 * from-key's text goes into its to-view.
 */
public class MineSupplyAdapter extends SimpleAsyImgAdapter {

    public MineSupplyAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
