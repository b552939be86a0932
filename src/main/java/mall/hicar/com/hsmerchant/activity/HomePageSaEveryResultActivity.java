/*
 * Shows one staff member's monthly pay breakdown and task progress, and lets the user switch to
 * another month. onCreate makes the first request. getData_Get_SA_Performance_Info then runs
 * home_data_runnable on a new thread, which posts the form with the month held in time_select.
 * LoginInfo wraps the reply in a Message for mHandler, which fills the amounts and task list on
 * the main thread. The date dialog rewrites time_select and repeats the request, and the
 * commission row passes that same month on to the commission screen.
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
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerBuinessPersonAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageSaEveryResultActivity extends ActActivity {
    @ViewInject(id = R.id.lv_person_card)
    private ListView lv_person_card;

    @ViewInject(id = R.id.tv_tip)
    private TextView tv_tip;
    @ViewInject(id = R.id.tv_basic_salery)
    private TextView tv_basic_salery;
    @ViewInject(id = R.id.tv_job_salery)
    private TextView tv_job_salery;
    @ViewInject(id = R.id.tv_kpi)
    private TextView tv_kpi;
    @ViewInject(id = R.id.tv_business_commission)
    private TextView tv_business_commission;
    /**
     * The ViewInject click attribute binds a tap on this row to businessCommission by name, so
     * renaming that method breaks the tap.
     */
    @ViewInject(click = "businessCommission", id = R.id.ll_performance)
    private LinearLayout ll_performance;


    private HomePageMangerBuinessPersonAdapter personAdapter;
    /**
     * Month sent as stat_month in the form YYYY-MM. It stays empty until OK is pressed in the date
     * dialog, so the first request from onCreate carries an empty month.
     */
    private String time_select = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_sa_every_result);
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
        getData_Get_SA_Performance_Info(true);
    }

    /**
     * With falg true, the list is detached and the adapter dropped before the request, so the
     * previous month's tasks are not left on screen while the new month loads.
     */
    private void getData_Get_SA_Performance_Info(boolean falg) {
        if (falg) {
            lv_person_card.setAdapter(null);
            personAdapter = null;
        }
        new Thread(home_data_runnable).start(); //启动线程
    }

    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            // The form starts from the builder returned by sendParms, and the staff and service
            // point come from the shared preferences.
            FormBody.Builder builder = sendParms();
            builder.add("action", "servicepointStaffInfo");
            builder.add("stat_month", time_select);
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("auth_id", sp.getString("userid", ""));

            try {
                // The worker thread gets its own Looper and then loops on it, so the thread stays
                // alive to process messages queued to that looper. An IOException from the post is
                // only printed.
                Looper.prepare();
                OKHttp.post("https://api.merchant.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs apart from mHandler's thread, so it only copies the reply text, what and index into a
     * Message and passes it to mHandler.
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
     * This Handler is created without a Looper argument while the activity is being constructed,
     * so it is bound to the main thread and may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // Only replies tagged 1, the value given to OKHttp.post, update the screen. A
                // reply that fails isOk shows its Msg as a toast.
                if (msg.what == 1) {
                    String tip = data.getJsonMap("Data").getString("tip");
                    // A null or empty tip hides the tip line instead of showing a blank one.
                    if (tip == null || tip.equals("")) {
                        tv_tip.setVisibility(View.GONE);
                    } else {
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_tip.setText(tip);
                    }
                    List<JsonMap<String, Object>> data_staff = data.getJsonMap("Data").getList_JsonMap("staff_data");
                    // Only the first staff entry is used. If staff_data is empty, the four amounts
                    // are blanked and the task list stays detached from the earlier clear.
                    if (data_staff.size() > 0) {
                        tv_basic_salery.setText(data_staff.get(0).getString("basic_salary"));
                        tv_job_salery.setText(data_staff.get(0).getString("position_salary"));
                        tv_kpi.setText(data_staff.get(0).getString("kpi"));
                        tv_business_commission.setText(data_staff.get(0).getString("performance_salary"));
                        List<JsonMap<String, Object>> data_list = data_staff.get(0).getList_JsonMap("task_list");
                        setPersonAdapter(data_list);
                    } else {
                        tv_basic_salery.setText("");
                        tv_job_salery.setText("");
                        tv_kpi.setText("");
                        tv_business_commission.setText("");
                    }

                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Each task row binds task_name and finish to the two item text views. A new adapter replaces
     * the old one on every reply.
     */
    private void setPersonAdapter(List<JsonMap<String, Object>> data_result) {
        personAdapter = new HomePageMangerBuinessPersonAdapter(
                HomePageSaEveryResultActivity.this, data_result, R.layout.item_sa_every_result,
                new String[]{"task_name", "finish"},
                new int[]{R.id.item_tv_card_name, R.id.item_tv_card_finish}, 0);
        lv_person_card.setAdapter(personAdapter);
    }

    public void businessCommission(View v) {
        //事业部提成
        Intent business_commission = new Intent();
        // The commission screen receives TAG "HomePageSa" and the current month as msg2, which may
        // still be empty.
        business_commission.putExtra("TAG", "HomePageSa");
        business_commission.putExtra("msg2", time_select);
        business_commission.setClass(this, HomePageShopPersonEveryCommissionNewActivity.class);
        startActivity(business_commission);
    }

    private WheelView year;
    private WheelView month;

    @Override
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();

        window.setContentView(R.layout.datapick);
        // The dialog covers the whole screen. Touching its view_none area closes it, as set up
        // below.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1

        c.get(Calendar.DATE);

        // year and month must be assigned before initYear and initMonth, because those methods set
        // adapters on these fields.
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();

        initDay(curYear, curMonth);

        // The year wheel starts at 1984, so the item index is the year minus 1984: 2024 is item
        // 40. The month wheel is 0-based, so March is item 2.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);


        year.setVisibleItems(5);
        month.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds YYYY-MM with one-digit months zero-padded. Year item 40 with month item 2
                // gives 2024-03, and month item 10 gives 2024-11.
                if ((month.getCurrentItem() + 1) < 10) {
                    time_select = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1);
                } else {
                    time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
                }
                // The new month is fetched before the dialog is closed, and passing true clears
                // the old list first.
                getData_Get_SA_Performance_Info(true);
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
                // Returning false lets the touch continue to the views underneath after the dialog
                // is cancelled.
                dialog.cancel();
                return false;
            }
        });

    }

    @Override
    public void initYear(int curYear) {
        // Years run from 1984 to the current year. Because the wheel is cyclic, scrolling past the
        // current year wraps back to 1984.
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

        // The day range ends at getDay's month length, for example 1 to 29 for February 2024.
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
