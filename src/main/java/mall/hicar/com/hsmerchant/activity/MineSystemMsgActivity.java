/*
 * Shows the pushed system messages the server returns for one date and lets the user pick another
 * date from a wheel dialog. onCreate, onResume and the dialog's OK button each start a worker
 * thread that posts the action getJpushMsgList with the selected date and the stored user id. The
 * response is passed through LoginInfo into mHandler on the main thread. The handler shows the
 * returned date and either fills the list or switches to the empty-state layout. Scrolling the
 * year or month wheel rebuilds the day wheel so that its range matches that month's length.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.MineSystemMsgAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelScrollListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class MineSystemMsgActivity extends ActActivity{

    @ViewInject(id = R.id.ll_had_system_msg)
    private LinearLayout ll_had_system_msg;
    @ViewInject(id = R.id.ll_no_system_msg)
    private LinearLayout ll_no_system_msg;
    @ViewInject(id = R.id.lv_system_msg)
    private ListView lv_system_msg;
    private MineSystemMsgAdapter systemMsgAdapter;
    @ViewInject(id = R.id.tv_msg_date)
    private TextView tv_msg_date;

    /**
     * Sent as the date parameter. It is empty until the user confirms a date in the dialog, then
     * keeps its yyyy-MM-dd value for every later refresh, including refreshes from onResume.
     */
    private String time_select="";

    /**
     * The three wheels are assigned only in showDateDialog, and scrollListener and initDay read
     * them, so they are usable only after the dialog has been opened.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    /**
     * Set each time the dialog opens, and used as the last year of the year wheel.
     */
    int curYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_system_msg);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.mine_system_msg, true, 0);
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        getData_Get_Supply_List();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the request each time the screen comes back, using whatever date was last
        // confirmed.
        getData_Get_Supply_List();
    }

    private void getData_Get_Supply_List() {
        // Each call starts a new thread, so overlapping refreshes can run at the same time.
        new Thread(meeting_data_runnable).start();
    }

    Runnable meeting_data_runnable=new Runnable(){
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action","getJpushMsgList");
            builder.add("date",time_select);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Looper.prepare gives this worker thread a message queue before the post, and
                // Looper.loop then blocks the thread inside that queue.
                Looper.prepare();
                // The 1 passed here comes back as what in the callback, and the handler only
                // processes messages whose what is 1.
                OKHttp.post("https://api.merchant-service.example/apiShop/v4.0.0", builder.build(), LoginInfo,1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Packs the response into a Message with what set to the request code, arg1 set to the index
     * and obj set to the body text. It then sends the Message to mHandler so the parsing and view
     * updates run on the handler's thread.
     */
    OKHttp.ResponseCallBack LoginInfo=new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message=new Message();
            message.what=what;
            message.arg1=index;
            message.obj=msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created while the activity object is constructed, so it is bound to the main thread's
     * looper.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String,Object> data= JsonParseHelper.getJsonMap(msg.obj.toString());
            // When isOk rejects the response, the server's Msg text is shown as a toast and the
            // views are left as they were.
            if (isOk(data)){
                if(msg.what==1){
                    // Shows the date echoed by the server, with a dash-like character on each
                    // side.
                    tv_msg_date.setText("一"+data.getJsonMap("Data").getString("date")+"一");
                    List<JsonMap<String,Object>> data_supply=data.getJsonMap("Data").getList_JsonMap("msg_list");
                    // A non-empty msg_list shows the list container and builds a new adapter. An
                    // empty list only swaps the two layouts, so the previous adapter stays
                    // attached behind the hidden list.
                    if (data_supply.size()>0){
                        ll_had_system_msg.setVisibility(View.VISIBLE);
                        ll_no_system_msg.setVisibility(View.GONE);
                        seSupplyAdapter(data_supply);
                    }else{
                        ll_no_system_msg.setVisibility(View.VISIBLE);
                        ll_had_system_msg.setVisibility(View.GONE);
                    }
                }
            }else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void seSupplyAdapter(List<JsonMap<String, Object>> data_supply) {
        // Binds create_time, title and content of each message to the three TextViews of
        // item_system_msg, in that order.
        systemMsgAdapter=new MineSystemMsgAdapter(MineSystemMsgActivity.this,data_supply,R.layout.item_system_msg,new String[]{"create_time","title","content"},new int[]{R.id.item_tv_msg_time,R.id.item_tv_system_title,R.id.item_tv_msg},0);
        lv_system_msg.setAdapter(systemMsgAdapter);
    }


    /**
     * 日期选择器
     */
    @Override
    public void showDateDialog() {
        // The dialog is shown first, then its window content is replaced with the date-picker
        // layout and stretched to fill the screen.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datepicknew);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 设置弹出动画
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        year = (WheelView) window.findViewById(R.id.year);
        // The year wheel covers 1984 through the current year, so an item index equals year minus
        // 1984; for example, 2024 is index 40.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);// 是否可循环滑动
        year.addScrollingListener(scrollListener);
        month = (WheelView) window.findViewById(R.id.month);
        // Month items 0 to 11 display 01 to 12.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);
        day = (WheelView) window.findViewById(R.id.day);
        // The day range is first sized for today's month and is rebuilt by scrollListener after
        // the year or month changes.
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, getDay(
                curYear, curMonth), "%02d");
        numericWheelAdapter3.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter3);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);
        // Preselects today on all three wheels by converting each value back to a zero-based
        // index.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        year.setVisibleItems(5);
        month.setVisibleItems(5);
        day.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The four branches add a leading zero to a month or day below 10. For example,
                // year index 40, month index 2 and day index 4 produce 2024-03-05. After that the
                // list is refetched and the dialog closes.
                int month_str = month.getCurrentItem() + 1;
                int day_str = day.getCurrentItem() + 1;
                if (month_str < 10) {
                    if (day_str < 10) {
                        time_select = year.getCurrentItem() + 1984 + "-" + ("0" + (month.getCurrentItem() + 1)) + "-" + ("0" + (day.getCurrentItem() + 1));
                    } else {
                        time_select = year.getCurrentItem() + 1984 + "-" + ("0" + (month.getCurrentItem() + 1)) + "-" + (day.getCurrentItem() + 1);
                    }
                } else {
                    if (day_str < 10) {
                        time_select = year.getCurrentItem() + 1984 + "-" + (month.getCurrentItem() + 1) + "-" + ("0" + (day.getCurrentItem() + 1));
                    } else {
                        time_select = year.getCurrentItem() + 1984 + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                    }
                }
                getData_Get_Supply_List();
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout view_none = (LinearLayout) window.findViewById(R.id.view_none);
        // Touching the view_none area closes the dialog. Returning false lets the touch keep
        // propagating.
        view_none.setOnTouchListener(new View.OnTouchListener() {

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
            int n_y = year.getCurrentItem() + 1984;
            int n_m = month.getCurrentItem() + 1;
            initDay(n_y, n_m);
        }
    };


    @Override
    public void initDay(int arg1, int arg2) {
        // Replaces the day adapter with the range 1 to getDay(arg1, arg2), where arg1 is the full
        // year and arg2 is the 1-based month. The day wheel's current index is not changed here.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);

    }

    @Override
    public int getDay(int year, int month) {
        // Any year divisible by 4 gives February 29 days: getDay(2024, 2) returns 29 and
        // getDay(2023, 2) returns 28. Months 1, 3, 5, 7, 8, 10 and 12 give 31, and every other
        // month gives 30.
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
