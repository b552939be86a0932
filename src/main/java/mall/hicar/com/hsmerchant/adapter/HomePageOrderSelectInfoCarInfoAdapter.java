/*
 * Binds rows whose info text color depends on the record's color_leve value. "1" gets
 * track_price_color, and any other value gets color1. The text itself and the row layout come from
 * SimpleAsyImgAdapter and the mappings given to the constructor, and positions wrap by the list
 * size as in the other adapters.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomePageOrderSelectInfoCarInfoAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    @SuppressWarnings("deprecation")
    public HomePageOrderSelectInfoCarInfoAdapter(Context context,
                                             List<JsonMap<String, Object>> data, int resource, String[] from, int[] to,
                                             int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns the list size; an empty list gives 0 on both branches.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position into range, using 1 as the divisor on an empty list.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row comes from the wrapped position, while color_leve is read at the raw position.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        TextView item_tv_car_info_info = (TextView) v.findViewById(R.id.item_tv_car_info_info);
        // color_leve must be present because equals is called on it. Both branches set a color, so
        // reused rows do not keep the previous one.
        if (data.get(position).getString("color_leve").equals("1")) {
            item_tv_car_info_info.setTextColor(context.getResources().getColor(R.color.track_price_color));
        } else {
            item_tv_car_info_info.setTextColor(context.getResources().getColor(R.color.color1));
        }

        return v;
    }
}
