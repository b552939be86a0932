/*
 * Collects a customer's name, phone, car and plate number for a wash order and hands them back to
 * the order screen. When launched with TAG "WashCreateOrder" it fills the fields from intent
 * extras and builds a single-choice car list from the JSON in msg4. Picking a car stores its name
 * and ids in shared preferences, where onResume and the submit request read them back. Finishing
 * submits the customer directly or, if the name was edited, first asks whether to sync it (what 4)
 * before submitting (what 1). Both requests run on worker threads and report through LoginInfo to
 * mHandler, which returns the data with setResult. A province picker and a custom plate keyboard
 * dialog edit the two plate fields.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.WashCarCreateOrderSelectCarAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MenuItem;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * Implements MenuItem so that ItemClickListener receives the position of the chosen province and
 * starts plate entry.
 */
public class WashOrderUserInfoCompleteActivity extends ActActivity implements MenuItem {
    @ViewInject(id = R.id.et_input_name)private EditText et_input_name;
    @ViewInject(id = R.id.et_input_phone)private TextView et_input_phone;
    /**
     * The plate is split across two views: tv_car_brand holds its first character (the province)
     * and tv_car_brand1 holds the rest; every place that reads the plate joins them in that order.
     */
    @ViewInject(id = R.id.tv_car_brand)private TextView tv_car_brand;
    @ViewInject(id = R.id.tv_car_brand1)private TextView tv_car_brand1;
    @ViewInject(id = R.id.tv_car_name)private TextView tv_car_name;
    /**
     * The click attribute names the handler method by string, so renaming selectCar or btnFinish
     * silently unbinds the view.
     */
    @ViewInject(id = R.id.ll_select_car,click = "selectCar")private RelativeLayout ll_select_car;
    @ViewInject(id = R.id.btn_finish,click = "btnFinish")private Button btn_finish;
    @ViewInject(id = R.id.mlv_order_car)private MyListView mlv_order_car;
    private String car_name="";//爱车名称
    /**
     * ItemClickListener uses its position as an index into these 31 entries, so their order
     * decides which province a given position picks.
     */
    private String[] myProvinceSimple = {"沪", "苏", "贵", "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑",
            "川", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "云", "藏", "陕",
            "甘", "青", "宁", "新"};
    @ViewInject(id = R.id.rl_search,click = "Search")private RelativeLayout rl_search;
    @ViewInject(id = R.id.rl_search1,click = "Search1")private RelativeLayout rl_search1;
    private String pro_simple;
    private WashCarCreateOrderSelectCarAdapter selectCarAdapter;
    /**
     * Parsed from the msg4 JSON; each entry gets a boolean "select" flag that onCreate and the
     * item click listener keep so at most one car is marked.
     */
    private List<JsonMap<String, Object>> data_order_car;
    /**
     * Holds the name the screen was opened with (msg1); btnFinish compares the edited name against
     * it to decide whether to offer a name sync.
     */
    private String username="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_order_user_info_complete);
        initActivityTitle(R.string.info_complete,true,0);
        mlv_order_car.setFocusable(false);

        //如果是提交订单过来的，则填入用户信息
        if (getIntent().getStringExtra("TAG").equals("WashCreateOrder")){
            username = getIntent().getStringExtra("msg1");
            et_input_name.setText(getIntent().getStringExtra("msg1"));
            et_input_phone.setText(getIntent().getStringExtra("msg2"));
            tv_car_name.setText(getIntent().getStringExtra("msg3"));
            // Splits the stored plate into province and tail, e.g. "沪A12345" becomes "沪" and
            // "A12345"; the empty check avoids substring(0, 1) failing on an empty string.
            if (!getIntent().getStringExtra("msg5").equals("")) {
                tv_car_brand.setText(getIntent().getStringExtra("msg5").substring(0, 1));
                tv_car_brand1.setText(getIntent().getStringExtra("msg5").substring(1));
            }
        }

