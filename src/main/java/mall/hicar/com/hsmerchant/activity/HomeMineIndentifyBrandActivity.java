/*
 * Loads the shop's plate records on a worker thread and shows them in a list whose adapter reports
 * taps on each row's two buttons back by position. data_brand is the single list that both the
 * adapter and those callbacks read, so it is replaced on every load before the new adapter is set.
 * The add screen (request code 1) and the modify screen (request code 2) are opened for a result,
 * and a RESULT_OK from either starts the same load again.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeMineIndentifyBrandAdapter;
import mall.hicar.com.hsmerchant.getdata.GetDataConfing;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 车牌记录: the shop's recorded plates. The title button adds one, a row's modify button opens
 * it (msg1 record id, msg2 gate name) and its photo button shows its photos; the list is
 * loaded again when either screen returns RESULT_OK.
 */
public class HomeMineIndentifyBrandActivity extends ActActivity {

    @ViewInject(id = R.id.lv_brand_list)
    private ListView lv_brand_list;

    /**
     * Replaced as a whole on each load; the row callbacks index into it, so it must be the list
     * the current adapter shows.
     */
    private List<JsonMap<String, Object>> data_brand = new ArrayList<JsonMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mine_indentify_brand);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.plate_record, true, 0);
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText(R.string.add_brand);
        // The add button sits on the title bar's rl_fun, and its label is set on tv_fun just
        // above.
        rl_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HomeMineIndentifyBrandActivity.this,
                        HomeMineAddBrandActivity.class), 1);
            }
        });
        // The first load starts here; later loads come only from onActivityResult.
        getData_Get_Brand_List();
    }

    private void getData_Get_Brand_List() {
        new Thread(brand_data_runnable).start();
    }

    Runnable brand_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", GetDataConfing.Action_Get_Carno_List);
            // The shop and user ids come from the prefs saved at login, so the list is always for
            // the logged-in shop.
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // A new thread is started for every load, so Looper.prepare runs once per thread.
                Looper.prepare();
                OKHttp.post(GetDataConfing.newnew_ip, builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // index is copied into arg1 along with the reply, and the handler moves the result
            // onto the main thread.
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
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // The list is assigned before the adapter is built, so a position reported by the
                // new adapter matches this list.
                data_brand = data.getJsonMap("Data").getList_JsonMap("car_no_list");
                // A new adapter is built on each load, carrying the two callbacks that turn button
                // taps into the intents below.
                lv_brand_list.setAdapter(new HomeMineIndentifyBrandAdapter(HomeMineIndentifyBrandActivity.this,
                        data_brand, R.layout.item_indentify_brand, new String[]{}, new int[]{}, 0,
                        seeMondifyCallBack, seePhotoCallBack));
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    HomeMineIndentifyBrandAdapter.seeMondifyCallBack seeMondifyCallBack = new HomeMineIndentifyBrandAdapter.seeMondifyCallBack() {
        @Override
        public void seeMondify(int position) {
            Intent brand_info = new Intent(HomeMineIndentifyBrandActivity.this, HomeMineIndentifyBrandInfoActivity.class);
            // Passes the record's id and its door_name; request code 2 lets a RESULT_OK from the
            // modify screen reload the list.
            brand_info.putExtra("msg1", data_brand.get(position).getString("id"));
            brand_info.putExtra("msg2", data_brand.get(position).getString("door_name"));
            startActivityForResult(brand_info, 2);
        }
    };

    HomeMineIndentifyBrandAdapter.seePhotoCallBack seePhotoCallBack = new HomeMineIndentifyBrandAdapter.seePhotoCallBack() {
        @Override
        public void seePhoto(int position) {
            List<JsonMap<String, Object>> images = new ArrayList<JsonMap<String, Object>>();
            // Always builds exactly two pager entries from the row: first car_img, then carno_img.
            for (String key : new String[]{"car_img", "carno_img"}) {
                JsonMap<String, Object> image = new JsonMap<String, Object>();
                image.put("image", data_brand.get(position).getString(key));
                images.add(image);
            }
            Intent intent = new Intent(HomeMineIndentifyBrandActivity.this, ImagePagerActivity.class);
            // The two maps are serialised into a JSON string for msg1, and msg2 carries the
            // integer 0.
            intent.putExtra("msg1", new JsonMapOrListJsonMap2JsonUtil<String, Object>().listJsonMap2Json(images));
            intent.putExtra("msg2", 0);
            startActivity(intent);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a RESULT_OK from either screen reloads the list; a
        // cancelled return keeps it as it is.
        if (resultCode == RESULT_OK) {
            getData_Get_Brand_List();
        }
    }
}
