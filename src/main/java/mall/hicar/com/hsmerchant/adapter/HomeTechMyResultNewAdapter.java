/*
 * Passes every argument straight to SimpleAsyImgAdapter. The caller's layout and from/to pairs
 * decide each line, and defaultImgResource goes through unchanged.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * The technician's month performance lines (key, value).
 */
public class HomeTechMyResultNewAdapter extends SimpleAsyImgAdapter {

    public HomeTechMyResultNewAdapter(Context context, List<JsonMap<String, Object>> data,
            int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
