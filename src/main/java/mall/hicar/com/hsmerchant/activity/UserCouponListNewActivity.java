/*
 * Lists a user's coupons and lets the merchant pick a different coupon from a bottom wheel dialog
 * to give to that user. Loading is chained: onCreate posts getUserCouponCodeList for the user id
 * in extra msg1 as request 1. When that request succeeds, the handler fills the list and starts
 * getCanGivenCouponList as request 2, whose reply fills the parallel title and id arrays that the
 * wheel uses. selectCoupon opens the wheel only once those arrays are non-empty, and confirming a
 * choice opens DialogSelectCouponListActivity. A RESULT_OK for request code 2 reloads the whole
 * chain.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeOrderCouponListAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 用户优惠券
 */
public class UserCouponListNewActivity extends ActActivity implements OnWheelChangedListener {

    @ViewInject(id = R.id.lv_coupon_list)
    private ListView lv_coupon_list;
    private HomeOrderCouponListAdapter couponListAdapter;
    /**
     * Replaced by the wheel in each dialog that selectCoupon opens; setUpListener and setUpData
     * act on whichever wheel is current, so they must run after it is assigned.
     */
    private WheelView mViewStatus;
    /**
     * Parallel arrays of equal length: index i holds the title and id of the i-th coupon that can
     * be given, and both are rebuilt on each request 2 response.
     */
    private String[] mStatusDatas, mStatusids;
    private String mStatusName;
    private List<JsonMap<String, Object>> data_coupon = new ArrayList<JsonMap<String, Object>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_coupon_list_new);
        initActivityTitle(R.string.coupon_list, true, 0);
        getData_Home_Order_Coupon_List();
    }

    private void getData_Home_Order_Coupon_List() {
        new Thread(user_data_runnable).start();
    }

    //获取用户的优惠券
    Runnable user_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserCouponCodeList");
            // The user id is read from the Intent again on every run, so reloads use the same
            // user.
            builder.add("user_id", getIntent().getStringExtra("msg1"));
            try {
                // Looper.prepare gives the worker thread a message queue before the post, and
                // Looper.loop then blocks to process it.
                Looper.prepare();
                // Request id 1 tells mHandler that the response is the user's own coupon list.
                OKHttp.post("https://api.merchant-shop.example/apiShop/v3.0.0", builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Can_Use_Coupon_List() {
        new Thread(coupon_data_runnable).start();
    }

    //获取可以赠送的优惠券
    Runnable coupon_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            // Sends no user id, so the reply is the list of coupons the merchant can give; request
            // id 2 routes it to the wheel data.
            builder.add("action", "getCanGivenCouponList");
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-shop.example/apiShop/v3.0.0", builder.build(), UserInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Passes the response text, request id and index to the main-thread handler as a Message.
     */
    OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {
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
     * Branches on msg.what: 1 is the user's coupons and 2 is the coupons that can be given; any
     * response that isOk rejects shows the server's Msg as a toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // Request 2 starts only after request 1 succeeds, so every reload of the
                    // user's coupons also refreshes the coupons that can be given.
                    getData_Can_Use_Coupon_List();
                    List<JsonMap<String, Object>> data_list = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "coupon_list");
                    // With an empty list, no adapter is set and the list view keeps whatever
                    // adapter it already had.
                    if (data_list.size() > 0) {
                        setCouponAdapter(data_list);
                    }
                    //点击查看优惠券详情
                    lv_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // The listener captures this response's data_list, so positions map to
                            // the same rows the adapter was built from. Extras msg1 to msg9 carry
                            // coupon_id, title, coupon_code, the start and end times,
                            // coupon_items, description, discount_type and discount_price, in that
                            // order.
                            Intent coupon_info = new Intent();
                            coupon_info.putExtra("msg1", data_list.get(position).getString("coupon_id"));
                            coupon_info.putExtra("msg2", data_list.get(position).getString("title"));
                            coupon_info.putExtra("msg3", data_list.get(position).getString("coupon_code"));
                            coupon_info.putExtra("msg4", data_list.get(position).getString("valid_start_time"));
                            coupon_info.putExtra("msg5", data_list.get(position).getString("valid_end_time"));
                            coupon_info.putExtra("msg6", data_list.get(position).getString("coupon_items"));
                            coupon_info.putExtra("msg7", data_list.get(position).getString("description"));
                            coupon_info.putExtra("msg8", data_list.get(position).getString("discount_type"));
                            coupon_info.putExtra("msg9", data_list.get(position).getString("discount_price"));
                            coupon_info.setClass(UserCouponListNewActivity.this, UserCouponListInfoNewActivity.class);
                            startActivity(coupon_info);
                        }
                    });

                } else if (msg.what == 2) {

                    data_coupon = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "coupon_list");
                    // Arrays are sized to the list; for example, three coupons give two arrays of
                    // length 3, where mStatusDatas[0] is the first title and mStatusids[0] is its
                    // id.
                    mStatusDatas = new String[data_coupon.size()];
                    mStatusids = new String[data_coupon.size()];
                    for (int i = 0; i < data_coupon.size(); i++) {
                        mStatusDatas[i] = data_coupon.get(i).getString("title");
                        mStatusids[i] = data_coupon.get(i).getString("id");
                    }
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };


    private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
        // Binds each coupon's title and coupon_code to the two text views of the item layout.
        couponListAdapter = new HomeOrderCouponListAdapter(this, data_price, R.layout.item_user_coupon_list_new,
                new String[]{"title", "coupon_code"}, new int[]{R.id.item_tv_coupon_name, R.id.item_tv_coupon_code}, 0);
        lv_coupon_list.setAdapter(couponListAdapter);
    }


    /**
     * Left empty because the selection is read from the wheel only when the confirm button is
     * tapped.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    private void setUpListener() {
        mViewStatus.addChangingListener(this);
    }

    private void setUpData() {
        mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(this, mStatusDatas));
        // The wheel shows seven rows at a time.
        mViewStatus.setVisibleItems(7);
    }

    //选择优惠券
    public void selectCoupon(View view) {
        // Does nothing until request 2 has returned at least one coupon.
        if (mStatusDatas == null || mStatusDatas.length == 0) {
            return;
        }
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown and would otherwise overwrite the custom one.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();

        // 设置显示动画
        window.setContentView(R.layout.dialog_select_coupon_list);
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        mViewStatus = (WheelView) window
                .findViewById(R.id.select_car_problem);
        TextView ok = (TextView) window
                .findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) window
                .findViewById(R.id.tv_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's current index selects the matching entries in both parallel arrays,
                // so the title and id belong to the same coupon.
                int pCurrent = mViewStatus.getCurrentItem();
                mStatusName = mStatusDatas[pCurrent];
                String current_id = mStatusids[pCurrent];

                Intent select_coupon = new Intent();
                select_coupon.setClass(UserCouponListNewActivity.this, DialogSelectCouponListActivity.class);
                // msg1 is the chosen coupon id and msg2 is the user id from this screen's own
                // Intent.
                select_coupon.putExtra("msg1", current_id);
                select_coupon.putExtra("msg2", getIntent().getStringExtra("msg1"));
                // Request code 2 is the value that onActivityResult checks before reloading.
                startActivityForResult(select_coupon, 2);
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
        // Touching the empty area cancels the dialog; returning false leaves the touch event
        // unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });

        // Runs after mViewStatus points to this dialog's wheel, so the listener and the titles
        // attach to the visible wheel.
        setUpListener();
        setUpData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request code 2 reloads the list, and the reload repeats request 1,
        // which in turn triggers request 2 again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                getData_Home_Order_Coupon_List();
            }
        }
    }
}
