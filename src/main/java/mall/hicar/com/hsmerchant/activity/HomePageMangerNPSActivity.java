/*
 * Shows one service point's NPS entries for a month as a paged list with pull-to-refresh and
 * load-more. The service point id and the starting month come from the launching Intent extras
 * "msg1" and "msg2", and the month picker dialog can replace the month. Each load starts
 * daily_data_runnable on a new thread. Its OKHttp reply passes through LoginInfo to mHandler on
 * the main thread, which fills the list through setNPSAdapter. data_order, total_page and the list
 * view's page counter are shared by these steps and decide whether another page is fetched.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerNPSAdapter;
import mall.hicar.com.hsmerchant.customfreshview.OnLoadMoreListener;
import mall.hicar.com.hsmerchant.customfreshview.PtrDefaultHandler;
import mall.hicar.com.hsmerchant.customfreshview.PtrFrameLayout;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.CusMaterialHeaderFrameLayout;
import mall.hicar.com.hsmerchant.view.MyLoadListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageMangerNPSActivity extends ActActivity {

    @ViewInject(id = R.id.lv_nps)
    private MyLoadListView lv_nps;
    @ViewInject(id = R.id.tv_nps_date)
    private TextView tv_nps_date;
    @ViewInject(id = R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;

    private HomePageMangerNPSAdapter npsAdapter;
    private String time_select = "";
    private WheelView year;
    private WheelView month;
    private WheelView day;

    /**
     * data_list holds only the rows of the latest response. data_order holds the rows being shown,
     * and is null after a reset until the first page arrives.
     */
    List<JsonMap<String, Object>> data_list = new ArrayList<>();
    List<JsonMap<String, Object>> data_order = new ArrayList<>();

    /**
     * Page count from the last successful response. Load-more compares it with the list view's
     * current page.
     */
    private int total_page;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_manger_nps);
        initActivityTitle(R.string.shop_nps, true, 0);

        // The title bar's first function button opens the month picker.
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });

        initView();
        getData_Get_Daily_Info(true);
    }

    private void initView() {
        time_select = getIntent().getStringExtra("msg2");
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
                getData_Get_Daily_Info(true);
            }
        });
        // A null data_order means a reset happened and no page has arrived yet, so a full reload
        // is made instead of a next-page request. Otherwise the next page is fetched only while
        // the current page is below total_page; past that, load-more is turned off.
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (data_order != null) {
                    if (lv_nps.getCurrentPage() < total_page) {
                        getData_Get_Daily_Info(false);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                } else {
                    getData_Get_Daily_Info(true);
                }
            }
        });
    }

    /**
     * Each call runs on a new Thread. Looper.prepare throws if the thread already has a looper, so
     * this must never run twice on one thread. Looper.loop returns once OKHttp.post has quit the
     * looper after handing the reply on.
     */
    Runnable daily_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "servicepointNpsDetail");
            builder.add("auth_id", sp.getString("userid", ""));
            // These values are read when the worker thread runs, not when the load was requested.
            // The month comes from time_select and the page number from the list view's
            // getNextPage.
            builder.add("servicepoint_id", getIntent().getStringExtra("msg1"));
            builder.add("month", time_select);
            builder.add("page",
                    lv_nps.getNextPage() + "");
            // Page size is fixed at 10 rows.
            builder.add("page_size", 10 + "");
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // When post throws, no reply reaches mHandler. Both indicators are therefore
                // stopped here, posted to the main thread, so the refresh header and footer do not
                // stay spinning.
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
     * The reply is wrapped in a Message for mHandler so all view changes happen on the main
     * thread. The what field carries the request code (1, set by the runnable), arg1 the index and
     * obj the raw body.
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
     * With certer true, the adapter and data_order are dropped so the next reply is built as a
     * fresh list. First load, pull-to-refresh and a month change pass true. Load-more passes false
     * so new rows are appended.
     */
    private void getData_Get_Daily_Info(boolean certer) {
        if (certer) {
            lv_nps.setAdapter(null);
            npsAdapter = null;
            data_order = null;
        }
        new Thread(daily_data_runnable).start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            JsonMap<String, Object> data = JsonParseHelper
                    .getJsonMap(msg.obj.toString());
            // A reply that fails isOk stops both indicators, hides the month label and toasts the
            // server's Msg.
            if (isOk(data)) {
                if (msg.what == 1) {
                    mPtrFrame.refreshComplete();
                    tv_nps_date.setVisibility(View.VISIBLE);
                    tv_nps_date.setText(data.getJsonMap("Data").getString("month"));
                    data_list = data.getJsonMap("Data").getList_JsonMap("nps_list");
                    total_page = data.getJsonMap("Data").getInt("total_page");
                    // An empty nps_list leaves the rows already shown in place and only turns
                    // load-more off.
                    if (data_list.size() > 0) {
                        setNPSAdapter(data_list);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                }
            } else {
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
                tv_nps_date.setVisibility(View.GONE);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setNPSAdapter(List<JsonMap<String, Object>> data_result) {

        // On page 0, data_order becomes the same list object handed to the new adapter. Later
        // pages are added to data_order and the adapter is notified.
        if (lv_nps.getCurrentPage() == 0) {
            data_order = data_result;
            npsAdapter = new HomePageMangerNPSAdapter(HomePageMangerNPSActivity.this, data_result, R.layout.item_homepage_manger_nps, new String[]{}, new int[]{}, 0);
            lv_nps.setAdapter(npsAdapter);
        } else {
            data_order.addAll(data_result);
            npsAdapter.notifyDataSetChanged();
        }
        // For example, with total_page 3 and current page 3, load-more is switched off. At current
        // page 2 it stays on and correctCurrentPage is called.
        if (lv_nps.getCurrentPage() >= total_page) {
            mPtrFrame.loadMoreComplete(false);
        } else {
            mPtrFrame.loadMoreComplete(true);
            lv_nps.correctCurrentPage();
        }
    }

    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.datapick);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        // Today's year and month set the wheels' starting positions.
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
                // The pick is formatted as year, dash, two-digit month. Month item 2 gives "-03"
                // and item 10 gives "-11". The list is then reloaded from scratch.
                if ((month.getCurrentItem() + 1) < 10) {
                    time_select = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1);
                } else {
                    time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
                }

                getData_Get_Daily_Info(true);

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
        // A touch on the empty area cancels the dialog. Returning false leaves the touch
        // unconsumed.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });

    }

    public void initYear(int curYear) {
        // Years run from 1984 to the current year, and the cyclic wheel wraps from the last year
        // back to the first.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerNPSActivity.this, 1984, curYear);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }

    public void initMonth() {
        // Months 1 to 12, shown as two digits.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerNPSActivity.this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    public void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerNPSActivity.this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
    }

    /**
     * Returns 31 for months 1, 3, 5, 7, 8, 10 and 12. February gets 29 when year % 4 is 0 and 28
     * otherwise. Every other value, including numbers outside 1 to 12, gets 30. For example, (2,
     * 2) gives 28 and month 4 gives 30.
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
