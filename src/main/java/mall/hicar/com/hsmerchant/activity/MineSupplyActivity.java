/*
 * Fetches the supplier list for the current service point on a worker thread and shows each
 * supplier's name and mobile number in a list. OKHttp returns the reply to the LoginInfo callback,
 * which hands it to mHandler for parsing and adapter setup. Tapping a row opens the phone dialer
 * with that supplier's number.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.net.Uri;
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
import mall.hicar.com.hsmerchant.adapter.MineSupplyAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class MineSupplyActivity extends ActActivity {
    @ViewInject(id = R.id.lv_supply_list)
    private ListView lv_supply_list;
    private MineSupplyAdapter supplyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_supply);
        initActivityTitle("供应商", true, 0);
        getData_Get_Supply_List();
    }

    /**
     * Runs on the thread started by getData_Get_Supply_List; the service point and user id come
     * from sp, and the reply is tagged with what 1.
     */
    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getSupplierList");
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Looper.prepare gives the worker thread a Looper before the post; Looper.loop
                // then blocks this thread until that looper quits.
                Looper.prepare();
                OKHttp.post("https://api.partsdesk.example/apiShop/v4.0.0", builder.build(),
                        LoginInfo, 1);
                Looper.loop();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    };
    /**
     * Wraps the raw response in a Message so parsing and list updates run in mHandler rather than
     * on the worker thread.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper
                    .getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // The click listener captures this reply's data_supply, so positions map to the
                // list that was just bound.
                if (msg.what == 1) {
                    final List<JsonMap<String, Object>> data_supply = data.getJsonMap("Data").
                            getList_JsonMap("supplier_list");
                    seSupplyAdapter(data_supply);
                    lv_supply_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String phone = data_supply.get(position).getString("mobile");
                            // ACTION_DIAL only fills the dialer with "tel:" plus the mobile value;
                            // the user still starts the call.
                            Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(call);
                        }
                    });
                }
            } else {
                // A rejected reply shows the server's Msg field as a toast and leaves the list
                // unchanged.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void getData_Get_Supply_List() {
        new Thread(meeting_data_runnable).start();
    }

    /**
     * Each call builds a new adapter that binds name and mobile to the two row text views.
     */
    private void seSupplyAdapter(List<JsonMap<String, Object>> data_supply) {
        supplyAdapter = new MineSupplyAdapter(MineSupplyActivity.this,
                data_supply, R.layout.item_mine_supply, new String[]{"name",
                "mobile"}, new int[]{R.id.item_tv_supply_name, R.id.item_tv_supply_phone}, 0);
        lv_supply_list.setAdapter(supplyAdapter);
    }
}
