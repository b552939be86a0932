/*
 * Builds a wash-car order for one customer, whose id arrives in the msg1 extra. onCreate stamps
 * today's date and starts a getOrderWashInfo request on a worker thread. Its reply reaches
 * mHandler through ModifyPwdcallBack as what 1 and fills in the customer, wash items, wash card,
 * coupons and car list. It also stores main_ip, the URL that the createCarWashOrder request later
 * posts to as what 2. The user picks a wash item, either the wash card or a coupon, and a car; the
 * car choice is kept in sp so onResume can read it back. Submitting goes through a confirm dialog,
 * and a successful create opens the order info screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 洗车创建订单
 *
 */
public class WashCarCreateOrderActivity extends ActActivity {
    @ViewInject(click = "haixiuWash", id = R.id.iv_service_haixiu)
    private ImageView iv_service_haixiu;
    @ViewInject(click = "jingzhiWash", id = R.id.iv_service_jingzhi)
    private ImageView iv_service_jingzhi;
    @ViewInject(click = "washCar", id = R.id.iv_wash_car)
    private ImageView iv_wash_car;
    @ViewInject(click = "selectCoupon", id = R.id.ll_select_coupon)
    private LinearLayout ll_select_coupon;
    @ViewInject(click = "selectCar", id = R.id.rl_select_car)
    private RelativeLayout rl_select_car;
    @ViewInject(id = R.id.mlv_order_car)
    private MyListView mlv_order_car;

    @ViewInject(id = R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(id = R.id.tv_user_phone)
    private TextView tv_user_phone;
    @ViewInject(id = R.id.ll_wash_card)
    private LinearLayout ll_wash_card;
    @ViewInject(id = R.id.tv_wash_car_name)
    private TextView tv_wash_car_name;
    @ViewInject(id = R.id.tv_haixiu_wash_car)
    private TextView tv_haixiu_wash_car;
    @ViewInject(id = R.id.tv_jingzhi_wash_car)
    private TextView tv_jingzhi_wash_car;
    @ViewInject(id = R.id.tv_coupon_number)
    private TextView tv_coupon_number;
    @ViewInject(id = R.id.tv_coupon_name)
    private TextView tv_coupon_name;
    @ViewInject(id = R.id.tv_car_name)
    private TextView tv_car_name;
    @ViewInject(id = R.id.et_input_mind)
    private EditText et_input_mind;
    @ViewInject(click = "commitOrder", id = R.id.btn_commit_order)
    private Button btn_commit_order;
    @ViewInject(id = R.id.view_line)
    private View view_line;
    @ViewInject(id = R.id.view_line1)
    private View view_line1;


    /**
     * 洗车卡勾选状态（true 为未勾选）
     */
    private boolean flag_wash = true;

    /**
     * 客户姓名
     */
    private String username;

    /**
     * 客户电话
     */
    private String phone;

    /**
     * 优惠券券码
     */
    private String coupon_code = "";

    /**
     * 服务点ID
     */
    private String servicePointId = "";

    /**
     * 预约日期
     */
    private String appointmentDate = "";

    /**
     * 订单来源
     */
    private String source;

    /**
     * 类别
     */
    private String category = "";

    /**
     * 所选洗车项目ID
     */
    private String item_id = "";

    /**
     * 是否首次洗车
     */
    private String Is_first_wash = "";

    /**
     * 第一个洗车项目ID
     */
    private String item_id1 = "";

    /**
     * 第二个洗车项目ID
     */
    private String item_id2 = "";

    /**
     * 洗车卡ID
     */
    private String card_id = "";

    /**
     * 用户洗车卡的ID，勾选洗车卡时用作card_id
     */
    private String wash_card_id = "";

    /**
     * 车辆名字
     */
    private String car_name = "";

    /**
     * 品牌ID
     */
    private String brand_id = "";

    /**
     * 车系ID
     */
    private String series_id = "";

    /**
     * 车型ID
     */
    private String style_id = "";

    /**
     * 订单URL
     */
    private String main_ip;

    /**
     * 选择车适配器
     */
    private WashCarCreateOrderSelectCarAdapter selectCarAdapter;

    List<JsonMap<String, Object>> data_order_car = new ArrayList<>();
    List<JsonMap<String, Object>> coupon_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_car_create_order);
        initActivityTitle(R.string.wash_car_order, true, 0);

