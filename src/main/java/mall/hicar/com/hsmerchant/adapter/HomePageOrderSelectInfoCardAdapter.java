/*
 * Binds a list of card records held as JSON-backed maps into list rows. The SimpleAsyImgAdapter
 * superclass inflates or reuses each row and applies its from/to mapping. getView then writes two
 * text views itself: a name built from "type" and "card", and a validity range built from
 * "start_date" and "end_date". The adapter keeps the caller's list by reference, so the row count
 * and contents follow that list whenever the view is refreshed.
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

public class HomePageOrderSelectInfoCardAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageOrderSelectInfoCardAdapter(Context context,
                                        List<JsonMap<String, Object>> data, int resource,
                                        String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Both branches return data.size(), so an empty list gives zero rows.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // On an empty list the divisor falls back to 1, so the modulo never divides by zero. With
        // 3 items, position 4 maps to index 1, and positions 0 to 2 map to themselves.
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
        TextView item_tv_card_name = (TextView) v
                .findViewById(R.id.item_tv_card_name);
        TextView item_tv_card_validate = (TextView) v
                .findViewById(R.id.item_tv_card_validate);

        // Joins the two fields with one space, so type "A" and card "B" show as "A B".
        item_tv_card_name.setText(data.get(position).getString("type") + " " + data.get(position).getString("card"));
        item_tv_card_validate.setText("有效期 " + data.get(position).getString("start_date") + "至" + data.get(position).getString("end_date"));

        return v;
    }
}
