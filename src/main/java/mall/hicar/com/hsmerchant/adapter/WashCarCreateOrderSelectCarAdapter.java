/*
 * Inflates item_wash_select_car rows over the caller's car maps, reusing recycled views. Each row
 * shows the plate plus name, and a check icon chosen by the map's "select" flag. The list is the
 * caller's own, so changing "select" and then calling notifyDataSetChanged redraws the ticks.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

/**
 * 客户的爱车列表：车牌和车名（"name"，没有时用 "car_name"），"select" 为 true 的行打勾。
 */
public class WashCarCreateOrderSelectCarAdapter extends BaseAdapter {
    private List<JsonMap<String, Object>> data;
    private LayoutInflater mInflater;

    public WashCarCreateOrderSelectCarAdapter(Context context, List<JsonMap<String, Object>> data) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered. Every view is set below on each call, so
        // a reused row never keeps an old car.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_wash_select_car, parent, false);
        }
        JsonMap<String, Object> row = data.get(position);
        // Example: name "" and car_name "Civic" gives "Civic". If both are empty, only the plate
        // remains; trim then drops the trailing space, so "A12345 " becomes "A12345".
        String name = row.getString("name").equals("") ? row.getString("car_name") : row.getString("name");
        ((TextView) convertView.findViewById(R.id.item_tv_car_name)).setText((row.getString("car_no") + " " + name).trim());
        ((ImageView) convertView.findViewById(R.id.item_iv_select)).setImageResource(
                row.getBoolean("select") ? R.mipmap.icon_shop_self_check_yes : R.mipmap.icon_shop_self_check_no);
        return convertView;
    }
}
