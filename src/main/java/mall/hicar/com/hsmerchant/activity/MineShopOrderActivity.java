/*
 * Shows the shop's orders as a paged list with pull-to-refresh and load-more, and opens an order's
 * detail screen when an entry is tapped. A refresh or load-more request starts a worker thread
 * that posts a form request. The network callback wraps the reply into a Message for mHandler.
 * mHandler parses the reply and passes each non-empty page to setALLOrderAdapter. That method
 * either builds a new adapter or appends to the existing list, then enables or stops load-more by
 * comparing the list view's current page against total_page.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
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
import mall.hicar.com.hsmerchant.adapter.UserShopOrdeAdapter;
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

public class MineShopOrderActivity extends ActActivity {
    @ViewInject(id = R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;

    @ViewInject(id = R.id.lv_user_shop_order)
    private MyLoadListView lv_user_shop_order;

    //    用户订单信息
    List<JsonMap<String, Object>> data_order = new ArrayList<>();

    private UserShopOrdeAdapter allOrderAdapter;
    private String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_order);
        initActivityTitle(R.string.mine_shop_order, true, 0);
        uid = getIntent().getStringExtra("msg1");
        initView();
        getData_All_Order_Info(true);
    }

    private void initView() {
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        //设置释放刷新请求滚动的时间
        mPtrFrame.setDurationToClose(200);
        //设置头视图完成刷新，在滚动消失之前停留的时间。
        mPtrFrame.setDurationToCloseHeader(2000);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setLoadMoreEnable(true);
        // 刷新时保留头视图
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData_All_Order_Info(true);
            }
        });
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // data_order is null right after a full clear, so a load-more arriving before the
                // first page has been shown starts a fresh full load instead of asking for a next
                // page.
                if (data_order != null) {
                    if (lv_user_shop_order.getCurrentPage() < total_page) {
                        getData_All_Order_Info(false);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                } else {
                    getData_All_Order_Info(true);
                }
            }
        });
    }


    /**
     * When chearAllData is true, the adapter and list are dropped so setALLOrderAdapter treats the
     * next reply as a first page; false keeps them so the reply is appended.
     */
    private void getData_All_Order_Info(boolean chearAllData) {
        if (chearAllData) {
            lv_user_shop_order.setAdapter(null);
            allOrderAdapter = null;
            data_order = null;
        }
        new Thread(all_data_runnable).start();
    }

    Runnable all_data_runnable = new Runnable() {
        @Override
        public void run() {
            // Both shopUid and auth_id take the stored "userid" value, and the page number comes
            // from the list view's page tracking, with three orders requested per page.
            FormBody.Builder builder = sendParms();
            builder.add("action", "getWashOrderList");
            builder.add("shopUid", sp.getString("userid", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("page", lv_user_shop_order.getNextPage() + "");
            builder.add("page_size", 3 + "");
            try {

                // A Looper is prepared on this worker thread and its loop is run after posting;
                // request code 1 travels through as msg.what.
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), ShopOrderCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // On an IOException, both the refresh and load-more indicators are ended on
                // mHandler's thread so the frame does not stay in a loading state.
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
     * 网络请求回调，获取回复的数据
     */
    OKHttp.ResponseCallBack ShopOrderCallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int arg1) {
            // Copies the response text and both codes into a Message so that parsing and view
            // updates run in mHandler rather than inside the network callback.
            Message message = new Message();
            message.what = what;
            message.arg1 = arg1;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private int total_page;

    /**
     * 网络请求后的回调
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // isOk decides between the success path and the error path, which ends both indicators
            // and shows the reply's "Msg" as a toast.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    mPtrFrame.refreshComplete();
                    List<JsonMap<String, Object>> data_order1 = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "order_list");
                    // total_page is stored before the adapter is updated because
                    // setALLOrderAdapter compares against it; an empty order_list simply stops
                    // load-more.
                    total_page = data.getJsonMap("Data").getInt("total_page");
                    if (data_order1.size() > 0)
                        setALLOrderAdapter(data_order1);
                    else
                        mPtrFrame.loadMoreComplete(false);
                }
            } else {
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setALLOrderAdapter(List<JsonMap<String, Object>> data_order1) {
        int currentPage = lv_user_shop_order.getCurrentPage();
        // Page 0 means the first page was just loaded, so a new adapter is bound with the key
        // array and view-id array matched by position, for example "ordersn" fills
        // tv_order_number.
        if (currentPage == 0) {
            data_order = data_order1;
            allOrderAdapter = new UserShopOrdeAdapter(MineShopOrderActivity.this, data_order, R.layout.item_mine_shop_order, new String[]{"ordersn", "status_name", "username", "meal_names", "appointmenttime", "create_time","saler_name"},
                    new int[]{R.id.tv_order_number, R.id.item_tv_status, R.id.item_tv_user_name, R.id.tv_service_project, R.id.tv_yue_time, R.id.tv_order_time,R.id.tv_order_sa_name}, 0, seeordercallback);
            lv_user_shop_order.setAdapter(allOrderAdapter);
        } else {
            data_order.addAll(data_order1);
            allOrderAdapter.notifyDataSetChanged();
        }
        // For example, with total_page 3 and current page 1, load-more stays enabled and the page
        // counter is corrected; once the current page reaches 3, load-more is switched off.
        if (lv_user_shop_order.getCurrentPage() >= total_page) {
            mPtrFrame.loadMoreComplete(false);
        } else {
            mPtrFrame.loadMoreComplete(true);
            lv_user_shop_order.correctCurrentPage();
        }
    }

    /**
     * 查看订单的回调函数
     */

    UserShopOrdeAdapter.seeOrderCallBack seeordercallback = new UserShopOrdeAdapter.seeOrderCallBack() {
        @Override
        public void seeOrder(int postion) {
            Intent order_info = new Intent();
            order_info.setClass(MineShopOrderActivity.this, MineShopOrderInfoActivity.class);
            // The tapped order's "id" is sent as "msg1", which is the same extra name this screen
            // reads its own uid from.
            order_info.putExtra("msg1",data_order.get(postion).getString("id"));
            startActivity(order_info);
        }
    };

}
