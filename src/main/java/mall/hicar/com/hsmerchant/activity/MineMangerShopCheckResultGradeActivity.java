/*
 * Shows the inspection result items for one subset of a record as a plain list of content and
 * advice. The record id (msg1) and the subset key (msg2) from the intent form the request, and
 * msg3 becomes the title. onCreate starts one worker-thread request, and the reply travels through
 * LoginInfo to mHandler on the main thread. mHandler takes Data.record.detail.item_list and binds
 * it with setCheckAdapter.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.MineMangerShopCheckResultGradeAdatpter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * @function:检查结果
 */

public class MineMangerShopCheckResultGradeActivity extends ActActivity {
    @ViewInject(id = R.id.lv_grade_result)
    private ListView lv_grade_result;
    private MineMangerShopCheckResultGradeAdatpter shopCheckResultGradeAdatpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_manger_shop_check_result_grade);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(getIntent().getStringExtra("msg3"), true, 0);
        getData_Get_Shop_Check_List_Info_Info();
    }

    /**
     * Items from the reply; setCheckAdapter reads this field, so it must be assigned before that
     * call.
     */
    private List<JsonMap<String, Object>> data_list = new ArrayList<JsonMap<String, Object>>();
    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            // The request names the subset-detail action and sends both the record id and the
            // subset key.
            FormBody.Builder builder = sendParms();
            builder.add("action", "getMdManagerCheckRecordDetail_Subset_Detail");
            builder.add("id", getIntent().getStringExtra("msg1"));
            builder.add("subset_key", getIntent().getStringExtra("msg2"));
            try {
                Looper.prepare();
                OKHttp.post(
                        "https://api.shopbackend.example/apiShop/v3.0.0", builder.build(),
                        LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Get_Shop_Check_List_Info_Info() {
        new Thread(meeting_data_runnable).start();
    }

    /**
     * Forwards the reply body and tags as a Message so parsing runs on mHandler's thread.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int arg1) {
            Message message = new Message();
            message.what = what;
            message.arg1 = arg1;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {
        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> jsonData = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(jsonData)) {
                switch (msg.what) {
                    case 1:
                        // Walks Data, then record, then detail, then item_list; a non-empty list
                        // sets the adapter, and an empty one leaves the list blank.
                        data_list = jsonData.getJsonMap("Data").getJsonMap("record").getJsonMap("detail").getList_JsonMap("item_list");
                        if (data_list.size() > 0) {
                            setCheckAdapter();
                        }
                        break;
                }
            } else {
                MyApplication.getInstance().showCenterToast(jsonData.getString("Msg"));
            }
        }
    };

    private void setCheckAdapter() {
        // In each row, "content" goes to item_tv_result_des and "advice" to item_tv_result_mind;
        // the two arrays are paired by position.
        shopCheckResultGradeAdatpter = new MineMangerShopCheckResultGradeAdatpter(this, data_list, R.layout.item_manger_shop_check_result_grade, new String[]{"content", "advice"},
                new int[]{R.id.item_tv_result_des, R.id.item_tv_result_mind}, 0);
        lv_grade_result.setAdapter(shopCheckResultGradeAdatpter);
    }
}
