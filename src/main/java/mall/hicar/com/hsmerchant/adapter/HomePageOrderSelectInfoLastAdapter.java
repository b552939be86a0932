/*
 * Builds each grid cell with the base adapter, then writes the row's title into item_tv_mark,
 * whatever keys the caller passed in from.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * Grid adapter for a customer's tags: each row's "title" is shown as one tag.
 */
public class HomePageOrderSelectInfoLastAdapter extends SimpleAsyImgAdapter {
    /**
     * The same list that is given to the base adapter, so a position in getView matches the cell
     * being drawn.
     */
    private List<JsonMap<String, Object>> data;

    public HomePageOrderSelectInfoLastAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
                                              String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView item_tv_mark = (TextView) v.findViewById(R.id.item_tv_mark);
        // Set after the base binding, so the title is what shows even if from/to also targets
        // item_tv_mark.
        item_tv_mark.setText(data.get(position).getString("title"));
        return v;
    }
}
