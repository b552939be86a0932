/*
 * Adds nothing to SimpleAsyImgAdapter. The caller's layout, keys and view ids decide what each row
 * shows, and defaultImgResource is passed through unchanged.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * List adapter of a car's follow-up records (time, content, result).
 */
public class CarInformationFollowRecordAdapter extends SimpleAsyImgAdapter {

    public CarInformationFollowRecordAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
