/*
 * Shows the signed-in user's finished work for a chosen month. It posts a todayFinish request on a
 * worker thread, then fills the date, wash-count, salary and performance text views and the
 * finished-order list from the Data object of the reply. The OKHttp callback only wraps the reply
 * in a Message and hands it to mHandler, so all view updates run in handleMessage. time_select
 * holds the chosen month: it starts empty, is set by the wheel date dialog, and is sent with each
 * request and passed on to the commission screen. position_info and performance_info keep texts
 * from the last good reply for the two explanation dialogs.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeTechMyResultNewNewAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomeTechMyResultNewNewActivity extends ActActivity {
    @ViewInject(id = R.id.tv_result_date)
    private TextView tv_result_date;
    @ViewInject(id = R.id.tv_wash_car_num)
    private TextView tv_wash_car_num;
    @ViewInject(id = R.id.tv_month_car_num)
    private TextView tv_month_car_num;
    @ViewInject(id = R.id.tv_result_earn)
    private TextView tv_result_earn;
    @ViewInject(id = R.id.tv_basic_salery)
    private TextView tv_basic_salery;

    /**
     * Explanation texts from the last successful reply, shown by basicAnswer and jobAnswer; both
     * stay empty until the first good reply arrives.
     */
    String position_info = "";
    String performance_info = "";

    @ViewInject(id = R.id.lv_finsh_list)
    private ListView lv_finsh_list;
    private HomeTechMyResultNewNewAdapter newNewAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tech_my_result_new_new);
        initActivityTitle("今日完成", true, 0);
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        lv_finsh_list.setFocusable(false);
        getData_Add_Indentify_Brand();
    }

    /**
     * The selected month, written as the year, a dash and a two-digit month. It stays empty until
     * a month is confirmed in the date dialog, so the first request sends an empty month.
     */
    private String time_select = "";

    /**
     * Runs on a plain worker thread, which has no looper of its own; Looper.prepare must come
     * before Looper.loop there, and the post call is issued between them.
     */
    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            // The request carries the todayFinish action, the chosen month and the stored userid;
            // an empty string is sent when no userid is saved.
            builder.add("action", "todayFinish");
            builder.add("month", time_select);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each call starts a fresh thread with the same runnable, so confirming a new month refetches
     * even if an earlier request is still running.
     */
    private void getData_Add_Indentify_Brand() {
        new Thread(home_data_runnable).start();
    }

    /**
     * Called with the raw reply text; it only copies what, index and the text into a Message, so
     * parsing and view work happen on mHandler's thread rather than on the calling thread.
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
     * Created as a field initialiser while the activity is constructed on the main thread, so the
     * no-argument Handler binds to that looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // isOk comes from ActActivity; when it fails, the server text under Msg is shown as a
            // centered toast instead.
            if (isOk(data)) {

                switch (msg.what) {
                    // Case 1 matches the 1 passed as the last argument to OKHttp.post in
                    // home_data_runnable; messages with any other what value are ignored.
                    case 1:
                        tv_result_date.setText(data.getJsonMap("Data").getString("date"));
                        tv_wash_car_num.setText(data.getJsonMap("Data").getString("day_wash_num"));
                        tv_month_car_num.setText(data.getJsonMap("Data").getString("month_wash_num"));
                        tv_basic_salery.setText(data.getJsonMap("Data").getString("position_salary"));
                        tv_result_earn.setText(data.getJsonMap("Data").getString("performance"));

                        // Kept for the explanation dialogs rather than shown directly on screen.
                        position_info = data.getJsonMap("Data").getString("position_info");
                        performance_info = data.getJsonMap("Data").getString("performance_info");

                        List<JsonMap<String, Object>> order_list = data.getJsonMap("Data").getList_JsonMap("order_list");

                        setOrderAdapter(order_list);
                        break;
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Builds a new adapter on every reply instead of updating the old one. The key array and the
     * id array pair up by position: item_names fills item_tv_project_name, car_no fills
     * item_tv_brand and car_name fills item_tv_car_name. Both arrays must therefore keep the same
     * order.
     */
    private void setOrderAdapter(List<JsonMap<String, Object>> data_online) {
        newNewAdapter = new HomeTechMyResultNewNewAdapter(
                HomeTechMyResultNewNewActivity.this, data_online,
                R.layout.item_my_result_finish_order,
                new String[]{"item_names", "car_no", "car_name"}, new int[]{
                R.id.item_tv_project_name, R.id.item_tv_brand,
                R.id.item_tv_car_name}, 0);
        lv_finsh_list.setAdapter(newNewAdapter);
    }

    @ViewInject(id = R.id.ll_result_earn, click = "resultEarn")
    private LinearLayout ll_result_earn;

    @ViewInject(id = R.id.ll_wash_car, click = "washCar")
    private LinearLayout ll_wash_car;


    /**
     * Opens the wash-order list without passing the month or any other extra.
     */
    public void washCar(View view) {
        Intent wash_order = new Intent();
        wash_order.setClass(HomeTechMyResultNewNewActivity.this, HomePageTechnicianWashOrderActivity.class);
        startActivity(wash_order);
    }

    /**
     * Passes testOrder under TAG as its only extra.
     */
    public void testOrder(View view) {
        Intent test_order = new Intent();
        test_order.setClass(HomeTechMyResultNewNewActivity.this, TechnicianOrderListTestActivity.class);
        test_order.putExtra("TAG", "testOrder");
        startActivity(test_order);
    }

    @ViewInject(id = R.id.ll_basic_answer, click = "basicAnswer")
    private LinearLayout ll_basic_answer;

    /**
     * Shows position_info in a full-width dialog animated with AnimBottom; tapping tv_modify_info
     * only dismisses it, and a back press or an outside touch also cancels it.
     */
    public void basicAnswer(View view) {
        AlertDialog dialog = new AlertDialog.Builder(HomeTechMyResultNewNewActivity.this).create();
        EditText et = new EditText(HomeTechMyResultNewNewActivity.this);
        dialog.setView(et);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is
        // canceled when touched outside
        // the window's bounds. If setting
        // to true, the dialog is set to be
        // cancelable if not already set.
        dialog.setCancelable(true); // Sets whether this dialog is cancelable
        // with the
        // KEYCODE_BACK key.

        Window window = dialog.getWindow();
        // show() must come first, because AlertDialog installs its own layout when first shown and
        // would overwrite a layout set before that.
        window.setContentView(R.layout.dialog_result_per_info);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom); // 添加动画
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_result_info = (TextView) window.findViewById(R.id.tv_result_info);
        tv_result_info.setText(position_info);
        TextView tv_modify_info = (TextView) window.findViewById(R.id.tv_modify_info);
        tv_modify_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Works like basicAnswer but shows performance_info.
     */
    public void jobAnswer(View view) {
        AlertDialog dialog = new AlertDialog.Builder(HomeTechMyResultNewNewActivity.this).create();
        EditText et = new EditText(HomeTechMyResultNewNewActivity.this);
        dialog.setView(et);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is
        // canceled when touched outside
        // the window's bounds. If setting
        // to true, the dialog is set to be
        // cancelable if not already set.
        dialog.setCancelable(true); // Sets whether this dialog is cancelable
        // with the
        // KEYCODE_BACK key.

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_result_per_info);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom); // 添加动画
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tv_result_info = (TextView) window.findViewById(R.id.tv_result_info);
        tv_result_info.setText(performance_info);
        TextView tv_modify_info = (TextView) window.findViewById(R.id.tv_modify_info);
        tv_modify_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Passes the chosen month as msg2, empty if no month was picked, together with HomePageSa
     * under TAG.
     */
    public void resultEarn(View view) {
        Intent every_commsion = new Intent();
        every_commsion.setClass(HomeTechMyResultNewNewActivity.this, HomePageShopPersonEveryCommissionNewActivity.class);
        every_commsion.putExtra("msg2", time_select);
        every_commsion.putExtra("TAG", "HomePageSa");
        startActivity(every_commsion);
    }

    // 日期选择器
    private WheelView year;
    /**
     * Both wheels are looked up again each time the date dialog opens. A year index is an offset
     * from INIT_DATE, and a month index is an offset from 1.
     */
    private WheelView month;

    @Override
    public void showDateDialog() {
        // The dialog is shown before its layout is set so the datapick layout replaces the default
        // one; it then fills the whole screen.
        final AlertDialog dialog = new AlertDialog.Builder(HomeTechMyResultNewNewActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick); //设置窗口里的布局
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom); //添加动画
        // set date to current
        Calendar c = Calendar.getInstance();
        final int curYear = c.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1.
        final int curMonth = c.get(Calendar.MONTH) + 1;
        final int curDate = c.get(Calendar.DAY_OF_MONTH);
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);

        // Wheel indexes start at zero for the adapter's first value, so the current year sits at
        // curYear - INIT_DATE and the current month at curMonth - 1; for example, year 1984 is
        // index 0.
        year.setCurrentItem(curYear - INIT_DATE);
        month.setCurrentItem(curMonth - 1);
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month indexes 0 to 11 map to 1 to 12, and values below 10 get a leading zero:
                // index 2 yields the year plus "-03", while index 10 yields the year plus "-11".
                if ((HomeTechMyResultNewNewActivity.this.month.getCurrentItem() + 1) < 10) {
                    time_select = (year.getCurrentItem() + INIT_DATE)
                            + "-" + 0 + (HomeTechMyResultNewNewActivity.this.month.getCurrentItem() + 1);
                } else {
                    time_select = (year.getCurrentItem() + INIT_DATE)
                            + "-" + (HomeTechMyResultNewNewActivity.this.month.getCurrentItem() + 1);
                }
                // Refetches with the new month and then closes the dialog; the request runs on its
                // own thread, so the click does not wait for it.
                getData_Add_Indentify_Brand();

                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout cancelLayout = (LinearLayout) window
                .findViewById(R.id.view_none);
        // Touching the empty area around the wheels cancels the dialog; returning false leaves the
        // touch event unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    @Override
    public void initYear(int curYear) {
        // Years run upward from INIT_DATE to the current year; because the wheel is cyclic, it
        // wraps from the last year back to the first.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, INIT_DATE, curYear);
        numericWheelAdapter.setLabel(" " + "年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }

    /**
     * Earliest year on the wheel, and also the offset between a year wheel index and the year it
     * shows.
     */
    final private static int INIT_DATE = 1984;

    @Override
    public void initMonth() {
        // The %02d format shows the months as 01 to 12.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" " + "月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    @Override
    public void initDay(int curYear, int curMonth) {
        // The upper bound comes from getDay, so the day range follows the month's length.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");
        numericWheelAdapter.setLabel(" " + "日");
    }

    @Override
    public int getDay(int year, int month) {
        // Returns 31 for months 1, 3, 5, 7, 8, 10 and 12. Month 2 gives 29 when year % 4 is 0 and
        // 28 otherwise. Any other value gives 30, including numbers outside 1 to 12; for example,
        // getDay(y, 4) gives 30.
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
