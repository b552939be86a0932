/*
 * Lists service points with an NPS count for a chosen month. Tapping a row opens
 * HomePageMangerNPSActivity for that service point and month. onCreate and the month picker each
 * start home_data_runnable on a new thread. Its OKHttp reply goes through LoginInfo to mHandler on
 * the main thread, which sets the month label, binds the rows and installs the row click handler.
 * time_select is shared by the picker, the request and the click handler. A separate dialog
 * explains what the count means.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerNpsNewAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageMangerNPSNewActivity extends ActActivity {

    @ViewInject(id = R.id.lv_nps_list)
    private ListView lv_nps_list;
    @ViewInject(id = R.id.tv_nps_date)
    private TextView tv_nps_date;
    /**
     * The click attribute names npsAnswer as this layout's click handler.
     */
    @ViewInject(id = R.id.rl_nps_answer, click = "npsAnswer")
    private RelativeLayout rl_nps_answer;

    private HomePageMangerNpsNewAdapter npsNewAdapter;
    private WheelView year;
    private WheelView month;
    private WheelView day;

    /**
     * Stays empty until the picker is used, so the first request sends an empty month and the
     * label shows whatever month the reply's Data holds.
     */
    private String time_select = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_manger_npsnew);
        initActivityTitle(R.string.shop_nps, true, 0);

        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });


        // A single unpaged load at start; this screen has no refresh or load-more.
        getData_Get_NPS_List();
    }


    /**
     * Each call runs on a new Thread. Looper.prepare throws on a thread that already has a looper,
     * and Looper.loop returns once OKHttp.post has quit the looper after handing the reply on.
     */
    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            // Unlike the detail screen, no page parameters are sent; the whole list comes in one
            // reply.
            builder.add("action", "servicepointNpsList");
            builder.add("month", time_select);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wraps the reply in a Message so mHandler handles it on the main thread. The what field is
     * the request code 1 and obj the raw body.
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

    private void getData_Get_NPS_List() {

        new Thread(home_data_runnable).start();
    }

    /**
     * The handler is bound to the main thread's looper when constructed. A response that fails
     * isOk shows its Msg.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            JsonMap<String, Object> data = JsonParseHelper
                    .getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    tv_nps_date.setText(data.getJsonMap("Data").getString("month"));
                    final List<JsonMap<String, Object>> shop_list = data.getJsonMap("Data").getList_JsonMap("servicepoint_list");
                    setAdapter(shop_list);
                    // The listener is reinstalled on each reply and captures that reply's
                    // shop_list, so a tapped position indexes the rows currently bound.
                    lv_nps_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent nps_info = new Intent();
                            nps_info.setClass(HomePageMangerNPSNewActivity.this, HomePageMangerNPSActivity.class);
                            // The detail screen sends msg1 as servicepoint_id and starts on msg2
                            // as its month. msg2 is empty if the picker was never used.
                            nps_info.putExtra("msg1", shop_list.get(position).getString("id"));
                            nps_info.putExtra("msg2", time_select);
                            startActivity(nps_info);
                        }
                    });

                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setAdapter(List<JsonMap<String, Object>> data_result) {

        // Maps each row's "name" and "num" values to the shop name and count text views.
        npsNewAdapter = new HomePageMangerNpsNewAdapter(HomePageMangerNPSNewActivity.this, data_result, R.layout.item_homepage_manger_nps_new, new String[]{"name", "num"}, new int[]{R.id.item_tv_shop_name, R.id.item_tv_nps_num}, 0);
        lv_nps_list.setAdapter(npsNewAdapter);

    }

    /**
     * Opens a full-width help dialog at the bottom of the screen with a fixed explanation of the
     * count. The dialog closes on an outside touch, back, or the exit icon.
     */
    public void npsAnswer(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dailog_nps_answer);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);

        ImageView iv_exit = (ImageView) window.findViewById(R.id.iv_nps_exit);
        TextView tv_nps_answer = (TextView) window.findViewById(R.id.tv_nps_answer);
        tv_nps_answer.setText("门店后面的数字代表当月该门店NPS评分中任意一个维度<=8分的订单总数。");
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same month picker as the detail screen; confirming reloads the whole list for the picked
     * month.
     */
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);
        // Wheel items are offsets: year item 0 is 1984, and month item 0 is month 1.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);


        year.setVisibleItems(5);
        month.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds year, dash, two-digit month. Month item 0 gives "-01" and item 11 gives
                // "-12".
                if ((month.getCurrentItem() + 1) < 10) {
                    time_select = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1);
                } else {
                    time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
                }

                getData_Get_NPS_List();
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout layout = (LinearLayout) window.findViewById(R.id.view_none);
        // A touch on the empty area cancels without consuming the event.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });

    }

    public void initYear(int curYear) {
        // Years range from 1984 to the current year, with a cyclic wheel.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerNPSNewActivity.this, 1984, curYear);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }

    public void initMonth() {
        // Months 1 to 12, shown as two digits.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerNPSNewActivity.this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    public void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerNPSNewActivity.this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    /**
     * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12. February gets 29 when year % 4 is 0 and 28
     * otherwise. Any other value gets 30; for example, month 9 gives 30.
     */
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
