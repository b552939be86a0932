/*
 * Builds a parts purchase application for an order. data_part is parsed from msg2, and the
 * supplier list is fetched for this service point. Each part row is bound in
 * ProurementApplyAdater, along with the parallel supplier name and id arrays. commit() requires a
 * supplier_id on every part object, then sends the whole data_part array as part_list in one JSON
 * request. The result arrives on a separate callback, which closes the screen on success.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.ProurementApplyAdater;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parts purchase application for an order's short parts (msg1 = VIN, msg2 = the short items as
 * JSON, msg3 = order id): each part gets a quantity and a supplier, then the application is sent.
 */
public class ProcurementApplyActivity extends ActActivity {
    @ViewInject(id = R.id.mlv_apply_list)
    private MyListView mlv_apply_list;
    @ViewInject(click = "commit", id = R.id.tv_commit)
    private TextView tv_commit;
    /**
     * Kept as a JSONArray so the same objects can be shown, checked by commit() and sent as
     * part_list.
     */
    private JSONArray data_part;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_procurement_apply);
        initActivityTitle("采购申请", true, 0);
        try {
            data_part = new JSONArray(getIntent().getStringExtra("msg2"));
        } catch (JSONException e) {
            // Unparseable input leaves an empty list, so no rows are shown.
            data_part = new JSONArray();
        }
        new Thread(supply_data_runnable).start();
    }

    Runnable supply_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getPartSupplier");
            builder.add("auth_id", sp.getString("userid", ""));
            // Suppliers are fetched for the service point saved in preferences.
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), supplyCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack supplyCallBack = new OKHttp.ResponseCallBack() {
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
            // This handler only ever receives the supplier reply, so msg.what is not checked.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                List<JsonMap<String, Object>> data_supply = data.getJsonMap("Data").getList_JsonMap("supplier_list");
                // names[i] and ids[i] describe the same supplier, so the two arrays must stay
                // index-aligned. For example, suppliers A (id 7) and B (id 9) give names {A,B} and
                // ids {7,9}.
                String[] names = new String[data_supply.size()];
                String[] ids = new String[data_supply.size()];
                for (int i = 0; i < data_supply.size(); i++) {
                    names[i] = data_supply.get(i).getString("name");
                    ids[i] = data_supply.get(i).getString("id");
                }
                // The adapter gets data_part itself, so commit() checks supplier_id on the same
                // objects the rows work with.
                mlv_apply_list.setAdapter(new ProurementApplyAdater(ProcurementApplyActivity.this, data_part, names, ids));
            } else {
                // If the supplier load fails, no rows are bound and the parts cannot be given
                // suppliers.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    Runnable apply_data_runnable = new Runnable() {
        @Override
        public void run() {
            // This request goes as a JSON body rather than a form, so the common fields (appid,
            // timestamp, sign, version) are put in by hand here.
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("appid", "YOUR_APP_ID");
                jsonParam.put("timestamp", time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                jsonParam.put("action", "addPartInputStorageApply");
                jsonParam.put("auth_id", sp.getString("userid", ""));
                jsonParam.put("servicepoint_id", sp.getString("servicepointId", ""));
                jsonParam.put("order_id", getIntent().getStringExtra("msg3"));
                jsonParam.put("vin", getIntent().getStringExtra("msg1"));
                // The whole array goes in as a nested JSON value, including whatever each row
                // stored on its part object.
                jsonParam.put("part_list", data_part);
                GetData.doPost1(callBack, "https://api.merchant-backend.example/apiShop/v4.0.0", jsonParam, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Only replies with index -1 are handled; any other index is ignored.
            if (-1 == index) {
                JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msage);
                if (isOk(data)) {
                    MyApplication.getInstance().showCenterToast("申请成功");
                    // The screen closes without setting a result, so the caller gets no RESULT_OK
                    // from it.
                    finish();
                } else {
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }
    };

    /**
     * Every part needs a supplier before the application goes out.
     */
    public void commit(View v) {
        for (int i = 0; i < data_part.length(); i++) {
            // optString gives "" for a missing key, so a part with no supplier stops the submit at
            // the first such row. An empty data_part passes straight through.
            if (data_part.optJSONObject(i).optString("supplier_id").equals("")) {
                MyApplication.getInstance().showCenterToast("请选择采购供应商");
                return;
            }
        }
        // The request runs on the shared thread pool rather than a new thread.
        ThreadPoolManager.getInstance().execute(apply_data_runnable);
    }
}
