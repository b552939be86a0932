/*
 * Loads one staff member's commission orders for a single day and shows the day and the order
 * list. onCreate starts a worker thread that posts a form request. The callback forwards the raw
 * reply as a Message to a Handler, which parses the JSON on the main thread and fills the views.
 * The staff id and day come from the intent extras msg1 and msg2.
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
import mall.hicar.com.hsmerchant.adapter.HomePageShopPersonEveryCommssionInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageShopPersonEveryCommssionInfoActivity extends ActActivity {
    @ViewInject(id = R.id.tv_commssion_date)
    private TextView tv_commssion_date;
    @ViewInject(id = R.id.lv_commssion_info)
    private ListView lv_commssion_info;
    private HomePageShopPersonEveryCommssionInfoAdapter everyCommssionInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_shop_person_every_commssion_info);
        initActivityTitle(R.string.commssion_info, true, 0);
        getData_Get_Daily_performance();
    }
    private void getData_Get_Daily_performance() {
        new Thread(meeting_data_runnable).start();
    }
    /**
     * Runs on its own thread, keeping the request off the UI thread; Looper.prepare gives that
     * thread a message loop, and Looper.loop then blocks it.
     */
    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "staffDailyPerformanceDetail");
            builder.add("auth_id", getIntent().getStringExtra("msg1"));
            builder.add("stat_day", getIntent().getStringExtra("msg2"));
            try {
                Looper.prepare();
                // The final argument 1 comes back as msg.what, which the Handler checks before
                // filling the views.
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Copies what into msg.what, index into msg.arg1 and the body into msg.obj, so the reply is
     * handled by mHandler rather than on the calling thread.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = index;
            msg.obj = msage;
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Created without a Looper argument while the activity is constructed, so it binds to the main
     * thread's looper and may touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // Reads Data.date for the header and Data.order_list for the rows; an accepted
                    // reply with any other what is ignored.
                    tv_commssion_date.setText(data.getJsonMap("Data").getString("date"));
                    List<JsonMap<String, Object>> data_list = data.getJsonMap("Data").getList_JsonMap("order_list");
                    setCommssionAdapter(data_list);
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));

            }

        }
    };

    /**
     * Each row shows an item's ordersn and total in the two matching text views, and a new adapter
     * replaces any earlier one.
     */
    private void setCommssionAdapter(List<JsonMap<String, Object>> data_service) {
        everyCommssionInfoAdapter = new HomePageShopPersonEveryCommssionInfoAdapter(HomePageShopPersonEveryCommssionInfoActivity.this, data_service, R.layout.item_commssion_info,
                new String[]{"ordersn", "total"}, new int[]{R.id.item_order_number, R.id.item_order_commssion}, 0);
        lv_commssion_info.setAdapter(everyCommssionInfoAdapter);
    }
}
