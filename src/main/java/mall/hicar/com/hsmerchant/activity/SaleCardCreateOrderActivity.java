/*
 * Lets a merchant pick a pre-sale card for the customer and car passed in as the msg1 and msg2
 * extras, show its contents and price, and place the order. onCreate asks the server for the card
 * list; the wheel dialog in selectSale picks one card and, by its type, loads either a plain card
 * detail (type "1") or a maintenance detail priced against the car and the VIN typed on a custom
 * keyboard. Each form request runs on its own thread and reports through MyOrderInfocallBack into
 * mHandler, which tells replies apart by the what codes 1 to 4. For maintenance cards,
 * setServiceAdapter turns the reply into nested part lists that the two inner adapters display.
 * Part swaps made in OrderChangeServiceActivity come back through onActivityResult, which edits
 * the chosen part ids and refetches, and confimOrder submits to the submitUrl from the first
 * reply, either as a form order or as a JSON order built from data111.
 */
package mall.hicar.com.hsmerchant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;
import aym.view.listview.SimpleAsyImgAdapter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.SaleCardCreateOrderAdapter;
import mall.hicar.com.hsmerchant.adapter.SaleCardOrderGiftAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil11;
import mall.hicar.com.hsmerchant.utils.SpaceText;
import mall.hicar.com.hsmerchant.view.A2bigA;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnWheelChangedListener only so that the card wheel in selectSale can register this
 * activity as its listener; the callback itself does nothing.
 */
public class SaleCardCreateOrderActivity extends ActActivity implements OnWheelChangedListener {
    @ViewInject(id= R.id.tv_project_name)private TextView tv_project_name;
    @ViewInject(id=R.id.tv_sale_card_name)private TextView tv_sale_card_name;
    @ViewInject(id=R.id.lv_project_list)private ListView lv_project_list;
    @ViewInject(id= R.id.mlv_send_list)private MyListView mlv_send_list;
    @ViewInject(id=R.id.mlv_project_list)private MyListView mlv_project_list;
    @ViewInject(id=R.id.tv_sale_price)private TextView tv_sale_price;
    @ViewInject(id=R.id.sv_three_info)private ScrollView sv_three_info;
    @ViewInject(id=R.id.ll_sale_card)private LinearLayout ll_sale_card;
    @ViewInject(id=R.id.tv_coupon_price)private TextView tv_coupon_price;
    @ViewInject(id=R.id.tv_bind_brand)private TextView tv_bind_brand;
    @ViewInject(id=R.id.ll_gift)private LinearLayout ll_gift;
    @ViewInject(id=R.id.tv_car_name)private TextView tv_car_name;
    @ViewInject(id=R.id.tv_car_enginee)private EditText tv_car_enginee;

    @ViewInject(id=R.id.ll_input_brand)private LinearLayout ll_input_brand;
    @ViewInject(id=R.id.ll_car_vin)private LinearLayout ll_car_vin;
    /**
     * Card list from the what=1 reply; its titles, ids and types are copied into the three
     * parallel arrays below.
     */
    private List<JsonMap<String,Object>> data_status=new ArrayList<>();
    /**
     * Parallel arrays indexed by wheel position: titles shown in the wheel, card ids sent as id or
     * card_id, and card types that decide which detail request and which submit path are used.
     * They stay null until the first reply arrives, which the confirm button in selectSale checks.
     */
    private String[] mStatusDatas,mStatusids,mStatusitype;
    private WheelView mViewStatus;
    private String mStatusName;
    @ViewInject(id=R.id.ll_bottom)private LinearLayout ll_bottom;
    private SaleCardCreateOrderAdapter  saleCardCreateOrderAdapter;
    private SaleCardOrderGiftAdapter  giftAdapter;
    @ViewInject(click="ScanVin",id=R.id.tv_scan_vin) private TextView tv_scan_vin;
    @ViewInject(click="selectCar",id=R.id.rl_select_car) private RelativeLayout rl_select_car;
    @ViewInject(click="selectSale",id=R.id.rl_select_sale) private RelativeLayout rl_select_sale;
    @ViewInject(click="confimOrder",id=R.id.tv_confim_order) private TextView tv_confim_order;

    /**
     * Type and id of the card confirmed in the wheel, empty until then; currenttype "1" selects
     * the form submit in confimOrder, and any other value selects the JSON maintenance order.
     */
    String currenttype="";
    String currentid="";
    /**
     * Car name and brand, series and style ids copied after the car picker returns; the requests
     * read the same style_id, brand_id and series_id keys directly rather than these fields.
     */
    private String car_name="";
    private String brand_id="";
    private String series_id="";
    private String style_id="";


    private CreateOrderServiceInfoAdapter serviceInfoAdapter;

    /**
     * 服务项
     */

    private List<JsonMap<String,Object>>  list_service;
    /**
     * Per service item, at the same index as list_service: the entries of its part_list, each of
     * which holds a nested JSON string of alternative part groups.
     */
    private List<List<JsonMap<String,Object>>> list_service1 = new ArrayList<>();
    /**
     * Per service item: the parts flagged is_selected, flattened into maps that remember their
     * position (one_postion, two_postion, three_postion) inside list_service1, so a part can be
     * found again for swapping.
     */
    private List<List<JsonMap<String,Object>>> list_service2 = new ArrayList<>();
    /**
     * Per service item: the part_id strings currently chosen; onActivityResult edits these lists
     * and joins them into selected_part_ids.
     */
    List<ArrayList<String>> list11 = new ArrayList<>();
    JSONObject list = new JSONObject();
    /**
     * Row index, inside list_service2 of the item being changed, of the part whose change button
     * was tapped last; onActivityResult uses it to find the group being replaced.
     */
    private int n=0;

