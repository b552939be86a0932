/*
 * Displays JSON-map rows as selectable name tiles, keeps side lists of selected and unselected
 * rows, and reports taps on a tile to an UpdataCallback. The constructor sorts every row once, and
 * an observer on the adapter itself re-sorts on each notifyDataSetChanged, so getSelectData
 * follows the "select" flags after a refresh. Tapping only reports the position. The callback
 * owner flips the flag and refreshes, after which the observer re-sorts and getView repaints the
 * tile.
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

public class MineShopOrderAlloctionAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Context context;
    private List<JsonMap<String, Object>> data;
    /**
     * Receives the tapped row's position. The adapter never changes "select" itself, so the tile
     * and side lists change only after the flag is flipped elsewhere and notifyDataSetChanged is
     * called.
     */
    private UpdataCallback updataCallback;
    /**
     * Rows last sorted as selected, returned directly by getSelectData, so callers see each
     * re-sort.
     */
    private List<JsonMap<String, Object>> selectData;
    private List<JsonMap<String, Object>> noselectData;
    private String url;

    public MineShopOrderAlloctionAdapter(Context context, List<JsonMap<String, Object>> data, UpdataCallback updataCallback) {
        this.updataCallback = updataCallback;
        this.data = data;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.selectData = new ArrayList<>();
        this.noselectData = new ArrayList<>();
        // A row with no "select" entry counts as false and is sorted into noselectData.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getBoolean("select", false)) {

                addSelectData(i);

            } else {

                removeSelectData(i);

            }
        }
        // Registered on this adapter so each notifyDataSetChanged re-sorts every row before views
        // rebind. A flipped row leaves its old side list through the remove step inside
        // addSelectData or removeSelectData.
        this.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                for (int i = 0; i < MineShopOrderAlloctionAdapter.this.data.size(); i++) {
                    if (MineShopOrderAlloctionAdapter.this.data.get(i).getBoolean("select", false)) {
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
     * Drops the row's "position" key and removes it from noselectData, ignoring any exception. It
     * then either stamps "position" = dataPosition on an equal entry already in selectData or
     * appends the row. Example: a row at index 3 is appended keyless on the first sort; on a later
     * sort the same object is found and gets position 3.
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
     * Same steps as addSelectData with the lists swapped: the row leaves selectData and is stamped
     * or appended in noselectData.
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
        // Returns the index itself rather than the row map.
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
        // Recycled views keep their holder in the tag. Both style branches below set background
        // and colour so no stale selected look survives reuse.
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

        //更改选中状态
        holder.rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so a recycled tile reports the position it
                // now shows, captured through the final parameter.
                updataCallback.updata(position);
            }
        });

        return convertView;
    }

    class viewHolder {
        public TextView item_coupon_name;
        public RelativeLayout rl_select;
    }

    /**
     * Implemented by the owner of the list to react to a tile tap by its row index.
     */
    public interface UpdataCallback {
        public abstract void updata(int position);
    }
}
