/*
 * Shows an order's online and offline payment details and lets the merchant record how an offline
 * payment was collected. Each server call runs on its own thread and replies through one callback,
 * which forwards the response text to a Handler; the request code in Message.what picks how the
 * reply is applied or which request follows. The info load (code 1) fills the total, the online
 * rows, the pay-type and terminal-type pickers and, once payment is confirmed, the panel of the
 * recorded type. Confirming first saves the chosen type (code 2) and then sends the matching
 * confirm (code 3 or 4); re-collecting sends a reopen (code 5) ahead of that same chain, and the
 * chains end by reloading the info. Date fields are filled from a three-wheel date dialog, and the
 * mark field picks which field gets the date.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.OrderCashierInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderCashierInfoConfrimAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.OnWheelScrollListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;

/***
 * 订单收款信息与线下收款确认
 */

public class OrderCashierInfoActivity extends ActActivity implements OnWheelChangedListener {
    /**
     * The four pay panels (cash, jianhang, nopay, other) and rl_cash sit inside ll_show, and they
     * are switched by pay type id; each branch that sets them shows one and hides the rest.
     */
    @ViewInject(id = R.id.ll_cash_pay)
    private LinearLayout ll_cash_pay;
    @ViewInject(id = R.id.ll_jianhang_pay)
    private LinearLayout ll_jianhang_pay;
    @ViewInject(id = R.id.ll_nopay_pay)
    private LinearLayout ll_nopay_pay;
    @ViewInject(id = R.id.ll_other_pay)
    private LinearLayout ll_other_pay;
    @ViewInject(id = R.id.ll_show)
    private LinearLayout ll_show;
    @ViewInject(id = R.id.rl_cash)
    private RelativeLayout rl_cash;
    @ViewInject(id = R.id.mlv_online)
    private MyListView mlv_online;
    @ViewInject(id = R.id.tv_order_total_money)
    private TextView tv_order_total_money;
    @ViewInject(id = R.id.tv_select_pay_way)
    private TextView tv_select_pay_way;
    @ViewInject(id = R.id.tv_equipment_end)
    private TextView tv_equipment_end;
    /**
     * Each of the four date fields opens the date dialog through its own click method, which sets
     * mark so the picked date lands back in the field that was tapped.
     */
    @ViewInject(id = R.id.tv_storage_time, click = "selectTime")
    private TextView tv_storage_time;
    @ViewInject(id = R.id.tv_storage_time_other, click = "selectTime1")
    private TextView tv_storage_time_other;
    @ViewInject(id = R.id.tv_laka_time_jianhang, click = "selectTime2")
    private TextView tv_laka_time_jianhang;
    @ViewInject(id = R.id.tv_cash_confrim_time_nopay, click = "selectTime3")
    private TextView tv_cash_confrim_time_nopay;
    @ViewInject(id = R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(id = R.id.tv_confirm_money)
    private TextView tv_confirm_money;
    @ViewInject(id = R.id.tv_confirm_money_jianhang)
    private TextView tv_confirm_money_jianhang;
    @ViewInject(id = R.id.tv_confirm_money_other)
    private TextView tv_confirm_money_other;
    @ViewInject(id = R.id.tv_confirm_money_nopay)
    private TextView tv_confirm_money_nopay;
    @ViewInject(id = R.id.tv_cash_status_other)
    private TextView tv_cash_status_other;
    @ViewInject(id = R.id.tv_cash_status)
    private TextView tv_cash_status;
    @ViewInject(id = R.id.tv_cash_status_jianhang)
    private TextView tv_cash_status_jianhang;
    @ViewInject(id = R.id.tv_cash_status_nopay)
    private TextView tv_cash_status_nopay;
    /**
     * Tapping runs confirmCash; its label and visibility come from the loaded is_money_confirm and
     * pay_type and from the type picked in selectWay.
     */
    @ViewInject(id = R.id.btn_confirm_cashier, click = "confirmCash")
    private Button btn_confirm_cashier;
    @ViewInject(id = R.id.rl_select_pay_way, click = "selectWay")
    private RelativeLayout rl_select_pay_way;

    /**
     * Opens the terminal-type picker; the chosen name goes to tv_pay_type, which is sent as
     * pos_terminal for pay type "30".
     */
    @ViewInject(id = R.id.rl_pay_type, click = "otherPayType")
    private RelativeLayout rl_pay_type;

    /**
     * Rebuilt on every info load by setOrderAdapter from the online_info rows.
     */
    private OrderCashierInfoAdapter cashierInfoAdapter;
    private OrderCashierInfoConfrimAdapter confrimAdapter;


    /**
     * Id of the selected or recorded pay type, taken from the id column of pay_type_list or from
     * the loaded pay_type; it stays empty until either happens. The save request sends it as
     * pay_type, and it decides what follows: "2" stops after saving, "0" goes to the no-pay
     * confirm, and any other id goes to orderMoneyConfirm with fields chosen by that id.
     */
    private String current_id = "";
    /**
     * Rows of pay_type_list from the last info load; mStatusDatas and mStatusids are rebuilt from
     * it.
     */
    List<JsonMap<String, Object>> data_pay_style = new ArrayList<>();
    /**
     * Parallel to mStatusids, so wheel index i gives the name mStatusDatas[i] and the id
     * mStatusids[i]. Null until the first successful info load, which selectWay checks before
     * opening.
     */
    private String[] mStatusDatas; // 选择列表datas
    private String[] mStatusids; // 选择列表id
    /**
     * Terminal type names from pos_terminal_type_list; left empty when that value does not parse
     * as a JSON array.
     */
    private String[] mStatusDatas1; // 选择列表datas
    private WheelView mViewStatus; // 选择轮子
    private WheelView mViewStatus1; // 选择轮子

    private String mStatusName;
    private String mStatusName1;
    /**
     * Wheels of the open date dialog; the scroll listener and initDay read these fields, so
     * showDateDialog assigns them before either can run.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    /**
     * Date last built by the date dialog, in yyyy-MM-dd form.
     */
    private String time_select = "";
    /**
     * Upper bound of the year wheel, read from the calendar each time the date dialog opens.
     */
    int curYear;
    /**
     * The server sends "0" while the offline payment is unconfirmed. confirmCash and selectWay
     * treat any other value as confirmed, and that includes the empty starting value.
     */
    String is_money_confirm = "";
    /**
     * Target of the date dialog: 0 is the cash date, 1 the other-pay date and 3 the no-pay date;
     * any other value, which selectTime2 sets as 2, is the jianhang date.
     */
    private int mark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cashier_info);
        initActivityTitle(R.string.mine_enter_cashier, true, 0);
        // Seeds all four date fields with today's date in the same yyyy-MM-dd shape the date
        // dialog writes, so each field starts with a usable value.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        tv_storage_time.setText(str);
        tv_storage_time_other.setText(str);
        tv_cash_confrim_time_nopay.setText(str);
        tv_laka_time_jianhang.setText(str);
        // First load; its code 1 reply fills the lists that the pickers and the button logic
        // depend on.
        getData_Get_Order_Cash_Info();
    }

    /**
     * Request code 1 loads the finance info for the order id passed in the intent extra "msg1",
     * using the user id stored under "userid".
     */
    Runnable finish_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getOrderFinanceInfo");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Looper.prepare gives this worker thread its own message queue, and loop() then
                // runs that queue and does not return while the looper runs, so the post has to
                // come between the two calls.
                Looper.prepare();
                // Any IOException is only printed, so the page then gets no reply and keeps its
                // current state.
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Get_Order_Cash_Info() {
        // Runs the request off the main thread; the reply comes back through MyOrderInfocallBack
        // tagged with code 1.
        new Thread(finish_data_runnable).start();
    }

    /**
     * Request code 2 saves current_id as the order's pay type; the handler's response to its
     * success decides which confirm request runs next.
     */
    Runnable confirm_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "saveOrderPayTypeInfo");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("pay_type", current_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Get_Order_Cash_Confirm() {
        new Thread(confirm_data_runnable).start();
    }

    /**
     * Request code 3 confirms the offline money after the type is saved. The fields depend on
     * current_id: with "3" it sends the jianhang date, amount and terminal, while with "30" the
     * pos_terminal field carries the terminal type name shown in tv_pay_type.
     */
    Runnable confirm1_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "orderMoneyConfirm");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            // For any id other than "1", "3" and "30", only action and order_id are sent.
            if (!current_id.equals("0")) {
                if (current_id.equals("1")) {
                    builder.add("pos_time", tv_storage_time.getText().toString());
                    builder.add("finance_confirm_price", tv_confirm_money.getText().toString());

                } else if (current_id.equals("3")) {
                    builder.add("pos_time", tv_laka_time_jianhang.getText().toString());
                    builder.add("finance_confirm_price", tv_confirm_money_jianhang.getText().toString());
                    builder.add("pos_terminal", tv_equipment_end.getText().toString());

                } else if (current_id.equals("30")) {
                    builder.add("pos_time", tv_storage_time_other.getText().toString());
                    builder.add("finance_confirm_price", tv_confirm_money_other.getText().toString());
                    builder.add("pos_terminal", tv_pay_type.getText().toString());

                }
            }


            try {
                Looper.prepare();
                // Confirm, no-pay confirm and reopen (codes 3 to 5) all post to the order
                // endpoint, while codes 1 and 2 use the shop API endpoint.
                OKHttp.post("https://api.shop-backend.example/order", builder.build(), MyOrderInfocallBack, 3);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Order_Cash_Confirm() {
        new Thread(confirm1_data_runnable).start();
    }

    /**
     * Request code 4 confirms an order whose type is "0", sending the order id and the user id.
     */
    Runnable confirm2_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "noPayOrderMoneyConfirm");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            // Codes 4 and 5 send the user id as _admin_id, while codes 1 and 2 send it as auth_id.
            builder.add("_admin_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/order", builder.build(), MyOrderInfocallBack, 4);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Order_No_Pay_Confrim() {
        new Thread(confirm2_data_runnable).start();
    }

    /**
     * Request code 5 reopens a confirmed payment; on success the handler saves the currently
     * selected type with code 2, which then leads on to the matching confirm.
     */
    Runnable reconfrim_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "orderMoneyReConfirm");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("_admin_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/order", builder.build(), MyOrderInfocallBack, 5);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Order_ReConfrim_Confrim() {
        new Thread(reconfrim_data_runnable).start();
    }

    /**
     * Packs each reply into a Message (what = request code, arg1 = index, obj = response text) and
     * hands it to mHandler, so view updates run on the thread that owns mHandler and not on the
     * request thread.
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
     * Created during field setup with no Looper argument, so it binds to the thread that builds
     * the activity, which is the main thread, and handleMessage may touch views. A reply that
     * fails isOk only shows its Msg text and changes nothing else.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply is parsed the same way; msg.what alone tells which request it answers.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // total_price, the online_info rows and pay_type_list all come from the Data
                    // object.
                    JsonMap<String, Object> data_pay = data.getJsonMap("Data");
                    tv_order_total_money.setText(data_pay.getString("total_price"));
                    List<JsonMap<String, Object>> data_online = data_pay.getList_JsonMap("online_info");
                    setOrderAdapter(data_online);


                    data_pay_style = data_pay.getList_JsonMap("pay_type_list");

                    // Rebuilt on each load so the picker matches the latest list; for example,
                    // three entries give two arrays of length 3, with each name and id at the same
                    // index.
                    mStatusDatas = new String[data_pay_style.size()];
                    mStatusids = new String[data_pay_style.size()];
                    for (int i = 0; i < data_pay_style.size(); i++) {
                        mStatusDatas[i] = data_pay_style.get(i).getString("name");
                        mStatusids[i] = data_pay_style.get(i).getString("id");

                    }


                    List<JsonMap<String, Object>> data_type = new ArrayList<>();
                    JSONArray jsonArray;
                    // pos_terminal_type_list is read as a string and parsed again as a JSON array,
                    // and each element's toString becomes one name. A parse error is swallowed,
                    // which leaves typeNames empty and the terminal picker without entries.
                    String typeJson = data.getJsonMap("Data").getString("pos_terminal_type_list");

                    ArrayList<String> typeNames = new ArrayList<>();

                    try {
                        jsonArray = new JSONArray(typeJson);
                        for (int n = 0; n < jsonArray.length(); n++) {
                            String s = jsonArray.get(n).toString();
                            typeNames.add(s);
                        }

                    } catch (Exception e) {
                    }

                    // The names are wrapped as single-key maps and then copied into mStatusDatas1,
                    // so mStatusDatas1 ends up with the same names in the same order.
                    int lengh1 = typeNames.size();
                    for (int n = 0; n < lengh1; n++) {
                        JsonMap<String, Object> data_list = new JsonMap<String, Object>();
                        data_list.put("name", typeNames.get(n));
                        data_type.add(data_list);
                    }

                    mStatusDatas1 = new String[data_type.size()];
                    for (int i = 0; i < data_type.size(); i++) {
                        mStatusDatas1[i] = data_type.get(i).getString("name");

                    }


                    // offline_info holds the recorded pay type name and a detail list, whose
                    // entries are read by position below.
                    JsonMap<String, Object> data_confrim = data.getJsonMap("Data").getJsonMap("offline_info");
                    String pay_name = data_confrim.getString("pay_type_name");
                    List<JsonMap<String, Object>> confirm_list = data_confrim.getList_JsonMap("detail");


                    // is_money_confirm is kept in a field because confirmCash and selectWay also
                    // branch on it after this reply has been handled.
                    is_money_confirm = data_pay.getString("is_money_confirm");
                    String pay_type = data_pay.getString("pay_type");


                    if (is_money_confirm.equals("0")) {
                        // While payment is unconfirmed, the button offers a first confirmation and
                        // no panel is chosen here; selectWay shows the panel once a type is
                        // picked.
                        btn_confirm_cashier.setVisibility(View.VISIBLE);
                        tv_select_pay_way.setText("选择线下支付方式");
                        btn_confirm_cashier.setText("确认收款");


                    } else {
                        // Once payment is confirmed, the recorded type's panel is shown.
                        // current_id is set to that type, so a re-collect resubmits it unless
                        // another type is picked, and the fields are filled from detail by index.
                        tv_select_pay_way.setText(pay_name);
                        ll_show.setVisibility(View.VISIBLE);
                        if (pay_type.equals("1")) {
                            btn_confirm_cashier.setVisibility(View.VISIBLE);
                            btn_confirm_cashier.setText("重新收款");
                            current_id = "1";
                            btn_confirm_cashier.setVisibility(View.VISIBLE);
                            ll_nopay_pay.setVisibility(View.GONE);
                            rl_cash.setVisibility(View.GONE);
                            ll_other_pay.setVisibility(View.GONE);
                            ll_cash_pay.setVisibility(View.VISIBLE);
                            ll_jianhang_pay.setVisibility(View.GONE);
                            // For type "1", detail must hold at least three entries in this order:
                            // date, amount, status.
                            tv_storage_time.setText(confirm_list.get(0).getString("content"));
                            tv_confirm_money.setText(confirm_list.get(1).getString("content"));
                            tv_cash_status.setText(confirm_list.get(2).getString("content"));
                        } else if (pay_type.equals("30")) {
                            btn_confirm_cashier.setVisibility(View.VISIBLE);
                            btn_confirm_cashier.setText("重新收款");
                            current_id = "30";
                            btn_confirm_cashier.setVisibility(View.VISIBLE);
                            ll_nopay_pay.setVisibility(View.GONE);
                            rl_cash.setVisibility(View.GONE);
                            ll_cash_pay.setVisibility(View.GONE);
                            ll_other_pay.setVisibility(View.VISIBLE);
                            ll_jianhang_pay.setVisibility(View.GONE);

                            // For type "30", detail must hold four entries: date, terminal type,
                            // amount, status.
                            tv_storage_time_other.setText(confirm_list.get(0).getString("content"));
                            tv_pay_type.setText(confirm_list.get(1).getString("content"));
                            tv_confirm_money_other.setText(confirm_list.get(2).getString("content"));
                            tv_cash_status_other.setText(confirm_list.get(3).getString("content"));
                        } else if (pay_type.equals("3")) {
                            btn_confirm_cashier.setVisibility(View.VISIBLE);
                            btn_confirm_cashier.setText("重新收款");
                            current_id = "3";
                            btn_confirm_cashier.setVisibility(View.VISIBLE);
                            ll_nopay_pay.setVisibility(View.GONE);
                            ll_jianhang_pay.setVisibility(View.VISIBLE);
                            rl_cash.setVisibility(View.GONE);
                            ll_cash_pay.setVisibility(View.GONE);
                            ll_other_pay.setVisibility(View.GONE);

                            // For type "3", detail must hold four entries: date, terminal, amount,
                            // status.
                            tv_laka_time_jianhang.setText(confirm_list.get(0).getString("content"));
                            tv_equipment_end.setText(confirm_list.get(1).getString("content"));
                            tv_confirm_money_jianhang.setText(confirm_list.get(2).getString("content"));
                            tv_cash_status_jianhang.setText(confirm_list.get(3).getString("content"));
                        } else if (pay_type.equals("2")) {
                            // Type "2" hides the button, so it cannot be re-collected from here;
                            // it reuses the jianhang panel with the same four-entry order.
                            btn_confirm_cashier.setVisibility(View.GONE);
                            current_id = "2";
                            btn_confirm_cashier.setVisibility(View.GONE);
                            ll_nopay_pay.setVisibility(View.GONE);
                            ll_jianhang_pay.setVisibility(View.VISIBLE);
                            rl_cash.setVisibility(View.GONE);
                            ll_cash_pay.setVisibility(View.GONE);
                            ll_other_pay.setVisibility(View.GONE);

                            tv_laka_time_jianhang.setText(confirm_list.get(0).getString("content"));
                            tv_equipment_end.setText(confirm_list.get(1).getString("content"));
                            tv_confirm_money_jianhang.setText(confirm_list.get(2).getString("content"));
                            tv_cash_status_jianhang.setText(confirm_list.get(3).getString("content"));
                        } else if (pay_type.equals("0")) {
                            btn_confirm_cashier.setVisibility(View.VISIBLE);
                            btn_confirm_cashier.setText("重新收款");
                            current_id = "0";
                            btn_confirm_cashier.setVisibility(View.VISIBLE);
                            ll_nopay_pay.setVisibility(View.VISIBLE);
                            ll_jianhang_pay.setVisibility(View.GONE);
                            rl_cash.setVisibility(View.GONE);
                            ll_cash_pay.setVisibility(View.GONE);
                            ll_other_pay.setVisibility(View.GONE);


                            // For type "0", detail must hold three entries: date, amount, status.
                            // Any other pay_type leaves the panels and current_id as they were.
                            tv_cash_confrim_time_nopay.setText(confirm_list.get(0).getString("content"));
                            tv_confirm_money_nopay.setText(confirm_list.get(1).getString("content"));
                            tv_cash_status_nopay.setText(confirm_list.get(2).getString("content"));
                        }
                    }


                } else if (msg.what == 2) {

                    // After a successful save, type "2" ends the chain and reloads, "0" goes on to
                    // the no-pay confirm (code 4), and every other id goes to orderMoneyConfirm
                    // (code 3), which reads the fields of the visible panel.
                    if (current_id.equals("2")) {
                        MyApplication.getInstance().showCenterToast("保存付款方式成功");
                        getData_Get_Order_Cash_Info();
                    } else if (current_id.equals("0")) {
                        getData_Order_No_Pay_Confrim();
                    } else {
                        getData_Order_Cash_Confirm();
                    }


                } else if (msg.what == 3) {
                    // Both confirm paths end by reloading, so the page redraws in its confirmed
                    // state with the recorded detail.
                    MyApplication.getInstance().showCenterToast("收款确认成功");
                    getData_Get_Order_Cash_Info();
                } else if (msg.what == 4) {
                    MyApplication.getInstance().showCenterToast("收款确认成功");
                    getData_Get_Order_Cash_Info();
                } else if (msg.what == 5) {
                    // After a successful reopen, the chain continues exactly as a first
                    // confirmation does, starting with the save.
                    getData_Get_Order_Cash_Confirm();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private void setOrderAdapter(List<JsonMap<String, Object>> data_online) {
        // Each row maps "label" to item_pay_style and "content" to tv_order_yue_pay.
        cashierInfoAdapter = new OrderCashierInfoAdapter(this, data_online, R.layout.item_order_online_pay, new String[]{"label", "content"}, new int[]{R.id.item_pay_style, R.id.tv_order_yue_pay}, 0);
        mlv_online.setAdapter(cashierInfoAdapter);
    }


    /**
     * Picker for the offline pay type; it does nothing until an info load has filled mStatusDatas.
     * The dialog layout supplies the wheel, confirm, cancel and an outer area that closes the
     * dialog when touched.
     */
    public void selectWay(View v) {
        if (mStatusDatas == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_car_problem_follow);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        // The wheel is found in the dialog window, and setUpListener and setUpData at the end use
        // it, so they must run after this assignment.
        mViewStatus = (WheelView) window.findViewById(R.id.select_car_problem);
        TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        final Dialog finalDialog = dialog;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel index picks both the label and the id from the parallel arrays; for
                // example, index 1 shows mStatusDatas[1] and sets current_id to mStatusids[1].
                int pCurrent = mViewStatus.getCurrentItem();
                mStatusName = mStatusDatas[pCurrent];
                current_id = mStatusids[pCurrent];
                String status_name = mStatusName;
                tv_select_pay_way.setText(status_name);
                // Before confirmation the button stays visible for every type; after it, the
                // button is hidden only for type "2", which matches the loaded state where type
                // "2" cannot be re-collected.
                if (is_money_confirm.equals("0")) {
                    btn_confirm_cashier.setVisibility(View.VISIBLE);
                    // Type "2" shows rl_cash alone, types "1", "3" and "30" each show their own
                    // panel, and any other id hides the whole ll_show block.
                    if (current_id.equals("2")) {
                        ll_show.setVisibility(View.VISIBLE);
                        rl_cash.setVisibility(View.VISIBLE);
                        ll_other_pay.setVisibility(View.GONE);
                        ll_cash_pay.setVisibility(View.GONE);
                        ll_jianhang_pay.setVisibility(View.GONE);
                        ll_nopay_pay.setVisibility(View.GONE);
                    } else if (current_id.equals("1")) {
                        ll_show.setVisibility(View.VISIBLE);
                        rl_cash.setVisibility(View.GONE);
                        ll_other_pay.setVisibility(View.GONE);
                        ll_cash_pay.setVisibility(View.VISIBLE);
                        ll_jianhang_pay.setVisibility(View.GONE);
                        ll_nopay_pay.setVisibility(View.GONE);
                    } else if (current_id.equals("3")) {
                        ll_show.setVisibility(View.VISIBLE);
                        ll_jianhang_pay.setVisibility(View.VISIBLE);
                        rl_cash.setVisibility(View.GONE);
                        ll_cash_pay.setVisibility(View.GONE);
                        ll_other_pay.setVisibility(View.GONE);
                        ll_nopay_pay.setVisibility(View.GONE);
                    } else if (current_id.equals("30")) {
                        ll_show.setVisibility(View.VISIBLE);
                        rl_cash.setVisibility(View.GONE);
                        ll_cash_pay.setVisibility(View.GONE);
                        ll_other_pay.setVisibility(View.VISIBLE);
                        ll_jianhang_pay.setVisibility(View.GONE);
                        ll_nopay_pay.setVisibility(View.GONE);
                    } else {
                        ll_show.setVisibility(View.GONE);
                    }
                } else {
                    if (current_id.equals("2")) {
                        btn_confirm_cashier.setVisibility(View.GONE);
                        ll_show.setVisibility(View.VISIBLE);
                        rl_cash.setVisibility(View.VISIBLE);
                        ll_other_pay.setVisibility(View.GONE);
                        ll_cash_pay.setVisibility(View.GONE);
                        ll_jianhang_pay.setVisibility(View.GONE);
                        ll_nopay_pay.setVisibility(View.GONE);
                    } else if (current_id.equals("1")) {
                        btn_confirm_cashier.setVisibility(View.VISIBLE);
                        ll_show.setVisibility(View.VISIBLE);
                        rl_cash.setVisibility(View.GONE);
                        ll_other_pay.setVisibility(View.GONE);
                        ll_cash_pay.setVisibility(View.VISIBLE);
                        ll_jianhang_pay.setVisibility(View.GONE);
                        ll_nopay_pay.setVisibility(View.GONE);
                    } else if (current_id.equals("3")) {
                        btn_confirm_cashier.setVisibility(View.VISIBLE);
                        ll_show.setVisibility(View.VISIBLE);
                        ll_jianhang_pay.setVisibility(View.VISIBLE);
                        rl_cash.setVisibility(View.GONE);
                        ll_cash_pay.setVisibility(View.GONE);
                        ll_other_pay.setVisibility(View.GONE);
                        ll_nopay_pay.setVisibility(View.GONE);
                    } else if (current_id.equals("30")) {
                        btn_confirm_cashier.setVisibility(View.VISIBLE);
                        ll_show.setVisibility(View.VISIBLE);
                        rl_cash.setVisibility(View.GONE);
                        ll_cash_pay.setVisibility(View.GONE);
                        ll_other_pay.setVisibility(View.VISIBLE);
                        ll_jianhang_pay.setVisibility(View.GONE);
                        ll_nopay_pay.setVisibility(View.GONE);
                    } else {
                        btn_confirm_cashier.setVisibility(View.VISIBLE);
                        ll_show.setVisibility(View.GONE);
                    }
                }


                // The choice stays local until confirmCash saves it with code 2.
                finalDialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.cancel();
            }
        });
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the outer area closes the dialog; returning false lets the touch event
                // carry on.
                finalDialog.cancel();
                return false;
            }
        });
        // Fills the wheel from mStatusDatas, with seven rows visible.
        setUpListener();
        setUpData();
    }


    /**
     * Registered as the changing listener on both picker wheels but does nothing; a selection is
     * read only when the confirm text is tapped.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }


    /**
     * 设置监听器
     */
    private void setUpListener() {
        mViewStatus.addChangingListener(this);
    }

    /**
     * 设置数据列表
     */
    private void setUpData() {
        mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(this, mStatusDatas));
        mViewStatus.setVisibleItems(7);
    }


    /**
     * 设置监听器
     */
    private void setUpListener1() {
        // Needs mViewStatus1, which otherPayType assigns before calling this.
        mViewStatus1.addChangingListener(this);
    }


    /**
     * 设置数据列表
     */
    private void setUpData1() {
        // Fills the terminal wheel from mStatusDatas1, which only an info load sets.
        mViewStatus1.setViewAdapter(new ArrayWheelAdapter<String>(this, mStatusDatas1));
        mViewStatus1.setVisibleItems(7);
    }


    /**
     * Full-screen date dialog with three cyclic wheels. The year wheel runs from 1984 through the
     * current year, so a year's index is that year minus 1984; month and day indexes are their
     * value minus one.
     */
    @Override
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datepicknew);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1; //通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        year = (WheelView) window.findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1984, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);//是否可循环滑动
        year.addScrollingListener(scrollListener);

        month = (WheelView) window.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) window.findViewById(R.id.day);
        // Builds the day wheel for the current month before its index is set, so today's day index
        // falls within range.
        initDay(curYear, curMonth);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        //初始化时间
        year.setCurrentItem(curYear - 1984);
        // Starts on today: year index curYear - 1984, month index curMonth - 1 and day index
        // curDate - 1.
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);


        day.setVisibleItems(5);
        month.setVisibleItems(5);
        year.setVisibleItems(5);


        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds yyyy-MM-dd by hand and adds a leading zero when month or day is below
                // 10; for example, month index 2 and day index 4 give "-03-05", while month index
                // 10 and day index 11 give "-11-12".
                int current_month = month.getCurrentItem() + 1;
                int current_day = day.getCurrentItem() + 1;
                if (current_month < 10) {
                    if (current_day < 10) {
                        time_select = year.getCurrentItem() + 1984 + "-0" + (month.getCurrentItem() + 1) + "-0" + (day.getCurrentItem() + 1);
                    } else {
                        time_select = year.getCurrentItem() + 1984 + "-0" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                    }
                } else {
                    if (current_day < 10) {
                        time_select = year.getCurrentItem() + 1984 + "-" + (month.getCurrentItem() + 1) + "-0" + (day.getCurrentItem() + 1);
                    } else {
                        time_select = year.getCurrentItem() + 1984 + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                    }
                }
                // mark, set by the selectTime method that opened the dialog, decides which field
                // receives the date.
                if (mark == 0) {
                    tv_storage_time.setText(time_select);
                } else if (mark == 1) {
                    tv_storage_time_other.setText(time_select);
                } else if (mark == 3) {
                    tv_cash_confrim_time_nopay.setText(time_select);
                } else {
                    tv_laka_time_jianhang.setText(time_select);
                }
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the outer area closes the dialog without writing a date.
                dialog.cancel();
                return false;
            }
        });


    }

    /**
     * Shared by all three date wheels; when any scroll ends, the day wheel is rebuilt for the
     * selected year and month, so moving to February shows 28 or 29 days.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1984;//初始化year
            int n_month = month.getCurrentItem() + 1;//初始化month

            initDay(n_year, n_month);

        }
    };
    @Override
    public void initDay(int arg1, int arg2) {

        // Builds the day adapter from 1 to getDay(arg1, arg2) with two-digit labels, on the day
        // field, which must already point at the dialog's day wheel.
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter3.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter3);
        day.setCyclic(true);
    }

    @Override
    public int getDay(int year, int month) {
        // Months 1, 3, 5, 7, 8, 10 and 12 get 31 days. February gets 29 when year % 4 is 0 and 28
        // otherwise, for example 28 when year % 4 is 1. Every other month value gets 30, including
        // values outside 1 to 12.
        int day = 30;
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    public void confirmCash(View v) {
        // While payment is unconfirmed, this saves the selected type and continues to the matching
        // confirm. Otherwise it reopens the payment first (code 5), which then runs the same
        // save-and-confirm chain with the current current_id.
        if (is_money_confirm.equals("0")) {
            getData_Get_Order_Cash_Confirm();

        } else {
            getData_Order_ReConfrim_Confrim();
        }

    }

    public void selectTime(View v) {
        // Each selectTime method only sets mark and then opens the same date dialog: 0 for cash, 1
        // for other pay, 2 for jianhang and 3 for no pay.
        mark = 0;
        showDateDialog();
    }

    public void selectTime1(View v) {
        mark = 1;

        showDateDialog();
    }

    public void selectTime2(View v) {
        mark = 2;

        showDateDialog();
    }

    public void selectTime3(View v) {
        mark = 3;

        showDateDialog();
    }

    /**
     * Picker for the terminal type in the other-pay panel; it reuses the pay-type dialog layout
     * but drives mViewStatus1 from mStatusDatas1. The chosen name is only shown in tv_pay_type,
     * from which the type "30" confirm reads pos_terminal.
     */
    public void otherPayType(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_car_problem_follow);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        mViewStatus1 = (WheelView) window.findViewById(R.id.select_car_problem);
        TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        final Dialog finalDialog = dialog;
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel index picks a name from mStatusDatas1; no id is kept for terminal
                // types, only the displayed text.
                int pCurrent = mViewStatus1.getCurrentItem();
                mStatusName1 = mStatusDatas1[pCurrent];
                String status_name = mStatusName1;
                tv_pay_type.setText(status_name);
                finalDialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.cancel();
            }
        });
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finalDialog.cancel();
                return false;
            }
        });
        // Runs after mViewStatus1 is assigned above, since both setup methods use that field.
        setUpListener1();
        setUpData1();
    }
}
