/*
 * Binds the check items that HomePageOrderSelectInfoCarAdapter places in each car row's inner
 * list. Each row shows a name and an advice text, and the advice is colored by color_level. The
 * row view comes from SimpleAsyImgAdapter, while the texts and color are set directly here.
 * Positions wrap by the list size as in the other adapters.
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

public class HomePageOrderSelectInfoCarItemAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    @SuppressWarnings("deprecation")
    public HomePageOrderSelectInfoCarItemAdapter(Context context,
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
        // The row comes from the wrapped position, while the fields below read the raw position.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        TextView item_item_tv_name = (TextView) v.findViewById(R.id.item_item_tv_name);
        TextView item_item_tv_advice = (TextView) v.findViewById(R.id.item_item_tv_advice);

        item_item_tv_name.setText(data.get(position).getString("name"));
        item_item_tv_advice.setText(data.get(position).getString("advice"));

        // color_level must be present because equals is called on it.
        String color = data.get(position).getString("color_level");
        // "3" maps to color3 and "2" to color2. Any other value, "1" included, falls back to
        // color1, so every bind sets some color and reused rows never keep the previous one.
        if (color.equals("3")) {
            item_item_tv_advice.setTextColor(context.getResources().getColor(R.color.color3));
        } else if(color.equals("2")) {
            item_item_tv_advice.setTextColor(context.getResources().getColor(R.color.color2));
        } else {
            item_item_tv_advice.setTextColor(context.getResources().getColor(R.color.color1));
        }
        return v;
    }
}