        // The appointment is always today, formatted year-month-day with dashes; nothing on this
        // screen changes appointmentDate afterwards.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        appointmentDate = date;

        getData_Wash_Car_Create_Order();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreate and again on every return to this screen. The car fields are
        // reloaded from sp each time, so whatever was last written there becomes the order's car.
        car_name = sp.getString("car_account", "");
        brand_id = sp.getString("brand_id", "");
        series_id = sp.getString("series_id", "");
        style_id = sp.getString("style_id", "");

        if (car_name.equals("")) {
            tv_car_name.setText("请选择爱车");
        } else {
            tv_car_name.setText(car_name);

            // A car read from sp need not be one of the listed rows, so every row is unmarked; the
            // adapter stays null until the info reply has built it.
            for (int i = 0; i < data_order_car.size(); i++) {
                data_order_car.get(i).put("select", false);
            }
            if (selectCarAdapter != null) {
                selectCarAdapter.notifyDataSetChanged();
            }
        }
    }

    /** Leaves the order's car in sp, where onResume reads it back and the car picker also leaves its car. */
    private void keepCar() {
        sp.edit().putString("car_account", car_name).putString("brand_id", brand_id)
                .putString("series_id", series_id).putString("style_id", style_id).commit();
    }

    /**
     * 获取创建洗车订单信息
     */
    private void getData_Wash_Car_Create_Order() {
        new Thread(wash_data_runnable).start();
    }

    Runnable wash_data_runnable = new Runnable() {

        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getOrderWashInfo");
            // The shop's own user id from sp is sent as both shopUid and auth_id, while uid is the
            // customer id from msg1.
            builder.add("shopUid", sp.getString("userid", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("uid", getIntent().getStringExtra("msg1"));

            try {
                // prepare gives this new thread a message queue, and loop blocks so the thread
                // keeps running that queue after the post.
                Looper.prepare();
                OKHttp.post("https://api.service.example/apiShop/v3.0.0", builder.build(), ModifyPwdcallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 提交生成订单
     */
    private void getData_Wash_Car_Order() {
        new Thread(create_data_runnable).start();
    }

    Runnable create_data_runnable = new Runnable() {

        @Override
        public void run() {
            // Reads fields filled by the what-1 reply and by the pickers. commitOrder opens the
            // confirm dialog only once main_ip is set, so these come from loaded order info. Here
            // builder is the local form builder, not the dialog field of the same name.
            FormBody.Builder builder = sendParms();
            builder.add("action", "createCarWashOrder");
            builder.add("username", username);
            builder.add("uid", getIntent().getStringExtra("msg1"));
            builder.add("mobile", phone);
            builder.add("card_id", card_id);
            builder.add("coupon_code", coupon_code);
            builder.add("servicePointId", servicePointId);
            builder.add("appointmentDate", appointmentDate);
            builder.add("source", source);
            builder.add("category", category);
            builder.add("brand_id", brand_id);
            builder.add("series_id", series_id);
            builder.add("style_id", style_id);
            builder.add("item_id", item_id);
            builder.add("Is_first_wash", Is_first_wash);
            builder.add("remark", et_input_mind.getText().toString());

            try {
                Looper.prepare();
                // Posted to the order_url the server returned rather than the fixed API address,
                // and tagged 2 so mHandler treats the reply as the create result.
                OKHttp.post(main_ip, builder.build(), ModifyPwdcallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Copies the reply text, what and index into a Message for mHandler, so both requests' replies
     * are handled on mHandler's thread.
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
     * Branches on what, matching the 1 and 2 the info and create requests pass to OKHttp.post.
     * Inside handleMessage, builder means the confirm dialog field.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // Everything below reads Data.order_info. item_list needs at least two
                    // entries, since indexes 0 and 1 are read without a size check, and item 0 is
                    // the default choice, matching haixiuWash.
                    JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("order_info");

                    username = data_map.getJsonMap("user_info").getString("name");
                    tv_user_name.setText(username);

                    phone = data_map.getJsonMap("user_info").getString("mobile");
                    tv_user_phone.setText(phone);

                    // Only remembered here; it becomes card_id when the user ticks the wash card.
                    wash_card_id = data_map.getJsonMap("wash_card").getString("id");

                    source = data_map.getString("source");

                    servicePointId = data_map.getString("servicepoint_id");

                    category = data_map.getString("category");

                    Is_first_wash = data_map.getString("is_first_wash");

                    tv_coupon_number.setText(data_map.getString("coupon_code_num"));
                    tv_wash_car_name.setText(data_map.getJsonMap("wash_card").getString("card"));
                    tv_haixiu_wash_car.setText(data_map.getList_JsonMap("item_list").get(0).getString("title"));
                    tv_jingzhi_wash_car.setText(data_map.getList_JsonMap("item_list").get(1).getString("title"));
                    item_id1 = data_map.getList_JsonMap("item_list").get(0).getString("id");
                    item_id2 = data_map.getList_JsonMap("item_list").get(1).getString("id");
                    item_id = item_id1;

                    main_ip = data_map.getString("order_url");

                    // The coupon row and its divider show only when there is at least one coupon;
                    // this list is also what selectCoupon hands to the coupon screen.
                    coupon_list = data_map.getList_JsonMap("wash_coupon_code_list");
                    if (coupon_list.size() > 0) {
                        ll_select_coupon.setVisibility(View.VISIBLE);
                        view_line1.setVisibility(View.VISIBLE);
                    } else {
                        ll_select_coupon.setVisibility(View.GONE);
                        view_line1.setVisibility(View.GONE);
                    }

                    // An empty card name hides the card row and its divider, so the card cannot be
                    // ticked.
                    if (data_map.getJsonMap("wash_card").getString("card").equals("")) {
                        ll_wash_card.setVisibility(View.GONE);
                        view_line.setVisibility(View.GONE);
                    } else {
                        ll_wash_card.setVisibility(View.VISIBLE);
                        view_line.setVisibility(View.VISIBLE);
                    }

                    // The car of the last order becomes the default and is written to sp by
                    // keepCar, so a later onResume shows the same car.
                    JsonMap<String, Object> data_car = data_map.getJsonMap("last_order_car_info");
                    car_name = data_car.getString("name");
                    if (car_name.equals("")) {
                        tv_car_name.setText("请选择爱车");
                    } else {
                        tv_car_name.setText(car_name);
                    }
                    brand_id = data_car.getString("brand_id");
                    series_id = data_car.getString("series_id");
                    style_id = data_car.getString("style_id");
                    keepCar();

                    // Each row gets a select flag, false to start, which the click handler below
                    // keeps so that at most one row is true.
                    data_order_car = data_map.getList_JsonMap("order_car_list");
                    for (int i = 0; i < data_order_car.size(); i++) {
                        data_order_car.get(i).put("select", false);
                    }
                    selectCarAdapter = new WashCarCreateOrderSelectCarAdapter(WashCarCreateOrderActivity.this, data_order_car);
                    mlv_order_car.setAdapter(selectCarAdapter);

                    mlv_order_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Tapping a row makes that car the order's car and writes it to sp at
                            // once, so onResume, which reloads from sp, keeps this choice.
                            tv_car_name.setText(data_order_car.get(position).getString("car_name"));
                            JsonMap<String, Object> car = data_order_car.get(position);
                            car_name = car.getString("car_name");
                            brand_id = car.getString("brand_id");
                            series_id = car.getString("series_id");
                            style_id = car.getString("style_id");
                            keepCar();

                            // Tapping the row that is already marked changes no flags; otherwise
                            // the tapped row becomes the only marked one. With three rows and row
                            // 1 marked, tapping row 2 leaves the flags false, false, true.
                            boolean select = data_order_car.get(position).getBoolean("select");
                            if (!select) {
                                for (int i = 0; i < data_order_car.size(); i++) {
                                    if (position == i) {
                                        data_order_car.get(i).put("select", !select);
                                        selectCarAdapter.notifyDataSetChanged();
                                    } else {
                                        data_order_car.get(i).put("select", false);
                                        selectCarAdapter.notifyDataSetChanged();
                                    }
                                }
                                selectCarAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else if (msg.what == 2) {
                    // builder is non-null here because a what-2 request starts only from the
                    // dialog that commitOrder created.
                    builder.dismiss();

                    MyApplication.getInstance().showCenterToast("订单生成成功");

                    Intent intent = new Intent();
                    intent.setClass(WashCarCreateOrderActivity.this, WashCarCreateOrderInfoActivity.class);
                    // The new order's id from Data.orderId goes out as msg1 with an empty TAG
                    // extra; this screen is not finished and stays underneath.
                    intent.putExtra("msg1", data.getJsonMap("Data").getString("orderId"));
                    intent.putExtra("TAG", "");
                    startActivity(intent);
                }
            } else {
                // A failed reply can arrive before any dialog exists, for example for the info
                // request, hence the null check; the server's Msg text is shown either way.
                if (builder != null) {
                    builder.dismiss();
                }
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Selects the first wash item from item_list and swaps the two check icons; jingzhiWash below
     * does the same for the second item.
     */
    public void haixiuWash(View v) {
        item_id = item_id1;
        iv_service_haixiu.setImageResource(R.mipmap.icon_shop_self_check_yes);
        iv_service_jingzhi.setImageResource(R.mipmap.icon_shop_self_check_no);
    }

    public void jingzhiWash(View v) {
        item_id = item_id2;
        iv_service_haixiu.setImageResource(R.mipmap.icon_shop_self_check_no);
        iv_service_jingzhi.setImageResource(R.mipmap.icon_shop_self_check_yes);
    }

    /**
     * Toggles the wash card, where flag_wash true means unticked. Ticking puts wash_card_id into
     * card_id and clears any chosen coupon, so an order carries either a card or a coupon, not
     * both.
     */
    public void washCar(View v) {
        if (flag_wash) {
            iv_wash_car.setImageResource(R.mipmap.icon_shop_self_check_yes);
            flag_wash = false;
            card_id = wash_card_id;

            coupon_code = "";
            tv_coupon_name.setText("请选择优惠券");
        } else {
            iv_wash_car.setImageResource(R.mipmap.icon_shop_self_check_no);
            card_id = "";
            flag_wash = true;
        }
    }

    /**
     * 洗车优惠券
     *
     * @param v
     */
    public void selectCoupon(View v) {
        // Opening the coupon picker unticks the wash card first, which keeps card and coupon
        // apart.
        iv_wash_car.setImageResource(R.mipmap.icon_shop_self_check_no);
        card_id = "";
        flag_wash = true;

        Intent select_coupon = new Intent();
        select_coupon.setClass(this, WashCarCouponListActivity.class);
        select_coupon.putExtra("msg1", getIntent().getStringExtra("msg1"));
        // The coupons from the info reply go along as JSON in msg2. The customer id goes as msg1
        // for the picker's own fetch when that list is empty. Request code 3 is matched in
        // onActivityResult.
        select_coupon.putExtra("msg2", new JsonMapOrListJsonMap2JsonUtil<String, Object>().listJsonMap2Json(coupon_list));
        startActivityForResult(select_coupon, 3);
    }

    /**
     * 选择车
     *
     * @param v
     */
    public void selectCar(View v) {
        Intent select_car = new Intent();
        // No request code is used here; this screen only sees the chosen car when onResume reloads
        // it.
        select_car.setClass(this, WashCar_CreateOrderSelectCarActivity.class);
        startActivity(select_car);
    }

    private WihteRoundCornersDialog builder;

    /**
     * 提交订单
     *
     * @param v
     */
    public void commitOrder(View v) {
        // main_ip is set only by the info reply, so null means that reply has not been applied
        // yet; the info request is retried and nothing is submitted.
        if (main_ip == null) {
            getData_Wash_Car_Create_Order();
            return;
        }
        // The dialog is kept in builder so mHandler can dismiss it when the create reply arrives.
        builder = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 2, callBackdialog);
        builder.setTitletext(getResources().getString(R.string.create_order));
        builder.show();
    }

    private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {

        @Override
        public void bttonclick(int index) {
            // Button 1 sends the create request and leaves the dialog open until mHandler
            // dismisses it. Button 2 closes the dialog and this screen without creating an order.
            switch (index) {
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
        public void bttonclick(int index, int what) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the coupon picker's request code 3 is handled. Its msg1 is the chosen coupon code,
        // which is also shown as the coupon name. A cancelled pick keeps the previous code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    coupon_code = data.getStringExtra("msg1");
                    tv_coupon_name.setText(coupon_code);
                    break;
            }
        }
    }
}
