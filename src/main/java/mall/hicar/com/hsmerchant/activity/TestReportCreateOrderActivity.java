/*
 * Shows and submits a vehicle inspection order for a customer and car passed in by intent. On
 * creation it fills the car label from shared preferences, then loads order data on a worker
 * thread. OKHttp answers come back through ModifyPwdcallBack, which hands them to mHandler on the
 * main thread. There the handler fills the form, updates preferences and builds the per-item price
 * list. Submitting shows a confirmation dialog whose confirm button posts the order from the
 * thread pool to the URL the first response supplied. Success opens the order detail screen and
 * closes this one.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound by the ViewInject annotations, and each click attribute names the public method
 * below that handles that view.
 */
public class TestReportCreateOrderActivity extends ActActivity{
    @ViewInject(id = R.id.et_input_name)
    private TextView et_input_name;
    @ViewInject(id = R.id.et_input_phone)
    private EditText et_input_phone;
    @ViewInject(id = R.id.et_input_mind)
    private EditText et_input_mind;
    @ViewInject(id = R.id.tv_car_name1)
    private TextView tv_car_name1;
    @ViewInject(id = R.id.tv_service_project)
    private TextView tv_service_project;
    @ViewInject(click = "changeCar", id = R.id.iv_info_nocomplete1)
    private TextView iv_info_nocomplete1;
    @ViewInject(id = R.id.iv_remrk_show)
    private ImageView iv_remrk_show;
    @ViewInject(click = "selectRemark",id = R.id.rl_show_remark)
    private RelativeLayout rl_show_remark;
    @ViewInject(click = "commitOrder",id = R.id.btn_commit_order)
    private Button btn_commit_order;


    @ViewInject(id = R.id.rl_remark_show)
    private RelativeLayout rl_remark_show;
    /**
     * True while the remark panel is hidden; selectRemark flips it on every tap along with the
     * panel's visibility and arrow icon.
     */
    private boolean show_flag = true;

    @ViewInject(id = R.id.tv_car_brand)
    private TextView tv_car_brand;
    private String username = "";
    private String phone ="";
    /**
     * Holds the car's plate number: it is filled from car_no, shown in tv_car_brand and sent as
     * carNo.
     */
    private String brand = "";
    private String card_id = "";
    private String common_id ="";
    private String commonid = "";
    private String uncommon_id = "";
    private String uncommonid ="";
    private String card_meal_user_id = "";
    private String commonuncommonid ="";
    private String coupon_code = "";
    /**
     * These order attributes are copied unchanged from the getOrderCheckInfo response and echoed
     * back in backgroundCreateOrder.
     */
    private String servicePointId = "";
    private String appointmentDate = "";
    private String source = "";
    private String category = "";
    private String item_id = "";
    private String Is_first_wash = "";
    private String platform ="";
    private String item_id1 = "";
    private String car_name = "";
    private String brand_id = "";
    private String series_id = "";
    private String style_id = "";
    private String service_type = "";
    String acti_id = "";
    String carid = "";

    /**
     * Car list from the load response, passed as JSON to the car picker in changeCar.
     */
    private List<JsonMap<String, Object>> data_car_list = new ArrayList<>();

    private List<JsonMap<String, Object>> itemList = new ArrayList<>();
    private JsonMap<String, Object> data;
    /**
     * One confirmation dialog reference shared by commitOrder, the what 4 handler branch and both
     * callbacks; dismiss is only called after a dialog has been assigned here.
     */
    private WihteRoundCornersDialog builder;

