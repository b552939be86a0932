/*
 * Shows a store's inspection records for one month as an expandable list, with one group per
 * record and its scored categories as children, and lets the user pick another month. onCreate
 * reads the store id (msg1), the title (msg2) and the starting month (msg3) from the intent, then
 * triggers a fetch. The fetch runs meeting_data_runnable on a new thread, and its OKHttp reply
 * passes through LoginInfo into mHandler on the main thread. mHandler parses the JSON and builds
 * Myadapter over the "Data" array. The month dialog rewrites time_select and repeats the same
 * fetch, so time_select must be set before each fetch starts.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * @function:门店监察
 */

public class MineMangerShopCheckInfoActivity extends ActActivity {
    @ViewInject(id = R.id.lv_manger_shop_check_info)
    private CustExpandableLIstView1 lv_manger_shop_check_info;
    private Myadapter myadapter;
    private WheelView year;
    private WheelView month;
    /**
     * Month sent as the "date" parameter, either in the year-MM form built by the dialog or
     * whatever msg3 carried on first load; the worker thread reads it when it builds each request.
     */
    private String time_select = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_manger_shop_check_info);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(getIntent().getStringExtra("msg2"), true, 0);
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        // Tapping the title bar's first function area opens the month picker, whose confirm button
        // reloads the list.
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });
        // Must come before the first fetch below, because the runnable reads time_select when it
        // builds the request.
        time_select = getIntent().getStringExtra("msg3");
        getData_Get_Shop_Check_List_Info(true);
    }

    /**
     * Rows of the latest reply; set to null whenever a reload clears the screen, and replaced when
     * mHandler receives the next reply.
     */
    List<JsonMap<String, Object>> data_list = new ArrayList<JsonMap<String, Object>>();
    /**
     * Runs on a worker thread. Looper.prepare gives that thread a message queue, and Looper.loop
     * returns once OKHttp.post has quit the looper after the reply. The trailing 1 comes back as
     * msg.what and picks the branch in mHandler.
     */
    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {

            FormBody.Builder builder = sendParms();
            builder.add("action", "getMdManagerCheckRecordList");
            // Every run sends the action name, the currently selected month and the store id taken
            // from msg1.
            builder.add("date", time_select);
            builder.add("servicepoint_id", getIntent().getStringExtra("msg1"));
            try {
                Looper.prepare();
                OKHttp.post(
                        "https://api.shopbackend.example/apiShop/v3.0.0", builder.build(),
                        LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts a new worker thread on every call. With chearinfo true it first detaches the list
     * adapter and drops the old rows, so the previous month's records leave the screen before the
     * new reply arrives.
     */
    private void getData_Get_Shop_Check_List_Info(boolean chearinfo) {
        if (chearinfo) {
            lv_manger_shop_check_info.setAdapter1(null);
            myadapter = null;
            data_list = null;
        }
        new Thread(meeting_data_runnable).start();
    }

    /**
     * Receives the reply body and the request tag, and copies them into a Message so parsing and
     * view updates run on the thread mHandler belongs to.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int arg1) {
            Message message = new Message();
            message.what = what;
            message.arg1 = arg1;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            // The reply is parsed twice: once here as an object for isOk and the error "Msg", then
            // again in case 1 to pull out the "Data" array.
            JsonMap<String, Object> jsonData = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(jsonData)) {
                switch (msg.what) {
                    case 1:
                        data_list = JsonParseHelper.getJsonMap_List_JsonMap(msg.obj.toString(), "Data");
                        // An empty array sets no adapter, so after a cleared reload the screen
                        // stays blank.
                        if (data_list.size() > 0) {
                            setAdapter(data_list);
                        }
                        break;
                }
            } else {
                MyApplication.getInstance().showCenterToast(jsonData.getString("Msg"));
            }
        }
    };

    private void setAdapter(List<JsonMap<String, Object>> data_) {
        myadapter = new Myadapter(this, data_);
        lv_manger_shop_check_info.setAdapter(myadapter);
    }

    /**
     * Groups are the records in data, and children are each record's "detail" entries. Those
     * entries are read again on every call into the shared data_child field, so data_child only
     * reflects the group asked for last.
     */
    private class Myadapter extends BaseExpandableListAdapter {
        List<JsonMap<String, Object>> data, data_child;
        private Map<String, String> selected;
        private Context context;

        public Myadapter(Context context, List<JsonMap<String, Object>> data) {
            this.data = data;
            this.context = context;
            selected = new HashMap<>();
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("detail");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("detail");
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

        /**
         * Ids are plain positions; a reload builds a new adapter rather than changing data under
         * this one.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call inflates a fresh row from the layout.
            View view = LayoutInflater.from(MineMangerShopCheckInfoActivity.this).inflate(R.layout.item_manger_shop_check_info, null);
            //内容
            TextView tv_time = (TextView) view.findViewById(R.id.item_tv_manger_check_time);
            tv_time.setText(data.get(groupPosition).getString("date"));
            // Every time a group row is built, all groups are expanded, which keeps the whole list
            // open without a separate expand step after setAdapter.
            for (int i = 0; i < myadapter.getGroupCount(); i++) {
                lv_manger_shop_check_info.expandGroup(i);
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(MineMangerShopCheckInfoActivity.this).inflate(R.layout.item_item_manger_shop_check_info, null);
            TextView tv_category = (TextView) view.findViewById(R.id.item_item_tv_project_name);
            TextView tv_grade = (TextView) view.findViewById(R.id.item_item_tv_project_grade);

            // A child row shows the category and the score with the 分 suffix; for example, a score
            // of 85 shows as "85分".
            data_child = data.get(groupPosition).getList_JsonMap("detail");
            tv_category.setText(data_child.get(childPosition).getString("category"));
            tv_grade.setText(data_child.get(childPosition).getString("score") + "分");

            View view_line1 = view.findViewById(R.id.view_line1);
            // The bottom divider appears only under a group's last child; with three children,
            // only position 2 shows it.
            if (childPosition == data_child.size() - 1) {
                view_line1.setVisibility(View.VISIBLE);
            } else {
                view_line1.setVisibility(View.GONE);
            }
            LinearLayout ll_check_info = (LinearLayout) view.findViewById(R.id.ll_check_info);
            // Any child opens the detail screen for its parent record. msg1 carries the record
            // "id" and msg2 keeps the current title, so every child of one group leads to the same
            // record.
            ll_check_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("msg1", data.get(groupPosition).getString("id"));
                    intent.putExtra("msg2", getIntent().getStringExtra("msg2"));
                    intent.setClass(MineMangerShopCheckInfoActivity.this, MineMangerShopCheckInfoInfoActivity.class);
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(MineMangerShopCheckInfoActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        //获取现在的时间
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DAY_OF_MONTH);
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);
        // On the year wheel index 0 is 1984, so the current year sits at index year − 1984. The
        // month wheel maps index 0 to month 1, hence curMonth − 1 after Calendar's 0-based month
        // was shifted to 1-based above.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        TextView set = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Months below 10 get a leading zero, so month item 2 becomes "-03" while item 10
                // becomes "-11"; the year is the wheel index plus 1984.
                if (month.getCurrentItem()+1<10){
                    time_select = (year.getCurrentItem() + 1984) + "-" + "0" + (month.getCurrentItem() + 1);
                }else{
                    time_select = (year.getCurrentItem() + 1984) + "-"  + (month.getCurrentItem() + 1);

                }
                // time_select is updated before the reload, so the new thread sends the chosen
                // month.
                getData_Get_Shop_Check_List_Info(true);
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
        // Closes the dialog, then returns false, leaving the touch unconsumed.
        view_none.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }


    @Override
    public void initYear(int yearItem) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                MineMangerShopCheckInfoActivity.this, 1984, yearItem);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }

    @Override
    public void initMonth() {
        // Twelve entries, 1 to 12, shown as two digits through "%02d" (for example 01) with a 月
        // label.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                MineMangerShopCheckInfoActivity.this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    @Override
    public void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                MineMangerShopCheckInfoActivity.this, 1, getDay(arg1, arg2), "%02d");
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
