/*
 * Shows one car-wash order to shop staff and lets them assign staff, collect payment, finish the
 * order, end the construction work, edit the customer's tags and manage the order's photos. Every
 * network action starts a new background thread that posts a form; the response callback wraps the
 * body in a Message whose what is the request code the runnable passed to OKHttp.post, and
 * mHandler handles it on the main thread, usually by refetching the order afterwards. The
 * order-info response (code 1) fills the shared fields that later click handlers read: the staff
 * selection lists, the allocation ids, the foot_info flags, the images and the tag owner's user
 * id. Because of that, selectSa, cashOrder and finishOrder depend on at least one successful
 * fetch. The allocate, finish, end-work and photo-delete requests are each gated by a
 * WihteRoundCornersDialog held in a builder field.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import mall.hicar.com.hsmerchant.adapter.MIneShopOrderAlloctionNew1Adapter;
import mall.hicar.com.hsmerchant.adapter.MineShopOrderAlloctionNewAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderSelectTagAdapter;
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

/**
 * Implements Runnable so that run() can be started on a worker thread that waits for the root
 * ScrollView to be laid out before the floating work-status popup is shown.
 */
public class WashCarCreateOrderInfoActivity extends ActActivity implements Runnable {
    /**
     * builder confirms allocation, builder1 confirms finishing the order, builder2 confirms
     * deleting a photo and builder3 confirms ending the work. They are fields because the dialog
     * callbacks and the mHandler success branches dismiss them.
     */
    private WihteRoundCornersDialog builder;
    private WihteRoundCornersDialog builder1;
    private WihteRoundCornersDialog builder2;
    private WihteRoundCornersDialog builder3;
    /**
     * Serializes data_images back to a JSON string so the whole photo list can be passed to the
     * image pager as one extra.
     */
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;

    /**
     * data_worker, data_wash and data_sa are replaced on every order-info response with
     * check_worker_list, wash_worker_list and saler_list. Each entry is given a boolean "select"
     * flag, and the allocation dialog's adapters edit these same lists in place.
     */
    private List<JsonMap<String, Object>> data_worker = new ArrayList<>();
    private List<JsonMap<String, Object>> data_wash = new ArrayList<>();
    private MineShopOrderAlloctionNewAdapter alloctionNewAdapter1;
    private MineShopOrderAlloctionNewAdapter alloctionNewAdapter2;
    private MIneShopOrderAlloctionNew1Adapter alloctionNewAdapter3;
    private HomePageOrderSelectInfoLastAdapter lastAdapter;
    private List<JsonMap<String, Object>> data_sa = new ArrayList<>();

    private String worker_id = "";
    /**
     * The click attribute names the public method on this activity that receives taps on the
     * injected view.
     */
    @ViewInject(click = "modifyInfo", id = R.id.iv_modify_user_info)
    private LinearLayout iv_modify_user_info;
    @ViewInject(id = R.id.tv_alloction_status)
    private TextView tv_alloction_status;
    @ViewInject(id = R.id.tv_appointment_time)
    private TextView tv_appointment_time;
    @ViewInject(id = R.id.tv_test_report)
    private TextView tv_test_report;
    @ViewInject(id = R.id.tv_wash_name)
    private TextView tv_wash_name;
    @ViewInject(id = R.id.tv_worker_name)
    private TextView tv_worker_name;
    @ViewInject(click = "selectSa", id = R.id.rl_select_sa_name)
    private RelativeLayout rl_select_sa_name;
    @ViewInject(click = "selectMark", id = R.id.rl_select_mark)
    private RelativeLayout rl_select_mark;
    @ViewInject(id = R.id.mlv_user_mark)
    private MyGridView mlv_user_mark;
    @ViewInject(id = R.id.tv_user_car_brand)
    private TextView tv_user_car_brand;
    @ViewInject(id = R.id.tv_sa_name)
    private TextView tv_sa_name;
    @ViewInject(id = R.id.ll_person_alloction)
    private LinearLayout ll_person_alloction;
    @ViewInject(click = "tvModify", id = R.id.tv_modify)
    private TextView tv_modify;
    @ViewInject(click = "cancelModify", id = R.id.tv_cancel_modify)
    private TextView tv_cancel_modify;
    @ViewInject(id = R.id.ll_see_photo)
    private LinearLayout ll_see_photo;
    @ViewInject(id = R.id.ll_wash_tech)
    private LinearLayout ll_wash_tech;
    @ViewInject(click = "alloctionOrder", id = R.id.tv_order_allocation)
    private TextView tv_order_allocation;
    @ViewInject(click = "cashOrder", id = R.id.tv_order_collection)
    private TextView tv_order_collection;
    @ViewInject(id = R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(id = R.id.tv_user_phone)
    private TextView tv_user_phone;
    @ViewInject(id = R.id.tv_pay_money)
    private TextView tv_pay_money;
    @ViewInject(id = R.id.tv_user_car)
    private TextView tv_user_car;
    @ViewInject(id = R.id.tv_complete_rate)
    private TextView tv_complete_rate;
    @ViewInject(id = R.id.tv_create_order_time)
    private TextView tv_create_order_time;
    @ViewInject(click = "finishOrder", id = R.id.tv_order_finish)
    private TextView tv_order_finish;
    @ViewInject(id = R.id.tv_repair_project)
    private TextView tv_repair_project;
    @ViewInject(click = "testReport", id = R.id.rl_test_report)
    private RelativeLayout rl_test_report;
    @ViewInject(id = R.id.tv_washcar_status)
    private TextView tv_washcar_status;
    private GalleryAdapter1 mAdapter;
    @ViewInject(id = R.id.id_recyclerview_horizontal)
    private MyRecyclerView recyclerView;
    private LayoutInflater mInflater = null;
    @ViewInject(id = R.id.is_or_not_pay_yue)
    private ToggleButton is_or_not_pay_yue;
    String pay_type = "";
    private List<JsonMap<String, Object>> data_pay = new ArrayList<>();
    /**
     * value1 and value2 hold the first and second foot_info values (allocation and collection
     * state). The string "0" means not yet done, and cashOrder and finishOrder branch on these
     * values.
     */
    String value1 = "";
    String value2 = "";
    private String username = "";
    private String userphone = "";
    private String userid = "";
    /**
     * sa_id, work_id and wash_id become saler_id, check_worker_id and worker_id in the allocation
     * request. wash_id is kept with a leading comma, such as ",12,15", which the request strips
     * before sending.
     */
    private String sa_id = "";
    private String order_id;
    private String work_id = "";
    private String wash_id = "";
    private String washname = "";
    /**
     * Sent as report_id when allocating. It is "-1" while the test-report toggle is off; otherwise
     * it is the server's report id, or "0" when no report has been edited yet.
     */
    private String is_test = "";
    List<JsonMap<String, Object>> data_images = new ArrayList<>();
    /**
     * Id of the photo chosen for deletion. seeordercallback sets it before the confirm dialog
     * opens, and delete_data_runnable reads it.
     */
    private String image_id = "";
    private int mark;
    /**
     * Mode passed to GalleryAdapter1: tvModify sets it to 1, while cancelModify and a successful
     * return from the upload screen reset it to 0.
     */
    private int type = 0;
    /**
     * Copied from the order's is_check. "1" hides the wash-technician section and makes cashOrder
     * refuse collection.
     */
    String is_check = "";
    private String item_ids = "";
    EditText et_user_name;
    EditText et_user_phone;
    /**
     * Null until a tag-list response (code 9) arrives. getData_Get_Save_Mark iterates it, so
     * saving tags must follow that response; this holds because the save button exists only in the
     * dialog that response opens.
     */
    private List<JsonMap<String, Object>> data_tags;
    private String user_id = "";
    MyListView lv_tag_list;
    private View view;
    /**
     * The floating work-status popup. It is dismissed and rebuilt on each order-info and end-work
     * response, and the hand Handler shows it once ll has been measured.
     */
    PopupWindow pop = null;
    String show_construct = "";
    String is_worked = "";
    ScrollView ll = null;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_car_create_order_info);
        initActivityTitle(R.string.order_info1, true, 0);
        mInflater = LayoutInflater.from(this);
        // The order id arrives in the "msg1" extra; it is forwarded as "msg1" to the upload,
        // user-info and payment screens.
        order_id = getIntent().getStringExtra("msg1");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        util = new JsonMapOrListJsonMap2JsonUtil<>();

