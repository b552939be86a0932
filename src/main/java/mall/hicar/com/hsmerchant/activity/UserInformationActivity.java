/*
 * Loads and shows one customer's profile. onCreate takes the customer id from the "msg1" extra and
 * starts a worker thread that posts a getUserInfo request. The response callback packs the body
 * into a Message for mHandler, which updates the views. The handler fills the text fields and
 * turns the couponList and carList JSON arrays into adapters with one row per element, for the
 * grid and the list. The title-bar button, the order row and seeCoupon all pass the same id on as
 * "msg1".
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;

public class UserInformationActivity extends ActActivity {
    @ViewInject(id = R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(id = R.id.tv_user_phone)
    private TextView tv_user_phone;
    @ViewInject(id = R.id.tv_user_yue)
    private TextView tv_user_yue;
    @ViewInject(id = R.id.tv_user_card)
    private TextView tv_user_card;
    @ViewInject(id = R.id.tv_user_wash_card)
    private TextView tv_user_wash_card;
    @ViewInject(id = R.id.mlv_user_car_info)
    private MyListView mlv_user_car_info;
    @ViewInject(id = R.id.mgv_user_hicar_coupon)
    private MyGridView mgv_user_hicar_coupon;
    @ViewInject(click = "seeOrder", id = R.id.rl_see_more_order)
    private RelativeLayout rl_see_more_order;
    JSONArray e;

    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.user_info, true, 0);
        // uid must be set before the request thread starts, because the runnable reads this field
        // when it runs and the title-bar listener sends it later.
        uid = getIntent().getStringExtra("msg1");
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("历史跟进");
        tv_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(UserInformationActivity.this, UserHistoryFollowRecordActivity.class);
                intent.putExtra("msg1", uid);
                startActivity(intent);
            }
        });
        getData_User_Info_Info();

    }

    private void getData_User_Info_Info() {
        new Thread(user_data_runnable).start();
    }
    Runnable user_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserInfo");
            builder.add("uid",uid);
            try {
                // Looper.prepare gives this worker thread a message queue before the post, and
                // Looper.loop then keeps the thread serving that queue. An IOException from the
                // post is only printed, so no view changes.
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Views are not touched here; the body is forwarded to mHandler, whose handleMessage
            // runs on the main thread. arg1 carries index, which handleMessage does not read.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it uses
     * the main thread's Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every response is parsed first. isOk then decides between filling the views and
            // showing the server's "Msg" text as a toast.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // Only tag 1, the value given with the getUserInfo post, is handled; replies with
                // any other tag change nothing.
                if (msg.what == 1) {
                    JsonMap<String, Object> user_map = data.getJsonMap("Data").getJsonMap("userInfo");
                    tv_user_phone.setText(user_map.getString("mobile"));
                    tv_user_name.setText(user_map.getString("name"));
                    tv_user_yue.setText(user_map.getString("balance"));
                    tv_user_card.setText(user_map.getString("member"));
                    tv_user_wash_card.setText(user_map.getString("washCard"));
                    // couponList is read as a string and parsed again as a JSONArray. Each
                    // element's toString becomes one grid cell, so ["A","B"] gives two cells
                    // titled A and B, and an object element shows as its JSON text.
                    String coupon_info = user_map.getString("couponList");
                    ArrayList<Map<String, Object>> mData1 = new ArrayList<>();
                    ArrayList<String> data111 = new ArrayList<>();
                    // If parsing throws, the exception is ignored and the grid shows only the
                    // elements read before the failure, which is none when the string is not an
                    // array.
                    try {
                        JSONArray e1 = new JSONArray(coupon_info);
                        for (int i = 0; i < e1.length(); i++) {
                            String b = e1.get(i).toString();
                            data111.add(b);
                        }
                    } catch (Exception ignored) {

                    }
                    int lengh1 = data111.size();
                    for (int i = 0; i < lengh1; i++) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("title", data111.get(i));
                        mData1.add(item);
                    }
                    SimpleAdapter adapter1 = new SimpleAdapter(UserInformationActivity.this, mData1, R.layout.item_user_gv_coupon, new String[]{"title"}, new int[]{R.id.item_gv_coupon_name});
                    mgv_user_hicar_coupon.setAdapter(adapter1);


                    // carList sits directly under Data, not under userInfo. It goes through the
                    // same string-to-rows conversion as the coupons, with the same silent handling
                    // of parse errors, and each row's text is bound to item_tv_car_name.
                    String car_list = data.getJsonMap("Data").getString("carList");
                    ArrayList<Map<String, Object>> mData = new ArrayList<>();
                    ArrayList<String> data11 = new ArrayList<>();
                    try {
                        JSONArray e = new JSONArray(car_list);
                        for (int i = 0; i < e.length(); i++) {
                            String b = e.get(i).toString();
                            data11.add(b);
                        }
                    } catch (Exception ignored) {

                    }
                    int lengh = data11.size();
                    for (int i = 0; i < lengh; i++) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("title", data11.get(i));
                        mData.add(item);
                    }

                    SimpleAdapter adapter = new SimpleAdapter(UserInformationActivity.this, mData, R.layout.item_user_infomation_car_info, new String[]{"title"}, new int[]{R.id.item_tv_car_name});
                    mlv_user_car_info.setAdapter(adapter);

                }
            } else {
                // This failure path applies to any tag: only the server message is shown, and the
                // fields keep their previous text.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
    public void seeOrder(View view) {
        Intent allOrder = new Intent();
        allOrder.setClass(this, UserAllOrderActivity.class);
        allOrder.putExtra("msg1",uid);
        startActivity(allOrder);
    }

    /**
     * Opens the coupon list screen for the same customer id, passed under "msg1".
     */
    public void seeCoupon(View view) {
        Intent coupon = new Intent();
        coupon.setClass(this, UserCouponListNewActivity.class);
        coupon.putExtra("msg1", uid);
        startActivity(coupon);
    }


}
