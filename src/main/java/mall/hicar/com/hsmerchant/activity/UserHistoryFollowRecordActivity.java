/*
 * Shows a paged history of follow-up records for the uid passed in the intent extra "msg1". The
 * first load and pull-to-refresh clear the list, while load-more fetches the next page as long as
 * the current page is below total_page. Each fetch runs on a new thread that posts a form request
 * and waits in its own looper. The reply travels through ModifyPwdcallBack into mHandler on the
 * main thread, which either creates the adapter for the first page or appends to data_follow.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.UserFollowRecordItemAdapter;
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

public class UserHistoryFollowRecordActivity extends ActActivity {
    @ViewInject(id = R.id.lv_user_history_follow_record)
    private MyLoadListView  lv_user_history_follow_record;
    /*用于刷新列表的View*/
    @ViewInject(id = R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;
    private UserFollowRecordItemAdapter recordItemAdapter;
    /**
     * Starts as an empty list, is set to null on each clearing fetch, then becomes the first
     * page's list.
     */
    List<JsonMap<String, Object>> data_follow=new ArrayList<JsonMap<String, Object>>();
    private int total_page;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_history_follow_record);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.history_follow, true, 0);
        // The uid read here is sent unchanged as the request's uid field.
        uid=getIntent().getStringExtra("msg1");
        initView();
        getData_User_History_Info(true);
    }

    private void initView() {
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
                getData_User_History_Info(true);
            }
        });
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // data_follow starts non-null, so a load-more before any reply takes the paging
                // branch rather than a full reload.
                if (data_follow != null) {
                    if(lv_user_history_follow_record.getCurrentPage() < total_page){
                        getData_User_History_Info(false);
                    }else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                } else {
                    getData_User_History_Info(true);
                }

            }
        });
    }

    /**
     * With true, the adapter, its reference and data_follow are all dropped so the reply starts a
     * fresh list; with false the reply is appended.
     */
    private void getData_User_History_Info(boolean chearAllData){
        if(chearAllData) {
            lv_user_history_follow_record.setAdapter(null);
            recordItemAdapter=null;
            data_follow=null;
        }
        new Thread(user_data_runnable).start();
    }
    Runnable user_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getHistoryRecordList");
            builder.add("uid",uid );
            // The page number comes from the list view's counter, with 10 rows per page.
            builder.add("page",   (lv_user_history_follow_record.getNextPage())+"");
            builder.add("limit", "10");
            try {
                // Each call gets a fresh Thread, so prepare runs once per thread; loop returns
                // once OKHttp.post quits the looper after the reply.
                Looper.prepare();
                // Request id 1 returns as the message's what value, the only value handleMessage
                // processes.
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), ModifyPwdcallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // Both indicators are stopped on the main thread after a network failure, since
                // views cannot be touched from this worker thread.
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
     * Forwards the reply text, request id and index to mHandler as a Message so parsing happens on
     * the main thread.
     */
    OKHttp.ResponseCallBack ModifyPwdcallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if ((msg.what==1)) {
                    mPtrFrame.refreshComplete();
                    List<JsonMap<String, Object>>data_order = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(),"Data", "list");
                    total_page = data.getJsonMap("Data").getInt("totalPage");
                    // An empty page leaves the list unchanged and turns load-more off.
                    if(data_order.size()>0) {
                        setALLOrderAdapter(data_order);
                    }
                    else{
                        mPtrFrame.loadMoreComplete(false);
                    }

                }
            }
            else{
                // A failed status stops both indicators and shows the server's Msg text.
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }

        }
    };
    /**
     * Current page 0 means the reply is the first page, so an adapter is built over the reply list
     * itself; otherwise rows are appended and the adapter notified. Load-more stays on only while
     * the current page is below total_page, e.g. page 2 of 2 turns it off.
     */
    private void setALLOrderAdapter(List<JsonMap<String, Object>>data_order1){
        if(lv_user_history_follow_record.getCurrentPage() == 0){
            data_follow=(data_order1);
            // The keys formattime, remark and call_time fill the time, car info and phone time
            // views in that order.
            recordItemAdapter = new UserFollowRecordItemAdapter(this, data_follow, R.layout.item_user_history_record,
                    new String[]{"formattime","remark","call_time"},new int[]{R.id.item_item_follow_time,R.id.item_item_follow_carinfo,
                    R.id.item_item_follow_phone_time},0);
            lv_user_history_follow_record.setAdapter(recordItemAdapter);
        }else{
            data_follow.addAll(data_order1);
            recordItemAdapter.notifyDataSetChanged();
        }
        if(lv_user_history_follow_record.getCurrentPage() >= total_page){
            mPtrFrame.loadMoreComplete(false);
        }else{
            mPtrFrame.loadMoreComplete(true);
            lv_user_history_follow_record.correctCurrentPage();
        }
    }
}
