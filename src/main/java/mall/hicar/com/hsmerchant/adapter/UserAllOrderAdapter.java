/*
 * Shows orders, one row per map in the caller's list, with a see-order control and a divider under
 * the final row. A tap on tv_see_order reports that row's position through seeOrderCallBack, and
 * the caller decides what to open.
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

public class UserAllOrderAdapter  extends SimpleAsyImgAdapter {

    /* 上下文 */
    private Context context;
    /* 页面数据 */
    private List<JsonMap<String, Object>> data;
    private UserAllOrderAdapter.seeOrderCallBack  seeOrderCallBack;
    public UserAllOrderAdapter(Context context, List<JsonMap<String, Object>> data,
                               int resource, String[] from, int[] to, int noDefaultimgResource,UserAllOrderAdapter.seeOrderCallBack  seeOrderCallBack) {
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
        // Positions inside the list pass through the modulo unchanged, e.g. 2 % 3 = 2; getCount
        // returns 0 for an empty list, so no row is bound then.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView tv_see_order = (TextView)v.findViewById(R.id.tv_see_order);
        View view_line = (View)v.findViewById(R.id.view_line);
        // Set on each bind so a recycled view reports the position it now shows.
        tv_see_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                seeOrderCallBack.seeOrder(position);
            }
        });

        // Only the last row shows view_line; both branches set visibility, so a reused view does
        // not keep the divider from an earlier row.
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
