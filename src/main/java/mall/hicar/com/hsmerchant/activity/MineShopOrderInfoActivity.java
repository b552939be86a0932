/*
 * Shows one shop order and lets staff allocate it, finish it, manage its photos and edit the
 * customer's tags. Each server request runs on a new thread and posts a form through OKHttp with a
 * request code: 1 loads the order, 2 finishes it, 5 deletes an image, 9 loads the tag list and 10
 * saves tags. The shared callback wraps each response in a Message for mHandler, which parses the
 * JSON on the main thread and branches on that code. A code 1 load fills the views and the fields
 * value1, value2, data_alloction, data_images and user_id, which the click handlers read later.
 * Successful writes (2, 5, 10), onResume and a returning child started with request code 2 all
 * reload the order.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.qiniu.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.GalleryAdapter1;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoLastAdapter;
import mall.hicar.com.hsmerchant.adapter.MyOrderInfoServiceAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderSelectTagAdapter;
import mall.hicar.com.hsmerchant.adapter.ShopOrderInfoPrice;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.MyRecyclerView;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;

public class MineShopOrderInfoActivity extends ActActivity {

    /**
     * List of the order's service items, filled from meal_info by setServiceAdapter.
     */
    @ViewInject(id = R.id.mlv_order_info)
    private MyListView mlv_order_info;
    /**
     * List of price lines, filled from price_info by setPriceAdapter.
     */
    @ViewInject(id = R.id.mlv_order_money)
    private MyListView mlv_order_money;
    private MyOrderInfoServiceAdapter infoServiceAdapter;

    private ShopOrderInfoPrice infoPriceAdapter;

    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;

    /**
     * value1 holds foot_info entry 0: "0" shows as unallocated, and orderAlloction treats only "1"
     * as already allocated; pay_type is set from pay_info.type on each load.
     */
    String value1 = "",pay_type="";
    private List<JsonMap<String, Object>> data_pay = new ArrayList<>();
    /**
     * Holds foot_info entry 1; "0" means unpaid and makes orderFinish refuse with a toast.
     */
    String value2 = "";
    //头部
    @ViewInject(id = R.id.tv_order_number)
    private TextView tv_order_number;
    @ViewInject(id = R.id.tv_user_car)
    private TextView tv_user_car;
    @ViewInject(id = R.id.tv_user_car_number)
    private TextView tv_user_car_number;
    //用户

    @ViewInject(id = R.id.tv_car_name)
    private TextView tv_car_name;

    @ViewInject(id = R.id.tv_car_phone)
    private TextView tv_car_phone;

    //用户标签;
    @ViewInject(id = R.id.mlv_user_mark)
    private MyGridView mlv_user_mark;

    private HomePageOrderSelectInfoLastAdapter lastAdapter;

    //订单状态

    @ViewInject(id = R.id.tv_order_status)
    private TextView tv_order_status;
    /**
     * The click attributes name the public methods below, which the injection calls with the
     * clicked view.
     */
    @ViewInject(click = "orderAlloction", id = R.id.tv_order_allocation)
    private TextView tv_order_allocation;
    //收款状态
    @ViewInject(click = "noPay", id = R.id.tv_order_pay)
    private TextView tv_order_pay;
    @ViewInject(click = "orderFinish", id = R.id.tv_order_finish)
    private TextView tv_order_finish;
    //订单详情
    @ViewInject(id = R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(id = R.id.tv_order_opporunite_time)
    private TextView tv_order_opporunite_time;

    @ViewInject(id = R.id.tv_sa_name)
    private TextView tv_sa_name;
    @ViewInject(id = R.id.tv_work_name)
    private TextView tv_work_name;
    @ViewInject(id = R.id.tv_wash_name)
    private TextView tv_wash_name;
    @ViewInject(click = "tvModify", id = R.id.tv_modify)
    private TextView tv_modify;
    @ViewInject(click = "selectMark", id = R.id.rl_select_mark)
    private RelativeLayout rl_select_mark;
    @ViewInject(click = "cancelModify", id = R.id.tv_cancel_modify)
    private TextView tv_cancel_modify;

    /**
     * Order id from the "msg1" extra; sent with the load and finish requests and passed to the
     * upload and allocation screens.
     */
    private String order_id;
    /**
     * builder confirms finishing and is closed by callBackdialog; builder2 confirms an image
     * delete and is closed by callBackdialog2 or by a successful code 5 response.
     */
    private WihteRoundCornersDialog builder,builder2;
    /**
     * Image entries from image_info; the positions the gallery callbacks report index into this
     * list.
     */
    List<JsonMap<String, Object>> data_images = new ArrayList<>();

    @ViewInject(id = R.id.ll_see_photo)
    private LinearLayout ll_see_photo;

    /**
     * Set by seeordercallback just before delete_data_runnable reads it, so it always names the
     * last image the user chose to delete.
     */
    private String image_id = "";
    /**
     * Gallery mode passed to GalleryAdapter1: 1 after tvModify, 0 after cancelModify or a
     * returning child screen.
     */
    private int type = 0;

    /**
     * allocate_info from the last load; orderAlloction reads it when it builds its dialog.
     */
    private JsonMap<String, Object> data_alloction;
    //订单标签选择
    MyListView lv_tag_list;
    /**
     * Tag groups from the code 9 response; each group gets a "selectid" string of comma-prefixed
     * ids, which itemAction updates and getData_Get_Save_Mark joins.
     */
    private List<JsonMap<String, Object>> data_tags;

    @ViewInject(id = R.id.id_recyclerview_horizontal)
    private MyRecyclerView recyclerView;
    private GalleryAdapter1 mAdapter;
    /**
     * item_ids is rebuilt on every save; user_id comes from basic_info and is sent with both tag
     * requests.
     */
    private String item_ids = "",user_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate loads the order, and onResume, which follows it, loads it again, so opening the
        // screen starts two code 1 requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_shop_order_info);
        order_id = getIntent().getStringExtra("msg1");
        // Keeps the two lists from taking focus.
        mlv_order_info.setFocusable(false);
        mlv_order_money.setFocusable(false);
        // A horizontal layout makes the photo gallery a single scrolling row.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
        getData_Get_Order_Info();
    }


    /**
     * Builds the getOrderInfo form with the order id and the stored "userid" as auth_id, and posts
     * it with request code 1.
     */
    Runnable get_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder params = sendParms();
            params.add("action", "getOrderInfo");
            params.add("order_id", order_id);
            params.add("auth_id",sp.getString("userid",""));
            try {
                // The worker thread gets its own Looper before the post and then stays in
                // Looper.loop, handling messages on that thread.
                Looper.prepare();
                OKHttp.post("https://api.shopservice.example/apiShop/v4.0.0", params.build(), MyOrderInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts finishOrder with request code 2; this form carries only the order id, with no auth_id,
     * and goes to a different API path from the other requests.
     */
    Runnable finish_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder params = sendParms();
            params.add("action", "finishOrder");
            params.add("order_id", order_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.shopservice.example/apiShop/v3.0.0", params.build(), MyOrderInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts deleteOrderImage for the image_id chosen in seeordercallback, with request code 5.
     */
    Runnable delete_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder params = sendParms();
            params.add("action", "deleteOrderImage");
            params.add("image_id", image_id);
            params.add("auth_id",sp.getString("userid",""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shopservice.example/apiShop/v4.0.0", params.build(), MyOrderInfocallBack, 5);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Get_Order_Info() {
        // Each call starts a fresh thread, so repeated loads can be in flight at once, and their
        // responses are handled in arrival order.
        new Thread(get_data_runnable).start();
    }


    /**
     * Callback for the finish confirmation: index 1 confirms and starts the finish request, index
     * 2 cancels, and both close builder.
     */
    private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int index) {
            switch (index) {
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
        public void bttonclick(int index, int what) {

        }
    };

    /**
     * Requests the tag list for the order's user_id with request code 9; the tag dialog opens only
     * when that response arrives.
     */
    Runnable params_data_runnable2 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder params = sendParms();
            params.add("action","getUserTagList");
            params.add("auth_id",sp.getString("userid",""));
            params.add("user_id",user_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.shopservice.example/apiShop/v4.0.0",params.build(),MyOrderInfocallBack,9);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Saves the selected tags with request code 10, using item_ids built by getData_Get_Save_Mark
     * just before this runs.
     */
    Runnable params_data_runnable3 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder params = sendParms();
            params.add("action","saveUserTagInfo");
            params.add("auth_id",sp.getString("userid",""));
            params.add("user_id",user_id);
            // item_ids 以逗号开头，去掉首个逗号；未选任何标签时为空
            params.add("tag_ids",item_ids.isEmpty() ? "" : item_ids.substring(1));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shopservice.example/apiShop/v4.0.0",params.build(),MyOrderInfocallBack,10);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    //订单完成
    private void getData_Get_Order_Finish_Info() {
        new Thread(finish_data_runnable).start();
    }

    private void getData_Get_Delete_Info() {
        new Thread(delete_data_runnable).start();
    }
    //获取用户标签列表
    private void getData_Get_Modify_Mark() {
        new Thread(params_data_runnable2).start();
    }
    /**
     * Joins the "selectid" string of every tag group, skipping groups with a null or empty value.
     * For example ",3,7", "" and ",12" give ",3,7,12", and the runnable then sends "3,7,12".
     */
    private void getData_Get_Save_Mark() {
        item_ids="";
        for(int i=0;i<data_tags.size();i++)
        {
            if(!StringUtils.isNullOrEmpty(data_tags.get(i).getString("selectid")))
            {
                item_ids+= data_tags.get(i).getString("selectid");
            }
        }
        new Thread(params_data_runnable3).start();
    }

    /**
     * Copies the request code into what, the index into arg1 and the body into obj, then passes
     * the Message to mHandler so all parsing and view updates run on the main thread.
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
     * Created while the activity is built on the main thread, so it is bound to the main Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The whole body is parsed once for isOk; when isOk rejects it, the server's "Msg"
            // text is shown and no branch runs.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    JsonMap<String, Object> data_info = JsonParseHelper.getJsonMap_JsonMap(msg.obj.toString(), "Data");

                    // Header and customer fields all come from Data.basic_info.
                    tv_order_number.setText(data_info.getJsonMap("basic_info").getString("ordersn"));
                    tv_user_car.setText(data_info.getJsonMap("basic_info").getString("car_name"));
                    tv_user_car_number.setText(data_info.getJsonMap("basic_info").getString("carNo"));
                    tv_car_name.setText(data_info.getJsonMap("basic_info").getString("username"));
                    tv_car_phone.setText(data_info.getJsonMap("basic_info").getString("mobile"));
                    tv_order_time.setText(data_info.getJsonMap("order_info").getString("create_time"));
                    tv_order_opporunite_time.setText(data_info.getJsonMap("order_info").getString("appointmenttime"));
                    // Kept so the tag list and tag save requests refer to this order's customer.
                    user_id=data_info.getJsonMap("basic_info").getString("user_id");
                    // user_tags is a JSON array string; each element becomes an item with a
                    // "title" key, so ["a","b"] yields two items. A parse failure is swallowed and
                    // leaves the tag grid empty.
                    String mark = data_info.getJsonMap("basic_info").getString("user_tags");
                    List<JsonMap<String, Object>> data_mark = new ArrayList<>();
                    ArrayList<String> mark_names = new ArrayList();
                    try {
                        JSONArray mark_array = new JSONArray(mark);
                        for (int i = 0; i < mark_array.length(); i++) {
                            String mark_name = mark_array.get(i).toString();
                            mark_names.add(mark_name);
                        }
                    } catch (Exception e) {
                    }
                    int mark_count = mark_names.size();
                    for (int i = 0; i < mark_count; i++) {
                        JsonMap<String, Object> item = new JsonMap<>();
                        item.put("title", mark_names.get(i));
                        data_mark.add(item);
                    }
                    setLastAdapter(data_mark);
                    // The title shows status_name, and the base class's function button becomes an
                    // upload button. Its child screen is started with request code 2, so a
                    // RESULT_OK return reloads the order.
                    initActivityTitle(data_info.getString("status_name"), true, 0);
                    tv_fun.setVisibility(View.VISIBLE);
                    tv_fun.setText("上传");
                    rl_fun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(MineShopOrderInfoActivity.this, OrderInfoUploadPhotoActivity.class);
                            intent.putExtra("msg1", order_id);
                            startActivityForResult(intent, 2);
                        }
                    });
                    // Price and service lists are read from Data.price_info and Data.meal_info in
                    // the raw body.
                    List<JsonMap<String, Object>> data_price = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "price_info");
                    setPriceAdapter(data_price);
                    List<JsonMap<String, Object>> data_service = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "meal_info");
                    setServiceAdapter(data_service);
                    tv_order_status.setText(data.getJsonMap("Data").getString("status_name"));

                    // foot_info is read by position and needs at least three entries: 0 is
                    // allocation, 1 payment and 2 completion. For each, "0" shows the negative
                    // label and any other value the positive one.
                    List<JsonMap<String, Object>> data_foot = data_info.getList_JsonMap("foot_info");
                    value1 = data_foot.get(0).getString("value");
                    value2 = data_foot.get(1).getString("value");
                    String value3 = data_foot.get(2).getString("value");

                    if (value1.equals("0")) {
                        tv_order_allocation.setText("未分配");
                    } else {
                        tv_order_allocation.setText("已分配");
                    }

                    if (value2.equals("0"))
                    {
                        tv_order_pay.setText("未收款");
                    }else
                    {
                        tv_order_pay.setText("已收款");
                    }

                    if (value3.equals("0")) {
                        tv_order_finish.setText("未完成");
                    } else {
                        tv_order_finish.setText("已完成");
                    }


                    // Also shown inline as the sales, worker and washer names.
                    data_alloction = data_info.getJsonMap("allocate_info");
                    tv_sa_name.setText(data_alloction.getString("saler_info"));
                    tv_work_name.setText(data_alloction.getString("worker_info"));
                    tv_wash_name.setText(data_alloction.getString("washer_info"));
                    // Payment type and detail list are read from Data.pay_info.
                    pay_type = data.getJsonMap("Data").getJsonMap("pay_info").getString("type");
                    data_pay = data.getJsonMap("Data").getJsonMap("pay_info").getList_JsonMap("detail");
                    // With no images the photo strip is hidden and the old adapter is left in
                    // place; otherwise a new adapter is built in the current type mode.
                    data_images = data.getJsonMap("Data").getList_JsonMap("image_info");
                    if (data_images.size() <= 0) {
                        ll_see_photo.setVisibility(View.GONE);
                    } else {
                        ll_see_photo.setVisibility(View.VISIBLE);
                        mAdapter=new GalleryAdapter1(MineShopOrderInfoActivity.this, data_images,seeordercallback,seeordercallback1, type);
                        recyclerView.setAdapter(mAdapter);
                    }


                } else if (msg.what == 2) {
                    // The order was finished; the reload refreshes the status rows.
                    MyApplication.getInstance().showCenterToast("操作成功");
                    getData_Get_Order_Info();
                } else if (msg.what == 5) {
                    // Closes the delete confirmation only after the server accepts the delete,
                    // then reloads so the gallery drops the image.
                    builder2.dismiss();
                    MyApplication.getInstance().showCenterToast("删除成功");
                    getData_Get_Order_Info();
                }
                else if(msg.what==9)
                {
                    // For each group, ids whose is_selected is "1" are joined with leading commas;
                    // selected ids 4 and 9 give ",4,9". That leading comma is what
                    // params_data_runnable3 strips.
                    data_tags=data.getJsonMap("Data").getList_JsonMap("tag_list");

                    for (int j=0;j<data_tags.size();j++)
                    {
                        List<JsonMap<String,Object>> data_tag=data_tags.get(j).getList_JsonMap("list");
                        String initSelectid = "";
                        for (int i=0;i<data_tag.size();i++)
                        {
                            if(data_tag.get(i).getString("is_selected").equals("1"))
                            {
                                initSelectid+=","+data_tag.get(i).getString("id");
                            }
                        }
                        data_tags.get(j).put("selectid",initSelectid);
                    }
                    // show() comes before setContentView because AlertDialog installs its own
                    // content when first shown, which would replace a layout set earlier.
                    final AlertDialog dialog = new AlertDialog.Builder(MineShopOrderInfoActivity.this).create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    //加载布局
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_modify_mark);
                    // 设置窗口的大小
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);

                    window.setWindowAnimations(R.style.AnimBottom);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // The dialog is full width, sized to its content, docked at the bottom and
                    // animated with AnimBottom, with a vertical offset of -80 from that edge.
                    window.setGravity(Gravity.BOTTOM);
                    lp.y = -80; // 新位置Y坐标

                    lp.x = 0; //新位置X坐标
                    window.setAttributes(lp);

                    lv_tag_list=(MyListView)window.findViewById(R.id.mlv_tag);
                    // The adapter shares data_tags and reports each change through itemAction,
                    // which writes back into the same maps the save step reads.
                    OrderSelectTagAdapter npsNewAdapter = new OrderSelectTagAdapter(MineShopOrderInfoActivity.this, data_tags, R.layout.item_order_tags,
                            new String[]{}, new int[]{}, 0, itemAction);
                    lv_tag_list.setAdapter(npsNewAdapter);

                    final TextView tv_save=(TextView)window.findViewById(R.id.tv_save);
                    tv_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the dialog first, then builds item_ids from the current
                            // selections and starts the save.
                            dialog.dismiss();
                            getData_Get_Save_Mark();
                        }
                    });

                    final RelativeLayout iv_exit=(RelativeLayout)window.findViewById(R.id.iv_exit);
                    iv_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else if(msg.what==10)
                {
                    // Tags were saved; the reload redraws the tag grid from user_tags.
                    MyApplication.getInstance().showCenterToast("更新标签成功");
                    getData_Get_Order_Info();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };


    /**
     * Receives the tag items built from user_tags, each with a "title" key, and shows them in the
     * tag grid.
     */
    private void setLastAdapter(List<JsonMap<String, Object>> data_price) {
        lastAdapter = new HomePageOrderSelectInfoLastAdapter(this, data_price, R.layout.item_order_mark,
                new String[]{}, new int[]{}, 0);
        mlv_user_mark.setAdapter(lastAdapter);
    }

    /**
     * Price rows bind the "name" key to the item name view; the adapter class may fill more
     * fields.
     */
    private void setPriceAdapter(List<JsonMap<String, Object>> data_price) {
        infoPriceAdapter = new ShopOrderInfoPrice(this, data_price, R.layout.item_price_order_info,
                new String[]{"name"}, new int[]{R.id.tv_price_item_name}, 0);
        mlv_order_money.setAdapter(infoPriceAdapter);
    }

    /**
     * Clicking the tag row only starts the tag list request; the dialog appears in the code 9
     * branch.
     */
    public  void selectMark(View v)
    {
        getData_Get_Modify_Mark();
    }

    /**
     * Enters edit mode: swaps the modify and cancel buttons, sets type to 1, and rebuilds the
     * gallery so it shows delete controls. The strip is shown even when data_images is empty.
     */
    public void tvModify(View v) {
        tv_cancel_modify.setVisibility(View.VISIBLE);
        tv_modify.setVisibility(View.GONE);
        type = 1;

        ll_see_photo.setVisibility(View.VISIBLE);
        mAdapter=new GalleryAdapter1(MineShopOrderInfoActivity.this, data_images,seeordercallback,seeordercallback1, type);
        recyclerView.setAdapter(mAdapter);


    }

    /**
     * Leaves edit mode by swapping the buttons back and rebuilding the gallery with type 0.
     */
    public void cancelModify(View v) {
        tv_cancel_modify.setVisibility(View.GONE);
        tv_modify.setVisibility(View.VISIBLE);
        type = 0;
        ll_see_photo.setVisibility(View.VISIBLE);
        mAdapter=new GalleryAdapter1(MineShopOrderInfoActivity.this, data_images,seeordercallback,seeordercallback1, type);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Service rows bind the "name" key to the service name view.
     */
    private void setServiceAdapter(List<JsonMap<String, Object>> data_service) {
        infoServiceAdapter = new MyOrderInfoServiceAdapter(this, data_service, R.layout.item_order_info_service,
                new String[]{"name"}, new int[]{R.id.tv_item_service_name}, 0);
        mlv_order_info.setAdapter(infoServiceAdapter);
    }

    /**
     * The payment row only shows a toast saying this order does not support payment.
     */
    public void noPay(View v) {
        MyApplication.getInstance().showCenterToast("该订单暂不支持付款");
    }

    /**
     * An unpaid order ("0") gets a toast asking for payment first; any other value, including the
     * empty value before the first load, opens the finish confirmation.
     */
    public void orderFinish(View v) {
        if (value2.equals("0")) {
            MyApplication.getInstance().showCenterToast("请先付款");
        } else {
            builder = new WihteRoundCornersDialog(this, R.style.MyDialogStyle, 2, callBackdialog);
            builder.setTitletext(getResources().getString(R.string.finish_order));
            builder.show();
        }
    }

    /**
     * Only value1 "1" opens a dialog with the current allocation and a reallocate button; any
     * other value, including "" before a load, goes straight to the allocation screen. Both paths
     * use request code 2.
     */
    public void orderAlloction(View v) {
        if (value1.equals("1")) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            //加载布局
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_had_alloction_confrim);
            // 设置窗口的大小
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            window.setWindowAnimations(R.style.AnimBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            lp.y = -80; // 新位置Y坐标

            lp.x = 0; //新位置X坐标
            window.setAttributes(lp);
            TextView tv_appointment_time, tv_confirm_again,
                    tv_receiver_person, tv_service_type,
                    tv_wash_tech, tv_worker_tech, tv_source, tv_test_report;

            tv_appointment_time = (TextView) window.findViewById(R.id.tv_appointment_time);
            tv_confirm_again = (TextView) window.findViewById(R.id.tv_confirm_again);
            tv_receiver_person = (TextView) window.findViewById(R.id.tv_receiver_person);
            tv_service_type = (TextView) window.findViewById(R.id.tv_service_type);
            tv_worker_tech = (TextView) window.findViewById(R.id.tv_worker_tech);
            tv_wash_tech = (TextView) window.findViewById(R.id.tv_wash_tech);
            tv_source = (TextView) window.findViewById(R.id.tv_source);
            tv_test_report = (TextView) window.findViewById(R.id.tv_test_report);
            // Fields come from the allocate_info kept at the last load.
            tv_appointment_time.setText(data_alloction.getString("appointmenttime"));
            tv_receiver_person.setText(data_alloction.getString("saler_info"));
            tv_service_type.setText(data_alloction.getString("service_type"));
            tv_worker_tech.setText(data_alloction.getString("worker_info"));
            tv_wash_tech.setText(data_alloction.getString("washer_info"));
            tv_source.setText(data_alloction.getString("source_info"));
            tv_test_report.setText(data_alloction.getString("report_info"));
            // Reallocating closes this dialog before it opens the allocation screen.
            tv_confirm_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(MineShopOrderInfoActivity.this, HomePageOrderAlloctionNewActivity.class);
                    intent.putExtra("msg1", order_id);
                    startActivityForResult(intent, 2);
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setClass(MineShopOrderInfoActivity.this, HomePageOrderAlloctionNewActivity.class);
            intent.putExtra("msg1", order_id);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onResume() {
        // Reloads every time the screen returns to the foreground, including after the upload,
        // allocation and image viewer screens.
        super.onResume();
        getData_Get_Order_Info();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is shared by the upload and allocation screens; a successful return
        // resets the gallery to view mode, and the reload rebuilds it.
        if (resultCode == RESULT_OK && requestCode == 2) {
            tv_cancel_modify.setVisibility(View.GONE);
            tv_modify.setVisibility(View.VISIBLE);
            type = 0;
            getData_Get_Order_Info();
        }
    }

    //删除订单图片：点击删除时弹出确认
    GalleryAdapter1.seeDeleteCallBack seeordercallback = new GalleryAdapter1.seeDeleteCallBack() {
        @Override
        public void seeDelete(int postion) {
            image_id = data_images.get(postion).getString("image_id");
            builder2 = new WihteRoundCornersDialog(MineShopOrderInfoActivity.this, R.style.MyDialogStyle, 2, callBackdialog2);
            builder2.setTitletext(getResources().getString(R.string.confrim_delete));
            builder2.show();
        }
    };

    //点击查看大图
    GalleryAdapter1.seeDeleteCallBack1 seeordercallback1 = new GalleryAdapter1.seeDeleteCallBack1() {
        @Override
        public void seeDelete1(int postion) {
            // The viewer receives every image as one JSON string in "msg1" and the tapped position
            // in "msg2".
            Intent intent = new Intent(MineShopOrderInfoActivity.this, ImagePagerActivity.class);
            intent.putExtra("msg1", util.listJsonMap2Json(data_images));
            intent.putExtra("msg2", postion);
            MineShopOrderInfoActivity.this.startActivity(intent);
            // Build.VERSION.SDK is a numeric string; above 5 the zoom-in and zoom-out transition
            // is applied.
            if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                MineShopOrderInfoActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

            }
        }
    };

    /**
     * Index 1 starts the delete and leaves builder2 open until the code 5 response closes it;
     * index 2 just closes it.
     */
    private WihteRoundCornersDialog.DialogCallBack callBackdialog2 = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int index) {
            switch (index) {
                case 1:
                    getData_Get_Delete_Info();
                    break;
                case 2:
                    builder2.dismiss();

                    break;
            }
        }

        @Override
        public void bttonclick(int index, int what) {

        }
    };

    /**
     * Stores the adapter's selection string for the group at pos, replacing the value set when the
     * tag list loaded.
     */
    OrderSelectTagAdapter.ItemAction itemAction=new OrderSelectTagAdapter.ItemAction() {
        @Override
        public void selectId(int pos,String selectid) {
            data_tags.get(pos).put("selectid",selectid);
        }
    };
}