    /**
     * Keyboard helper for the VIN field; a new instance replaces it each time the panel is opened.
     */
    private LicenseKeyboardUtil11 keyboardUtil;
    /**
     * flag1 toggles the custom keyboard panel: true means the next tap on the VIN field or its row
     * opens the panel, false means the next tap hides it.
     */
    private boolean flag=true,flag1=true;
    /**
     * One-shot receiver for INPUT_LICENSE_COMPLETE1; it unregisters itself and sets this field to
     * null, so onDestroy unregisters it only if it never fired.
     */
    private BroadcastReceiver receiver1;
    private GetData getData;
    /**
     * Broadcast action names and extra keys; of these, only INPUT_LICENSE_COMPLETE1 is listened
     * for in this activity.
     */
    public static final String INPUT_LICENSE_COMPLETE = "me.kevingo.licensekeyboard.input.comp";
    public static final String INPUT_LICENSE_COMPLETE1 = "me.kevingo.licensekeyboard.input.comp1";
    public static final String INPUT_LICENSE_KEY = "LICENSE";
    public static final String INPUT_LICENSE_KEY1 = "LICENSE1";

    /**
     * Submit endpoint taken from the card list reply (what=1); both order paths post to it, and it
     * stays empty until that reply arrives.
     */
    String submitUrl="";
    /**
     * Comma-prefixed list of part ids, e.g. ",11,12,21", sent with the maintenance detail request;
     * empty until a part is changed.
     */
    private String selected_part_ids="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_card_create_order);

        // The title shows the msg2 extra, which the later requests send as car_no or carNo.
        initActivityTitle(getIntent().getStringExtra("msg2"),true,0);
        getData =new GetData();
        // The VIN field gets two text watchers: SpaceText here and the four-character grouping
        // watcher added by bankCardNumAddSpace below.
        TextWatcher SpaceText1 = new SpaceText(tv_car_enginee);
        tv_car_enginee.addTextChangedListener(SpaceText1);

        // The regex adds a space after every four characters that are not at the end, so the 17
        // zeros become "0000 0000 0000 0000 0", the same grouping bankCardNumAddSpace produces
        // while typing.
        String vin = "00000000000000000".replaceAll(".{4}(?!$)", "$0 ");
        tv_car_enginee.setHint(vin);
        tv_car_enginee.setTransformationMethod(new A2bigA());
        bankCardNumAddSpace(tv_car_enginee);


        // The system soft keyboard is kept off the VIN field so that text comes only from the
        // custom keyboard panel: on API level 10 and below by removing the input type, otherwise
        // by hiding the soft input and turning off show-on-focus.
        if (Build.VERSION.SDK_INT <= 10)
        {
            tv_car_enginee.setInputType(InputType.TYPE_NULL);
        }
        else
        {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try
            {
                // setShowSoftInputOnFocus is looked up by reflection, so if the lookup or call
                // fails the exception is only printed and the field keeps its default focus
                // behaviour.
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(tv_car_enginee, false);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // When INPUT_LICENSE_COMPLETE1 arrives, any open keyboard is hidden and a fresh keyboard
        // bound to the VIN field is shown in the panel; the receiver then removes itself, so this
        // happens at most once per activity.
        IntentFilter finishFilter1 = new IntentFilter(INPUT_LICENSE_COMPLETE1);
        receiver1 = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                ll_input_brand.setVisibility(View.GONE);
                if (keyboardUtil != null) keyboardUtil.hideKeyboard();
                ll_input_brand.setVisibility(View.VISIBLE);
                keyboardUtil = new LicenseKeyboardUtil11(SaleCardCreateOrderActivity.this,
                        tv_car_enginee);
                keyboardUtil.showKeyboard();
                unregisterReceiver(this);
                receiver1 = null;
            }
        };
        registerReceiver(receiver1, finishFilter1);

