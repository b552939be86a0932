/*
 * Shows a technician's orders, filling each row with the order number, the last report time, a
 * service-type badge, the address bar, the report button and a divider. The base adapter fills the
 * row from the from/to mapping first. getView then overrides each view by the row's string fields.
 * The order and report buttons forward the row position to the two callbacks passed to the
 * constructor.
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

public class TechMdOrderListAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;
    /**
     * Both callbacks must be non-null, since the button clicks call them without a check.
     */
    private seeOrderCallBack seeOrderCallBack;
    private seeTestCallBack seeTestCallBack;

    public TechMdOrderListAdapter(Context context, List<JsonMap<String, Object>> data,
                                  int resource, String[] from, int[] to, int defaultImgResource,seeOrderCallBack seeOrderCallBack,seeTestCallBack seeTestCallBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
        this.seeOrderCallBack=seeOrderCallBack;
        this.seeTestCallBack=seeTestCallBack;
    }

    @Override
    public int getCount() {
        return data.size()==0?0:data.size();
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
        // getCount equals the list size, so the wrapped index passed to super is the same as
        // position.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        TextView item_tv_order_number=(TextView)v.findViewById(R.id.item_tv_order_number);
        RelativeLayout rl_address=(RelativeLayout)v.findViewById(R.id.rl_address);
        TextView tv_see_order=(TextView)v.findViewById(R.id.tv_see_order);
        TextView tv_test_report=(TextView)v.findViewById(R.id.tv_test_report);
        TextView item_tv_door=(TextView)v.findViewById(R.id.item_tv_door);
        TextView item_tv_test_time=(TextView)v.findViewById(R.id.item_tv_test_time);
        TextView item_tv_time_title=(TextView)v.findViewById(R.id.item_tv_time_title);

        String report_time=data.get(position).getString("report_time");

        item_tv_order_number.setText("编号："+data.get(position).getString("ordersn"));
        // An empty "report_time" shows the no-report title with a blank time; any other value
        // shows "上一次检测：" and the time.
        if(report_time.equals("")){
            item_tv_time_title.setText("未生成过检测报告");
            item_tv_test_time.setText("");
        }else{
            item_tv_time_title.setText("上一次检测：");
            item_tv_test_time.setText(report_time);
        }

        String service_type=data.get(position).getString("service_type");
        // Only a service type of exactly "洗车" gets the wash badge and color7; any other value gets
        // the theme badge and colour.
        if(service_type.equals("洗车")){
            item_tv_door.setBackgroundResource(R.drawable.order_status_wash);
            item_tv_door.setTextColor(context.getResources().getColor(R.color.color7));
        }else {
            item_tv_door.setBackgroundResource(R.drawable.drawable_no_finish_order);
            item_tv_door.setTextColor(context.getResources().getColor(R.color.theme_color));
        }

        // Listeners are set on every bind so a recycled row sends its current position.
        tv_see_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seeOrderCallBack.seeOrder(position);
            }
        });

        tv_test_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seeTestCallBack.seeTest(position);
            }
        });

        // Compared as a string, so any value other than "1", including empty, hides the bar; the
        // explicit GONE also clears it on recycled rows.
        String is_address=data.get(position).getString("is_address");
        //1-有地址时显示地址栏
        if(is_address.equals("1")) {
            rl_address.setVisibility(View.VISIBLE);
        }else{
            rl_address.setVisibility(View.GONE);
        }

        // Any report_id other than "0" gets the active colour and background.
        String report_id=data.get(position).getString("report_id");
        //0-未生成报告
        if(report_id.equals("0")){
            tv_test_report.setTextColor(context.getResources().getColor(R.color.color3));
            tv_test_report.setBackgroundResource(R.drawable.drawable_tech_order_no);
        }else {
            tv_test_report.setTextColor(context.getResources().getColor(R.color.color6));
            tv_test_report.setBackgroundResource(R.drawable.drawable_tech_order);
        }
        // The button label comes from "report_tag" in both states.
        tv_test_report.setText(data.get(position).getString("report_tag"));

        View view_line= v.findViewById(R.id.view_line);
        // The divider shows only under the last row, for example index 4 of 5 rows, and is hidden
        // on all others.
        if(position==data.size()-1){
            view_line.setVisibility(View.VISIBLE);
        }else{
            view_line.setVisibility(View.GONE);
        }
        return v;
    }

    public interface seeOrderCallBack {
        void seeOrder(int position);
    }

    public interface seeTestCallBack {
        void seeTest(int position);
    }

}