        if (getIntent().getStringExtra("TAG").equals("WashCreateOrder")) {
            //获得爱车列表
            String car_list=getIntent().getStringExtra("msg4");
            data_order_car = JsonParseHelper.getList_JsonMap(car_list);
            //按已保存的car_id设置默认选中
            String carid = sp.getString("car_id","");
            for (int i = 0; i < data_order_car.size(); i++) {
                if (carid.equals(data_order_car.get(i).getString("id"))) {
                    data_order_car.get(i).put("select", true);
                } else {
                    data_order_car.get(i).put("select", false);
                }
            }
            selectCarAdapter=new WashCarCreateOrderSelectCarAdapter(WashOrderUserInfoCompleteActivity.this, data_order_car);
            mlv_order_car.setAdapter(selectCarAdapter);
            mlv_order_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Mirrors the tapped car into the header views; the plate is split the same
                    // way as msg5 in onCreate.
                    tv_car_name.setText(data_order_car.get(position).getString("name"));
                    String brand=data_order_car.get(position).getString("car_no");
                    if (!brand.equals("")) {
                        tv_car_brand.setText(brand.substring(0, 1));
                        tv_car_brand1.setText(brand.substring(1));
                    }
                    String brandid=data_order_car.get(position).getString("brand_id");
                    String sseries_id=data_order_car.get(position).getString("series_id");
                    String styleid=data_order_car.get(position).getString("style_id");
                    // Each value is committed in its own synchronous write; car_account is what
                    // onResume shows, and the three ids are what home_data_runnable sends with the
                    // new user.
                    sp.edit().putString("car_account",data_order_car.get(position).getString("name")).commit();
                    sp.edit().putString("car_id",data_order_car.get(position).getString("id")).commit();
                    sp.edit().putString("brand_id",brandid).commit();
                    sp.edit().putString("series_id",sseries_id).commit();
                    sp.edit().putString("style_id",styleid).commit();
                    // Only a tap on an unselected car changes the flags: with car 0 selected and
                    // car 2 tapped, the flags become false, false, true; tapping the already
                    // selected car leaves them alone.
                    boolean select = data_order_car.get(position).getBoolean("select");
                    if (!select) {
                        for (int j = 0; j < data_order_car.size(); j++) {
                            if (position == j) {
                                data_order_car.get(j).put("select", !select);
                                selectCarAdapter.notifyDataSetChanged();
                            } else {
                                data_order_car.get(j).put("select", false);
                                selectCarAdapter.notifyDataSetChanged();
                            }
                        }
                        selectCarAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    //同步修改后的姓名
    private void getData_Update_User_Name() {
        // Runs the name-sync request off the UI thread; its answer arrives in mHandler with what
        // 4.
        Thread thread = new Thread(wash_data_runnable1);
        //启动线程
        thread.start();
    }

    //提交用户信息，成功后回到提交订单的界面
    private void getData_Get_Indentify_Brand() {
        // Runs the add-user request off the UI thread; its answer arrives in mHandler with what 1,
        // which closes this screen.
        Thread thread = new Thread(home_data_runnable);
        //启动线程
        thread.start();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the stored car_account overrides the msg3 name
        // shown by onCreate; a car picked in the select-car screen reaches this view only through
        // this stored value, because selectCar does not ask for a result.
        car_name=sp.getString("car_account","");
        if (car_name.equals("")){
            tv_car_name.setText("请选择爱车");
        }else {
            tv_car_name.setText(car_name);
        }
    }

    //爱车选择
    public void selectCar(View view){
        Intent select_car = new Intent();
        select_car.setClass(this,WashCar_CreateOrderSelectCarActivity.class);
        startActivity(select_car);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //按下“完成”按钮
    public void btnFinish(View view){
        // An edited name opens a confirm dialog whose callback decides about syncing; an unchanged
        // name submits straight away, but only for a "WashCreateOrder" launch.
        if (!username.equals(et_input_name.getText().toString())){
            builder1 = new WihteRoundCornersDialog(WashOrderUserInfoCompleteActivity.this,R.style.MyDialogStyle,2 ,callBackdialog1);
            builder1.setTitletext("原姓名:["+username+"]改为:["+et_input_name.getText().toString()+"];" +
                    "\n点击“确定”永久同步客户姓名\n" +
                    "点击“取消”仅修改此次订单中客户姓名");
            builder1.show();
        }else {
            if (getIntent().getStringExtra("TAG").equals("WashCreateOrder")){
                getData_Get_Indentify_Brand();
            }
        }
    }
    /**
     * Working copy of the plate tail for the keyboard dialog; it is reseeded from tv_car_brand1
     * each time the dialog opens, so typing continues after the text already shown.
     */
    StringBuffer stringBuffer;

    public void Search(View view){

    }

    public void Search1(View view) {

    }

    /**
     * Shows a full-width dialog holding a plate keyboard; each key edits stringBuffer and copies
     * it into tv_car_brand1 at once, so no separate confirm step is needed to keep the typed text.
     */
    private void showSelectPlateNumberDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_select_plate_number, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the dialog to the bottom edge so it sits like a
        // soft keyboard.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        stringBuffer = new StringBuffer();
        stringBuffer.append(tv_car_brand1.getText().toString());

        //点击省份后面的几位车牌号按键
        TextView tv_gang = (TextView) view.findViewById(R.id.tv_gang);
        TextView tv_ao = (TextView) view.findViewById(R.id.tv_ao);
        TextView tv_xue = (TextView) view.findViewById(R.id.tv_xue);
        TextView tv_jing = (TextView) view.findViewById(R.id.tv_jing);
        TextView tv_ling = (TextView) view.findViewById(R.id.tv_ling);
        //车牌号0-9按键
        TextView tv_number1 = (TextView) view.findViewById(R.id.tv_number1);
        TextView tv_number2 = (TextView) view.findViewById(R.id.tv_number2);
        TextView tv_number3 = (TextView) view.findViewById(R.id.tv_number3);
        TextView tv_number4 = (TextView) view.findViewById(R.id.tv_number4);
        TextView tv_number5 = (TextView) view.findViewById(R.id.tv_number5);
        TextView tv_number6 = (TextView) view.findViewById(R.id.tv_number6);
        TextView tv_number7 = (TextView) view.findViewById(R.id.tv_number7);
        TextView tv_number8 = (TextView) view.findViewById(R.id.tv_number8);
        TextView tv_number9 = (TextView) view.findViewById(R.id.tv_number9);
        TextView tv_number0 = (TextView) view.findViewById(R.id.tv_number0);
        //车牌号Q-P按键
        TextView tv_Q = (TextView) view.findViewById(R.id.tv_Q);
        TextView tv_W = (TextView) view.findViewById(R.id.tv_W);
        TextView tv_E = (TextView) view.findViewById(R.id.tv_E);
        TextView tv_R = (TextView) view.findViewById(R.id.tv_R);
        TextView tv_T = (TextView) view.findViewById(R.id.tv_T);
        TextView tv_Y = (TextView) view.findViewById(R.id.tv_Y);
        TextView tv_U = (TextView) view.findViewById(R.id.tv_U);
        TextView tv_I = (TextView) view.findViewById(R.id.tv_I);
        TextView tv_O = (TextView) view.findViewById(R.id.tv_O);
        TextView tv_P = (TextView) view.findViewById(R.id.tv_P);
        //车牌号A-L按键
        TextView tv_A = (TextView) view.findViewById(R.id.tv_A);
        TextView tv_S = (TextView) view.findViewById(R.id.tv_S);
        TextView tv_D = (TextView) view.findViewById(R.id.tv_D);
        TextView tv_F = (TextView) view.findViewById(R.id.tv_F);
        TextView tv_G = (TextView) view.findViewById(R.id.tv_G);
        TextView tv_H = (TextView) view.findViewById(R.id.tv_H);
        TextView tv_J = (TextView) view.findViewById(R.id.tv_J);
        TextView tv_K = (TextView) view.findViewById(R.id.tv_K);
        TextView tv_L = (TextView) view.findViewById(R.id.tv_L);
        //车牌号Z-M按键
        TextView tv_Z = (TextView) view.findViewById(R.id.tv_Z);
        TextView tv_X = (TextView) view.findViewById(R.id.tv_X);
        TextView tv_C = (TextView) view.findViewById(R.id.tv_C);
        TextView tv_V = (TextView) view.findViewById(R.id.tv_V);
        TextView tv_B = (TextView) view.findViewById(R.id.tv_B);
        TextView tv_N = (TextView) view.findViewById(R.id.tv_N);
        TextView tv_M = (TextView) view.findViewById(R.id.tv_M);

        // One shared listener serves every key: it appends that key's single character, letters,
        // digits or one of the special suffix characters, then shows the whole buffer, e.g. tail
        // "A1" plus key 2 shows "A12".
        View.OnClickListener tv_click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_gang:
                        stringBuffer.append("港");
                        break;
                    case R.id.tv_number1:
                        stringBuffer.append("1");
                        break;
                    case R.id.tv_number2:
                        stringBuffer.append("2");
                        break;
                    case R.id.tv_ao:
                        stringBuffer.append("澳");
                        break;
                    case R.id.tv_number3:
                        stringBuffer.append("3");
                        break;
                    case R.id.tv_number4:
                        stringBuffer.append("4");
                        break;
                    case R.id.tv_xue:
                        stringBuffer.append("学");
                        break;
                    case R.id.tv_number5:
                        stringBuffer.append("5");
                        break;
                    case R.id.tv_number6:
                        stringBuffer.append("6");
                        break;
                    case R.id.tv_jing:
                        stringBuffer.append("警");
                        break;
                    case R.id.tv_number7:
                        stringBuffer.append("7");
                        break;
                    case R.id.tv_number8:
                        stringBuffer.append("8");
                        break;
                    case R.id.tv_ling:
                        stringBuffer.append("领");
                        break;
                    case R.id.tv_number9:
                        stringBuffer.append("9");
                        break;
                    case R.id.tv_number0:
                        stringBuffer.append("0");
                        break;
                    case R.id.tv_Q:
                        stringBuffer.append("Q");
                        break;
                    case R.id.tv_W:
                        stringBuffer.append("W");
                        break;
                    case R.id.tv_E:
                        stringBuffer.append("E");
                        break;
                    case R.id.tv_R:
                        stringBuffer.append("R");
                        break;
                    case R.id.tv_T:
                        stringBuffer.append("T");
                        break;
                    case R.id.tv_Y:
                        stringBuffer.append("Y");
                        break;
                    case R.id.tv_U:
                        stringBuffer.append("U");
                        break;
                    case R.id.tv_A:
                        stringBuffer.append("A");
                        break;
                    case R.id.tv_S:
                        stringBuffer.append("S");
                        break;
                    case R.id.tv_D:
                        stringBuffer.append("D");
                        break;
                    case R.id.tv_F:
                        stringBuffer.append("F");
                        break;
                    case R.id.tv_G:
                        stringBuffer.append("G");
                        break;
                    case R.id.tv_H:
                        stringBuffer.append("H");
                        break;
                    case R.id.tv_J:
                        stringBuffer.append("J");
                        break;
                    case R.id.tv_Z:
                        stringBuffer.append("Z");
                        break;
                    case R.id.tv_X:
                        stringBuffer.append("X");
                        break;
                    case R.id.tv_C:
                        stringBuffer.append("C");
                        break;
                    case R.id.tv_V:
                        stringBuffer.append("V");
                        break;
                    case R.id.tv_B:
                        stringBuffer.append("B");
                        break;
                    case R.id.tv_N:
                        stringBuffer.append("N");
                        break;
                    case R.id.tv_M:
                        stringBuffer.append("M");
                        break;
                    case R.id.tv_I:
                        stringBuffer.append("I");
                        break;
                    case R.id.tv_O:
                        stringBuffer.append("O");
                        break;
                    case R.id.tv_K:
                        stringBuffer.append("K");
                        break;
                    case R.id.tv_P:
                        stringBuffer.append("P");
                        break;
                    case R.id.tv_L:
                        stringBuffer.append("L");
                        break;
                }
                tv_car_brand1.setText(stringBuffer.toString());
            }
        };
        tv_gang.setOnClickListener(tv_click);
        tv_ao.setOnClickListener(tv_click);
        tv_xue.setOnClickListener(tv_click);
        tv_jing.setOnClickListener(tv_click);
        tv_ling.setOnClickListener(tv_click);
        tv_number1.setOnClickListener(tv_click);
        tv_number2.setOnClickListener(tv_click);
        tv_number3.setOnClickListener(tv_click);
        tv_number4.setOnClickListener(tv_click);
        tv_number5.setOnClickListener(tv_click);
        tv_number6.setOnClickListener(tv_click);
        tv_number7.setOnClickListener(tv_click);
        tv_number8.setOnClickListener(tv_click);
        tv_number9.setOnClickListener(tv_click);
        tv_number0.setOnClickListener(tv_click);
        tv_Q.setOnClickListener(tv_click);
        tv_W.setOnClickListener(tv_click);
        tv_E.setOnClickListener(tv_click);
        tv_R.setOnClickListener(tv_click);
        tv_T.setOnClickListener(tv_click);
        tv_Y.setOnClickListener(tv_click);
        tv_U.setOnClickListener(tv_click);
        tv_I.setOnClickListener(tv_click);
        tv_O.setOnClickListener(tv_click);
        tv_P.setOnClickListener(tv_click);
        tv_A.setOnClickListener(tv_click);
        tv_S.setOnClickListener(tv_click);
        tv_D.setOnClickListener(tv_click);
        tv_F.setOnClickListener(tv_click);
        tv_G.setOnClickListener(tv_click);
        tv_H.setOnClickListener(tv_click);
        tv_J.setOnClickListener(tv_click);
        tv_K.setOnClickListener(tv_click);
        tv_L.setOnClickListener(tv_click);
        tv_Z.setOnClickListener(tv_click);
        tv_X.setOnClickListener(tv_click);
        tv_C.setOnClickListener(tv_click);
        tv_V.setOnClickListener(tv_click);
        tv_B.setOnClickListener(tv_click);
        tv_N.setOnClickListener(tv_click);
        tv_M.setOnClickListener(tv_click);

