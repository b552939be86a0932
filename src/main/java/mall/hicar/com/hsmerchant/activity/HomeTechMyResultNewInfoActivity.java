/*
 * Shows the orders behind one day's performance. A worker thread posts a "dailyPerformanceDetail"
 * request using the date ("msg2") and user id ("msg1") extras set by HomeTechMyResultNewActivity.
 * A callback sends the reply to a UI-thread Handler, which shows the date and binds the order
 * list.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeTechMyResultNewInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomeTechMyResultNewInfoActivity extends ActActivity {

    @ViewInject(id = R.id.lv_result_info, click = "")
    private ListView lv_result_info;

    @ViewInject(id = R.id.tv_result_date, click = "")
    private TextView tv_result_date;

    private HomeTechMyResultNewInfoAdapter resultNewInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tech_my_result_new_info);
        initActivityTitle(R.string.result_info, true, 0);
        lv_result_info.setFocusable(false);
        // The request starts as soon as the layout is set, so the launching Intent must already
        // carry both extras.
        getData_Get_Home_Info();
    }

    private void getData_Get_Home_Info() {
        new Thread(home_data_runnable).start();
    }

    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            // sendParms, inherited from ActActivity, returns a builder; this screen only appends
            // its action and the two extras to it.
            FormBody.Builder builder = sendParms();
            builder.add("action", "dailyPerformanceDetail");
            // The extras are read on the worker thread when it runs, straight from the Intent that
            // started this screen.
            builder.add("date", getIntent().getStringExtra("msg2"));
            builder.add("auth_id", getIntent().getStringExtra("msg1"));
            try {
                // As on the list screen, each fetch has its own thread, so prepare() runs once per
                // thread before loop() keeps it processing messages.
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            // Forwards the reply to the Handler so the views are updated on the UI thread.
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            final JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // Checked with the inherited isOk here, whereas the list screen uses MyApplication's
            // check.
            if (isOk(data)) {
                if (msg.what == 1) {
                    tv_result_date.setText(data.getJsonMap("Data").getString("date"));
                    List<JsonMap<String, Object>> data_list = data.getJsonMap("Data").getList_JsonMap("order_list");
                    setResultAdapter(data_list);
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setResultAdapter(List<JsonMap<String, Object>> data_result) {
        // Maps each order's "ordersn", "carno", "sale_performance" and "work_performance" entries
        // to the four text views of item_result_new_info, in that order.
        resultNewInfoAdapter = new HomeTechMyResultNewInfoAdapter(HomeTechMyResultNewInfoActivity.this, data_result, R.layout.item_result_new_info, new String[]{"ordersn", "carno", "sale_performance", "work_performance"}, new int[]{R.id.item_order_num, R.id.item_tv_car_brand, R.id.item_tv_sale, R.id.item_tv_result_money}, 0);
        lv_result_info.setAdapter(resultNewInfoAdapter);
    }

}
