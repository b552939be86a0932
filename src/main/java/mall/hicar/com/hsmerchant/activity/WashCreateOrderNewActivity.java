/*
 * Builds a car-wash order screen for one customer and car at the merchant's service point.
 * onCreate starts a worker thread that posts getOrderWashInfo. The reply reaches mHandler on the
 * main thread, which fills in the customer, the car, up to four wash items and, for each item, a
 * wash card, a meal card, coupons, activities and a balance. Tile taps, card ticks and the coupon
 * and activity pickers share one set of fields that decides the discount. After confirmation,
 * createCarWashOrder or createMealCardUseOrder is posted and the order info screen opens.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.WashCarCreateOrderSelectCarAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * The launching intent must carry a TAG extra, because onCreate, the load handler and most request
 * runnables call equals on it directly. With TAG WashInfoComplete, the load handler reads a name,
 * phone and car number from msg1 to msg3, and user_id or uid goes out as 0. With any other TAG,
 * msg1 is sent as the customer id.
 */
public class WashCreateOrderNewActivity extends ActActivity {
    @ViewInject(id = R.id.rl_remark_show)
    private RelativeLayout rl_remark_show;
    @ViewInject(id = R.id.iv_remrk_show)
    private ImageView iv_remrk_show;
    /**
     * True while the remark panel is hidden; selectRemark flips it on each tap.
     */
    private boolean show_flag = true;
    @ViewInject(click = "selectRemark", id = R.id.rl_show_remark)
    private RelativeLayout rl_show_remark;
    @ViewInject(id = R.id.tv_car_brand)
    private TextView tv_car_brand;
    @ViewInject(id = R.id.tv_car_name1)
    private TextView tv_car_name1;
    @ViewInject(id = R.id.tv_acti_name)
    private TextView tv_acti_name;
    @ViewInject(id = R.id.tv_coupon_name)
    private TextView tv_coupon_name;
    @ViewInject(id = R.id.tv_haixiu_wash_car)
    private TextView tv_haixiu_wash_car;
    @ViewInject(click = "haixiuWash", id = R.id.ll_haixiu_wash_car)
    private LinearLayout ll_haixiu_wash_car;
    @ViewInject(click = "haixiuWash5", id = R.id.ll_haixiu_wash_car5)
    private LinearLayout ll_haixiu_wash_car5;
    @ViewInject(id = R.id.tv_haixiu_wash_car5)
    private TextView tv_haixiu_wash_car5;
    @ViewInject(click = "jingzhiWash", id = R.id.ll_jingzhi_wash_car)
    private LinearLayout ll_jingzhi_wash_car;
    @ViewInject(click = "jingzhiWash5", id = R.id.ll_jingzhi_wash_car5)
    private LinearLayout ll_jingzhi_wash_car5;
    @ViewInject(id = R.id.tv_jingzhi_wash_car)
    private TextView tv_jingzhi_wash_car;
    @ViewInject(id = R.id.tv_jingzhi_wash_car5)
    private TextView tv_jingzhi_wash_car5;
    @ViewInject(id = R.id.tv_haixiu_wash_car_price)
    private TextView tv_haixiu_wash_car_price;
    @ViewInject(id = R.id.tv_haixiu_wash_car_price5)
    private TextView tv_haixiu_wash_car_price5;
    @ViewInject(id = R.id.tv_jingxi_wash_car_price)
    private TextView tv_jingxi_wash_car_price;
    @ViewInject(id = R.id.tv_jingxi_wash_car_price5)
    private TextView tv_jingxi_wash_car_price5;
    /**
     * Both this label and rl_select_car open the customer and car editor through infoNoComplete.
     */
    @ViewInject(click = "infoNoComplete", id = R.id.iv_info_nocomplete1)
    private TextView iv_info_nocomplete1;
    @ViewInject(click = "washCarCard", id = R.id.ll_wash_card)
    private LinearLayout ll_wash_card;
    @ViewInject(id = R.id.ll_card_list)
    private LinearLayout ll_card_list;
    @ViewInject(click = "commonCard", id = R.id.ll_common_card)
    private LinearLayout ll_common_card;
    @ViewInject(id = R.id.iv_service_washcard)
    private ImageView iv_service_washcard;
    @ViewInject(id = R.id.tv_wash_car_name)
    private TextView tv_wash_car_name;
    @ViewInject(id = R.id.tv_wash_card_time)
    private TextView tv_wash_card_time;
    @ViewInject(id = R.id.tv_wash_card_num)
    private TextView tv_wash_card_num;
    @ViewInject(id = R.id.iv_service_common)
    private ImageView iv_service_common;
    @ViewInject(id = R.id.tv_common_card_name)
    private TextView tv_common_card_name;
    @ViewInject(id = R.id.tv_common_card_time)
    private TextView tv_common_card_time;
    @ViewInject(id = R.id.tv_common_card_num)
    private TextView tv_common_card_num;
    /**
     * Tapping the row toggles the switch below, and the switch's listener from onCreate turns that
     * into is_balance.
     */
    @ViewInject(click = "yuePay", id = R.id.rl_yue)
    private RelativeLayout rl_yue;
    @ViewInject(id = R.id.is_or_not_pay_yue)
    private ToggleButton is_or_not_pay_yue;
    @ViewInject(id = R.id.tv_yue_money)
    private TextView tv_yue_money;
    @ViewInject(id = R.id.mlv_order_car)
    private MyListView mlv_order_car;
    @ViewInject(click = "infoNoComplete", id = R.id.rl_select_car)
    private RelativeLayout rl_select_car;
    @ViewInject(click = "selectActi", id = R.id.rl_select_acti)
    private RelativeLayout rl_select_acti;
    @ViewInject(click = "selectCoupon", id = R.id.ll_select_coupon)
    private LinearLayout ll_select_coupon;
    @ViewInject(id = R.id.ll_car_info2)
    private LinearLayout ll_car_info2;
    @ViewInject(id = R.id.et_input_mind)
    private EditText et_input_mind;
    @ViewInject(id = R.id.et_input_name)
    private TextView et_input_name;
    @ViewInject(click = "commitOrder", id = R.id.btn_commit_order)
    private Button btn_commit_order;
    /**
     * The confirm dialog shown by commitOrder; branches 2 and 3 of mHandler dismiss it once an
     * order reply arrives.
     */
    private WihteRoundCornersDialog builder;
    private WihteRoundCornersDialog builder1;
    /**
     * True means the wash card box is unticked; create_data_runnable sends card_id only while this
     * is false.
     */
    private boolean flag_wash = true;
    /**
     * True means the meal card box is unticked; commonCard flips it, and the coupon and activity
     * pickers set it back to true.
     */
    private boolean flag_common = true;
    private boolean flag_uncommon = true;
    private String username = "";
    private String phone = "";
    private String brand = "";
    /**
     * Wash card id of the chosen item, refreshed whenever an item with a wash card is loaded or
     * tapped, and cleared by the coupon and activity pickers.
     */
    private String card_id = "";
    private String common_id = "";
    private String commonid = "";
    private String uncommon_id = "";
    private String uncommonid = "";
    /**
     * Item ids of the ticked meal card, sent as card_meal_user_item_ids; together with
     * commonuncommonid it decides whether the confirm dialog takes the meal-card order path.
     */
    private String card_meal_user_id = "";
    /**
     * Id of the ticked meal card, sent as card_meal_user_id; it stays empty unless commonCard has
     * ticked the card.
     */
    private String commonuncommonid = "";
    /**
     * Code returned by the coupon picker; every tile tap, card tick and activity choice clears it.
     */
    private String coupon_code = "";
    /**
     * Activity id returned by the activity picker; ticking either card or opening the coupon
     * picker clears it.
     */
    String acti_id = "";
    /**
     * Reply fields from the load that are copied into the order requests unchanged.
     */
    private String servicePointId = "";
    private String appointmentDate = "";
    private String source = "";
    private String category = "";
    /**
     * Id of the chosen item, always one of item_id1 to item_id4, which hold slots 0 to 3 of
     * item_list.
     */
    private String item_id = "";
    private String Is_first_wash = "";
    private String platform = "";
    private String item_id1 = "";
    private String item_id2 = "";
    private String item_id3 = "";
    private String item_id4 = "";
    private String car_name = "";
    private String brand_id = "";
    private String series_id = "";
    private String style_id = "";
    String carid = "";
    private WashCarCreateOrderSelectCarAdapter selectCarAdapter;
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
    List<JsonMap<String,Object>> data_order_car=new ArrayList<JsonMap<String,Object>>();
    /**
     * The chosen item's wash card and meal card maps. The initializers give empty maps until the
     * load replaces them with slot 0's maps, and each tile tap swaps in its own slot.
     */
    JsonMap<String, Object> data_wash = new JsonMap<>();
    JsonMap<String, Object> data_common = new JsonMap<>();
    JsonMap<String, Object> data_uncommon = new JsonMap<>();

