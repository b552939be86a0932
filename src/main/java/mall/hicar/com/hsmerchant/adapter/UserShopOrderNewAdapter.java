/*
 * Shows orders with two actions, see order and test report, each reported to its own callback with
 * the row's position. Per row, getView sets the last-test time or a fixed notice from
 * "report_time", styles the service tag from "service_type", shows the address block only when
 * "is_address" is "1", styles the report button from "report_id" and labels it from "report_tag",
 * and shows the divider only under the last row. Each of these fields is set on both branches of
 * its check, so a recycled row keeps nothing from the row it showed before.
 */
package mall.hicar.com.hsmerchant.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import mall.hicar.com.hsmerchant.R;

public class UserShopOrderNewAdapter extends SimpleAsyImgAdapter {

    /* 上下文 */
    private Context context;
    /* 页面数据 */
    private List<JsonMap<String, Object>> data;
    private UserShopOrderNewAdapter.seeOrderCallBack seeOrderCallBack;
    /**
     * Receives taps on tv_test_report, while seeOrderCallBack receives taps on tv_see_order.
     */
    private seeTestCallBack seeTestCallBack;

    public UserShopOrderNewAdapter(Context context, List<JsonMap<String, Object>> data,
                                   int resource, String[] from, int[] to, int noDefaultimgResource, UserShopOrderNewAdapter.seeOrderCallBack seeOrderCallBack, UserShopOrderNewAdapter.seeTestCallBack  seeTestCallBack) {
        super(context, data, resource, from, to, noDefaultimgResource);
        this.data = data;
        this.context = context;
        this.seeOrderCallBack = seeOrderCallBack;
        this.seeTestCallBack = seeTestCallBack;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inside the list the modulo keeps the index, e.g. 3 % 4 = 3; getCount returns 0 for an
        // empty list, so no row is bound then.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);
        RelativeLayout rl_address = (RelativeLayout)v.findViewById(R.id.rl_address);
        TextView tv_see_order = (TextView) v.findViewById(R.id.tv_see_order);
        TextView tv_test_report = (TextView)v.findViewById(R.id.tv_test_report);
        TextView item_tv_door = (TextView) v.findViewById(R.id.item_tv_door);
        TextView  item_tv_test_time = (TextView) v.findViewById(R.id.item_tv_test_time);
        TextView  item_tv_time_title = (TextView) v.findViewById(R.id.item_tv_time_title);
        String report_time = data.get(position).getString("report_time");
        // On this branch item_tv_test_time is cleared, so a reused view shows no earlier date.
        if (report_time.equals("")){
            item_tv_time_title.setText("未生成过检测报告");
            item_tv_test_time.setText("");
        }else {
            item_tv_time_title.setText("上一次检测：");
            item_tv_test_time.setText(report_time);
        }
        // Only "上门" takes the theme-colored tag; any other value takes the yellow one.
        if (data.get(position).getString("service_type").equals("上门")){
            item_tv_door.setBackgroundResource(R.drawable.drawable_tech_order_status);
            item_tv_door.setTextColor(context.getResources().getColor(R.color.theme_color));
        }else {
            item_tv_door.setBackgroundResource(R.drawable.drawable_tech_order_status1);
            item_tv_door.setTextColor(context.getResources().getColor(R.color.yellow_color));
        }
        tv_see_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeOrderCallBack.seeOrder(position);
            }
        });
        // The listener is set whatever "report_id" holds, so a tap on a row with report_id "0"
        // still reaches seeTest and the caller decides what to do.
        tv_test_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeTestCallBack.seeTest(position);
            }
        });
        // Exactly "1" shows the address block; "0", empty or any other text hides it.
        if (data.get(position).getString("is_address").equals("1")){
            rl_address.setVisibility(View.VISIBLE);
        }else {
            rl_address.setVisibility(View.GONE);
        }
        // A "report_id" of exactly "0" gets color3 and the drawable_tech_order_no background; any
        // other id, e.g. "12", gets color6 and drawable_tech_order. The label comes from
        // "report_tag" in both cases.
        if (data.get(position).getString("report_id").equals("0")){
            tv_test_report.setTextColor(context.getResources().getColor(R.color.color3));
            tv_test_report.setBackgroundResource(R.drawable.drawable_tech_order_no);
        }else {
            tv_test_report.setTextColor(context.getResources().getColor(R.color.color6));
            tv_test_report.setBackgroundResource(R.drawable.drawable_tech_order);
        }
        tv_test_report.setText(data.get(position).getString("report_tag"));
        View view_line = (View)v.findViewById(R.id.view_line);
        // Example: with 3 rows only position 2 shows the divider.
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

    /**
     * seeTest receives the list position of the row whose report button was tapped.
     */
    public interface seeTestCallBack {
        void seeTest(int position);
    }
}
