/*
 * Loads the logged-in technician's orders washed today, on a worker thread, and lists them on the
 * main thread. A tap on a row opens that order's detail. The detail screen gets the same
 * "TechOrder" tag and the order id that the technician's other order list sends. data_order holds
 * the rows that the click listener reads by position.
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
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeTechMyResultNewNewAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * The technician's wash orders of today (todayWashedOrderList). A row opens the wash order's
 * detail as the technician's in-shop list does ("TechOrder").
 */
public class HomePageTechnicianWashOrderActivity extends ActActivity {
    @ViewInject(id = R.id.lv_user_tech_order)
    private ListView lv_user_tech_order;
    /**
     * Empty until the reply arrives, and then replaced as a whole; the list has no rows to tap
     * before that.
     */
    List<JsonMap<String, Object>> data_order = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_order_list);
        initActivityTitle(R.string.tech_wash_order, true, 0);
        lv_user_tech_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent order_info = new Intent(HomePageTechnicianWashOrderActivity.this, WashCarCreateOrderInfoActivity.class);
                // msg1 carries the order's id from the row that was tapped.
                order_info.putExtra("TAG", "TechOrder");
                order_info.putExtra("msg1", data_order.get(position).getString("id"));
                startActivity(order_info);
            }
        });
        // The list is loaded once, in onCreate; it is not reloaded when the screen returns.
        new Thread(list_data_runnable).start();
    }

    Runnable list_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "todayWashedOrderList");
            // Only auth_id is sent, with no shop id, so the server picks the orders by the
            // logged-in user.
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                // This screen posts to a fixed endpoint written here, not to a GetDataConfing
                // address.
                OKHttp.post("https://api.merchant.example/apiShop/v4.0.0", builder.build(), listCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack listCallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // The reply is handed to mHandler, which was made on the main thread, so the adapter
            // is set on that thread.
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
                // The rows are assigned before the adapter is built, so positions in the click
                // listener match the list being shown.
                data_order = data.getJsonMap("Data").getList_JsonMap("order_list");
                lv_user_tech_order.setAdapter(new HomeTechMyResultNewNewAdapter(HomePageTechnicianWashOrderActivity.this,
                        data_order, R.layout.item_my_result_finish_order,
                        new String[]{"item_names", "car_no", "car_name"},
                        new int[]{R.id.item_tv_project_name, R.id.item_tv_brand, R.id.item_tv_car_name}, 0));
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
}
