/*
 * Shows a list of wash-car coupons and returns the one the user taps to the caller. The list
 * usually arrives as a JSON string in the msg2 extra. When that list is empty, a worker thread
 * posts a getUserWashCouponCodeList request for the user id in msg1. The reply goes through
 * UserInfocallBack to mHandler on the main thread, which fills the list and rebinds the tap
 * listener. A tap puts the coupon_code into msg1 of the launching intent, sets RESULT_OK with it
 * and finishes.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeOrderWashCarCouponAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 洗车优惠券列表
 *
 */
public class WashCarCouponListActivity extends ActActivity {
    @ViewInject(id = R.id.mlv_coupon_list)
    private ListView mlv_coupon_list;

    /**
     * 优惠券适配器
     */
    private HomeOrderWashCarCouponAdapter couponListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_car_coupon_list);
        initActivityTitle("优惠券", true, 0);

        String coupon = getIntent().getStringExtra("msg2");
        // Final so the tap listener below can index it; positions line up only while this same
        // list backs the adapter.
        final List<JsonMap<String, Object>> data_list = JsonParseHelper.getList_JsonMap(coupon);
        // An empty extra list leads to a network fetch instead, but the listener set below still
        // indexes this empty list until mHandler replaces it.
        if (data_list.size() > 0) {
            setCouponAdapter(data_list);
        } else {
            getData_Home_Order_Coupon_List();
        }

        mlv_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The launching intent is reused as the result, so msg1, which held the user id on
                // the way in, is overwritten with the chosen coupon code on the way out.
                Intent in = getIntent();
                in.putExtra("msg1", data_list.get(position).getString("coupon_code"));
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    /**
     * 获取用户洗车优惠券列表
     */
    private void getData_Home_Order_Coupon_List() {
        new Thread(user_data_runnable).start();
    }

    Runnable user_data_runnable = new Runnable() {

        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserWashCouponCodeList");
            builder.add("user_id", getIntent().getStringExtra("msg1"));

            try {
                // Looper.prepare gives this new thread its own message queue; Looper.loop then
                // blocks, so the thread keeps running that queue after the post call.
                Looper.prepare();
                OKHttp.post("https://api.service.example/apiShop/v3.0.0", builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wraps the raw reply text in a Message, copying what and index into what and arg1, and hands
     * it to mHandler so parsing and view updates happen on mHandler's thread.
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
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs there; a reply that isOk rejects changes nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // Coupons sit under Data then coupon_list; a new listener is installed because
                    // the one from onCreate indexes the intent's list, not this one.
                    final List<JsonMap<String, Object>> data_list = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(
                            msg.obj.toString(), "Data", "coupon_list");
                    if (data_list.size() > 0) {
                        setCouponAdapter(data_list);
                    }

                    mlv_coupon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent in = getIntent();
                            in.putExtra("msg1", data_list.get(position).getString("coupon_code"));
                            setResult(RESULT_OK, in);
                            finish();
                        }
                    });
                }
            }
        }
    };

    /**
     * 设置优惠券列表
     *
     * @param data_price 优惠券列表
     */
    private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
        // Binds title, md_support and coupon_items of each entry to the name, shop and project
        // text views of item_coupon_list, in that order.
        couponListAdapter = new HomeOrderWashCarCouponAdapter(this, data_price, R.layout.item_coupon_list,
                new String[]{
                        "title",
                        "md_support",
                        "coupon_items"
                }, new int[]{
                R.id.item_tv_coupon_name,
                R.id.item_tv_coupon_shop,
                R.id.item_tv_coupon_project
        }, 0);
        mlv_coupon_list.setAdapter(couponListAdapter);
    }
}
