/*
 * Fetches one shop's monthly business summary on a worker thread and fills the screen on the main
 * thread through mHandler. The shop id comes from msg1, not from the login prefs, so any shop
 * passed in can be shown. The month from the reply is kept in a field because orderCost forwards
 * it, together with the same shop id, to the cost screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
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
import mall.hicar.com.hsmerchant.adapter.HomePageOrderAnlyzeCircleAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.DountChartBuinessView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 门店经营分析: one shop's business of the month (msg1 shop id, msg2 shop name): its output, and
 * the output of each business category as a ring with its legend. The order cost row opens the
 * shop's output, cost and profit.
 */
public class HomePageMangerBusinessAnasislyActivity extends ActActivity {

    @ViewInject(id = R.id.tv_business_date)
    private TextView tv_business_date;
    @ViewInject(id = R.id.tv_business_out)
    private TextView tv_business_out;
    @ViewInject(id = R.id.dcv_business)
    private DountChartBuinessView dcv_business;
    @ViewInject(id = R.id.mlv_business_category)
    private MyListView mlv_business_category;
    @ViewInject(id = R.id.tv_order_cost, click = "orderCost")
    private TextView tv_order_cost;

    /**
     * Stays "" until a successful reply arrives, so tapping the cost row earlier sends an empty
     * month.
     */
    private String month = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_manger_business_anasisly);
        MyApplication.getInstance().addActivity(this);
        // The shop name from msg2 is used as the screen title.
        initActivityTitle(getIntent().getStringExtra("msg2"), true, 0);
        new Thread(business_data_runnable).start();
    }

    Runnable business_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "servicepointBusinessInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            // The shop id is read again from the intent when the request thread runs.
            builder.add("servicepoint_id", getIntent().getStringExtra("msg1"));
            try {
                Looper.prepare();
                // This screen posts to a fixed endpoint written here, not to a GetDataConfing
                // address.
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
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
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // The month is saved in the field as well as shown, so that orderCost can send it.
                month = data.getJsonMap("Data").getString("month");
                tv_business_date.setText(month);
                tv_business_out.setText(data.getJsonMap("Data").getString("business_out"));
                // The same category list feeds both the ring chart and the legend list, so they
                // stay in the same order; each legend row binds name and value.
                List<JsonMap<String, Object>> data_category = data.getJsonMap("Data").getList_JsonMap("category_list");
                dcv_business.setChartData(data_category);
                mlv_business_category.setAdapter(new HomePageOrderAnlyzeCircleAdapter(
                        HomePageMangerBusinessAnasislyActivity.this, data_category, R.layout.item_business_category,
                        new String[]{"name", "value"}, new int[]{R.id.item_tv_name, R.id.item_tv_value}, 0));
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    public void orderCost(View v) {
        Intent cost = new Intent(this, HomePageShopMangerOrderCostActivity.class);
        // The cost screen is told by TAG that it shows one shop; it gets the month in msg1 and the
        // shop id in msg2.
        cost.putExtra("TAG", "HomePageMangerSingleShopResult");
        cost.putExtra("msg1", month);
        cost.putExtra("msg2", getIntent().getStringExtra("msg1"));
        startActivity(cost);
    }
}
