/*
 * Displays a list of JSON-map rows as selectable name tiles and keeps two side lists: rows whose
 * "select" flag is true, and the rest. The constructor sorts every row into one side list. An
 * observer registered on the adapter itself repeats that sort on each data-set change, so
 * notifyDataSetChanged after flipping "select" flags brings getSelectData up to date before views
 * rebind. getView only paints state, and nothing in this class changes a row's "select" flag.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class MIneShopOrderAlloctionNew1Adapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Context context;
    /**
     * The caller's list, held by reference. Rows are read for display, and the side-list methods
     * add or drop a "position" key on these same map objects.
     */
    private List<JsonMap<String, Object>> data;
    /**
     * Rows last sorted as selected, in the order they were first appended. getSelectData returns
     * this list itself, so callers see later re-sorts.
     */
    private List<JsonMap<String, Object>> selectData;
    private List<JsonMap<String, Object>> noselectData;
    private String url;

    public MIneShopOrderAlloctionNew1Adapter(Context context, List<JsonMap<String, Object>> data) {
        this.data = data;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.selectData = new ArrayList<>();
        this.noselectData = new ArrayList<>();
        // A row without a "select" entry counts as false and goes to noselectData.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBoolean("select", false)) {

                addSelectData(i);

            } else {

                removeSelectData(i);

            }
        }
        // Runs on notifyDataSetChanged and re-sorts every row by its current flag. A row whose
        // flag flipped is taken out of its old side list by the remove step inside addSelectData
        // or removeSelectData.
        this.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                for (int i = 0; i < MIneShopOrderAlloctionNew1Adapter.this.data.size(); i++) {
                    if (MIneShopOrderAlloctionNew1Adapter.this.data.get(i).getBoolean("select", false)) {
                        addSelectData(i);
                    } else {
                        removeSelectData(i);
                    }
                }
                super.onChanged();
            }
        });

    }

    public List<JsonMap<String, Object>> getSelectData() {
        return selectData;
    }

    /**
     * Moves the row at dataPosition into selectData. First the row's "position" key is dropped and
     * the row is removed from noselectData; any exception in those two steps is ignored. If
     * selectData already holds an entry equal to the row, that entry gets "position" =
     * dataPosition and nothing is appended; otherwise the row is appended. Example: selected row 2
     * is appended with no key on the first sort, and on the next sort the same object is found, so
     * it then carries position 2.
     */
    public void addSelectData(int dataPosition) {
        try {
            data.get(dataPosition).remove("position");
            noselectData.remove(data.get(dataPosition));
        } catch (Exception e) {
        }
        JsonMap<String, Object> data = this.data.get(dataPosition);
        for (JsonMap<String, Object> j : selectData) {
            if (j.equals(data)) {
                j.put("position", dataPosition);
                return;
            }
        }
        selectData.add(data);
    }

    /**
     * Mirror of addSelectData: drops "position", removes the row from selectData, then either
     * stamps dataPosition on an equal entry already in noselectData or appends the row there.
     */
    public void removeSelectData(int dataPosition) {
        try {
            data.get(dataPosition).remove("position");
            selectData.remove(data.get(dataPosition));
        } catch (Exception e) {
        }
        JsonMap<String, Object> data = this.data.get(dataPosition);
        for (JsonMap<String, Object> j : noselectData) {
            if (j.equals(data)) {
                j.put("position", dataPosition);
                return;
            }
        }
        noselectData.add(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the row map, so callers must index data
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        // A row is inflated only when no recycled view is given. Recycled views reuse the holder
        // stored in their tag, so both branches below must set background and colour to clear the
        // previous row's look.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_alloction, null);
            holder = new viewHolder();
            holder.item_coupon_name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.rl_select = (RelativeLayout) convertView.findViewById(R.id.ll_item_need);
            convertView.setTag(holder);

        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // 当前项是否选中
        boolean select = data.get(position).getBoolean("select");
        if (select) {
            holder.rl_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
            holder.item_coupon_name.setTextColor(context.getResources().getColor(R.color.theme_color));
        } else {
            holder.rl_select.setBackgroundResource(R.drawable.drawable_order_allocation);
            holder.item_coupon_name.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
        }
        // 类型名称
        String title = data.get(position).getString("name");
        holder.item_coupon_name.setText(title);

        return convertView;
    }

    class viewHolder {
        public TextView item_coupon_name;
        public RelativeLayout rl_select;
    }
}
