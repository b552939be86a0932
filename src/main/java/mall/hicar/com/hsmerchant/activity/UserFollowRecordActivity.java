/*
 * Shows a shop's user follow-up records as an expandable list, with one group per user and that
 * user's call log entries as its children, loaded page by page from a remote service. A pull-down
 * refresh or a confirmed date range clears the list and fetches again on a new thread, while
 * load-more fetches the next page without clearing. The worker thread posts the form request, and
 * its callback forwards the raw response text to mHandler, which parses it on the main thread and
 * either builds a new adapter or appends to data_record. startTime and endTime are shared state:
 * the date dialog writes them and the request thread reads them when it runs.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import mall.hicar.com.hsmerchant.customfreshview.OnLoadMoreListener;
import mall.hicar.com.hsmerchant.customfreshview.PtrDefaultHandler;
import mall.hicar.com.hsmerchant.customfreshview.PtrFrameLayout;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.Util;
import mall.hicar.com.hsmerchant.view.CusMaterialHeaderFrameLayout;
import mall.hicar.com.hsmerchant.view.CustExpandaleListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * Registered as the listener of both date pickers, so any change to either date recomputes the
 * dialog title.
 */
public class UserFollowRecordActivity extends ActActivity implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener{

    /**
     * Holds the page most recently parsed in mHandler and is replaced on every successful
     * response.
     */
    List<JsonMap<String, Object>> data_ = new ArrayList<>();
    /**
     * The list the adapter displays: the first page's list itself, with later pages appended in
     * place. Null means nothing is loaded, which makes load-more do a full reload.
     */
    private List<JsonMap<String, Object>> data_record;
    private Myadapter myadapter;
    @ViewInject(id = R.id.all_user_follow_record)
    private CustExpandaleListView all_user_follow_record;
    @ViewInject(id = R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;

    private AlertDialog ad;
    private DatePicker datePickerstart;
    private DatePicker datePickerend;
    private String initDateTime;
    private String dateTime;

    /**
     * Taken from the response's "totalPage" and compared with the list view's current page to
     * decide whether more pages exist.
     */
    int total_page;

    /**
     * Empty until a range is confirmed, so requests go out unfiltered. Otherwise they hold
     * year-month-day text without zero padding.
     */
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_follow_record);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.order_record, true, 0);
        // Shows the top-bar function button, which opens the date range dialog.
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTimePicKDialog();
            }
        });
        initView();
        getData_User_Follow_Info(true);
    }

    private void initView() {
        // Resetting both bounds makes the first request and any plain refresh cover all dates
        // until a range is chosen.
        startTime = "";
        endTime = "";


        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(2000);
        mPtrFrame.setPullToRefresh(true);
        // Load-more calls reach the listener below, and each one is closed with loadMoreComplete,
        // where true keeps paging on and false ends it.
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
                // Without loaded data there is nothing to append to, so the else branch reloads
                // from scratch instead.
                if(data_record != null){
                    // For example, with total_page 3 and current page 3, no request is made and
                    // the footer is told there is nothing more.
                    if(all_user_follow_record.getCurrentPage()<total_page){
                        getData_User_Follow_Info(false);
                    }else{
                        mPtrFrame.loadMoreComplete(false);
                    }
                }else {
                   getData_User_Follow_Info(true);
                }
            }
        });
    }

    /**
     * 请求数据用的子线程
     */
    Runnable user_follow_data_runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the paging position and the date fields at run time, so values set before the
            // thread starts are the ones sent.
            FormBody.Builder builder = sendParms();
            builder.add("action", "getRecordList");         //接口方法
            builder.add("shopUid", sp.getString("userid", ""));          //用户ID
            builder.add("auth_id", sp.getString("userid", ""));                                 //授权ID
            // The page number comes from the list view's own counter and the page size is fixed at
            // 10.
            builder.add("page", "" + all_user_follow_record.getNextPage()); //页码
            builder.add("limit", "" + 10);                  //条数
            builder.add("startTime", startTime);                      //开始时间
            builder.add("endTime", endTime);                      //结束时间
            try {
                // Looper.prepare gives this worker thread a message queue before the post, so the
                // following loop call has one to wait on.
                Looper.prepare();
                OKHttp.post("https://api.merchant-service.example/apiShop/v3.0.0", builder.build(), userFollowcallBack, 1);
                //进入消息等待中
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // Views may only be touched on the main thread, so both refresh indicators are
                // closed through mHandler after a network failure.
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
     * 跟进记录回调函数
     */
    OKHttp.ResponseCallBack userFollowcallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Repackages the response text as a Message, where what carries the request code
            // passed to OKHttp.post (1 here), so handleMessage runs on mHandler's thread.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    /**
     * 刷新UI
     */
    private Handler mHandler = new Handler() {
        // Created during activity construction without a Looper argument, so it is bound to the
        // main thread and can update views directly.
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if(isOk(data)){
                // Only request code 1 is handled. Any other code passes isOk without any visible
                // change.
                if (msg.what == 1) {
                    mPtrFrame.refreshComplete();
                    data_ = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(),"Data", "list");
                    JsonMap<String, Object> list = JsonParseHelper.getJsonMap_JsonMap(msg.obj.toString(),"Data");
                    // The total page count is stored before setAdapter runs, because setAdapter
                    // compares against it to decide whether more pages remain.
                    total_page = list.getInt("totalPage");
                    // An empty page leaves the existing list as it is and only turns load-more
                    // off.
                    if (data_.size() > 0) {
                        setAdapter(data_);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                }
            }else {
                // A failed result stops both indicators so the list does not stay stuck in a
                // loading state, then shows the server's "Msg" text.
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
    /**
     * 加载数据函数
     *
     * @param chearAllData 是否清空数据
     */
    private void getData_User_Follow_Info(boolean chearAllData) {
        // Detaching the adapter and nulling data_record means the next response is treated as a
        // fresh first page rather than appended.
        if (chearAllData) {
            all_user_follow_record.setAdapter1(null);
            myadapter = null;
            data_record = null;
        }

        // Each call starts a new thread running the same shared Runnable.
        new Thread(user_follow_data_runnable).start();
    }

    private void setAdapter(List<JsonMap<String, Object>> data_) {
        // On the first page the parsed list becomes data_record directly. Later pages are added
        // into it, and the existing adapter is told to redraw.
        if (all_user_follow_record.getCurrentPage() == 0) {
            data_record = data_;
            myadapter = new Myadapter(this, data_record);
            all_user_follow_record.setAdapter1(myadapter);
        } else {
            data_record.addAll(data_);
            myadapter.notifyDataSetChanged();
        }

        // With total_page 2, a current page of 2 ends load-more. A current page of 1 keeps it on
        // and lets the list view adjust its page counter.
        if (all_user_follow_record.getCurrentPage() >= total_page) {
            mPtrFrame.loadMoreComplete(false);
        } else {
            mPtrFrame.loadMoreComplete(true);
            all_user_follow_record.correctCurrentPage();
        }
    }

    /**
     * Caps both pickers at the present moment so no future day can be chosen, and starts both on
     * today with this activity as change listener.
     */
    public void init(DatePicker datePickerstart,DatePicker datePickerstartend) {
        datePickerstart.setMaxDate(new Date().getTime());
        datePickerstartend.setMaxDate(new Date().getTime());
        Calendar startcalendar = Calendar.getInstance();
        datePickerstart.init(startcalendar.get(Calendar.YEAR),
                startcalendar.get(Calendar.MONTH),
                startcalendar.get(Calendar.DAY_OF_MONTH), this);

        Calendar endcalendar = Calendar.getInstance();
        datePickerstartend.init(endcalendar.get(Calendar.YEAR),
                endcalendar.get(Calendar.MONTH),
                startcalendar.get(Calendar.DAY_OF_MONTH), this);

    }

    /**
     * 弹出日期时间选择框方法
     */
    public AlertDialog dateTimePicKDialog() {

        // Builds a new dialog on each press from the common_datetime layout, which holds a start
        // picker and an end picker.
        LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.common_datetime, null);
        datePickerstart = (DatePicker) dateTimeLayout.findViewById(R.id.datepickerstart);
        datePickerend = (DatePicker) dateTimeLayout.findViewById(R.id.datepickerend);
        init(datePickerstart,datePickerend);
        ad = new AlertDialog.Builder(this)
                .setTitle(initDateTime)
                .setView(dateTimeLayout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Each getCalendar call builds fresh Calendar objects from both pickers,
                        // using index 0 for the start and index 1 for the end.
                        Calendar calendarstart = getCalendar(datePickerstart, datePickerend).get(0);
                        Calendar calendarend = getCalendar(datePickerstart, datePickerend).get(1);

                        int date_late = compare_date(calendarstart.getTime(), calendarend.getTime());

                        // Any result other than 1 means the start day is not after the end day, so
                        // equal days are accepted as a one-day range.
                        if (date_late != 1) {
                            // Calendar months are zero-based, so one is added. A month index of 2
                            // and day 5 therefore give "year-3-5".
                            startTime = (calendarstart.get(Calendar.YEAR)) + "-" +
                                    (calendarstart.get(Calendar.MONTH) + 1) + "-" +
                                    calendarstart.get(Calendar.DAY_OF_MONTH);
                            endTime = (calendarend.get(Calendar.YEAR)) + "-" +
                                    (calendarend.get(Calendar.MONTH) + 1) + "-" +
                                    calendarend.get(Calendar.DAY_OF_MONTH);
                            // The bounds are assigned before the reload so the new request thread
                            // sends them.
                            getData_User_Follow_Info(true);
                            setAlertDialogcanel(true);
                        } else {
                            getMyApplication().showCenterToast("开始时间不能大于结束时间");
                            // Keeps the dialog open so the user can correct the range after the
                            // warning toast.
                            setAlertDialogcanel(false);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setAlertDialogcanel(true);
                    }
                })
                .show();
        // Runs only after ad is assigned, because onDateChanged writes the title through ad.
        onDateChanged(null, 0, 0, 0);
        return ad;

    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

        // Refreshes the dialog title the same way a date change does.
        onDateChanged(null, 0, 0, 0);
    }

    /**
     * 获取Calendar
     */
    private List<Calendar> getCalendar(DatePicker datePickerstart, DatePicker datePickerend) {
        List<Calendar> calendarlist = new ArrayList<Calendar>();
        Calendar calendarstart = Calendar.getInstance();
        Calendar calendarend = Calendar.getInstance();
        calendarstart.set(datePickerstart.getYear(),
                datePickerstart.getMonth(),
                datePickerstart.getDayOfMonth(), 0, 0);
        calendarend.set(datePickerend.getYear(),
                datePickerend.getMonth(),
                datePickerend.getDayOfMonth(), 0, 0);

        calendarlist.add(calendarstart);
        calendarlist.add(calendarend);
        return calendarlist;
    }

    /**
     * 比较两个日期的大小
     *
     * @param dt1 第一个日期
     * @param dt2 第二个日期
     * @return 1:dt1>dt2 0:dt1=dt2 -1:dt1<dt2
     */
    public static int compare_date(Date dt1, Date dt2) {
        int i = 0;
        try {
            if (dt1.getTime() > dt2.getTime()) {
                i = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                i = -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return i;
    }

    private void setAlertDialogcanel(boolean canCancel) {

        try {
            // Writes the private "mShowing" flag declared on AlertDialog's superclass. While it is
            // false, the dismiss that follows a button click sees the dialog as not showing, so it
            // stays on screen. Setting it to true lets the dialog close.
            Field field = ad.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(ad, canCancel);// true 时条件满足，dialog会被关闭
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        String dateTimestart = sdf.format(getCalendar(datePickerstart, datePickerend).get(0).getTime());
        String dataTimeend = sdf.format(getCalendar(datePickerstart, datePickerend).get(1).getTime());
        dateTime = dateTimestart + "-" + dataTimeend;
        ad.setTitle(dateTime);
    }

    /**
     * Group rows come from the top-level records, and child rows come from each record's
     * "reportLog" list.
     */
    private class Myadapter extends BaseExpandableListAdapter {

        private Context context;
        List<JsonMap<String, Object>> data;
        List<JsonMap<String, Object>> data_child;

        public Myadapter(Context context, List<JsonMap<String, Object>> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Re-reads the child list on every call, so data_child always reflects the last group
            // asked about.
            data_child = data.get(groupPosition).getList_JsonMap("reportLog");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the position itself rather than the record. Together with position-based
            // ids, it reports stable ids.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("reportLog");
            return data_child.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView.
            View view = LayoutInflater.from(UserFollowRecordActivity.this).inflate(R.layout.item_user_follow_record, null);
            TextView tv_name = (TextView) view.findViewById(R.id.item_user_name);
            tv_name.setText(data.get(groupPosition).getString("userName"));
            // Expands every group each time a group row is drawn, so child entries are always
            // shown without a tap.
            for (int i = 0; i < myadapter.getGroupCount(); i++) {
                all_user_follow_record.expandGroup(i);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(UserFollowRecordActivity.this).inflate(R.layout.item_item_user_follow_record, null);


            TextView tv_follow_time = (TextView) view.findViewById(R.id.item_item_follow_time);
            TextView tv_follow_carinfo = (TextView) view.findViewById(R.id.item_item_follow_carinfo);
            TextView tv_follow_phone_time = (TextView) view.findViewById(R.id.item_item_follow_phone_time);
            LinearLayout ll_view = (LinearLayout) view.findViewById(R.id.view_line);

            data_child = data.get(groupPosition).getList_JsonMap("reportLog");
            // Only the outer edges of a group get spacing. With three children, the padding goes
            // (0,4,0,0), then (0,0,0,0), then (0,0,0,32). A single child gets both 4 on top and 32
            // at the bottom.
            if(data_child.size()==1){
                if(childPosition == 0){
                    ll_view.setPadding(0,4,0,32);
                }
            }else {
                if(childPosition == 0){
                    ll_view.setPadding(0,4,0,0);
                }
                if(childPosition == data_child.size()-1){
                    ll_view.setPadding(0,0,0,32);
                }
                if(childPosition != 0 && childPosition != data_child.size()-1){
                    ll_view.setPadding(0,0,0,0);
                }
            }
            // The "call_time" integer is shown as text converted by Util.secToTime, next to the
            // "formattime" and "remark" strings.
            int time = data_child.get(childPosition).getInt("call_time");
            tv_follow_time.setText(data_child.get(childPosition).getString("formattime"));
            tv_follow_carinfo.setText(data_child.get(childPosition).getString("remark"));
            tv_follow_phone_time.setText(Util.secToTime(time));

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
