/*
 * Shows one car's owner details, coupons, detected problems, last repair time, insurance end time
 * and follow-up records for the car id passed in the launching intent as "msg1". getData_Car_Info
 * starts a worker thread that posts a getCarInfo request through OKHttp. CarInfocallBack hands the
 * raw response string to mHandler as a Message, and handleMessage parses it and fills the views.
 * Each section is hidden when its data is empty. The title-bar button opens
 * UserQuestionFollowActivity with the car id and the owner's phone; when that screen returns
 * RESULT_OK for request code 2, the same request runs again and the page is rebuilt.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.CarInformationFollowRecordAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;

public class CarInformationActivity extends ActActivity {

    @ViewInject(id = R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(id = R.id.tv_user_phone)
    private TextView tv_user_phone;
    @ViewInject(id = R.id.tv_user_card)
    private TextView tv_user_card;
    @ViewInject(id = R.id.tv_user_wash_card)
    private TextView tv_user_wash_card;
    @ViewInject(id = R.id.tv_user_yue)
    private TextView tv_user_yue;
    @ViewInject(id = R.id.mgv_user_hicar_coupon)
    private MyGridView mgv_user_hicar_coupon;
    @ViewInject(id = R.id.mlv_car_test_info)
    private MyListView mlv_car_test_info;
    @ViewInject(id = R.id.tv_car_repair_time)
    private TextView tv_car_repair_time;
    @ViewInject(id = R.id.tv_car_insurance_time)
    private TextView tv_car_insurance_time;
    @ViewInject(id = R.id.ll_follow_record)
    private LinearLayout ll_follow_record;
    @ViewInject(id = R.id.ll_car_info)
    private LinearLayout ll_car_info;
    @ViewInject(id = R.id.ll_repair_time)
    private LinearLayout ll_repair_time;
    @ViewInject(id = R.id.ll_insurance_time)
    private LinearLayout ll_insurance_time;
    @ViewInject(id = R.id.ll_car_test_question)
    private LinearLayout ll_car_test_question;
    private String car_id;
    @ViewInject(id = R.id.mlv_follow_record)
    private MyListView mlv_follow_record;
    private CarInformationFollowRecordAdapter followRecordAdapter;
    private String user_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_information);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.car_info1, true, 0);
        // The extra title-bar button opens the follow-up screen; the listener below is attached to
        // its container rl_fun1 rather than to the button itself.
        btn_fun1.setVisibility(View.VISIBLE);
        btn_fun1.setBackgroundResource(R.drawable.drawable_car_question);

        rl_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CarInformationActivity.this,UserQuestionFollowActivity.class);
                // car_id and user_phone are read when the button is clicked, not when the listener
                // is created. A click before the first response arrives therefore sends a null
                // phone, because user_phone is only set in handleMessage.
                intent.putExtra("msg1",car_id);
                intent.putExtra("msg2",user_phone);
                // Request code 2 is the value onActivityResult checks before it reloads the data.
                startActivityForResult(intent,2);
            }
        });

        // car_id must be read before getData_Car_Info runs, because the runnable adds it to the
        // request as statId.
        car_id = getIntent().getStringExtra("msg1");
        mlv_follow_record.setFocusable(false);
        getData_Car_Info();


    }

    private void getData_Car_Info() {
        // Each call, including the refresh from onActivityResult, starts a new thread.
        // Looper.prepare in the runnable can therefore run on a thread that has no Looper yet.
        new Thread(car_data_runnable).start();
    }

    Runnable car_data_runnable = new Runnable() {
        @Override
        public void run() {
            // sendParms comes from ActActivity and supplies the common form fields; this request
            // adds only its action and the car id.
            final FormBody.Builder builder =sendParms();
            builder.add("action","getCarInfo");
            builder.add("statId",car_id);
            try {
                // prepare() gives this worker thread its own message queue, and loop() then blocks
                // the thread while it processes that queue.
                Looper.prepare();
                // handleMessage fills the page only when msg.what is 1, the code passed here.
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0",builder.build(),CarInfocallBack,1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The response is not used here: it is wrapped in a Message (what = request code, arg1 =
     * index, obj = body) so the view updates run in mHandler.
     */
    OKHttp.ResponseCallBack CarInfocallBack = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            Message message  = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it. This
     * field is initialised with the activity on the main thread, so handleMessage can safely touch
     * views.
     */
    private Handler mHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // isOk comes from ActActivity. On failure, the server's "Msg" text is shown as a toast
            // and no view is changed.
            JsonMap<String,Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if(isOk(data)){
                if(msg.what==1){
                    JsonMap<String,Object> data_userinfo = data.getJsonMap("Data").getJsonMap("userInfo");
                    tv_user_name.setText(data_userinfo.getString("name"));
                    user_phone = data_userinfo.getString("mobile");
                    tv_user_phone.setText(user_phone);
                    tv_user_card.setText(data_userinfo.getString("member"));
                    tv_user_wash_card.setText(data_userinfo.getString("washCard"));
                    tv_user_yue.setText(data_userinfo.getString("balance"));
                    // couponList is read as a string and reparsed as a JSON array. Each element's
                    // toString becomes one grid cell: ["A","B"] gives two cells titled A and B.
                    String coupon_info = data_userinfo.getString("couponList");
                    ArrayList<Map<String, Object>> mData1 = new ArrayList<>();
                    SimpleAdapter adapter1;
                    ArrayList<String> data111 = new ArrayList<>();
                    JSONArray jsonArray1;
                    try {
                        jsonArray1 = new JSONArray(coupon_info);
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            String b = jsonArray1.get(i).toString();
                            data111.add(b);
                        }
                    } catch (Exception e) {
                    }
                    int lengh1 = data111.size();
                    for (int i = 0; i < lengh1; i++) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("title", data111.get(i));
                        mData1.add(item);
                    }
                    adapter1 = new SimpleAdapter(
                            CarInformationActivity.this, mData1,
                            R.layout.item_user_gv_coupon,
                            new String[]{"title"},
                            new int[]{R.id.item_gv_coupon_name}
                    );
                    mgv_user_hicar_coupon.setAdapter(adapter1);

                    String car_problem = data.getJsonMap("Data").getString("problemList");
                    // The problem section is made visible first and then hidden again at the check
                    // below if no problems were parsed.
                    ll_car_test_question.setVisibility(View.VISIBLE);
                    ArrayList<Map<String, Object>> mData = new ArrayList<>();
                    SimpleAdapter adapter;
                    ArrayList<String> data11 = new ArrayList<>();
                    JSONArray jsonArray;
                    try {
                        // Same parsing as the coupons: each element of problemList becomes a
                        // "title" row, and a parse failure leaves the list empty.
                        jsonArray = new JSONArray(car_problem);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String b = jsonArray.get(i).toString();
                            data11.add(b);
                        }
                    } catch (Exception e) {
                    }
                    int lengh = data11.size();
                    for (int i = 0; i < lengh; i++) {
                        Map<String, Object> item = new HashMap<>();
                        item.put("title", data11.get(i));
                        mData.add(item);
                    }
                    if(mData.size()<=0){
                        ll_car_test_question.setVisibility(View.GONE);
                    }else {
                        ll_car_test_question.setVisibility(View.VISIBLE);
                        adapter = new SimpleAdapter(
                                CarInformationActivity.this, mData,
                                R.layout.item_car_test_problem,
                                new String[]{"title"},
                                new int[]{R.id.item_tv_car_problem}
                        );
                        mlv_car_test_info.setAdapter(adapter);
                    }
                    String repair_time = data.getJsonMap("Data").getString("repairLastTime");
                    // An empty repairLastTime hides the whole repair-time row instead of showing a
                    // blank value.
                    if(repair_time.equals("")||repair_time==null||repair_time.length()==0){
                        ll_repair_time.setVisibility(View.GONE);
                    }else {
                        ll_repair_time.setVisibility(View.VISIBLE);
                        tv_car_repair_time.setText(repair_time);
                    }

                    String insurance_time = data.getJsonMap("Data").getString("insuranceEndtime");
                    if(insurance_time.equals("")||insurance_time==null||insurance_time.length()==0){
                        ll_insurance_time.setVisibility(View.GONE);
                    }else {
                        ll_insurance_time.setVisibility(View.VISIBLE);
                        tv_car_insurance_time.setText(insurance_time);
                    }

                    // Follow-up records are parsed a second time from the raw response, along the
                    // path Data → reportLog, as a list of maps for the custom adapter.
                    List<JsonMap<String,Object>> data_follow = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(),"Data","reportLog");
                    if(data_follow.size()>0){
                        ll_follow_record.setVisibility(View.VISIBLE);
                        setFollowAdapter(data_follow);
                    }else {
                        ll_follow_record.setVisibility(View.GONE) ;
                    }
                    // The car-info block disappears only when all three parts are empty: no
                    // problems, no repair time and no insurance time. A non-empty repair time
                    // alone keeps it visible. Follow-up records do not affect this block.
                    if(mData.size()<=0&&(repair_time.equals("")||repair_time==null||repair_time.length()==0)
                            &&(insurance_time.equals("")||insurance_time==null||insurance_time.length()==0)){
                        ll_car_info.setVisibility(View.GONE);
                    }else {
                        ll_car_info.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }

        }
    };

    private void setFollowAdapter(List<JsonMap<String, Object>> data) {
        // The keys formatTime, remark and result_msg of each record are bound, in order, to the
        // time, content and result text views of item_car_follow_record.
        followRecordAdapter = new CarInformationFollowRecordAdapter(CarInformationActivity.this,data,R.layout.item_car_follow_record,
                new String[]{"formatTime","remark","result_msg"},
                new int[]{R.id.tv_wait_order_time,R.id.tv_wait_order_content,R.id.tv_wait_order_result},0);
        mlv_follow_record.setAdapter(followRecordAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the follow-up screen reports RESULT_OK for request code 2;
        // cancelling leaves the current data on screen.
        if(resultCode==RESULT_OK){
            if(requestCode==2){
                getData_Car_Info();
            }
        }
    }
}
