/*
 * Collects a customer's phone, name, plate and car model, posts them to the server, and on success
 * opens the order screen chosen by the TAG extra. The TAG decides two things: how the form is
 * prefilled in onCreate, and where openOrder goes afterwards. The car model is never passed back
 * as a result. The picker writes it to shared prefs, onResume shows its name, and the request
 * thread sends the ids. The request runs on a worker thread, and its reply is passed to mHandler
 * so the success path runs on the main thread.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.GetDataConfing;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * Adds a customer, or a car to a known customer, from the order desk, then opens the order flow
 * the desk asked for. Extras: TAG (the flow), msg1 the user id, msg2 the name, msg3 the mobile;
 * for "NoWashCreateOrder" and "NoWashCreateOrderBrand" (no customer found) msg1 is the typed text. The car model comes from the car picker
 * through the prefs car_account, brand_id, series_id and style_id.
 */
public class CreateOrderAddNewUserActivity extends ActActivity {

    @ViewInject(id = R.id.et_user_name)
    private EditText et_user_name;
    @ViewInject(id = R.id.et_user_phone)
    private EditText et_user_phone;
    @ViewInject(id = R.id.et_car_no)
    private EditText et_car_no;
    @ViewInject(click = "selectCar", id = R.id.rl_select_car)
    private RelativeLayout rl_select_car;
    @ViewInject(id = R.id.tv_car_name)
    private TextView tv_car_name;
    @ViewInject(click = "commitUser", id = R.id.btn_commit)
    private Button btn_commit;

    /**
     * The TAG extra as received; it may be null, in which case the form is prefilled from msg1 to
     * msg3 and openOrder only shows a toast.
     */
    private String tag;
    /**
     * True for any TAG starting with "NoWashCreateOrder", so both "NoWashCreateOrder" and
     * "NoWashCreateOrderBrand" count as "no customer yet".
     */
    private boolean noUser;
    /**
     * Stays "" when noUser is true; otherwise it holds msg1, which can be null if the extra is
     * missing. That is why the request replaces null with "".
     */
    private String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order_add_new_user);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.add_user, true, 0);
        tag = getIntent().getStringExtra("TAG");
        noUser = tag != null && tag.startsWith("NoWashCreateOrder");
        if (noUser) {
            // With no customer found, the text typed on the order desk is treated as a plate and
            // placed in the plate field.
            et_car_no.setText(getIntent().getStringExtra("msg1"));
        } else {
            user_id = getIntent().getStringExtra("msg1");
            et_user_name.setText(getIntent().getStringExtra("msg2"));
            et_user_phone.setText(getIntent().getStringExtra("msg3"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The car picker is opened with startActivity, not for a result, so the chosen name is
        // read back from the prefs each time this screen returns to the front.
        tv_car_name.setText(sp.getString("car_account", ""));
    }

    public void selectCar(View v) {
        startActivity(new Intent(this, WashCar_CreateOrderSelectCarActivity.class));
    }

    public void commitUser(View v) {
        // The checks run in the order phone, then plate, then brand_id, and the first one that
        // fails shows its toast and stops; the name may stay empty. A brand_id in the prefs is
        // what marks a car model as picked.
        if (isTextEmpty(et_user_phone.getText().toString())) {
            getMyApplication().showCenterToast(R.string.please_input_phone_add);
        } else if (isTextEmpty(et_car_no.getText().toString())) {
            getMyApplication().showCenterToast(R.string.please_input_car_no);
        } else if (isTextEmpty(sp.getString("brand_id", ""))) {
            getMyApplication().showCenterToast(R.string.please_select_car_add);
        } else {
            new Thread(add_user_runnable).start();
        }
    }

    Runnable add_user_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", GetDataConfing.Action_ADD_New_User);
            builder.add("auth_id", sp.getString("userid", ""));
            // An empty user_id sends a new customer; a known id adds the car to that customer.
            builder.add("user_id", user_id == null ? "" : user_id);
            builder.add("username", et_user_name.getText().toString());
            builder.add("mobile", et_user_phone.getText().toString());
            builder.add("car_no", et_car_no.getText().toString());
            builder.add("brand_id", sp.getString("brand_id", ""));
            builder.add("series_id", sp.getString("series_id", ""));
            builder.add("style_id", sp.getString("style_id", ""));
            try {
                // Looper.prepare must run before Looper.loop on this new thread. Each tap starts a
                // fresh thread, so prepare is never called twice on one thread.
                Looper.prepare();
                OKHttp.post(GetDataConfing.newnew_ip, builder.build(), addUserCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack addUserCallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // The callback only wraps the reply in a Message. mHandler was created on the main
            // thread, so handleMessage can touch the views.
            Message message = new Message();
            message.what = what;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // If the reply carries no user_id, the id this screen was opened with is used
                // instead; for example, an empty reply id with msg1 "42" opens the order for "42".
                String id = data.getJsonMap("Data").getString("user_id");
                openOrder(isTextEmpty(id) ? user_id : id, et_car_no.getText().toString());
                // finish runs even when openOrder starts nothing, for an unknown tag, so this form
                // never stays under the order screen.
                finish();
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /** Opens the order flow the desk opens for a customer's car with the same TAG. */
    private void openOrder(String id, String car_no) {
        // Every target gets the customer id in msg1 and the plate in msg2. Only the TAG extra and
        // the target class change from branch to branch.
        Intent order = new Intent();
        order.putExtra("msg1", id);
        order.putExtra("msg2", car_no);
        // noUser is checked here, so both no-customer tags open the wash order screen under
        // "HomeOrder", the same as "WashCar".
        if ("WashCar".equals(tag) || noUser) {
            order.setClass(this, WashCreateOrderNewActivity.class);
            order.putExtra("TAG", "HomeOrder");
        } else if ("TestCar".equals(tag)) {
            // "TestCar" and "dianshang" start their screens without a TAG extra.
            order.setClass(this, TestReportCreateOrderActivity.class);
        } else if ("WashCarTest".equals(tag)) {
            order.setClass(this, WashCreateOrderNewActivity.class);
            order.putExtra("TAG", "HomeWashOrder");
        } else if ("TaoCanCard".equals(tag)) {
            order.setClass(this, SaleCardCreateOrderActivity.class);
            order.putExtra("TAG", "TaoCanCard");
        } else if ("CommonProject".equals(tag)) {
            order.setClass(this, CommonProjectCreateOrderActivity.class);
            order.putExtra("TAG", "CommonProject");
        } else if ("dianshang".equals(tag)) {
            order.setClass(this, CommonProjectCreateOrderActivity.class);
        } else {
            // A null or unrecognised tag only confirms that the customer was added; no order
            // screen is opened.
            MyApplication.getInstance().showCenterToast(R.string.add_user_ok);
            return;
        }
        startActivity(order);
    }
}
