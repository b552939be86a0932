/*
 * Lists orders, each row showing the number from "ordersn", a tag styled by whether "order_tag"
 * equals "洗车", and a status text colored by "qc_status_name". The status field's own layout colors
 * are captured once in defaultStatusColors, so rows with other statuses can be restored after a
 * recycled view was recolored. A divider view shows only under the last row.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class TechTestOrderListAdapter extends SimpleAsyImgAdapter {

    /* 上下文 */
    private Context context;
    /* 页面数据 */
    private List<JsonMap<String, Object>> data;
    /* 状态文字的布局默认颜色 */
    private ColorStateList defaultStatusColors;

    public TechTestOrderListAdapter(Context context, List<JsonMap<String, Object>> data,
                               int resource, String[] from, int[] to, int noDefaultimgResource) {
        super(context, data, resource, from, to, noDefaultimgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For positions inside the list the modulo leaves the index as is, e.g. 4 % 6 = 4; the
        // plain position is then used for every data lookup below.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView item_tv_order_number = (TextView) v.findViewById(R.id.item_tv_order_number);
        TextView item_tv_door = (TextView) v.findViewById(R.id.item_tv_door);
        item_tv_order_number.setText("编号：" + data.get(position).getString("ordersn"));
        // Only the exact tag "洗车" takes the wash style; every other tag, including empty text,
        // takes the drawable_no_finish_order style. Both branches set background and color, so a
        // reused view is fully reset.
        if (data.get(position).getString("order_tag").equals("洗车")) {
            item_tv_door.setBackgroundResource(R.drawable.order_status_wash);
            item_tv_door.setTextColor(context.getResources().getColor(R.color.color7));
        } else {
            item_tv_door.setBackgroundResource(R.drawable.drawable_no_finish_order);
            item_tv_door.setTextColor(context.getResources().getColor(R.color.theme_color));
        }
        TextView item_tv_order_status = (TextView) v.findViewById(R.id.item_tv_order_status);
        // Captured only from a freshly built view (convertView null) and before this call recolors
        // it, so the saved colors are the layout's own; a recycled view may already carry a status
        // color from an earlier row.
        if (defaultStatusColors == null && convertView == null) {
            defaultStatusColors = item_tv_order_status.getTextColors();
        }
        // Statuses other than the three below get the layout's default text color. The
        // status text itself is always set.
        String qc_status_name = data.get(position).getString("qc_status_name");
        if (qc_status_name.equals("待质检")) {
            item_tv_order_status.setTextColor(context.getResources().getColor(R.color.color9));
        } else if (qc_status_name.equals("已质检")) {
            item_tv_order_status.setTextColor(context.getResources().getColor(R.color.color10));
        } else if (qc_status_name.equals("质检驳回")) {
            item_tv_order_status.setTextColor(context.getResources().getColor(R.color.color11));
        } else if (defaultStatusColors != null) {
            item_tv_order_status.setTextColor(defaultStatusColors);
        }
        item_tv_order_status.setText(qc_status_name);
        View view_line = (View)v.findViewById(R.id.view_line);
        // Only the last row shows the divider, e.g. position 4 of 5; every other row hides it,
        // which also clears it from reused views.
        if (position == data.size()-1){
            view_line.setVisibility(View.VISIBLE);
        }else {
            view_line.setVisibility(View.GONE);
        }
        return v;
    }
}
