/*
 * Shows system notices in a paged list inside a pull-to-refresh frame. onCreate and
 * pull-to-refresh fetch from scratch with flag true; load-more fetches the next page with flag
 * false. Each fetch runs on a new thread that posts the form through OKHttp.post, and the
 * LoginInfo callback forwards the body to mHandler as a Message with what set to 1. The handler
 * parses the JSON, records total_page, and passes the notice list to setALLOrderAdapter. That
 * method replaces or extends the list and tells the frame whether more pages remain. Tapping a
 * notice opens HomeHtmlTextViewActivity with its content.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeSystemLogAdapter;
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

public class HomeSystemLogActivity extends ActActivity {
    @ViewInject(id = R.id.lv_system_log)
    private MyLoadListView lv_system_log;
    @ViewInject(id = R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;

    private HomeSystemLogAdapter noFinishAdapter;
    /**
     * Holds the page count from Data.total_page in the latest successful response. It is compared
     * with the list's current page to decide whether load-more continues.
     */
    private int total_page;
    /**
     * Becomes null after a full reset until the next list arrives. The adapter shares this list,
     * so appended pages show after notifyDataSetChanged.
     */
    List<JsonMap<String, Object>> data_log = new ArrayList<JsonMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_system_log);
        initActivityTitle("系统手册", true, 0);
        initView();

        getData_Get_All_Shop_Meeint_Info(true);
    }

    private void initView() {
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(2000);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setLoadMoreEnable(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);//刷新时是否仍显示头部 true->显示
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData_Get_All_Shop_Meeint_Info(true);
            }
        });
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A null data_log means a reset happened and no list has arrived yet, so a full
                // reload is done instead of fetching a next page.
                if (data_log != null) {
                    if (lv_system_log.getCurrentPage() < total_page) {
                        getData_Get_All_Shop_Meeint_Info(false);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                } else {
                    getData_Get_All_Shop_Meeint_Info(true);
                }
            }
        });
    }

    /**
     * With flag true the shown adapter and data are dropped before fetching; with false they are
     * kept, so the new page is appended.
     */
    private void getData_Get_All_Shop_Meeint_Info(boolean flag) {
        if (flag) {
            lv_system_log.setAdapter(null);
            noFinishAdapter = null;
            data_log = null;
        }
        // Each call starts its own thread running the shared runnable.
        new Thread(meeting_data_runnable).start();
    }

    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getNoticeList");
            builder.add("auth_id", sp.getString("userid", ""));
            // Asks for the list's next page, 10 notices at a time.
            builder.add("page", "" + lv_system_log.getNextPage());
            builder.add("page_size", "10");
            try {
                // Gives this worker thread its own message loop; Looper.loop then keeps the thread
                // running around the post.
                Looper.prepare();
                OKHttp.post("https://api.shop.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // On an IOException, the refresh and load-more indicators are stopped on the
                // handler's thread.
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
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            // The body, request code and index are packed into a Message so that parsing and view
            // updates happen in mHandler.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                switch (msg.what) {
                    case 1:
                        mPtrFrame.refreshComplete();
                        List<JsonMap<String, Object>> data1 = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "notice_list");

                        // total_page is updated before setALLOrderAdapter runs, so its end-of-list
                        // check uses the new value.
                        total_page = data.getJsonMap("Data").getInt("total_page");
                        // An empty page ends load-more and returns without touching the list.
                        if (data1.size() > 0) {
                            setALLOrderAdapter(data1);
                        } else {
                            mPtrFrame.loadMoreComplete(false);
                            return;
                        }
                        break;
                }
            } else {
                // On a failed response, both indicators stop and the server's Msg text is shown as
                // a toast.
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * 适配系统日志Adapter
     */
    private void setALLOrderAdapter(List<JsonMap<String, Object>> data_order1) {
        // On page 0 a new adapter is built that binds title and notice_time to the two item views.
        // On any later page the notices are appended and the existing adapter is refreshed.
        if (lv_system_log.getCurrentPage() == 0) {//加载页是第一页
            data_log = data_order1;
            noFinishAdapter = new HomeSystemLogAdapter(this, data_log, R.layout.item_system_log, new String[]{"title", "notice_time"}, new int[]{R.id.item_system_log, R.id.item_tv_time},0);
            lv_system_log.setAdapter(noFinishAdapter);
        } else {//不是第一页
            data_log.addAll(data_order1);
            noFinishAdapter.notifyDataSetChanged();
        }

        // For example, with total_page 3, current page 1 keeps load-more enabled and corrects the
        // page counter, while page 3 turns load-more off.
        if (lv_system_log.getCurrentPage() >= total_page) {
            mPtrFrame.loadMoreComplete(false);
        } else {
            mPtrFrame.loadMoreComplete(true);
            lv_system_log.correctCurrentPage();
        }
        // The listener is set again on every load. It checks the position against data_log,
        // because data_log may be null or shorter than the position after a reset.
        lv_system_log.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (data_log != null && position < data_log.size()) {
                    Intent point_info = new Intent();
                    point_info.setClass(HomeSystemLogActivity.this, HomeHtmlTextViewActivity.class);
                    // Only the notice's content string is passed on, as msg1.
                    point_info.putExtra("msg1", data_log.get(position).getString("content"));
                    startActivity(point_info);
                }
            }
        });
    }
}
