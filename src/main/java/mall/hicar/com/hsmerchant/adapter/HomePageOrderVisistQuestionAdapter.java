package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * List adapter of the visit explanations (key, content) of the desk's visit tab.
 */
public class HomePageOrderVisistQuestionAdapter extends SimpleAsyImgAdapter {

    public HomePageOrderVisistQuestionAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
