/*
 * Binds items, one per row of the caller's list: the project name, the worker name, a pass or fail
 * result with a matching switch image, and a nested list of check details. Rows use a view holder
 * stored as the view's tag, so findViewById runs only when a row is first inflated. Each bind
 * builds a new TechTestOrderListInfoItemAdapter from the row's "check_detail" list and sets it on
 * the nested list view. Taps on the result area go to seeOrderCallBack with the row position,
 * leaving the response to the caller.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.view.MyListView;

public class TechTestOrderListInfoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater = null;
    /**
     * Holds the "check_detail" list of whichever row was bound most recently; getView replaces it
     * on every call before using it.
     */
    private List<JsonMap<String, Object>> datamap = new ArrayList<JsonMap<String, Object>>();
    private List<JsonMap<String, Object>> data;
    private seeOrderCallBack seeOrderCallBack;
    /**
     * Overwritten on every getView, so it refers only to the nested adapter of the most recently
     * bound row.
     */
    private TechTestOrderListInfoItemAdapter serviceInfoItemAdapter;


    public TechTestOrderListInfoAdapter(Context context, List<JsonMap<String, Object>> data,
                                   seeOrderCallBack seeOrderCallBack) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.seeOrderCallBack = seeOrderCallBack;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the row's map; callers needing the data
        // must read it from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.item_tech_test_order, null);
            holder = new viewHolder();
        /*得到各个控件的对象*/
            holder.item_tv_project_namw = (TextView) convertView.findViewById(R.id.item_tv_project_namw);
            holder.item_item_test_result = (TextView) convertView.findViewById(R.id.item_item_test_result);
            holder.is_or_not_pay_yue = (ImageView) convertView.findViewById(R.id.is_or_not_pay_yue);
            holder.item_lv_service_project = (MyListView) convertView.findViewById(R.id.item_lv_service_project);
            holder.ll_test_result = (LinearLayout) convertView.findViewById(R.id.ll_test_result);
            holder.item_tv_tech_name = (TextView) convertView.findViewById(R.id.item_tv_tech_name);

            convertView.setTag(holder); /*绑定ViewHolder对象*/
        } else {
            holder = (viewHolder) convertView.getTag(); /*取出ViewHolder对象*/
        }
        holder.item_tv_project_namw.setText(data.get(position).getString("item_name"));
        holder.item_tv_tech_name.setText("技师："+data.get(position).getString("worker_name"));
        datamap = data.get(position).getList_JsonMap("check_detail");
        // Only a "qc_status" of exactly "-1" counts as failed; any other value, e.g. "0" or "1",
        // shows "通过" with the switch-on image.
        if (data.get(position).getString("qc_status").equals("-1")){
            holder.item_item_test_result.setText("未通过");
            holder.item_item_test_result.setTextColor(context.getResources().getColor(R.color.color12));
            holder.is_or_not_pay_yue.setImageResource(R.mipmap.ios7_switch_off);
        }else {
            holder.item_item_test_result.setText("通过");
            holder.item_item_test_result.setTextColor(context.getResources().getColor(R.color.color13));
            holder.is_or_not_pay_yue.setImageResource(R.mipmap.ios7_switch_on);
        }

        // The listener is replaced on each bind so a recycled row reports its current position,
        // not the one it was first built for.
        holder.ll_test_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeOrderCallBack.seeOrder(position);
            }
        });

        /*List页Item适配*/
        serviceInfoItemAdapter = new TechTestOrderListInfoItemAdapter(context, datamap,
                R.layout.item_item_tech_test_order, new String[]{"title"},
                new int[]{R.id.item_item_project_name}, 0);
        holder.item_lv_service_project.setAdapter(serviceInfoItemAdapter);


        return convertView;
    }

    class viewHolder {
        public TextView item_tv_project_namw;
        public TextView item_item_test_result;
        public ImageView is_or_not_pay_yue;
        public TextView item_tv_tech_name;
        public MyListView item_lv_service_project;
        public LinearLayout ll_test_result;
    }

    /**
     * Implemented by the caller; seeOrder receives the list position of the row whose result area
     * was tapped.
     */
    public interface seeOrderCallBack {
        void seeOrder(int position);
    }
}
