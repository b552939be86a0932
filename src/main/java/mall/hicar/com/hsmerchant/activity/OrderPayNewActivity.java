/*
 * Drives an order settlement screen. It loads the order's cashier data from the server, lists the
 * payments already recorded, and lets the user add a payment through a two-wheel picker, delete a
 * payment, switch coupon, enterprise-card and balance discounts on or off, show a barcode, and
 * finish. Each request runs its runnable on a new thread that posts a form through OKHttp with a
 * request code from 1 to 4, and ModifyPwdcallBack hands the reply to mHandler. mHandler dispatches
 * on that code: code 1 fills the screen and the picker tables, while codes 2, 3 and 4 mark the
 * order as changed and reload with code 1. Request parameters are read from fields that the UI
 * sets just before it starts a thread.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.OrderPayNewAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.MyProgressDialog;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * Implements OnWheelChangedListener so that the two picker wheels in the add-payment dialog report
 * their scrolls to onChanged.
 */
public class OrderPayNewActivity extends ActActivity implements OnWheelChangedListener {

    @ViewInject(id = R.id.mlv_pay_list)
    private MyListView mlv_pay_list;
    private OrderPayNewAdapter payNewAdapter;
    /**
     * Pay options from payOption in the last cashier load; index i here matches mCatetoryDatas[i]
     * and mCatetoryTypes[i].
     */
    private List<JsonMap<String, Object>> data_source = new ArrayList<JsonMap<String, Object>>();
    private MyProgressDialog dialog;
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
    /**
     * Maps a pay option's name to the sub_list names shown on the second wheel. mSourceDatasMap1
     * maps the same name to the parallel remarks, so the j-th remark belongs to the j-th name.
     * Each load overwrites entries by name and never removes any.
     */
    protected Map<String, String[]> mSourceDatasMap = new HashMap<>();
    protected Map<String, String[]> mSourceDatasMap1 = new HashMap<>();
    private WheelView mCatetory;
    private WheelView mSource;
    private String mCurrentSourceName = "";
    private String mCurrentCatetoryName = "";
    /**
     * mCurrentCatetoryRemark and mCurrentType are left by updateCities and sent as remark and
     * pay_type by the orderPay request.
     */
    private String mCurrentCatetoryRemark = "";
    private String mCurrentType = "";
    /**
     * Parallel arrays rebuilt on each load: option names for the first wheel and their pay_type
     * values. They stay null until the first successful load.
     */
    private String[] mCatetoryDatas;
    private String[] mCatetoryTypes;
    /**
     * Amount typed in the add-payment dialog, sent as price by add_data_runnable.
     */
    String price = "";
    /**
     * Id of the payment row picked for deletion, read by delete_data_runnable when its thread
     * runs.
     */
    String order_pay_id = "";
    @ViewInject(click = "posWay", id = R.id.ll_pos_pay)
    private LinearLayout ll_pos_pay;
    @ViewInject(click = "finishPay", id = R.id.tv_finish_pay)
    private TextView tv_finish_pay;
    @ViewInject(id = R.id.tv_pay_money)
    private TextView tv_pay_money;
    /**
     * Image URL taken from orderInfo and shown by posWay.
     */
    private String barcode = "";
    /**
     * When "0", coupon and enterprise-card changes are refused and allow_modify_tips is shown
     * instead. cancel_tips is the confirmation text used before cancelling a discount.
     */
    private String allow_modify = "";
    private String allow_modify_tips = "";
    private String cancel_tips = "";
    private WihteRoundCornersDialog builder;
    @ViewInject(click = "couponList", id = R.id.rl_coupon_list)
    private RelativeLayout rl_coupon_list;
    @ViewInject(id = R.id.is_or_not_pay_yue)
    private ImageView is_or_not_pay_yue;
    @ViewInject(id = R.id.tv_coupon_name)
    private TextView tv_coupon_name;
    @ViewInject(id = R.id.tv_coupon_activity)
    private TextView tv_coupon_activity;
    @ViewInject(id = R.id.tv_enterprise_card)
    private TextView tv_enterprise_card;
    @ViewInject(click = "couponList", id = R.id.rl_coupon_acti)
    private RelativeLayout rl_coupon_acti;
    /**
     * Coupon entries from the last load, passed as JSON to the coupon picker.
     */
    List<JsonMap<String, Object>> coupon_list = new ArrayList<JsonMap<String, Object>>();
    /**
     * favour_type picks the discount (1 coupon, 2 enterprise card, 3 balance, as set by the
     * handlers below) and option_type picks the action (1 apply, 2 cancel). modify_data_runnable
     * reads both.
     */
    private String favour_type = "";
    private String option_type = "";
    private String coupon_code = "";
    private String enterise_card = "";
    @ViewInject(id = R.id.tv_yue)
    private TextView tv_yue;
    @ViewInject(click = "selectYue", id = R.id.rl_select_yue)
    private RelativeLayout rl_select_yue;
    @ViewInject(click = "enterpriseList", id = R.id.rl_select_enterprise)
    private RelativeLayout rl_select_enterprise;
    /**
     * "1" when the server reports the balance or enterprise card as applied. This decides whether
     * a tap applies the discount or asks before cancelling it.
     */
    String is_selected_yue = "";
    String is_selected_enterprise = "";
    private WihteRoundCornersDialog builder1;
    private WihteRoundCornersDialog builder2;
    /**
     * Becomes "1" after any add, delete or discount change succeeds, so leaving by back returns
     * result -1 (Activity.RESULT_OK) and the caller can tell the order changed.
     */
    private String delete = "0";
    @ViewInject(id = R.id.is_or_not_pay_coupon)
    private ImageView is_or_not_pay_coupon;
    @ViewInject(id = R.id.rl_show)
    private RelativeLayout rl_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_new);
        initActivityTitle("订单结算", true, 0, null, 2, backOnClick);
        mlv_pay_list.setFocusable(false);
        util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
        dialog = new MyProgressDialog(this);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(params);
        // Loading starts at once; the settlement area rl_show only becomes visible after a
        // successful reply.
        getData_Modify_Pwd_Info();
    }

    /**
     * Title-bar back: setResult(-1) is sent only when delete is "1"; otherwise this listener sets
     * no result before finishing.
     */
    View.OnClickListener backOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (delete.equals("1")) {
                setResult(-1);
                finish();
            } else {
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as backOnClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键   onKeyDown()");
            if (delete.equals("1")) {
                setResult(-1);
                finish();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Loads the order and cashier info with action getCashierInfo and request code 1. The order id
     * comes from the "msg1" extra of the launching intent and the user id from the preference key
     * "userid".
     */
    Runnable pwd_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getCashierInfo");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Each getData_* call starts a new thread, so Looper.prepare runs once per thread,
                // as it requires. Looper.loop then runs this thread's message queue after the
                // post.
                Looper.prepare();
                OKHttp.post("https://api.merchant-service.example/apiShop/v4.0.0", builder.build(), ModifyPwdcallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // Only this request shows the progress dialog, so only its failure has to close
                // it, and that has to happen through mHandler rather than on this worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }
        }
    };
    /**
     * Records a payment (action orderPay, code 2) with the pay type and remark picked on the
     * wheels and the typed price. The fields are read when the thread runs, after otherWay has set
     * them.
     */
    Runnable add_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "orderPay");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("pay_type", mCurrentType);
            builder.add("remark", mCurrentCatetoryRemark);
            builder.add("price", price);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-service.example/apiShop/v4.0.0", builder.build(), ModifyPwdcallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Deletes the payment row named by order_pay_id (action deleteOrderPay, code 3).
     */
    Runnable delete_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "deleteOrderPay");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_pay_id", order_pay_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-service.example/apiShop/v4.0.0", builder.build(), ModifyPwdcallBack, 3);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies or cancels a discount (action modifyFavourInfo, code 4) using favour_type,
     * option_type, coupon_code and enterise_card.
     */
    Runnable modify_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "modifyFavourInfo");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("favour_type", favour_type);
            builder.add("option_type", option_type);
            builder.add("coupon_code", coupon_code);
            builder.add("enterprise_card", enterise_card);
            builder.add("platform", "50");
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-service.example/apiShop/v4.0.0", builder.build(), ModifyPwdcallBack, 4);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shared by all four requests. It only wraps the reply text in a Message, with what and arg1
     * copied from the callback, so parsing and UI work happen in mHandler.
     */
    OKHttp.ResponseCallBack ModifyPwdcallBack = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            OrderPayNewActivity.this.mHandler.sendMessage(message);
        }
    };

    private void getData_Modify_Pwd_Info() {
        // Only the load shows the progress dialog. The isShowing check keeps a reload from showing
        // it a second time.
        if (!dialog.isShowing())
            dialog.show();
        new Thread(pwd_data_runnable).start();
    }

    private void getData_Add_Order_Pay() {
        new Thread(add_data_runnable).start();
    }

    private void getData_Delete_Order_Pay() {
        new Thread(delete_data_runnable).start();
    }

    private void getData_Modify_Order_Pay() {
        new Thread(modify_data_runnable).start();
    }

    /**
     * Built as a field initializer while the activity is constructed, so it is bound to the main
     * thread's looper and may touch views.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The reply is parsed before msg.what is looked at, and isOk picks the success or
            // failure branch for every request code.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    //获取数据成功后显示订单结算信息
                    rl_show.setVisibility(View.VISIBLE);
                    // orderInfo supplies the unpaid total and the flags and texts that gate
                    // discount changes.
                    JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("orderInfo");
                    tv_pay_money.setText("￥" + data_map.getString("no_pay_price"));

                    coupon_code = data_map.getString("coupon_code");
                    allow_modify = data_map.getString("allow_modify");
                    allow_modify_tips = data_map.getString("allow_modify_tips");
                    cancel_tips = data_map.getString("cancel_tips");

                    barcode = data_map.getString("barcode");
                    JsonMap<String, Object> cashierInfo = data.getJsonMap("Data").getJsonMap("cashierInfo");
                    List<JsonMap<String, Object>> data_list = cashierInfo.getList_JsonMap("orderPayList");
                    // orderPayList rows fill the list; in setMealAdapter their admin_id decides
                    // whether a row can be deleted.
                    setMealAdapter(data_list);

                    data_source = cashierInfo.getList_JsonMap("payOption");

                    // Rebuilt on every load. For each pay option i, its name and pay_type go to
                    // index i, and its sub_list fills the second-wheel tables under the option's
                    // name.
                    mCatetoryDatas = new String[data_source.size()];
                    mCatetoryTypes = new String[data_source.size()];
                    List<JsonMap<String, Object>> sourceList;
                    for (int i = 0; i < data_source.size(); i++) {
                        mCatetoryDatas[i] = data_source.get(i).getString("name");
                        mCatetoryTypes[i] = data_source.get(i).getString("pay_type");
                        sourceList = data_source.get(i).getList_JsonMap("sub_list");
                        // An empty sub_list gets one entry named " " so the second wheel always
                        // has a row to select. For example, an option with no sub entries maps to
                        // {" "}.
                        if (sourceList.size() <= 0 || sourceList == null) {
                            JsonMap<String, Object> datasource = new JsonMap<String, Object>();
                            datasource.put("name", " ");
                            sourceList.add(datasource);
                        }
                        // Names and remarks share one index so updateCities can fetch the remark
                        // of the selected row.
                        String[] sourceNames = new String[sourceList.size()];
                        String[] sourceRemarks = new String[sourceList.size()];
                        for (int j = 0; j < sourceList.size(); j++) {
                            sourceNames[j] = sourceList.get(j).getString("name");
                            sourceRemarks[j] = sourceList.get(j).getString("remark");
                        }

                        // Options with the same name overwrite each other here, so the last such
                        // option's sub lists win.
                        mSourceDatasMap.put(data_source.get(i).getString("name"), sourceNames);
                        mSourceDatasMap1.put(data_source.get(i).getString("name"), sourceRemarks);
                    }

                    //优惠信息
                    JsonMap<String, Object> data_coupon = data.getJsonMap("Data").getJsonMap("couponInfo");
                    coupon_list = data_coupon.getJsonMap("coupon").getList_JsonMap("info");
                    // If several coupons are marked "1", the last one's title stays. If none is,
                    // the label keeps its earlier text.
                    for (int i = 0; i < coupon_list.size(); i++) {
                        if (coupon_list.get(i).getString("is_selected").equals("1")) {
                            tv_coupon_name.setText(coupon_list.get(i).getString("title"));
                        }
                    }
                    // The coupon row is shown only when is_exist is "1".
                    String is_exist_coupon = data_coupon.getJsonMap("coupon").getString("is_exist");
                    if (is_exist_coupon.equals("1")) {
                        rl_coupon_list.setVisibility(View.VISIBLE);
                    } else {
                        rl_coupon_list.setVisibility(View.GONE);
                    }

                    // Enterprise card: its code is kept in enterise_card for later modify
                    // requests, and its on/off state is drawn on is_or_not_pay_coupon.
                    String show_title_enterprise = data_coupon.getJsonMap("enterprise_card").getJsonMap("info").getString("show_title");
                    String is_exist_enterprise = data_coupon.getJsonMap("enterprise_card").getString("is_exist");
                    is_selected_enterprise = data_coupon.getJsonMap("enterprise_card").getString("is_selected");
                    enterise_card = data_coupon.getJsonMap("enterprise_card").getJsonMap("info").getString("code");
                    if (is_exist_enterprise.equals("0")) {
                        rl_select_enterprise.setVisibility(View.GONE);
                    } else {
                        rl_select_enterprise.setVisibility(View.VISIBLE);
                        tv_enterprise_card.setText(show_title_enterprise);
                    }

                    if (is_selected_enterprise.equals("0")) {
                        is_or_not_pay_coupon.setImageResource(R.mipmap.ios7_switch_off);
                    } else {
                        is_or_not_pay_coupon.setImageResource(R.mipmap.ios7_switch_on);
                    }

                    // Balance follows the same pattern, with its own row and switch image.
                    String show_title_yue = data_coupon.getJsonMap("balance").getJsonMap("info").getString("show_title");
                    String is_exist_yue = data_coupon.getJsonMap("balance").getString("is_exist");
                    is_selected_yue = data_coupon.getJsonMap("balance").getString("is_selected");
                    if (is_exist_yue.equals("0")) {
                        rl_select_yue.setVisibility(View.GONE);
                    } else {
                        rl_select_yue.setVisibility(View.VISIBLE);
                        tv_yue.setText(show_title_yue);
                    }
                    if (is_selected_yue.equals("0")) {
                        is_or_not_pay_yue.setImageResource(R.mipmap.ios7_switch_off);
                    } else {
                        is_or_not_pay_yue.setImageResource(R.mipmap.ios7_switch_on);
                    }
                } else if (msg.what == 2) {
                    // A successful add, delete or modify marks the order as changed and reloads
                    // it. The list, totals and switches then come from the server, not from local
                    // edits.
                    delete = "1";
                    MyApplication.getInstance().showCenterToast("收款成功");
                    getData_Modify_Pwd_Info();
                } else if (msg.what == 3) {
                    delete = "1";
                    MyApplication.getInstance().showCenterToast("刪除成功");
                    getData_Modify_Pwd_Info();
                } else if (msg.what == 4) {
                    delete = "1";
                    MyApplication.getInstance().showCenterToast("修改成功");
                    getData_Modify_Pwd_Info();
                }
            } else {
                // A failed load hides the settlement area. A failure of any other request leaves
                // the screen as it is and only shows the server's Msg.
                if (msg.what == 1) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                    rl_show.setVisibility(View.GONE);
                }
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * A new adapter is built on every load. The click listener keeps the list it was given, so
     * positions refer to that load's rows.
     */
    private void setMealAdapter(final List<JsonMap<String, Object>> data_price) {
        payNewAdapter = new OrderPayNewAdapter(this, data_price,
                R.layout.item_order_pay_list, new String[]{}, new int[]{}, 0);
        mlv_pay_list.setAdapter(payNewAdapter);
        mlv_pay_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on rows whose admin_id is "0" do nothing. Other rows store their id and ask
                // for confirmation.
                if (!data_price.get(position).getString("admin_id").equals("0")) {
                    order_pay_id = data_price.get(position).getString("id");
                    builder = new WihteRoundCornersDialog(OrderPayNewActivity.this, R.style.MyDialogStyle, 2, callBackdialog);
                    builder.setTitletext(getResources().getString(R.string.confrim_delete));
                    builder.show();
                }
            }
        });
    }

    /**
     * Delete confirmation: button 1 sends the delete and closes the dialog, button 2 only closes
     * it.
     */
    private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int index, int which) {

        }

        @Override
        public void bttonclick(int index) {
            switch (index) {
                case 1:
                    getData_Delete_Order_Pay();
                    builder.dismiss();
                    break;
                case 2:
                    builder.dismiss();
                    break;
            }
        }
    };


    /**
     * Enterprise-card row. When the card is applied, it asks with cancel_tips before cancelling;
     * when it is not, it applies the card at once with favour_type 2 and option_type 1.
     */
    public void enterpriseList(View v) {
        if (allow_modify.equals("0")) {
            MyApplication.getInstance().showCenterToast(allow_modify_tips);
        } else {
            if (is_selected_enterprise.equals("1")) {
                builder1 = new WihteRoundCornersDialog(OrderPayNewActivity.this, R.style.MyDialogStyle, 2, callBackdialog1);
                builder1.setTitletext(cancel_tips);
                builder1.show();
            } else {
                favour_type = "2";
                option_type = "1";
                getData_Modify_Order_Pay();
            }
        }
    }

    /**
     * Button 1 cancels the enterprise card (favour_type 2, option_type 2) and flips the switch
     * image before the reply. After a successful change the reload sets the image again from the
     * server.
     */
    private WihteRoundCornersDialog.DialogCallBack callBackdialog1 = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int index, int which) {

        }

        @Override
        public void bttonclick(int index) {
            switch (index) {
                case 1:
                    favour_type = "2";
                    option_type = "2";
                    is_selected_enterprise = "0";
                    is_or_not_pay_coupon.setImageResource(R.mipmap.ios7_switch_off);
                    getData_Modify_Order_Pay();
                    builder1.dismiss();
                    break;
                case 2:
                    builder1.dismiss();
                    break;
            }
        }
    };


    /**
     * Balance row: works like enterpriseList with favour_type 3, but has no allow_modify check.
     */
    public void selectYue(View v) {
        if (is_selected_yue.equals("1")) {
            builder2 = new WihteRoundCornersDialog(OrderPayNewActivity.this, R.style.MyDialogStyle, 2, callBackdialog2);
            builder2.setTitletext(cancel_tips);
            builder2.show();
        } else {
            favour_type = "3";
            option_type = "1";
            getData_Modify_Order_Pay();
        }
    }

    /**
     * Button 1 cancels the balance (favour_type 3, option_type 2). The switch image is updated
     * only by the reload.
     */
    private WihteRoundCornersDialog.DialogCallBack callBackdialog2 = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int index, int which) {

        }

        @Override
        public void bttonclick(int index) {
            switch (index) {
                case 1:
                    favour_type = "3";
                    option_type = "2";
                    is_selected_yue = "0";
                    getData_Modify_Order_Pay();
                    builder2.dismiss();
                    break;
                case 2:
                    builder2.dismiss();
                    break;
            }
        }
    };


    /**
     * Opens the coupon picker with request code 3, passing the order id and the coupon list. msg3
     * is "0" when no coupon_code is held, and "1", with cancel_tips as msg4, when one is.
     */
    public void couponList(View v) {
        if (allow_modify.equals("0")) {
            MyApplication.getInstance().showCenterToast(allow_modify_tips);
        } else {
            if (coupon_code.equals("")) {
                Intent select_coupon = new Intent();
                select_coupon.setClass(OrderPayNewActivity.this, OrderPayCouponListActivity.class);
                select_coupon.putExtra("msg1", getIntent().getStringExtra("msg1"));
                select_coupon.putExtra("msg2", util.listJsonMap2Json(coupon_list));
                select_coupon.putExtra("msg3", "0");
                startActivityForResult(select_coupon, 3);
            } else {
                Intent select_coupon = new Intent();
                select_coupon.setClass(OrderPayNewActivity.this, OrderPayCouponListActivity.class);
                select_coupon.putExtra("msg1", getIntent().getStringExtra("msg1"));
                select_coupon.putExtra("msg2", util.listJsonMap2Json(coupon_list));
                select_coupon.putExtra("msg3", "1");
                select_coupon.putExtra("msg4", cancel_tips);
                startActivityForResult(select_coupon, 3);
            }
        }

    }

    /**
     * Add-payment dialog. The first wheel lists pay option names and the second lists the chosen
     * option's sub entries. It needs a prior successful load with at least one pay option, because
     * setUpData2 indexes into mCatetoryDatas.
     */
    public void otherWay(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_show_other_pay);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //窗体宽度铺满屏幕
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.CENTER);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the amount field inside
        // the AlertDialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final RelativeLayout rl_select_pay_way = (RelativeLayout) window.findViewById(R.id.rl_select_pay_way);
        final EditText et_input_money = (EditText) window.findViewById(R.id.et_input_money);
        final TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        mCatetory = (WheelView) window.findViewById(R.id.select);
        mSource = (WheelView) window.findViewById(R.id.select_shop);
        setUpListener2();
        setUpData2();
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // price is stored before the empty check. The request uses the wheel selection
                // held in mCurrentType and mCurrentCatetoryRemark at this moment.
                price = et_input_money.getText().toString();
                if (isTextEmpty(et_input_money.getText().toString())) {
                    MyApplication.getInstance().showCenterToast("请输入金额");
                } else {
                    getData_Add_Order_Pay();
                    dialog.cancel();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Tapping the dialog's outer area closes it without sending anything.
        rl_select_pay_way.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Both wheels get listeners, so scrolling either one recalculates the selection.
     */
    private void setUpListener2() {
        mCatetory.addChangingListener(this);
        mSource.addChangingListener(this);
    }

    /**
     * Only the first wheel gets its adapter here; updateCities fills the second one for the
     * default selection.
     */
    private void setUpData2() {
        //初始化一级分类数组
        mCatetory.setViewAdapter(new ArrayWheelAdapter<String>(this, mCatetoryDatas));
        mCatetory.setVisibleItems(7);
        mSource.setVisibleItems(7);
        //置默认项  并更新UI
        updateCities();
    }

    /**
     * Derives the current selection from both wheels. For example, with the first wheel on index 1
     * (option "B" with sub names {"b1","b2"}) and the second wheel on index 1, mCurrentType
     * becomes B's pay_type, mCurrentSourceName becomes "b2" and the remark is the one stored for
     * b2.
     */
    private void updateCities() {
        int pCurrent = mCatetory.getCurrentItem();
        mCurrentCatetoryName = mCatetoryDatas[pCurrent];
        mCurrentType = mCatetoryTypes[pCurrent];
        String[] sources = mSourceDatasMap.get(mCurrentCatetoryName);

        // An option name missing from the map gets a single empty row.
        if (sources == null) {
            sources = new String[]{""};
        }

        mSource.setViewAdapter(new ArrayWheelAdapter<String>(this, sources));

        // The remark and source name are both read at the second wheel's current index, from the
        // arrays of the option now selected.
        int pCurrent1 = mSource.getCurrentItem();
        String[] remarks = mSourceDatasMap1.get(mCurrentCatetoryName);
        // An option with no remarks array gives an empty remark.
        mCurrentCatetoryRemark = remarks == null ? "" : remarks[pCurrent1];

        mCurrentSourceName = sources[pCurrent1];
    }

    /**
     * A change on either wheel runs the same full recalculation.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mCatetory) {
            updateCities();
        }
        if (wheel == mSource) {
            updateCities();
        }
    }

    /**
     * Shows the barcode image from the last cashier reply. The dialog closes on back or on a touch
     * outside it.
     */
    public void posWay(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(new EditText(this));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_show_pos_scan);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); //窗体宽度铺满屏幕
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        AsyImgView aiv_tiaoxingma = (AsyImgView) window.findViewById(R.id.aiv_tiaoxingma);
        aiv_tiaoxingma.setImgUrl(barcode);
    }

    /**
     * Ends with RESULT_OK whether or not anything changed.
     */
    public void finishPay(View v) {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * Handles the coupon picker result (request code 3). TAG "useCoupon" applies the coupon code
     * returned in msg1 (favour_type 1, option_type 1). Any other TAG cancels the coupon
     * (option_type 2) and resets the label. Either way the modify request is then sent. Only
     * RESULT_OK results are read, and they must carry the TAG extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 3) {
            String select_type = data.getStringExtra("TAG");
            if (select_type.equals("useCoupon")) {
                favour_type = "1";
                option_type = "1";
                coupon_code = data.getStringExtra("msg1");
            } else {
                favour_type = "1";
                option_type = "2";
                tv_coupon_name.setText("请选择");
            }
            getData_Modify_Order_Pay();
        }
    }
}
