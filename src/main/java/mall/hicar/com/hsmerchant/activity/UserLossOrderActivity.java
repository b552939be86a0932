/*
 * Shows the logged-in staff member's lost customers. The list is fetched once on a worker thread,
 * and mHandler binds name and mobile through UserLossOrderAdapter. Tapping a row opens the
 * customer's profile by uid. The adapter calls followCallBack.seeOrder(position) for a row's
 * follow-up action, which opens the history screen with uid, name and mobile. Both paths index
 * data_user, which the handler sets before binding the adapter.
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
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.UserLossOrderAdapter;
import mall.hicar.com.hsmerchant.getdata.GetDataConfing;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 流失客户: the staff member's lost customers. A row opens the customer's profile, its "跟进"
 * the customer's past orders and follow-ups.
 */
public class UserLossOrderActivity extends ActActivity {
    @ViewInject(id = R.id.lv_loss_user)
    private ListView lv_loss_user;
    /**
     * Null until the first successful response; it is set together with the adapter, so every row
     * has a matching entry.
     */
    private List<JsonMap<String, Object>> data_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_loss_order);
        initActivityTitle(R.string.sa_loss_user, true, 0);
        lv_loss_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent user_info = new Intent(UserLossOrderActivity.this, UserInformationActivity.class);
                // Only the uid is passed; the profile screen loads everything else itself.
                user_info.putExtra("msg1", data_user.get(position).getString("uid"));
                startActivity(user_info);
            }
        });
        // Fetched once, on creation only; the list does not reload when returning from the screens
        // it opens.
        new Thread(loss_data_runnable).start();
    }

    Runnable loss_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", GetDataConfing.Action_Get_Loss_User_List);
            // The same stored user id is sent as both shopUid and auth_id.
            builder.add("shopUid", sp.getString("userid", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                // The action name and address come from GetDataConfing, not from a literal here.
                OKHttp.post(GetDataConfing.new_ip, builder.build(), lossCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack lossCallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.obj = msage;
            // The reply goes to mHandler so the list is bound on the main thread.
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                data_user = data.getJsonMap("Data").getList_JsonMap("list");
                // followCallBack is handed to the adapter, which calls it with the row position.
                lv_loss_user.setAdapter(new UserLossOrderAdapter(UserLossOrderActivity.this, data_user, R.layout.item_user_loss_order,
                        new String[]{"name", "mobile"}, new int[]{R.id.item_tv_name, R.id.item_tv_phone}, 0, followCallBack));
            } else {
                // On failure no adapter is set, so data_user stays as it was.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    UserLossOrderAdapter.seeOrderCallBack followCallBack = new UserLossOrderAdapter.seeOrderCallBack() {
        @Override
        public void seeOrder(int position) {
            // Passes uid, name and mobile as msg1 to msg3, so the history screen can show the
            // customer without looking them up first.
            Intent history = new Intent(UserLossOrderActivity.this, UserLossHistroyOrderActivity.class);
            history.putExtra("msg1", data_user.get(position).getString("uid"));
            history.putExtra("msg2", data_user.get(position).getString("name"));
            history.putExtra("msg3", data_user.get(position).getString("mobile"));
            startActivity(history);
        }
    };
}
