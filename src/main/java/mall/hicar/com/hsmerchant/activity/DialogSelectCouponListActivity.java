/*
 * Shows one coupon's details and lets the merchant give it to a user. On start, a worker thread
 * posts getCouponDetail for the coupon id from extra msg1, and the reply fills the five detail
 * views. Confirm disables itself and posts giveCoupon with that coupon id and the user id from
 * extra msg2. Success sets RESULT_OK, shows a toast and closes the screen, while a rejected reply
 * or an IOException re-enables confirm. Both replies pass through one callback into mHandler,
 * which branches on what: 1 for detail and 2 for give.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.MyActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import okhttp3.FormBody;

public class DialogSelectCouponListActivity extends MyActivity {

    private TextView tv_coupon_name;
    private TextView tv_user_project;
    private TextView tv_coupon_price;
    private TextView tv_user_know;
    private TextView tv_coupon_time;
    private TextView tv_cancel;
    private TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_select_coupon_list);
        initView();

        getData_Coupon_Info();
    }

    private void initView() {
        tv_coupon_name = (TextView) findViewById(R.id.tv_coupon_name);
        tv_user_project = (TextView) findViewById(R.id.tv_user_project);
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        tv_user_know = (TextView) findViewById(R.id.tv_user_know);
        // The date view is looked up as tv_coupon_date but held in tv_coupon_time, which receives
        // valid_date.
        tv_coupon_time = (TextView) findViewById(R.id.tv_coupon_date);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling confirm before the request stops repeated taps from posting giveCoupon
                // again while one is pending. Every failure path turns it back on.
                tv_confirm.setEnabled(false);
                getData_Give_Coupon_Info();
            }
        });
    }

    private void getData_Coupon_Info() {
        new Thread(coupon_data_runnable).start();
    }

    private void getData_Give_Coupon_Info() {
        new Thread(give_data_runnable).start();
    }


    Runnable coupon_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getCouponDetail");
            builder.add("coupon_id", getIntent().getStringExtra("msg1"));
            try {
                // Gives this worker thread a Looper around the post call; Looper.loop then runs
                // that thread's message queue.
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v3.0.0", builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable give_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "giveCoupon");
            builder.add("coupon_id", getIntent().getStringExtra("msg1"));
            builder.add("uid", getIntent().getStringExtra("msg2"));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v3.0.0", builder.build(), UserInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // Re-enabling goes through mHandler so the view is changed on the main thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_confirm.setEnabled(true);
                    }
                });
            }
        }
    };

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
     * Created along with the activity, so it is bound to the main thread's Looper and its
     * handleMessage can update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());

            if (isOk(data)) {
                if (msg.what == 1) {
                    // Detail fields sit under Data.coupon_detail, and each one is copied to its
                    // view as a plain string.
                    JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("coupon_detail");
                    tv_coupon_name.setText(data_map.getString("title"));
                    tv_user_project.setText(data_map.getString("coupon_items"));
                    tv_coupon_time.setText(data_map.getString("valid_date"));
                    tv_coupon_price.setText(data_map.getString("coupon_price"));
                    tv_user_know.setText(data_map.getString("description"));
                } else if (msg.what == 2) {
                    // RESULT_OK is sent without data, so it only tells the caller that the coupon
                    // was given.
                    setResult(Activity.RESULT_OK);
                    MyApplication.getInstance().showCenterToast("优惠券发放成功");
                    finish();
                }
            } else {
                // A rejected reply to either request lands here. For the detail request confirm is
                // still enabled, so re-enabling it changes nothing.
                tv_confirm.setEnabled(true);
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
}