    private List<JsonMap<String, Object>> data_car_list = new ArrayList<>();
    List<JsonMap<String, Object>> coupon_list = new ArrayList<JsonMap<String, Object>>();
    private String order_id = "";
    /**
     * Order endpoint taken from order_url in the load reply; it stays null until a load with two
     * to four items arrives, which commitOrder checks.
     */
    private String main_ip;
    /**
     * Balance text shown beside the balance switch; only the four-item load copies slot 0's value
     * into it.
     */
    String yue = "";
    String yue_haixiu = "";
    String yue_haixiu5 = "";
    String yue_jingzhi = "";
    String yue_jingzhi5 = "";
    private boolean user_yue = true;
    /**
     * 1 when the balance switch is on and 0 otherwise; both order requests send it as text.
     */
    private int is_balance = 0;
    /**
     * Per-slot caches filled by the load, so a tile tap can swap the coupon and activity lists
     * without a request; slots beyond the length of item_list are left unset.
     */
    List<JsonMap<String, Object>> coupon_haixiu;
    List<JsonMap<String, Object>> coupon_haixiu5;
    List<JsonMap<String, Object>> coupon_jingzhi;
    List<JsonMap<String, Object>> coupon_jingzhi5;
    List<JsonMap<String, Object>> acti_list;
    List<JsonMap<String, Object>> acti_haixiu;
    List<JsonMap<String, Object>> acti_haixiu5;
    List<JsonMap<String, Object>> acti_jingzhi;
    List<JsonMap<String, Object>> acti_jingzhi5;

