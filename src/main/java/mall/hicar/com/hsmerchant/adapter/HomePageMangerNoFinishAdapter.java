/*
 * Fills one row per unfinished order with its service point, order number, plate, item names,
 * appointment time, receiving staff, status, and paid and unpaid amounts. Each value is read as a
 * string from the entry at the row's position and written into a view of the row returned by the
 * superclass. Four of the values get a fixed Chinese label in front, and unlike the neighbouring
 * adapters there is no divider line to toggle.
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
 * Entries are expected to be flat maps; no nested list or map is read here.
 */
public class HomePageMangerNoFinishAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;

    public HomePageMangerNoFinishAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int imgResId) {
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
        // getCount equals data.size(), so the modulo never alters a requested position; the
        // divisor of 1 only prevents a zero divisor on an empty list.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        TextView item_tv_order_type = (TextView) v.findViewById(R.id.item_tv_order_type);
        // Every text is set on every bind, so a recycled view never keeps a value from the order
        // it showed before.
        item_tv_order_type.setText(data.get(position).getString("servicepoint_name"));

        TextView item_tv_order_number = (TextView) v.findViewById(R.id.item_tv_order_number);
        item_tv_order_number.setText("编号："+data.get(position).getString("ordersn"));

        TextView item_tv_car_brand = (TextView) v.findViewById(R.id.item_tv_car_brand);
        item_tv_car_brand.setText(data.get(position).getString("car_no"));

        TextView item_tv_project = (TextView) v.findViewById(R.id.item_tv_project);
        item_tv_project.setText(data.get(position).getString("item_names"));

        TextView item_tv_appointment_time = (TextView) v.findViewById(R.id.item_tv_appointment_time);
        item_tv_appointment_time.setText("预约时间："+data.get(position).getString("appointmenttime"));

        TextView item_tv_accept_person = (TextView) v.findViewById(R.id.item_tv_accept_person);
        item_tv_accept_person.setText("接待人员："+data.get(position).getString("saler_names"));

        TextView item_tv_order_status = (TextView) v.findViewById(R.id.item_tv_order_status);
        item_tv_order_status.setText("订单状态："+data.get(position).getString("status_name"));

        TextView item_tv_had_get = (TextView) v.findViewById(R.id.item_tv_had_get);
        // Paid and unpaid amounts are shown exactly as the "already_pay" and "un_pay" strings
        // arrive, with no label and no number formatting.
        item_tv_had_get.setText(data.get(position).getString("already_pay"));

        TextView item_tv_no_get = (TextView) v.findViewById(R.id.item_tv_no_get);
        item_tv_no_get.setText(data.get(position).getString("un_pay"));

        return v;
    }

}
