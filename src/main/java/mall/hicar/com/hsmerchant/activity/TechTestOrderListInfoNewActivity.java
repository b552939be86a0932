/*
 * Shows one order's quality-check items and sends the ids of passed and failed items back to the
 * server. onCreate starts a thread that posts getQcOrderDetail for the order id in the msg1 extra.
 * The reply is relayed as a Message to mHandler on the main thread, which fills in the car number
 * and item list and either starts a countdown on the inherited tv_fun button or skips it. Tapping
 * an item toggles its qc_status and rebuilds the two comma-joined id strings. Once the countdown
 * reaches zero the button becomes save, which runs qcOrder on the thread pool; a successful reply
 * sets RESULT_OK and closes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.TechTestOrderListInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONObject;

public class TechTestOrderListInfoNewActivity extends ActActivity {
    private TechTestOrderListInfoAdapter myadapter1;
    @ViewInject(id = R.id.lv_car_list)
    private MyListView lv_car_list;
    @ViewInject(id = R.id.tv_user_brand)
    private TextView tv_user_brand;
    private GetData getData;
    private JsonMap<String, Object> data;
    /**
     * Seconds left before saving is allowed; it is loaded from the detail reply and lowered by one
     * on each tick of runnable.
     */
    private long wait_second;
    /**
     * Comma-joined item ids, each prefixed by a comma, so passed items 7 and 12 give ",7,12";
     * items whose qc_status is -1 go to fail_item_ids, every other item goes to success_item_ids,
     * and both are sent as they stand on save.
     */
    private String success_item_ids="",fail_item_ids="";

    List<JsonMap<String, Object>> data_success = new ArrayList<JsonMap<String, Object>>();
    List<JsonMap<String, Object>> data_fail = new ArrayList<JsonMap<String, Object>>();
    /**
     * Items of the loaded order; the adapter and the toggle callback share this list, so a toggle
     * changes the entries that the next id rebuild reads.
     */
    List<JsonMap<String, Object>> data_list = new ArrayList<JsonMap<String, Object>>();
    /**
     * Created on the thread that builds the activity, so countdown ticks run on that thread and
     * may update views.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每次handler执行run这个方法的时候，让数字－1并更新
            wait_second--;
            String str_time = formatLongToTimeStr(wait_second);
            // Splits on the full-width colon that formatLongToTimeStr puts between minutes and
            // seconds; with 1 second left, wait_second drops to 0, the string is "0：0", and the
            // joined parts equal "0:0", which switches the button to save.
            String[] time = str_time.split("：");
            for (int i = 0; i < time.length; i++) {
                if ((time[0] + ":" + time[1]).equals("0:0")) {
                    tv_fun.setText("保存");
                    tv_fun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData_Commit_Order_Info();
                        }
                    });
                } else {
                    tv_fun.setText(time[0] + ":" + time[1]);
                }
            }

            //每间隔1秒再次执行这个run方法
            if (wait_second > 0) {
                // Reposting only while time remains ends the chain after the tick that reaches
                // zero.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_test_order_list_info_new);
        initActivityTitle("质检", true, 0);
        lv_car_list.setFocusable(false);
        getData = new GetData();
        getData_All_Order_Info(true);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the countdown stops touching the views of a destroyed screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Splits a second count into minutes and seconds with no zero padding, so 125 gives "2：5" and
     * 45 gives "0：45"; the value is narrowed with intValue first.
     */
    public String formatLongToTimeStr(Long l) {
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        String strtime = minute + "：" + second;
        return strtime;
    }

    private void getData_All_Order_Info(boolean chearAllData) {
        new Thread(all_data_runnable).start();
    }

    Runnable all_data_runnable = new Runnable() {
        @Override
        public void run() {

            FormBody.Builder builder = sendParms();
            builder.add("action", "getQcOrderDetail");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            try {
                // Gives this worker thread its own message loop; loop() then blocks the thread
                // while that loop runs.
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), ShopOrderCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Hands the raw reply, request code and index to mHandler, so parsing and view updates happen
     * on the main thread rather than on the caller's thread.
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
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());

            if (isOk(data)) {
                switch (msg.what) {
                    case 1: {
                        wait_second = data.getJsonMap("Data").getInt("wait_second");
                        tv_fun.setVisibility(View.VISIBLE);
                        // A zero or negative wait allows saving at once, so no countdown is
                        // posted.
                        if (wait_second <= 0) {
                            tv_fun.setText("保存");
                            tv_fun.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getData_Commit_Order_Info();
                                }
                            });
                        } else {
                            handler.postDelayed(runnable, 1000);//每隔1s执行
                        }
                        tv_user_brand.setText(data.getJsonMap("Data").getString("car_no"));
                        data_list = data.getJsonMap("Data").getList_JsonMap("item_list");
                        myadapter1 = new TechTestOrderListInfoAdapter(TechTestOrderListInfoNewActivity.this, data_list, seeordercallback);
                        lv_car_list.setAdapter(myadapter1);
                        // Splits the freshly loaded items into the fail and pass id strings, so a
                        // save with no taps still sends each item's status as the server gave it.
                        for (int i=0;i<data_list.size();i++){
                            if (data_list.get(i).getString("qc_status").equals("-1")){
                                fail_item_ids=fail_item_ids+","+data_list.get(i).getString("item_id");
                            }else {
                                success_item_ids=success_item_ids+","+data_list.get(i).getString("item_id");
                            }
                        }

                        break;
                    }

                }

            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }

    };


    TechTestOrderListInfoAdapter.seeOrderCallBack seeordercallback = new TechTestOrderListInfoAdapter.seeOrderCallBack() {
        @Override
        public void seeOrder(int postion) {
            // Both strings are cleared before the rebuild below; without this, every id would be
            // appended a second time.
            fail_item_ids="";
            success_item_ids="";
            // Toggles the tapped item: any status other than -1 becomes -1, and -1 becomes 1.
            if (!data_list.get(postion).getString("qc_status").equals("-1")) {
                data_list.get(postion).put("qc_status","-1");
            } else {
                data_list.get(postion).put("qc_status","1");
            }
            // A new adapter over the same list redraws the rows with the changed status.
            myadapter1 = new TechTestOrderListInfoAdapter(TechTestOrderListInfoNewActivity.this, data_list, seeordercallback);
            lv_car_list.setAdapter(myadapter1);

            for (int i=0;i<data_list.size();i++){
                if (data_list.get(i).getString("qc_status").equals("-1")){
                    fail_item_ids=fail_item_ids+","+data_list.get(i).getString("item_id");
                }else {
                    success_item_ids=success_item_ids+","+data_list.get(i).getString("item_id");
                }
            }
        }
    };

    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {

            // Only replies with index -1 are acted on; all others are ignored.
            if (-1 == index) {
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (isOk(data)) {
                    switch (what) {
                        case 1: {
                            MyApplication.getInstance().showCenterToast("质检操作成功");
                            // The calling screen receives RESULT_OK before this screen closes.
                            setResult(RESULT_OK);
                            finish();
                            break;
                        }

                    }

                } else {
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }

        }
    };
    /**
     * Sends the qcOrder request as JSON carrying both id strings; time, sign and the version come
     * from inherited members, and the reply goes to callBack with request code 1.
     */
    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("appid", "YOUR_APP_ID");
                jsonParam.put("timestamp", time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                jsonParam.put("action", "qcOrder");
                jsonParam.put("auth_id", sp.getString("userid", ""));
                jsonParam.put("order_id", getIntent().getStringExtra("msg1"));
                jsonParam.put("success_item_ids", success_item_ids);
                jsonParam.put("fail_item_ids", fail_item_ids);
                GetData.doPost1(callBack, "https://api.shop-backend.example/apiShop/v4.0.0", jsonParam, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private void getData_Commit_Order_Info() {
        // Runs the save on the shared thread pool, off the main thread.
        ThreadPoolManager.getInstance().execute(home_data_runnable);
    }

}