    /**
     * Per-slot wash_card and meal_card maps from each item's coupon_style_list; data_wash and
     * data_common point at the pair for the chosen slot.
     */
    JsonMap<String, Object> wash_haixiu;
    JsonMap<String, Object> wash_haixiu5;
    JsonMap<String, Object> wash_jingzhi;
    JsonMap<String, Object> wash_jingzhi5;
    JsonMap<String, Object> meal_haixiu;
    JsonMap<String, Object> meal_haixiu5;
    JsonMap<String, Object> meal_jingzhi;
    JsonMap<String, Object> meal_jingzhi5;
    /**
     * Loads the order form by posting getOrderWashInfo with request code 1 to the fixed shop API.
     * With TAG WashInfoComplete user_id is sent as 0, otherwise it is msg1, and car_no is always
     * msg2.
     */
    Runnable wash_data_runnable = new Runnable() {
        @Override
        public void run() {
            // Starts from the builder sendParms() returns. auth_id and servicepoint_id come from
            // the shared preferences under userid and servicepointId, each defaulting to an empty
            // string.
            FormBody.Builder parms = sendParms();
            parms.add("action", "getOrderWashInfo");
            parms.add("auth_id", sp.getString("userid", ""));
            parms.add("servicepoint_id", sp.getString("servicepointId", ""));
            if (getIntent().getStringExtra("TAG").equals("WashInfoComplete")) {
                parms.add("user_id", "0");
            } else {
                parms.add("user_id", getIntent().getStringExtra("msg1"));
            }
            parms.add("car_no", getIntent().getStringExtra("msg2"));
            try {
                // OKHttp.post runs between Looper.prepare and Looper.loop, so this worker thread
                // owns a message queue while the request is in flight. Looper.loop blocks the
                // thread until its looper quits. Looper.prepare throws if the thread already has a
                // looper, so each getData_ method starts a fresh Thread instead of reusing one.
                Looper.prepare();
                OKHttp.post("https://api.carwash.example/apiShop/v4.0.0", parms.build(), ModifyPwdcallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    Runnable wash_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder parms = sendParms();
            parms.add("action", "updateUserNameInfo");
            parms.add("auth_id", sp.getString("userid", ""));
            if (getIntent().getStringExtra("TAG").equals("WashInfoComplete")) {
                parms.add("user_id", "0");
            } else {
                parms.add("user_id", getIntent().getStringExtra("msg1"));
            }
            parms.add("name", et_input_name.getText().toString());
            try {
                Looper.prepare();
                OKHttp.post("https://api.carwash.example/apiShop/v4.0.0", parms.build(), ModifyPwdcallBack, 4);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts createCarWashOrder with request code 2 to main_ip, the endpoint from the load reply,
     * so it must not run before that reply; commitOrder enforces this. The name and remark are
     * read from their fields at send time. Coupon, activity and card fields go out as currently
     * selected, and an empty string means none.
     */
    Runnable create_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder parms = sendParms();
            parms.add("action", "createCarWashOrder");
            parms.add("username", et_input_name.getText().toString());
            if (getIntent().getStringExtra("TAG").equals("WashInfoComplete")) {
                parms.add("uid", "0");
            } else {
                parms.add("uid", getIntent().getStringExtra("msg1"));
            }
            parms.add("mobile", phone);
            parms.add("carno", brand);
            // Choosing an item loads its wash card into card_id; it is used only while its box is ticked.
            parms.add("card_id", flag_wash ? "" : card_id);
            parms.add("coupon_code", coupon_code);
            parms.add("activity_id", acti_id);
            // Worked example: with the switch on, is_balance is 1 and the field reads "1"; with
            // the switch off it reads "0".
            parms.add("is_balance", is_balance + "");
            parms.add("servicePointId", servicePointId);
            // The date fixed once in onCreate, in yyyy-MM-dd form.
            parms.add("appointmentDate", appointmentDate);
            parms.add("source", source);
            parms.add("category", category);
            parms.add("brand_id", brand_id);
            parms.add("series_id", series_id);
            parms.add("style_id", style_id);
            // The tile last tapped, or slot 0 right after the load.
            parms.add("item_id", item_id);
            parms.add("Is_first_wash", Is_first_wash);
            parms.add("remark", et_input_mind.getText().toString());
            try {
                Looper.prepare();
                OKHttp.post(main_ip, parms.build(), ModifyPwdcallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts createMealCardUseOrder with request code 3 to the fixed shop API. commonuncommonid is
     * sent as card_meal_user_id and card_meal_user_id is sent as card_meal_user_item_ids;
     * commonCard fills both from the ticked meal card.
     */
    Runnable create_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder parms = sendParms();
            parms.add("action", "createMealCardUseOrder");
            parms.add("username", et_input_name.getText().toString());
            parms.add("uid", getIntent().getStringExtra("msg1"));
            parms.add("auth_id", sp.getString("userid", ""));
            parms.add("mobile", phone);
            parms.add("carno", brand);
            parms.add("brand_id", brand_id);
            parms.add("series_id", series_id);
            parms.add("style_id", style_id);
            parms.add("is_balance", is_balance + "");
            parms.add("servicePointId", servicePointId);
            parms.add("source", source);
            parms.add("category", category);
            parms.add("platform", platform);
            parms.add("remark", et_input_mind.getText().toString());
            parms.add("card_meal_user_id", commonuncommonid);
            parms.add("card_meal_user_item_ids", card_meal_user_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.carwash.example/apiShop/v4.0.0", parms.build(), ModifyPwdcallBack, 3);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts addCheckItem with request code 5 for order_id. It runs only for TAG HomeWashOrder,
     * after branch 2 or 3 of mHandler has stored the new order's id.
     */
    Runnable wash_data_runnable2 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder parms = sendParms();
            parms.add("action", "addCheckItem");
            parms.add("auth_id", sp.getString("userid", ""));
            parms.add("order_id", order_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.carwash.example/apiShop/v4.0.0", parms.build(), ModifyPwdcallBack, 5);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Forwards each reply to mHandler, with what in msg.what, index in arg1 and the body text in
     * obj. This moves all view work off the request thread and onto the thread that owns mHandler.
     */
    OKHttp.ResponseCallBack ModifyPwdcallBack = new OKHttp.ResponseCallBack() {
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
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * activity, which is the main thread; every branch below may therefore touch views. The
     * msg.what values are compared against the same codes, 1 to 5, that the runnables pass as the
     * last argument of OKHttp.post.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The body is parsed before any branch. isOk then chooses between the numbered
            // branches and showing the server's Msg text.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // Code 1 is the form load: it fills the customer and car, then the items and their
                // discounts.
                if (msg.what == 1) {
                    JsonMap<String, Object> data_map = data.getJsonMap("Data");
                    // With TAG WashInfoComplete, the customer comes from the intent extras and the
                    // car from shared preferences rather than from the reply, and an empty car
                    // number hides the car number label.
                    if (getIntent().getStringExtra("TAG").equals("WashInfoComplete")) {
                        username = getIntent().getStringExtra("msg1");
                        phone = getIntent().getStringExtra("msg2");
                        brand = getIntent().getStringExtra("msg3");
                        if (brand.equals("")) {
                            tv_car_brand.setVisibility(View.GONE);
                        } else {
                            tv_car_brand.setVisibility(View.VISIBLE);
                            tv_car_brand.setText(brand);
                        }

                        car_name = sp.getString("car_account", "");
                        brand_id = sp.getString("brand_id", "");
                        series_id = sp.getString("series_id", "");
                        style_id = sp.getString("style_id", "");
                        if (car_name.equals("")) {
                            tv_car_name1.setText("请选择爱车");
                        } else {
                            tv_car_name1.setText(car_name);
                        }
                        car_name = sp.getString("car_account", "");
                        brand_id = sp.getString("brand_id", "");
                        series_id = sp.getString("series_id", "");
                        style_id = sp.getString("style_id", "");
                        ll_car_info2.setVisibility(View.VISIBLE);
                        if (username.equals("") || phone.equals("") || car_name.equals("") || brand.equals("")) {
                            iv_info_nocomplete1.setText("更换车辆");
                        } else {
                            iv_info_nocomplete1.setText("更换车辆");
                        }
                        if (car_name.equals("")) {
                            tv_car_name1.setText("请选择爱车");
                        } else {
                            tv_car_name1.setText(car_name);
                        }
                    } else {
                        // Otherwise, name and mobile come from Data.user_info and the car from
                        // Data.last_car_info. The car fields are then written to shared
                        // preferences, each with a synchronous commit, so onActivityResult later
                        // re-reads this car's ids.
                        username = data_map.getJsonMap("user_info").getString("name");
                        et_input_name.setText(username);
                        phone = data_map.getJsonMap("user_info").getString("mobile");
                        JsonMap<String, Object> data_car = data_map.getJsonMap("last_car_info");
                        brand_id = data_car.getString("brand_id");
                        series_id = data_car.getString("series_id");
                        style_id = data_car.getString("style_id");
                        car_name = data_car.getString("name");
                        carid = data_car.getString("id");
                        brand = data_car.getString("car_no");
                        if (brand.equals("")) {
                            tv_car_brand.setVisibility(View.GONE);
                        } else {
                            tv_car_brand.setVisibility(View.VISIBLE);
                            tv_car_brand.setText(brand);
                        }
                        tv_car_name1.setText(car_name);
                        sp.edit().putString("car_account", car_name).commit();
                        sp.edit().putString("car_id", carid).commit();
                        sp.edit().putString("brand_id", brand_id).commit();
                        sp.edit().putString("series_id", series_id).commit();
                        sp.edit().putString("style_id", style_id).commit();
                        ll_car_info2.setVisibility(View.VISIBLE);

                        if (username.equals("") || phone.equals("") || car_name.equals("")) {
                            iv_info_nocomplete1.setText("修改订单信息");
                        } else {
                            iv_info_nocomplete1.setText("修改订单信息");
                        }
                        if (car_name.equals("")) {
                            tv_car_name1.setText("请选择爱车");
                        } else {
                            tv_car_name1.setText(car_name);
                        }
                    }
                    // Kept for the order requests: source, category and servicepoint_id go to both
                    // order calls, is_first_wash only to createCarWashOrder, and platform only to
                    // createMealCardUseOrder.
                    source = data_map.getString("source");
                    servicePointId = data_map.getString("servicepoint_id");
                    category = data_map.getString("category");
                    Is_first_wash = data_map.getString("is_first_wash");
                    platform = data_map.getString("platform");
                    // The length of item_list chooses the layout: four items fill every tile,
                    // three hide the fourth, and two hide both jingzhi tiles. Example: with a list
                    // of one or five items no branch matches, so main_ip stays null and every
                    // commit tap re-sends this load instead of opening the dialog.
                    List<JsonMap<String, Object>> data_item = data_map.getList_JsonMap("item_list");
                    if (data_item.size() == 4) {
                        tv_haixiu_wash_car.setText(data_item.get(0).getString("title"));
                        tv_haixiu_wash_car_price.setText("(" + data_item.get(0).getString("price") + ")");
                        tv_haixiu_wash_car5.setText(data_item.get(1).getString("title"));
                        tv_haixiu_wash_car_price5.setText("(" + data_item.get(1).getString("price") + ")");
                        tv_jingzhi_wash_car.setText(data_item.get(2).getString("title"));
                        tv_jingzhi_wash_car5.setText(data_item.get(3).getString("title"));
                        tv_jingxi_wash_car_price.setText("(" + data_item.get(2).getString("price") + ")");
                        tv_jingxi_wash_car_price5.setText("(" + data_item.get(3).getString("price") + ")");
                        item_id1 = data_item.get(0).getString("id");
                        item_id2 = data_item.get(1).getString("id");
                        item_id3 = data_item.get(2).getString("id");
                        item_id4 = data_item.get(3).getString("id");
                        // item_id starts at slot 0 to match the slot 0 card, coupon, activity and
                        // balance data copied into the current-selection fields below.
                        item_id = item_id1;
                        // order_url becomes main_ip, the endpoint createCarWashOrder posts to;
                        // only the two-, three- and four-item branches set it.
                        main_ip = data_map.getString("order_url");
                        // Each item's coupon_style_list carries a wash_card map, a meal_card map,
                        // coupon_list, activity_list and balance. They are cached by slot: 0
                        // haixiu, 1 haixiu5, 2 jingzhi, 3 jingzhi5.
                        wash_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getJsonMap("wash_card");
                        wash_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getJsonMap("wash_card");
                        wash_jingzhi = data_item.get(2).getJsonMap("coupon_style_list").getJsonMap("wash_card");
                        wash_jingzhi5 = data_item.get(3).getJsonMap("coupon_style_list").getJsonMap("wash_card");
                        data_wash = wash_haixiu;
                        meal_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getJsonMap("meal_card");
                        meal_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getJsonMap("meal_card");
                        meal_jingzhi = data_item.get(2).getJsonMap("coupon_style_list").getJsonMap("meal_card");
                        meal_jingzhi5 = data_item.get(3).getJsonMap("coupon_style_list").getJsonMap("meal_card");
                        data_common = meal_haixiu;

                        // The card list is shown when either card map has entries. The two blocks
                        // after it only ever make it visible, each hiding just its own row.
                        // Example: an empty wash_card with a filled meal_card leaves the list and
                        // meal row visible and the wash row gone.
                        if ((data_wash != null && data_wash.size() > 0 && !data_wash.equals(""))
                                || (data_common != null && data_common.size() > 0 && !data_common.equals(""))) {
                            ll_card_list.setVisibility(View.VISIBLE);
                        } else {
                            ll_card_list.setVisibility(View.GONE);
                        }
                        if (data_wash != null && data_wash.size() > 0 && !data_wash.equals("")) {
                            ll_card_list.setVisibility(View.VISIBLE);
                            ll_wash_card.setVisibility(View.VISIBLE);
                            card_id = data_wash.getString("id");
                            tv_wash_car_name.setText(data_wash.getString("card"));
                            tv_wash_card_time.setText("有效期至：" + data_wash.getString("enddate"));
                            tv_wash_card_num.setText("剩余" + data_wash.getString("surplus") + "次");
                        } else {
                            ll_wash_card.setVisibility(View.GONE);
                        }
                        // Showing the meal card also stores its ids in common_id and commonid. The
                        // order path only reads the ids that commonCard copies when the box is
                        // ticked.
                        if (data_common != null && data_common.size() > 0 && !data_common.equals("")) {
                            ll_card_list.setVisibility(View.VISIBLE);
                            ll_common_card.setVisibility(View.VISIBLE);
                            common_id = data_common.getString("card_meal_user_item_ids");
                            commonid = data_common.getString("id");
                            tv_common_card_name.setText(data_common.getString("title"));
                            tv_common_card_time.setText("有效期至：" + data_common.getString("enddate"));
                            tv_common_card_num.setText("剩余" + data_common.getString("surplus") + "次");
                        } else {
                            ll_common_card.setVisibility(View.GONE);
                        }
                        // Coupon and activity lists use the same per-slot caching; the coupon row
                        // and activity row appear only when slot 0's list is non-empty.
                        coupon_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getList_JsonMap("coupon_list");
                        coupon_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getList_JsonMap("coupon_list");
                        coupon_jingzhi = data_item.get(2).getJsonMap("coupon_style_list").getList_JsonMap("coupon_list");
                        coupon_jingzhi5 = data_item.get(3).getJsonMap("coupon_style_list").getList_JsonMap("coupon_list");
                        coupon_list = coupon_haixiu;
                        if (coupon_list.size() > 0) {
                            ll_select_coupon.setVisibility(View.VISIBLE);
                        } else {
                            ll_select_coupon.setVisibility(View.GONE);
                        }
                        acti_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getList_JsonMap("activity_list");
                        acti_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getList_JsonMap("activity_list");
                        acti_jingzhi = data_item.get(2).getJsonMap("coupon_style_list").getList_JsonMap("activity_list");
                        acti_jingzhi5 = data_item.get(3).getJsonMap("coupon_style_list").getList_JsonMap("activity_list");
                        acti_list = acti_haixiu;
                        if (acti_list.size() > 0) {
                            rl_select_acti.setVisibility(View.VISIBLE);
                        } else {
                            rl_select_acti.setVisibility(View.GONE);
                        }

                        // Only this four-item branch reads the balances and sets rl_yue; the two-
                        // and three-item branches leave the balance row as the layout or an
                        // earlier load left it.
                        yue_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getString("balance");
                        yue_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getString("balance");
                        yue_jingzhi = data_item.get(2).getJsonMap("coupon_style_list").getString("balance");
                        yue_jingzhi5 = data_item.get(3).getJsonMap("coupon_style_list").getString("balance");
                        yue = yue_haixiu;
                        // Compared as text: "0.00" hides the row, while "12.50" shows it as
                        // (剩余：￥12.50). A value written as "0" would not match and would still show
                        // the row.
                        if (yue.equals("0.00")) {
                            rl_yue.setVisibility(View.GONE);
                        } else {
                            rl_yue.setVisibility(View.VISIBLE);
                            tv_yue_money.setText("(剩余：￥" + yue + ")");
                        }
                    } else if (data_item.size() == 3) {
                        tv_haixiu_wash_car.setText(data_item.get(0).getString("title"));
                        tv_haixiu_wash_car_price.setText("(" + data_item.get(0).getString("price") + ")");
                        tv_haixiu_wash_car5.setText(data_item.get(1).getString("title"));
                        tv_haixiu_wash_car_price5.setText("(" + data_item.get(1).getString("price") + ")");
                        tv_jingzhi_wash_car.setText(data_item.get(2).getString("title"));
                        tv_jingxi_wash_car_price.setText("(" + data_item.get(2).getString("price") + ")");
                        ll_jingzhi_wash_car5.setVisibility(View.GONE);
                        item_id1 = data_item.get(0).getString("id");
                        item_id2 = data_item.get(1).getString("id");
                        item_id3 = data_item.get(2).getString("id");
                        item_id = item_id1;
                        main_ip = data_map.getString("order_url");
                        wash_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getJsonMap("wash_card");
                        wash_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getJsonMap("wash_card");
                        wash_jingzhi = data_item.get(2).getJsonMap("coupon_style_list").getJsonMap("wash_card");
                        data_wash = wash_haixiu;
                        meal_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getJsonMap("meal_card");
                        meal_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getJsonMap("meal_card");
                        meal_jingzhi = data_item.get(2).getJsonMap("coupon_style_list").getJsonMap("meal_card");
                        data_common = meal_haixiu;

                        if ((data_wash != null && data_wash.size() > 0 && !data_wash.equals(""))
                                || (data_common != null && data_common.size() > 0 && !data_common.equals(""))) {
                            ll_card_list.setVisibility(View.VISIBLE);
                        } else {
                            ll_card_list.setVisibility(View.GONE);
                        }
                        if (data_wash != null && data_wash.size() > 0 && !data_wash.equals("")) {
                            ll_card_list.setVisibility(View.VISIBLE);
                            ll_wash_card.setVisibility(View.VISIBLE);
                            card_id = data_wash.getString("id");
                            tv_wash_car_name.setText(data_wash.getString("card"));
                            tv_wash_card_time.setText("有效期至：" + data_wash.getString("enddate"));
                            tv_wash_card_num.setText("剩余" + data_wash.getString("surplus") + "次");
                        } else {
                            ll_wash_card.setVisibility(View.GONE);
                        }
                        if (data_common != null && data_common.size() > 0 && !data_common.equals("")) {
                            ll_card_list.setVisibility(View.VISIBLE);
                            ll_common_card.setVisibility(View.VISIBLE);
                            common_id = data_common.getString("card_meal_user_item_ids");
                            commonid = data_common.getString("id");
                            tv_common_card_name.setText(data_common.getString("title"));
                            tv_common_card_time.setText("有效期至：" + data_common.getString("enddate"));
                            tv_common_card_num.setText("剩余" + data_common.getString("surplus") + "次");
                        } else {
                            ll_common_card.setVisibility(View.GONE);
                        }
                        coupon_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getList_JsonMap("coupon_list");
                        coupon_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getList_JsonMap("coupon_list");
                        coupon_jingzhi = data_item.get(2).getJsonMap("coupon_style_list").getList_JsonMap("coupon_list");
                        coupon_list = coupon_haixiu;
                        if (coupon_list.size() > 0) {
                            ll_select_coupon.setVisibility(View.VISIBLE);
                        } else {
                            ll_select_coupon.setVisibility(View.GONE);
                        }
                        acti_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getList_JsonMap("activity_list");
                        acti_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getList_JsonMap("activity_list");
                        acti_jingzhi = data_item.get(2).getJsonMap("coupon_style_list").getList_JsonMap("activity_list");
                        acti_list = acti_haixiu;
                        if (acti_list.size() > 0) {
                            rl_select_acti.setVisibility(View.VISIBLE);
                        } else {
                            rl_select_acti.setVisibility(View.GONE);
                        }
                    } else if (data_item.size() == 2) {
                        tv_haixiu_wash_car.setText(data_item.get(0).getString("title"));
                        tv_haixiu_wash_car_price.setText("(" + data_item.get(0).getString("price") + ")");
                        tv_haixiu_wash_car5.setText(data_item.get(1).getString("title"));
                        tv_haixiu_wash_car_price5.setText("(" + data_item.get(1).getString("price") + ")");
                        ll_jingzhi_wash_car.setVisibility(View.GONE);
                        ll_jingzhi_wash_car5.setVisibility(View.GONE);
                        item_id1 = data_item.get(0).getString("id");
                        item_id2 = data_item.get(1).getString("id");
                        item_id = item_id1;
                        main_ip = data_map.getString("order_url");
                        wash_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getJsonMap("wash_card");
                        wash_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getJsonMap("wash_card");
                        data_wash = wash_haixiu;
                        meal_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getJsonMap("meal_card");
                        meal_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getJsonMap("meal_card");
                        data_common = meal_haixiu;

                        if ((data_wash != null && data_wash.size() > 0 && !data_wash.equals(""))
                                || (data_common != null && data_common.size() > 0 && !data_common.equals(""))) {
                            ll_card_list.setVisibility(View.VISIBLE);
                        } else {
                            ll_card_list.setVisibility(View.GONE);
                        }
                        if (data_wash != null && data_wash.size() > 0 && !data_wash.equals("")) {
                            ll_card_list.setVisibility(View.VISIBLE);
                            ll_wash_card.setVisibility(View.VISIBLE);
                            card_id = data_wash.getString("id");
                            tv_wash_car_name.setText(data_wash.getString("card"));
                            tv_wash_card_time.setText("有效期至：" + data_wash.getString("enddate"));
                            tv_wash_card_num.setText("剩余" + data_wash.getString("surplus") + "次");
                        } else {
                            ll_wash_card.setVisibility(View.GONE);
                        }
                        if (data_common != null && data_common.size() > 0 && !data_common.equals("")) {
                            ll_card_list.setVisibility(View.VISIBLE);
                            ll_common_card.setVisibility(View.VISIBLE);
                            common_id = data_common.getString("card_meal_user_item_ids");
                            commonid = data_common.getString("id");
                            tv_common_card_name.setText(data_common.getString("title"));
                            tv_common_card_time.setText("有效期至：" + data_common.getString("enddate"));
                            tv_common_card_num.setText("剩余" + data_common.getString("surplus") + "次");
                        } else {
                            ll_common_card.setVisibility(View.GONE);
                        }
                        coupon_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getList_JsonMap("coupon_list");
                        coupon_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getList_JsonMap("coupon_list");
                        coupon_list = coupon_haixiu;
                        if (coupon_list.size() > 0) {
                            ll_select_coupon.setVisibility(View.VISIBLE);
                        } else {
                            ll_select_coupon.setVisibility(View.GONE);
                        }
                        acti_haixiu = data_item.get(0).getJsonMap("coupon_style_list").getList_JsonMap("activity_list");
                        acti_haixiu5 = data_item.get(1).getJsonMap("coupon_style_list").getList_JsonMap("activity_list");
                        acti_list = acti_haixiu;
                        if (acti_list.size() > 0) {
                            rl_select_acti.setVisibility(View.VISIBLE);
                        } else {
                            rl_select_acti.setVisibility(View.GONE);
                        }
                    }
                    // car_list is read on every accepted load, whatever the item count, and
                    // infoNoComplete hands it to the editor as JSON.
                    data_car_list = data.getJsonMap("Data").getList_JsonMap("car_list");
                } else if (msg.what == 2) {
                    builder.dismiss();
                    order_id = data.getJsonMap("Data").getString("orderId");
                    // With TAG HomeWashOrder the new order first gets a check item, and the info
                    // screen opens from branch 5 after that reply. Otherwise the info screen opens
                    // now and this activity finishes.
                    if (getIntent().getStringExtra("TAG").equals("HomeWashOrder")) {
                        getData_Wash_Report_Order();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(WashCreateOrderNewActivity.this, WashCarCreateOrderInfoActivity.class);
                        intent.putExtra("TAG", "");
                        intent.putExtra("msg1", data.getJsonMap("Data").getString("orderId"));
                        startActivity(intent);
                        finish();
                    }
                } else if (msg.what == 3) {
                    builder.dismiss();
                    order_id = data.getJsonMap("Data").getString("orderId");
                    if (getIntent().getStringExtra("TAG").equals("HomeWashOrder")) {
                        getData_Wash_Report_Order();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(WashCreateOrderNewActivity.this, WashCarCreateOrderInfoActivity.class);
                        intent.putExtra("msg1", order_id);
                        intent.putExtra("TAG", "");
                        startActivity(intent);
                        finish();
                    }
                } else if (msg.what == 5) {
                    MyApplication.getInstance().showCenterToast("订单生成成功");
                    Intent intent = new Intent();
                    intent.setClass(WashCreateOrderNewActivity.this, WashCarCreateOrderInfoActivity.class);
                    intent.putExtra("msg1", order_id);
                    intent.putExtra("TAG", "");
                    startActivity(intent);
                    finish();
                } else if (msg.what == 4) {
                    MyApplication.getInstance().showCenterToast("姓名同步成功");
                    builder1.dismiss();
                    builder = new WihteRoundCornersDialog(WashCreateOrderNewActivity.this, R.style.MyDialogStyle, 2, callBackdialog);
                    builder.setTitletext(getResources().getString(R.string.create_order));
                    builder.show();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Sets up the screen, the date and the balance switch, shows the stored car, and then starts
     * the form load whose reply drives everything else.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_create_order_new);
        // TAG HomeWashOrder gets its own title text; all other tags use the wash_car_order string.
        if (getIntent().getStringExtra("TAG").equals("HomeWashOrder")) {
            initActivityTitle("洗车+检测下单", true, 0);
        } else {
            initActivityTitle(R.string.wash_car_order, true, 0);
        }
        // appointmentDate is today's local date, taken once here, so an order confirmed after
        // midnight still carries the day the screen opened.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        String date = sdf.format(now);
        appointmentDate = date;
        util = new JsonMapOrListJsonMap2JsonUtil<>();
        // setChecked(false) runs before the listener is attached, so it fires no callback and
        // is_balance keeps its initial 0. From then on, each toggle, including the one from
        // yuePay, sets is_balance to 1 when checked and 0 when not.
        is_or_not_pay_yue.setChecked(false);
        is_or_not_pay_yue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    user_yue = true;
                    is_balance = 1;
                } else {
                    user_yue = false;
                    is_balance = 0;
                }
            }
        });
        // The car label is filled from shared preferences before the load reply arrives; the reply
        // handler may later overwrite both the label and the vehicle ids.
        car_name = sp.getString("car_account", "");
        brand_id = sp.getString("brand_id", "");
        series_id = sp.getString("series_id", "");
        style_id = sp.getString("style_id", "");
        if (car_name.equals("")) {
            tv_car_name1.setText("请选择爱车");
        } else {
            tv_car_name1.setText(car_name);
        }
        // The load has to finish before a commit can open the dialog, since the order endpoint
        // main_ip arrives in its reply.
        getData_Wash_Car_Create_Order();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each request gets its own new Thread, which the runnables' Looper.prepare calls require.
     */
    private void getData_Wash_Car_Create_Order() {
        new Thread(wash_data_runnable).start();
    }

    private void getData_Update_User_Name() {
        new Thread(wash_data_runnable1).start();
    }

    private void getData_Wash_Car_Order() {
        new Thread(create_data_runnable).start();
    }

    private void getData_Common_Car_Order() {
        new Thread(create_data_runnable1).start();
    }
    private void getData_Wash_Report_Order() {
        new Thread(wash_data_runnable2).start();
    }

    /**
     * Toggles the remark panel: the first tap shows it with the up arrow, and the next tap hides
     * it with the down arrow.
     */
    public void selectRemark(View v) {
        if (show_flag) {
            rl_remark_show.setVisibility(View.VISIBLE);
            iv_remrk_show.setImageResource(R.mipmap.icon_sanjiao_up);
            show_flag = false;
        } else {
            rl_remark_show.setVisibility(View.GONE);
            iv_remrk_show.setImageResource(R.mipmap.icon_rank_sanjiao_down);
            show_flag = true;
        }
    }

    /**
     * Opens the customer and car editor with request code 4. It passes the name, phone, car label
     * as msg3, car number as msg5, the intent's msg1 as msg6 and car_list as JSON in msg4.
     * onActivityResult reads the edited values back only on RESULT_OK.
     */
    public void infoNoComplete(View v) {
        Intent info_complete = new Intent();
        info_complete.putExtra("TAG", "WashCreateOrder");
        info_complete.putExtra("msg1", username);
        info_complete.putExtra("msg2", phone);
        info_complete.putExtra("msg3", car_name);
        info_complete.putExtra("msg5", brand);
        info_complete.putExtra("msg6", getIntent().getStringExtra("msg1"));
        info_complete.putExtra("msg4", util.listJsonMap2Json(data_car_list));
        info_complete.setClass(WashCreateOrderNewActivity.this, WashOrderUserInfoCompleteActivity.class);
        startActivityForResult(info_complete, 4);
    }

    /**
     * Selects item slot 0. First it clears the coupon and all card ids and restyles the four tiles
     * so only this one is highlighted. Then it loads slot 0's cached wash card, meal card, coupons
     * and activities and shows or hides their rows.
     */
    public void haixiuWash(View v) {
        item_id = item_id1;
        // Coupons belong to one item, so the coupon is dropped. The meal-card ids are also
        // emptied, so the next confirm takes the createCarWashOrder path.
        tv_coupon_name.setText("");
        coupon_code = "";
        card_id = "";
        common_id = "";
        commonid = "";
        card_meal_user_id = "";
        commonuncommonid = "";
        ll_haixiu_wash_car.setBackgroundResource(R.mipmap.icon_wash_car_select);
        ll_haixiu_wash_car5.setBackgroundResource(R.drawable.wash_car_noselect);
        ll_jingzhi_wash_car.setBackgroundResource(R.drawable.wash_car_noselect);
        ll_jingzhi_wash_car5.setBackgroundResource(R.drawable.wash_car_noselect);
        tv_haixiu_wash_car.setTextColor(getResources().getColor(R.color.theme_color));
        tv_haixiu_wash_car5.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_jingzhi_wash_car.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_jingzhi_wash_car5.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_haixiu_wash_car_price.setTextColor(getResources().getColor(R.color.color8));
        tv_haixiu_wash_car_price5.setTextColor(getResources().getColor(R.color.province_line_border));
        tv_jingxi_wash_car_price.setTextColor(getResources().getColor(R.color.province_line_border));
        tv_jingxi_wash_car_price5.setTextColor(getResources().getColor(R.color.province_line_border));
        // card_id is cleared above and refilled from this slot's wash card when it has one; it is
        // sent only while the wash card box is ticked.
        data_wash = wash_haixiu;

        if (data_wash != null && data_wash.size() > 0 && !data_wash.equals("")) {
            ll_card_list.setVisibility(View.VISIBLE);
            ll_wash_card.setVisibility(View.VISIBLE);
            card_id = data_wash.getString("id");
            tv_wash_car_name.setText(data_wash.getString("card"));
            tv_wash_card_time.setText("有效期至：" + data_wash.getString("enddate"));
            tv_wash_card_num.setText("剩余" + data_wash.getString("surplus") + "次");
        } else {
            ll_wash_card.setVisibility(View.GONE);
        }

        data_common = meal_haixiu;
        if (data_common != null && data_common.size() > 0 && !data_common.equals("")) {
            ll_card_list.setVisibility(View.VISIBLE);
            ll_common_card.setVisibility(View.VISIBLE);
            common_id = data_common.getString("card_meal_user_item_ids");
            commonid = data_common.getString("id");
            tv_common_card_name.setText(data_common.getString("title"));
            tv_common_card_time.setText("有效期至：" + data_common.getString("enddate"));
            tv_common_card_num.setText("剩余" + data_common.getString("surplus") + "次");
        } else {
            ll_common_card.setVisibility(View.GONE);
        }

        // The per-card blocks above only ever show ll_card_list, so this combined check is what
        // hides it when the slot has neither card.
        if ((data_wash != null && data_wash.size() > 0 && !data_wash.equals(""))
                || (data_common != null && data_common.size() > 0 && !data_common.equals(""))) {
            ll_card_list.setVisibility(View.VISIBLE);
        } else {
            ll_card_list.setVisibility(View.GONE);
        }
        coupon_list = coupon_haixiu;
        if (coupon_list.size() > 0) {
            ll_select_coupon.setVisibility(View.VISIBLE);
        } else {
            ll_select_coupon.setVisibility(View.GONE);
        }

        acti_list = acti_haixiu;
        if (acti_list.size() > 0) {
            rl_select_acti.setVisibility(View.VISIBLE);
        } else {
            rl_select_acti.setVisibility(View.GONE);
        }

    }

    /**
     * Same steps as haixiuWash for slot 1: item_id becomes item_id2, and the card, coupon and
     * activity rows follow slot 1's caches.
     */
    public void haixiuWash5(View v) {
        item_id = item_id2;
        tv_coupon_name.setText("");
        coupon_code = "";
        card_id = "";
        common_id = "";
        commonid = "";
        card_meal_user_id = "";
        commonuncommonid = "";
        ll_haixiu_wash_car5.setBackgroundResource(R.mipmap.icon_wash_car_select);
        ll_haixiu_wash_car.setBackgroundResource(R.drawable.wash_car_noselect);
        ll_jingzhi_wash_car.setBackgroundResource(R.drawable.wash_car_noselect);
        ll_jingzhi_wash_car5.setBackgroundResource(R.drawable.wash_car_noselect);
        tv_haixiu_wash_car5.setTextColor(getResources().getColor(R.color.theme_color));
        tv_haixiu_wash_car.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_jingzhi_wash_car.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_jingzhi_wash_car5.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_haixiu_wash_car_price5.setTextColor(getResources().getColor(R.color.color8));
        tv_haixiu_wash_car_price.setTextColor(getResources().getColor(R.color.province_line_border));
        tv_jingxi_wash_car_price.setTextColor(getResources().getColor(R.color.province_line_border));
        tv_jingxi_wash_car_price5.setTextColor(getResources().getColor(R.color.province_line_border));
        data_wash = wash_haixiu5;

        if (data_wash != null && data_wash.size() > 0 && !data_wash.equals("")) {
            ll_card_list.setVisibility(View.VISIBLE);
            ll_wash_card.setVisibility(View.VISIBLE);
            card_id = data_wash.getString("id");
            tv_wash_car_name.setText(data_wash.getString("card"));
            tv_wash_card_time.setText("有效期至：" + data_wash.getString("enddate"));
            tv_wash_card_num.setText("剩余" + data_wash.getString("surplus") + "次");
        } else {
            ll_wash_card.setVisibility(View.GONE);
        }

        data_common = meal_haixiu5;
        if (data_common != null && data_common.size() > 0 && !data_common.equals("")) {
            ll_card_list.setVisibility(View.VISIBLE);
            ll_common_card.setVisibility(View.VISIBLE);
            common_id = data_common.getString("card_meal_user_item_ids");
            commonid = data_common.getString("id");
            tv_common_card_name.setText(data_common.getString("title"));
            tv_common_card_time.setText("有效期至：" + data_common.getString("enddate"));
            tv_common_card_num.setText("剩余" + data_common.getString("surplus") + "次");
        } else {
            ll_common_card.setVisibility(View.GONE);
        }
        if ((data_wash != null && data_wash.size() > 0 && !data_wash.equals(""))
                || (data_common != null && data_common.size() > 0 && !data_common.equals(""))) {
            ll_card_list.setVisibility(View.VISIBLE);
        } else {
            ll_card_list.setVisibility(View.GONE);
        }

        coupon_list = coupon_haixiu5;
        if (coupon_list.size() > 0) {
            ll_select_coupon.setVisibility(View.VISIBLE);
        } else {
            ll_select_coupon.setVisibility(View.GONE);
        }
        acti_list = acti_haixiu5;
        if (acti_list.size() > 0) {
            rl_select_acti.setVisibility(View.VISIBLE);
        } else {
            rl_select_acti.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as haixiuWash for slot 2: item_id becomes item_id3. The two-item load hides this
     * tile, so it is only tapped when slot 2's caches were filled.
     */
    public void jingzhiWash(View v) {
        item_id = item_id3;
        tv_coupon_name.setText("");
        coupon_code = "";
        card_id = "";
        common_id = "";
        commonid = "";
        card_meal_user_id = "";
        commonuncommonid = "";
        ll_jingzhi_wash_car.setBackgroundResource(R.mipmap.icon_wash_car_select);
        ll_haixiu_wash_car5.setBackgroundResource(R.drawable.wash_car_noselect);
        ll_haixiu_wash_car.setBackgroundResource(R.drawable.wash_car_noselect);
        ll_jingzhi_wash_car5.setBackgroundResource(R.drawable.wash_car_noselect);
        tv_jingzhi_wash_car.setTextColor(getResources().getColor(R.color.theme_color));
        tv_haixiu_wash_car5.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_haixiu_wash_car.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_jingzhi_wash_car5.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_jingxi_wash_car_price.setTextColor(getResources().getColor(R.color.color8));
        tv_haixiu_wash_car_price5.setTextColor(getResources().getColor(R.color.province_line_border));
        tv_haixiu_wash_car_price.setTextColor(getResources().getColor(R.color.province_line_border));
        tv_jingxi_wash_car_price5.setTextColor(getResources().getColor(R.color.province_line_border));
        data_wash = wash_jingzhi;

        if (data_wash != null && data_wash.size() > 0 && !data_wash.equals("")) {
            ll_card_list.setVisibility(View.VISIBLE);
            ll_wash_card.setVisibility(View.VISIBLE);
            card_id = data_wash.getString("id");
            tv_wash_car_name.setText(data_wash.getString("card"));
            tv_wash_card_time.setText("有效期至：" + data_wash.getString("enddate"));
            tv_wash_card_num.setText("剩余" + data_wash.getString("surplus") + "次");
        } else {
            ll_wash_card.setVisibility(View.GONE);
        }

        data_common = meal_jingzhi;

        if (data_common != null && data_common.size() > 0 && !data_common.equals("")) {
            ll_card_list.setVisibility(View.VISIBLE);
            ll_common_card.setVisibility(View.VISIBLE);
            common_id = data_common.getString("card_meal_user_item_ids");
            commonid = data_common.getString("id");
            tv_common_card_name.setText(data_common.getString("title"));
            tv_common_card_time.setText("有效期至：" + data_common.getString("enddate"));
            tv_common_card_num.setText("剩余" + data_common.getString("surplus") + "次");
        } else {
            ll_common_card.setVisibility(View.GONE);
        }
        if ((data_wash != null && data_wash.size() > 0 && !data_wash.equals(""))
                || (data_common != null && data_common.size() > 0 && !data_common.equals(""))) {
            ll_card_list.setVisibility(View.VISIBLE);
        } else {
            ll_card_list.setVisibility(View.GONE);
        }

        coupon_list = coupon_jingzhi;
        if (coupon_list.size() > 0) {
            ll_select_coupon.setVisibility(View.VISIBLE);
        } else {
            ll_select_coupon.setVisibility(View.GONE);
        }
        acti_list = acti_jingzhi;
        if (acti_list.size() > 0) {
            rl_select_acti.setVisibility(View.VISIBLE);
        } else {
            rl_select_acti.setVisibility(View.GONE);
        }

    }

    /**
     * Same steps as haixiuWash for slot 3: item_id becomes item_id4. The two- and three-item loads
     * hide this tile, so it is only tapped when slot 3's caches were filled.
     */
    public void jingzhiWash5(View v) {
        item_id = item_id4;
        tv_coupon_name.setText("");
        coupon_code = "";
        card_id = "";
        common_id = "";
        commonid = "";
        card_meal_user_id = "";
        commonuncommonid = "";
        ll_jingzhi_wash_car5.setBackgroundResource(R.mipmap.icon_wash_car_select);
        ll_haixiu_wash_car5.setBackgroundResource(R.drawable.wash_car_noselect);
        ll_haixiu_wash_car.setBackgroundResource(R.drawable.wash_car_noselect);
        ll_jingzhi_wash_car.setBackgroundResource(R.drawable.wash_car_noselect);
        tv_jingzhi_wash_car5.setTextColor(getResources().getColor(R.color.theme_color));
        tv_haixiu_wash_car5.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_haixiu_wash_car.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_jingzhi_wash_car.setTextColor(getResources().getColor(R.color.bg_gray_666));
        tv_jingxi_wash_car_price5.setTextColor(getResources().getColor(R.color.color8));
        tv_haixiu_wash_car_price5.setTextColor(getResources().getColor(R.color.province_line_border));
        tv_haixiu_wash_car_price.setTextColor(getResources().getColor(R.color.province_line_border));
        tv_jingxi_wash_car_price.setTextColor(getResources().getColor(R.color.province_line_border));
        data_wash = wash_jingzhi5;

        if (data_wash != null && data_wash.size() > 0 && !data_wash.equals("")) {
            ll_card_list.setVisibility(View.VISIBLE);
            ll_wash_card.setVisibility(View.VISIBLE);
            card_id = data_wash.getString("id");
            tv_wash_car_name.setText(data_wash.getString("card"));
            tv_wash_card_time.setText("有效期至：" + data_wash.getString("enddate"));
            tv_wash_card_num.setText("剩余" + data_wash.getString("surplus") + "次");
        } else {
            ll_wash_card.setVisibility(View.GONE);
        }

        data_common = meal_jingzhi5;
        if (data_common != null && data_common.size() > 0 && !data_common.equals("")) {
            ll_card_list.setVisibility(View.VISIBLE);
            ll_common_card.setVisibility(View.VISIBLE);
            common_id = data_common.getString("card_meal_user_item_ids");
            commonid = data_common.getString("id");
            tv_common_card_name.setText(data_common.getString("title"));
            tv_common_card_time.setText("有效期至：" + data_common.getString("enddate"));
            tv_common_card_num.setText("剩余" + data_common.getString("surplus") + "次");
        } else {
            ll_common_card.setVisibility(View.GONE);
        }

        if ((data_wash != null && data_wash.size() > 0 && !data_wash.equals(""))
                || (data_common != null && data_common.size() > 0 && !data_common.equals(""))) {
            ll_card_list.setVisibility(View.VISIBLE);
        } else {
            ll_card_list.setVisibility(View.GONE);
        }

        coupon_list = coupon_jingzhi5;
        if (coupon_list.size() > 0) {
            ll_select_coupon.setVisibility(View.VISIBLE);
        } else {
            ll_select_coupon.setVisibility(View.GONE);
        }

        acti_list = acti_jingzhi5;
        if (acti_list.size() > 0) {
            rl_select_acti.setVisibility(View.VISIBLE);
        } else {
            rl_select_acti.setVisibility(View.GONE);
        }

    }

    /**
     * Ticks or unticks the wash card. Every tap first clears the coupon, the activity and both
     * meal-card ids and shows the meal box unticked, so a ticked wash card goes out without them.
     */
    public void washCarCard(View v) {
        iv_service_washcard.setImageResource(R.mipmap.icon_shop_self_check_yes);
        iv_service_common.setImageResource(R.mipmap.icon_shop_self_check_no);
        tv_coupon_name.setText("");
        tv_acti_name.setText("");
        coupon_code = "";
        acti_id = "";
        card_meal_user_id = "";
        commonuncommonid = "";
        // On the first tap the box is ticked, data_wash's id is copied into card_id and flag_wash
        // becomes false, which lets create_data_runnable send card_id. The next tap clears card_id
        // and sets flag_wash back to true.
        if (flag_wash) {
            iv_service_washcard.setImageResource(R.mipmap.icon_shop_self_check_yes);
            iv_service_common.setImageResource(R.mipmap.icon_shop_self_check_no);
            coupon_code = "";
            common_id = "";
            uncommon_id = "";
            // data_wash is the chosen item's wash card; the load and tile handlers hide this row
            // when that map is null or empty.
            card_id = data_wash.getString("id");
            flag_wash = false;
        } else {
            iv_service_washcard.setImageResource(R.mipmap.icon_shop_self_check_no);
            card_id = "";
            flag_wash = true;
        }
    }

    /**
     * Ticks or unticks the meal card; the coupon and activity labels are cleared on every tap.
     */
    public void commonCard(View v) {
        tv_coupon_name.setText("");
        tv_acti_name.setText("");
        // Ticking clears the coupon, the activity and the wash card (card_id empty, flag_wash
        // true). It then copies the meal card's id into commonuncommonid and its
        // card_meal_user_item_ids into card_meal_user_id. Having both set is what sends the order
        // through createMealCardUseOrder.
        if (flag_common) {
            iv_service_washcard.setImageResource(R.mipmap.icon_shop_self_check_no);
            iv_service_common.setImageResource(R.mipmap.icon_shop_self_check_yes);
            coupon_code = "";
            acti_id = "";
            card_meal_user_id = data_common.getString("card_meal_user_item_ids");
            commonuncommonid = data_common.getString("id");
            uncommon_id = "";
            card_id = "";
            flag_wash = true;
            flag_common = false;
        } else {
            iv_service_common.setImageResource(R.mipmap.icon_shop_self_check_no);
            common_id = "";
            card_meal_user_id = "";
            commonuncommonid = "";
            flag_common = true;
        }
    }

    /**
     * Toggling the switch fires the listener set in onCreate, which updates is_balance.
     */
    public void yuePay(View v) {
        is_or_not_pay_yue.toggle();
    }

    /**
     * Unticks both cards, clears card_id, the activity and the meal-card ids, and marks every card
     * flag as unticked before opening the coupon list with request code 3. coupon_code itself is
     * kept until a RESULT_OK reply replaces it, so backing out leaves an earlier coupon in place.
     */
    public void selectCoupon(View v) {
        iv_service_washcard.setImageResource(R.mipmap.icon_shop_self_check_no);
        iv_service_common.setImageResource(R.mipmap.icon_shop_self_check_no);
        card_id = "";
        acti_id = "";
        tv_acti_name.setText("");
        commonuncommonid = "";
        card_meal_user_id = "";
        flag_wash = true;
        flag_common = true;
        flag_uncommon = true;
        Intent select_coupon = new Intent();
        select_coupon.setClass(WashCreateOrderNewActivity.this, WashCarCouponListActivity.class);
        select_coupon.putExtra("msg1", getIntent().getStringExtra("msg1"));
        select_coupon.putExtra("msg2", util.listJsonMap2Json(coupon_list));
        startActivityForResult(select_coupon, 3);
    }

    /**
     * Does for activities what selectCoupon does for coupons: it clears the coupon and both cards,
     * then opens the activity picker with request code 5 and acti_list as JSON. acti_id and its
     * label stay until a RESULT_OK reply replaces them.
     */
    public void selectActi(View v) {
        tv_coupon_name.setText("");
        iv_service_washcard.setImageResource(R.mipmap.icon_shop_self_check_no);
        iv_service_common.setImageResource(R.mipmap.icon_shop_self_check_no);
        card_id = "";
        coupon_code = "";
        commonuncommonid = "";
        card_meal_user_id = "";
        flag_wash = true;
        flag_common = true;
        flag_uncommon = true;
        Intent select_acti = new Intent();
        select_acti.putExtra("msg1", util.listJsonMap2Json(acti_list));
        select_acti.setClass(WashCreateOrderNewActivity.this, WashCarSelectActiActivity.class);
        startActivityForResult(select_acti, 5);
    }

    public void commitOrder(View v) {
        // main_ip is null until a load with two to four items has arrived. In that case the tap
        // re-sends the load and returns without a dialog, and the user has to tap again once the
        // reply is in.
        if (main_ip == null) {
            getData_Wash_Car_Create_Order();
            return;
        }
        builder = new WihteRoundCornersDialog(WashCreateOrderNewActivity.this, R.style.MyDialogStyle, 2, callBackdialog);
        builder.setTitletext(getResources().getString(R.string.create_order));
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled screen changes nothing here.
        if (resultCode == -1) {
            if (requestCode == 3) {
                coupon_code = data.getStringExtra("msg1");
                tv_coupon_name.setText(coupon_code);
            } else if (requestCode == 4) {
                username = data.getStringExtra("msg1");
                et_input_name.setText(username);
                tv_car_name1.setText(data.getStringExtra("msg4"));
                phone = data.getStringExtra("msg2");
                brand = data.getStringExtra("msg3");
                tv_car_brand.setVisibility(View.VISIBLE);
                car_name = sp.getString("car_account", "");
                brand_id = sp.getString("brand_id", "");
                series_id = sp.getString("series_id", "");
                style_id = sp.getString("style_id", "");
                tv_car_brand.setText(brand);
                sp.edit().putString("car_brand", brand).commit();
            } else if (requestCode == 5) {
                acti_id = data.getStringExtra("msg1");
                tv_acti_name.setText(data.getStringExtra("msg2"));
            }
        }
    }

    private WihteRoundCornersDialog.DialogCallBack callBackdialog1 = new WihteRoundCornersDialog.DialogCallBack() {

        @Override
        public void bttonclick(int index, int what) {

        }

        @Override
        public void bttonclick(int index) {
            switch (index) {
                case 1:
                    getData_Update_User_Name();
                    break;
                case 2:
                    builder1.dismiss();
                    builder = new WihteRoundCornersDialog(WashCreateOrderNewActivity.this, R.style.MyDialogStyle, 2, callBackdialog);
                    builder.setTitletext(getResources().getString(R.string.create_order));
                    builder.show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Buttons of the confirm dialog built by commitOrder: index 1 confirms and chooses the order
     * call, and index 2 dismisses the dialog and finishes the activity without placing an order.
     */
    private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {

        @Override
        public void bttonclick(int index, int what) {

        }

        @Override
        public void bttonclick(int index) {
            switch (index) {
                case 1:
                    // Both meal-card ids are set only by ticking the meal card in commonCard.
                    // Example: after that tick both hold values and createMealCardUseOrder runs;
                    // after picking a coupon both are empty and createCarWashOrder sends
                    // coupon_code instead.
                    if (!commonuncommonid.equals("") && !card_meal_user_id.equals("")
                            ) {
                        getData_Common_Car_Order();
                    } else {
                        getData_Wash_Car_Order();
                    }
                    break;
                case 2:
                    builder.dismiss();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