        // The finish key only closes the dialog and warns when the province or the tail is empty;
        // it does not submit anything.
        TextView tv_next = (TextView) view.findViewById(R.id.tv_next);//车牌键盘上的“完成”键
        tv_next.setText("完成");
        tv_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isTextEmpty(tv_car_brand.getText().toString())) {
                    getMyApplication().showCenterToast("请输入车牌查询");
                } else if (isTextEmpty(tv_car_brand1.getText().toString())) {
                    getMyApplication().showCenterToast("请输入车牌查询");
                }
            }
        });
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_delete);
        ll_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes one character from the tail per tap and does nothing once it is empty;
                // the province in tv_car_brand cannot be removed here.
                if (stringBuffer.length() > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    tv_car_brand1.setText(stringBuffer.toString());
                }
            }
        });
    }

    @Override
    public void ItemClickListener(int position) {
        // Rebuilds a list of maps from the province array on every call and reads the entry at the
        // given position, which gives the same value as myProvinceSimple[position], e.g. position
        // 0 gives "沪"; then opens the plate keyboard for the rest.
        List<JsonMap<String, Object>> dataer = new ArrayList<JsonMap<String, Object>>();
        for (int i = 0; i < myProvinceSimple.length; i++) {
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            map.put("itemText", myProvinceSimple[i]);
            dataer.add(map);
        }
        pro_simple = dataer.get(position).getString("itemText");
        tv_car_brand.setText(pro_simple);
        showSelectPlateNumberDialog();
    }

    //同步姓名
    Runnable wash_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            // Starts from the form built by the inherited sendParms and adds this request's own
            // fields.
            FormBody.Builder params = sendParms();
            params.add("action", "updateUserNameInfo");
            //用户登陆的key
            params.add("auth_id", sp.getString("userid",""));
            // Sends user_id "0" for a "WashInfoComplete" launch and otherwise the id passed in
            // msg6.
            if (getIntent().getStringExtra("TAG").equals("WashInfoComplete")){
                params.add("user_id","0");
            }else {
                params.add("user_id",getIntent().getStringExtra("msg6"));
            }
            params.add("name", et_input_name.getText().toString());
            try {
                // The worker thread prepares its own Looper before the post and enters loop after
                // it, so the thread keeps running after the call returns.
                Looper.prepare();
                // Request code 4 routes the reply to the name-sync branch of mHandler.
                OKHttp.post("https://api.carwash.example/apiShop/v4.0.0", params.build(), LoginInfo, 4);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    //提交用户信息，成功后返回提交订单界面
    Runnable home_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder params = sendParms();
            params.add("action", "addNewUser");
            params.add("name", et_input_name.getText().toString());
            params.add("mobile", et_input_phone.getText().toString());
            params.add("brand_id",sp.getString("brand_id",""));
            params.add("series_id",sp.getString("series_id",""));
            params.add("style_id",sp.getString("style_id",""));
            // The full plate is the province plus the tail, e.g. "沪" + "A12345"; vin is sent empty
            // because this screen has no field for it.
            params.add("car_no",tv_car_brand.getText().toString()+tv_car_brand1.getText().toString());
            params.add("vin","");
            //用户登陆的key
            params.add("auth_id",sp.getString("userid",""));
            try {
                Looper.prepare();
                // Request code 1 routes the reply to the branch of mHandler that returns the form
                // to the caller.
                OKHttp.post("https://api.carwash.example/apiShop/v4.0.0", params.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    private WihteRoundCornersDialog builder1;
    /**
     * Button 1 syncs the name first and leaves the dialog open until the what 4 reply dismisses it
     * and submits; button 2 closes the dialog and submits without syncing, so the new name goes
     * only into this order.
     */
    private WihteRoundCornersDialog.DialogCallBack	callBackdialog1 =   new WihteRoundCornersDialog.DialogCallBack()
    {
        @Override
        public void bttonclick(int click) {
            switch (click)
            {
                case  1:
                    getData_Update_User_Name();
                    break;
                case  2:
                    builder1.dismiss();
                    if (getIntent().getStringExtra("TAG").equals("WashCreateOrder")){
                        getData_Get_Indentify_Brand();
                    }
                    break;
            }
        }

        // The two-argument variant is not used by this screen's dialog.
        @Override
        public void bttonclick(int click, int type) {

        }
    };

    /**
     * Packs the request code (what), type and raw body into a Message so that handling happens in
     * mHandler rather than on the thread that delivered the response.
     */
    OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String data, int what, int type) {
            Message message = new Message();
            message.what = what;
            message.arg1 = type;
            message.obj = data;

            mHandler.sendMessage(message);
        }
    };

    /**
     * Created on the main thread while the activity is built, so handleMessage runs there and may
     * touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The body is parsed once; isOk, from the base class, decides between the per-request
            // branches and showing the server's Msg text.
            JsonMap<String, Object> jsonmap = JsonParseHelper.getJsonMap(msg.obj.toString());

            if (isOk(jsonmap)) {
                if (msg.what == 1) {

                    // Records the submitted name as the current one before handing it back.
                    username=et_input_name.getText().toString();
                    Intent intent = new Intent();
                    String userphone = et_input_phone.getText().toString();
                    String userbrand = tv_car_brand.getText().toString() + tv_car_brand1.getText().toString();
                    String carname = tv_car_name.getText().toString();
                    //返回姓名，手机号，车牌号，爱车名称
                    intent.putExtra("msg1", username);
                    intent.putExtra("msg2", userphone);
                    intent.putExtra("msg3", userbrand);
                    intent.putExtra("msg4", carname);
                    setResult(RESULT_OK, intent);
                    finish();
                }else if (msg.what==4){
                    // After a successful sync the dialog is closed and, for a "WashCreateOrder"
                    // launch, the user is submitted, so a confirmed edit leads to both requests in
                    // order.
                    MyApplication.getInstance().showCenterToast("姓名同步成功");
                    builder1.dismiss();
                    if (getIntent().getStringExtra("TAG").equals("WashCreateOrder")){
                        getData_Get_Indentify_Brand();
                    }
                }

            } else {
                // Any failed reply, from either request, only shows the server message; the dialog
                // and the form stay as they were so the user can try again.
                MyApplication.getInstance().showCenterToast(jsonmap.getString("Msg"));
            }
        }
    };
}
