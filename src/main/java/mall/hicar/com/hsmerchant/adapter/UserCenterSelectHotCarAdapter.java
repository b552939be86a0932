package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 热门品牌（名称、图标）: each row's values go into the views the caller names.
 */
public class UserCenterSelectHotCarAdapter extends SimpleAsyImgAdapter {

    public UserCenterSelectHotCarAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
