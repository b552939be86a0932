/*
 * Lists selectable entries, each row showing the map's "item_name" and a check icon chosen from
 * its "select" flag. Besides the rows, it keeps two side lists, selectData and noselectData.
 * addSelectData and removeSelectData fill them by moving the same map objects held in data from
 * one list to the other. getSelectData hands callers the live selectData list itself, not a copy.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomePageTechOrderInfoNewTwoAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<JsonMap<String, Object>> data;
    private Context context;
    private String url;
    /**
     * Maps marked as chosen. The entries are the same objects as in data, so an edit made through
     * one list shows in the other.
     */
    private List<JsonMap<String, Object>> selectData = new ArrayList<>();
    private List<JsonMap<String, Object>> noselectData = new ArrayList<>();

    public HomePageTechOrderInfoNewTwoAdapter(Context context, List<JsonMap<String, Object>> data) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public List<JsonMap<String, Object>> getSelectData() {
        return selectData;
    }

    /**
     * Removes the "position" key from the row's map, then drops the map from noselectData. Because
     * selectData holds that same object, a repeat call finds it, writes "position" back and
     * returns. Calling twice with index 2 therefore leaves one entry carrying position 2, while a
     * first call appends the map without that key.
     */
    public void addSelectData(int dataPosition) {
        // Exceptions in this block are ignored, so the lookup below still runs.
        try {
            data.get(dataPosition).remove("position");
            noselectData.remove(data.get(dataPosition));
        } catch (Exception e) {

        }
        JsonMap<String, Object> data1 = data.get(dataPosition);
        for (JsonMap<String, Object> j : selectData) {
            if (j.equals(data1)) {
                j.put("position", dataPosition);
                return;
            }
        }
        selectData.add(data1);
    }

    /**
     * Does the reverse of addSelectData: it clears "position", drops the map from selectData and
     * records it in noselectData. It writes "position" back only when the map is already in
     * noselectData.
     */
    public void removeSelectData(int dataPosition) {
        try {
            data.get(dataPosition).remove("position");
            selectData.remove(data.get(dataPosition));
        } catch (Exception e) {

        }

        JsonMap<String, Object> data1 = data.get(dataPosition);
        for (JsonMap<String, Object> j : noselectData) {
            if (j.equals(data1)) {
                j.put("position", dataPosition);
                return;
            }
        }
        noselectData.add(data1);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, boxed as an Integer, not the map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewHolder holder;
        if (convertView == null) {
            // The view is inflated without a parent, and the holder is kept in the view's tag so
            // recycled rows skip the findViewById calls.
            convertView = mInflater.inflate(R.layout.dailog_item_select_exception_type, null);
            holder = new viewHolder();
            holder.item_tv_type_name = (TextView) convertView.findViewById(R.id.item_tv_type_name);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // The icon follows only the map's "select" flag, not selectData, so moving a map between
        // the side lists does not by itself change its icon.
        boolean select=data.get(position).getBoolean("select");
        if (select){
            holder.iv_select.setImageResource(R.mipmap.icon_shop_self_check_yes);
        }else{
            holder.iv_select.setImageResource(R.mipmap.icon_shop_self_check_no);
        }
        String title = data.get(position).getString("item_name");
        holder.item_tv_type_name.setText(title);
        return convertView;
    }

    class viewHolder {
        public TextView item_tv_type_name;
        public ImageView iv_select;
    }

}
