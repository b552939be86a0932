/*
 * Lets the user pick a car in three steps: on start it opens UserCreateOrderSelectCarActivity for
 * the brand, then loads that brand's series into the list, and a tap on a series loads its styles.
 * A tap on a style saves the whole choice in sp and returns RESULT_OK. series_id tells the click
 * handler which step the list shows. Network replies travel from getData_Car through carcallBack
 * to mHandler, which swaps data_list and its adapter.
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
import aym.view.listview.SimpleAsyImgAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.GetDataConfing;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 选择爱车：先在 UserCreateOrderSelectCarActivity 选品牌，再选车系、车型。
 * 选中的车写入 sp（car_account、brand_id、series_id、style_id），下单界面从那里读取。
 */
public class WashCar_CreateOrderSelectCarActivity extends ActActivity {
    @ViewInject(id = R.id.lv_car_list)
    private ListView lv_car_list;

    /**
     * The rows the list shows now. mHandler replaces the whole list, so the click listener always
     * reads the rows behind the current adapter.
     */
    private List<JsonMap<String, Object>> data_list = new ArrayList<>();
    /**
     * Read from car_account after the brand picker returns. It becomes the first word of the
     * car_account saved at the end.
     */
    private String brand_name = "";
    /**
     * Stays empty while the list shows series and is set once a series is tapped. It is cleared
     * again when loading that series' styles fails, so the series list keeps working.
     */
    private String series_id = "";
    private String series_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_car_select_car);
        initActivityTitle("选择车型", true, 0);
        lv_car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JsonMap<String, Object> row = data_list.get(position);
                // An empty series_id means this tap picks a series. what=2 marks the reply as a
                // style list.
                if (series_id.equals("")) {
                    series_id = row.getString("id");
                    series_name = row.getString("title");
                    getData_Car(GetDataConfing.Action_Select_Car_Style, "series_id", series_id, 2);
                } else {
                    // For example, brand_name "BrandX", series "SeriesY" and style "StyleZ" give
                    // car_account "BrandX SeriesY StyleZ". brand_id is not written here and stays
                    // as it was read in onActivityResult.
                    sp.edit().putString("car_account", brand_name + " " + series_name + " " + row.getString("title"))
                            .putString("series_id", series_id)
                            .putString("style_id", row.getString("id")).commit();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        // The brand picker opens at once, so the list stays empty until a brand comes back.
        // Request code 1 is the only request started here.
        startActivityForResult(new Intent(this, UserCreateOrderSelectCarActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the brand picker, closes this
        // screen as well, without setting a result of its own.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // At this point car_account holds the brand text. It is read before the series request and
        // later overwritten with the full car text.
        brand_name = sp.getString("car_account", "");
        getData_Car(GetDataConfing.Action_Select_Car_Series, "brand_id", sp.getString("brand_id", ""), 1);
    }

    /**
     * Sends action and one key/value pair, added to the fields from sendParms, on a new thread.
     * what (1 for series, 2 for styles) goes with the call into carcallBack and chooses the list
     * key in mHandler.
     */
    private void getData_Car(final String action, final String key, final String value, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = sendParms();
                builder.add("action", action);
                builder.add(key, value);
                try {
                    // The worker thread gets a Looper before OKHttp.post runs and then loops on
                    // it, which blocks this thread from then on.
                    Looper.prepare();
                    OKHttp.post(GetDataConfing.ip, builder.build(), carcallBack, what);
                    Looper.loop();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed style request clears series_id on the UI thread, where the click
                    // handler reads it, so the next tap picks a series again.
                    if (what == 2) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                series_id = "";
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Wraps each reply string in a Message that carries the request's what and hands it to
     * mHandler.
     */
    OKHttp.ResponseCallBack carcallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created together with the activity, so it runs on the UI thread and may update the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // what 1 reads Data.series_list and any other value reads Data.style_list. Each
                // row's title fills item_tv_car_name.
                data_list = data.getJsonMap("Data").getList_JsonMap(msg.what == 1 ? "series_list" : "style_list");
                lv_car_list.setAdapter(new SimpleAsyImgAdapter(WashCar_CreateOrderSelectCarActivity.this, data_list,
                        R.layout.item_car_series, new String[]{"title"}, new int[]{R.id.item_tv_car_name}, 0));
            } else {
                // A rejected style request leaves the series list on screen, so series_id is
                // cleared to match it. The reply's Msg is shown as a toast.
                if (msg.what == 2) {
                    series_id = "";
                }
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
}
