/*
 * Binds each follow-up record map into the caller's row layout through SimpleAsyImgAdapter's from
 * keys and to view ids, adding nothing of its own.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * Follow-up records: date, content and the customer's name.
 */
public class UserFollowRecordNewAdapter extends SimpleAsyImgAdapter {

    public UserFollowRecordNewAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
