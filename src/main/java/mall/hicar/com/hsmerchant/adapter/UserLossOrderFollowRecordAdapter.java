/*
 * Binds each return-visit map into the caller's row layout by pairing from keys with to view ids
 * through SimpleAsyImgAdapter, with no extra logic here.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * Return visits to a lost customer: time, status and content.
 */
public class UserLossOrderFollowRecordAdapter extends SimpleAsyImgAdapter {

    public UserLossOrderFollowRecordAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
