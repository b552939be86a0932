package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCarAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCarInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoNameAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectVisitInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderSelectTagAdapter;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil1;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MenuItem;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.StickyScrollView1;

import net.tsz.afinal.view.ViewInject;

public class HomePageOrderSelectInfoNew2Activity extends ActActivity implements MenuItem {

    @ViewInject(click = "Search", id = R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(click = "Search1", id = R.id.rl_search1)
    private RelativeLayout rl_search1;
    @ViewInject(id = R.id.ll_input_brand)
    private LinearLayout ll_input_brand;
    @ViewInject(id = R.id.rcv_name)
    private RecyclerView rcv_name;
    @ViewInject(id = R.id.rcv_name1)
    private RecyclerView rcv_name1;
    @ViewInject(id = R.id.lv_car_list)
    private CustExpandableLIstView1 lv_car_list;
    @ViewInject(id = R.id.lv_visist_list)
    private MyListView lv_visist_list;
    @ViewInject(id = R.id.lv_maintenance_list)
    private CustExpandableLIstView1 lv_maintenance_list;
    @ViewInject(id = R.id.tv_car_brand)
    private EditText tv_car_brand;
    @ViewInject(id = R.id.tv_car_brand1)
    private EditText tv_car_brand1;
    @ViewInject(id = R.id.tv_create_order_no, click = "createOrderNo")
    private TextView tv_create_order_no;
    @ViewInject(id = R.id.sv_has_input)
    private StickyScrollView1 sv_has_input;//scrollView

    private List<JsonMap<String, Object>> data_names;
    private List<JsonMap<String, Object>> data_types;
    private List<JsonMap<String, Object>> data_tags;
    int j;
    private HomePageOrderSelectInfoNameAdapter personNameAdapter;
    private HomePageOrderSelectVisitInfoAdapter nameAdapter;
    private LicenseKeyboardUtil keyboardUtil;
    private LicenseKeyboardUtil1 keyboardUtil1;
    private String user_id = "";
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
    List<JsonMap<String, Object>> car_info = new ArrayList<>();
    String brand = "";
    private boolean flag1 = true;

    /**
     * 每100毫秒发送一次刷新标题的消息
     */
    class GameThread implements Runnable {
        @Override
        public void run() {
            // Loops until the thread is interrupted, posting one refresh every 100 ms, about ten
            // title updates a second.
            while (!Thread.currentThread().isInterrupted()) {
                Message message = new Message();
                message.what = 0;
                myHandler.sendMessage(message);
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt status when it throws, so it is set again
                    // here; otherwise the while test would never see it and the loop would not
                    // end.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @ViewInject fields are first read after this call, so it must stay ahead of any use
        // of them.
        setContentView(R.layout.activity_home_page_order_select_info_new1);
        tv_car_brand1.requestFocus();//默认输入
        rl_search.getBackground().setAlpha(20);
        rl_search1.getBackground().setAlpha(20);
        util = new JsonMapOrListJsonMap2JsonUtil<>();
        initView();
        tv_car_brand.setInputType(InputType.TYPE_NULL);//不弹出原生键盘
        // On API 10 and below, TYPE_NULL keeps the system keyboard away. Newer versions hide it
        // for the window and call setShowSoftInputOnFocus by reflection instead, so the field can
        // still show a cursor.
        if (Build.VERSION.SDK_INT <= 10) {
            tv_car_brand1.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//不弹出原生键盘
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(tv_car_brand1, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        IntentFilter finishFilter = new IntentFilter("me.kevingo.licensekeyboard.input.comp");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String license = intent.getStringExtra("LICENSE");
                // Only a non-empty LICENSE closes the input panel, but the receiver unregisters
                // below either way, so it acts once per activity creation.
                if (license != null && license.length() > 0) {
                    ll_input_brand.setVisibility(View.GONE);
                    if (keyboardUtil != null) {
                        keyboardUtil.hideKeyboard();
                    }
                }
                unregisterReceiver(this);
            }
        };
        registerReceiver(receiver, finishFilter);

        IntentFilter finishFilter1 = new IntentFilter("me.kevingo.licensekeyboard.input.comp1");
        BroadcastReceiver receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Hands input over from the LicenseKeyboardUtil1 keyboard to a fresh
                // LicenseKeyboardUtil on tv_car_brand1. This receiver also unregisters after its
                // first broadcast.
                ll_input_brand.setVisibility(View.GONE);
                if (keyboardUtil1 != null) {
                    keyboardUtil1.hideKeyboard();
                }
                ll_input_brand.setVisibility(View.VISIBLE);
                keyboardUtil = new LicenseKeyboardUtil(HomePageOrderSelectInfoNew2Activity.this, tv_car_brand1);
                keyboardUtil.showKeyboard();
                unregisterReceiver(this);
            }
        };
        registerReceiver(receiver1, finishFilter1);
        tv_car_brand1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap alternates between showing the panel with a new keyboard instance and
                // hiding it.
                if (flag1) {
                    flag1 = false;
                    ll_input_brand.setVisibility(View.VISIBLE);
                    keyboardUtil = new LicenseKeyboardUtil(HomePageOrderSelectInfoNew2Activity.this, tv_car_brand1);
                    keyboardUtil.showKeyboard();
                } else {
                    flag1 = true;
                    ll_input_brand.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        // This local shadows the field brand. msg1 must be non-null and at least one character
        // long, or substring throws. For example, "X12345" puts "X" in tv_car_brand and "12345" in
        // tv_car_brand1.
        String brand = getIntent().getStringExtra("msg1");
        tv_car_brand.setText(brand.substring(0, 1));
        tv_car_brand1.setText(brand.substring(1));
        // The TAG extra must be present, because equals is called on it. With "HomeSaOrder", msg2
        // is taken as user_id before the basic-info load. With "HomeNoSaOrder", the button keeps
        // its layout visibility.
        if (getIntent().getStringExtra("TAG").equals("HomeSaOrder")) {//店内
            tv_create_order_no.setVisibility(View.VISIBLE);
            user_id = getIntent().getStringExtra("msg2");
            getData_User_Basic_Info();
        } else if (getIntent().getStringExtra("TAG").equals("HomeNoSaOrder")) {//非店内
            getData_User_Mobile_Id();//非店
        } else {
            tv_create_order_no.setVisibility(View.GONE);
        }
        // Keeps the lists from taking focus away from tv_car_brand1, which requested it in
        // onCreate.
        lv_car_list.setFocusable(false);
        lv_visist_list.setFocusable(false);
        lv_maintenance_list.setFocusable(false);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_name.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_name1.setLayoutManager(layoutManager1);


        rcv_name.setTag("sticky");
        // Starts the title refresher; it runs until its thread is interrupted.
        new Thread(new GameThread()).start();

        data_types = new ArrayList<>();
        JsonMap<String, Object> map1 = new JsonMap<>();
        map1.put("name", "基本");
        JsonMap<String, Object> map2 = new JsonMap<>();
        map2.put("name", "车辆");
        JsonMap<String, Object> map3 = new JsonMap<>();
        map3.put("name", "维修");
        JsonMap<String, Object> map4 = new JsonMap<>();
        map4.put("name", "账户");
        JsonMap<String, Object> map5 = new JsonMap<>();
        map5.put("name", "回访");
        data_types.add(map1);
        data_types.add(map2);
        data_types.add(map3);
        data_types.add(map4);
        data_types.add(map5);

        // Exactly one tab starts selected, the first ("基本").
        for (int i = 0; i < data_types.size(); i++) {
            if (i == 0) {
                data_types.get(i).put("isselect", true);
            } else {
                data_types.get(i).put("isselect", false);
            }
        }
        personNameAdapter = new HomePageOrderSelectInfoNameAdapter(this, data_types, typesItemAction);
        rcv_name.setAdapter(personNameAdapter);
    }

    /**
     * 根据手机号获取user_id
     */
    private void getData_User_Mobile_Id() {
        new Thread(userid_data_runnable).start();
    }

    /**
     * 获取基本信息
     */
    private void getData_User_Basic_Info() {
        new Thread(user_data_runnable).start();
    }

    /**
     * 获取可选车的信息
     */
    private void getData_SelectCar_Info() {
        new Thread(brand_data_runnable).start();
    }

    /**
     * 获取车辆信息
     */
    private void getData_User_Car_Info() {
        new Thread(car_data_runnable).start();
    }

    /**
     * 获取账户信息
     */
    private void getData_User_Account_Info() {
        new Thread(account_data_runnable).start();
    }

    /**
     * 获取回访信息
     */
    private void getData_User_Visit_Info() {
        new Thread(visist_data_runnable).start();
    }

    HomePageOrderSelectVisitInfoAdapter.TypesItemAction typesItemAction1 = new HomePageOrderSelectVisitInfoAdapter.TypesItemAction() {
        @Override
        public void itemClick(int position) {
            // Single selection: only the tapped row gets isselect true. position must be a valid
            // index into data_names. Its track_list then fills the visit list.
            if (data_names.size() > 0) {
                for (int i = 0; i < data_names.size(); i++) {
                    if (i == position) {
                        data_names.get(i).put("isselect", true);
                    } else {
                        data_names.get(i).put("isselect", false);
                    }
                }
                nameAdapter.notifyDataSetChanged();
                setVisitAdapter(data_names.get(position).getList_JsonMap("track_list"));
            }
        }
    };

    OrderSelectTagAdapter.ItemAction itemAction = new OrderSelectTagAdapter.ItemAction() {
        @Override
        public void selectId(int pos, String selectid) {
            // Records the chosen id against the tag at index pos.
            data_tags.get(pos).put("selectid", selectid);
        }
    };

    HomePageOrderSelectInfoCarAdapter.seeCarCallBack seeordercallback = new HomePageOrderSelectInfoCarAdapter.seeCarCallBack() {

        @Override
        public void seeCar(int postion) {
            final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
            // The content view is set after show(), so AlertDialog's own layout setup does not
            // replace it.
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_order_car_info);// 设置弹出框加载的布局
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // 设置窗体从底部弹出
            window.setWindowAnimations(R.style.AnimBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            // With BOTTOM gravity, y is an offset from the bottom edge, here 80 pixels in the
            // negative direction.
            lp.y = -80;
            lp.x = 0;
            window.setAttributes(lp);

            MyListView lv_car_info = window.findViewById(R.id.lv_car_info);
            TextView tv_confirm = window.findViewById(R.id.tv_confirm);
            TextView tv_photo_status = window.findViewById(R.id.item_tv_photo_status);
            TextView tv_take_photo = window.findViewById(R.id.tv_take_photo);
            // postion must index car_info. Each detail_info entry is shown through its "key" and
            // "content" values in the two text views.
            List<JsonMap<String, Object>> data_car = car_info.get(postion).getList_JsonMap("detail_info");
            HomePageOrderSelectInfoCarInfoAdapter payAdapter = new HomePageOrderSelectInfoCarInfoAdapter(HomePageOrderSelectInfoNew2Activity.this, data_car,
                    R.layout.item_dialog_car_info, new String[]{"key", "content"
            }, new int[]{R.id.item_tv_car_info, R.id.item_tv_car_info_info}, 0);
            // Keeps the plate of the most recently opened car in the brand field.
            brand = car_info.get(postion).getString("car_no");

            String status = car_info.get(postion).getString("is_insurance_image");//0=>无照片  1=>有
            // Only "0" counts as no photo; any other value is treated as having one. A null status
            // throws here.
            if (status.equals("0")) {
                tv_photo_status.setText("无");
                tv_take_photo.setText("拍摄");
            } else {
                tv_photo_status.setText("查看");
                tv_take_photo.setText("重新拍摄");
                String insurance_image = car_info.get(postion).getString("insurance_image");
                JsonMap<String, Object> oldimage = new JsonMap<>();
                List<JsonMap<String, Object>> data_banner_intent = new ArrayList<>();
                oldimage.put("pic", insurance_image);
                data_banner_intent.add(oldimage);
                // Wraps the single insurance image as a one-entry list under "image", the form
                // sent to ImagePagerActivity as JSON with start index 0.
                List<Map<String, Object>> map_intent = new ArrayList<>();
                for (int j = 0; j < data_banner_intent.size(); j++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("image", data_banner_intent.get(j).getString("pic"));
                    map_intent.add(map);
                }
                tv_photo_status.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomePageOrderSelectInfoNew2Activity.this, ImagePagerActivity.class);
                        intent.putExtra("msg1", util.listJsonMap2Json(map_intent));
                        intent.putExtra("msg2", 0);
                        startActivity(intent);
                        // The zoom transition is only applied above API level 5.
                        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        }
                    }
                });
            }
            lv_car_info.setAdapter(payAdapter);
            tv_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            tv_take_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    upload();
                }
            });

        }
    };

    /**
     * This Handler is created with the activity on the main thread, so GameThread's messages are
     * handled there and may touch views.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sv_has_input.invalidate();
                    String title = tv_car_brand.getText().toString() + tv_car_brand1.getText().toString();
                    // The plate text becomes the title only when it is non-empty and
                    // sv_has_input.type is 1; otherwise the title stays "工单".
                    if (title.equals("")) {
                        initActivityTitle("工单", true, 0);
                    } else if (sv_has_input.type == 1) {
                        initActivityTitle(title, true, 0);
                    } else {
                        initActivityTitle("工单", true, 0);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private String path = "";

}
