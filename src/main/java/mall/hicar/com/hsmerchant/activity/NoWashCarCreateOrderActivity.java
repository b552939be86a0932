/*
 * Builds a car-wash order for the customer whose phone number arrives in the msg1 extra. On
 * creation the appointment date is set to today, and a getOrderWashInfo request (code 1) fills the
 * source, service point, category, first-wash flag, two wash items and the order URL. The user
 * picks a car, whose name is read back from shared preferences on resume, and one of the two
 * items. commitOrder validates the form and opens a confirmation dialog. Confirming posts
 * createCarWashOrder (code 2) to the stored order URL, and on success the screen opens the order
 * detail for the returned orderId.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class NoWashCarCreateOrderActivity extends ActActivity {

    @ViewInject(id = R.id.tv_user_name)
    private EditText tv_user_name;
    @ViewInject(id = R.id.tv_user_phone)
    private EditText tv_user_phone;
    @ViewInject(id = R.id.tv_car_name)
    private TextView tv_car_name;
    @ViewInject(click = "selectCar", id = R.id.rl_select_car)
    private RelativeLayout rl_select_car;
    @ViewInject(click = "haixiuWash", id = R.id.iv_service_haixiu)
    private ImageView iv_service_haixiu;
    @ViewInject(click = "jingzhiWash", id = R.id.iv_service_jingzhi)
    private ImageView iv_service_jingzhi;
    @ViewInject(id = R.id.tv_service_haixiu)
    private TextView tv_service_haixiu;
    @ViewInject(id = R.id.et_input_mind)
    private EditText et_input_mind;
    @ViewInject(id = R.id.tv_service_jingzhi)
    private TextView tv_service_jingzhi;
    @ViewInject(click = "commitOrder", id = R.id.btn_commit_order)
    private Button btn_commit_order;

    /**
     * The order parameters are filled from the code-1 response. Until then they are empty strings,
     * and they are posted exactly as stored.
     */
    private String card_id = "";
    private String coupon_code = "";
    private String servicePointId = "";
    private String appointmentDate = "";
    private String source = "";
    private String category = "";
    /**
     * The item currently chosen for the order. item_id1 and item_id2 hold the ids of the first and
     * second entries of item_list.
     */
    private String item_id="";
    private String Is_first_wash="";

    private String item_id1="";
    private String item_id2="";


    /**
     * The order URL taken from the code-1 response. It stays null until that response arrives, and
     * commitOrder treats null as "info not loaded yet".
     */
    private String main_ip;

    /**
     * The confirmation dialog, created anew on each valid commit and dismissed on success or when
     * button 2 is pressed.
     */
    private WihteRoundCornersDialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_wash_car_create_order);
        initActivityTitle(R.string.wash_car_order_add,true,0);
        // Today's date in yyyy-MM-dd form is always sent as the appointment date, since nothing on
        // this screen changes it.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String date=sdf.format(new Date());
        appointmentDate=date;
        tv_user_phone.setText(getIntent().getStringExtra("msg1"));
        getData_Wash_Car_Create_Order();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The car name is read from the car_account preference on every resume. This way a car
        // picked on the select-car screen shows on return. An empty value shows placeholder text,
        // which commitOrder checks for.
        String car_name=sp.getString("car_account","");
        if (car_name.equals("")){
            tv_car_name.setText("请选择爱车");
        }else {
            tv_car_name.setText(car_name);
        }
    }

    private void getData_Wash_Car_Create_Order() {
        new Thread(wash_data_runnable).start();
    }

    private void getData_Wash_Car_Order() {
        new Thread(create_data_runnable).start();
    }

    Runnable wash_data_runnable=new Runnable(){
        @Override
        public void run() {
            // The info request sends the stored userid as both shopUid and auth_id, with an empty
            // uid.
            FormBody.Builder builder = sendParms();
            builder.add("action","getOrderWashInfo");
            builder.add("shopUid",sp.getString("userid",""));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("uid", "");
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-service.example/apiShop/v3.0.0", builder.build(), ModifyPwdcallBack,1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable create_data_runnable=new Runnable(){
        @Override
        public void run() {
            // The form fields are read on the worker thread at send time. The brand, series and
            // style ids come from shared preferences rather than from this screen.
            FormBody.Builder builder = sendParms();
            builder.add("action","createCarWashOrder");
            builder.add("username",tv_user_name.getText().toString());
            builder.add("uid","");
            builder.add("mobile",tv_user_phone.getText().toString());
            builder.add("card_id",card_id);
            builder.add("coupon_code",coupon_code);
            builder.add("servicePointId",servicePointId);
            builder.add("appointmentDate",appointmentDate);
            builder.add("source",source);
            builder.add("category",category);
            builder.add("brand_id",sp.getString("brand_id",""));
            builder.add("series_id",sp.getString("series_id",""));
            builder.add("style_id",sp.getString("style_id",""));
            builder.add("item_id",item_id);
            builder.add("Is_first_wash",Is_first_wash);
            builder.add("remark",et_input_mind.getText().toString());
            try {
                Looper.prepare();
                // Posts to the URL from the info response with request code 2, which selects the
                // success branch in mHandler.
                OKHttp.post(main_ip, builder.build(), ModifyPwdcallBack,2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Forwards the response to mHandler with what set to the request code, arg1 set to the index
     * and obj set to the body text.
     */
    OKHttp.ResponseCallBack ModifyPwdcallBack=new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message=new Message();
            message.what=what;
            message.arg1=index;
            message.obj=msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String,Object> data= JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)){
                if (msg.what==1){
                    // item_list must contain at least two entries, because both get(0) and get(1)
                    // are read. The first entry is selected by default, matching the initial check
                    // icons only if the layout starts that way.
                    JsonMap<String,Object> data_map=data.getJsonMap("Data").getJsonMap("order_info");
                    source=data_map.getString("source");
                    servicePointId=data_map.getString("servicepoint_id");
                    category=data_map.getString("category");
                    Is_first_wash = data_map.getString("is_first_wash");

                    tv_service_haixiu.setText(data_map.getList_JsonMap("item_list").get(0).getString("title"));
                    tv_service_jingzhi.setText(data_map.getList_JsonMap("item_list").get(1).getString("title"));

                    item_id1=data_map.getList_JsonMap("item_list").get(0).getString("id");
                    item_id2=data_map.getList_JsonMap("item_list").get(1).getString("id");
                    item_id=item_id1;

                    main_ip=data_map.getString("order_url");
                }else if(msg.what==2){
                    // On success, closes the confirmation dialog, shows a toast and opens the
                    // order detail, passing the new orderId as msg1.
                    builder.dismiss();
                    MyApplication.getInstance().showCenterToast("订单生成成功");
                    Intent intent=new Intent();
                    intent.setClass(NoWashCarCreateOrderActivity.this,MineShopOrderInfoActivity.class);
                    intent.putExtra("msg1",data.getJsonMap("Data").getString("orderId"));
                    startActivity(intent);
                }
            }else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * 选择爱车
     * @param view
     */
    public void selectCar(View view){
        Intent select_car=new Intent();
        select_car.setClass(NoWashCarCreateOrderActivity.this,WashCar_CreateOrderSelectCarActivity.class);
        startActivity(select_car);
    }

    /**
     * 选中第一个洗车项目
     * @param view
     */
    public void haixiuWash(View view){
        // Selects the first item and swaps the two check icons. The ViewInject click attribute
        // wires this to iv_service_haixiu.
        item_id=item_id1;
        iv_service_haixiu.setImageResource(R.mipmap.icon_shop_self_check_yes);
        iv_service_jingzhi.setImageResource(R.mipmap.icon_shop_self_check_no);
    }

    /**
     * 选中第二个洗车项目
     * @param view
     */
    public void jingzhiWash(View view){
        // Selects the second item, the mirror of haixiuWash.
        item_id=item_id2;
        iv_service_haixiu.setImageResource(R.mipmap.icon_shop_self_check_no);
        iv_service_jingzhi.setImageResource(R.mipmap.icon_shop_self_check_yes);
    }

    public void commitOrder(View view){
        // Checks run in this order: phone not empty, car name not the placeholder, then order URL
        // loaded. If the URL is missing, the info request is restarted and the user must tap
        // again.
        if(isTextEmpty(tv_user_phone.getText().toString())){
            MyApplication.getInstance().showCenterToast(R.string.please_input_phone_new);
            return;
        }else if(tv_car_name.getText().toString().equals("请选择爱车")){
            MyApplication.getInstance().showCenterToast(R.string.please_select_car);
            return;
        }else if(main_ip == null){
            getData_Wash_Car_Create_Order();
            return;
        }else {
            // The dialog type 2 and callBackdialog decide what its buttons report back through
            // bttonclick.
            builder = new WihteRoundCornersDialog(NoWashCarCreateOrderActivity.this, R.style.MyDialogStyle, 2, callBackdialog);
            builder.setTitletext(getResources().getString(R.string.create_order));
            builder.show();
        }
    }

    private WihteRoundCornersDialog.DialogCallBack callBackdialog=new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int what, int i) {

        }

        @Override
        public void bttonclick(int i) {
            // Button 1 starts the create-order request, and button 2 only closes the dialog. Any
            // other value does nothing.
            switch (i){
                case 1:
                    getData_Wash_Car_Order();
                    break;
                case 2:
                    builder.dismiss();
                    break;
            }
        }
    };
}
