/*
 * Renders one row per rated order. The order number and finish time come from "order_info", the
 * first item and item count from "item_info", and a remark plus four name/score pairs from
 * "nps_info". The row view comes from the superclass; this class looks up the thirteen text views,
 * fills them from the three nested maps, and shows the divider only under the last row.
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

/**
 * @des: NPS适配器
 */

public class HomePageMangerNPSAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageMangerNPSAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int imgResId) {
        super(context, data, resource, from, to,imgResId);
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

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row count equals data.size(), so the modulo leaves each position as it is; the divisor
        // of 1 only guards an empty list.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView order_num = (TextView) v.findViewById(R.id.item_order_num);
        TextView tv_nps_project = (TextView) v.findViewById(R.id.tv_nps_project);
        TextView tv_project_num = (TextView) v.findViewById(R.id.item_tv_project_num);
        TextView tech_nps_finish = (TextView) v.findViewById(R.id.item_tech_nps_finish);
        TextView sa_name = (TextView) v.findViewById(R.id.item_tv_sa_name);
        TextView tech_name = (TextView) v.findViewById(R.id.item_tv_tech_name);
        TextView sum_name = (TextView) v.findViewById(R.id.item_tv_sum_name);
        TextView recommend_name = (TextView) v.findViewById(R.id.item_tv_recommend_name);
        TextView sa_nps = (TextView) v.findViewById(R.id.item_sa_nps);
        TextView tech_nps = (TextView) v.findViewById(R.id.item_tech_nps);
        TextView sum_nps = (TextView) v.findViewById(R.id.item_sum_nps);
        TextView recommend_nps = (TextView) v.findViewById(R.id.item_recommend_nps);
        TextView tv_nps_mark = (TextView) v.findViewById(R.id.item_tv_nps_mark);

        // Each entry must contain "order_info", "item_info" and "nps_info" maps, and all texts are
        // read from these three without fallbacks.
        JsonMap<String, Object> orderInfo = data.get(position).getJsonMap("order_info");

        order_num.setText(orderInfo.getString("ordersn"));
        tech_nps_finish.setText(orderInfo.getString("finish_time"));

        JsonMap<String, Object> itemInfo = data.get(position).getJsonMap("item_info");
        tv_nps_project.setText(itemInfo.getString("first_item"));
        // The item count is wrapped in parentheses, so "3" displays as "(3)".
        tv_project_num.setText("("+itemInfo.getString("item_num")+")");

        JsonMap<String, Object> npsInfo = data.get(position).getJsonMap("nps_info");
        tv_nps_mark.setText(npsInfo.getString("remark"));

        List<JsonMap<String, Object>> data_nps = npsInfo.getList_JsonMap("detail");



        // The detail entries are bound by fixed index: 0 feeds sa_name/sa_nps, 1 the tech pair, 2
        // the sum pair and 3 the recommend pair. "detail" must therefore hold at least four
        // entries in that order, or get throws IndexOutOfBoundsException.
        sa_name.setText(data_nps.get(0).getString("name"));
        sa_nps.setText(data_nps.get(0).getString("value"));
        tech_name.setText(data_nps.get(1).getString("name"));
        tech_nps.setText(data_nps.get(1).getString("value"));
        sum_name.setText(data_nps.get(2).getString("name"));
        sum_nps.setText(data_nps.get(2).getString("value"));
        recommend_name.setText(data_nps.get(3).getString("name"));
        recommend_nps.setText(data_nps.get(3).getString("value"));


        View view_line = v.findViewById(R.id.view_line);
        // Visibility is set in both branches because recycled row views would otherwise keep the
        // divider state of the row they last showed.
        if (position == data.size()-1) {

            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        return v;
    }

}
