/*
 * Shows one technician order in detail: it fetches the order from the shop backend and fills text
 * fields, a price list, an expandable service list and a photo gallery, and lets the user finish
 * the work, delete or upload photos, dial the customer and view a maintenance record. Each request
 * runs a runnable on a new thread that posts a form through OKHttp. The reply comes back through
 * MyOrderInfocallBack as a Message whose what code picks the branch in mHandler: 1 for detail, 2
 * for finish, 5 for delete. A successful finish or delete ends by requesting the detail again, so
 * the screen is rebuilt from the server's newest reply. Fields such as is_worked, data_images,
 * data_service1 and type are shared between that handler and the click methods, so those clicks
 * only behave fully once a detail reply has arrived.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.GalleryAdapter1;
import mall.hicar.com.hsmerchant.adapter.TechMyOrderInfoServiceAdapter;
import mall.hicar.com.hsmerchant.adapter.TechOrderInfoPriceAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.MyRecyclerView;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;

public class TechnicianOrderInfoActivity extends ActActivity {
    @ViewInject(id = R.id.mlv_order_info)
    private CustExpandableLIstView1 mlv_order_info;
    @ViewInject(id = R.id.mlv_order_money)
    private MyListView mlv_order_money;
    @ViewInject(id = R.id.tv_order_number)
    private TextView tv_order_number;

    @ViewInject(id = R.id.tv_car_address)
    private TextView tv_car_address;

    /**
     * Despite its name, this view shows the customer's username from the user_info block of the
     * detail reply.
     */
    @ViewInject(id = R.id.tv_car_name)
    private TextView tv_car_nome;
    /**
     * callPhone reads its number back from this view's text, so it is empty until the first detail
     * reply has been shown.
     */
    @ViewInject(id = R.id.tv_car_phone)
    private TextView tv_car_phone;
    @ViewInject(id = R.id.tv_user_car)
    private TextView tv_user_car;
    @ViewInject(id = R.id.tv_user_car_number)
    private TextView tv_user_car_number;
    /**
     * Comes from the "msg1" intent extra in onCreate. It is sent with the detail and finish
     * requests and handed to the upload screen.
     */
    private String order_id;
    @ViewInject(id = R.id.tv_order_opporunite_time)
    private TextView tv_order_opporunite_time;
    @ViewInject(id = R.id.tv_user_car_km)
    private TextView tv_user_car_km;
    @ViewInject(id = R.id.tv_pay_type)
    private TextView tv_pay_type;
    @ViewInject(id = R.id.tv_order_status)
    private TextView tv_order_status;
    @ViewInject(id = R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(id = R.id.rl_bottom)
    private RelativeLayout rl_bottom;

    /**
     * The click attribute names the handler method cancelModify(View) declared below, so the two
     * names must match.
     */
    @ViewInject(click = "cancelModify", id = R.id.tv_cancel_modify)
    private TextView tv_cancel_modify;

    private TechOrderInfoPriceAdapter infoPriceAdapter;
    private TechMyOrderInfoServiceAdapter infoServiceAdapter;
    /**
     * Reassigned each time weixiuRecord builds its dialog. Myadapter.getGroupView expands groups
     * on whichever list this field holds at that moment.
     */
    private CustExpandableLIstView1 lv_maintenance_list;
    /**
     * The finish-confirmation dialog, created in orderFinish and dismissed by callBackdialog.
     */
    private WihteRoundCornersDialog builder;
    /**
     * The delete-confirmation dialog, created in seeordercallback. After a confirm it stays open
     * until the what 5 branch of mHandler dismisses it on a successful reply.
     */
    private WihteRoundCornersDialog builder2;

    @ViewInject(id = R.id.ll_see_photo)
    private LinearLayout ll_see_photo;
    @ViewInject(id = R.id.id_recyclerview_horizontal)
    private MyRecyclerView recyclerView;
    private GalleryAdapter1 mAdapter;
    /**
     * Serializes data_images to a JSON string for the image pager started by seeordercallback1.
     */
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;

    @ViewInject(click = "tvModify", id = R.id.tv_modify)
    private TextView tv_modify;

    @ViewInject(click = "orderFinish", id = R.id.tv_order_finish)
    private TextView tv_order_finish;
    /**
     * Holds the service_info block of the latest detail reply for weixiuRecord. Until the first
     * reply arrives it is an empty map.
     */
    JsonMap<String, Object> data_service1 = new JsonMap<>();
    /**
     * Replaced by each detail reply. Positions reported by the gallery callbacks index into this
     * list, so it must match the list the current GalleryAdapter1 was built with.
     */
    List<JsonMap<String, Object>> data_images = new ArrayList<>();
    Myadapter myadapter;
    Myadapter1 myadapter1;
    /**
     * Set on the UI thread by seeordercallback before the confirm dialog opens. The delete
     * runnable reads it later on its worker thread.
     */
    private String image_id = "";
    /**
     * Gallery mode passed to every new GalleryAdapter1: tvModify sets 1, while cancelModify and a
     * successful upload set 0. A detail reply keeps the current value, so after a delete the
     * gallery comes back still in the mode it was in.
     */
    private int type = 0;
    /**
     * Copied from the detail reply. orderFinish acts only when it equals "0", and it stays empty
     * until the first reply, so earlier taps do nothing.
     */
    String is_worked ="";
    @ViewInject(click = "callPhone", id = R.id.ll_call_phone)
    private LinearLayout ll_call_phone;

    @ViewInject(click = "weixiuRecord", id = R.id.ll_weixiu_reocrd)
    private LinearLayout ll_weixiu_reocrd;

    /**
     * Detail request; its reply is handled as what 1. Looper.prepare() throws if the thread
     * already has a Looper, so this runnable must run on a new thread each time, as
     * getData_Get_Order_Info does. Looper.loop() returns once OKHttp.post has handed the reply on
     * and quit the looper, so the thread then ends.
     */
    Runnable get_data_runnable = new Runnable() {
        @Override
        public void run() {
            String url = "https://api.shopbackend.example/apiShop/v3.0.0";
            FormBody.Builder builder = sendParms();
            builder.add("action", "getAuthOrderDetail");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", order_id);

            try {
                Looper.prepare();
                OKHttp.post(url, builder.build(), MyOrderInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same thread and looper pattern as get_data_runnable, but it posts the orderWorkFinish action
     * for order_id, and its reply is handled as what 2.
     */
    Runnable finish_data_runnable = new Runnable() {
        @Override
        public void run() {
            String url = "https://api.shopbackend.example/apiShop/v4.0.0";
            FormBody.Builder builder = sendParms();
            builder.add("action", "orderWorkFinish");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", order_id);
            try {
                Looper.prepare();
                OKHttp.post(url, builder.build(), MyOrderInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts the deleteOrderImage action with the image_id chosen in seeordercallback rather than
     * the order id, and its reply is handled as what 5.
     */
    Runnable delete_data_runnable = new Runnable() {
        @Override
        public void run() {
            String url = "https://api.shopbackend.example/apiShop/v4.0.0";
            FormBody.Builder builder = sendParms();
            builder.add("action", "deleteOrderImage");
            builder.add("image_id", image_id);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post(url, builder.build(), MyOrderInfocallBack, 5);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Runs on the request's worker thread, where views must not be touched. It therefore wraps the
     * reply body and codes in a Message for mHandler, which runs on the UI thread. arg1 carries
     * index, but handleMessage never reads it.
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
     * Created while the activity is constructed on the main thread, so this Handler is bound to
     * the main Looper and handleMessage may update views. Every reply is parsed once, and a reply
     * that fails isOk only shows its Msg text as a toast, whatever the what code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj is the raw reply body string that MyOrderInfocallBack placed there.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    JsonMap<String, Object> data_info = JsonParseHelper.getJsonMap_JsonMap(msg.obj.toString(), "Data");
                    is_worked =  data_info.getString("is_worked");
                    // With "0" the button gets the first label and the active background. Any
                    // other value gets the second label and a grey border color, and orderFinish
                    // then ignores taps.
                    if(is_worked.equals("0")){
                        tv_order_finish.setText("施工结束");
                        tv_order_finish.setBackgroundResource(R.drawable.drawable_shop_order_bottom);
                    }else{
                        tv_order_finish.setText("施工完成");
                        tv_order_finish.setBackgroundResource(R.color.province_line_border);
                    }
                    // The order header fields all come from the order_info object inside Data, and
                    // the status and price get a fixed prefix before display.
                    tv_order_number.setText(data_info.getJsonMap("order_info").getString("ordersn"));
                    tv_pay_type.setText(data_info.getJsonMap("order_info").getString("service_type"));
                    tv_order_status.setText("订单"+data_info.getJsonMap("order_info").getString("status_name"));
                    tv_pay_money.setText("￥"+data_info.getJsonMap("order_info").getString("real_price"));
                    tv_order_opporunite_time.setText(data_info.getJsonMap("order_info").getString("appointmenttime"));

                    tv_user_car.setText(data_info.getJsonMap("car_info").getString("car_name"));
                    tv_user_car_number.setText(data_info.getJsonMap("car_info").getString("car_no"));
                    tv_user_car_km.setText(data_info.getJsonMap("car_info").getString("car_distinces"));

                    // price_info and meal_list are arrays under Data. They are read from the raw
                    // string again rather than from data_info, and each one rebuilds its adapter
                    // from scratch.
                    List<JsonMap<String, Object>> data_price = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "price_info");
                    setPriceAdapter(data_price);

                    List<JsonMap<String, Object>> data_service = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "meal_list");
                    setServiceAdapter(data_service);
                    tv_car_nome.setText(data_info.getJsonMap("user_info").getString("username"));
                    tv_car_phone.setText(data_info.getJsonMap("user_info").getString("mobile"));
                    tv_car_address.setText(data_info.getJsonMap("user_info").getString("address"));


                    // Kept only for the maintenance-record dialog opened by weixiuRecord.
                    data_service1 = data_info.getJsonMap("service_info");

                    // An empty image_info hides the gallery. Otherwise the adapter is rebuilt with
                    // the current type, so a refresh after a delete keeps edit mode.
                    data_images = data.getJsonMap("Data").getList_JsonMap("image_info");
                    if(data_images.size() <= 0){
                        ll_see_photo.setVisibility(View.GONE);
                    }else{
                        ll_see_photo.setVisibility(View.VISIBLE);

                        mAdapter = new GalleryAdapter1(TechnicianOrderInfoActivity.this, data_images,seeordercallback,seeordercallback1,type);
                        recyclerView.setAdapter(mAdapter);
                    }

                }else if(msg.what == 2){
                    MyApplication.getInstance().showCenterToast("施工结束");
                    getData_Get_Order_Info();
                }else if(msg.what == 5){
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
     * Buttons of the finish-confirmation dialog: 1 starts the finish request and then closes the
     * dialog, and 2 only closes it.
     */
    private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int what) {
            switch (what) {
                case 1:
                    getData_Get_Order_Finish_Info();
                    builder.dismiss();
                    break;
                case 2:
                    builder.dismiss();
                    break;
            }
        }

        @Override
        public void bttonclick(int what, int postion) {

        }
    };
    /**
     * A delete tap on a gallery item stores that photo's image_id and asks for confirmation. The
     * request itself starts only from callBackdialog2.
     */
    GalleryAdapter1.seeDeleteCallBack seeordercallback = new GalleryAdapter1.seeDeleteCallBack() {
        @Override
        public void seeDelete(int postion) {
            image_id = data_images.get(postion).getString("image_id");
            builder2 = new WihteRoundCornersDialog(TechnicianOrderInfoActivity.this, R.style.MyDialogStyle, 2, callBackdialog2);
            builder2.setTitletext(getResources().getString(R.string.confrim_delete));
            builder2.show();
        }
    };
    /**
     * A tap on a gallery item opens the full-screen pager with the whole image list as JSON and
     * the tapped position.
     */
    GalleryAdapter1.seeDeleteCallBack1 seeordercallback1 = new GalleryAdapter1.seeDeleteCallBack1() {
        @Override
        public void seeDelete1(int postion) {
            Intent intent = new Intent(TechnicianOrderInfoActivity.this, ImagePagerActivity.class);
            intent.putExtra("msg1", util.listJsonMap2Json(data_images));
            intent.putExtra("msg2", postion);
            startActivity(intent);
            // Build.VERSION.SDK is the API level as a string. It is parsed and compared so that
            // the zoom transition is applied only above level 5.
            if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                TechnicianOrderInfoActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        }
    };
    /**
     * Buttons of the delete-confirmation dialog: 1 starts the delete but leaves the dialog open
     * until a successful reply closes it, and 2 only closes it. After a failed reply only the Msg
     * toast appears, and the dialog stays up.
     */
    private WihteRoundCornersDialog.DialogCallBack callBackdialog2 = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int what) {
            switch (what) {
                case 1:
                    getData_Get_Delete_Info();
                    break;
                case 2:
                    builder2.dismiss();
                    break;
            }
        }

        @Override
        public void bttonclick(int what, int postion) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before the setFocusable and adapter calls that follow, so the
        // layout is set first.
        setContentView(R.layout.activity_technician_order_info);
        mlv_order_info.setFocusable(false);
        mlv_order_money.setFocusable(false);
        initActivityTitle(R.string.order_info1, true, 0);
        order_id = getIntent().getStringExtra("msg1");
        util = new JsonMapOrListJsonMap2JsonUtil<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // tv_fun and rl_fun are the title bar's function button inherited from ActActivity. Here
        // it becomes an upload button whose request code 2 is matched in onActivityResult.
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("上传");

        rl_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TechnicianOrderInfoActivity.this,OrderInfoUploadPhotoActivity.class);
                intent.putExtra("msg1",order_id);
                startActivityForResult(intent,2);
            }
        });
        // First detail request. Everything shown on the screen waits for its reply.
        getData_Get_Order_Info();
    }

    /**
     * Each request needs a fresh Thread because the runnable calls Looper.prepare, which fails on
     * a thread that already has a Looper.
     */
    private void getData_Get_Order_Info() {
        new Thread(get_data_runnable).start();
    }

    private void getData_Get_Order_Finish_Info() {
        new Thread(finish_data_runnable).start();
    }

    private void getData_Get_Delete_Info() {
        new Thread(delete_data_runnable).start();
    }

    /**
     * Binds each price entry's "key" value to the item name view.
     */
    private void setPriceAdapter(List<JsonMap<String, Object>> data_price) {
        infoPriceAdapter = new TechOrderInfoPriceAdapter(this, data_price, R.layout.item_price_order_info, new String[]{"key"}, new int[]{R.id.tv_price_item_name},0);
        mlv_order_money.setAdapter(infoPriceAdapter);
    }

    /**
     * setAdapter1 is the custom list view's own method for installing an expandable adapter.
     */
    private void setServiceAdapter(List<JsonMap<String, Object>> data_service) {
        myadapter1 = new Myadapter1(this, data_service);
        mlv_order_info.setAdapter1(myadapter1);
    }

    /**
     * Switches the gallery to edit mode (type 1) and swaps the Modify button for Cancel. The
     * gallery is shown even when data_images is empty.
     */
    public void tvModify(View view) {
        tv_cancel_modify.setVisibility(View.VISIBLE);
        tv_modify.setVisibility(View.GONE);
        type = 1;
        ll_see_photo.setVisibility(View.VISIBLE);
        mAdapter = new GalleryAdapter1(TechnicianOrderInfoActivity.this, data_images,seeordercallback,seeordercallback1,type);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns the gallery to view mode (type 0) over the same data_images and swaps the buttons
     * back. Like tvModify, it forces the gallery visible.
     */
    public void cancelModify(View view) {
        tv_cancel_modify.setVisibility(View.GONE);
        tv_modify.setVisibility(View.VISIBLE);
        type = 0;
        ll_see_photo.setVisibility(View.VISIBLE);
        mAdapter = new GalleryAdapter1(TechnicianOrderInfoActivity.this, data_images,seeordercallback,seeordercallback1,type);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds a bottom-anchored dialog showing the service record from data_service1. show() comes
     * before setContentView on the window because AlertDialog installs its own layout when it is
     * first shown, which would replace the custom content.
     */
    public void weixiuRecord(View view) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_weixiu_record);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();

        window.setGravity(Gravity.BOTTOM);
        // With bottom gravity, y is an offset from the bottom edge, so -80 pushes the dialog 80
        // pixels further down.
        lp.y = -80;
        lp.x = 0;

        window.setAttributes(lp);

        TextView tv_car_name = (TextView) window.findViewById(R.id.tv_car_name);
        TextView item_tv_service_num = (TextView) window.findViewById(R.id.item_tv_service_num);
        lv_maintenance_list = (CustExpandableLIstView1) window.findViewById(R.id.lv_maintenance_list);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tv_car_name.setText(data_service1.getString("car_name"));
        item_tv_service_num.setText(data_service1.getString("service_num"));
        lv_maintenance_list.setFocusable(false);
        // Each entry of service_list becomes one group in Myadapter.
        List<JsonMap<String, Object>> data_ = data_service1.getList_JsonMap("service_list");
        myadapter = new Myadapter(this, data_);
        lv_maintenance_list.setAdapter1(myadapter);

    }

    /**
     * Expandable adapter for the maintenance-record dialog. Groups are the service_list entries,
     * showing date, service point and price. Children are the strings in each group's item_list
     * field.
     */
    private class Myadapter extends BaseExpandableListAdapter{

        List<JsonMap<String, Object>> data;
        private Context context;

        public Myadapter(Context context, List<JsonMap<String, Object>> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // item_list holds JSON array text. Each element is turned into a string and wrapped in
            // a map under "name", so ["oil","filter"] gives 2 children. A parse failure is
            // swallowed and leaves only the elements read before it, so text that is not an array
            // gives 0 children.
            String item_list = data.get(groupPosition).getString("item_list");
            ArrayList<String> data1 = new ArrayList<>();
            List<JsonMap<String, Object>> data_list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(item_list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = (jsonArray.get(i)).toString();
                    data1.add(item);
                }
            } catch (Exception e) {
            }
            int lengh1 = data1.size();
            for (int i =0 ; i < lengh1 ; i++){
                JsonMap<String, Object> item = new JsonMap<>();
                item.put("name",data1.get(i));
                data_list.add(item);
            }
            return data_list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Repeats the same parse as getChildrenCount, so a childPosition below that count is
            // always a valid index here.
            String item_list = data.get(groupPosition).getString("item_list");
            ArrayList<String> data1 = new ArrayList<>();
            List<JsonMap<String, Object>> data_list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(item_list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = (jsonArray.get(i)).toString();
                    data1.add(item);
                }
            } catch (Exception e) {
            }
            int lengh1 = data1.size();
            for (int i =0 ; i < lengh1 ; i++){
                JsonMap<String, Object> item = new JsonMap<>();
                item.put("name",data1.get(i));
                data_list.add(item);
            }
            return data_list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // No convertView reuse: every call inflates a new row.
            View view = LayoutInflater.from(TechnicianOrderInfoActivity.this).inflate(R.layout.item_tech_order_info, null);
            TextView item_tv_car_name = (TextView) view.findViewById(R.id.item_item_tv_date);
            TextView item_tv_service_num = (TextView) view.findViewById(R.id.item_item_tv_shop_name);
            TextView item_item_tv_price = (TextView) view.findViewById(R.id.item_item_tv_price);

            item_tv_car_name.setText(data.get(groupPosition).getString("date"));
            item_tv_service_num.setText(data.get(groupPosition).getString("servicepoint"));
            item_item_tv_price.setText(data.get(groupPosition).getString("price"));
            // keep every group expanded
            for (int i = 0; i < myadapter.getGroupCount(); i++) {
                lv_maintenance_list.expandGroup(i);
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(TechnicianOrderInfoActivity.this).inflate(R.layout.item_item_tech_order_info, null);
            TextView item_item_item_name = (TextView) view.findViewById(R.id.item_item_item_name);

            // Same item_list parse again, so the child text lines up with the count and index the
            // list view was given.
            String item_list = data.get(groupPosition).getString("item_list");
            ArrayList<String> data1 = new ArrayList<>();
            List<JsonMap<String, Object>> data_list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(item_list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String item = (jsonArray.get(i)).toString();
                    data1.add(item);
                }
            } catch (Exception e) {
            }
            int lengh1 = data1.size();
            for (int i =0 ; i < lengh1 ; i++){
                JsonMap<String, Object> item = new JsonMap<>();
                item.put("name",data1.get(i));
                data_list.add(item);
            }


            item_item_item_name.setText(data_list.get(childPosition).getString("name"));

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /**
     * Expandable adapter for the order's service list. Groups are the meal_list entries, showing
     * meal_name. Children are each group's product_list entries, showing model and count.
     */
    private class Myadapter1 extends BaseExpandableListAdapter {

        List<JsonMap<String, Object>> data;
        /**
         * Scratch field that each call overwrites with the product_list of the group it is asked
         * about. No state carries between calls.
         */
        List<JsonMap<String, Object>> data_child;
        private Context context;

        public Myadapter1(Context context, List<JsonMap<String, Object>> data) {
            this.data = data;
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("product_list");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            data_child = data.get(groupPosition).getList_JsonMap("product_list");
            return data_child.get(childPosition);

        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(TechnicianOrderInfoActivity.this).inflate(R.layout.item_service_project, null);
            TextView tv_item_service_name = (TextView) view.findViewById(R.id.tv_item_service_name);

            tv_item_service_name.setText(data.get(groupPosition).getString("meal_name"));

            // keep every group expanded
            for (int i = 0; i < myadapter1.getGroupCount(); i++) {
                mlv_order_info.expandGroup(i);
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(TechnicianOrderInfoActivity.this).inflate(R.layout.item_item_orderinfo_service, null);
            TextView tv_item_item_service_product_name = (TextView) view.findViewById(R.id.tv_item_item_service_product_name);
            TextView item_item_tv_order_num = (TextView) view.findViewById(R.id.item_item_tv_order_num);
            data_child = data.get(groupPosition).getList_JsonMap("product_list");

            // Each product row shows its "model" value and its "num" quantity.
            tv_item_item_service_product_name.setText(data_child.get(childPosition).getString("model"));
            item_item_tv_order_num.setText(data_child.get(childPosition).getString("num"));

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Asks for confirmation only while the order is unfinished (is_worked "0"). Taps before the
     * first reply, or after the order is finished, do nothing.
     */
    public void orderFinish(View view) {
        if(is_worked.equals("0")){
            builder = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 2, callBackdialog);
            builder.setTitletext(getResources().getString(R.string.finish_order1));
            builder.show();
        }

    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
     * permission is needed.
     */
    public void callPhone(View view){
        String phone = tv_car_phone.getText().toString();
         Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(call);
    }
    /**
     * Request code 2 is the upload screen started from the title-bar button. On RESULT_OK the
     * screen leaves edit mode and refetches the detail, so the new photos appear in view mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 2){
            tv_cancel_modify.setVisibility(View.GONE);
            tv_modify.setVisibility(View.VISIBLE);
            type = 0;
            getData_Get_Order_Info();
        }
    }
}