    /**
     * Null until a successful getOrderCheckInfo response sets it from order_url; commitOrder
     * treats null as "order data not loaded yet".
     */
    private String main_ip;
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
    private GetData getData;
    List<JSONObject> data1 = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_report_create_order);
        initActivityTitle("22项车辆专业检测",true,0);
        util = new JsonMapOrListJsonMap2JsonUtil<>();
        getData = new GetData();
        // Preferences give an initial car label before the network answer arrives; an empty
        // car_account shows the choose-a-car prompt instead.
        car_name = sp.getString("car_account", "");
        brand_id =sp.getString("brand_id","");
        series_id = sp.getString("series_id", "");
        style_id  = sp.getString("style_id","");
        if (car_name.equals("")){
            tv_car_name1.setText("请选择爱车");
        }else {
            tv_car_name1.setText(car_name);
        }
        // Loads user, car and item data straight away so main_ip and the item list are ready by
        // the time the user submits.
        getData_Wash_Car_Create_Order();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取下单所需的用户、车辆及检测项目信息
     *
     * */
    Runnable wash_data_runnable = new Runnable() {
        @Override
        public void run() {
            // The intent extra msg1 is the customer's user id and msg2 the car number; both are
            // sent as request parameters.
            FormBody.Builder builder= sendParms();
            builder.add("action", "getOrderCheckInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id",getIntent().getStringExtra("msg1"));
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("car_no",getIntent().getStringExtra("msg2"));
            try {
                // A looper is prepared on this plain worker thread before posting, and Looper.loop
                // then blocks it to run that looper's message queue.
                Looper.prepare();
                // Request code 1 comes back as msg.what 1 in mHandler, which fills the form.
                OKHttp.post("https://api.shop-service.example/apiShop/v4.0.0", builder.build(), ModifyPwdcallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable wash_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder= sendParms();
            builder.add("action", "updateUserNameInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id",getIntent().getStringExtra("msg1"));
            // Sends whatever name is currently typed in the name field.
            builder.add("name", et_input_name.getText().toString());
            try {
                Looper.prepare();
                // Request code 4 routes the answer to the handler branch that confirms the name
                // sync and opens the order dialog.
                OKHttp.post("https://api.shop-service.example/apiShop/v4.0.0", builder.build(), ModifyPwdcallBack, 4);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Wash_Car_Create_Order() {
        // A new thread is started on each call, so a retry from commitOrder starts another thread.
        new Thread(wash_data_runnable).start();
    }

    private void getData_Update_User_Name() {
        new Thread(wash_data_runnable1).start();
    }

    private void getData_Wash_Car_Order() {
        // Order submission runs on the shared pool rather than a dedicated thread.
        ThreadPoolManager.getInstance().execute(wz_data_runnable);
    }

    /**
    * 提交检测订单，itemList 为各项目的价格信息
    * */
    List<JSONObject> perspn_allocation;
    /**
     * Reads perspn_allocation, which mHandler builds on a successful load; the item objects are
     * re-keyed by position, so two items become {"0": {...}, "1": {...}}.
     */
    Runnable wz_data_runnable = new Runnable() {
        @Override
        public void run() {
            JSONObject jsonParam = new JSONObject();
            JSONObject json = new JSONObject();
            for (int i = 0; i < perspn_allocation.size(); i++) {
                try {
                    json.put("" + i, perspn_allocation.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonParam.put("appid", "YOUR_APP_ID");
                jsonParam.put("timestamp", time);
                // time, sign and getCurrentApkVerson are not declared in this class and are sent
                // as the request's signature fields.
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                jsonParam.put("action", "backgroundCreateOrder");
                jsonParam.put("admin_id", sp.getString("userid", ""));
                // The name is read from the input field, but the mobile number comes from the
                // phone field, which only the load response or the picker result update.
                jsonParam.put("username", et_input_name.getText().toString());
                jsonParam.put("mobile", phone);
                jsonParam.put("brand_id", sp.getString("brand_id", ""));
                jsonParam.put("series_id", sp.getString("series_id", ""));
                jsonParam.put("style_id", sp.getString("style_id", ""));
                jsonParam.put("carNo", brand);
                jsonParam.put("service_type", service_type);
                jsonParam.put("servicePointId", servicePointId);
                jsonParam.put("appointmentDate", appointmentDate);
                jsonParam.put("source", source);
                jsonParam.put("category", category);
                jsonParam.put("remark",et_input_mind.getText().toString());
                // itemList is sent as the index-keyed object built above, not as a JSON array.
                jsonParam.put("itemList", json);
                // what 1 is the only code callBack reacts to.
                GetData.doPost1(callBack, main_ip, jsonParam, 1);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // Only responses reported with index -1 are parsed; any other index is ignored without
            // feedback.
            if (-1 == index) {
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data","data="+data);
                if (isOk(data)){
                    if (what == 1){
                        builder.dismiss();
                        MyApplication.getInstance().showCenterToast("订单生成成功");
                        Intent car_complte = new Intent();
                        car_complte.setClass(TestReportCreateOrderActivity.this,WashCarCreateOrderInfoActivity.class);
                        // The new order's id is read from Data.orderId and passed as msg1, tagged
                        // TestReport for the detail screen.
                        car_complte.putExtra("msg1",data.getJsonMap("Data").getString("orderId"));
                        car_complte.putExtra("TAG","TestReport");
                        startActivity(car_complte);
                        finish();
                    }
                }else {
                    // Failed replies show the server's Msg text as a toast.
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));
                }
            }
        }
    };

    OKHttp.ResponseCallBack ModifyPwdcallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            // The OKHttp reply is repackaged so mHandler can process it: what carries the request
            // code, arg1 the index and obj the raw body.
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
            // The body is parsed with no check of arg1, so every reply routed here is treated as
            // JSON.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
               // Branch 1 answers getOrderCheckInfo.
               if (msg.what == 1){
                   JsonMap<String, Object> data_map = data.getJsonMap("Data");
                   // user_info supplies both the name and the mobile shown in the form.
                   username = data_map.getJsonMap("user_info").getString("name");
                   et_input_name.setText(username);
                   phone = data_map.getJsonMap("user_info").getString("mobile");
                   et_input_phone.setText(phone);
                   JsonMap<String, Object> data_car = data_map.getJsonMap("last_car_info");
                   brand_id = data_car.getString("brand_id");
                   series_id = data_car.getString("series_id");
                   style_id = data_car.getString("style_id");
                   car_name = data_car.getString("name");
                   carid = data_car.getString("id");
                   brand = data_car.getString("car_no");
                   // A car without a plate hides the plate view rather than showing an empty
                   // label.
                   if (brand.equals("")) {
                       tv_car_brand.setVisibility(View.GONE);
                   }else {
                       tv_car_brand.setVisibility(View.VISIBLE);
                       tv_car_brand.setText(brand);
                   }

                   tv_car_name1.setText(car_name);
                   // The loaded car is saved so the next onCreate, and the submitted brand, series
                   // and style ids, use it; each write is committed separately.
                   sp.edit().putString("car_account", car_name).commit();
                   sp.edit().putString("car_id", carid).commit();
                   sp.edit().putString("brand_id", brand_id).commit();
                   sp.edit().putString("series_id", series_id).commit();
                   sp.edit().putString("style_id", style_id).commit();
                   if (!username.equals("") && !phone.equals("") && !car_name.equals("")){
                       iv_info_nocomplete1.setText("修改订单信息");
                   }else {
                       iv_info_nocomplete1.setText("修改订单信息");
                   }
                   if (car_name.equals("")){
                       tv_car_name1.setText("请选择爱车");
                   }else {
                       tv_car_name1.setText(car_name);
                   }
                   source = data_map.getString("source");
                   servicePointId = data_map.getString("servicepoint_id");
                   category = data_map.getString("category");
                   platform = data_map.getString("platform");
                   service_type = data_map.getString("service_type");
                   appointmentDate = data_map.getString("appointmentDate");
                   // Requires item_list to hold at least one entry; only the first entry's title
                   // and id are used.
                   tv_service_project.setText(data_map.getList_JsonMap("item_list").get(0).getString("title"));
                   item_id1 = data_map.getList_JsonMap("item_list").get(0).getString("id");
                   item_id = item_id1;
                   // Setting main_ip here is what lets commitOrder go on to the dialog instead of
                   // reloading.
                   main_ip = data_map.getString("order_url");

                   // car_list is kept for the car picker, and order_item_list becomes both
                   // itemList and the source of the price objects.
                   data_car_list = data.getJsonMap("Data").getList_JsonMap("car_list");
                   itemList = data.getJsonMap("Data").getList_JsonMap("order_item_list");
                   List<JsonMap<String,Object>> data_all = itemList;
                   perspn_allocation = new ArrayList<>();
                   // Each item is copied field by field into a JSONObject; a JSONException on one
                   // field is printed and the partly filled object is still added.
                   for (int n = 0;n<data_all.size();n++){
                       JSONObject jsonObject = new JSONObject();
                       try {
                           jsonObject.put("work_price", data_all.get(n).getString("work_price"));
                           jsonObject.put("original_work_price", data_all.get(n).getString("original_work_price"));
                           jsonObject.put("work_price_discount", data_all.get(n).getString("work_price_discount"));
                           jsonObject.put("part_price", data_all.get(n).getString("part_price"));
                           jsonObject.put("original_part_price", data_all.get(n).getString("original_part_price"));
                           jsonObject.put("discount", data_all.get(n).getString("discount"));
                           jsonObject.put("item_id", data_all.get(n).getString("item_id"));
                           jsonObject.put("meal_id", data_all.get(n).getString("meal_id"));
                           jsonObject.put("item_name", data_all.get(n).getString("item_name"));
                           jsonObject.put("activity_id", data_all.get(n).getString("activity_id"));
                           jsonObject.put("activity_coupon_price", data_all.get(n).getString("activity_coupon_price"));
                       }catch (JSONException e) {
                           e.printStackTrace();
                       }
                       perspn_allocation.add(jsonObject);
                   }
               }else if (msg.what == 4){
                   MyApplication.getInstance().showCenterToast("姓名同步成功");
                   builder = new WihteRoundCornersDialog(TestReportCreateOrderActivity.this, R
                           .style.MyDialogStyle, 2, callBackdialog);
                   builder.setTitletext(getResources().getString(R.string.create_order));
                   builder.show();
               }
            } else{
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
    private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int what) {
            // Button 1 confirms and submits the order; button 2 dismisses the dialog and also
            // closes this screen.
            switch (what) {
                case 1:
                    getData_Wash_Car_Order();
                    break;
                case 2:
                    builder.dismiss();
                    finish();
                    break;
            }
        }

        @Override
        public void bttonclick(int what, int position) {

        }
    };

    /**
     * Opens the customer and car editor with the current values; msg6 forwards the customer user
     * id this screen received as msg1.
     */
    public void changeCar(View view) {
         Intent info_complte = new Intent();
         info_complte.putExtra("TAG","WashCreateOrder");
         info_complte.putExtra("msg1",username);
         info_complte.putExtra("msg2",phone);
         info_complte.putExtra("msg3",car_name);
         info_complte.putExtra("msg5",brand);
         info_complte.putExtra("msg6",getIntent().getStringExtra("msg1"));
         // The cached car list goes across as a JSON string because the intent carries it as an
         // extra.
         info_complte.putExtra("msg4", util.listJsonMap2Json(data_car_list));
         info_complte.setClass(TestReportCreateOrderActivity.this,WashOrderUserInfoCompleteActivity.class);
         // Request code 4 is the code onActivityResult checks when reading the edited values back.
         startActivityForResult(info_complte, 4);
    }

    public void selectRemark(View view) {
          // Toggles the remark panel: the first tap shows it with the up arrow and the next hides
          // it with the down arrow.
          if (show_flag){
              rl_remark_show.setVisibility(View.VISIBLE);
              iv_remrk_show.setImageResource(R.mipmap.icon_sanjiao_up);
              show_flag = false;
          }else {
              rl_remark_show.setVisibility(View.GONE);
              iv_remrk_show.setImageResource(R.mipmap.icon_rank_sanjiao_down);
              show_flag = true;
          }
    }

    public void commitOrder(View view) {
        // Without loaded order data the load is started again and nothing is shown; the user must
        // tap again once it has finished.
        if (main_ip == null) {
            getData_Wash_Car_Create_Order();
            return;
        }
        // The dialog is created anew on each tap and stored in builder so the callbacks can
        // dismiss it.
        builder = new WihteRoundCornersDialog(TestReportCreateOrderActivity.this, R
                .style.MyDialogStyle, 2, callBackdialog);
        builder.setTitletext(getResources().getString(R.string.create_order));
        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers leave the form unchanged.
        if (resultCode == -1) {
            if (requestCode == 4) {
                username = data.getStringExtra("msg1");
                et_input_name.setText(username);
                // The picker returns msg1 name, msg2 phone, msg3 plate and msg4 car label, which
                // matches the mapping used below.
                tv_car_name1.setText(data.getStringExtra("msg4"));
                phone = data.getStringExtra("msg2");
                brand = data.getStringExtra("msg3");
                tv_car_brand.setVisibility(View.VISIBLE);
                // car_name and brand_id are re-read from preferences rather than from the result
                // intent; the submitted brand, series and style ids are also read from
                // preferences.
                car_name = sp.getString("car_account", "");
                brand_id = sp.getString("brand_id", "");
                tv_car_brand.setText(brand);
                // The chosen plate is saved under car_brand, a different key from those written
                // after loading.
                sp.edit().putString("car_brand",brand).commit();
            }else if (requestCode == 5){
                // Request code 5 only records msg1 in acti_id.
                acti_id = data.getStringExtra("msg1");
            }
        }
    }



}
