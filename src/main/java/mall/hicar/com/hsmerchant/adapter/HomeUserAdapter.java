/*
 * Lists waiting customers, each row showing the name, the report time and a nested ListView of
 * that customer's cars. Each holder owns one HomeUserItemAdapter, created once and handed the
 * current row's "carList" on every bind. Tapping a car opens CarInformationActivity with the car's
 * "statId" under the extra "msg1". Item callbacks from the nested adapter are forwarded to the
 * ServiceAction given to the constructor.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.activity.CarInformationActivity;

//服务台客户管理适配器
public class HomeUserAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<JsonMap<String, Object>> data;
    private Context context;
    /**
     * The outer callback that serviceItemAction forwards to.
     */
    private ServiceAction serviceAction;


    public HomeUserAdapter(Context context, List<JsonMap<String, Object>> data, ServiceAction serviceAction) {
        this.data = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.serviceAction = serviceAction;
    }

    public interface ServiceAction {
        void itemClick(int position);
    }

    /**
     * This field is created before the constructor body runs, but it reads serviceAction only when
     * called, so it sees the value set in the constructor.
     */
    HomeUserItemAdapter.ServiceItemAction serviceItemAction = new HomeUserItemAdapter.ServiceItemAction() {
        @Override
        public void itemClick(int position) {
            serviceAction.itemClick(position);
        }
    };

    @Override
    public int getCount() {
        // A null list gives no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent. The ViewHolder constructor stores itself as the view's
            // tag, which the else branch reads back.
            convertView = mInflater.inflate(R.layout.item_home_user, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //姓名
        String username = data.get(position).getString("userName");
        holder.item_tv_user_name.setText(username);
        //时间
        String time = data.get(position).getString("reportLogTime");
        holder.item_tv_wait_order_time.setText(time);
        //车辆列表
        final List<JsonMap<String, Object>> data_car = data.get(position).getList_JsonMap("carList");
        // The holder's existing adapter is reused rather than built per bind. notifyDataSetChanged
        // is what makes the nested ListView redraw with the new list; without it, a recycled view
        // can keep showing the previous customer's cars.
        holder.mAdapter.setmList(data_car);
        holder.mAdapter.setmPosition(position);
        holder.mAdapter.notifyDataSetChanged();
        // The listener is set again on each bind so the click closes over this row's data_car. The
        // inner position is the car's index within that list and shadows the outer row index.
        holder.item_lv_wait_order_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(context,CarInformationActivity.class);
                intent.putExtra("msg1",data_car.get(position).getString("statId"));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView item_tv_user_name;
        public TextView item_tv_wait_order_time;
        public ListView item_lv_wait_order_data;
        private HomeUserItemAdapter mAdapter;

        public ViewHolder(View convertView) {
            item_tv_user_name = (TextView) convertView.findViewById(R.id.item_tv_user_name);
            item_tv_wait_order_time = (TextView) convertView.findViewById(R.id.item_tv_wait_order_time);
            item_lv_wait_order_data = (ListView) convertView.findViewById(R.id.item_lv_wait_order_data);
            // Creates one nested adapter per holder here; getView refills it on every bind.
            mAdapter = new HomeUserItemAdapter(context, serviceItemAction);
            item_lv_wait_order_data.setAdapter(mAdapter);
            convertView.setTag(this);
        }
    }
}
