/*
 * Shows a paged list of a store's unfinished work orders, with pull-to-refresh and load-more. The
 * first screen and each pull call getData_User_Manentance_Info1(true), which clears the list and
 * starts a thread that posts the "undoneOrderList" form with the list view's next page and a page
 * size of 10. The reply comes back through UserInfocallBack as a Message to mHandler on the main
 * thread. mHandler reads the cut-off date, total_page and order_list, and setALLOrderAdapter
 * either builds a new adapter or appends rows, then tells the frame whether more pages remain.
 * data_order, total_page and the list view's page counter are the state these steps share.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerNoFinishAdapter;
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
 * 门店未完成工单列表
 */
public class HomePageMangerNoFinishActivity extends ActActivity{

    @ViewInject(id=R.id.lv_order_list)
    private MyLoadListView lv_order_list;
    @ViewInject(id=R.id.tv_order_date)
    private TextView tv_order_date;
    private HomePageMangerNoFinishAdapter noFinishAdapter;

    /**
     * Null from the moment a refresh is requested until the first page arrives; loadMore treats
     * null as "no list yet" and does a full refresh instead of paging.
     */
    List<JsonMap<String,Object>> data_order = new ArrayList<>();
    @ViewInject(id=R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;
    /**
     * Set from Data.total_page on every successful reply and compared with the list view's current
     * page to decide whether load-more stays enabled.
     */
    private int total_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_manger_no_finish);
        initActivityTitle("门店工单", true, 0);

        initView();

        getData_User_Manentance_Info1(true);
    }

    //初始化布局
    private void initView() {

        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(2000);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setLoadMoreEnable(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // The refresh handler and the load-more listener are the only two places a user gesture
        // triggers a request.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData_User_Manentance_Info1(true);
            }
        });
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if(data_order != null)
                {
                    // A next-page request goes out only while the current page is below
                    // total_page; for example, current page 3 with total_page 3 closes the footer
                    // with no more data.
                    if(lv_order_list.getCurrentPage() < total_page)
                    {
                        getData_User_Manentance_Info1(false);
                    }
                    else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                }
                else {
                    getData_User_Manentance_Info1(true);
                }
            }
        });
    }

    //获取未完成工单
    Runnable mantince_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            // sendParms supplies the common form fields; the action, the user id from preferences,
            // the page and the page size are added on top of them.
            FormBody.Builder builder = sendParms();
            builder.add("action","undoneOrderList");
            builder.add("auth_id",sp.getString("userid",""));
            builder.add("page",lv_order_list.getNextPage()+"");
            builder.add("page_size","10");
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack,1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // On an I/O failure, both the refresh header and the load-more footer are closed
                // on the main thread so the list does not stay in a loading state.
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
     * 获取门店数据，并且刷新
     */
    private void getData_User_Manentance_Info1(boolean flag){
        // true drops the shown rows, the adapter and data_order; false keeps them so the fetched
        // page is appended.
        if(flag)
        {
            lv_order_list.setAdapter(null);
            noFinishAdapter = null;
            data_order =null;
        }
        new Thread(mantince_data_runnable1).start();
    }

    /**
     * 异步回调
     */
    OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what,int index) {
            // what carries the request code given to OKHttp.post (1 here), arg1 the index and obj
            // the raw JSON text, so all parsing happens on the main thread.
            Message message = new Message();
            message.what = what;
            message.arg1=index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler=  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String,Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // On success only request code 1 is handled; any failed reply closes both header and
            // footer and shows the server's Msg text.
            if(isOk(data)){
                if(msg.what==1){
                    mPtrFrame.refreshComplete();
                    tv_order_date.setText("截止"+data.getJsonMap("Data").getString("date"));
                    List<JsonMap<String,Object>> data1 = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(),"Data","order_list");
                    total_page = data.getJsonMap("Data").getInt("total_page");
                    // An empty order_list ends paging without touching the adapter or data_order.
                    if(data1.size() > 0){
                        setALLOrderAdapter(data1);
                    }else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                }
            }else {
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * 全部订单
     */
    private void setALLOrderAdapter( List<JsonMap<String,Object>> data_order1) {
        // Page 0 replaces the whole list with a new adapter over the received rows; later pages
        // are appended to data_order, which the existing adapter was built on, and
        // notifyDataSetChanged redraws.
        if(lv_order_list.getCurrentPage() == 0)
        {
            data_order = data_order1;
            noFinishAdapter = new HomePageMangerNoFinishAdapter(HomePageMangerNoFinishActivity.this,data_order,R.layout.item_no_finish_order,new String[]{ },new int[]{},0);
            lv_order_list.setAdapter(noFinishAdapter);
        }
        else {

            data_order.addAll(data_order1);
            noFinishAdapter.notifyDataSetChanged();
        }
        // With total_page 5, current page 2 keeps load-more on and calls correctCurrentPage, while
        // current page 5 turns load-more off.
        if(lv_order_list.getCurrentPage() >= total_page){
            //最后一页
            mPtrFrame.loadMoreComplete(false);
        }else {
            mPtrFrame.loadMoreComplete(true);
            lv_order_list.correctCurrentPage();
        }


    }
}
