/*
 * Lists a technician's allocated orders and opens a detail screen for a tapped one. The TAG extra
 * of the starting intent picks both the title and the type sent with the allocateOrderList
 * request: nextOrder asks for tomorrow's orders, finishOrder for finished ones. The request runs
 * on a new thread with its own looper, and the reply is passed as a Message to mHandler on the
 * main thread, which binds the order list to the adapter. Tapping a row forwards the same TAG and
 * the order id to TechnicianOrderInfoActivity.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.UserShopOrdeAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class TechnicianOrderListActivity extends ActActivity {
    @ViewInject(id=R.id.lv_user_tech_order)
    private ListView lv_user_tech_order;
    private UserShopOrdeAdapter allOrderAdapter;

    List<JsonMap<String,Object>> data_order = new ArrayList<JsonMap<String, Object>>();
    /**
     * Taken from Data.total in the list reply.
     */
    private int total_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_order_list);
        // getStringExtra returns null when TAG is absent, and calling equals on null throws, so
        // the starting intent must carry TAG; tags other than these two leave the title unset
        // here.
        if (getIntent().getStringExtra("TAG").equals("nextOrder")){
            initActivityTitle(R.string.tech_next_order,true,0);
        }else if (getIntent().getStringExtra("TAG").equals("finishOrder")){
            initActivityTitle(R.string.tech_finish_order,true,0);
        }

        getData_All_Order_Info(true);
    }
    private void getData_All_Order_Info(boolean chearAllData) {
        new Thread(all_data_runnable).start();
    }
    Runnable all_data_runnable = new Runnable() {
        @Override
        public void run() {

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");//设置日期格式
            Calendar calendar = Calendar.getInstance();
            calendar.roll(Calendar.DAY_OF_YEAR, 1);
            String selt_day = df.format(calendar.getTime()).replaceAll(" ", "");
            FormBody.Builder builder = sendParms();
            builder.add("action", "allocateOrderList");
            builder.add("auth_id", sp.getString("userid", ""));
            // Any other TAG sends the request without a type field.
            if (getIntent().getStringExtra("TAG").equals("nextOrder")){
                builder.add("type", "tomorrow");
            }else if (getIntent().getStringExtra("TAG").equals("finishOrder")){
                builder.add("type", "finish");
            }

            try {
                // Gives this worker thread a message loop; loop() keeps the thread blocked while
                // that loop runs.
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(),
                        ShopOrderCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Relays the raw reply, request code and index to mHandler so the list is parsed and bound on
     * the main thread.
     */
    OKHttp.ResponseCallBack ShopOrderCallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {

            Message message = new Message();
            // 将服务器返回的结果存放到Message中
            message.what = what;
            message.arg1 = index;
            message.obj = msage;

            // 将message发送到主线程的消息队列
            mHandler.sendMessage(message);

        }
    };


    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, which
     * is the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // 将返回值解析为JsonMap
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
                    .toString());

            if (isOk(data)) {
                switch (msg.what) {
                    case 1: {
                        // The order list is read from Data.order_list by parsing the same raw
                        // reply a second time by path.
                        data_order = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj
                                .toString(), "Data", "order_list");
                        total_page = data.getJsonMap("Data").getInt("total");
                        // The key array and the id array pair up by position, so carno fills
                        // item_tv_car_brand and status_name fills item_tv_order_status.
                        allOrderAdapter = new UserShopOrdeAdapter(TechnicianOrderListActivity.this, data_order,
                                R.layout.item_tech_md_order,
                                new String[]{"service_type", "item_names", "carno", "car_name", "appointmenttime", "status_name"},
                                new int[]{R.id.item_tv_door, R.id.item_tv_project, R.id.item_tv_car_brand, R.id.item_tv_car_info,
                                        R.id.item_tv_appointmnet_time, R.id.item_tv_order_status}, 0, seeordercallback);
                        lv_user_tech_order.setAdapter(allOrderAdapter);

                        break;
                    }

                }

            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }

    };

    UserShopOrdeAdapter.seeOrderCallBack seeordercallback=new UserShopOrdeAdapter.seeOrderCallBack() {
        @Override
        public void seeOrder(int postion) {
            Intent order_info = new Intent();
            order_info.setClass(TechnicianOrderListActivity.this, TechnicianOrderInfoActivity.class);
            // todayOrder is forwarded as well, although this screen sets no title or request type
            // for it.
            if (getIntent().getStringExtra("TAG").equals("todayOrder")){
                order_info.putExtra("TAG", "todayOrder");
            }else if (getIntent().getStringExtra("TAG").equals("nextOrder")){
                order_info.putExtra("TAG", "nextOrder");
            }else if (getIntent().getStringExtra("TAG").equals("finishOrder")){
                order_info.putExtra("TAG", "finishOrder");
            }
            // The tapped row's id field is passed under the msg1 extra.
            order_info.putExtra("msg1",data_order.get(postion).getString("id"));
            startActivity(order_info);
        }
    };

}
