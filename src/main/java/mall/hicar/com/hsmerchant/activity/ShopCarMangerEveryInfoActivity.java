/*
 * Shows one month of business figures for a service point's sales staff: summary totals, a per-day
 * list and a list of staff names to filter by. Each load clears the day list, then posts the
 * servicepoint id, saler_id and month on a worker thread. carMangercallBack hands the reply to
 * mHandler, which fills the totals and both lists on the main thread. saler_id and time_select
 * start empty and change only when a name is picked or a month is confirmed in the wheel dialog.
 * Each of those changes triggers a fresh load, and the title-bar button opens the dialog.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import mall.hicar.com.hsmerchant.adapter.CarMangerCharInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.ShopCarMangerCharInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class ShopCarMangerEveryInfoActivity extends ActActivity {

    @ViewInject(id = R.id.tv_total_earn)
    private TextView tv_total_earn;

    @ViewInject(id = R.id.tv_had_follow)
    private TextView tv_had_follow;

    @ViewInject(id = R.id.tv_had_order)
    private TextView tv_had_order;

    @ViewInject(id = R.id.tv_user_name)
    private TextView tv_user_name;

    @ViewInject(id = R.id.ll_car_manger_name , click = "carManger")
    private LinearLayout ll_car_manger_name;

    @ViewInject(id = R.id.ll_name)
    private LinearLayout ll_name;

    @ViewInject(id = R.id.lv_car_manger_list)
    private ListView lv_car_manger_list;

    @ViewInject(id = R.id.lv_name_list)
    private ListView lv_name_list;

    /**
     * Looked up again from the dialog window each time showDateDialog runs; they are only
     * meaningful while that dialog is open.
     */
    private WheelView year;
    private WheelView month;

    private ShopCarMangerCharInfoAdapter charInfoAdapter;
    private CarMangerCharInfoAdapter charInfoAdapter1;

    /**
     * Rows behind the day list. It is set to null when a load starts and replaced only when a
     * reply brings day rows.
     */
    List<JsonMap<String, Object>> data_car = new ArrayList<>();


    /**
     * Month sent to the server as year-month with a two-digit month. It stays empty until a month
     * is confirmed in the dialog.
     */
    private String time_select = "";

    /**
     * Staff filter sent with each request. It stays empty until a name is tapped in the name list.
     */
    private String saler_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_car_manger_every_info);


        //将该活动添加到应用活动管理器中
        MyApplication.getInstance().addActivity(this);

        initActivityTitle(R.string.car_manger_every_info , true , 0);

        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);

        // The title-bar button opens the month picker.
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });
        getData_Car_Chart_Info(true);
    }

    /**
     * With true, the old list adapter and its data are dropped first, so stale rows are not shown
     * while the request runs. Every caller in this class passes true.
     */
    private void getData_Car_Chart_Info(boolean chearAllData) {

        if(chearAllData){
            lv_car_manger_list.setAdapter(null);
            charInfoAdapter = null;
            data_car = null;
        }
        new Thread(car_data_runnable).start();
    }

    /**
     * Looper.prepare and Looper.loop give the worker thread a message loop around OKHttp.post;
     * loop then blocks until the looper quits.
     */
    Runnable car_data_runnable = new Runnable() {

        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getServicepointSaMonthBusinessDetail");
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("saler_id", saler_id);
            builder.add("month", time_select);
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-service.example/apiShop/v3.0.0", builder.build(), carMangercallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    OKHttp.ResponseCallBack carMangercallBack = new OKHttp.ResponseCallBack() {
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Keys map row fields to item views by position, e.g. "common" fills item_tv_common_earn and
     * "date" fills item_tv_date.
     */
    private void setCarMangerChartAdapter(List<JsonMap<String,Object>> carData){
        data_car = carData;
        charInfoAdapter = new ShopCarMangerCharInfoAdapter(this, data_car, R.layout.item_car_manger_info,
                new String[] { "common","special","encourage","record_user","order_num","date" },
                new int[] { R.id.item_tv_common_earn,
                        R.id.item_tv_special_earn,
                        R.id.item_tv_task_earn,
                        R.id.item_tv_had_follow,
                        R.id.item_tv_had_order,
                        R.id.item_tv_date},0);
        lv_car_manger_list.setAdapter(charInfoAdapter);
    }

    /**
     * Only each entry's "name" field is shown. The id stays in the list and is read when a row is
     * clicked.
     */
    private void setCarMangerNameAdapter(List<JsonMap<String,Object>> salerList){
        charInfoAdapter1 = new CarMangerCharInfoAdapter(this, salerList, R.layout.item_shop_car_manger_info_name,
                new String[] { "name" },
                new int[] { R.id.tv_user_name },0);
        lv_name_list.setAdapter(charInfoAdapter1);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // Only replies tagged 1 are handled, which is the only tag this screen sends. The
                // summary_data fields go straight into the three totals.
                if (msg.what == 1) {

                    //设置总收益、已有关注、已有成单
                    tv_total_earn.setText(
                            data.getJsonMap("Data").getJsonMap("summary_data").getString("performance")
                    );

                    tv_had_follow.setText(
                            data.getJsonMap("Data").getJsonMap("summary_data").getString("record_user")
                    );

                    tv_had_order.setText(
                             data.getJsonMap("Data").getJsonMap("summary_data").getString("order_num")
                    );

                    //设置人员姓名列表信息
                    final List<JsonMap<String,Object>> data_name = data.getJsonMap("Data").getList_JsonMap("saler_list");

                    //设置图表信息
                    List<JsonMap<String,Object>> data1 = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data" , "daily_data");
                    // An empty daily_data leaves the list cleared by the earlier load, so no rows
                    // appear for that month.
                    if(data1.size() > 0){
                        setCarMangerChartAdapter(data1);
                    }

                    setCarMangerNameAdapter(data_name);

                    // The listener is reattached on every reply so it indexes the newest name
                    // list.
                    lv_name_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //收起来
                            ll_name.setVisibility(View.GONE);
                            tv_user_name.setVisibility(View.VISIBLE);
                            // Picking a name stores its id as the filter, collapses the list back
                            // to the label and reloads with the current month.
                            saler_id = data_name.get(position).getString("id");
                            tv_user_name.setText(data_name.get(position).getString("name"));

                            getData_Car_Chart_Info(true);
                        }
                    });
                    // With no filter chosen, the label shows the first staff name, but saler_id
                    // stays empty so the request itself is not narrowed.
                    if (saler_id.equals("") && data_name.size() > 0) {
                        tv_user_name.setText(data_name.get(0).getString("name"));
                    }


                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };


    /**
     * 展开收起列表信息
     * @param v
     */
    public void carManger(View v){
        // Opens the name list in place of the label. A row click in mHandler's listener collapses
        // it again.
        ll_name.setVisibility(View.VISIBLE);
        tv_user_name.setVisibility(View.GONE);
    }

    /**
     * Full-screen dialog slid in from the bottom. Confirming sets time_select and reloads, while
     * cancel or a touch on the view_none area closes it with no change.
     */
    @Override
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DAY_OF_MONTH);

        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);

        month = (WheelView) window.findViewById(R.id.month);
        initMonth();

        initDay(curYear, curMonth);

        // Wheel positions are offsets from the first value, so the current year sits at index
        // curYear - 1984 and month m at index m - 1; for example, month 3 is index 2.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);

        year.setVisibleItems(5);
        month.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rebuilds year-month from the wheel indexes and pads months below 10: index 2
                // gives "-03" and index 10 gives "-11".
                if((month.getCurrentItem() + 1) < 10){
                    time_select = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1) ;
                }else{
                    time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1) ;
                }

                getData_Car_Chart_Info(true);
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
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                // Returning false leaves the touch unconsumed after the dialog closes.
                return false;
            }

        });

    }

    /**
     * Years run from 1984 to the current year. The wheel is cyclic, so scrolling past the last
     * year wraps to the first.
     */
    public void initYear(int curYear) {
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
                this, 1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);// 可循环

    }

    public void initMonth() {
        // "%02d" shows the months as 01 to 12.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(
                this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
    }

    /**
     * Sizes a day range to getDay for the given year and month, e.g. 1 to 29 for month 2 when the
     * year is divisible by 4.
     */
    public void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    /**
     * Any year divisible by 4 counts as a leap year here, so getDay(y, 2) returns 29 when y % 4 ==
     * 0 and 28 otherwise. Months 4, 6, 9 and 11, and any number outside 1 to 12, fall to the
     * default of 30.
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
