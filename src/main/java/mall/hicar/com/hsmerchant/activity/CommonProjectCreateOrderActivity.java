/*
 * Creates an order for a customer's car from two server calls. On start, a worker thread posts
 * getOrderCreateInfo with the customer id and plate passed in as msg1 and msg2. Its reply fills
 * the plate, name and phone views, and stores the plate in brand and blank_url in url. The commit
 * button then posts backgroundCreateOrder to that stored url, opens the order detail screen and
 * closes this one. Both replies go through one callback into mHandler, which branches on what: 1
 * for the info reply and 2 for the create reply.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.Calendar;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyProgressDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class CommonProjectCreateOrderActivity extends ActActivity {
    
    @ViewInject(id = R.id.tv_user_brand)
    private TextView tv_user_brand;//汽车品牌车系

    @ViewInject(id = R.id.tv_car_brand)
    private TextView tv_car_brand;//车牌号

    @ViewInject(id = R.id.tv_user_name)
    private TextView tv_user_name;//客户信息

    @ViewInject(id = R.id.tv_user_phone)
    private TextView tv_user_phone;//客户电话

    @ViewInject(id = R.id.et_input_name)
    private EditText et_input_name;//下单人姓名

    @ViewInject(id = R.id.et_input_phone)
    private TextView et_input_phone;//下单人电话

    @ViewInject(id = R.id.et_input_remark)
    private EditText et_input_remark;//下单人备注

    @ViewInject(id = R.id.btn_commit_order,click = "commitOrder")
    private Button btn_commit_order;


    /**
     * Plate from the info reply, sent unchanged as carNo. It stays empty until that reply
     * succeeds.
     */
    String brand = "";
    /**
     * Target address of the create request, taken from blank_url in the info reply. commitOrder
     * treats an empty value as "info not loaded yet".
     */
    String url = "";
    /**
     * Progress dialog shown only while the create request runs. Success, a rejected reply and an
     * IOException all dismiss it.
     */
    private MyProgressDialog dialog1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_project_create_order);
        initActivityTitle("常规项目下单", true, 0);

        dialog1 = new MyProgressDialog(this);
        WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
        dialog1.getWindow().setGravity(Gravity.CENTER);
        dialog1.getWindow().setAttributes(params);

        // The info request starts immediately. If it has not succeeded by the time the user
        // commits, commitOrder runs it again.
        getData_Home_Order_Common();
    }

    private void getData_Home_Order_Common() {
        new Thread(user_data_runnable).start();
    }

    private void getData_Home_Order_Common1() {
        if (!dialog1.isShowing()){
            dialog1.show();
        }
        new Thread(user_data_runnable1).start();
    }

    Runnable user_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action","getOrderCreateInfo");
            builder.add("auth_id",sp.getString("userid",""));
            builder.add("car_no",getIntent().getStringExtra("msg2"));
            builder.add("uid",getIntent().getStringExtra("msg1"));
            try {
                // Gives this worker thread a Looper around the post call; Looper.loop then runs
                // that thread's message queue.
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(),UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    Runnable user_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action","backgroundCreateOrder");
            builder.add("uid",getIntent().getStringExtra("msg1"));
            builder.add("admin_id",sp.getString("userid",""));
            builder.add("mobile",et_input_phone.getText().toString());
            builder.add("username",et_input_name.getText().toString());
            // carNo is the plate from the info reply, not text the user typed, since the plate
            // view is a TextView.
            builder.add("carNo",brand);
            builder.add("service_type","5");
            builder.add("servicePointId",sp.getString("servicepointId",""));
            builder.add("ordertype","10");
            builder.add("remark",et_input_remark.getText().toString());
            builder.add("category","10");
            builder.add("brand_id",sp.getString("brand_id",""));
            builder.add("series_id",sp.getString("series_id",""));
            builder.add("style_id",sp.getString("style_id",""));
            try {
                Looper.prepare();
                // commitOrder reaches this request only when url is non-empty.
                OKHttp.post(url,builder.build(),UserInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // The dismiss goes through mHandler so the dialog is touched on the main thread,
                // not this worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog1.isShowing()){
                            dialog1.dismiss();
                        }
                    }
                });
            }
        }
    };

    OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Wraps the reply in a Message so that views are updated only inside mHandler's
            // handleMessage.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created along with the activity, so it is bound to the main thread's Looper and may update
     * views.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // A reply that isOk rejects, from either request, dismisses the dialog and shows the
            // server's Msg text.
            if (isOk(data)){
                if (msg.what == 1){
                    brand = data.getJsonMap("Data").getString("car_no");
                    if (!brand.equals("")) {
                        // Inserts a dot after the first two characters, so "AB12345" becomes
                        // "AB·12345". A one-character plate is shown as is, and an empty plate
                        // leaves the view unchanged.
                        tv_car_brand.setText(brand.length() < 2 ? brand : brand.substring(0,2)+"·"+brand.substring(2));
                    }
                    et_input_name.setText(data.getJsonMap("Data").getString("name"));
                    et_input_phone.setText(data.getJsonMap("Data").getString("mobile"));
                    url = data.getJsonMap("Data").getString("blank_url");
                }else if (msg.what == 2){
                    if (dialog1.isShowing()){
                        dialog1.dismiss();
                    }
                    // Passes the new order's orderId and real_price as msg1 and msg2, then
                    // finishes so back navigation skips this form.
                    Intent commit_order = new Intent();
                    commit_order.setClass(CommonProjectCreateOrderActivity.this, OrderInfoNewActivity.class);
                    commit_order.putExtra("msg1", data.getJsonMap("Data").getString("orderId"));
                    commit_order.putExtra("msg2", data.getJsonMap("Data").getString("real_price"));
                    startActivity(commit_order);
                    finish();
                }
            }else {
                if (dialog1.isShowing()){
                    dialog1.dismiss();
                }
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    // 重复点击时间间隔
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    //防止立即点击
    private long lastClickTime = 0;

    public void commitOrder(View v){
        // Only clicks more than MIN_CLICK_DELAY_TIME ms after the last accepted click count. After
        // an accepted click at 5000 ms, a click at 5600 is ignored (600 ≤ 1000) and one at 6100 is
        // accepted (1100 > 1000).
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            // With no url yet, the click re-runs the info request instead of ordering, so the user
            // must click again after it succeeds.
            if (url.equals("")) {
                getData_Home_Order_Common();
                return;
            }
            getData_Home_Order_Common1();
        }
    }

}
