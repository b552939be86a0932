/*
 * Passes every argument straight to SimpleAsyImgAdapter. The caller's layout and from/to pairs
 * alone decide each row, and defaultImgResource goes through unchanged.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * Rows bound by the caller's from/to (names, dates, figures).
 */
public class CarMangerCharInfoAdapter extends SimpleAsyImgAdapter {

    public CarMangerCharInfoAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
            int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
