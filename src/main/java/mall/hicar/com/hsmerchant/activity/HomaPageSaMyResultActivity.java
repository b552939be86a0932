/*
 * Shows a service-point staff member's monthly pay figures and task progress, and lets the user
 * switch to another month. onCreate wires the title button to a year/month picker and the
 * performance row to a detail screen, then queues person_data_runnable on the shared thread pool.
 * That worker posts the request, LoginInfo forwards the raw reply to mHandler on the main thread,
 * and mHandler fills the salary labels, keeps the tip text for workMoney and builds a Myadapter
 * over the task list. time_select is the shared month value: it is empty until a month is
 * confirmed in showDateDialog, then it is sent with every request and passed to the detail screen.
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerBuinessPersonNewAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 顾问经理业绩
 */
public class HomaPageSaMyResultActivity extends ActActivity {
    /**
     * The click method name "workMoney" is bound through this annotation, so that public method
     * must keep its name and its View parameter.
     */
    @ViewInject(click = "workMoney", id = R.id.ll_work_money)
    private LinearLayout ll_work_money;
    @ViewInject(id = R.id.tv_basic_salery)
    private TextView tv_basic_salery;
    @ViewInject(id = R.id.tv_business_commission)
    private TextView tv_business_commission;
    @ViewInject(id = R.id.ll_performance)
    private LinearLayout ll_performance;
    @ViewInject(id = R.id.lv_my_target)
    private ExpandableListView lv_my_target;
    /**
     * A new instance is created on every successful reply, so the list shows only the latest
     * month's tasks.
     */
    private Myadapter myadapter;
    @ViewInject(id = R.id.tv_tip)
    private TextView tv_tip;
    private HomePageMangerBuinessPersonNewAdapter personAdapterNew;
    private WheelView year;
    private WheelView month;
    /**
     * Month in "YYYY-MM" form, set only by the picker's OK button; the first request at startup
     * sends it empty.
     */
    private String time_select = "";
    /**
     * Tip text from the first staff record, shown by workMoney; it is reset to empty when a reply
     * carries no staff data.
     */
    String position_info = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homa_page_sa_my_result);
        initActivityTitle("我的业绩", true, 0);
        ImageView btn_fun1 = (ImageView) findViewById(R.id.btn_fun1);
        RelativeLayout rl_fun1 = (RelativeLayout) findViewById(R.id.rl_fun1);
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });
        // Opens the commission detail screen for the currently selected month, so before any pick
        // it passes an empty month.
        ll_performance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent business_commission = new Intent();
                business_commission.putExtra("TAG", "HomePageSa");
                business_commission.putExtra("msg2", time_select);
                business_commission.setClass(HomaPageSaMyResultActivity.this, HomePageShopPersonEveryCommissionNewActivity.class);
                startActivity(business_commission);
            }
        });
        // The boolean argument is not read; this call only triggers the first load.
        getData_Shop_PerspnInfo(true);
    }

    //获取网络数据,店员目标
    Runnable person_data_runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a pool thread; the form combines the base class's timestamp, sign and app
            // version with the service point id, user id and selected month under action
            // servicepointStaffInfo.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("appid", "YOUR_APP_ID");
            builder.add("timestamp", time);
            builder.add("sign", sign);
            builder.add("version", getCurrentApkVerson());
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("action", "servicepointStaffInfo");
            builder.add("stat_month", time_select);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Looper.prepare gives this worker thread its own message queue, and Looper.loop
                // then keeps the thread running that queue; request code 1 passed to post comes
                // back as msg.what.
                Looper.prepare();
                String url = "https://api.shop-service.example/apiShop/v4.0.0";
                OKHttp.post(url, builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs off the main thread, so it only packs the reply string, request code and index into a
     * Message and hands it to mHandler.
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
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The reply is parsed before the status check, so a failed reply still yields a map
            // whose Msg field feeds the toast below.
            JsonMap<String, Object> data = (JsonMap<String, Object>) JsonParseHelper.getJsonMap(msg.obj.toString());
            if (MyApplication.getInstance().isOk(data)) {
                if (msg.what == 1) {
                    // Only the first staff record is read; a reply with two staff entries still
                    // shows just index 0.
                    List<JsonMap<String, Object>> data_staff = data.getJsonMap("Data").getList_JsonMap("staff_data");
                    //绩效显示
                    if (data_staff.size() > 0) {
                        position_info = data_staff.get(0).getString("tip");
                        tv_basic_salery.setText(data_staff.get(0).getString("basic_salary"));
                        tv_business_commission.setText(data_staff.get(0).getString("performance_salary"));
                        //店员绩效
                        List<JsonMap<String, Object>> data_list = data_staff.get(0).getList_JsonMap("md_task_list");
                        setPersonAdapter1(data_list);
                    } else {
                        // Clearing stops the previous month's figures from staying on screen when
                        // the new month has no record; the task list keeps its old adapter.
                        position_info = "";
                        tv_basic_salery.setText("");
                        tv_business_commission.setText("");
                    }
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }

        // Replaces the list's adapter with a new one rather than updating the existing one.
        private void setPersonAdapter1(List<JsonMap<String, Object>> data_result) {
            //绩效显示
            myadapter = new Myadapter(HomaPageSaMyResultActivity.this, data_result);
            lv_my_target.setAdapter(myadapter);
        }

    };

    /**
     * release() is called on the pool before each execute, whether this is the first load or a
     * month change.
     */
    private void getData_Shop_PerspnInfo(boolean clearinfo) {
        ThreadPoolManager.getInstance().release();
        ThreadPoolManager.getInstance().execute(person_data_runnable);
    }

    /**
     * Bound by the injected click on ll_work_money; shows position_info in a bottom-animated
     * dialog that closes on the confirm text or an outside tap.
     */
    public void workMoney(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Giving the dialog an EditText before show and clearing FLAG_ALT_FOCUSABLE_IM afterwards
        // lets the window take input-method focus; the custom layout set below replaces that
        // EditText.
        dialog.setView(new EditText(this));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // The content view is set after show(), because show() builds the default dialog layout
        // that this call replaces.
        window.setContentView(R.layout.dialog_result_per_info);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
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
     * 选择日期
     */
    @Override
    public void showDateDialog() {
        // Full-screen picker; the year wheel covers 1984 to the current year and the month wheel 1
        // to 12, both starting on today's year and month.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();

        initDay(curYear, curMonth);

        // Wheel positions are offsets from the first value, so the year index is year minus 1984
        // (2019 gives 35) and the month index is month minus 1 (March gives 2).
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);


        year.setVisibleItems(5);
        month.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pads single-digit months: year index 35 with month index 2 gives "2019-03",
                // while month index 10 gives "2019-11".
                if ((month.getCurrentItem() + 1) < 10) {
                    time_select = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1);
                } else {
                    time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
                }
                // Reloads data for the new month, then closes the dialog.
                getData_Shop_PerspnInfo(true);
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
        //触摸空白区域关闭对话框
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the empty area closes the dialog; returning false leaves the event
            // unconsumed.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });

    }

    @Override
    public void initYear(int curYear) {
        // Year values span 1984 through curYear inclusive, matching the 1984 offset used in
        // showDateDialog.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
                1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        // Cyclic scrolling wraps from the last year back to 1984.
        year.setCyclic(true);// 是否可循环滑动
    }

    @Override
    public void initMonth() {
        // The "%02d" format renders months as 01 through 12.
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,
                1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
    }

    @Override
    public void initDay(int arg1, int arg2) {

        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
                1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    @Override
    public int getDay(int year, int month) {
        // Months 1, 3, 5, 7, 8, 10 and 12 get 31 days, February gets 29 or 28, and every other
        // value, including out-of-range months, gets 30.
        int day = 30;
        boolean flag = false;
        // Any year divisible by 4 counts as leap here: getDay(2024, 2) returns 29 and getDay(2023,
        // 2) returns 28.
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

    /**
     * Two-level list in which each group is one task from md_task_list and its children are that
     * task's item_list entries.
     */
    private class Myadapter extends BaseExpandableListAdapter {
        List<JsonMap<String, Object>> data;
        private Context context;
        private Map<String, String> selected;
        /**
         * Scratch field that each child lookup overwrites; it carries no per-group state between
         * calls.
         */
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
            // Reads item_list again on every call instead of caching it, so the count always comes
            // from the group's current map.
            data_child = data.get(groupPosition).getList_JsonMap("item_list");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the position itself, not the task map.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("item_list");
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
            // Ids are positions; the list is replaced by a new adapter rather than modified, so
            // they stay consistent for one adapter's lifetime.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the passed-in recycled view is ignored.
            view = LayoutInflater.from(HomaPageSaMyResultActivity.this).inflate(R.layout.item_shop_person, null);
            final TextView item_tv_task_name = (TextView) view.findViewById(R.id.item_tv_task_name);
            item_tv_task_name.setText(data.get(groupPosition).getString("task_name"));
            final TextView item_tv_finish = (TextView) view.findViewById(R.id.item_tv_finish);
            // The finish value is wrapped in parentheses, so 3 displays as "(3)".
            item_tv_finish.setText("(" + data.get(groupPosition).getString("finish") + ")");
            final ImageView iv_show = (ImageView) view.findViewById(R.id.iv_show);
            //设置展开/收起图标
            if (isExpanded) {
                // The up arrow marks an expanded group and the down arrow a collapsed one.
                iv_show.setImageResource(R.mipmap.user_center_left_up);

            } else {
                iv_show.setImageResource(R.mipmap.user_center_left_down);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(HomaPageSaMyResultActivity.this).inflate(R.layout.item_item_shop_person, null);
            TextView item_item_tv_name = (TextView) view.findViewById(R.id.item_item_tv_name);
            TextView item_item_tv_num = (TextView) view.findViewById(R.id.item_item_tv_num);
            TextView item_item_tv_remark = (TextView) view.findViewById(R.id.item_item_tv_remark);
            data_child = data.get(groupPosition).getList_JsonMap("item_list");
            // An empty condition hides the remark line; any other value is shown in it.
            String remark = data_child.get(childPosition).getString("condition");
            item_item_tv_name.setText(data_child.get(childPosition).getString("name"));
            item_item_tv_num.setText(data_child.get(childPosition).getString("num"));
            if (remark.equals("")) {
                item_item_tv_remark.setVisibility(View.GONE);
            } else {
                item_item_tv_remark.setVisibility(View.VISIBLE);
                item_item_tv_remark.setText(remark);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report themselves selectable, but this screen sets no child click listener.
            return true;
        }
    }
}
