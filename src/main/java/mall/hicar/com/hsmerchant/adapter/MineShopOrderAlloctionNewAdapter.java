/*
 * Displays JSON-map rows as name tiles whose background and text colour follow each row's "select"
 * flag. It only renders: it registers no observer, sets no click listener and fills no side lists.
 * Any change to the tiles comes from the caller editing the rows and refreshing the adapter.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class MineShopOrderAlloctionNewAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Context context;
    /**
     * Held by reference, so edits the caller makes to these maps show on the next refresh.
     */
    private List<JsonMap<String, Object>> data;
    private List<JsonMap<String, Object>> selectData;
    private List<JsonMap<String, Object>> noselectData;
    private String url;

    public MineShopOrderAlloctionNewAdapter(Context context, List<JsonMap<String, Object>> data) {
        this.data = data;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * selectData is never assigned in this class, so this returns the field's default null.
     */
    public List<JsonMap<String, Object>> getSelectData() {
        return selectData;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index as an Integer, not the row map.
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
        // A row is inflated only when nothing is recycled; otherwise the holder is read back from
        // the view's tag.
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
        // Both branches set background and text colour, so a recycled tile never keeps the
        // previous row's selected look.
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
