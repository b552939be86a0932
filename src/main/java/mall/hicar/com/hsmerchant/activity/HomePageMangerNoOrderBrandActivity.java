/*
 * Lists license plates recorded at the store with no order for a chosen date, with a date picker
 * in the title bar and an explanation dialog. getData_Get_Indentify_Brand starts a thread that
 * posts "noOrderLicenseList" with time_select and the user id, and the reply arrives through
 * LoginInfo as a Message to mHandler on the main thread. On success mHandler shows the list
 * layout, the returned date and an adapter over car_no_list; on failure it shows the empty layout
 * and the server's message. The date dialog writes time_select as year-month-day and fetches
 * again. Its wheels call initDay and getDay so the day wheel's range matches the selected month.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageNoOrderBrandAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelScrollListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 无订单车牌列表
 */
public class HomePageMangerNoOrderBrandActivity extends ActActivity{

    @ViewInject(id=R.id.ll_no_brand)
    private LinearLayout ll_no_brand;
    @ViewInject(id=R.id.ll_had_brand)
    private LinearLayout ll_had_brand;

    @ViewInject(id=R.id.lv_brand_list)
    private ListView lv_brand_list;
    @ViewInject(id=R.id.tv_indenty_date)
    private TextView tv_indenty_date;

    /**
     * Clicks on this row are routed by name to answerBrand through the injection annotation.
     */
    @ViewInject(id=R.id.rl_answer_brand,click = "answerBrand")
    private RelativeLayout rl_answer_brand;

    private HomePageNoOrderBrandAdapter indentifyBrandAdapter;

