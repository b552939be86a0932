/*
 * Lists the service point's self-check records for a chosen month and opens screens to add a new
 * record or view an existing one. The month label starts at the current year and month. The
 * request's date parameter, time_select, starts empty and is set to "yyyy-MM" by the year/month
 * wheel dialog, which then reloads the list. A worker thread posts the request, and the callback
 * forwards the reply through mHandler. mHandler replaces data_list and binds it with an item click
 * listener. Returning from the add screen with RESULT_OK reloads the list.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.CarMangerCharInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class MineShopSelfCheckActivity extends ActActivity {
    @ViewInject(id = R.id.lv_shop_check)
    private ListView lv_shop_check;
    @ViewInject(id = R.id.tv_shop_check_time)
    private TextView tv_shop_check_time;
    @ViewInject(id = R.id.tv_shop_time_change, click = "timeChange")
    private TextView tv_shop_time_change;

    List<JsonMap<String, Object>> data_list = new ArrayList<>();
    private CarMangerCharInfoAdapter carMangerCharInfoAdapter;
    /**
     * Current time in milliseconds, captured once in onCreate; it is used only to format the
     * initial month label.
     */
    private long timeGetTime;
    private String selfTime;
    private WheelView year;
    private WheelView month;
    /**
     * Sent as the "date" parameter; it stays empty until a month is confirmed in the dialog, so
     * the first load sends an empty date.
     */
    private String time_select = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_self_check);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.mine_shop_self_check, true, 0);
        timeGetTime = new Date().getTime();
        // The label uses a year-month pattern with Chinese characters, the same format the
        // dialog's OK button builds by hand.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
        selfTime = sdf.format(timeGetTime);
        tv_shop_check_time.setText(selfTime);
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_car_question);
        // The header button opens the info screen with an empty "msg1" and TAG
        // "AddMineShopSelfCheck", using request code 2, which onActivityResult turns into a
        // reload.
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent checkShop=new Intent();
                checkShop.putExtra("msg1","");
                checkShop.putExtra("TAG","AddMineShopSelfCheck");
                checkShop.setClass(MineShopSelfCheckActivity.this,MineShopSelfCheckInfoActivity.class);
                startActivityForResult(checkShop,2);
            }
        });
        getData_Get_Shop_Self_List(true);
    }

    /**
     * 获取门店自检列表数据
     */
    private void getData_Get_Shop_Self_List(boolean chearinfo) {
        // Clearing here sets data_list to null and detaches the adapter, so if the reply holds no
        // records the list stays empty rather than showing the previous month.
        if (chearinfo) {
            lv_shop_check.setAdapter(null);
            carMangerCharInfoAdapter = null;
            data_list = null;
        }
        new Thread(meeting_data_runnable).start();
    }

    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getMdSelfCheckList");
            // servicepoint_id comes from the stored "servicepointId" preference, not from the
            // intent.
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("date", time_select);
            try {
                // A Looper is prepared on this worker thread and run after posting, with request
                // code 1 carried through as msg.what; an IOException is only printed, and the list
                // is left as it is.
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 网络请求回调，获取回复的数据
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int arg1) {
            // Wraps the reply into a Message so that parsing and list binding happen in mHandler.
            Message message = new Message();
            message.what = what;
            message.arg1 = arg1;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * 网络请求后的回调
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // data_list is reassigned to the reply's Data.check_list, and the item click
                    // listener reads positions from this same list.
                    data_list = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "check_list");
                    if (data_list.size() > 0) {
                        setDateAdapter();
                        lv_shop_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A tapped record opens the detail screen with its "id" as "msg1",
                                // its "date" as "msg2" and an empty TAG, using request code 3,
                                // which onActivityResult does not act on.
                                Intent checkShop=new Intent();
                                checkShop.putExtra("msg1",data_list.get(position).getString("id"));
                                checkShop.putExtra("TAG","");
                                checkShop.putExtra("msg2",data_list.get(position).getString("date"));
                                checkShop.setClass(MineShopSelfCheckActivity.this,MineShopSelfCheckInfo1Activity.class);
                                startActivityForResult(checkShop,3);
                            }
                        });
                    }
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setDateAdapter() {
        // Binds the "date" and "timezone" keys of each record to the two text views of
        // item_shop_self_check, matched by array position.
        carMangerCharInfoAdapter = new CarMangerCharInfoAdapter(MineShopSelfCheckActivity.this, data_list, R.layout.item_shop_self_check, new String[]{"date", "timezone"},
                new int[]{R.id.item_tv_shop_time, R.id.item_tv_shop_time_info}, 0);
        lv_shop_check.setAdapter(carMangerCharInfoAdapter);
    }


    /**
     * 时间改变的回调函数
     *
     * @param v
     */
    public void timeChange(View v) {
        showDateDialog1();
    }

    public void showDateDialog1() {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown; setting the picker layout afterwards replaces
        // that layout.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);


        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);

        // The year wheel starts at 1984, so index i is year 1984 + i, and the current year's index
        // is curYear - 1984; the month index is the month minus one.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);


        year.setVisibleItems(5);
        month.setVisibleItems(5);


        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Months 1 to 9 get a leading zero, so month index 2 gives month 3, time_select
                // ending in "-03" and a label ending in "年03月"; months 10 to 12 are written as
                // they are.
                if((month.getCurrentItem() + 1)<10){
                    time_select=(year.getCurrentItem() + 1984)+"-0"+(month.getCurrentItem() + 1);
                    selfTime=(year.getCurrentItem() + 1984)+"年0"+(month.getCurrentItem() + 1)+"月";
                    tv_shop_check_time.setText(selfTime);
                }else{
                    time_select=(year.getCurrentItem() + 1984)+"-"+(month.getCurrentItem() + 1);
                    selfTime=(year.getCurrentItem() + 1984)+"年"+(month.getCurrentItem() + 1)+"月";
                    tv_shop_check_time.setText(selfTime);
                }
                // Confirming reloads with a full clear, so the new month's records replace the old
                // ones instead of being appended.
                getData_Get_Shop_Self_List(true);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        LinearLayout ll =(LinearLayout) window.findViewById(R.id.view_none);
        // Touching the area outside the picker closes the dialog; returning false leaves the touch
        // unconsumed.
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    @Override
    public void initYear(int curYear) {
        // Years run from 1984 up to the current year, and the wheel is cyclic, so scrolling past
        // the current year wraps back to 1984.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);
    }

    @Override
    public void initMonth() {
        // "%02d" shows months as two digits on the wheel, matching the zero padding applied on
        // confirm.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
    }

    @Override
    public void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1,
                getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    @Override
    public int getDay(int year, int month) {
        // A year divisible by 4 counts as a leap year, so month 2 of such a year returns 29 and
        // otherwise 28; months 1, 3, 5, 7, 8, 10 and 12 return 31, and every other value returns
        // 30.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen (request code 2) triggers a full reload.
        if (resultCode==RESULT_OK&&requestCode == 2) {
            getData_Get_Shop_Self_List(true);
        }
    }
}
