/*
 * Shows a paged list of follow-up records for the shop whose user id is stored in preferences,
 * optionally filtered by a start and end date chosen in a dialog. A pull-to-refresh, the first
 * load or the dialog's confirm button clears the list and starts a worker thread that posts a form
 * request. The reply travels through userFollowcallBack into mHandler on the main thread, which
 * records total_page and either binds a new adapter for the first page or appends to data_record.
 * Page numbers are kept by the list view itself, and startTime and endTime are read by the worker
 * thread, so they must be set before a fetch starts.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.UserFollowRecordNewAdapter;
import mall.hicar.com.hsmerchant.customfreshview.OnLoadMoreListener;
import mall.hicar.com.hsmerchant.customfreshview.PtrDefaultHandler;
import mall.hicar.com.hsmerchant.customfreshview.PtrFrameLayout;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CusMaterialHeaderFrameLayout;
import mall.hicar.com.hsmerchant.view.MyLoadListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * Implements the date and time change listeners so the dialog title follows the chosen range.
 */
public class UserFollowRecordNewActivity extends ActActivity  implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    @ViewInject(id = R.id.all_user_follow_record)
    private MyLoadListView all_user_follow_record;
    /*用于刷新列表的View*/
    @ViewInject(id = R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;
    private UserFollowRecordNewAdapter followRecordNewAdapter;
    /**
     * Stays null until the first non-empty page arrives and is nulled again on every clearing
     * fetch; loadMore treats null as "start over from the first page".
     */
    private  List<JsonMap<String, Object>> data_record;
    /**
     * Taken from Data.totalPage in the latest successful reply and compared with the list's
     * current page to decide whether more pages exist.
     */
    int total_page;
    private AlertDialog ad;
    private  String dateTime;//选区时间
    /**
     * startTime and endTime hold the filter range as year-month-day text once the dialog is
     * confirmed.
     */
    private  String startTime;
    private String endTime;
    private DatePicker datePickerstart;
    private DatePicker datePickerend;
    private String initDateTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow_record_new);
        initActivityTitle(R.string.order_record, true, 0);
        // Tapping rl_fun1 opens the date range dialog.
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTimePicKDialog();
            }
        });
        initView();
        getData_User_Follow_Info(true);

    }
    private void initView() {
        // Empty strings, so the first requests send empty range values instead of null.
        startTime="";//选区时间
         endTime="";
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(2000);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setLoadMoreEnable(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData_User_Follow_Info(true);
            }
        });
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // No data yet means nothing has loaded or a reset is in flight, so a full reload
                // runs instead of fetching a next page.
                if (data_record != null) {
                    // More pages remain while the current page is below total_page, e.g. current 2
                    // of 3 fetches the next page, while 3 of 3 just stops the load-more indicator.
                    if(all_user_follow_record.getCurrentPage() < total_page){
                        getData_User_Follow_Info(false);
                    }else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                } else {
                    getData_User_Follow_Info(true);
                }

            }
        });
    }
    /**
     * With true, detaches the adapter and drops data_record so the reply is treated as a fresh
     * list; with false the reply is appended. Either way the request runs on a new thread.
     */
    private void getData_User_Follow_Info(boolean chearAllData){
        if(chearAllData) {
            all_user_follow_record.setAdapter(null);
            data_record=null;
        }
        new Thread(user_follow_data_runnable).start();
    }
    Runnable user_follow_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getRecordList");
            builder.add("shopUid", sp.getString("userid",""));
            builder.add("auth_id", sp.getString("userid",""));
            // The page number comes from the list view's own counter, read here on the worker
            // thread.
            builder.add("page",   (all_user_follow_record.getNextPage())+"");
            // Pages hold 10 rows.
            builder.add("limit", "10");
            builder.add("startTime", startTime);
            builder.add("endTime", endTime);
            try {
                // Gives this worker thread a message queue for OKHttp.post; Looper.loop then runs
                // until OKHttp.post quits the looper after the reply.
                Looper.prepare();
                // The request id 1 returns as the message's what value, and handleMessage only
                // processes what == 1.
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), userFollowcallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // Views can only be touched on the main thread, so both indicators are stopped
                // through mHandler after a network failure.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                        mPtrFrame.loadMoreComplete(false);
                    }
                });
            }
        }
    };
    /**
     * Packs the reply text, request id and index into a Message and sends it to mHandler, so
     * parsing and view updates happen on mHandler's thread.
     */
    OKHttp.ResponseCallBack userFollowcallBack = new OKHttp.ResponseCallBack() {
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
     * Created during activity construction, so this Handler is bound to the main thread's looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if ((msg.what==1)) {
                    mPtrFrame.refreshComplete();
                    List<JsonMap<String, Object>>data_car = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(),"Data", "list");
                    total_page = data.getJsonMap("Data").getInt("totalPage");
                    // An empty page leaves the list unchanged and turns load-more off; the refresh
                    // header was already closed above.
                    if(data_car.size()>0) {
                        setUserFollowAdapter(data_car);
                    }
                    else{
                        mPtrFrame.loadMoreComplete(false);
                    }

                }
            }
            else{
                // On a failed status both indicators stop and the server's Msg text is shown.
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }

        }
    };
    /**
     * Current page 0 means this reply is the first page, so a new adapter is built over the reply
     * list itself; later pages are appended to that same list and the adapter is notified.
     * Load-more stays on only while the current page is below total_page, e.g. page 1 of 3 keeps
     * it on.
     */
    private void setUserFollowAdapter(List<JsonMap<String, Object>>data_car1){
        if(all_user_follow_record.getCurrentPage() == 0){
            data_record=(data_car1);
            // The keys formattime, remark and username fill the date, content and name views in
            // that order.
            followRecordNewAdapter = new UserFollowRecordNewAdapter(this, data_record, R.layout.item_user_follow_record_new,
                    new String[]{"formattime","remark","username"}, new int[]{R.id.item_tv_user_follow_record_date,
                   R.id.item_tv_user_follow_record_content,R.id.item_tv_user_follow_record_name},0);
            all_user_follow_record.setAdapter(followRecordNewAdapter);
        }else{
            data_record.addAll(data_car1);
            followRecordNewAdapter.notifyDataSetChanged();
        }
        if(all_user_follow_record.getCurrentPage() >= total_page){
            mPtrFrame.loadMoreComplete(false);
        }else{
            mPtrFrame.loadMoreComplete(true);
            all_user_follow_record.correctCurrentPage();
        }
    }

    /**
     * Caps both pickers at today, starts them at today and registers this activity as their
     * listener, so each change retitles the dialog.
     */
    public void init(DatePicker datePickerstart,DatePicker datePickerstartend) {
        //最大时间上限为今天
        datePickerstart.setMaxDate(new Date().getTime());
        datePickerstartend.setMaxDate(new Date().getTime());
        Calendar startcalendar = Calendar.getInstance();
        datePickerstart.init(startcalendar.get(Calendar.YEAR), startcalendar.get(Calendar.MONTH), startcalendar.get(Calendar.DAY_OF_MONTH), this);
        Calendar endcalendar = Calendar.getInstance();
        datePickerstartend.init(endcalendar.get(Calendar.YEAR), endcalendar.get(Calendar.MONTH), startcalendar.get(Calendar.DAY_OF_MONTH), this);
    }

    /**
     * Builds and shows the range dialog; its buttons use setAlertDialogcanel to decide whether it
     * closes after a click.
     */
    public AlertDialog dateTimePicKDialog() {
        LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePickerstart = (DatePicker) dateTimeLayout.findViewById(R.id.datepickerstart);
        datePickerend = (DatePicker) dateTimeLayout.findViewById(R.id.datepickerend);
        init(datePickerstart,datePickerend);
        ad = new AlertDialog.Builder(this).setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Each getCalendar call reads the pickers again; both calls here see the
                        // same picker values.
                        Calendar calendarstart = getCalendar(datePickerstart,datePickerend).get(0);
                        Calendar calendarend = getCalendar(datePickerstart,datePickerend).get(1);
                        // A start after the end shows a toast and keeps the dialog open; equal
                        // dates pass, since compare_date returns 0 for them.
                        if(compare_date(calendarstart.getTime(),calendarend.getTime())==1){
                              getMyApplication().showCenterToast("开始时间不能大于结束时间");
                              setAlertDialogcanel(false);
                        }
                        else {
                            // Calendar months run 0 to 11, so March (2) is sent as "-3-".
                            startTime = calendarstart.get(Calendar.YEAR) + "-" + (calendarstart.get(Calendar.MONTH) + 1) + "-" + calendarstart.get(Calendar.DAY_OF_MONTH);
                            endTime = calendarend.get(Calendar.YEAR) + "-" + (calendarend.get(Calendar.MONTH) + 1) + "-" + calendarend.get(Calendar.DAY_OF_MONTH);
                            // The reload with the new range starts before the dialog is told to
                            // close.
                            getData_User_Follow_Info(true);
                            setAlertDialogcanel(true);
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setAlertDialogcanel(true);
                    }
                }).show();

        // Sets the title right away, since the picker listeners fire only on later changes;
        // onDateChanged ignores its arguments and reads the pickers directly.
        onDateChanged(null, 0, 0, 0);
        return ad;
    }

    /**
     * Time changes retitle the dialog the same way as date changes.
     */
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        onDateChanged(null, 0, 0, 0);
    }


    /**
     * Returns [start, end] read from the two pickers at 00:00.
     */
    private List<Calendar> getCalendar(DatePicker datePickerstart,DatePicker datePickerend){
        List<Calendar> calendarlist = new ArrayList<Calendar>();
        Calendar calendarstart = Calendar.getInstance();
        Calendar calendarend = Calendar.getInstance();
        calendarstart.set(datePickerstart.getYear(), datePickerstart.getMonth(), datePickerstart.getDayOfMonth(), 0, 0);
        calendarend.set(datePickerend.getYear(), datePickerend.getMonth(), datePickerend.getDayOfMonth(), 0, 0);
        calendarlist.add(calendarstart);
        calendarlist.add(calendarend);
        return calendarlist;
    }

    /**
     * 比较两个日期的大小
     *
     * @param dt1    日期1
     * @param dt2    日期2
     * @return       1：日期1在日期2之后, -1：日期1在日期2之前, 0：两日期相等
     */
    public static int compare_date(Date dt1, Date dt2) {
        // A null argument throws inside the try, is caught and yields 0, the same result as equal
        // dates.
        int result = 0;
        try {
            if (dt1.getTime() > dt2.getTime()) {
                result = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setAlertDialogcanel(boolean flag){
        try
        {
            // mShowing is looked up on the superclass of the dialog's class; if it is missing the
            // exception is printed and the dialog keeps its normal close behaviour.
            Field field = ad.getClass().getSuperclass().getDeclaredField(
                    "mShowing");
            field.setAccessible(true);
            // 通过反射设置mShowing，控制点击按钮后对话框是否关闭
            field.set(ad, flag);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }
    public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
         // The title shows only year and month for each end, joined by "-", so days are not
         // visible in it.
         SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月");
         String dateTimestart=sdf.format(getCalendar(datePickerstart,datePickerend).get(0).getTime());
         String dataTimeend=sdf.format(getCalendar(datePickerstart,datePickerend).get(1).getTime());
         dateTime=dateTimestart+"-"+dataTimeend;
         ad.setTitle(dateTime);
    }
}
