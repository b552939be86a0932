/*
 * Fills the nested car list of a customer row, numbering each car from 1 and showing its
 * "carName", "maintainTime" and "score" values. The list arrives through setmList and a parent row
 * index through setmPosition, after which the caller refreshes with notifyDataSetChanged. Until a
 * list is set, the count is 0.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

// 服务台客户车辆列表适配器
public class HomeUserItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<JsonMap<String, Object>> data;
    private Context context;
    private ServiceItemAction serviceItemAction;
    /**
     * The parent row index stored by setmPosition.
     */
    private int p;

    public HomeUserItemAdapter(Context context, ServiceItemAction serviceItemAction) {
        this.context = context;
        this.serviceItemAction = serviceItemAction;
        mInflater = LayoutInflater.from(context);
    }

    public interface ServiceItemAction {
        void itemClick(int position);
    }

    public void setmPosition(int position) {
        this.p = position;
    }

    /**
     * Stores the reference as given; a null list makes the count 0.
     */
    public void setmList(List<JsonMap<String, Object>> mList) {
        data = mList;
    }

    @Override
    public int getCount() {
        // data stays null until setmList is called, so this check prevents a null dereference
        // before then.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // A divisor of 1 when the list is empty prevents division by zero, and positions under the
        // size map to themselves.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the holder's constructor stores it as the view's tag.
            convertView = mInflater.inflate(R.layout.item_item_home_user, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //车名
        holder.item_item_tv_car_name.setText(data.get(position).getString("carName"));
        //车险
        holder.item_item_tv_insurance_time.setText(data.get(position).getString("maintainTime"));
        //维保到期
        holder.item_item_tv_repair_time.setText(data.get(position).getString("maintainTime"));
        //评分
        holder.item_item_score.setText(data.get(position).getString("score"));

        // Display numbering starts at 1, so the car at position 0 shows "1".
        int num=position+1;
        holder.item_item_tv_order_num.setText(num+"");
        return convertView;
    }

    class ViewHolder {
        public TextView item_item_tv_order_num;
        public TextView item_item_tv_car_name;
        public TextView item_item_tv_insurance_time;
        public TextView item_item_tv_repair_time;
        public TextView item_item_score;
        /**
         * All lookups happen once per inflated view, and recycled views get the holder back from
         * the tag.
         */
        public ViewHolder(View convertView) {
            item_item_tv_order_num=convertView.findViewById(R.id.item_item_tv_order_num);
            item_item_tv_car_name = (TextView) convertView.findViewById(R.id.item_item_tv_car_name);
            item_item_tv_repair_time = (TextView) convertView.findViewById(R.id.item_item_tv_repair_time);
            item_item_tv_insurance_time = (TextView) convertView.findViewById(R.id.item_item_tv_insurance_time);
            item_item_score = (TextView) convertView.findViewById(R.id.item_item_score);
            convertView.setTag(this);
        }
    }
}
