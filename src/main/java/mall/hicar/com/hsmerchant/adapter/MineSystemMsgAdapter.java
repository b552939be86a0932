package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * The day's push messages: time, title and text of each, bound by the caller's from/to.
 */
public class MineSystemMsgAdapter extends SimpleAsyImgAdapter {

    public MineSystemMsgAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
            int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
