/*
 * Fills consumption rows from a list of JSON-backed maps. The SimpleAsyImgAdapter superclass
 * inflates or reuses each row and applies its from/to mapping. getView then sets the "name" text,
 * the "output" value, and the "percent" value wrapped in parentheses. The adapter holds the
 * caller's list itself, so the rows reflect that list when the view is refreshed.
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

public class HomePageOrderSelectInfoConsumeAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageOrderSelectInfoConsumeAdapter(Context context,
                                              List<JsonMap<String, Object>> data, int resource,
                                              String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Both branches return the list size, so an empty list gives zero rows.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position into the list range. The divisor becomes 1 for an empty list, which
        // avoids division by zero. With 4 items, position 5 gives index 1.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super
                .getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView item_tv_name = (TextView) v
                .findViewById(R.id.item_tv_name);
        TextView tv_enter_shop_time = (TextView) v
                .findViewById(R.id.tv_enter_shop_time);
        TextView tv_enter_shop_percent = (TextView) v
                .findViewById(R.id.tv_enter_shop_percent);

        item_tv_name.setText(data.get(position).getString("name"));
        tv_enter_shop_time.setText(data.get(position).getString("output"));
        // A percent value of "25%" is shown as "(25%)".
        tv_enter_shop_percent.setText("(" + data.get(position).getString("percent") + ")");

        return v;
    }
}
