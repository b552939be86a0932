/*
 * Shows orders with a see-order control, a service-type tag and a divider under the last row.
 * getView takes the row view from the superclass, wires tv_see_order to seeOrderCallBack with the
 * row position, styles item_tv_door from "service_type", and toggles view_line.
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

public class UserShopOrdeAdapter  extends SimpleAsyImgAdapter {

    /* 上下文 */
    private Context context;
    /* 页面数据 */
    private List<JsonMap<String, Object>> data;
    private UserShopOrdeAdapter.seeOrderCallBack  seeOrderCallBack;
    public UserShopOrdeAdapter(Context context, List<JsonMap<String, Object>> data,
                               int resource, String[] from, int[] to, int noDefaultimgResource,UserShopOrdeAdapter.seeOrderCallBack  seeOrderCallBack) {
        super(context, data, resource, from, to, noDefaultimgResource);
        this.data = data;
        this.context = context;
        this.seeOrderCallBack = seeOrderCallBack;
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
        // Inside the list the modulo keeps the index, e.g. 1 % 2 = 1; the plain position is then
        // used for reading data.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_see_order = (TextView)v.findViewById(R.id.tv_see_order);
        // Re-attached on each bind, so a recycled view reports its current row.
        tv_see_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                seeOrderCallBack.seeOrder(position);
            }
        });
        TextView item_tv_door = (TextView) v.findViewById(R.id.item_tv_door);
        // Only the exact value "上门" takes the theme-colored style; any other value, including
        // empty text, takes the yellow style. Both branches set background and color, so a reused
        // view is fully restyled.
        if (data.get(position).getString("service_type").equals("上门")){
            item_tv_door.setBackgroundResource(R.drawable.drawable_tech_order_status);
            item_tv_door.setTextColor(context.getResources().getColor(R.color.theme_color));
        }else {
            item_tv_door.setBackgroundResource(R.drawable.drawable_tech_order_status1);
            item_tv_door.setTextColor(context.getResources().getColor(R.color.yellow_color));
        }
        View view_line = (View)v.findViewById(R.id.view_line);
        // Example: with 5 rows only position 4 shows the divider; the other rows hide it.
        if (position == data.size()-1){
            view_line.setVisibility(View.VISIBLE);
        }else {
            view_line.setVisibility(View.GONE);
        }
        return v;
    }

    public interface seeOrderCallBack {
        void seeOrder(int position);
    }
}
