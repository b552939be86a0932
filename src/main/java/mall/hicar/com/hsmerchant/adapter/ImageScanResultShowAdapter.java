package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * The kept text-recognition results: the text and its rate, bound by the caller's from/to.
 */
public class ImageScanResultShowAdapter extends SimpleAsyImgAdapter {

    public ImageScanResultShowAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
            int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
