/*
 * Binds each follow-up record map into the row layout the caller chooses, pairing from keys with
 * to view ids through SimpleAsyImgAdapter, with no extra logic.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * A customer's follow-up history: time, remark and call time.
 */
public class UserFollowRecordItemAdapter extends SimpleAsyImgAdapter {

    public UserFollowRecordItemAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
