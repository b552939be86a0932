/*
 * Binds one row per car, showing car_name and, from the nested report_info map, the score,
 * check_time, remark and check_list. The check_list fills an inner ListView through a new
 * HomePageOrderSelectInfoCarItemAdapter built on every bind, and the carItemAdapter field only
 * holds the latest one. A tap on the car info block passes the row's position to the
 * seeCarCallBack given at construction. Every record must contain report_info, because each bind
 * reads several fields from it.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class HomePageOrderSelectInfoCarAdapter extends SimpleAsyImgAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;
    private HomePageOrderSelectInfoCarItemAdapter carItemAdapter;
    private HomePageOrderSelectInfoCarAdapter.seeCarCallBack seeCarCallBack;

    /**
     * Receives the position of the row whose car info block was tapped.
     */
    public interface seeCarCallBack {
        public void seeCar(int position);
    }

    @SuppressWarnings("deprecation")
    public HomePageOrderSelectInfoCarAdapter(Context context,
                                             List<JsonMap<String, Object>> data, int resource, String[] from, int[] to,
                                             int defaultImgResource, HomePageOrderSelectInfoCarAdapter.seeCarCallBack seeCarCallBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
        this.seeCarCallBack = seeCarCallBack;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 either way, so the count is the list size.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Wraps the position into range, using 1 as the divisor on an empty list to avoid a
        // division by zero.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row is built or reused from the wrapped position, while the fields below read the
        // raw position.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        TextView tv_user_car = (TextView) v.findViewById(R.id.tv_user_car);
        TextView item_tv_test_date = (TextView) v.findViewById(R.id.item_tv_test_date);

        ListView item_lv_project = (ListView) v.findViewById(R.id.item_lv_project);
        TextView item_tv_remark = (TextView) v.findViewById(R.id.item_tv_remark);

        TextView item_tv_score = (TextView) v.findViewById(R.id.item_tv_score);
        // The score comes from the nested report_info map, not from the top-level record.
        item_tv_score.setText(data.get(position).getJsonMap("report_info").getString("score"));

        RelativeLayout ll_car_info = (RelativeLayout) v.findViewById(R.id.ll_car_info);

        tv_user_car.setText(data.get(position).getString("car_name"));
        String remark=data.get(position).getJsonMap("report_info").getString("remark");
        // A null or empty remark hides the view, and any other value shows it. Visibility is set
        // on both paths so a reused row never keeps the other state.
        if (remark == null || remark.equals("")) {
            item_tv_remark.setVisibility(View.GONE);
        } else {
            item_tv_remark.setVisibility(View.VISIBLE);
            item_tv_remark.setText(remark);
        }
        item_tv_test_date.setText(data.get(position).getJsonMap("report_info").getString("check_time"));

        List<JsonMap<String, Object>> data_check = data.get(position).getJsonMap("report_info").getList_JsonMap("check_list");
        // The empty from and to arrays and the 0 default image leave all binding to the inner
        // adapter's own getView, which sets name, advice and advice color.
        carItemAdapter = new HomePageOrderSelectInfoCarItemAdapter(context, data_check, R.layout.item_item_order_select_info_car, new String[]{}, new int[]{}, 0);
        item_lv_project.setAdapter(carItemAdapter);

        // The listener is replaced on every bind and captures the final position of this bind.
        ll_car_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeCarCallBack.seeCar(position);
            }
        });
        return v;
    }
}
