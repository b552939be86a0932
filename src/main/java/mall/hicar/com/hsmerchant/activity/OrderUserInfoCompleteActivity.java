/*
 * Completes the customer on an order (msg1 = order id, msg2 = user id). The customer's car list
 * loads as soon as the screen opens (what 1). Picking a row stores that car's id in car_id and
 * shows it in tv_car_name. btnFinish checks that a name was entered and a car chosen, then posts
 * the name and car_id with updateCarInfoToOrder (what 2). Both requests reply through one callback
 * into mHandler, so list binding and the success path run on the main thread.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.listview.SimpleAsyImgAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * Completes an order's customer (msg1 = order id, msg2 = user id): the customer's name and which
 * of the customer's cars the order is for. Saving returns RESULT_OK so the order reloads.
 */
public class OrderUserInfoCompleteActivity extends ActActivity {
    /**
     * The customer's name; it is sent as typed and must not be empty.
     */
    @ViewInject(id = R.id.et_input_name)
    private EditText et_input_name;
    /**
     * Shows the chosen car as "car_no name" after a row is tapped.
     */
    @ViewInject(id = R.id.tv_car_name)
    private TextView tv_car_name;
    @ViewInject(id = R.id.mlv_order_car)
    private MyListView mlv_order_car;
    @ViewInject(click = "btnFinish", id = R.id.btn_finish)
    private Button btn_finish;
    /**
     * Replaced by the server's car_list on each successful load; the row listener reads this
     * field, so it always indexes the list that is currently bound.
     */
    private List<JsonMap<String, Object>> data_car = new ArrayList<>();
    /**
     * Empty until a car row is tapped; btnFinish refuses to save while it is still "".
     */
    private String car_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_user_info_complete);
        initActivityTitle("完善用户信息", true, 0);
        // The car list loads right away, because car_id can only be chosen from it.
        new Thread(car_data_runnable).start();
    }

    Runnable car_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserCarList");
            builder.add("auth_id", sp.getString("userid", ""));
            // The cars belong to the user given as msg2, not to the logged-in staff member, whose
            // id goes in auth_id.
            builder.add("user_id", getIntent().getStringExtra("msg2"));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), callBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends both intent ids together with the typed name and the chosen car, so one call both
     * names the customer and links the car to the order.
     */
    Runnable save_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "updateCarInfoToOrder");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("user_id", getIntent().getStringExtra("msg2"));
            builder.add("name", et_input_name.getText().toString());
            builder.add("car_id", car_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), callBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack callBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what selects the branch: 1 is the car list and 2 is the save result.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    data_car = data.getJsonMap("Data").getList_JsonMap("car_list");
                    // Each row binds the car's car_no and name to the two item text views.
                    mlv_order_car.setAdapter(new SimpleAsyImgAdapter(OrderUserInfoCompleteActivity.this, data_car,
                            R.layout.item_order_user_car, new String[]{"car_no", "name"},
                            new int[]{R.id.item_tv_car_no, R.id.item_tv_car_name}, 0));
                    mlv_order_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // For example, tapping a row with id 12, car_no A123 and name Civic
                            // sets car_id to "12" and the label to "A123 Civic".
                            car_id = data_car.get(position).getString("id");
                            tv_car_name.setText(data_car.get(position).getString("car_no") + " "
                                    + data_car.get(position).getString("name"));
                        }
                    });
                } else if (msg.what == 2) {
                    MyApplication.getInstance().showCenterToast("修改用户信息成功");
                    // RESULT_OK lets the caller reload the order with the updated customer.
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // A failed load leaves the list empty, so no car can be picked and saving stays
                // blocked.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Bound through the ViewInject click attribute on btn_finish. The name is checked before the
     * car, so only the first missing field is reported.
     */
    public void btnFinish(View v) {
        if (isTextEmpty(et_input_name.getText().toString())) {
            MyApplication.getInstance().showCenterToast("请输入用户姓名");
        } else if (car_id.equals("")) {
            MyApplication.getInstance().showCenterToast("请选择车辆");
        } else {
            new Thread(save_data_runnable).start();
        }
    }
}
