package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * List adapter that binds each row's values (from) to the row views (to): the desk's pickers of several matching customers and of a customer's cars.
 */
public class HomePageMangerSaleAdapter extends SimpleAsyImgAdapter {

    public HomePageMangerSaleAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
            String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
    }
}
