/*
 * Lets the base adapter build each part row, then fills four text views from the row map: brand
 * and name joined by a space, the model, the sale price after a yuan sign, and the stock after a
 * 库存 prefix.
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
 * Rows of the part search: "brand name", the model, the sale price and the stock.
 */
public class ChangeOrderPartAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;

    public ChangeOrderPartAdapter(Context context, List<JsonMap<String, Object>> data, int resource,
                                  String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // For example, brand "B", name "N", sale_price "12.5" and stock_num "3" show as "B N",
        // "￥12.5" and "库存:3". These texts are set after the base view, so they replace any from/to
        // binding of the same views.
        JsonMap<String, Object> part = data.get(position);
        ((TextView) v.findViewById(R.id.item_tv_part_name)).setText(part.getString("brand") + " " + part.getString("name"));
        ((TextView) v.findViewById(R.id.item_tv_part_model)).setText(part.getString("model"));
        ((TextView) v.findViewById(R.id.item_tv_part_price)).setText("￥" + part.getString("sale_price"));
        ((TextView) v.findViewById(R.id.item_tv_part_stock)).setText("库存:" + part.getString("stock_num"));
        return v;
    }
}