    /**
     * Empty on the first load, so the first request sends an empty date; after OK in the date
     * dialog it holds a value such as 2024-03-07.
     */
    private String time_select = "";
    /**
     * Replaced by each successful reply; item clicks index into it, so it has to be the same list
     * the adapter was built on.
     */
    List<JsonMap<String,Object>> data_brand = new ArrayList<>();
    private File image;
    int j;
    String order_key;
    String tips = "";
    String brand = "";
    UploadManager uploadManager = new UploadManager();
    String apply_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_manger_no_order_brand);
        initActivityTitle("无订单车牌", true, 0);

        // The title-bar button is turned into the entry point for the date dialog.
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });

        getData_Get_Indentify_Brand();
    }
    private void getData_Get_Indentify_Brand(){
        new Thread(home_data_runnable).start();
    }
    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action","noOrderLicenseList");
            builder.add("date",time_select);
            builder.add("auth_id",sp.getString("userid",""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0",builder.build(), LoginInfo,1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what,int index) {
            // Only the raw JSON text and the request code are forwarded; mHandler parses them on
            // the main thread.
            Message message = new Message();
            message.what = what;
            message.arg1=index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String,Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // Success swaps in the list layout, and failure for request code 1 swaps in the empty
            // layout, so exactly one of the two is visible after each reply.
            if(isOk(data)) {
                if(msg.what == 1){
                    ll_had_brand.setVisibility(View.VISIBLE);
                    ll_no_brand.setVisibility(View.GONE);
                    tv_indenty_date.setText(data.getJsonMap("Data").getString("date"));

                    // data_brand is assigned before the adapter is built, so the position in an
                    // item click refers to the row actually shown.
                    data_brand = data.getJsonMap("Data").getList_JsonMap("car_no_list");
                    setOrderAdapter(data_brand);
                }
            }
            else {
                if(msg.what == 1){
                    ll_had_brand.setVisibility(View.GONE);
                    ll_no_brand.setVisibility(View.VISIBLE);
                }
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }

        }
    };

    /**
     * 无订单车牌记录
     * @param data_online 车牌列表
     */
    private void setOrderAdapter(List<JsonMap<String,Object>> data_online) {

        // Keys and view ids pair up by position: create_time fills tv_brand_time, park_info fills
        // tv_brand_status and servicepoint_name fills item_tv_shop_name.
        indentifyBrandAdapter = new HomePageNoOrderBrandAdapter(HomePageMangerNoOrderBrandActivity.this,data_online,R.layout.item_no_order_brand,new String[]{"create_time","park_info","servicepoint_name"},new int[]{R.id.tv_brand_time,R.id.tv_brand_status,R.id.item_tv_shop_name},0);
        lv_brand_list.setAdapter(indentifyBrandAdapter);

        lv_brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent brand_info = new Intent();
                // The clicked row's id and door_name are passed as msg1 and msg2 to the detail
                // screen, started with request code 2.
                brand_info.putExtra("msg1",data_brand.get(position).getString("id"));
                brand_info.putExtra("msg2",data_brand.get(position).getString("door_name"));
                brand_info.setClass(HomePageMangerNoOrderBrandActivity.this,HomePageMangerNoOrderBrandInfoActivity.class);
                startActivityForResult(brand_info, 2);
            }
        });
    }

    public void answerBrand(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(HomePageMangerNoOrderBrandActivity.this).create();
        EditText edit = new EditText(this);
        dialog.setView(edit);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // The dialog is shown first, and then its window content is replaced by the answer layout,
        // full width and wrapping its height, sliding in with AnimBottom.
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_identify_brand_answer);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //获取控件
        TextView tv_modify_info = (TextView)window.findViewById(R.id.tv_modify_info);
        TextView tv_result_info = (TextView)window.findViewById(R.id.tv_result_info);
        tv_result_info.setText("以下记录指该车牌所在门店无任何订单记录");
        // The only control handled in this dialog just closes it.
        tv_modify_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //查询指定日期的记录
    private WheelView year;
    private WheelView month;
    private WheelView day;
    int curYear;
    @Override
    public void showDateDialog(){

        final AlertDialog dialog = new AlertDialog.Builder(HomePageMangerNoOrderBrandActivity.this).create();
        dialog.show();

        Window window = dialog.getWindow();

        window.setContentView(R.layout.datepicknew);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) +1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        // The year wheel runs from 1984 to the current year, so a year's item index is year minus
        // 1984; for example, 2024 is item 40.
        NumericWheelAdapter numericWheelAdapter1=new NumericWheelAdapter(this, 1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);//是否可循环滑动
        year.addScrollingListener(scrollListener);

        month = (WheelView) window.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2=new NumericWheelAdapter(this, 1, 12,"%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);


        day = (WheelView) window.findViewById(R.id.day);
        // The day wheel starts sized for the current month; for the current date in April it shows
        // 1 to 30.
        NumericWheelAdapter numericWheelAdapter3=new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");
        numericWheelAdapter3.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter3);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);


        // Wheel items are zero-based, so March is month item 2 and the 7th is day item 6.
        year.setCurrentItem(curYear-1984);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        year.setVisibleItems(5);//设置显示行数
        month.setVisibleItems(5);
        day.setVisibleItems(5);

        TextView ok= (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Year is item plus 1984, month and day are item plus 1, and single-digit values
                // get a leading "0"; items 40, 2 and 6 give "2024-03-07". The list is then fetched
                // for that date and the dialog closes.
                int month_1 = month.getCurrentItem()+1;
                int day_2 = day.getCurrentItem()+1;
                if(month_1 < 10){
                    if(day_2 < 10){
                        time_select =  year.getCurrentItem()+1984+"-"+"0"+(month.getCurrentItem()+1)+"-"+"0"+(day.getCurrentItem()+1);
                    }else {
                        time_select =  year.getCurrentItem()+1984+"-"+"0"+(month.getCurrentItem()+1)+"-"+(day.getCurrentItem()+1);
                    }
                }else {
                    if(day_2 < 10){
                        time_select =  year.getCurrentItem()+1984+"-"+(month.getCurrentItem()+1)+"-"+"0"+(day.getCurrentItem()+1);
                    }else {
                        time_select =  year.getCurrentItem()+1984+"-"+(month.getCurrentItem()+1)+"-"+(day.getCurrentItem()+1);
                    }
                }
                getData_Get_Indentify_Brand();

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
        // Touching the blank area around the picker cancels the dialog; returning false leaves the
        // touch unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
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
            // 年份滚轮从1984开始
            int n_year=year.getCurrentItem()+1984;
            int n_month=month.getCurrentItem()+1;
            initDay(n_year, n_month);

        }
    };
    @Override
    public void initDay(int arg1, int arg2) {

        // The day adapter is rebuilt with the upper bound from getDay; for example, year 2023 with
        // month 2 gives days 1 to 28.
        NumericWheelAdapter numericWheelAdapter3=new NumericWheelAdapter(this, 1,getDay(arg1, arg2),"%02d");
        numericWheelAdapter3.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter3);
        day.setCyclic(true);
    }
    @Override
    public int getDay(int year, int month) {
        // The year counts as leap when year % 4 is 0. Months 1, 3, 5, 7, 8, 10 and 12 get 31 days,
        // February gets 29 or 28, and the other months keep the default 30. For example,
        // getDay(2024, 2) is 29 and getDay(2023, 4) is 30.
        boolean flag = false;
        int day =30;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }

        /**
         * 获取每月一共多少天
         */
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
                if (flag)
                    day = 29;
                else
                    day = 28;
                break;
        }
        return day;
    }
}
