/*
 * Shows one customer's past orders as a paged list with pull-to-refresh and load-more. The
 * customer id, name and phone arrive as the extras "msg1" to "msg3". A refresh clears the adapter
 * and data before requesting, while load-more asks for the next page only while the list's current
 * page is below total_page. Each request runs on a worker thread and posts getUserHistoryOrderList
 * with the list's next page and a limit of 2. The reply comes back through a callback into
 * mHandler, which stores totalPage and hands the rows to setALLOrderAdapter, which either replaces
 * or extends data_order.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.UserAllOrderAdapter;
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

public class UserLossHistroyOrderActivity extends ActActivity {
    @ViewInject(id = R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(id = R.id.tv_user_phone)
    private TextView tv_user_phone;
    @ViewInject(click = "followRecord", id = R.id.tv_user_follow_record)
    private TextView tv_user_follow_record;
    @ViewInject(id = R.id.lv_user_history_order)
    private MyLoadListView lv_user_history_order;
    @ViewInject(id = R.id.test_recycler_view_frame)
    private CusMaterialHeaderFrameLayout mPtrFrame;
    private UserAllOrderAdapter allOrderAdapter;
    /**
     * Page count from the last reply's Data.totalPage; it stays 0 until the first reply arrives.
     */
    private int total_page;

    /**
     * Holds the rows of every loaded page in display order. A refresh sets it to null, a page-0
     * reply reassigns it, and it is indexed by position when an order is opened.
     */
    List<JsonMap<String, Object>> data_order = new ArrayList<>();
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_loss_histroy_order);
        initActivityTitle(R.string.history_order, true, 0);
        uid = getIntent().getStringExtra("msg1");
        tv_user_name.setText(getIntent().getStringExtra("msg2"));
        tv_user_phone.setText(getIntent().getStringExtra("msg3"));
        // Drawable alpha runs from 0 to 255, so 20 leaves the record button's background nearly
        // transparent.
        tv_user_follow_record.getBackground().setAlpha(20);
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("跟进");
        tv_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserLossHistroyOrderActivity.this, UserLossOrderAddRecordActivity.class);
                intent.putExtra("msg1", uid);
                startActivity(intent);
            }
        });
        initView();
        getData_All_Order_Info(true);
    }


    private void initView() {
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(2000);
        mPtrFrame.setPullToRefresh(true);
        mPtrFrame.setLoadMoreEnable(true);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Pulling down reloads from scratch by passing true, which discards the loaded rows.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData_All_Order_Info(true);
            }
        });
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // A null data_order means a refresh has cleared the rows and no first page has
                // been stored yet, so a full reload is made instead of an append.
                if (data_order != null) {
                    // Example: with total_page 3, current page 1 requests the next page, while
                    // current page 3 ends loading and reports no more data.
                    if (lv_user_history_order.getCurrentPage() < total_page) {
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

    private void getData_All_Order_Info(boolean chearAllData) {
        // A refresh detaches the adapter and drops the loaded rows. Whether the reply then starts
        // a new list or is appended is decided by the list's current page in setALLOrderAdapter.
        if (chearAllData) {
            lv_user_history_order.setAdapter(null);
            allOrderAdapter = null;
            data_order = null;
        }
        new Thread(all_data_runnable).start();
    }

    Runnable all_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserHistoryOrderList");
            builder.add("uid", uid);
            // The page number is taken from the list view when the thread runs, and each page asks
            // for 2 orders.
            builder.add("page", lv_user_history_order.getNextPage() + "");
            builder.add("limit", "2");
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), questionFollowcallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // On an IOException both indicators are stopped through mHandler, because the
                // views must be changed on the main thread.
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
    OKHttp.ResponseCallBack questionFollowcallBack = new OKHttp.ResponseCallBack() {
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
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // The refresh indicator is stopped on every successful reply, whether it
                    // answered a pull or a load-more.
                    mPtrFrame.refreshComplete();
                    List<JsonMap<String, Object>> data1 = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "list");
                    total_page = data.getJsonMap("Data").getInt("totalPage");
                    // An empty page adds nothing and ends load-more with no further data.
                    if (data1.size() > 0) {
                        setALLOrderAdapter(data1);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                }
            } else {
                // On a server error both indicators stop and the server's "Msg" is shown, leaving
                // the rows already loaded in place.
                mPtrFrame.refreshComplete();
                mPtrFrame.loadMoreComplete(false);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setALLOrderAdapter(List<JsonMap<String, Object>> data_order1) {
        // When the list reports page 0, the reply becomes the whole data set and a new adapter is
        // attached. Later pages are added to data_order and the adapter is told to redraw.
        if (lv_user_history_order.getCurrentPage() == 0) {
            data_order = data_order1;
            allOrderAdapter = new UserAllOrderAdapter(this, data_order, R.layout.item_user_all_order,
                    new String[]{"ordersn", "statusDesc", "appointmenttime", "carName", "serviceType", "mealName", "price"},
                    new int[]{R.id.tv_order_number, R.id.tv_pay_status, R.id.tv_yue_time, R.id.tv_yue_car, R.id.item_tv_order_type, R.id.tv_order_name, R.id.tv_pay_money}, 0,seeordercallback);
            lv_user_history_order.setAdapter(allOrderAdapter);
        } else {
            data_order.addAll(data_order1);
            allOrderAdapter.notifyDataSetChanged();
        }
        // After the rows are stored, load-more is closed once the current page has reached
        // total_page. Otherwise it is reopened and correctCurrentPage is called on the list.
        if (lv_user_history_order.getCurrentPage() >= total_page) {
            mPtrFrame.loadMoreComplete(false);
        } else {
            mPtrFrame.loadMoreComplete(true);
            lv_user_history_order.correctCurrentPage();
        }
    }
    /**
     * postion is the tapped row's index into data_order. Its "id" and the customer uid go to the
     * order detail screen as "msg1" and "msg2".
     */
    UserAllOrderAdapter.seeOrderCallBack seeordercallback = new UserAllOrderAdapter.seeOrderCallBack() {
        @Override
        public void seeOrder(int postion) {
            Intent order_info = new Intent();
            order_info.setClass(UserLossHistroyOrderActivity.this, UserOrderInfoActivity.class);
            order_info.putExtra("msg1",data_order.get(postion).getString("id"));
            order_info.putExtra("msg2",uid);
            startActivity(order_info);
        }
    };
    public void followRecord(View view) {
        Intent follow_record = new Intent();
        follow_record.setClass(this, UserLossOrderFollowRecordActivity.class);
        follow_record.putExtra("msg1",uid);
        startActivity(follow_record);
    }
}
