/*
 * Shows one order's details to the merchant and lets staff allocate workers, finish the order, and
 * view, upload or delete its photos. Every server call runs on a fresh worker thread that posts a
 * form to the shop API through OKHttp and hands the reply to MyOrderInfocallBack. That callback
 * forwards the reply as a Message to mHandler on the UI thread. The handler dispatches on the
 * request code: 1 fills the screen from the order-detail reply and caches the ids and flags the
 * action buttons need, while 2 and 5 confirm an action and reload the details. Allocation,
 * finishing and image deletion read fields that only a detail reply sets, so they depend on one
 * having arrived first.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.GalleryAdapter1;
import mall.hicar.com.hsmerchant.adapter.MyOrderInfoServiceAdapter;
import mall.hicar.com.hsmerchant.adapter.ShopOrderInfoPrice;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.MyRecyclerView;
import mall.hicar.com.hsmerchant.view.StepView;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;

public class TestReportOrderInfoActivity extends ActActivity {

    @ViewInject(id = R.id.tv_order_number)
    private TextView tv_order_number;
    @ViewInject(id = R.id.tv_user_car)
    private TextView tv_user_car;
    @ViewInject(id = R.id.tv_user_car_number)
    private TextView tv_user_car_number;
    @ViewInject(id = R.id.tv_car_name)
    private TextView tv_car_name;
    @ViewInject(id = R.id.tv_car_phone)
    private TextView tv_car_phone;
    @ViewInject(id = R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(id = R.id.tv_order_opporunite_time)
    private TextView tv_order_opporunite_time;
    @ViewInject(id = R.id.mlv_order_info)
    private MyListView mlv_order_info;
    @ViewInject(id = R.id.tv_status1)
    private TextView tv_status1;
    @ViewInject(id = R.id.tv_status2)
    private TextView tv_status2;
    @ViewInject(id = R.id.tv_status3)
    private TextView tv_status3;
    @ViewInject(id = R.id.tv_status4)
    private TextView tv_status4;
    @ViewInject(id = R.id.mlv_order_money)
    private MyListView mlv_order_money;
    @ViewInject(click = "orderAlloction", id = R.id.tv_order_allocation)
    private TextView tv_order_allocation;
    @ViewInject(click = "noPay", id = R.id.tv_order_pay)
    private TextView tv_order_pay;
    @ViewInject(click = "orderFinish", id = R.id.tv_order_finish)
    private TextView tv_order_finish;
    //order id
    private String order_id;

    /**
     * Gallery mode passed to GalleryAdapter1. It is 1 after tvModify and 0 after cancelModify or a
     * successful upload return, and each change rebuilds the adapter so the new value takes
     * effect.
     */
    private int type = 0;
    @ViewInject(id = R.id.ll_see_photo)
    private LinearLayout ll_see_photo;
    @ViewInject(click = "tvModify",id = R.id.tv_modify)
    private TextView tv_modify;
    @ViewInject(click = "cancelModify",id = R.id.tv_cancel_modify)
    private TextView tv_cancel_modify;
    @ViewInject(id = R.id.step_view)
    private StepView step_view;
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;

    /**
     * Allocation flag from the first foot_info entry; "0" marks the order as not yet allocated.
     */
    String value1 = "";
    String pay_type = "";
    private List<JsonMap<String, Object>> data_pay = new ArrayList<JsonMap<String, Object>>();
    /**
     * Payment flag from the second foot_info entry; orderFinish will not open the finish dialog
     * while it is "0". Its starting empty string is not "0", so the dialog can open before the
     * first detail reply lands.
     */
    String value2 = "";
    /**
     * Image entries from the last detail reply; the positions reported by both gallery callbacks
     * index into this list.
     */
    List<JsonMap<String, Object>> data_images = new ArrayList<JsonMap<String, Object>>();
    private MyOrderInfoServiceAdapter infoServiceAdapter;
    private ShopOrderInfoPrice infoPriceAdapter;
    /**
     * Set when a delete is tapped and read later by delete_data_runnable on its worker thread.
     */
    private String image_id = "";
    /**
     * Finish, allocation and delete-confirm dialogs. Each is rebuilt on every open, and its
     * callback closes the current instance through this field.
     */
    private WihteRoundCornersDialog builder;
    private WihteRoundCornersDialog builder1;
    private WihteRoundCornersDialog builder2;
    @ViewInject(id = R.id.id_recyclerview_horizontal)
    private MyRecyclerView recyclerView;
    private GalleryAdapter1 mAdapter;
    private JsonMap<String, Object> data_alloction;
    /**
     * Allocation ids copied from the detail reply and posted back by allocation_data_runnable.
     * wash_id holds comma-prefixed wash worker ids, so appending it to work_id yields one
     * comma-separated list.
     */
    private String sa_id = "";
    private String work_id = "";
    private String wash_id = "";
    private String is_test = "";
    // Number of nextStep calls already made on step_view.
    private int stepCount = 0;

    /**
     * Calls nextStep until stepCount reaches step; a target at or below stepCount does nothing, so
     * across reloads the step view only moves forward. For example, stepCount 1 and step 3 make
     * two calls.
     */
    private void advanceStepTo(int step) {
        while (stepCount < step) {
            step_view.nextStep();
            stepCount++;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_report_order_info);
        // The order id arrives in the "msg1" extra and is sent by the detail and finish requests.
        order_id = getIntent().getStringExtra("msg1");
        mlv_order_info.setFocusable(false);
        mlv_order_money.setFocusable(false);

        // The photo strip scrolls sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        util = new JsonMapOrListJsonMap2JsonUtil<>();

        // onResume also loads the details, so the first showing sends the detail request twice.
        getData_Get_Order_Info();
    }

    /**
     * 订单详情
     */
    private void getData_Get_Order_Info() {
        // Each call starts a new thread, so repeated taps or reloads send independent requests
        // whose replies reach mHandler in whatever order they finish.
        new Thread(get_data_runnable).start();
    }



    private void getData_Get_Order_Allocation() {
        new Thread(allocation_data_runnable).start();
    }

    private void getData_Get_Order_Finish_Info() {
        new Thread(finish_data_runnable).start();
    }

    private void getData_Get_Delete_Info() {
        new Thread(delete_data_runnable).start();
    }

    /**
     * Posts getOrderInfo with the order id and the stored user id under request code 1.
     * Looper.prepare gives this worker thread a message queue, and Looper.loop then keeps the
     * thread serving it until the looper quits. An IOException from the post only prints a stack
     * trace, so the screen keeps its previous data.
     */
    Runnable get_data_runnable = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getOrderInfo");
            builder.add("order_id", order_id);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts allocateOrder under code 2, with all ids taken from the last detail reply. worker_id
     * is the check worker id followed by the comma-prefixed wash ids. For example, check worker
     * "7" and wash ids [3,4] give "7,3,4"; with no wash ids it is just "7".
     */
    Runnable allocation_data_runnable = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "allocateOrder");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("saler_id", sa_id);
            builder.add("report_id", is_test);
            builder.add("worker_id", work_id+wash_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), MyOrderInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts finishOrder under code 2 as well, so its success path in mHandler is shared with
     * allocation.
     */
    Runnable finish_data_runnable = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "finishOrder");
            builder.add("order_id", order_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), MyOrderInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts deleteOrderImage for the image_id chosen in seeordercallback under code 5. It uses the
     * same endpoint as the detail request, not the one allocation and finishing use.
     */
    Runnable delete_data_runnable = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "deleteOrderImage");
            builder.add("image_id", image_id);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 5);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the worker thread, so it only packs the reply into a Message: what is the request
     * code, arg1 the position and obj the raw JSON text. mHandler does all parsing and view work.
     */
    OKHttp.ResponseCallBack MyOrderInfocallBack = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int i, int position) {

            Message message = new Message();
            message.what = i;
            message.arg1 = position;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The whole reply is parsed once for the status check; for any code, a failed check
            // shows the server's Msg text instead.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {//获取订单详情
                    JsonMap<String, Object> data_info = JsonParseHelper.getJsonMap_JsonMap(msg.obj.toString(),
                            "Data");
                    tv_order_number.setText(data_info.getJsonMap("basic_info").getString("ordersn"));
                    tv_user_car.setText(data_info.getJsonMap("basic_info").getString("car_name"));
                    tv_user_car_number.setText(data_info.getJsonMap("basic_info").getString("carNo"));
                    tv_car_name.setText(data_info.getJsonMap("basic_info").getString("username"));
                    tv_car_phone.setText(data_info.getJsonMap("basic_info").getString("mobile"));
                    tv_order_time.setText(data_info.getJsonMap("order_info").getString("create_time"));
                    tv_order_opporunite_time.setText(data_info.getJsonMap("order_info")
                            .getString("appointmenttime"));
                    initActivityTitle(data_info.getString("status_name"), true, 0);
                    // The base title bar's action slot becomes an upload button.
                    // setOnClickListener replaces the previous listener, so reloads do not stack
                    // handlers.
                    tv_fun.setVisibility(View.VISIBLE);
                    tv_fun.setText("上传");
                    rl_fun.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(TestReportOrderInfoActivity.this, OrderInfoUploadPhotoActivity.class);
                            intent.putExtra("msg1", order_id);
                            // onActivityResult checks request code 2 to reset modify mode and
                            // reload after an upload.
                            startActivityForResult(intent, 2);
                        }
                    });
                    List<JsonMap<String, Object>> data_price = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(
                            msg.obj.toString(), "Data", "price_info");

                    setPriceAdapter(data_price);

                    List<JsonMap<String, Object>> data_service = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(
                            msg.obj.toString(), "Data", "meal_info");
                    setServiceAdapter(data_service);
                    // 1
                    List<JsonMap<String, Object>> data_status = data_info.getList_JsonMap("head_info");
                    // head_info must hold at least four entries or get throws. Each entry gives a
                    // "0"/"1" value for one stage and the label for one status text.
                    String status1 = data_status.get(0).getString("value");
                    String status2 = data_status.get(1).getString("value");
                    String status3 = data_status.get(2).getString("value");
                    String status4 = data_status.get(3).getString("value");
                    tv_status1.setText(data_status.get(0).getString("name"));
                    tv_status2.setText(data_status.get(1).getString("name"));
                    tv_status3.setText(data_status.get(2).getString("name"));
                    tv_status4.setText(data_status.get(3).getString("name"));
                    // Only four patterns are handled, each a run of leading "1"s followed by "0"s:
                    // done stages turn white and the rest blue_more. Any other pattern, such as
                    // 1,0,1,0 or all zeros, leaves the colors and the step view as they were.
                    if ((status1).equals("1") && (status2).equals("0") && (status3).equals("0")
                            && (status4).equals("0")) {
                        tv_status1.setTextColor(getResources().getColor(R.color.white));
                        tv_status2.setTextColor(getResources().getColor(R.color.blue_more));
                        tv_status3.setTextColor(getResources().getColor(R.color.blue_more));
                        tv_status4.setTextColor(getResources().getColor(R.color.blue_more));
                    }
                    // 2
                    if ((status1).equals("1") && (status2).equals("1") && (status3).equals("0")
                            && (status4).equals("0")) {
                        // The step view is advanced to one less than the count of leading "1"
                        // values, e.g. 1,1,1,0 moves it to step 2.
                        advanceStepTo(1);
                        tv_status1.setTextColor(getResources().getColor(R.color.white));
                        tv_status2.setTextColor(getResources().getColor(R.color.white));
                        tv_status3.setTextColor(getResources().getColor(R.color.blue_more));
                        tv_status4.setTextColor(getResources().getColor(R.color.blue_more));
                    }
                    // 3
                    if ((status1).equals("1") && (status2).equals("1") && (status3).equals("1")
                            && (status4).equals("0")) {
                        advanceStepTo(2);
                        tv_status1.setTextColor(getResources().getColor(R.color.white));
                        tv_status2.setTextColor(getResources().getColor(R.color.white));
                        tv_status3.setTextColor(getResources().getColor(R.color.white));
                        tv_status4.setTextColor(getResources().getColor(R.color.blue_more));
                    }

                    // 4
                    if ((status1).equals("1") && (status2).equals("1") && (status3).equals("1")
                            && (status4).equals("1")) {
                        advanceStepTo(3);
                        tv_status1.setTextColor(getResources().getColor(R.color.white));
                        tv_status2.setTextColor(getResources().getColor(R.color.white));
                        tv_status3.setTextColor(getResources().getColor(R.color.white));
                        tv_status4.setTextColor(getResources().getColor(R.color.white));
                    }
                    List<JsonMap<String, Object>> data_foot = data_info.getList_JsonMap("foot_info");
                    // foot_info must hold at least three entries: allocation, payment and
                    // completion flags. Each shows its "not yet" text when "0" and its "done" text
                    // otherwise.
                    value1 = data_foot.get(0).getString("value");
                    value2 = data_foot.get(1).getString("value");
                    String value3 = data_foot.get(2).getString("value");
                    if (value1.equals("0")) {// 分配技师
                        tv_order_allocation.setText("未分配");
                    } else {
                        tv_order_allocation.setText("已分配");
                    }
                    if (value2.equals("0")) {// 是否付款
                        tv_order_pay.setText("未收款");
                    } else {
                        tv_order_pay.setText("已收款");
                    }
                    if (value3.equals("0")) {
                        tv_order_finish.setText("未完成");
                    } else {
                        tv_order_finish.setText("已完成");
                    }
                    data_alloction = data_info.getJsonMap("allocate_info");
                    // The allocation is sent back with the ids the order already holds.
                    sa_id = data_alloction.getString("saler_id");
                    work_id = data_alloction.getString("check_worker_id");
                    // Reset before rebuilding so that reloads do not keep appending. Each id gets
                    // a leading comma, so [3,4] becomes ",3,4". If wash_worker_ids is not a JSON
                    // array, the exception is swallowed and the list stays empty.
                    wash_id = "";
                    try {
                        JSONArray wash_ids = new JSONArray(data_alloction.getString("wash_worker_ids"));
                        for (int i = 0; i < wash_ids.length(); i++) {
                            wash_id = wash_id + "," + wash_ids.getString(i);
                        }
                    } catch (JSONException e) {
                    }
                    // The allocation request sends this as report_id; report_info must be present
                    // in the reply.
                    is_test = data_info.getJsonMap("report_info").getString("report_id");

                    pay_type = data.getJsonMap("Data").getJsonMap("pay_info").getString("type");
                    data_pay = data.getJsonMap("Data").getJsonMap("pay_info").getList_JsonMap("detail");
                    data_images = data.getJsonMap("Data").getList_JsonMap("image_info");
                    // With no images, the gallery row hides and the old adapter stays attached.
                    // Otherwise a new adapter is built with the current type, so an open modify
                    // mode carries over the reload.
                    if(data_images.size()<=0){
                        ll_see_photo.setVisibility(View.GONE);
                    }else{
                        ll_see_photo.setVisibility(View.VISIBLE);
                        mAdapter = new GalleryAdapter1(TestReportOrderInfoActivity.this, data_images,seeordercallback,seeordercallback1,type);
                        recyclerView.setAdapter(mAdapter);
                    }

                } else if (msg.what == 2) {// 分配技师 订单完成
                    MyApplication.getInstance().showCenterToast("操作成功");
                    // Allocation and finishing both land here and reload the details so the footer
                    // flags and steps catch up.
                    getData_Get_Order_Info();
                }else if(msg.what == 5){
                    // The delete-confirm dialog stays open until this reply; only a successful one
                    // closes it here.
                    builder2.dismiss();
                    MyApplication.getInstance().showCenterToast("删除成功");
                    getData_Get_Order_Info();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }

        }
    };

    /**
     * 设置价格
     *
     * @param data_price
     */
    private void setPriceAdapter(List<JsonMap<String, Object>> data_price) {
        // Binds each price entry's "name" to tv_price_item_name; every reload replaces the old
        // adapter with a fresh one.
        infoPriceAdapter = new ShopOrderInfoPrice(TestReportOrderInfoActivity.this, data_price,
                R.layout.item_price_order_info, new String[]{"name"}, new int[]{R.id.tv_price_item_name}, 0);
        mlv_order_money.setAdapter(infoPriceAdapter);
    }

    /**
     * Switches the gallery into mode 1 by rebuilding its adapter and swaps the modify button for
     * cancel. The photo row is shown even when data_images is empty.
     */
    public void tvModify(View v){
        tv_cancel_modify.setVisibility(View.VISIBLE);
        tv_modify.setVisibility(View.GONE);
        type = 1;
        ll_see_photo.setVisibility(View.VISIBLE);
        mAdapter = new GalleryAdapter1(TestReportOrderInfoActivity.this, data_images,seeordercallback,seeordercallback1,type);
        recyclerView.setAdapter(mAdapter);
    }
    /**
     * Reverses tvModify: the gallery returns to mode 0 and the modify button comes back.
     */
    public void cancelModify(View v){
        tv_cancel_modify.setVisibility(View.GONE);
        tv_modify.setVisibility(View.VISIBLE);
        type = 0;
        ll_see_photo.setVisibility(View.VISIBLE);
        mAdapter = new GalleryAdapter1(TestReportOrderInfoActivity.this, data_images,seeordercallback,seeordercallback1,type);
        recyclerView.setAdapter(mAdapter);
    }
    /**
     * 设置服务
     *
     * @param data_service
     */
    private void setServiceAdapter(List<JsonMap<String, Object>> data_service) {
        // Uses the same "name" binding as setPriceAdapter, for the meal_info entries.
        infoServiceAdapter = new MyOrderInfoServiceAdapter(TestReportOrderInfoActivity.this, data_service,
                R.layout.item_order_info_service, new String[]{"name"}, new int[]{R.id.tv_item_service_name}, 0);
        mlv_order_info.setAdapter(infoServiceAdapter);
    }

    /**
     * Only tells the user payment is not supported. No request is sent, and value2 changes only
     * with a detail reply.
     */
    public void noPay(View view) {
        MyApplication.getInstance().showCenterToast("该订单暂不支持付款");
    }

    public void orderFinish(View view) {
        // An unpaid order ("0") gets a toast instead of the confirm dialog.
        if (value2.equals("0")) {
            MyApplication.getInstance().showCenterToast("请先付款");
        }else{
            builder = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 2, callBackdialog);
            builder.setTitletext(getResources().getString(R.string.finish_order));
            builder.show();
        }

    }

    private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {

        @Override
        public void bttonclick(int id, int type) {

        }

        @Override
        public void bttonclick(int id) {
            // Button 1 starts finishOrder and closes the dialog at once, without waiting for the
            // reply; button 2 only closes it.
            switch (id) {
                case 1:
                    // 完成订单
                    getData_Get_Order_Finish_Info();

                    builder.dismiss();
                    break;

                case 2:
                    builder.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 订单分配
     */
    public void orderAlloction(View v) {
        // 分配技师
        builder1 = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 2, callBackdialog1);
        // A new dialog is built for every tap and kept in builder1 so callBackdialog1 can close
        // it.
        builder1.setTitletext(getResources().getString(R.string.order_alloction));
        builder1.show();
    }

    private WihteRoundCornersDialog.DialogCallBack callBackdialog1 = new WihteRoundCornersDialog.DialogCallBack() {

        @Override
        public void bttonclick(int id, int type) {

        }

        @Override
        public void bttonclick(int id) {
            // Button 1 sends allocateOrder with the ids from the last detail reply; button 2
            // closes the dialog.
            switch (id) {
                case 1:
                    // 分配技师
                    getData_Get_Order_Allocation();
                    break;
                case 2:
                    builder1.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reloads on every return to the foreground, including after ImagePagerActivity or the upload
     * screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData_Get_Order_Info();
    }
    /**
     * The gallery reports a delete tap by position. The matching image_id is stored before the
     * confirm dialog opens, and delete_data_runnable reads it only after button 1 is pressed.
     */
    GalleryAdapter1.seeDeleteCallBack seeordercallback = new GalleryAdapter1.seeDeleteCallBack() {

        @Override
        public void seeDelete(int postion) {
            image_id = data_images.get(postion).getString("image_id");
            builder2  = new WihteRoundCornersDialog(TestReportOrderInfoActivity.this, R.style.MyDialogStyle, 2, callBackdialog2);
            builder2.setTitletext(getResources().getString(R.string.confrim_delete));
            builder2.show();

        }
    };
    GalleryAdapter1.seeDeleteCallBack1 seeordercallback1 =new GalleryAdapter1.seeDeleteCallBack1() {

        @Override
        public void seeDelete1(int postion) {
            // Opens the pager with all images serialized to JSON in "msg1" and the tapped position
            // in "msg2".
            Intent intent = new Intent(TestReportOrderInfoActivity.this, ImagePagerActivity.class);
            intent.putExtra("msg1", util.listJsonMap2Json(data_images));
            intent.putExtra("msg2", postion);
            startActivity(intent);
            // Build.VERSION.SDK is the API level as a string; the zoom transition is applied only
            // above level 5.
            if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        }
    };
    private WihteRoundCornersDialog.DialogCallBack callBackdialog2 = new WihteRoundCornersDialog.DialogCallBack() {

        @Override
        public void bttonclick(int id, int type) {

        }

        @Override
        public void bttonclick(int id) {
            // Button 1 starts the delete and leaves the code 5 reply to close the dialog. Button 2
            // dismisses it and falls through to the empty default.
            switch (id) {
                case 1:
                    // 删除图片
                    getData_Get_Delete_Info();
                    break;
                case 2:
                    builder2.dismiss();

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the upload screen resets modify mode and reloads. When
        // that reply arrives, the gallery adapter is rebuilt with type 0.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                tv_cancel_modify.setVisibility(View.GONE);
                tv_modify.setVisibility(View.VISIBLE);
                type = 0;
                getData_Get_Order_Info();
            }

        }
    }
}