        // Tapping the VIN field or its row (two identical listeners) toggles the panel through
        // flag1; opening always builds a new keyboard helper, while closing only hides the panel
        // layout.
        tv_car_enginee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flag1==true){
                    flag1=false;
                    ll_input_brand.setVisibility(View.VISIBLE);
                    keyboardUtil = new LicenseKeyboardUtil11(SaleCardCreateOrderActivity.this,
                            tv_car_enginee);
                    keyboardUtil.showKeyboard();
                }else {
                    flag1=true;
                    ll_input_brand.setVisibility(View.GONE);
                }
            }
        });
        ll_car_vin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(flag1==true){
                    flag1=false;
                    ll_input_brand.setVisibility(View.VISIBLE);
                    keyboardUtil = new LicenseKeyboardUtil11(SaleCardCreateOrderActivity.this,
                            tv_car_enginee);
                    keyboardUtil.showKeyboard();
                }else {
                    flag1=true;
                    ll_input_brand.setVisibility(View.GONE);
                }
            }
        });

                // Only the card list is loaded at start; the details wait until a card is chosen
                // in the wheel.
                getData_Get_Sale_List();


    }

    @Override
    protected void onDestroy() {
        // receiver1 is already null once it has unregistered itself, which keeps it from being
        // unregistered twice.
        if (receiver1 != null) {
            unregisterReceiver(receiver1);
            receiver1 = null;
        }
        super.onDestroy();
    }
    /**
     * Each call starts a new thread, so the Looper.prepare inside the runnable always runs on a
     * thread that has no looper yet.
     */
    private void getData_Get_Sale_List() {
        new Thread(sale_data_runnable).start();

    }
    private void getData_Get_Sale_Detail() {
        new Thread(detail_data_runnable).start();

    }
    private void getData_Get_Sale_Detail1() {
        new Thread(detail1_data_runnable).start();

    }
    private void getData_Get_Sale_Commit() {
        new Thread(commit_data_runnable).start();

    }
    /**
     * The maintenance order goes through the shared thread pool and GetData instead of the
     * form-post path, and its reply arrives in callBack, not in mHandler.
     */
    private void getDataOrderInfo() {
        ThreadPoolManager.getInstance().execute(wz_data_runnable);
    }
    /**
     * what=1: requests the card list for the service point; the reply sets submitUrl and the wheel
     * arrays.
     */
    Runnable sale_data_runnable =new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getPreSaleCardList");
            builder.add("servicepoint_id",sp.getString("servicepointId",""));
            builder.add("auth_id",sp.getString("userid",""));
            try {
                Looper.prepare();
                // The fourth argument comes back as what in MyOrderInfocallBack, which is how
                // mHandler tells the four requests apart.
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * what=2: detail of a type "1" card for the selected id, the customer (msg1) and the plate
     * (msg2).
     */
    Runnable detail_data_runnable =new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getPreSaleCardDetail");
            builder.add("id",currentid);
            builder.add("type",currenttype);
            builder.add("auth_id",sp.getString("userid",""));
            builder.add("style_id",sp.getString("style_id",""));
            builder.add("user_id",getIntent().getStringExtra("msg1"));
            builder.add("car_no",getIntent().getStringExtra("msg2"));
            builder.add("servicepoint_id",sp.getString("servicepointId",""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * what=3: detail of a maintenance card; besides the fields of the plain detail it sends the
     * VIN and the chosen part ids, so the reply prices the current part choice.
     */
    Runnable detail1_data_runnable =new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getPreSaleCardDetail");
            builder.add("id",currentid);
            builder.add("type",currenttype);
            builder.add("auth_id",sp.getString("userid",""));
            builder.add("style_id",sp.getString("style_id",""));
            builder.add("user_id",getIntent().getStringExtra("msg1"));
            builder.add("car_no",getIntent().getStringExtra("msg2"));
            // The grouping watcher inserts spaces, so they are removed here: "0000 0000 0000 0000
            // 0" is sent as 17 characters.
            builder.add("vin",tv_car_enginee.getText().toString().replaceAll(" ",""));
            builder.add("selected_part_ids",selected_part_ids);
            builder.add("servicepoint_id",sp.getString("servicepointId",""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 3);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * what=4: creates the order for a type "1" card, posting to submitUrl from the card list
     * reply.
     */
    Runnable commit_data_runnable =new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "createMealCardOrder");
            builder.add("servicePointId",sp.getString("servicepointId",""));
            builder.add("uid",getIntent().getStringExtra("msg1"));
            builder.add("carNo",getIntent().getStringExtra("msg2"));
            builder.add("card_id",currentid);
            try {
                Looper.prepare();
                OKHttp.post(submitUrl, builder.build(), MyOrderInfocallBack, 4);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Wraps each reply into a Message (what = request code, arg1 = index, obj = body) and hands it
     * to mHandler, so the view updates run on mHandler's thread rather than on the request thread.
     */
    OKHttp.ResponseCallBack MyOrderInfocallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * may touch views. Any reply that fails isOk shows the server's Msg text instead of updating
     * the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String,Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what==1){
                    // submitUrl and the three arrays are replaced on every card list reply; the
                    // arrays are sized to cardList, so each wheel position maps to exactly one
                    // card.
                    submitUrl=data.getJsonMap("Data").getString("submitUrl");

                    data_status=data.getJsonMap("Data").getList_JsonMap("cardList");

                    mStatusDatas=new String[data_status.size()];
                    mStatusids=new String[data_status.size()];
                    mStatusitype=new String[data_status.size()];
                    for (int i=0;i<data_status.size();i++){
                        mStatusDatas[i]=data_status.get(i).getString("title");
                        mStatusids[i]=data_status.get(i).getString("id");
                        mStatusitype[i]=data_status.get(i).getString("type");
                    }

                } else if (msg.what==2) {
                    // total_price is kept for the maintenance order payload and is also shown here
                    // with a ￥ prefix.
                    total_price=data.getJsonMap("Data").getString("total_price");
                    tv_sale_price.setText("￥"+total_price);
                    tv_coupon_price.setText("（优惠"+data.getJsonMap("Data").getString("coupon_price")+")");
                    tv_bind_brand.setText("绑定车牌："+data.getJsonMap("Data").getString("car_no"));
                    tv_sale_card_name.setText(data.getJsonMap("Data").getString("title"));
                    List<JsonMap<String,Object>>  card_list =data.getJsonMap("Data").getList_JsonMap("detail_list");
                    // detail_list rows are shown through their title and num fields.
                    setCouponAdapter(card_list);
                }
                else if (msg.what==3) {
                    // card_id is stored as item_id, which the maintenance order sends.
                    item_id=data.getJsonMap("Data").getString("card_id");
                    total_price=data.getJsonMap("Data").getString("total_price");
                    tv_sale_price.setText("￥"+total_price);
                    tv_coupon_price.setText("（优惠"+data.getJsonMap("Data").getString("coupon_price")+")");
                    tv_bind_brand.setText("绑定车牌："+data.getJsonMap("Data").getString("car_no"));
                    tv_sale_card_name.setText(data.getJsonMap("Data").getString("title"));
                    tv_car_name.setText(data.getJsonMap("Data").getJsonMap("car_info").getString("name"));
                    // item_list drives setServiceAdapter, which rebuilds all derived part lists
                    // and the order payload data111 from scratch on every what=3 reply.
                    list_service =data.getJsonMap("Data").getList_JsonMap("item_list");
                    setServiceAdapter();
                    List<JsonMap<String,Object>> gift_list = data.getJsonMap("Data").getList_JsonMap("gifted_item_list");
                    // The gift section is shown only when gifted_item_list has entries.
                    if (gift_list.size() > 0) {
                        ll_gift.setVisibility(View.VISIBLE);
                        setCouponAdapter1(gift_list);
                    } else {
                        ll_gift.setVisibility(View.GONE);
                    }

                }
                else if (msg.what==4) {
                    // On success opens the order info screen with the returned orderId; finish is
                    // not called, so this activity stays below it.
                    MyApplication.getInstance().showCenterToast("提交成功");

                    Intent order_info =new Intent();
                    order_info.putExtra("msg1",data.getJsonMap("Data").getString("orderId"));
                    order_info.putExtra("TAG","");
                    order_info.setClass(SaleCardCreateOrderActivity.this, WashCarCreateOrderInfoActivity.class);
                    startActivity(order_info);

                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));

            }
        }
    };

    /**
     * Rebuilds every structure derived from list_service. For each item k it adds one entry to
     * data111, list_service1 and list_service2, so all three share index k; list_service22 is
     * added after the catch, so the item keeps its slot even if parsing fails part way. Each
     * part_list entry t holds a JSON string with an array of part groups, and each selected part
     * is copied with its indexes t, i, j; e.g. item 0, entry 1, group 0, part 2 gives one_postion
     * 1, two_postion 0, three_postion 2.
     */
    private void setServiceAdapter() {
        list_service2.clear();
        list_service1.clear();
        data111.clear();

        for (int k=0; k<list_service.size();k++){
            JSONObject list3 =new JSONObject();
            data111.add(list3);
            List<JsonMap<String,Object>> list_service22=new ArrayList<>();
            List<JsonMap<String,Object>> list_service11=list_service.get(k).getList_JsonMap("part_list");

            list_service1.add(list_service11);
            try {
                for (int t=0; t<list_service11.size();t++){
                    JSONArray jsonArray = new JSONArray(list_service11.get(t).getString("part_list"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONArray jsonArray1=jsonArray.getJSONArray(i);

                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject = jsonArray1.getJSONObject(j);
                            if (jsonObject.getInt("is_selected")==1){
                                JsonMap<String, Object> map1 = new JsonMap<>();
                                map1.put("unit",jsonObject.getString("unit"));
                                map1.put("part_name",jsonObject.getString("part_name"));
                                map1.put("num",jsonObject.getString("num"));
                                // The shown price comes from the part's price2 field, stored under
                                // price.
                                map1.put("price",jsonObject.getString("price2"));
                                map1.put("part_id",jsonObject.getString("part_id"));
                                map1.put("pid",jsonObject.getString("pid"));
                                map1.put("brand",jsonObject.getString("brand"));
                                map1.put("cate_id",jsonObject.getString("cate_id"));
                                map1.put("cate_name",jsonObject.getString("cate_name"));
                                map1.put("model",jsonObject.getString("model"));
                                map1.put("name",jsonObject.getString("part_name"));
                                // one_postion1 holds the part's item_id from the JSON, while
                                // one_postion, two_postion and three_postion are indexes into
                                // list_service1 and the nested arrays.
                                map1.put("one_postion1",jsonObject.getInt("item_id"));
                                map1.put("one_postion",t);
                                map1.put("two_postion",i);
                                map1.put("three_postion",j);
                                list_service22.add(map1);
                            }


                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list_service2.add(list_service22);
            try {
                // Order line for item k; substring(1) drops the first character of each price
                // string, so "￥120" would become "120", and the original and current prices start
                // out equal.
                list3.put("item_id",list_service.get(k).getString("id"));
                list3.put("item_name",list_service.get(k).getString("name"));
                list3.put("original_part_price",list_service.get(k).getString("part_price").substring(1));
                list3.put("original_work_price",list_service.get(k).getString("work_price").substring(1));
                list3.put("part_price",list_service.get(k).getString("part_price").substring(1));
                list3.put("work_price",list_service.get(k).getString("work_price").substring(1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // list11 mirrors list_service2 as plain part ids, one list per item, and onActivityResult
        // edits it when a part is swapped.
        list11.clear();
        for (int j=0;j<list_service2.size();j++){
            ArrayList<String> list11_1=new ArrayList<>();
            List<JsonMap<String,Object>> temp=list_service2.get(j);
            for (int i=0;i<temp.size();i++){
                list11_1.add(temp.get(i).getString("part_id"));
            }
            list11.add(list11_1);
        }

        // data1111 flattens the selected parts of all items, in item order, into one list of order
        // part objects.
        data1111.clear();
        for (int j=0;j<list_service2.size();j++){
            List<JsonMap<String,Object>> temp=list_service2.get(j);
            for (int i=0;i<temp.size();i++){

                JSONObject jsonObject11=new JSONObject();
                try {
                    jsonObject11.put("brand",temp.get(i).getString("brand"));
                    jsonObject11.put("cate_id",temp.get(i).getString("cate_id"));
                    jsonObject11.put("cate_name",temp.get(i).getString("cate_name"));
                    jsonObject11.put("model",temp.get(i).getString("model"));
                    jsonObject11.put("name",temp.get(i).getString("name"));
                    jsonObject11.put("num",temp.get(i).getString("num"));
                    jsonObject11.put("part_id",temp.get(i).getString("part_id"));
                    jsonObject11.put("price",temp.get(i).getString("price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                data1111.add(jsonObject11);
            }

        }
        // Parts are keyed by their position as strings ("0", "1", ...), and the same partList
        // object is put into every item's order line.
        JSONObject jsonObject1=new JSONObject();
        for (int i=0;i<data1111.size();i++){
            try {
                jsonObject1.put(i+"",data1111.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            for (JSONObject list3 : data111) list3.put("partList",jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The outer adapter reads list_service2 and list_service1 directly, so they must be filled
        // before it is set.
        serviceInfoAdapter =new CreateOrderServiceInfoAdapter(this, list_service);
        mlv_project_list.setAdapter(serviceInfoAdapter);


    }

    /**
     * Shows a plain card's detail rows, binding title and num into the row layout.
     */
    private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {

        saleCardCreateOrderAdapter =new SaleCardCreateOrderAdapter(this, data_price,R.layout.item_sale_card_order,
                new String[]{"title", "num"},
                new int[]{ R.id.item_tv_project,R.id.item_tv_num},0);
        lv_project_list.setAdapter(saleCardCreateOrderAdapter);

    }
    /**
     * Shows gift rows, binding title, num and price.
     */
    private void setCouponAdapter1(List<JsonMap<String, Object>> data_price) {

        giftAdapter =new SaleCardOrderGiftAdapter(this, data_price,R.layout.item_sale_card_gift,
                new String[]{"title", "num","price"},
                new int[]{ R.id.item_tv_project,R.id.item_tv_num,R.id.item_tv_price},0);
        mlv_send_list.setAdapter(giftAdapter);

    }
/**
 * Requests the maintenance detail for the typed VIN; if isTextEmpty reports the field empty, only
 * a prompt is shown.
 */
public void  ScanVin(View v){
    if (isTextEmpty(tv_car_enginee.getText().toString())){
        MyApplication.getInstance().showCenterToast("请输入vin码");
    }else {
        getData_Get_Sale_Detail1();

    }
}
    /**
     * Opens the car picker with request code 3; onActivityResult handles the result and refetches
     * the maintenance detail.
     */
    public void  selectCar(View v){
        Intent select_car =new Intent();
        select_car.setClass(this, WashCar_CreateOrderSelectCarActivity.class);
        startActivityForResult(select_car,3);
    }

    /**
     * Time of the last accepted confirm tap, used for the one-second debounce in confimOrder.
     */
    private long lastClickTime=0;
    public final static int MIN_CLICK_DELAY_TIME=1000;

    /**
     * Taps no more than MIN_CLICK_DELAY_TIME (1000 ms) after the last accepted one are ignored:
     * after a tap at 5000 ms, a tap at 5800 ms sends nothing and one at 6100 ms sends another
     * request. Type "1" cards submit the form order; any other type, including an empty one when
     * no card was chosen, goes to the maintenance JSON order.
     */
    public void  confimOrder(View v){

        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {

            lastClickTime = currentTime;
            if (currenttype.equals("1")){
                getData_Get_Sale_Commit();
            }else {
                getDataOrderInfo();
            }
        }

    }

    /**
     * Wheel movement is not tracked; the chosen row is read from getCurrentItem when the dialog's
     * confirm button is pressed.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }
    /**
     * Must run after selectSale has assigned mViewStatus from the dialog layout.
     */
    private void setUpListener() {
        // 添加change事件

        mViewStatus.addChangingListener(this);
    }

    private void setUpData() {
        // The wheel rows are the card titles in mStatusDatas.
        mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(this, mStatusDatas));
        // 设置可见条目数量
        mViewStatus.setVisibleItems(7);


    }
    /**
     * Opens a bottom dialog with the card wheel. The custom layout is set after show(), once the
     * dialog window exists, and the wheel is looked up from that layout on every call, so
     * mViewStatus always refers to the latest dialog.
     */
    public void selectSale(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();
        // 设置布局
        window.setContentView(R.layout.dialog_select_car_problem_follow);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置显示动画
        window.setWindowAnimations(R.style.AnimBottom);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);

        mViewStatus =(WheelView) window.findViewById(R.id.select_car_problem);
        TextView ok =(TextView) window.findViewById(R.id.tv_confirm);
        TextView cancel=(TextView) window.findViewById(R.id.tv_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before the card list has arrived the arrays are null, so confirming only closes
                // the dialog.
                if (mStatusDatas == null || mStatusDatas.length == 0) {
                    dialog.cancel();
                    return;
                }
                // The wheel position indexes the three parallel arrays; e.g. position 2 picks the
                // title, id and type of the third entry in cardList.
                int pCurrent = mViewStatus.getCurrentItem();
                mStatusName = mStatusDatas[pCurrent];
                currentid=mStatusids[pCurrent];
                currenttype=mStatusitype[pCurrent];
                // Type "2" shows the maintenance section and loads its priced detail (what=3);
                // type "1" shows the plain card section (what=2). Any other type changes no
                // section and loads nothing, but the bottom bar is still shown.
                if (currenttype.equals("2")){
                    sv_three_info.setVisibility(View.VISIBLE);
                    ll_sale_card.setVisibility(View.GONE);
                    getData_Get_Sale_Detail1();
                } else if (currenttype.equals("1")) {
                    sv_three_info.setVisibility(View.GONE);
                    ll_sale_card.setVisibility(View.VISIBLE);
                    getData_Get_Sale_Detail();
                }
                ll_bottom.setVisibility(View.VISIBLE);
                dialog.cancel();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();

            }
        });
        LinearLayout cancellayout = (LinearLayout) window.findViewById(R.id.view_none);
        // Touching the view_none area closes the dialog; returning false leaves the touch
        // unconsumed.
        cancellayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
        // The listener and adapter are attached only after mViewStatus has been found in this
        // dialog's layout.
        setUpListener();
        setUpData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode==3) {

                // The picker's result is read back from the stored car_account, brand_id,
                // series_id and style_id values rather than from the returned Intent.
                car_name = sp.getString("car_account", "");
                brand_id=sp.getString("brand_id","");
                series_id=sp.getString("series_id","");
                style_id=sp.getString("style_id","");
                // With no car name only the placeholder text is set; the detail is refetched
                // either way, and its what=3 reply sets the car name from car_info.
                if (car_name.equals("")){
                    tv_car_name.setText("请选择爱车");
                }
                getData_Get_Sale_Detail1();


            } else if (requestCode==5) {
                // Request 5 returns from OrderChangeServiceActivity; selected_part_ids is rebuilt
                // from empty. msg3 "1" means a replacement was chosen, with msg4 as the item
                // index, msg1 as the part_list entry and msg2 as the chosen group within it.
                selected_part_ids="";
                if (data.getStringExtra("msg3").equals("1")){
                    int one1 =data.getIntExtra("msg4",0);
                    for (int t=0;t<list_service.size();t++){
                        if (one1==t){
                            try {
                                // The group being replaced is found from the tapped row n: its
                                // one_postion picks the part_list entry whose part ids are removed
                                // from this item's list in list11.
                                JSONArray jsonArray = new JSONArray(list_service1.get(one1).get(list_service2.get(one1).get(n).getInt("one_postion")).getString("part_list"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray jsonArray1=jsonArray.getJSONArray(i);

                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                        for (int m=0;m<list11.get(t).size();m++){
                                            if (jsonObject.getString("part_id").equals(list11.get(t).get(m))){
                                                list11.get(t).remove(m);
                                            }
                                        }
                                    }
                                }

                                int one = data.getIntExtra("msg1",0);
                                int two=data.getIntExtra("msg2",0);

                                // Then every part of the chosen group (msg2) in entry msg1 is
                                // added to the item's id list.
                                JSONArray jsonArray11 = new JSONArray(list_service1.get(one1).get(one).getString("part_list"));
                                JSONArray jsonArray1=jsonArray11.getJSONArray(two);

                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                    list11.get(t).add(jsonObject.getString("part_id"));
                                }
                                // Each id is appended with a leading comma, across all items in
                                // order; e.g. item lists ["11","12"] and ["21"] give ",11,12,21".
                                for (int i=0;i<list11.get(t).size();i++)
                                    selected_part_ids=selected_part_ids+","+list11.get(t).get(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Items other than the changed one contribute their ids unchanged.
                            for (int i=0;i<list11.get(t).size();i++)
                                selected_part_ids=selected_part_ids+","+list11.get(t).get(i);

                        }

                    }
                    // Either way the maintenance detail is reloaded; its what=3 reply runs
                    // setServiceAdapter, which rebuilds the lists and data111 from the server's
                    // new selection.
                    getData_Get_Sale_Detail1();
                }else {

                    getData_Get_Sale_Detail1();

                }
                // data111, the order payload, is refilled here only when a replacement was chosen;
                // the same swap is repeated on data1111, the flattened part objects.
                data111.clear();
                if (data.getStringExtra("msg3").equals("1")){
                    int one1 =data.getIntExtra("msg4",0);
                    for (int t=0;t<list_service.size();t++){
                        if (one1==t){
                            try {
                                JSONArray jsonArray = new JSONArray(list_service1.get(one1).get(list_service2.get(one1).get(n).getInt("one_postion")).getString("part_list"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONArray jsonArray1=jsonArray.getJSONArray(i);

                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                        for (int m=0;m<data1111.size();m++){
                                            if (jsonObject.getString("part_id").equals(data1111.get(m).getString("part_id"))){
                                                data1111.remove(m);
                                            }
                                        }
                                    }
                                }

                                int one = data.getIntExtra("msg1",0);
                                int two=data.getIntExtra("msg2",0);

                                // Part objects for the chosen group are built in the same shape as
                                // in setServiceAdapter, with price taken from price2.
                                JSONArray jsonArray11 = new JSONArray(list_service1.get(one1).get(one).getString("part_list"));
                                JSONArray jsonArray1=jsonArray11.getJSONArray(two);

                                for (int j = 0; j < jsonArray1.length(); j++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                    JSONObject jsonObject11=new JSONObject();

                                    jsonObject11.put("brand",jsonObject.getString("brand"));
                                    jsonObject11.put("cate_id",jsonObject.getString("cate_id"));
                                    jsonObject11.put("cate_name",jsonObject.getString("cate_name"));
                                    jsonObject11.put("model",jsonObject.getString("model"));
                                    jsonObject11.put("name",jsonObject.getString("part_name"));
                                    jsonObject11.put("num",jsonObject.getString("num"));
                                    jsonObject11.put("part_id",jsonObject.getString("part_id"));
                                    jsonObject11.put("price",jsonObject.getString("price2"));
                                    data1111.add(jsonObject11);
                                }
                                JSONObject jsonObject1=new JSONObject();
                                for (int i=0;i<data1111.size();i++){
                                    try {
                                        jsonObject1.put(i+"",data1111.get(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The changed item's order line gets the same prices as before and
                                // the updated partList.
                                JSONObject list3 =new JSONObject();
                                try {
                                    list3.put("item_id",list_service.get(t).getString("id"));
                                    list3.put("item_name",list_service.get(t).getString("name"));
                                    list3.put("original_part_price",list_service.get(t).getString("part_price").substring(1));
                                    list3.put("original_work_price",list_service.get(t).getString("work_price").substring(1));
                                    list3.put("part_price",list_service.get(t).getString("part_price").substring(1));
                                    list3.put("work_price",list_service.get(t).getString("work_price").substring(1));
                                    list3.put("partList",jsonObject1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                data111.add(list3);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Unchanged items get a partList built from data1111 as it stands at
                            // this point of the loop over items.
                            JSONObject jsonObject1=new JSONObject();
                            for (int i=0;i<data1111.size();i++){
                                try {
                                    jsonObject1.put(i+"",data1111.get(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            JSONObject list3 =new JSONObject();
                            try {
                                list3.put("item_id",list_service.get(t).getString("id"));
                                list3.put("item_name",list_service.get(t).getString("name"));
                                list3.put("original_part_price",list_service.get(t).getString("part_price").substring(1));
                                list3.put("original_work_price",list_service.get(t).getString("work_price").substring(1));
                                list3.put("part_price",list_service.get(t).getString("part_price").substring(1));
                                list3.put("work_price",list_service.get(t).getString("work_price").substring(1));
                                list3.put("partList",jsonObject1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            data111.add(list3);

                        }

                    }
                }


            }

        }
    }
    /**
     * Builds the maintenance order as one JSON body: the data111 entries keyed "0", "1", ... under
     * item_list, plus card id, total price, car ids, VIN and service point. It posts through
     * getData.doPost1 with code 1, and the reply is handled in callBack.
     */
    Runnable wz_data_runnable =new Runnable() {
        @Override
        public void run() {

            JSONObject jsonParam =new JSONObject();
            try {
                JSONObject json=new JSONObject();
                for (int i=0;i<data111.size();i++){
                    try {
                        json.put(i+"",data111.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                jsonParam.put("appid", "YOUR_APP_ID");
                jsonParam.put("timestamp", time);
                jsonParam.put("sign", sign);
                jsonParam.put("version", getCurrentApkVerson());
                jsonParam.put("action", "createThreeMaintainOrder");
                jsonParam.put("user_id",getIntent().getStringExtra("msg1"));
                jsonParam.put("car_no",getIntent().getStringExtra("msg2"));
                jsonParam.put("style_id",sp.getString("style_id",""));
                jsonParam.put("brand_id",sp.getString("brand_id",""));
                jsonParam.put("series_id",sp.getString("series_id",""));
                jsonParam.put("item_id",item_id);
                jsonParam.put("total_price",total_price);
                jsonParam.put("admin_id",sp.getString("userid",""));
                jsonParam.put("servicepoint_id",sp.getString("servicepointId",""));
                // Spaces inserted by the grouping watcher are stripped, as in the detail request.
                jsonParam.put("vin",tv_car_enginee.getText().toString().replaceAll(" ",""));
                jsonParam.put("item_list", json);

                getData.doPost1(callBack, submitUrl,jsonParam,1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * item_id and total_price are set by the what=3 reply and sent with the maintenance order.
     */
    String item_id="";
    String total_price="";
    /**
     * data111 holds one order line object per service item, in list_service order; data1111 holds
     * the selected part objects of all items, flattened.
     */
    List<JSONObject> data111=new ArrayList<>();
    List<JSONObject> data1111=new ArrayList<>();
    /**
     * Handles the maintenance order reply; only calls with index -1 are processed, and what 1
     * marks the order request.
     */
    private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            if (index == -1) {
                // The parsed reply is kept in the data field, so it stays available after this
                // call.
                data = JsonParseHelper.getJsonMap(msage);
                Log.i("data", "data=" + data);
                if (isOk(data)) {

                    if (what==1){
                        MyApplication.getInstance().showCenterToast("订单生成成功");
                        Intent intent = new Intent();
                        intent.setClass(SaleCardCreateOrderActivity.this, WashCarCreateOrderInfoActivity.class);
                        // This reply names the new order order_id, while the form order reply uses
                        // orderId.
                        intent.putExtra("msg1",data.getJsonMap("Data").getString("order_id"));
                        intent.putExtra("TAG", "");
                        startActivity(intent);
                    }

                } else {
                    MyApplication.getInstance().showCenterToast(data.getString("Msg"));

                }

            }
        }
    };

    private JsonMap<String,Object> data;

    /**
     * 输入时每四位插入一个空格
     */
    protected void bankCardNumAddSpace(final EditText mEditText) {
        // The three callbacks share state: beforeTextChanged records the old length and space
        // count, onTextChanged copies the new text into buffer and decides whether to reformat,
        // and afterTextChanged rewrites the text.
        mEditText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;

            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Nothing is reformatted when the length is unchanged, the text has three
                // characters or fewer, or isChanged is already set; the last case is the re-entry
                // caused by setText below, which resets the flag and so ends the cycle.
                onTextLength = s.length();
                buffer.append(s.toString());
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                // The old space count konggeNumberB is compared later with the new count to move
                // the cursor.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // All spaces are removed, then one is inserted at each of indexes 4, 9, 14 and 19,
                // so the first sixteen characters form groups of four and any rest follows the
                // last space unbroken; e.g. typing "ABCDE" gives "ABCD E".
                if (isChanged) {
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        if (index == 4 || index == 9 || index == 14
                                || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // The cursor moves right by the number of spaces added, e.g. one old space and
                    // two new ones move it one place; it is then clamped to the text bounds.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // setText fires this watcher again; onTextChanged sees isChanged still true
                    // and clears it, so that pass changes nothing.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }







    /**
     * Lists one row per service item in list_service, showing its title and a nested list of that
     * item's selected parts; getItem returns the position, not the item.
     */
    public class CreateOrderServiceInfoAdapter extends BaseAdapter{
        private List<JsonMap<String,Object>> data;
        private Context context;
        private CreateOrderServiceInfoItemAdapter serviceInfoItemAdapter;
        private LayoutInflater mInflater=null;

        public CreateOrderServiceInfoAdapter(Context context,
                                             List<JsonMap<String,Object>> data){
            this.data=data;
            this.context=context;
            mInflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder holder=null;
            if(convertView==null){
                convertView=mInflater.inflate(R.layout.item_sale_card_order1, null);
                holder=new viewHolder();
                holder.tv_title=(TextView) convertView.findViewById(R.id.tv_item_order_service_title);
                holder.lv_service=(MyListView) convertView.findViewById(R.id.lv_item_order_service_info);
                convertView.setTag(holder);
            }else{
                holder=(viewHolder) convertView.getTag();
            }
            String title=data.get(position).getString("title");

            holder.tv_title.setText(title);
            // Rows are recycled, so the nested list is cleared and given a new adapter for this
            // position every time.
            serviceInfoItemAdapter=null;
            holder.lv_service.setAdapter(null);
            // list_service2 is indexed by the outer position, which relies on setServiceAdapter
            // adding exactly one list per item.
            List<JsonMap<String,Object>> list_sevice22=list_service2.get(position);
            serviceInfoItemAdapter=new CreateOrderServiceInfoItemAdapter(context, list_service,list_sevice22,list_service1,R.layout.item_item_sle_card_order,
                    new String[]{},new int[]{},0,position);
            holder.lv_service.setAdapter(serviceInfoItemAdapter);

            return convertView;
        }

        /**
         * Holds the title view and nested part list of one row, so a recycled row skips the
         * findViewById lookups.
         */
        class viewHolder{
            public TextView tv_title;//分类名称
            public MyListView lv_service;//服务项
        }

    }
    /**
     * Shows the selected parts of one item (data) and offers a change button for parts that have
     * alternatives. alldata is list_service1, and parentPostion is the item index used to reach
     * its part_list entries.
     */
    public class CreateOrderServiceInfoItemAdapter extends SimpleAsyImgAdapter{
        private List<JsonMap<String,Object>> data;
        private List<JsonMap<String,Object>> data1;
        private List<List<JsonMap<String,Object>>> alldata;
        private Context context;
        private int parentPostion=0;
        private JsonMapOrListJsonMap2JsonUtil<String,Object> util;


        @SuppressWarnings("unchecked")
        public CreateOrderServiceInfoItemAdapter(Context context,
                                                 List<JsonMap<String,Object>> data1,
                                                 List<JsonMap<String,Object>> data,
                                                 List<List<JsonMap<String,Object>>> alldata,
                                                 int resource,
                                                 String[] from, int[] to,
                                                 int DEFULT_IMAGE_RESOURCE,
                                                 int parentPostion){
            // The superclass is given the same data list, while from and to are empty, so every
            // text is set by hand in getView.
            super(context, data, resource, from, to, DEFULT_IMAGE_RESOURCE);
            this.data=data;
            this.data1=data1;
            this.alldata=alldata;
            this.context=context;
            this.parentPostion=parentPostion;
            util=new JsonMapOrListJsonMap2JsonUtil<String,Object>();
        }
        @Override
        public int getCount() {

            // Both branches yield data.size().
            return data.size() == 0 ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {

            // The modulo wraps the position into range and the size-0 guard avoids division by
            // zero; for in-range positions it returns data.get(position).
            return data.get(position % (data.size() == 0 ? 1 : data.size()));
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The superclass builds or recycles the row view; its fields are filled below.
            View v=super.getView(position%(data.size()==0?1:data.size()), convertView, parent);
            TextView tv_chage=(TextView) v.findViewById(R.id.tv_item_item_service_change);
            TextView tv_item_item_service_title=(TextView) v.findViewById(R.id.tv_item_item_service_title);
            TextView tv_num=(TextView) v.findViewById(R.id.tv_item_item_service_num);
            TextView item_item_tv_price=(TextView) v.findViewById(R.id.item_item_tv_price);
            // Row text: part name and unit, quantity as "x n", and price with a ￥ prefix.
            tv_item_item_service_title.setText(data.get(position).getString("part_name")+" "+data.get(position).getString("unit"));
            tv_num.setText("x "+data.get(position).getString("num"));
            item_item_tv_price.setText("￥"+data.get(position).getString("price"));

            try {
                // The change button shows only when the part's part_list entry has more than one
                // group and the part's pid is "0".
                JSONArray jsonArray = new JSONArray(alldata.get(parentPostion).get(data.get(position).getInt("one_postion")).getString("part_list"));
                if (jsonArray.length()>1&&data.get(position).getString("pid").equals("0")){
                    tv_chage.setVisibility(View.VISIBLE);
                }else {
                    tv_chage.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            tv_chage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the tapped row, so onActivityResult can find which group to replace.
                    n=position;
                    List<JsonMap<String,Object>> postdata=new ArrayList<>();
                    try {
                        JSONArray jsonArray = new JSONArray(alldata.get(parentPostion).get(data.get(position).getInt("one_postion")).getString("part_list"));

                        // Collects every part with pid "0" from all groups of the entry, with its
                        // is_selected flag and its positions, as the choices to offer.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray jsonArray1=jsonArray.getJSONArray(i);

                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(j);
                                if (jsonObject.getString("pid").equals("0")){
                                    JsonMap<String, Object> map1 = new JsonMap<>();
                                    map1.put("part_name",jsonObject.getString("part_name"));
                                    map1.put("unit",jsonObject.getString("unit"));
                                    map1.put("is_selected",jsonObject.getString("is_selected"));
                                    map1.put("one_postion1",parentPostion);
                                    map1.put("one_postion",data.get(position).getInt("one_postion"));
                                    map1.put("two_postion",i);
                                    map1.put("three_postion",j);
                                    postdata.add(map1);

                                }

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    // The list is serialised by util into the msg1 extra, and the activity is
                    // started with request code 5, so the result lands in onActivityResult.
                    intent.putExtra("msg1",util.listJsonMap2Json(postdata));
                    intent.setClass(context, OrderChangeServiceActivity.class);
                    startActivityForResult(intent,5);

                }
            });
            return v;
        }

    }
}