        // The title bar's function button opens the photo upload screen with request code 2. A
        // successful result resets the gallery mode and refetches the order.
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("上传");
        rl_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(WashCarCreateOrderInfoActivity.this, OrderInfoUploadPhotoActivity.class);
                intent.putExtra("msg1", order_id);
                startActivityForResult(intent, 2);
            }
        });
        // When launched with TAG "TestReport", the wash-technician section starts hidden. Each
        // order-info response then sets its visibility again from is_check.
        if (getIntent().getStringExtra("TAG").equals("TestReport")) {
            ll_wash_tech.setVisibility(View.GONE);
        } else {
            ll_wash_tech.setVisibility(View.VISIBLE);
        }

        // onResume also fetches after onCreate, so opening the screen sends the order-info request
        // twice.
        getData_Get_Order_Info();
    }

    // Waits until the layout has been measured, then lets the handler show the popup
    @Override
    public void run() {
        // Polls every 5 ms. ll is checked for null because the handler assigns it only after
        // starting this thread, and getWidth() stays 0 until the ScrollView has been laid out.
        // Once both hold, one message goes to hand and the loop ends.
        boolean b = true;
        while (b) {
            try {
                Thread.sleep(5);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (ll != null && ll.getWidth() != 0) {
                hand.sendEmptyMessage(0);
                b = false;
            }
        }
    }


    /**
     * Created during field initialization on the main thread, so handleMessage runs there. It
     * ignores the message contents and anchors pop at the bottom-right of ll with offsets 25 and
     * 150.
     */
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pop.showAtLocation(ll, Gravity.BOTTOM | Gravity.RIGHT, 25, 150);
        }
    };

    /**
     * Each getData_ wrapper starts a new thread for its runnable, so repeated taps send repeated
     * requests.
     */
    private void getData_Get_Order_Info() {
        new Thread(get_data_runnable).start();
    }

    private void getData_Get_Order_Allocation() {
        new Thread(allocation_data_runnable).start();
    }

    private void getData_Get_Order_Finish_Info() {
        new Thread(finish_data_runnable).start();
    }

    private void getData_Get_Order_Work_Info() {
        new Thread(work_data_runnable).start();
    }

    private void getData_Get_Delete_Info() {
        new Thread(delete_data_runnable).start();
    }

    private void getData_Get_Modify_Mark() {
        new Thread(params_data_runnable2).start();
    }

    private void getData_Get_Save_Mark() {
        // Joins each tag group's selectid. The ids built in the code-9 branch start with a comma,
        // so groups ",3,5" and ",8" give ",3,5,8", and params_data_runnable3 drops the first
        // character to send "3,5,8". With nothing selected it stays "" and an empty tag_ids is
        // sent.
        item_ids = "";
        for (int i = 0; i < data_tags.size(); i++) {

            if (!StringUtils.isNullOrEmpty(data_tags.get(i).getString("selectid"))) {
                item_ids = item_ids + data_tags.get(i).getString("selectid");
            }
        }
        new Thread(params_data_runnable3).start();
    }

    private void setLastAdapter(List<JsonMap<String, Object>> data_price) {
        // Shows the customer's current tags in mlv_user_mark. Each map holds one "title" entry
        // built from the user_info.tags JSON array.
        lastAdapter = new HomePageOrderSelectInfoLastAdapter(this, data_price, R.layout.item_order_mark, new String[]{}, new int[]{}, 0);
        mlv_user_mark.setAdapter(lastAdapter);
    }

    /**
     * Fetches the full order. Its response (code 1) drives nearly every view and shared field on
     * this screen.
     */
    Runnable get_data_runnable = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getOrderInfo");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Gives this worker thread its own Looper before the post and then runs that
                // Looper's loop, so the thread keeps processing its message queue after the call.
                Looper.prepare();
                OKHttp.post("https://api.merchant-app.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Sends the staff chosen in the allocation dialog together with is_test as report_id. A
     * success (code 2) dismisses builder and refetches.
     */
    Runnable allocation_data_runnable = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "allocateOrder");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("saler_id", sa_id);
            builder.add("report_id", is_test);
            // Strips the leading comma that selectSa's confirm handler puts before the first id,
            // for example ",12,15" becomes "12,15". An empty wash_id is sent as is.
            if (!wash_id.equals("")) {
                builder.add("worker_id", wash_id.substring(1));
            } else {
                builder.add("worker_id", wash_id);
            }
            builder.add("check_worker_id", work_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-app.example/apiShop/v3.0.0", builder.build(), MyOrderInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Marks the order finished after the finish confirm dialog. A success (code 3) shows a toast
     * and refetches.
     */
    Runnable finish_data_runnable = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "finishOrderNew");
            builder.add("order_id", getIntent().getStringExtra("msg1"));
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-app.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 3);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reports that the construction work has ended. Its response (code 7) dismisses builder3 and
     * rebuilds the popup.
     */
    Runnable work_data_runnable = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "orderWorkFinish");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", order_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-app.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 7);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Deletes the photo whose id seeordercallback stored in image_id. On success (code 5) builder2
     * is dismissed, so on failure the confirm dialog stays open.
     */
    Runnable delete_data_runnable = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "deleteOrderImage");
            builder.add("image_id", image_id);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-app.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 5);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Loads the tag groups for user_id. The response (code 9) opens the tag-editing dialog.
     */
    Runnable params_data_runnable2 = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserTagList");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-app.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 9);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable params_data_runnable3 = new Runnable() {
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "saveUserTagInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id", user_id);
            // item_ids starts with a comma when non-empty, so substring(1) removes it; an empty
            // string is sent as "".
            builder.add("tag_ids", item_ids.length() > 0 ? item_ids.substring(1) : "");
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-app.example/apiShop/v4.0.0", builder.build(), MyOrderInfocallBack, 10);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Packs the response body into a Message with what set to the code the runnable passed (1, 2,
     * 3, 5, 7, 9 or 10) and arg1 set to index. Sending it to mHandler moves the handling onto the
     * main thread that created that Handler.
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
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Parses the body once. isOk decides between the per-code branches and the else
            // branch, which toasts the server's "Msg".
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // Order-info response: rebuilds the popup, header texts, report toggle, tags,
                // staff lists, allocation summary, footer states and gallery from "Data".
                if (msg.what == 1) {
                    final JsonMap<String, Object> data_order = data.getJsonMap("Data");
                    // need_construct decides the popup icon and whether tapping it offers to end
                    // the work. show_construct decides whether the icon is visible at all.
                    is_worked = data_order.getString("need_construct");
                    show_construct = data_order.getString("show_construct");
                    if (show_construct.equals("1")) {
                        // Any previous popup is dismissed before a new one replaces it, so
                        // refetches do not stack popups.
                        if (pop != null) pop.dismiss();
                        LayoutInflater l = LayoutInflater.from(WashCarCreateOrderInfoActivity.this);
                        View v = l.inflate(R.layout.homepage_popupwindow, null);
                        pop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // The waiting thread starts before ll is assigned; run() tolerates this by
                        // checking ll for null before reading its width.
                        new Thread(WashCarCreateOrderInfoActivity.this).start();
                        ll = (ScrollView) findViewById(R.id.activity_wash_car_create_order_info);
                        ImageView iv_work = (ImageView) v.findViewById(R.id.iv_work);
                        iv_work.setVisibility(View.VISIBLE);

                        // With need_construct "1" the icon shows the end state and a tap opens
                        // builder3. A tap with any other value does nothing.
                        if (is_worked.equals("1")) {
                            iv_work.setImageResource(R.mipmap.icon_work_end);
                        } else {
                            iv_work.setImageResource(R.mipmap.icon_work_finish);
                        }

                        iv_work.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (is_worked.equals("1")) {
                                    builder3 = new WihteRoundCornersDialog(WashCarCreateOrderInfoActivity.this,
                                            R.style.MyDialogStyle, 2, callBackdialog3);
                                    builder3.setTitletext(getResources()
                                            .getString(R.string.finish_order1));
                                    builder3.show();
                                }

                            }
                        });

                    } else {
                        if (pop != null) pop.dismiss();
                        LayoutInflater l = LayoutInflater.from(WashCarCreateOrderInfoActivity.this);
                        View v = l.inflate(R.layout.homepage_popupwindow, null);
                        pop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        new Thread(WashCarCreateOrderInfoActivity.this).start();
                        ll = (ScrollView) findViewById(R.id.activity_wash_car_create_order_info);
                        ImageView iv_work = (ImageView) v.findViewById(R.id.iv_work);
                        iv_work.setVisibility(View.GONE);
                    }
                    tv_repair_project.setText(data_order.getString("meal_card_name"));
                    tv_washcar_status.setText(data_order.getString("status_name"));
                    tv_create_order_time.setText(data_order.getJsonMap("order_info").getString("create_time"));
                    tv_appointment_time.setText(data_order.getJsonMap("order_info").getString("appointmenttime"));

                    is_check = data_order.getString("is_check");
                    // is_check "1" hides the wash-technician section. The same flag later stops
                    // cashOrder from collecting.
                    if (is_check.equals("1")) {
                        ll_wash_tech.setVisibility(View.GONE);
                    } else {
                        ll_wash_tech.setVisibility(View.VISIBLE);
                    }
                    List<JsonMap<String, Object>> dataorder = data_order.getList_JsonMap("price_info");
                    // The first price_info entry supplies the displayed amount; an empty list
                    // leaves the previous text in place.
                    if (dataorder.size() > 0) {
                        tv_pay_money.setText(dataorder.get(0).getString("value"));
                    }
                    String complete_flag = data_order.getString("complete_score");
                    tv_complete_rate.setText("完善度" + complete_flag);
                    // A report_id of "-1" means no test report is attached, so the toggle starts
                    // off; any other id turns it on.
                    String istest = data.getJsonMap("Data").getJsonMap("report_info").getString("report_id");
                    is_test = istest;
                    if (istest.equals("-1")) {
                        is_or_not_pay_yue.setChecked(false);
                    } else {
                        is_or_not_pay_yue.setChecked(true);
                    }

                    String reportinfo = data.getJsonMap("Data").getJsonMap("report_info").getString("last_report_date");

                    // The listener is chosen by whether a report was ever saved. With no
                    // last_report_date, turning the toggle on sends "0"; otherwise it restores the
                    // server's report id. Turning it off always sends "-1".
                    if (reportinfo.equals("")) {
                        tv_test_report.setText("未编辑检测报告");
                        is_or_not_pay_yue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    is_test = "0";
                                } else {
                                    is_test = "-1";
                                }
                            }
                        });
                    } else {
                        tv_test_report.setText("上一次检测：" + reportinfo);
                        is_or_not_pay_yue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    is_test = istest;
                                } else {
                                    is_test = "-1";
                                }
                            }
                        });
                    }

                    user_id = data_order.getJsonMap("user_info").getString("user_id");
                    String mark = data_order.getJsonMap("user_info").getString("tags");

                    List<JsonMap<String, Object>> data_mark = new ArrayList<>();
                    ArrayList<String> data11 = new ArrayList<>();

                    // tags is a JSON array string. A parse failure is swallowed and leaves data11
                    // empty, so the tag grid then shows nothing.
                    try {
                        JSONArray e1 = new JSONArray(mark);
                        for (int i = 0; i < e1.length(); i++) {
                            String b = e1.get(i).toString();
                            data11.add(b);
                        }
                    } catch (Exception e) {
                    }
                    int lengh11 = data11.size();
                    for (int i = 0; i < lengh11; i++) {
                        JsonMap<String, Object> item = new JsonMap<>();
                        item.put("title", data11.get(i));
                        data_mark.add(item);
                    }


                    setLastAdapter(data_mark);

                    tv_user_name.setText(data_order.getJsonMap("user_info").getString("username"));
                    tv_user_phone.setText(data_order.getJsonMap("user_info").getString("mobile"));
                    tv_user_car.setText(data_order.getJsonMap("user_info").getString("car_name"));
                    tv_user_car_brand.setText(data_order.getJsonMap("user_info").getString("car_no"));
                    userid = data_order.getJsonMap("user_info").getString("user_id");

                    // The three staff lists are parsed again from the raw body rather than from
                    // data_order, replacing the lists the allocation dialog edits.
                    data_sa = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "saler_list");
                    data_worker = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "check_worker_list");
                    data_wash = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "wash_worker_list");

                    // Turns the server's is_selected string into the boolean "select" that the
                    // dialog adapters and the confirm handler read; only "1" counts as selected.
                    for (int i = 0; i < data_worker.size(); i++) {
                        if (data_worker.get(i).getString("is_selected").equals("1")) {
                            data_worker.get(i).put("select", true);
                        } else {
                            data_worker.get(i).put("select", false);
                        }
                    }
                    for (int i = 0; i < data_sa.size(); i++) {
                        if (data_sa.get(i).getString("is_selected").equals("1")) {
                            data_sa.get(i).put("select", true);
                        } else {
                            data_sa.get(i).put("select", false);
                        }
                    }

                    for (int i = 0; i < data_wash.size(); i++) {
                        if (data_wash.get(i).getString("is_selected").equals("1")) {
                            data_wash.get(i).put("select", true);
                        } else {
                            data_wash.get(i).put("select", false);
                        }
                    }
                    JsonMap<String, Object> data_alloction = data_order.getJsonMap("allocate_info");
                    String saler_name = data_alloction.getString("saler_name");
                    sa_id = data_alloction.getString("saler_id");
                    work_id = data_alloction.getString("check_worker_id");
                    // This local wash_id shadows the field, so the comma-joined ids built below
                    // stay local. The field sent by the allocation request is set in selectSa's
                    // confirm handler.
                    String wash_id = data_alloction.getString("wash_worker_ids");

                    ArrayList<String> data2 = new ArrayList<>();
                    List<JsonMap<String, Object>> data_washid = new ArrayList<>();
                    try {
                        JSONArray e1 = new JSONArray(wash_id);
                        for (int i = 0; i < e1.length(); i++) {
                            String b = e1.get(i).toString();
                            data2.add(b);
                        }
                    } catch (Exception e) {
                    }
                    int lengh2 = data2.size();
                    for (int i = 0; i < lengh2; i++) {
                        JsonMap<String, Object> item = new JsonMap<>();
                        item.put("washid", data2.get(i));
                        data_washid.add(item);
                    }
                    wash_id = "";
                    // Each id gets a leading comma, for example ["12","15"] becomes ",12,15".
                    for (int i = 0; i < data_washid.size(); i++) {
                        String id = data_washid.get(i).getString("washid");
                        wash_id = wash_id + "," + id;

                    }

                    String check_worker_name = data_alloction.getString("check_worker_name");
                    String wash_worker_names = data_alloction.getString("wash_worker_names");
                    ArrayList<String> data1 = new ArrayList<>();
                    List<JsonMap<String, Object>> data_washname = new ArrayList<>();
                    try {
                        JSONArray e1 = new JSONArray(wash_worker_names);
                        for (int i = 0; i < e1.length(); i++) {
                            String b = e1.get(i).toString();
                            data1.add(b);
                        }
                    } catch (Exception e) {
                    }
                    int lengh1 = data1.size();
                    for (int i = 0; i < lengh1; i++) {
                        JsonMap<String, Object> item = new JsonMap<>();
                        item.put("washname", data1.get(i));
                        data_washname.add(item);
                    }
                    // The summary is hidden only when no SA name, no check-worker name and a
                    // wash-worker list of exactly "[]" come back together. Otherwise each wash
                    // name is appended after four spaces, so ["A","B"] displays as "    A    B".
                    if (saler_name.equals("") && check_worker_name.equals("") && wash_worker_names.equals("[]")) {
                        ll_person_alloction.setVisibility(View.GONE);
                        tv_alloction_status.setText("未分配");
                    } else {
                        ll_person_alloction.setVisibility(View.VISIBLE);
                        tv_alloction_status.setText("已分配");
                        tv_sa_name.setText(saler_name);
                        tv_worker_name.setText(check_worker_name);
                        tv_wash_name.setText("");
                        washname = "";

                        for (int i = 0; i < data_washname.size(); i++) {
                            String name = data_washname.get(i).getString("washname");
                            washname = washname + "    " + name;
                            tv_wash_name.setText(washname);

                        }


                    }
                    // foot_info is read by position: index 0 is allocation, 1 is collection and 2
                    // is finish. "0" means not done; value1 and value2 are kept in fields for
                    // cashOrder and finishOrder.
                    List<JsonMap<String, Object>> data_foot = data_order.getList_JsonMap("foot_info");
                    value1 = data_foot.get(0).getString("value");
                    value2 = data_foot.get(1).getString("value");
                    String value3 = data_foot.get(2).getString("value");
                    if (value1.equals("0")) {
                        tv_order_allocation.setText("未分配");
                    } else {
                        tv_order_allocation.setText("已分配");
                    }
                    if (value2.equals("0")) {
                        tv_order_collection.setText("未收款");
                    } else {
                        tv_order_collection.setText("已收款");
                    }
                    if (value3.equals("0")) {
                        tv_order_finish.setText("未完成");
                    } else {
                        tv_order_finish.setText("已完成");
                    }

                    pay_type = data.getJsonMap("Data").getJsonMap("pay_info").getString("type");
                    data_pay = data.getJsonMap("Data").getJsonMap("pay_info").getList_JsonMap("detail");

                    // With no images the gallery row is hidden; otherwise a new GalleryAdapter1 is
                    // built in the current mode, with seeordercallback for deletion and
                    // seeordercallback1 for viewing.
                    data_images = data.getJsonMap("Data").getList_JsonMap("image_info");
                    if (data_images.size() <= 0) {
                        ll_see_photo.setVisibility(View.GONE);
                    } else {
                        ll_see_photo.setVisibility(View.VISIBLE);
                        mAdapter = new GalleryAdapter1(WashCarCreateOrderInfoActivity.this, data_images, seeordercallback, seeordercallback1, type);
                        recyclerView.setAdapter(mAdapter);
                    }


                } else if (msg.what == 2) {
                    MyApplication.getInstance().showCenterToast("分配成功");
                    builder.dismiss();
                    getData_Get_Order_Info();
                } else if (msg.what == 3) {
                    MyApplication.getInstance().showCenterToast("操作成功");
                    getData_Get_Order_Info();
                } else if (msg.what == 4) {
                    MyApplication.getInstance().showCenterToast("修改用户信息成功");
                    getData_Get_Order_Info();
                } else if (msg.what == 5) {
                    builder2.dismiss();
                    MyApplication.getInstance().showCenterToast("删除成功");
                    getData_Get_Order_Info();
                } else if (msg.what == 9) {
                    data_tags = data.getJsonMap("Data").getList_JsonMap("tag_list");
                    for (int j = 0; j < data_tags.size(); j++) {
                        List<JsonMap<String, Object>> data_tag = data_tags.get(j).getList_JsonMap("list");

                        String intiSelectid = "";
                        for (int i = 0; i < data_tag.size(); i++) {
                            if (data_tag.get(i).getString("is_selected").equals("1")) {
                                intiSelectid = intiSelectid + "," + data_tag.get(i).getString("id");
                            }
                        }
                        data_tags.get(j).put("selectid", intiSelectid);
                    }


                    // A bottom-anchored dialog whose window is given the custom layout after
                    // show(), full width, with the window's y offset set to -80.
                    final AlertDialog dialog = new AlertDialog.Builder(WashCarCreateOrderInfoActivity.this).create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_modify_mark);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.AnimBottom);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.setGravity(Gravity.BOTTOM);
                    lp.y = -80;
                    lp.x = 0;

                    window.setAttributes(lp);
                    lv_tag_list = (MyListView) window.findViewById(R.id.mlv_tag);
                    OrderSelectTagAdapter npsNewAdapter = new OrderSelectTagAdapter(WashCarCreateOrderInfoActivity.this, data_tags, R.layout.item_order_tags,
                            new String[]{}, new int[]{}, 0, itemAction);
                    lv_tag_list.setAdapter(npsNewAdapter);
                    TextView tv_save = (TextView) window.findViewById(R.id.tv_save);
                    // Save closes the dialog, then joins the groups' selectid values and posts
                    // them. A success (code 10) refetches the order so the tag grid updates.
                    tv_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            getData_Get_Save_Mark();

                        }
                    });
                    RelativeLayout iv_exit = (RelativeLayout) window.findViewById(R.id.iv_exit);
                    iv_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });


                } else if (msg.what == 10) {
                    MyApplication.getInstance().showCenterToast("更新标签成功");
                    getData_Get_Order_Info();
                } else if (msg.what == 7) {

                    builder3.dismiss();
                    MyApplication.getInstance().showCenterToast("施工结束");
                    LayoutInflater l = LayoutInflater.from(WashCarCreateOrderInfoActivity.this);
                    View view = l.inflate(R.layout.homepage_popupwindow, null);
                    if (pop != null) pop.dismiss();
                    pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    new Thread(WashCarCreateOrderInfoActivity.this).start();
                    ll = (ScrollView) findViewById(R.id.activity_wash_car_create_order_info);
                    ImageView iv_work = (ImageView) view.findViewById(R.id.iv_work);

                    if (is_worked.equals("1")) {
                        iv_work.setImageResource(R.mipmap.icon_work_end);
                    } else {
                        iv_work.setImageResource(R.mipmap.icon_work_finish);
                    }
                    getData_Get_Order_Info();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
    /**
     * Called by OrderSelectTagAdapter when a group's selection changes; it stores the adapter's
     * selectid string on that group for getData_Get_Save_Mark.
     */
    OrderSelectTagAdapter.ItemAction itemAction = new OrderSelectTagAdapter.ItemAction() {
        @Override
        public void selectId(int pos, String selectid) {
            data_tags.get(pos).put("selectid", selectid);
        }
    };

    /**
     * Tapping the tag row fetches the current tag list first; the editing dialog opens only when
     * that response arrives.
     */
    public void selectMark(View v) {
        getData_Get_Modify_Mark();
    }

    /**
     * Enters modify mode: swaps the modify/cancel buttons and rebuilds the gallery with type 1
     * over the same data_images.
     */
    public void tvModify(View v) {
        tv_cancel_modify.setVisibility(View.VISIBLE);
        tv_modify.setVisibility(View.GONE);
        type = 1;
        ll_see_photo.setVisibility(View.VISIBLE);
        mAdapter = new GalleryAdapter1(WashCarCreateOrderInfoActivity.this, data_images, seeordercallback, seeordercallback1, type);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Leaves modify mode with type 0. It shows the gallery row even when data_images is empty.
     */
    public void cancelModify(View v) {
        tv_cancel_modify.setVisibility(View.GONE);
        tv_modify.setVisibility(View.VISIBLE);
        type = 0;
        ll_see_photo.setVisibility(View.VISIBLE);
        mAdapter = new GalleryAdapter1(WashCarCreateOrderInfoActivity.this, data_images, seeordercallback, seeordercallback1, type);
        recyclerView.setAdapter(mAdapter);
    }

    @ Override
    public void onResume() {
        super.onResume();
        getData_Get_Order_Info();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending show message so hand does not show the popup after destruction, then
        // dismisses a popup that may still be attached to the window.
        hand.removeCallbacksAndMessages(null);
        if (pop != null) pop.dismiss();
        super.onDestroy();
    }

    /**
     * Opens the user-info screen with the order id and the tag owner's user_id. A successful
     * result (request 6) refetches the order.
     */
    public void modifyInfo(View v) {
        Intent info_nocomplete = new Intent();
        info_nocomplete.setClass(WashCarCreateOrderInfoActivity.this, OrderUserInfoCompleteActivity.class);
        info_nocomplete.putExtra("msg1", order_id);
        info_nocomplete.putExtra("msg2", user_id);
        startActivityForResult(info_nocomplete, 6);
    }

    /**
     * Bottom dialog for choosing one SA, one check worker and up to two wash technicians. Its
     * adapters wrap the shared lists, so selections made here persist until the next order-info
     * response replaces the lists.
     */
    public void selectSa(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(WashCarCreateOrderInfoActivity.this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_wash__alloction_info);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);

        MyGridView mlv_sa_list = (MyGridView) window.findViewById(R.id.mlv_sa_list);
        MyGridView mlv_work_list = (MyGridView) window.findViewById(R.id.mlv_work_list);
        MyGridView mlv_wash_list = (MyGridView) window.findViewById(R.id.mlv_wash_list);
        TextView tv_sa = (TextView) window.findViewById(R.id.tv_sa);
        TextView tv_shigong = (TextView) window.findViewById(R.id.tv_shigong);
        View view_line1 = (View) window.findViewById(R.id.view_line1);
        View view_line = (View) window.findViewById(R.id.view_line);
        LinearLayout ll_wash_tech = (LinearLayout) window.findViewById(R.id.ll_wash_tech);
        // Hides the technician block in the dialog when the order offers no wash technicians; the
        // SA and check-worker headers below are hidden the same way when their lists are empty.
        if (data_wash.size() <= 0) {
            ll_wash_tech.setVisibility(View.GONE);
        } else {
            ll_wash_tech.setVisibility(View.VISIBLE);
        }
        if (data_wash.size() <= 0) {
            ll_wash_tech.setVisibility(View.GONE);
        } else {
            ll_wash_tech.setVisibility(View.VISIBLE);
        }
        if (data_sa.size() <= 0) {
            tv_sa.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else {
            tv_sa.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        }
        if (data_worker.size() <= 0) {
            tv_shigong.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);
        } else {
            tv_shigong.setVisibility(View.VISIBLE);
            view_line1.setVisibility(View.VISIBLE);
        }
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);

        alloctionNewAdapter1 = new MineShopOrderAlloctionNewAdapter(WashCarCreateOrderInfoActivity.this, data_sa);
        alloctionNewAdapter2 = new MineShopOrderAlloctionNewAdapter(WashCarCreateOrderInfoActivity.this, data_worker);
        alloctionNewAdapter3 = new MIneShopOrderAlloctionNew1Adapter(WashCarCreateOrderInfoActivity.this, data_wash);
        mlv_sa_list.setAdapter(alloctionNewAdapter1);
        mlv_work_list.setAdapter(alloctionNewAdapter2);
        mlv_wash_list.setAdapter(alloctionNewAdapter3);
        mlv_sa_list.setOnItemClickListener(new InnerItemOnclickListener());
        mlv_work_list.setOnItemClickListener(new InnerItemOnclickListener());
        mlv_wash_list.setOnItemClickListener(new InnerItemOnclickListener());

        // Confirm copies the selection into the allocation fields and on-screen labels, then asks
        // for confirmation through builder. The labels change before the request is sent; if the
        // confirmation is cancelled they stay until the next refetch.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_person_alloction.setVisibility(View.VISIBLE);
                // With single selection at most one SA and one check worker have select set. If
                // none is selected, sa_id and work_id keep their values from the last fetch.
                for (int i = 0; i < data_sa.size(); i++) {
                    if (data_sa.get(i).getBoolean("select")) {
                        sa_id = data_sa.get(i).getString("id");
                        tv_sa_name.setText(data_sa.get(i).getString("name"));
                    }
                }
                for (int i = 0; i < data_worker.size(); i++) {
                    if (data_worker.get(i).getBoolean("select")) {
                        work_id = data_worker.get(i).getString("id");
                        tv_worker_name.setText(data_worker.get(i).getString("name"));
                    }
                }
                // Collects the selected technicians' ids and names in list order, then joins them.
                // Ids 12 and 15 become ",12,15", and names A and B become "  A  B" with two spaces
                // before each name.
                JSONArray jsonArray = new JSONArray();
                JSONArray jsonArray_name = new JSONArray();
                List<JsonMap<String, Object>> data_washid = new ArrayList<>();
                List<JsonMap<String, Object>> data_washname = new ArrayList<>();
                for (int i = 0; i < data_wash.size(); i++) {
                    if (data_wash.get(i).getBoolean("select")) {
                        jsonArray.put(data_wash.get(i).getString("id"));
                        jsonArray_name.put(data_wash.get(i).getString("name"));
                    }
                }
                ArrayList<String> data2 = new ArrayList<>();
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String a = jsonArray.get(i).toString();
                        data2.add(a);
                    }
                } catch (Exception e) {
                }
                int lengh2 = data2.size();
                for (int i = 0; i < lengh2; i++) {
                    JsonMap<String, Object> item = new JsonMap<>();
                    item.put("washid", data2.get(i));
                    data_washid.add(item);
                }


                ArrayList<String> data3 = new ArrayList<>();
                try {
                    for (int i = 0; i < jsonArray_name.length(); i++) {
                        String a = jsonArray_name.get(i).toString();
                        data3.add(a);
                    }
                } catch (Exception e) {
                }
                int lengh3 = data3.size();
                for (int i = 0; i < lengh3; i++) {
                    JsonMap<String, Object> item = new JsonMap<>();
                    item.put("washname", data3.get(i));
                    data_washname.add(item);
                }
                wash_id = "";
                for (int i = 0; i < data_washid.size(); i++) {
                    String id = data_washid.get(i).getString("washid");
                    wash_id = wash_id + "," + id;
                }
                washname = "";
                tv_wash_name.setText("");
                for (int i = 0; i < data_washname.size(); i++) {
                    String name = data_washname.get(i).getString("washname");
                    washname = washname + "  " + name;
                    tv_wash_name.setText(washname);
                }
                dialog.dismiss();
                // The request is sent only when the user confirms in builder (callBackdialog index
                // 1); index 2 just closes it.
                builder = new WihteRoundCornersDialog(WashCarCreateOrderInfoActivity.this, R.style.MyDialogStyle, 2, callBackdialog);
                builder.setTitletext(getResources().getString(R.string.order_alloction));
                builder.show();

            }
        });
    }

    /**
     * One listener serves all three grids and uses the grid's view id to choose which list and
     * adapter a tap edits.
     */
    class InnerItemOnclickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (adapterView.getId()) {
                case R.id.mlv_sa_list:
                    // Single-choice behavior: tapping an unselected SA selects it and clears every
                    // other; tapping the already-selected one changes nothing, so it can't be
                    // deselected.
                    boolean select = data_sa.get(position).getBoolean("select");
                    if (!select) {
                        for (int i = 0; i < data_sa.size(); i++) {
                            if (position == i) {
                                data_sa.get(i).put("select", !select);
                            } else {
                                data_sa.get(i).put("select", false);
                            }
                        }
                        alloctionNewAdapter1.notifyDataSetChanged();
                    }
                    break;
                case R.id.mlv_work_list:
                    boolean select1 = data_worker.get(position).getBoolean("select");
                    if (!select1) {
                        for (int i = 0; i < data_worker.size(); i++) {
                            if (position == i) {
                                data_worker.get(i).put("select", !select1);
                            } else {
                                data_worker.get(i).put("select", false);
                            }
                        }
                        alloctionNewAdapter2.notifyDataSetChanged();
                    }
                    break;
                // Technicians toggle. Tapping a selected one deselects it and removes it from the
                // adapter's selection; tapping an unselected one adds it, unless the adapter
                // already holds two selections, in which case a toast refuses.
                case R.id.mlv_wash_list:
                    boolean select2 = data_wash.get(position).getBoolean("select");
                    if (select2) {
                        if (!select2) {
                            select2 = true;
                        } else {
                            select2 = false;
                        }
                        View view1 = mInflater.inflate(R.layout.item_order_alloction, null);
                        RelativeLayout rl_select = (RelativeLayout) view1.findViewById(R.id.ll_item_need);
                        TextView item_coupon_name = (TextView) view1.findViewById(R.id.tv_item_name);

                        if (select2) {

                            rl_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
                            item_coupon_name.setTextColor(getResources().getColor(R.color.theme_color));
                            alloctionNewAdapter3.notifyDataSetChanged();
                        } else {

                            rl_select.setBackgroundResource(R.drawable.drawable_order_allocation);
                            item_coupon_name.setTextColor(getResources().getColor(R.color.bg_gray_666));
                            alloctionNewAdapter3.notifyDataSetChanged();
                        }
                        data_wash.get(position).put("select", select2);
                        if (select2) {
                            alloctionNewAdapter3.addSelectData(position);
                        } else {
                            alloctionNewAdapter3.removeSelectData(position);
                        }
                    } else {
                        if (!select2) {
                            select2 = true;
                        } else {
                            select2 = false;
                        }
                        List<JsonMap<String, Object>> data_select = alloctionNewAdapter3.getSelectData();
                        // The cap of two counts the adapter's selection set, not the "select"
                        // flags in data_wash.
                        if (data_select.size() == 2) {
                            MyApplication.getInstance().showCenterToast("选择的技师不能超过2人");
                        } else {
                            View view1 = mInflater.inflate(R.layout.item_order_alloction, null);
                            RelativeLayout rl_select = (RelativeLayout) view1.findViewById(R.id.ll_item_need);
                            TextView item_coupon_name = (TextView) view1.findViewById(R.id.tv_item_name);

                            if (select2) {

                                rl_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
                                item_coupon_name.setTextColor(getResources().getColor(R.color.theme_color));
                                alloctionNewAdapter3.notifyDataSetChanged();
                            } else {

                                rl_select.setBackgroundResource(R.drawable.drawable_order_allocation);
                                item_coupon_name.setTextColor(getResources().getColor(R.color.bg_gray_666));
                                alloctionNewAdapter3.notifyDataSetChanged();
                            }
                            data_wash.get(position).put("select", select2);
                            if (select2) {
                                alloctionNewAdapter3.addSelectData(position);
                            } else {
                                alloctionNewAdapter3.removeSelectData(position);
                            }
                        }
                    }


                    break;
            }

        }
    }

    /**
     * The allocation footer button opens the same dialog as the SA row.
     */
    public void alloctionOrder(View v) {
        selectSa(v);
    }

    public void cashOrder(View v) {
        // Collection is gated in order: the order must be allocated (value1 not "0"), is_check
        // must not be "1", and user type "4" is asked for SA help instead of opening the payment
        // screen. Once paid, other user types can still open it, while type "4" gets no response.
        if (value1.equals("0")) {
            MyApplication.getInstance().showCenterToast("请先分配订单");
        } else {
            if (is_check.equals("1")) {
                MyApplication.getInstance().showCenterToast("该订单暂不支持收款");
            } else {
                if (value2.equals("0")) {

                    if (sp.getString("usertype", "").equals("4")) {
                        MyApplication.getInstance().showCenterToast("请SA协助收款");
                    } else {
                        Intent pay = new Intent();
                        pay.setClass(WashCarCreateOrderInfoActivity.this, OrderPayInfoActivity.class);
                        pay.putExtra("msg1", order_id);
                        startActivityForResult(pay, 5);
                    }


                } else {
                    if (sp.getString("usertype", "").equals("4")) {

                    } else {
                        Intent pay = new Intent();
                        pay.setClass(WashCarCreateOrderInfoActivity.this, OrderPayInfoActivity.class);
                        pay.putExtra("msg1", order_id);
                        startActivityForResult(pay, 5);
                    }

                }
            }


        }
    }


    public void finishOrder(View v) {
        // Finishing needs collection done (value2 not "0"). The request itself is sent from
        // callBackdialog1 after confirmation.
        if (value2.equals("0")) {
            MyApplication.getInstance().showCenterToast("请先付款");
        } else {
            builder1 = new WihteRoundCornersDialog(WashCarCreateOrderInfoActivity.this,
                    R.style.MyDialogStyle, 2, callBackdialog1);
            builder1.setTitletext(getResources()
                    .getString(R.string.finish_order));
            builder1.show();

        }
    }

    private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int index) { // 分配订单
            // Index 1 confirms and sends the allocation; builder is dismissed later in the code-2
            // success branch, so it stays open if the request fails. Index 2 cancels.
            switch (index) {
                case 1:
                    getData_Get_Order_Allocation();
                    break;
                case 2:
                    builder.dismiss();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void bttonclick(int index, int what) {

        }
    };
    private WihteRoundCornersDialog.DialogCallBack callBackdialog3 = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int index) {
            // Index 1 sends the end-work request and closes builder3 at once; the code-7 success
            // branch dismisses it again.
            switch (index) {
                case 1:
                    getData_Get_Order_Work_Info();
                    builder3.dismiss();
                    break;
                case 2:
                    builder3.dismiss();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void bttonclick(int index, int what) {

        }
    };
    private WihteRoundCornersDialog.DialogCallBack callBackdialog1 = new WihteRoundCornersDialog.DialogCallBack() {
        @Override
        public void bttonclick(int index) {
            switch (index) {
                case 1:
                    getData_Get_Order_Finish_Info();
                    builder1.dismiss();
                    break;
                case 2:
                    builder1.dismiss();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void bttonclick(int index, int what) {

        }
    };
    GalleryAdapter1.seeDeleteCallBack seeordercallback = new GalleryAdapter1.seeDeleteCallBack() {
        @Override
        public void seeDelete(int postion) {
            // Stores the tapped photo's image_id before asking for confirmation; the delete
            // request reads this field.
            image_id = data_images.get(postion).getString("image_id");

            builder2 = new WihteRoundCornersDialog(WashCarCreateOrderInfoActivity.this,
                    R.style.MyDialogStyle, 2, callBackdialog2);
            builder2.setTitletext(getResources()
                    .getString(R.string.confrim_delete));
            builder2.show();
        }
    };
    GalleryAdapter1.seeDeleteCallBack1 seeordercallback1 = new GalleryAdapter1.seeDeleteCallBack1() {
        @Override
        public void seeDelete1(int postion) {

            Intent intent = new Intent(WashCarCreateOrderInfoActivity.this, ImagePagerActivity.class);
            // The pager receives the full photo list as a JSON string in "msg1" and the tapped
            // position in "msg2".
            intent.putExtra("msg1", util.listJsonMap2Json(data_images));//String类型
            intent.putExtra("msg2", postion);//int类型
            startActivity(intent);
            // Build.VERSION.SDK is the API level as a string, so it is parsed before the
            // comparison that enables the zoom transition.
            if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        }
    };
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

                default:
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
        // -1 is Activity.RESULT_OK, so cancelled child screens trigger no refetch from here;
        // onResume still refetches.
        if (resultCode == -1) {
            if (requestCode == 6) {
                getData_Get_Order_Info();
            } else if (requestCode == 2) {
                tv_cancel_modify.setVisibility(View.GONE);
                tv_modify.setVisibility(View.VISIBLE);
                type = 0;
                getData_Get_Order_Info();
            } else if (requestCode == 5) {
                getData_Get_Order_Info();
            }
        }

    }
}
