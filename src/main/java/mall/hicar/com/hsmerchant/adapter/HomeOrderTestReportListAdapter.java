package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * List adapter of a car test report's problems (advice, item, standard, value).
 */
public class HomeOrderTestReportListAdapter extends SimpleAsyImgAdapter {

    public HomeOrderTestReportListAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
