/*
 * Shows a list of meetings in one of two modes, chosen by the "TAG" extra. With
 * "ShopMangerEveryMeeting" it requests the getMeetingList action for the shop stored in sp; any
 * other TAG requests searchAllMeetingList for a shop the user picks. Each request runs on a new
 * worker thread. The OKHttp callback wraps the raw reply in a Message whose what is the request
 * code (1 or 2) and posts it to mHandler, which parses the JSON on the main thread and fills the
 * list. A top button opens a wheel dialog whose OK button writes time_select (and in the second
 * mode shopid), then refetches after clearing the rows; the shops offered there come from the
 * md_list of an earlier mode-2 reply.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class MineAllMeetingActivity extends ActActivity {

    @ViewInject(id = R.id.lv_all_meeting)
    private ListView lv_all_meeting;

    private CarMangerCharInfoAdapter carMangerCharInfoAdapter;

    private WheelView year;
    private WheelView month;
    private WheelView select_shop;
    private WheelView select;


    /**
     * Single fixed label shown on the select wheel beside the shop wheel; setUpData binds it to
     * that wheel.
     */
    private String[] mselect = new String[]{"已选择"};

    /**
     * Month filter sent as the date parameter in both requests, formatted as year-month with a
     * two-digit month such as 2024-03; it stays empty until a dialog's OK button is pressed.
     */
    private String time_select = "";

    /**
     * Set to null by the fetch methods when chearinfo is true and reassigned when a reply arrives;
     * the item click listeners read it at tap time, so they see the latest reply.
     */
    List<JsonMap<String, Object>> data_list = new ArrayList<JsonMap<String, Object>>();
    /**
     * Shop id sent as servicepoint_id in the mode-2 request; empty until a shop is picked in
     * showDateDialog.
     */
    private String shopid = "";
    /**
     * Parallel arrays filled from md_list: the name at index i belongs to the id at mShopids[i].
     * Both stay empty until a mode-2 reply arrives, which leaves the shop wheel blank.
     */
    private String[] mSelectShop = new String[0];
    private String[] mShopids = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_all_meeting);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle("所有会议", true, 0);
        btn_fun1.setVisibility(View.VISIBLE);
        // Any TAG other than "ShopMangerEveryMeeting", such as the one sent by the summary screen,
        // selects the mode-2 icon, dialog and request.
        if (getIntent().getStringExtra("TAG").equals("ShopMangerEveryMeeting")) {
            btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        } else {
            btn_fun1.setBackgroundResource(R.mipmap.icon_select_time);
        }
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TAG is read again on each tap, so the click opens the dialog that matches
                // the mode chosen in onCreate.
                if (getIntent().getStringExtra("TAG").equals("ShopMangerEveryMeeting")) {
                    showDateDialog1();
                } else {
                    showDateDialog();
                }
            }
        });
        if (getIntent().getStringExtra("TAG").equals("ShopMangerEveryMeeting")) {
            getData_Get_Shop_Meeting_List(true);
        } else {
            getData_Get_Manger_Meeting_List(true);
        }
    }

    /**
     * 店长所有会议
     */
    private void getData_Get_Manger_Meeting_List(boolean chearinfo) {
        // When chearinfo is true the old adapter and rows are dropped first, so the list shows
        // nothing while the request runs; each call starts a fresh thread.
        if (chearinfo) {
            lv_all_meeting.setAdapter(null);
            carMangerCharInfoAdapter = null;
            data_list = null;
        }
        new Thread(meetingall_data_runnable).start();
    }

    /**
     * Builds the mode-2 form on top of sendParms() and posts it with request code 2, which routes
     * the reply to the md_list branch of mHandler.
     */
    Runnable meetingall_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder parms = sendParms();
            parms.add("action", "searchAllMeetingList");
            parms.add("servicepoint_id", shopid);
            parms.add("date", time_select);
            try {
                // 将参数传进去进行操作，并进行解析
                Looper.prepare();
                // Looper.prepare() just above gives this worker thread a message queue before the
                // post; Looper.loop() below then blocks the thread while it runs that queue, and
                // an IOException from the post skips the loop.
                OKHttp.post("https://api.merchant.example/apiShop/v3.0.0", parms.build(), LoginInfo, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 门店所有会议
     */
    private void getData_Get_Shop_Meeting_List(boolean chearinfo) {
        if (chearinfo) {
            lv_all_meeting.setAdapter(null);
            carMangerCharInfoAdapter = null;
            data_list = null;
        }
        new Thread(meeting_data_runnable).start();
    }

    /**
     * Mode-1 request: the shop id is read from sp under servicepointId (empty if absent) and the
     * reply comes back with request code 1.
     */
    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder parms = sendParms();
            parms.add("action", "getMeetingList");
            parms.add("servicepoint_id", sp.getString("servicepointId", ""));
            parms.add("date", time_select);
            try {
                // 将参数传进去进行操作，并进行解析
                Looper.prepare();
                OKHttp.post("https://api.merchant.example/apiShop/v3.0.0", parms.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 获取后台返回来的信息
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            // Only forwards the raw reply: what is the request code given to OKHttp.post and arg1
            // the index, and all parsing happens in mHandler.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);

        }
    };

    /**
     * Created during activity construction with no Looper argument, so it is bound to the main
     * thread and handleMessage may update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply is parsed here only for the isOk status check; each branch parses msg.obj
            // again to pull out its nested arrays.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {//个人获取所有的会议数据
                    data_list = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "meeting_list");
                    // An empty meeting_list leaves the list cleared and installs no item listener.
                    if (data_list.size() > 0) {
                        setDateAdapter();
                        // Position i indexes data_list directly, which lines up with the adapter
                        // that setDateAdapter built from the same list.
                        lv_all_meeting.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent meeting_info = new Intent();
                                meeting_info.putExtra("TAG", "MineALlMeeting");
                                meeting_info.putExtra("msg1", data_list.get(i).getString("today_work"));//今日工作
                                meeting_info.putExtra("msg2", data_list.get(i).getString("warning"));//抽查不合格
                                meeting_info.putExtra("msg3", data_list.get(i).getString("am_absent"));//上午缺岗
                                meeting_info.putExtra("msg4", data_list.get(i).getString("am_video"));//上午视频
                                meeting_info.putExtra("msg5", data_list.get(i).getString("summary"));//会议总结
                                meeting_info.putExtra("msg6", data_list.get(i).getString("tomorrow_work"));//明日计划
                                meeting_info.putExtra("msg7", data_list.get(i).getString("pm_absent"));//下午缺岗
                                meeting_info.putExtra("msg8", data_list.get(i).getString("pm_video"));//下午视频
                                meeting_info.putExtra("msg9", data_list.get(i).getString("date"));//会议日期
                                meeting_info.putExtra("msg10", data_list.get(i).getString("advice"));//店长建议
                                meeting_info.setClass(MineAllMeetingActivity.this, MineMangerAllMeetingSummaryInfoActivity.class);
                                startActivity(meeting_info);
                            }
                        });
                    }
                } else if (msg.what == 2) {//店长获取所有的开会数据
                    //服务店的列表
                    List<JsonMap<String, Object>> data_shop = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "md_list");
                    // Both arrays are rebuilt at the reply's size, so a shorter shop list leaves
                    // no stale names or ids behind.
                    mSelectShop = new String[data_shop.size()];
                    mShopids = new String[data_shop.size()];
                    for (int i = 0; i < data_shop.size(); i++) {
                        mSelectShop[i] = data_shop.get(i).getString("name");
                        mShopids[i] = data_shop.get(i).getString("id");
                    }
                    data_list = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "meeting_list");
                    if (data_list.size() > 0) {
                        setDateAdapter();
                        lv_all_meeting.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                Intent meeting_info = new Intent();
                                meeting_info.putExtra("TAG", "MineALlMeeting");
                                meeting_info.putExtra("msg1", data_list.get(i).getString("today_work"));//今日工作
                                meeting_info.putExtra("msg2", data_list.get(i).getString("warning"));//抽查不合格
                                meeting_info.putExtra("msg3", data_list.get(i).getString("am_absent"));//上午缺岗
                                meeting_info.putExtra("msg4", data_list.get(i).getString("am_video"));//上午视频
                                meeting_info.putExtra("msg5", data_list.get(i).getString("summary"));//会议总结
                                meeting_info.putExtra("msg6", data_list.get(i).getString("tomorrow_work"));//明日计划
                                meeting_info.putExtra("msg7", data_list.get(i).getString("pm_absent"));//下午缺岗
                                meeting_info.putExtra("msg8", data_list.get(i).getString("pm_video"));//下午视频
                                meeting_info.putExtra("msg9", data_list.get(i).getString("date"));//会议日期
                                meeting_info.putExtra("msg10", data_list.get(i).getString("advice"));//店长建议
                                meeting_info.setClass(MineAllMeetingActivity.this, MineMangerAllMeetingSummaryInfoActivity.class);
                                startActivity(meeting_info);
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
        // Binds only the date field of each row to item_tv_meeting_time in the item_all_meeting
        // layout.
        carMangerCharInfoAdapter = new CarMangerCharInfoAdapter(MineAllMeetingActivity.this, data_list, R.layout.item_all_meeting, new String[]{"date"}, new int[]{R.id.item_tv_meeting_time}, 0);
        lv_all_meeting.setAdapter(carMangerCharInfoAdapter);
    }


    /**
     * Must run after select and select_shop are bound from the open dialog's window, because it
     * configures those fields.
     */
    private void setUpData() {
        select.setViewAdapter(new ArrayWheelAdapter<String>(this, mselect));
        select.setVisibleItems(5);
        select_shop.setVisibleItems(5);
        updateCities();
    }


    private void updateCities() {
        select.getCurrentItem();
        // Reloads the shop wheel from the current mSelectShop and moves it back to the first shop.
        select_shop.setViewAdapter(new ArrayWheelAdapter<String>(this, mSelectShop));
        select_shop.setCurrentItem(0);
    }

    /**
     * 选择日期
     */
    public void showDateDialog1() {
        // Mode-1 dialog with year and month wheels only, filling the whole screen.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        // show() comes before setContentView because an AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        // year and month are assigned before initYear and initMonth because those methods
        // configure the fields rather than a passed view.
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);
        // Wheel positions count from 1984, so the year 2024 maps to item 40 and March to item 2;
        // the OK handler adds the same offsets back.
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前选择的月份
                if (month.getCurrentItem() + 1 < 10) {
                    // Example: year item 40 and month item 2 give 2024-03 through the padded
                    // branch, while month item 10 gives 2024-11.
                    time_select = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1);
                } else {
                    time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
                }
                // Refetches the mode-1 list for the chosen month, clearing the current rows first.
                getData_Get_Shop_Meeting_List(true);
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
        // Touching the empty area around the wheels dismisses the dialog; returning false leaves
        // the touch unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });
    }


    /**
     * 选择日期
     */
    @Override
    public void showDateDialog() {
        // Mode-2 dialog with year, month and shop wheels, shown full size against the bottom of
        // the screen.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_time_shop);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0; // 设置显示在屏幕的x坐标
        // Together with bottom gravity and full width and height, the y offset set to the display
        // height in pixels keeps the window at the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight(); // 设置显示在屏幕的y坐标
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(wl);
        window.setWindowAnimations(R.style.AnimBottom); // 添加动画
        window.setGravity(Gravity.BOTTOM);
        select = (WheelView) window.findViewById(R.id.select);
        select_shop = (WheelView) window.findViewById(R.id.select_shop);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        year = (WheelView) window.findViewById(R.id.year);
        initYear(curYear);
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        initDay(curYear, curMonth);
        year.setCurrentItem(curYear - 1984);
        month.setCurrentItem(curMonth - 1);
        year.setVisibleItems(5);
        month.setVisibleItems(5);
        select.setVisibleItems(5);
        select_shop.setVisibleItems(5); //默认显示5个
        // setUpData must follow the findViewById calls above, since it configures select and
        // select_shop.
        setUpData();//初始化数据的显示
        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前选择的月份
                if (month.getCurrentItem() + 1 < 10) {
                    time_select = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1);
                } else {
                    time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
                }
                int pCurrent = select_shop.getCurrentItem();
                // The bound check covers an empty mSelectShop, as before any mode-2 reply; then
                // the title and shopid keep their values and only the month changes.
                if (pCurrent < mSelectShop.length) {
                    String shop_name = mSelectShop[pCurrent];
                    initActivityTitle(shop_name + "所有会议", true, 0);
                    shopid = mShopids[pCurrent];
                }
                // Mode-2 refetch using the new time_select and shopid.
                getData_Get_Manger_Meeting_List(true);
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
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });
    }

    @Override
    public void initYear(int curYear) {
        // The year wheel covers 1984 to the current year and wraps around at both ends.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
                1984, curYear);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }

    @Override
    public void initMonth() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
                1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    @Override
    public void initDay(int curYear, int curMonth) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
                1, getDay(curYear, curMonth), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    @Override
    public int getDay(int year, int month) {
        // Leap years are taken as any year divisible by 4. Examples: getDay(2024, 2) gives 29,
        // getDay(2023, 2) gives 28, getDay(2024, 4) gives 30 and month 12 gives 31; a month
        // outside 1 to 12 falls to the default of 30.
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
