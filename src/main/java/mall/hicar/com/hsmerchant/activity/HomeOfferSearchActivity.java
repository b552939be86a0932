/*
 * Lets the user pick a service item to add to an order, and hands the choice back to the calling
 * screen as a result. On start, a worker thread posts a frequent-item request (what 1), and the
 * items fill a grid. Each edit of the search box, and each tap on the search button, posts a
 * search request (what 2), and the matches fill a list. Every response goes through
 * UserInfocallBack into a Message that mHandler handles on the main thread, branching on `what`.
 * Picking an item either returns it at once or, when its need_extra is "1", first opens a form
 * that collects third-party order details and a source. When the TAG extra is "OrderInfo", an
 * order-detail request (what 14) fills the category and source data used by the source wheels.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeOfferSearchCommonAdapter;
import mall.hicar.com.hsmerchant.adapter.HomeOfferSearchCommonAdapter1;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.MyActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.OnWheelScrollListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.utils.DateUtils;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;

/**
 * Implements OnWheelChangedListener so the category and source wheels in the source dialog report
 * scroll changes to onChanged.
 */
public class HomeOfferSearchActivity extends MyActivity implements OnWheelChangedListener {
    /**
     * The click attribute names the method of this class that handles taps on this view, here
     * searchOrder.
     */
    @ViewInject(click = "searchOrder", id = R.id.rl_search_order)
    private RelativeLayout rl_search_order;
    @ViewInject(id = R.id.rl_search)
    private LinearLayout rl_search;
    /**
     * Tapping this view calls tvCancel, which closes the screen without setting a result.
     */
    @ViewInject(click = "tvCancel", id = R.id.tv_cancel)
    private TextView tv_cancel;
    /**
     * Grid of frequent items, filled from the what-1 response.
     */
    @ViewInject(id = R.id.flow_hot_search)
    private MyGridView gv_recommend_list;
    /**
     * List of search matches, filled from a non-empty what-2 response.
     */
    @ViewInject(id = R.id.mlv_search_sale)
    private MyListView mlv_search_sale;
    /**
     * Search box; the watcher added in onCreate sends a new search on every text change.
     */
    @ViewInject(id = R.id.et_input_sale)
    private EditText et_input_sale;
    /**
     * Holds the frequent-item grid; shown when a search returns no matches.
     */
    @ViewInject(id = R.id.ll_common_sale)
    private LinearLayout ll_common_sale;
    /**
     * Holds the search result list; shown only while the last search returned matches.
     */
    @ViewInject(id = R.id.ll_search_sale)
    private LinearLayout ll_search_sale;
    private HomeOfferSearchCommonAdapter searchCommonAdapter;
    private HomeOfferSearchCommonAdapter1 searchCommonAdapter1;
    /**
     * Set from the tapped item's id and returned as extra msg1; type and group_id below go out as
     * msg2 and msg3 the same way.
     */
    private String meal_id = "";
    private String type = "";
    private String group_id = "";
    /**
     * Filled only by the confirm button of the extra-details form and returned as msg4 to msg7;
     * items without extra details return whatever values these already hold, empty strings until a
     * form has been confirmed.
     */
    String third_platform_ordersn = "";
    String third_platform_order_time = "";
    String third_platform_car_source = "";
    String source = "";
    /**
     * Raw mealSourceList entries from the what-14 order-detail response, one per category.
     */
    private List<JsonMap<String, Object>> data_mealsource = new ArrayList<JsonMap<String, Object>>();
    /**
     * Kept as a field so showDateDialog can write the chosen date into it; it is reassigned each
     * time a form dialog opens, so the date always goes into the most recently opened form.
     */
    TextView tv_create_order_time;
    /**
     * 各类别下的来源
     */
    protected Map<String, String[]> mSourceDatasMap = new HashMap<String, String[]>();
    /**
     * 当前来源的名称
     */
    private String mCurrentSourceName = "";
    /**
     * 当前类别的名称
     */
    private String mCurrentCatetoryName = "";
    /**
     * 所有类别名称
     */
    private String[] mCatetoryDatas;
    /**
     * Category and source wheels, rebound to new views each time the source dialog opens;
     * updateCities reads whichever pair was bound last.
     */
    private WheelView mCatetory;
    private WheelView mSource;
    //年,月,日
    private WheelView year;
    private WheelView month;
    private WheelView day;
    /**
     * Picked date as yyyy-MM-dd, built by the date dialog's confirm button.
     */
    private String time_select = "";
    /**
     * Current year, taken when the date dialog opens; it is the top end of the year wheel and the
     * year used for the latest allowed date.
     */
    int curYear;
    /**
     * A tap on a grid or list item is ignored unless more than 1000 ms have passed since the last
     * accepted tap, e.g. accepted at 5000, ignored at 5800, accepted at 6001; both lists share
     * lastClickTime.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    /**
     * Worker body for the frequent-item request; the response is tagged 1. Looper.prepare gives
     * this fresh worker thread a message loop before the post, and Looper.loop then keeps the
     * thread running that loop.
     */
    Runnable user_data_runnable = new Runnable() {
        @Override
        public void run() {
            // Starts from the form fields supplied by sendParms and adds the action and the stored
            // user id.
            FormBody.Builder builder = sendParms();
            builder.add("action", "getFrequentItemList");
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
                        UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Worker body for the item search; the response is tagged 2. It sends the VIN from extra msg1,
     * the order id from extra msg2, the stored style and service point ids, and the current search
     * box text as name.
     */
    Runnable user_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "searchOrderItem");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("vin", getIntent().getStringExtra("msg1"));
            builder.add("styleid", sp.getString("style_id", ""));
            builder.add("name", et_input_sale.getText().toString());
            builder.add("order_id", getIntent().getStringExtra("msg2"));
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            // The launcher must pass a TAG extra, since equals is called on it directly;
            // "OrderInfo" also adds multi=1 to the search.
            if (getIntent().getStringExtra("TAG").equals("OrderInfo")) {
                builder.add("multi", "1");
            }
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
                        UserInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Worker body for the order-detail request; the response is tagged 14 and feeds the category
     * and source wheels.
     */
    Runnable detail_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getOrderDetail");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", getIntent().getStringExtra("msg2"));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
                        UserInfocallBack, 14);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Carries the response body, the request tag and the index into a Message so that parsing and
     * view updates happen on mHandler's thread instead of the network thread.
     */
    OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {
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
     * Created during activity construction, so it handles messages on the main thread. The `what`
     * branches run only when isOk accepts the parsed response; otherwise the response's Msg text
     * is shown as a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
                    .toString());
            if (isOk(data)) {
                // Frequent-item response. For an "OrderInfo" launch it also starts the
                // order-detail request, so that the source categories can be loaded before the
                // user opens the source picker.
                if (msg.what == 1) {
                    if (getIntent().getStringExtra("TAG").equals("OrderInfo")) {
                        getData_Home_Order_Detail();
                    }
                    // Final so that the click listener can index the same list the adapter shows;
                    // a tapped position maps straight to its entry.
                    final List<JsonMap<String, Object>> data_project = data.getJsonMap("Data").getList_JsonMap("item_list");
                    setCouponAdapter(data_project);
                    gv_recommend_list
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {

                                    // Debounce check against the shared lastClickTime; see
                                    // MIN_CLICK_DELAY_TIME.
                                    long currentTime = Calendar.getInstance().getTimeInMillis();
                                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                        lastClickTime = currentTime;
                                        String need_extra = data_project.get(position).getString("need_extra");
                                        // Only the exact string "1" opens the details form; any
                                        // other value returns the item at once.
                                        if (need_extra.equals("1")) {
                                            type = data_project.get(position).getString("type");
                                            group_id = data_project.get(position).getString("group_id");
                                            meal_id = data_project.get(position).getString("id");
                                            // Form for third-party order details; its item fields
                                            // are already stored above, so confirm only needs to
                                            // add the typed values.
                                            final AlertDialog dialog = new AlertDialog.Builder(HomeOfferSearchActivity.this).create();

                                            dialog.show();
                                            dialog.show();
                                            Window window = dialog.getWindow();
                                            window.setContentView(R.layout.dialog_order_search_third);
                                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            //设置弹出动画
                                            window.setWindowAnimations(R.style.AnimBottom);
                                            //设置对话框位置
                                            window.setGravity(Gravity.CENTER);
                                            // Clearing this flag lets the soft keyboard appear for
                                            // the EditTexts in a dialog whose content is set on
                                            // the window instead of through setView.
                                            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                            RelativeLayout rl_select_pay_way = (RelativeLayout) window.findViewById(R.id.rl_select_pay_way);
                                            RelativeLayout rl_select_time = (RelativeLayout) window.findViewById(R.id.rl_select_time);
                                            final EditText et_input_money = (EditText) window.findViewById(R.id.et_input_money);
                                            // Stored in the field, not a local, so that the date
                                            // picker's confirm button can fill it.
                                            tv_create_order_time = (TextView) window.findViewById(R.id.tv_create_order_time);
                                            final EditText et_hexiao_code = (EditText) window.findViewById(R.id.et_hexiao_code);
                                            RelativeLayout rl_select_source = (RelativeLayout) window.findViewById(R.id.rl_select_source);
                                            final TextView tv_meal_source = (TextView) window.findViewById(R.id.tv_meal_source);
                                            TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
                                            TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
                                            // Opens the year, month and day picker, which writes
                                            // its result into tv_create_order_time.
                                            rl_select_time.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showDateDialog();
                                                }
                                            });
                                            // Opens a second dialog with linked category and
                                            // source wheels; confirming it sets source, which the
                                            // form requires.
                                            rl_select_source.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    final AlertDialog dialog = new AlertDialog.Builder(HomeOfferSearchActivity.this).create();

                                                    dialog.show();
                                                    Window window = dialog.getWindow();
                                                    window.setContentView(R.layout.dialog_select_order_source);
                                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    //设置弹出动画
                                                    window.setWindowAnimations(R.style.AnimBottom);
                                                    //设置对话框位置
                                                    window.setGravity(Gravity.BOTTOM);
                                                    // The wheel fields must point at this dialog's views
                                                    // before setUpListener2 and setUpData2 run below.
                                                    mCatetory = (WheelView) window.findViewById(R.id.id_catetory);
                                                    mSource = (WheelView) window.findViewById(R.id.id_source);
                                                    TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
                                                    TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
                                                    ok.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            // Displays category and source joined by a hyphen,
                                                            // e.g. "A-B", but only the source name goes into
                                                            // source and out as msg7.
                                                            String city = mCurrentCatetoryName + "-" + mCurrentSourceName;
                                                            tv_meal_source.setText(city);
                                                            source = mCurrentSourceName;
                                                            dialog.cancel();

                                                        }
                                                    });
                                                    cancel.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.cancel();
                                                        }
                                                    });

                                                    // A touch on the view_none area closes the dialog;
                                                    // returning false leaves the touch unconsumed.
                                                    LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
                                                    cancelLayout.setOnTouchListener(new View.OnTouchListener() {

                                                        @Override
                                                        public boolean onTouch(View view, MotionEvent motionEvent) {
                                                            dialog.cancel();
                                                            return false;
                                                        }
                                                    });
                                                    // Listeners are attached before data is set.
                                                    // setUpData2 returns early while mCatetoryDatas is
                                                    // null, that is, before any order-detail response,
                                                    // and then the wheels stay empty and confirm keeps
                                                    // the previous names.
                                                    setUpListener2();
                                                    setUpData2();
                                                }
                                            });

                                            // Checks the fields in a fixed order (order number,
                                            // order time, verification code, source) and shows a
                                            // toast for the first empty one. Only when all four
                                            // are filled does it return all seven extras and close
                                            // the screen.
                                            tv_confirm.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Values are read only when confirm is tapped, so
                                                    // edits made before that are what get returned.
                                                    third_platform_ordersn = et_input_money.getText().toString();
                                                    third_platform_order_time = tv_create_order_time.getText().toString();
                                                    third_platform_car_source = et_hexiao_code.getText().toString();
                                                    if (isTextEmpty(third_platform_ordersn)) {
                                                        MyApplication.getInstance().showCenterToast("请输入第三方订单号");
                                                    } else if (isTextEmpty(third_platform_order_time)) {
                                                        MyApplication.getInstance().showCenterToast("请选择订单下单时间");
                                                    } else if (isTextEmpty(third_platform_car_source)) {
                                                        MyApplication.getInstance().showCenterToast("请输入核销券码");
                                                    } else if (isTextEmpty(source)) {
                                                        MyApplication.getInstance().showCenterToast("请选择来源");
                                                    } else {
                                                        Intent intent = new Intent();
                                                        intent.putExtra("msg1", meal_id);
                                                        intent.putExtra("msg2", type);
                                                        intent.putExtra("msg3", group_id);
                                                        intent.putExtra("msg4", third_platform_ordersn);
                                                        intent.putExtra("msg5", third_platform_order_time);
                                                        intent.putExtra("msg6", third_platform_car_source);
                                                        intent.putExtra("msg7", source);
                                                        // The result must be set before finish so that the
                                                        // caller receives these extras; cancelling the
                                                        // dialog afterwards releases its window.
                                                        setResult(RESULT_OK, intent);
                                                        finish();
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
                                            // This row only closes the form, without saving
                                            // anything.
                                            rl_select_pay_way.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                        } else {
                                            // Direct return: msg4 to msg7 carry the current field
                                            // values, which are empty strings unless an earlier
                                            // form was confirmed.
                                            meal_id = data_project.get(position).getString("id");
                                            type = data_project.get(position).getString("type");
                                            group_id = data_project.get(position).getString("group_id");
                                            Intent intent = new Intent();
                                            intent.putExtra("msg1", meal_id);
                                            intent.putExtra("msg2", type);
                                            intent.putExtra("msg3", group_id);
                                            intent.putExtra("msg4", third_platform_ordersn);
                                            intent.putExtra("msg5", third_platform_order_time);
                                            intent.putExtra("msg6", third_platform_car_source);
                                            intent.putExtra("msg7", source);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }


                                    }
                                }
                            });
                } else if (msg.what == 2) {
                    // Search response: a non-empty meal_list swaps the grid panel for the result
                    // list, and an empty one restores the grid panel.
                    final List<JsonMap<String, Object>> meal_list = data.getJsonMap("Data").getList_JsonMap("meal_list");
                    if (meal_list.size() > 0) {
                        ll_common_sale.setVisibility(View.GONE);
                        ll_search_sale.setVisibility(View.VISIBLE);
                        setCouponAdapter1(meal_list);
                        // Same selection rules as the frequent-item grid, including the shared
                        // 1000 ms debounce.
                        mlv_search_sale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                    lastClickTime = currentTime;

                                    String need_extra = meal_list.get(position).getString("need_extra");
                                    // Items whose need_extra is "1" need the details form before
                                    // returning; the stored id, type and group are taken from this
                                    // result row.
                                    if (need_extra.equals("1")) {
                                        meal_id = meal_list.get(position).getString("id");
                                        type = meal_list.get(position).getString("type");
                                        group_id = meal_list.get(position).getString("group_id");
                                        final AlertDialog dialog = new AlertDialog.Builder(HomeOfferSearchActivity.this).create();

                                        dialog.show();
                                        dialog.show();
                                        Window window = dialog.getWindow();
                                        // Same form layout and checks as the grid path; the form's
                                        // fields are looked up again on this new window.
                                        window.setContentView(R.layout.dialog_order_search_third);
                                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        //设置弹出动画
                                        window.setWindowAnimations(R.style.AnimBottom);
                                        //设置对话框位置
                                        window.setGravity(Gravity.CENTER);
                                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                        RelativeLayout rl_select_pay_way = (RelativeLayout) window.findViewById(R.id.rl_select_pay_way);
                                        RelativeLayout rl_select_time = (RelativeLayout) window.findViewById(R.id.rl_select_time);
                                        final EditText et_input_money = (EditText) window.findViewById(R.id.et_input_money);
                                        // Reassigned so that the date picker writes into this
                                        // form.
                                        tv_create_order_time = (TextView) window.findViewById(R.id.tv_create_order_time);
                                        final EditText et_hexiao_code = (EditText) window.findViewById(R.id.et_hexiao_code);
                                        RelativeLayout rl_select_source = (RelativeLayout) window.findViewById(R.id.rl_select_source);
                                        final TextView tv_meal_source = (TextView) window.findViewById(R.id.tv_meal_source);
                                        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
                                        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
                                        rl_select_time.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showDateDialog();
                                            }
                                        });
                                        rl_select_pay_way.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.cancel();
                                            }
                                        });
                                        // Source picker for this form; it rebinds the shared wheel
                                        // fields and reuses the category data loaded by the
                                        // what-14 response.
                                        rl_select_source.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                final AlertDialog dialog = new AlertDialog.Builder(HomeOfferSearchActivity.this).create();

                                                dialog.show();
                                                Window window = dialog.getWindow();
                                                window.setContentView(R.layout.dialog_select_order_source);
                                                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                //设置弹出动画
                                                window.setWindowAnimations(R.style.AnimBottom);
                                                //设置对话框位置
                                                window.setGravity(Gravity.BOTTOM);
                                                mCatetory = (WheelView) window.findViewById(R.id.id_catetory);
                                                mSource = (WheelView) window.findViewById(R.id.id_source);
                                                TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
                                                TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
                                                ok.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        String city = mCurrentCatetoryName + "-" + mCurrentSourceName;
                                                        tv_meal_source.setText(city);
                                                        source = mCurrentSourceName;
                                                        dialog.cancel();

                                                    }
                                                });
                                                cancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });

                                                LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
                                                cancelLayout.setOnTouchListener(new View.OnTouchListener() {

                                                    @Override
                                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                                        dialog.cancel();
                                                        return false;
                                                    }
                                                });
                                                setUpListener2();
                                                setUpData2();
                                            }
                                        });

                                        // Same ordered checks as the grid form: order number,
                                        // time, code and source, each with its own toast.
                                        tv_confirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                third_platform_ordersn = et_input_money.getText().toString();
                                                third_platform_order_time = tv_create_order_time.getText().toString();
                                                third_platform_car_source = et_hexiao_code.getText().toString();
                                                if (isTextEmpty(third_platform_ordersn)) {
                                                    MyApplication.getInstance().showCenterToast("请输入第三方订单号");
                                                } else if (isTextEmpty(third_platform_order_time)) {
                                                    MyApplication.getInstance().showCenterToast("请选择订单下单时间");
                                                } else if (isTextEmpty(third_platform_car_source)) {
                                                    MyApplication.getInstance().showCenterToast("请输入核销券码");
                                                } else if (isTextEmpty(source)) {
                                                    MyApplication.getInstance().showCenterToast("请选择来源");
                                                } else {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("msg1", meal_id);
                                                    intent.putExtra("msg2", type);
                                                    intent.putExtra("msg3", group_id);
                                                    intent.putExtra("msg4", third_platform_ordersn);
                                                    intent.putExtra("msg5", third_platform_order_time);
                                                    intent.putExtra("msg6", third_platform_car_source);
                                                    intent.putExtra("msg7", source);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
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
                                    } else {
                                        // No extra details needed: returns the row's id, type and
                                        // group with the current third-party fields.
                                        meal_id = meal_list.get(position).getString("id");
                                        type = meal_list.get(position).getString("type");
                                        group_id = meal_list.get(position).getString("group_id");
                                        Intent intent = new Intent();
                                        intent.putExtra("msg1", meal_id);
                                        intent.putExtra("msg2", type);
                                        intent.putExtra("msg3", group_id);
                                        intent.putExtra("msg4", third_platform_ordersn);
                                        intent.putExtra("msg5", third_platform_order_time);
                                        intent.putExtra("msg6", third_platform_car_source);
                                        intent.putExtra("msg7", source);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                            }
                        });
                    } else {
                        ll_common_sale.setVisibility(View.VISIBLE);
                        ll_search_sale.setVisibility(View.GONE);
                    }

                } else if (msg.what == 12) {
                    MyApplication.getInstance().showCenterToast("添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else if (msg.what == 14) {
                    // Builds the wheel data. For each mealSourceList entry, its category name goes
                    // into mCatetoryDatas at the same index, and its source names are stored in
                    // mSourceDatasMap under that name.
                    JsonMap<String, Object> order_info = data.getJsonMap("Data").getJsonMap("orderInfo");
                    data_mealsource = order_info.getList_JsonMap("mealSourceList");
                    mCatetoryDatas = new String[data_mealsource.size()];
                    for (int i = 0; i < data_mealsource.size(); i++) {
                        mCatetoryDatas[i] = data_mealsource.get(i).getString("category");
                        List<JsonMap<String, Object>> sourceList = new ArrayList<JsonMap<String, Object>>();
                        // sourceList is a JSON array held as a string. It is parsed element by
                        // element, and a parse failure leaves the category with no sources. E.g.
                        // "[\"a\",\"b\"]" yields {"a","b"}.
                        String source = data_mealsource.get(i).getString("sourceList");
                        ArrayList<String> data_source1 = new ArrayList<String>();
                        try {
                            JSONArray sss = new JSONArray(source);
                            for (int j = 0; j < sss.length(); j++) {
                                String ddd = sss.get(j).toString();
                                data_source1.add(ddd);
                            }
                        } catch (Exception e) {

                        }
                        int lengh_source = data_source1.size();
                        for (int m = 0; m < lengh_source; m++) {
                            JsonMap<String, Object> item = new JsonMap<String, Object>();
                            item.put("source", data_source1.get(m));
                            sourceList.add(item);
                        }
                        // An empty source list gets one " " entry, so the source wheel always has
                        // at least one row for that category.
                        if (!(sourceList.size() > 0) || !(sourceList != null)) {
                            JsonMap<String, Object> datasource = new JsonMap<String, Object>();
                            datasource.put("source", " ");
                            sourceList.add(datasource);
                        }
                        String[] sourceNames = new String[sourceList.size()];
                        for (int j = 0; j < sourceList.size(); j++) {
                            sourceNames[j] = sourceList.get(j).getString("source");
                        }
                        // Duplicate category names keep only the last source array in the map,
                        // while each name still takes its own slot in mCatetoryDatas.
                        mSourceDatasMap.put(data_mealsource.get(i).getString("category"), sourceNames);
                    }
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout, makes the search bar background faint (alpha 20 out of 255), attaches
        // the search watcher, then asks for the frequent items.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_offer_search);
        rl_search.getBackground().setAlpha(20);
        et_input_sale.addTextChangedListener(new EditChangedListener());
        getData_Home_Order_Vin();
    }

    /**
     * Each call starts a new thread, so every request gets its own Looper.
     */
    private void getData_Home_Order_Vin() {
        new Thread(user_data_runnable).start();
    }

    private void getData_Home_Order_Vin1() {
        new Thread(user_data_runnable1).start();
    }

    private void getData_Home_Order_Detail() {
        new Thread(detail_data_runnable).start();
    }

    /**
     * 添加类别与来源滚轮监听
     */
    private void setUpListener2() {
        // 添加change事件
        mCatetory.addChangingListener(this);
        // 添加change事件
        mSource.addChangingListener(this);
    }

    /**
     * 设置滚轮的数据
     */
    private void setUpData2() {
        // Nothing to show until the what-14 branch has built the category array.
        if (mCatetoryDatas == null) {
            return;
        }

        // The category wheel gets the names in response order; the source wheel's adapter is set
        // in updateCities.
        mCatetory.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mCatetoryDatas));
        // 设置可见条目数量
        mCatetory.setVisibleItems(7);
        mSource.setVisibleItems(7);
        updateCities();
    }

    /**
     * Syncs the source wheel with the selected category. It takes the category name at the
     * category wheel's index, rebinds the source wheel to that category's array (or {""} if the
     * category is missing from the map), and then reads the source name at the source wheel's
     * current index. E.g. category index 1 with sources {"a","b"} and source index 0 gives "a".
     */
    private void updateCities() {
        int pCurrent = mCatetory.getCurrentItem();
        mCurrentCatetoryName = mCatetoryDatas[pCurrent];
        String[] sources = mSourceDatasMap.get(mCurrentCatetoryName);
        if (sources == null) {
            sources = new String[]{""};
        }
        mSource.setViewAdapter(new ArrayWheelAdapter<String>(this, sources));
        int pCurrent1 = mSource.getCurrentItem();
        mCurrentSourceName = sources[pCurrent1];
    }

    /**
     * Either wheel's change reruns updateCities, so mCurrentCatetoryName and mCurrentSourceName
     * always match the visible wheel positions.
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
     * Binds each item's "title" to the grid cell's text view.
     */
    private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
        searchCommonAdapter = new HomeOfferSearchCommonAdapter(this, data_price, R.layout.item_offer_search_common,
                new String[]{"title"}, new int[]{R.id.item_tv_project}, 0);
        gv_recommend_list.setAdapter(searchCommonAdapter);
    }

    /**
     * Binds each match's "title" and "price" to the name and amount views of a list row.
     */
    private void setCouponAdapter1(List<JsonMap<String, Object>> data_price) {
        searchCommonAdapter1 = new HomeOfferSearchCommonAdapter1(this, data_price, R.layout.item_offer_search_sale,
                new String[]{"title", "price"}, new int[]{R.id.item_tv_project_name, R.id.item_tv_project_money}, 0);
        mlv_search_sale.setAdapter(searchCommonAdapter1);
    }

    /**
     * Search button handler: runs the same search request as typing does.
     */
    public void searchOrder(View v) {
        getData_Home_Order_Vin1();
    }

    public void tvCancel(View v) {
        finish();
    }

    /**
     * Runs a search on every text edit. temp records the text before each change, and DEBUG, when
     * true, logs each stage.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;
        boolean DEBUG = false;
        String TAG = "测试：";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            if (DEBUG) {
                Log.i(TAG, "输入文本之前的状态");
            }

            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (DEBUG) {
                Log.i(TAG, "输入文字中的状态，count是一次性输入字符数");
            }

            // Each keystroke starts one request, which sends the box text as it stands when the
            // worker reads it.
            getData_Home_Order_Vin1();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (DEBUG) {
                Log.i(TAG, "输入文字后的状态");
            }

        }
    }

    /**
     * Year, month and day picker that writes yyyy-MM-dd into tv_create_order_time. The years run
     * from 2017 to the current year, and the wheels start on today.
     */
    public void showDateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();

        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datepicknew);
        // This dialog fills the whole screen, unlike the form dialogs, which wrap their content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出动画
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();

        curYear = c.get(Calendar.YEAR);
        final int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        final int curDate = c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        // The year wheel runs from 2017 to curYear, so a wheel index equals the year minus 2017.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 2017, curYear);
        numericWheelAdapter1.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);

        month = (WheelView) window.findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) window.findViewById(R.id.day);
        // The day wheel's length depends on the current year and month, so it is built through
        // initDay instead of a fixed 1 to 31 range.
        initDay(curYear, curMonth);
        day.setCyclic(true);
        day.addScrollingListener(scrollListener);

        // Wheel indexes are the value minus the range start, e.g. 2019 is index 2, March is index
        // 2 and the 5th is index 4.
        year.setCurrentItem(curYear - 2017);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);

        year.setVisibleItems(5);
        month.setVisibleItems(5);
        day.setVisibleItems(5);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month and day are zero-padded to two digits. E.g. year index 2, month index 2
                // and day index 4 give "2019-03-05".
                int month1 = month.getCurrentItem() + 1;
                int day1 = day.getCurrentItem() + 1;
                if (month1 < 10) {
                    if (day1 < 10) {
                        time_select = year.getCurrentItem() + 2017 + "-0" + (month.getCurrentItem() + 1) + "-0" + (day.getCurrentItem() + 1);
                    } else {
                        time_select = year.getCurrentItem() + 2017 + "-0" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                    }
                } else {
                    if (day1 < 10) {
                        time_select = year.getCurrentItem() + 2017 + "-" + (month.getCurrentItem() + 1) + "-0" + (day.getCurrentItem() + 1);
                    } else {
                        time_select = year.getCurrentItem() + 2017 + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                    }
                }
                // Today's date in the same yyyy-MM-dd shape; Locale.US keeps the digits ASCII so
                // the two strings compare alike.
                String time_select1 = String.format(Locale.US, "%d-%02d-%02d", curYear, curMonth, curDate);
                // When isDateOneBigger returns true for the picked date against today, today's
                // date is shown instead of the pick.
                if (DateUtils.isDateOneBigger(time_select, time_select1)) {
                    tv_create_order_time.setText(time_select1);
                } else {
                    tv_create_order_time.setText(time_select);
                }
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Touching the view_none area closes the picker without changing the date.
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });
    }

    /**
     * Rebuilds the day wheel with one row per day of the given year and month, e.g. 28 rows for
     * February 2019.
     */
    public void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);
    }

    /**
     * When any date wheel stops scrolling, the day wheel is resized for the selected year and
     * month.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // 年份滚轮从2017开始
            int n_year = year.getCurrentItem() + 2017;
            int n_month = month.getCurrentItem() + 1;
            initDay(n_year, n_month);
        }
    };

    /**
     * Days in a month. Months 1, 3, 5, 7, 8, 10 and 12 give 31, February gives 29 when the year
     * divides by 4 and 28 otherwise, and all others give 30. E.g. (2020, 2) gives 29 and (2019, 2)
     * gives 28.
     */
    public int getDay(int year, int month) {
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


}
