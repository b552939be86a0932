/*
 * Loads an order list for one date from the shop API (request type "md", the stored user id) and
 * shows it in a list view, with a wheel date picker opened from the title bar button. onCreate
 * starts the first fetch. A worker thread posts the form, the callback wraps the response in a
 * Message, and mHandler parses it on the UI thread into data_order and a fresh adapter. Confirming
 * a date sets time_select and fetches again, and so does a RESULT_OK return from the inspection
 * screen. Both row callbacks index data_order by list position, so it must stay the same list the
 * adapter was built from.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.TechMdOrderListAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelScrollListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomeTechMdOrderListActivity extends ActActivity {
    @ViewInject(id = R.id.lv_user_tech_order)
    private ListView lv_user_tech_order;
    /**
     * Replaced, not appended to, on each successful response; the row callbacks read from
     * whichever list is current here.
     */
    List<JsonMap<String, Object>> data_order = new ArrayList<>();
    private TechMdOrderListAdapter allOrderAdapter;
    /**
     * Sent as the "date" form field. It stays empty until the picker is confirmed, so the first
     * request from onCreate carries an empty date.
     */
    private String time_select = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tech_md_order_list);
        initActivityTitle(R.string.tech_today_order, true, 0);
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        getData_All_Order_Info(true);
    }

    /**
     * When the flag is true, the list view is detached and emptied before the request, so old rows
     * are not shown while the new response is pending. Every call in this class passes true.
     */
    private void getData_All_Order_Info(boolean chearAllData) {
        if (chearAllData) {
            lv_user_tech_order.setAdapter(null);
            allOrderAdapter = null;
            data_order.clear();
        }
        // Each call starts a new thread running the same Runnable.
        new Thread(all_data_runnable).start();
    }

    Runnable all_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "allocateOrderList");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("type", "md");
            builder.add("date", time_select);
            try {
                // Gives this new thread its own message loop before the post. Looper.loop() then
                // blocks, so the thread keeps running after the request is issued. Because each
                // fetch uses a fresh thread, prepare() runs only once per thread.
                Looper.prepare();
                // The trailing 1 comes back as the callback's "what" value and selects case 1 in
                // mHandler.
                OKHttp.post("https://api.merchant.example/apiShop/v4.0.0", builder.build(), ShopOrderCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack ShopOrderCallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Packs the request id into what, the index into arg1 and the raw response text into
            // obj. The handler below was created on the UI thread, so parsing and list updates
            // happen there.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The whole response is parsed once only to test the status with isOk. On failure its
            // "Msg" field is shown as a centered toast.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                switch (msg.what) {
                    case 1:
                        // Takes the array at Data → order_list.
                        data_order = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(
                                msg.obj.toString(), "Data", "order_list");
                        setALLOrderAdapter(data_order);
                        break;
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * 显示订单列表数据
     */
    private void setALLOrderAdapter(List<JsonMap<String, Object>> data_order) {
        // The key array and the view id array pair up by position, e.g. "service_type" fills
        // item_tv_door and "status_name" fills item_tv_order_status.
        allOrderAdapter = new TechMdOrderListAdapter(this,
                data_order, R.layout.item_tech_md_order,
                new String[]{"service_type", "item_names", "carno", "car_name", "appointmenttime", "status_name"},
                new int[]{R.id.item_tv_door, R.id.item_tv_project, R.id.item_tv_car_brand, R.id.item_tv_car_info,
                        R.id.item_tv_appointmnet_time, R.id.item_tv_order_status}, 0, seeordercallback, seetestcallback);
        lv_user_tech_order.setAdapter(allOrderAdapter);
    }

    /**
     * 查看订单详情
     */
    TechMdOrderListAdapter.seeOrderCallBack seeordercallback = new TechMdOrderListAdapter.seeOrderCallBack() {

        @Override
        public void seeOrder(int postion) {
            Intent order_info = new Intent();
            // A row whose "is_wash" is "1" opens the wash-car detail screen, tagged "TechOrder".
            // Any other value opens the technician order screen. Both receive the order "id" as
            // msg1.
            if (data_order.get(postion).getString("is_wash").equals("1")) {
                order_info.setClass(HomeTechMdOrderListActivity.this, WashCarCreateOrderInfoActivity.class);
                order_info.putExtra("TAG", "TechOrder");
            } else {
                order_info.setClass(HomeTechMdOrderListActivity.this, TechnicianOrderInfoActivity.class);
            }
            order_info.putExtra("msg1", data_order.get(postion).getString("id"));
            startActivity(order_info);
        }
    };


    /**
     * 查看检测单详情
     */
    TechMdOrderListAdapter.seeTestCallBack seetestcallback = new TechMdOrderListAdapter.seeTestCallBack() {

        @Override
        public void seeTest(int postion) {
            Intent car_order = new Intent();
            car_order.setClass(HomeTechMdOrderListActivity.this, HomePageTechOrderInfoNewNewActivity.class);
            car_order.putExtra("msg1", data_order.get(postion).getString("id"));
            // Request code 2 is the one onActivityResult checks before reloading the list.
            startActivityForResult(car_order, 2);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with request code 2 refreshes the list. A cancelled return keeps
        // the current rows.
        if (resultCode == RESULT_OK) {
            /**
             * 检测单页面成功返回后刷新数据
             */
            if (requestCode == 2) {
                getData_All_Order_Info(true);
            }
        }
    }

    /**
     * Reset to the current year each time the dialog opens. The wheels are kept as fields so the
     * scroll listener and initDay can read them.
     */
    int curYear;
    private WheelView year;
    private WheelView month;
    private WheelView day;

    /**
     * 弹出时间选择框
     */
    @Override
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datepicknew);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        final Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        // The year wheel runs from 1984 up to the current year, so wheel index i means year 1984 +
        // i. This is why setCurrentItem subtracts 1984 and the OK handler adds it back.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);

        month = (WheelView) window.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) window.findViewById(R.id.day);
        // The first day range comes from the current year and month. Later ranges are rebuilt by
        // initDay after any wheel stops scrolling.
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");
        numericWheelAdapter3.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter3);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        //设置初始页面的时间
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        day.setVisibleItems(5);

        final TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {//确定按钮

            @Override
            public void onClick(View v) {
                // Builds time_select as yyyy-MM-dd, adding a leading zero to a month or day below
                // 10. For example, year index 0, month index 2 and day index 4 give "1984-03-05".
                int curmonth = month.getCurrentItem() + 1;
                int curday = day.getCurrentItem() + 1;
                if (curmonth < 10) {
                    if (curday < 10) {
                        time_select = (year.getCurrentItem() + 1984) + "-" + "0" + (month.getCurrentItem() + 1) + "-" + "0" + (day.getCurrentItem() + 1);
                    } else {
                        time_select = (year.getCurrentItem() + 1984) + "-" + "0" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                    }
                } else {
                    if (curday < 10) {
                        time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1) + "-" + "0" + (day.getCurrentItem() + 1);
                    } else {
                        time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                    }
                }
                // Fetches for the new date first, then closes the dialog.
                getData_All_Order_Info(true);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {//取消按钮

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout lt = (LinearLayout) window.findViewById(R.id.view_none);
        lt.setOnTouchListener(new View.OnTouchListener() {//点窗口以外的地方取消

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                // Returning false leaves the touch event unconsumed after the dialog is cancelled.
                return false;
            }
        });

    }

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // 年份滚轮从1984年开始
            int n_year = year.getCurrentItem() + 1984;
            int n_month = month.getCurrentItem() + 1;

            initDay(n_year, n_month);
        }
    };

    @Override
    public void initDay(int arg1, int arg2) {// 按年月重设日的范围
        // Replaces the day adapter with the range 1 to the month's length. For example, year 1985
        // and month 2 give 1..28.
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter3.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter3);
        day.setCyclic(true);
    }

    @Override
    public int getDay(int year, int month) {// 返回某年某月的天数
        // The initial 30 is always overwritten, because every month value reaches a case below.
        int day = 30;
        boolean flag = false;
        // A year counts as a leap year whenever it divides by 4 (1988 gives flag true, 1985 gives
        // false). No century rule is applied.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                // February gets 29 days in flagged years and 28 otherwise. Months outside 1–12
                // fall through to 30.
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }
}
