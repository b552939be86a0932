/*
 * Shows a salesperson's results for a month: a cut-off time, three commission amounts and a
 * per-day list, with a dialog to choose another month. getData_Get_Home_Info clears the list and
 * starts home_data_runnable on a new thread, which posts the month from timeSelect. LoginInfo
 * forwards the reply as a Message to mHandler, which fills the text views and builds the list
 * adapter on the main thread. Pressing OK in the dialog sets timeSelect and repeats the request.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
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
import mall.hicar.com.hsmerchant.adapter.ShopEveryResultInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageSaEveryResultInfoActivity extends ActActivity {
    @ViewInject(id = R.id.lv_sa_everyday_rsult)
    private ListView lv_sa_everyday_rsult;

    @ViewInject(id = R.id.tv_sa_result_time)
    private TextView tv_sa_result_time;
    @ViewInject(id = R.id.tv_putong_commission)
    private TextView tv_putong_commission;
    @ViewInject(id = R.id.tv_special_commission)
    private TextView tv_special_commission;
    @ViewInject(id = R.id.tv_target_task)
    private TextView tv_target_task;


    private ShopEveryResultInfoAdapter resultInfoAdapter;
    /**
     * Sent as formatDay in the form YYYY-MM. It is empty until a month is confirmed in the dialog,
     * so the request from onCreate sends an empty value.
     */
    private String timeSelect = "";
    private ShopEveryResultInfoAdapter carEnterAdapter;
    /**
     * Holds the last parsed list. It is set to null when a request clears the screen and replaced
     * when the next reply arrives.
     */
    private List<JsonMap<String, Object>> data_list = new ArrayList<JsonMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_sa_every_result_info);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.every_result, true, 0);
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        getData_Get_Home_Info(true);
    }

    /**
     * With clearinfo true, the list is detached and data_list is dropped, so an older month's rows
     * disappear before the new reply comes in.
     */
    private void getData_Get_Home_Info(boolean clearinfo) {
        if (clearinfo) {
            resultInfoAdapter = null;
            lv_sa_everyday_rsult.setAdapter(null);
            data_list = null;
        }
        new Thread(home_data_runnable).start(); //启动线程
    }

    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getSaPerformanceList");
            // The same stored userid is sent both as shopUid and as auth_id.
            builder.add("shopUid", sp.getString("userid", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("formatDay", timeSelect);

            try {
                // The worker thread gets a Looper and loops on it, which keeps the thread running
                // for messages queued to it. An IOException from the post is only printed.
                Looper.prepare();
                OKHttp.post("https://api.merchant.example/apiShop/v3.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called apart from mHandler's thread, so it only packs the reply text, what and index into a
     * Message for mHandler.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Built during activity construction without a Looper argument, so it runs on the main thread
     * and can update the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // Only replies tagged 1, the value passed to OKHttp.post, are handled. A reply
                // that fails isOk shows its Msg as a toast.
                if (msg.what == 1) {
                    // The dead_line value is shown after the fixed "截至 " prefix.
                    tv_sa_result_time.setText("截至 " + data.getJsonMap("Data").getString("dead_line"));
                    // The three amounts come from Data.info: common, special and encourage, in
                    // that order on screen.
                    JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("info");
                    tv_putong_commission.setText(data_map.getString("common"));
                    tv_special_commission.setText(data_map.getString("special"));
                    tv_target_task.setText(data_map.getString("encourage"));
                    // The list is read by parsing the raw reply text again along the path Data
                    // then list, not from the already parsed map.
                    data_list = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "list");
                    // An empty list leaves the ListView without an adapter, since the request
                    // already detached the previous one.
                    if (data_list.size() > 0) {
                        setResultAdapter(data_list);
                    }
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Each row binds formatTime and performance to the two item text views.
     */
    private void setResultAdapter(List<JsonMap<String, Object>> data_result) {
        carEnterAdapter = new ShopEveryResultInfoAdapter(
                HomePageSaEveryResultInfoActivity.this, data_result, R.layout.item_sa_every_result_info,
                new String[]{"formatTime", "performance"},
                new int[]{R.id.item_tv_sa_time, R.id.item_tv_shop_result}, 0);
        lv_sa_everyday_rsult.setAdapter(carEnterAdapter);
    }

    private WheelView year;
    private WheelView month;

    @Override
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();

        window.setContentView(R.layout.datapick);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1

        c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();

        initDay(curYear, curMonth);

        // Year items count from 1984, so 2024 is item 40. Month items are 0-based, so the current
        // month minus 1 selects it.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);

        year.setVisibleItems(5);
        month.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds YYYY-MM with one-digit months zero-padded. Year item 40 with month item 0
                // gives 2024-01, and month item 11 gives 2024-12.
                if ((month.getCurrentItem() + 1) < 10) {
                    timeSelect = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1);
                } else {
                    timeSelect = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
                }
                // The chosen month is requested with clearing on, then the dialog closes.
                getData_Get_Home_Info(true);
                dialog.cancel();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is not consumed; returning false lets it reach other views after the
                // cancel.
                dialog.cancel();
                return false;
            }
        });

    }

    @Override
    public void initYear(int curYear) {
        // The wheel covers 1984 to the current year and, being cyclic, wraps from the last year
        // back to the first.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);//可循环滚动
    }

    @Override
    public void initMonth() {
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
    }

    @Override
    public void initDay(int arg1, int arg2) {

        // The day adapter's upper bound is the month length from getDay.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    @Override
    public int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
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
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

}
