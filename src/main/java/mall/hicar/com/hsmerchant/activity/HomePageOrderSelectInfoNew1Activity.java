/*
 * Runs a merchant's customer lookup screen. The operator enters a plate in two parts on custom key
 * panels, a lookup finds the customer, and five tabs show basic, car, repair, account and
 * follow-up data. Every request starts on a new worker thread and sends its reply through
 * UserInfocallBack into mHandler on the main thread. mHandler branches on the request's code, then
 * updates views or starts the next request. Fields such as user_id, order_flag, brand and the
 * static Bimp photo queue carry state between those steps, so a lookup must set user_id before any
 * tab or order request.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerSaleAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectBasicTagAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectBasicTaoCanAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCarAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCarInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCardAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoConsumeAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoLastAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoNameAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectVisitAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectVisitInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderVisistQuestionAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePgaeOrderSelectInfoCouponAdapter;
import mall.hicar.com.hsmerchant.adapter.MineSupplyAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderSelectTagAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.photo.Bimp;
import mall.hicar.com.hsmerchant.photo.FileUtils;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil1;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MenuItem;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.StickyScrollView1;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen class; ItemClickListener is its MenuItem callback. The request methods only start
 * threads. Every view change that follows a reply happens in mHandler, keyed by the code each
 * request passes with OKHttp.post.
 */
public class HomePageOrderSelectInfoNew1Activity extends ActActivity implements MenuItem {
    /**
     * Single endpoint for every request in this class. Each form carries an action field naming
     * the server operation plus auth_id from prefs, and the reply is routed by the code given as
     * the last argument of OKHttp.post.
     */
    private static final String API_URL = "https://api.shop.example/apiShop/v4.0.0";

    @ViewInject(id = R.id.iv_user_phone)
    private ImageView iv_user_phone;
    @ViewInject(id = R.id.iv_user_weixin)
    private ImageView iv_user_weixin;
    @ViewInject(id = R.id.ll_no_input)
    private LinearLayout ll_no_input;
    @ViewInject(id = R.id.ll_no_exist)
    private LinearLayout ll_no_exist;
    @ViewInject(id = R.id.ll_search_info)
    private LinearLayout ll_search_info;
    @ViewInject(id = R.id.ll_order_basic)
    private LinearLayout ll_order_basic;
    @ViewInject(id = R.id.ll_order_car)
    private LinearLayout ll_order_car;
    @ViewInject(id = R.id.ll_order_acount)
    private LinearLayout ll_order_acount;
    @ViewInject(id = R.id.ll_maintenance)
    private LinearLayout ll_maintenance;
    @ViewInject(id = R.id.mlv_wash_info)
    private MyGridView mlv_wash_info;
    @ViewInject(id = R.id.mlv_mark_show)
    private MyGridView mlv_mark_show;
    @ViewInject(id = R.id.lv_car_list)
    private CustExpandableLIstView1 lv_car_list;
    @ViewInject(id = R.id.lv_maintenance_list)
    private CustExpandableLIstView1 lv_maintenance_list;
    /**
     * The click attribute names the handler method as a string. searchOrder, createOrder,
     * seeCoupon and the other named methods must stay public, take a View and keep these exact
     * names, or the tap reaches nothing.
     */
    @ViewInject(click = "searchOrder", id = R.id.rl_search_order)
    private RelativeLayout rl_search_order;
    @ViewInject(id = R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(click = "createOrder", id = R.id.tv_order_create_order)
    private TextView tv_order_create_order;
    /**
     * Both create-order buttons share createOrder. This one and tv_create_order_no are visible
     * only when the screen was opened with TAG HomeSaOrder, as set in initView.
     */
    @ViewInject(click = "createOrder", id = R.id.tv_wash_order)
    private TextView tv_wash_order;
    @ViewInject(id = R.id.mlv_consume)
    private MyListView mlv_consume;
    @ViewInject(id = R.id.mlv_package_recommend)
    private MyGridView mlv_package_recommend;
    @ViewInject(id = R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(id = R.id.tv_user_class)
    private TextView tv_user_class;
    /**
     * tv_car_brand holds the first plate part, filled from myProvinceSimple in ItemClickListener;
     * tv_car_brand1 holds the rest. The lookup, the title and createOrderNo all join them as the
     * tv_car_brand text followed by the tv_car_brand1 text, with no separator.
     */
    @ViewInject(id = R.id.tv_car_brand)
    private EditText tv_car_brand;
    @ViewInject(id = R.id.tv_car_brand1)
    private EditText tv_car_brand1;
    @ViewInject(id = R.id.rb_user_grade)
    private RatingBar rb_user_grade;
    @ViewInject(id = R.id.tv_resume_money)
    private TextView tv_resume_money;
    @ViewInject(id = R.id.tv_wash_car_num)
    private TextView tv_wash_car_num;
    @ViewInject(id = R.id.tv_user_name1)
    private TextView tv_user_name1;
    @ViewInject(id = R.id.tv_user_class1)
    private TextView tv_user_class1;
    @ViewInject(id = R.id.rb_user_grade1)
    private RatingBar rb_user_grade1;
    @ViewInject(id = R.id.tv_user_name2)
    private TextView tv_user_name2;
    @ViewInject(id = R.id.tv_user_class2)
    private TextView tv_user_class2;
    @ViewInject(id = R.id.rb_user_grade2)
    private RatingBar rb_user_grade2;
    @ViewInject(id = R.id.tv_user_name3)
    private TextView tv_user_name3;
    @ViewInject(id = R.id.tv_user_class3)
    private TextView tv_user_class3;
    @ViewInject(id = R.id.rb_user_grade3)
    private RatingBar rb_user_grade3;
    @ViewInject(id = R.id.tv_user_name4)
    private TextView tv_user_name4;
    @ViewInject(id = R.id.tv_user_class4)
    private TextView tv_user_class4;
    @ViewInject(id = R.id.rb_user_grade4)
    private RatingBar rb_user_grade4;
    @ViewInject(id = R.id.tv_account_resume_money)
    private TextView tv_account_resume_money;
    @ViewInject(id = R.id.tv_user_yue)
    private TextView tv_user_yue;
    @ViewInject(click = "seeCoupon", id = R.id.tv_coupon_num)
    private TextView tv_coupon_num;
    @ViewInject(id = R.id.tv_user_coupon)
    private TextView tv_user_coupon;
    @ViewInject(id = R.id.mlv_order_card_list)
    private MyListView mlv_order_card_list;
    @ViewInject(id = R.id.mlv_coupon_list)
    private MyListView mlv_coupon_list;
    @ViewInject(id = R.id.mlv_last_order_info)
    private MyListView mlv_last_order_info;
    @ViewInject(click = "createOrderNo", id = R.id.tv_create_order_no)
    private TextView tv_create_order_no;
    @ViewInject(click = "modifyMark", id = R.id.tv_modify_mark)
    private TextView tv_modify_mark;
    /**
     * myHandler polls its type field every 100 ms to pick the title: type 1 shows the joined
     * plate, and any other value shows the fixed title.
     */
    @ViewInject(id = R.id.sv_has_input)
    private StickyScrollView1 sv_has_input;
    @ViewInject(click = "Search", id = R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(click = "Search1", id = R.id.rl_search1)
    private RelativeLayout rl_search1;
    @ViewInject(click = "caocanRecommend", id = R.id.rl_caocan_recommend)
    private RelativeLayout rl_caocan_recommend;
    /**
     * rcv_name is the horizontal tab strip over data_types and carries the sticky tag; rcv_name1
     * is the horizontal car strip filled from the follow-up reply (what 5).
     */
    @ViewInject(id = R.id.rcv_name)
    private RecyclerView rcv_name;
    @ViewInject(id = R.id.rcv_name1)
    private RecyclerView rcv_name1;

    @ViewInject(id = R.id.lv_visist_list)
    private MyListView lv_visist_list;
    @ViewInject(click = "visistInfo", id = R.id.rl_visist_info)
    private RelativeLayout rl_visist_info;
    @ViewInject(id = R.id.ll_visit)
    private LinearLayout ll_visit;

    @ViewInject(id = R.id.ll_input_brand)
    private LinearLayout ll_input_brand;

    /**
     * Request code for the camera intent in photo(). The album picker in upload() uses 3, and
     * onActivityResult branches on these two values.
     */
    private final static int TAKE_PICTURE = 0x000000;
    /**
     * keyboardUtil drives the key panel for tv_car_brand1 and keyboardUtil1 the one for
     * tv_car_brand. Each is rebuilt whenever its panel is reopened, so the fields hold only the
     * latest instance; the receivers hide whichever one is current.
     */
    private LicenseKeyboardUtil keyboardUtil;
    private LicenseKeyboardUtil1 keyboardUtil1;

    /**
     * Action and extra names that the two BroadcastReceivers in onCreate filter on.
     * INPUT_LICENSE_KEY is the extra read from the completion broadcast for the second plate part.
     */
    public final static String INPUT_LICENSE_KEY = "LICENSE";
    public final static String INPUT_LICENSE_COMPLETE = "me.kevingo.licensekeyboard.input.comp";

    /**
     * Action of the broadcast that ends the first plate part; receiver1 reacts to it by switching
     * to the second part's panel.
     */
    public  final static String INPUT_LICENSE_KEY1 = "LICENSE1";
    public  final static String INPUT_LICENSE_COMPLETE1 = "me.kevingo.licensekeyboard.input.comp1";

    /**
     * Tag groups from the what 9 reply. Each group gets a selectid string of comma-prefixed ids,
     * and getData_Get_Save_Mark later joins these into tag_ids. itemAction replaces one group's
     * string when the dialog changes that group.
     */
    private List<JsonMap<String, Object>> data_tags;
    private HomePageOrderSelectBasicTagAdapter basicTagAdapter;
    /**
     * Turns lists into JSON strings for intent extras, such as the card list for
     * TaoCanHeXiaoActivity and the image list for ImagePagerActivity.
     */
    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
    private HomePageOrderSelectInfoCardAdapter cardAdapter;
    private HomePgaeOrderSelectInfoCouponAdapter couponAdapter;
    private HomePageOrderSelectBasicTaoCanAdapter basicTaoCanAdapter;
    private HomePageOrderSelectInfoConsumeAdapter consumeAdapter;
    private HomePageOrderSelectInfoLastAdapter lastAdapter;
    private HomePageOrderSelectInfoCarAdapter carAdapter;
    private HomePageOrderSelectInfoNameAdapter personNameAdapter;
    /**
     * Cars from the what 5 reply. Each carries an isselect flag and its own track_list, which is
     * shown in lv_visist_list when that car is picked.
     */
    private List<JsonMap<String, Object>> data_names;
    /**
     * The five tab entries built in initView. List positions 0 to 4 are the positions
     * typesItemAction branches on, so reordering the entries changes which panel each tab opens.
     */
    private List<JsonMap<String, Object>> data_types;
    private HomePageOrderSelectVisitInfoAdapter nameAdapter;
    private HomePageOrderSelectVisitAdapter visitAdapter;


    /**
     * Id of the customer found by the lookup. It stays empty until a what 1 reply sets it, and is
     * sent as user_id with every tab, tag, car-list and card request, so requests started before a
     * lookup carry an empty id.
     */
    private String user_id = "";
    /**
     * Car number picked under order_flag 6. It is set right before get_User_Sale_Card_List so that
     * request sends it.
     */
    private String car_no= "";
    /**
     * Name and mobile of the looked-up customer. They are passed as msg2 and msg3 whenever an
     * order starts through CreateOrderAddNewUserActivity.
     */
    String username = "";
    String phone = "";
    /**
     * Latest car list from the what 3 reply. seeordercallback indexes it by position, so the
     * position must come from that same reply.
     */
    List<JsonMap<String, Object>> car_info = new ArrayList<>();
    /**
     * Explanation rows from the what 5 reply, shown by visistInfo. It is an empty list until that
     * reply arrives, so the dialog opens blank before then.
     */
    List<JsonMap<String, Object>> data_explain = new ArrayList<>();

    private String pro_simple;
    /**
     * 31 entries. ItemClickListener maps a panel position to one of them, so valid positions run
     * from 0 to 30.
     */
    private String[] myProvinceSimple = new String[]{"沪", "苏", "贵", "京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "川", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "云", "藏", "陕", "甘", "青", "宁", "新"};

    /**
     * Car number used by the insurance photo flow. The car detail dialog sets it and
     * getInsuranceImageToken sends it. The what 7 reply then overwrites it with the server's
     * car_no, and saveCarInsuranceImageInfo sends that value.
     */
    String brand = "";
    /**
     * One upload manager from OKHttp, shared by every photo upload in the what 7 branch.
     */
    UploadManager uploadManager = OKHttp.uploadManager();
    String apply_no = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_order_select_info_new1);

        // Focus starts on the second plate field; the reflection call below keeps that focus from
        // opening the system keyboard.
        tv_car_brand1.requestFocus();
        // Alpha 20 out of 255 leaves both search backgrounds about 8 percent opaque.
        rl_search.getBackground().setAlpha(20);
        rl_search1.getBackground().setAlpha(20);

         util = new JsonMapOrListJsonMap2JsonUtil<>();

        // initView must run before the receivers and click handlers are set. It builds data_types
        // and personNameAdapter, which searchOrder and the tab callbacks use, and it starts the
        // title thread.
        initView();
        //到底是输入键盘时不弹出系统键盘
        tv_car_brand.setInputType(InputType.TYPE_NULL);
        // On API 10 and lower the field simply accepts no typed input. On newer releases the
        // window keeps the soft keyboard hidden and setShowSoftInputOnFocus is looked up by
        // reflection. getMethod finds only public methods, so where that method is not public the
        // exception is caught and only the hidden-state flag applies.
        if (Build.VERSION.SDK_INT <= 10) {
            tv_car_brand1.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                java.lang.reflect.Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                //获得焦点时也不弹出系统键盘
                setShowSoftInputOnFocus.invoke(tv_car_brand1, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //最开始的软键盘弹出
        ll_input_brand.setVisibility(View.VISIBLE);
        // The first panel edits tv_car_brand. receiver1 then handles its completion, which arrives
        // as INPUT_LICENSE_COMPLETE1.
        keyboardUtil1 = new LicenseKeyboardUtil1(HomePageOrderSelectInfoNew1Activity.this, tv_car_brand);
        keyboardUtil1.showKeyboard();
        IntentFilter finishFilter = new IntentFilter(INPUT_LICENSE_COMPLETE);
        // Handles completion of the second plate part. The panel closes only when the LICENSE
        // extra is non-empty. The receiver removes itself after the first broadcast in either
        // case, so later completions are no longer heard.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //取得点击确认码得字
                String license = intent.getStringExtra(INPUT_LICENSE_KEY);
                if (license != null && license.length() > 0) {
                    ll_input_brand.setVisibility(View.GONE);
                    if (keyboardUtil != null) {
                        keyboardUtil.hideKeyboard();
                    }
                }

                // Unregistering here and nulling the field keeps onDestroy from unregistering the
                // same receiver a second time; the framework rejects a second unregister with an
                // exception.
                unregisterReceiver(this);
                receiver = null;
            }
        };
        registerReceiver(receiver, finishFilter);

        IntentFilter finishFilter1 = new IntentFilter(INPUT_LICENSE_COMPLETE1);
        // Handles the end of the first plate part. It hides that panel, then reopens the shared
        // ll_input_brand container with a new panel bound to tv_car_brand1. Like receiver, it
        // fires once and then removes itself.
        receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ll_input_brand.setVisibility(View.GONE);
                if (keyboardUtil1 != null) {
                    keyboardUtil1.hideKeyboard();
                }
                ll_input_brand.setVisibility(View.VISIBLE);
                keyboardUtil = new LicenseKeyboardUtil(HomePageOrderSelectInfoNew1Activity.this, tv_car_brand1);
                keyboardUtil.showKeyboard();

                unregisterReceiver(this);
                receiver1 = null;
            }
        };
        registerReceiver(receiver1, finishFilter1);

        // Toggles the second panel using flag1, the same flag Search1 uses. A tap here and a tap
        // on rl_search1 therefore share one open/closed state, and each opening builds a new
        // LicenseKeyboardUtil.
        tv_car_brand1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag1) {
                    flag1 = false;
                    ll_input_brand.setVisibility(View.VISIBLE);
                    keyboardUtil = new LicenseKeyboardUtil(HomePageOrderSelectInfoNew1Activity.this, tv_car_brand1);
                    keyboardUtil.showKeyboard();
                } else {
                    flag1 = true;
                    ll_input_brand.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        // Only the TAG value HomeSaOrder shows the no-customer order button and the wash order
        // button. The starting intent must carry a TAG extra for this comparison to run.
        if(getIntent().getStringExtra("TAG").equals("HomeSaOrder")){
            tv_create_order_no.setVisibility(View.VISIBLE);
            tv_wash_order.setVisibility(View.VISIBLE);
        }else{
            tv_create_order_no.setVisibility(View.GONE);
            tv_wash_order.setVisibility(View.GONE);
        }
        // These lists sit inside the scroll view; making them non-focusable keeps them from taking
        // focus when their data arrives.
        lv_car_list.setFocusable(false);
        lv_visist_list.setFocusable(false);
        lv_maintenance_list.setFocusable(false);
        // Two separate layout managers are needed because one LayoutManager instance can serve
        // only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_name.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_name1.setLayoutManager(layoutManager1);

        rcv_name.setTag("sticky");

        // Started here and interrupted in onDestroy. It posts a title refresh every 100 ms for the
        // life of the screen.
        gameThread = new Thread(new GameThread());
        gameThread.start();

        // The order of these five entries fixes the tab positions used by typesItemAction: 0
        // basic, 1 car, 2 maintenance, 3 account, 4 visit.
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

        // Tab 0 starts highlighted, matching the basic panel that the what 2 reply shows after a
        // lookup.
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
     * Handles a tab tap: it updates the highlight, shows that tab's panel and starts the tab's
     * request. Tapping the highlighted tab flips its flag off, leaving no tab highlighted, yet the
     * panel is still shown and refetched. For example, with tab 2 highlighted, tapping 2 clears
     * every highlight and still calls getData_User_Manentance_Info.
     */
    HomePageOrderSelectInfoNameAdapter.TypesItemAction typesItemAction = new HomePageOrderSelectInfoNameAdapter.TypesItemAction() {
        @Override
        public void itemClick(int position) {
            for (int i = 0; i < data_types.size(); i++) {
                if (i == position) {
                    data_types.get(i).put("isselect", !data_types.get(i).getBoolean("isselect"));
                } else {
                    data_types.get(i).put("isselect", false);
                }
            }

            personNameAdapter.notifyDataSetChanged();
            // Positions 0 to 4 start the requests answered as what 2, 3, 6, 4 and 5. Each reply
            // branch sets the same panel visibility again when the data arrives.
            if (position == 0) {
                ll_maintenance.setVisibility(View.GONE);
                ll_visit.setVisibility(View.GONE);
                ll_order_basic.setVisibility(View.VISIBLE);
                ll_order_car.setVisibility(View.GONE);
                ll_order_acount.setVisibility(View.GONE);
                getData_User_Basic_Info();
            } else if (position == 1) {
                ll_maintenance.setVisibility(View.GONE);
                ll_visit.setVisibility(View.GONE);
                ll_order_basic.setVisibility(View.GONE);
                ll_order_car.setVisibility(View.VISIBLE);
                ll_order_acount.setVisibility(View.GONE);
                getData_User_Car_Info();
            } else if (position == 2) {
                ll_maintenance.setVisibility(View.VISIBLE);
                ll_visit.setVisibility(View.GONE);
                ll_order_basic.setVisibility(View.GONE);
                ll_order_car.setVisibility(View.GONE);
                ll_order_acount.setVisibility(View.GONE);
                getData_User_Manentance_Info();
            } else if (position == 3) {
                ll_maintenance.setVisibility(View.GONE);
                ll_visit.setVisibility(View.GONE);
                ll_order_basic.setVisibility(View.GONE);
                ll_order_car.setVisibility(View.GONE);
                ll_order_acount.setVisibility(View.VISIBLE);
                getData_User_Account_Info();
            } else if (position == 4) {
                ll_maintenance.setVisibility(View.GONE);
                ll_visit.setVisibility(View.VISIBLE);
                ll_order_basic.setVisibility(View.GONE);
                ll_order_car.setVisibility(View.GONE);
                ll_order_acount.setVisibility(View.GONE);
                getData_User_Visit_Info();
            }
        }
    };
    /**
     * Starts the lookup. Its reply (what 1) resolves user_id, so every tab request depends on this
     * having run first.
     */
    private void getData_User_Mobile_Id() {
        new Thread(userid_data_runnable).start();
    }
    Runnable userid_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserIdByMobileOrCarno");
            // The query is the two plate parts joined with no separator, for example a province
            // entry followed by A12345.
            builder.add("query", tv_car_brand.getText().toString() + tv_car_brand1.getText().toString());
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                // Looper.prepare gives this worker thread a message loop before the request is
                // posted. Looper.loop then returns, as OKHttp.post quits the looper after the
                // reply. A second prepare on the same thread throws, which is why every request
                // starts a fresh Thread.
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_User_Basic_Info() {
        new Thread(user_data_runnable).start();
    }
    /**
     * Basic info request. Its reply (what 2) fills the basic tab, recommended packages,
     * consumption figures and both tag grids.
     */
    Runnable user_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserBasicInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_SelectCar_Info() {
        new Thread(brand_data_runnable).start();
    }
    /**
     * Car list for starting an order. Both its success reply (what 11) and its failure path read
     * order_flag, so createOrder sets the flag before calling this.
     */
    Runnable brand_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserCarList");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 11);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_User_Car_Info() {
        new Thread(car_data_runnable).start();
    }
    /**
     * Car detail request. Its reply (what 3) fills car_info and lv_car_list; it is also rerun
     * after an insurance photo is saved (what 8).
     */
    Runnable car_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserCarInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 3);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_User_Account_Info() {
        new Thread(account_data_runnable).start();
    }
    /**
     * Account request. Its reply (what 4) fills the balance, coupons, cards, and the app and
     * WeChat icons.
     */
    Runnable account_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserAccountInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 4);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_User_Visit_Info() {
        new Thread(visist_data_runnable).start();
    }
    /**
     * Follow-up records request. Its reply (what 5) fills the car strip, the visit list and
     * data_explain.
     */
    Runnable visist_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserTrackInfo");
            builder.add("user_id", user_id);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 5);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_User_Manentance_Info() {
        new Thread(mantince_data_runnable).start();
    }
    /**
     * Repair history request. Its reply (what 6) fills lv_maintenance_list through Myadapter.
     */
    Runnable mantince_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getRepairInfo");
            builder.add("user_id", user_id);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 6);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks for upload credentials for the car in brand. It is sent after every camera or album
     * result, even when no new photo was queued.
     */
    private void getData_Get_QiNiu_Params() {
        new Thread(params_data_runnable).start();
    }
    /**
     * The reply (what 7) carries the key and token of the queued photos.
     */
    Runnable params_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getInsuranceImageToken");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("car_no", brand);
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 7);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Records the uploaded photo for the car. It is started only from the what 7 upload callback,
     * once the started uploads have finished and one succeeded.
     */
    private void getData_Get_Brand_Upload() {
        new Thread(params_data_runnable1).start();
    }
    Runnable params_data_runnable1 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "saveCarInsuranceImageInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("car_no", brand);
            // order_key comes from the what 7 reply and equals the key the first photo was
            // uploaded under.
            builder.add("key", order_key);
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 8);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches the tag groups with their current selections. The reply (what 9) builds the selectid
     * strings and opens the tag editing dialog.
     */
    private void getData_Get_Modify_Mark() {
        new Thread(params_data_runnable2).start();
    }
    Runnable params_data_runnable2 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserTagList");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 9);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Joins the per-group selections into item_ids before the thread starts. With selectid values
     * ,3,5 and ,7 from two groups, item_ids becomes ,3,5,7 and the request sends 3,5,7. Groups
     * with an empty selectid add nothing.
     */
    private void getData_Get_Save_Mark() {
        item_ids = "";
        for(int i =0;i < data_tags.size();i++){
            if(!StringUtils.isNullOrEmpty(data_tags.get(i).getString("selectid"))){
                item_ids = item_ids+data_tags.get(i).getString("selectid");
            }
        }
        new Thread(params_data_runnable3).start();
    }
    /**
     * Written on the main thread just before params_data_runnable3 starts, and read by that thread
     * when it builds the form.
     */
    private String item_ids = "";
    Runnable params_data_runnable3 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "saveUserTagInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("user_id", user_id);
            // item_ids starts with a comma
            builder.add("tag_ids", item_ids.length() > 0 ? item_ids.substring(1) : "");
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 10);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void get_User_Sale_Card_List() {
        new Thread(params_data_runnable22).start();
    }
    /**
     * Sale card list for car_no and user_id. Its reply (what 66) opens one of two card activities,
     * chosen by the number of cards.
     */
    Runnable params_data_runnable22 = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getUserPreSaleCardList");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("car_no", car_no);
            builder.add("user_id",user_id);
            try {
                Looper.prepare();
                OKHttp.post(API_URL, builder.build(), UserInfocallBack, 66);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Bridge from the network layer to the UI. It copies the reply text, code and index into a
     * Message for mHandler, so parsing and view work happen in handleMessage rather than on
     * whatever thread invokes this.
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
     * Order type picked in the createOrder dialog, from 1 to 7. While it is still empty, the what
     * 11 handling matches no branch and starts nothing.
     */
    private String order_flag = "";
    /**
     * flag tracks the first panel for Search; flag1 tracks the second for Search1 and the
     * tv_car_brand1 click. true means the next tap opens the panel.
     */
    private boolean flag = true;
    private boolean flag1 = true;
    /**
     * image is the file of the photo handled in the current step of the upload loop; order_key is
     * the upload key from the what 7 reply.
     */
    private File image;
    String order_key;
    int j;
    /**
     * Created with the activity on the main thread, so handleMessage runs there. Each reply is
     * parsed first. Success cases branch by code; failures of what 11 and 66 have their own
     * branches; any other failure shows the not-found panel.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // isOk decides success from the parsed reply; every success branch reads its fields
            // under the Data object.
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // Lookup reply. One user is taken directly, several open a chooser, and none
                    // shows the not-found panel.
                    final List<JsonMap<String, Object>> data_user = data.getJsonMap("Data").getList_JsonMap("user_list");
                    if (data_user.size() == 1) {
                        user_id = data_user.get(0).getString("user_id");
                        username = data_user.get(0).getString("name");
                        phone = data_user.get(0).getString("mobile");
                        // For a single match, the car model ids go to prefs only when isoldcar is
                        // 10; otherwise the values already in prefs stay.
                        String isoldcar = data_user.get(0).getJsonMap("car_info").getString("isoldcar");
                        if (isoldcar.equals("10")) {
                            sp.edit().putString(
                                    "brand_id", data_user.get(0).getJsonMap("car_info").getString("brand_id")).commit();
                            sp.edit().putString(
                                    "series_id", data_user.get(0).getJsonMap("car_info").getString("series_id")).commit();
                            sp.edit().putString(
                                    "style_id", data_user.get(0).getJsonMap("car_info").getString("style_id")).commit();
                        }
                        // Chains straight into the basic tab. Its reply (what 2) is what reveals
                        // the search results.
                        getData_User_Basic_Info();
                    } else if (data_user.size() > 1) {
                        // The throwaway EditText set before show, and clearing
                        // FLAG_ALT_FOCUSABLE_IM afterwards, let this dialog's window interact with
                        // the input method even though setContentView replaces its content with
                        // the custom layout.
                        final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew1Activity.this).create();
                        dialog.setView(new EditText(HomePageOrderSelectInfoNew1Activity.this));
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        Window window = dialog.getWindow();
                        window.setContentView(R.layout.dailog_show_more_yser);
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        window.setWindowAnimations(R.style.AnimBottom);
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        ListView lv_user_list = (ListView) window.findViewById(R.id.lv_user_list);
                        HomePageMangerSaleAdapter allOrderAdapter = new HomePageMangerSaleAdapter(HomePageOrderSelectInfoNew1Activity.this, data_user,
                                R.layout.item_dialog_user_list, new String[]{"name", "mobile"},
                                new int[]{R.id.item_tv_user_name, R.id.item_tv_user_phone}, 0);
                        lv_user_list.setAdapter(allOrderAdapter);
                        lv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Unlike the single-match path, a pick here writes the car model
                                // ids to prefs without checking isoldcar.
                                dialog.dismiss();
                                user_id = data_user.get(position).getString("user_id");
                                username = data_user.get(position).getString("name");
                                phone = data_user.get(position).getString("mobile");

                                sp.edit().putString(
                                        "brand_id", data_user.get(position).getJsonMap("car_info").getString("brand_id")).commit();
                                sp.edit().putString(
                                        "series_id", data_user.get(position).getJsonMap("car_info").getString("series_id")).commit();
                                sp.edit().putString(
                                        "style_id", data_user.get(position).getJsonMap("car_info").getString("style_id")).commit();
                                getData_User_Basic_Info();
                            }
                        });
                    } else {
                        // No match: hides the results area and bottom bar and shows the not-found
                        // panel.
                        ll_no_input.setVisibility(View.GONE);
                        ll_no_exist.setVisibility(View.VISIBLE);
                        ll_search_info.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.GONE);
                    }
                } else if(msg.what == 66){
                    // Card list reply. Several cards go to TaoCanHeXiaoActivity as one JSON list;
                    // a single card goes to TaoCanHeXiaoCardActivity with its id, type and title;
                    // an empty list opens nothing.
                    List<JsonMap<String, Object>> data_card = data.getJsonMap("Data").getList_JsonMap("card_list");
                    if(data_card.size()>1){
                        Intent hexiao = new Intent();
                        hexiao.setClass(HomePageOrderSelectInfoNew1Activity.this,TaoCanHeXiaoActivity.class);
                        hexiao.putExtra("msg1",util.listJsonMap2Json(data_card));
                        startActivity(hexiao);
                    }else if(data_card.size()==1){
                        Intent hexiao = new Intent();
                        hexiao.setClass(HomePageOrderSelectInfoNew1Activity.this,TaoCanHeXiaoCardActivity.class);
                        hexiao.putExtra("msg1",data_card.get(0).getString("id"));
                        hexiao.putExtra("msg2",data_card.get(0).getString("type"));
                        hexiao.putExtra("msg3",data_card.get(0).getString("title"));
                        startActivity(hexiao);
                    }
                }
                else if (msg.what == 2) {
                    // Basic tab reply. It shows the results area and the basic panel and hides the
                    // other four panels.
                    ll_no_input.setVisibility(View.GONE);
                    ll_no_exist.setVisibility(View.GONE);
                    ll_search_info.setVisibility(View.VISIBLE);
                    ll_order_basic.setVisibility(View.VISIBLE);
                    ll_order_car.setVisibility(View.GONE);
                    ll_maintenance.setVisibility(View.GONE);
                    ll_visit.setVisibility(View.GONE);
                    ll_order_acount.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_user_name.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
                    // A star value of 0 shows the text label instead of the rating bar; otherwise
                    // the bar draws that many stars, so star 3 draws three. The same rule repeats
                    // in each tab's header.
                    int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
                    if (user_class == 0) {
                        tv_user_class.setVisibility(View.VISIBLE);
                        rb_user_grade.setVisibility(View.GONE);
                    } else {
                        tv_user_class.setVisibility(View.GONE);
                        rb_user_grade.setVisibility(View.VISIBLE);
                        rb_user_grade.setNumStars(user_class);
                    }
                    List<JsonMap<String, Object>> data_recommend = data.getJsonMap("Data").getList_JsonMap("recommend_mealgroup_info");
                    setRecommedAdapter(data_recommend);

                    final JsonMap<String, Object> consume_info = data.getJsonMap("Data").getJsonMap("consume_info");
                    tv_resume_money.setText(consume_info.getString("total_price"));
                    List<JsonMap<String, Object>> service_category = consume_info.getList_JsonMap("service_category");
                    setConsumeAdapter(service_category);
                    // With wash_order_num 12 and wash_order_interval 7, the text reads 12 ( 间隔7
                    // 天).
                    tv_wash_car_num.setText(consume_info.getJsonMap("wash_order_info").getString("wash_order_num") + " ( 间隔" + consume_info
                            .getJsonMap("wash_order_info").getString("wash_order_interval") + " 天)");
                    // Only entries whose is_tag is 0 are shown. Each is copied into a new map
                    // holding tag_name alone; the other entries are dropped.
                    List<JsonMap<String, Object>> data_tag = consume_info.getList_JsonMap("tag_info");
                    List<JsonMap<String, Object>> is_tags = new ArrayList<>();
                    for(int i = 0;i < data_tag.size();i++){
                        JsonMap<String, Object> tags = new JsonMap<>();
                        if(data_tag.get(i).getString("is_tag").equals("0")){
                            tags.put("tag_name",data_tag.get(i).getString("tag_name"));
                            is_tags.add(tags);
                        }
                    }
                    setTagAdapter(is_tags);

                    // The Data tag_list goes to mlv_mark_show through setLastAdapter, separately
                    // from the is_tag filtered grid above.
                    List<JsonMap<String, Object>> data_mark = data.getJsonMap("Data").getList_JsonMap("tag_list");
                    setLastAdapter(data_mark);
                } else if (msg.what == 3) {
                    ll_no_input.setVisibility(View.GONE);
                    ll_no_exist.setVisibility(View.GONE);
                    ll_search_info.setVisibility(View.VISIBLE);
                    ll_order_basic.setVisibility(View.GONE);
                    ll_order_car.setVisibility(View.VISIBLE);
                    ll_order_acount.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_user_name1.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
                    int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
                    if (user_class == 0) {
                        tv_user_class1.setVisibility(View.VISIBLE);
                        rb_user_grade1.setVisibility(View.GONE);
                    } else {
                        tv_user_class1.setVisibility(View.GONE);
                        rb_user_grade1.setVisibility(View.VISIBLE);
                        rb_user_grade1.setNumStars(user_class);
                    }
                    // Kept in the car_info field so the car detail callback can find a car by its
                    // list position.
                    car_info = data.getJsonMap("Data").getList_JsonMap("car_list");
                    setCarAdapter(car_info);
                } else if (msg.what == 4) {
                    ll_no_input.setVisibility(View.GONE);
                    ll_no_exist.setVisibility(View.GONE);
                    ll_search_info.setVisibility(View.VISIBLE);
                    ll_order_basic.setVisibility(View.GONE);
                    ll_order_car.setVisibility(View.GONE);
                    ll_order_acount.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_user_name2.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
                    int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
                    if (user_class == 0) {
                        tv_user_class2.setVisibility(View.VISIBLE);
                        rb_user_grade2.setVisibility(View.GONE);
                    } else {
                        tv_user_class2.setVisibility(View.GONE);
                        rb_user_grade2.setVisibility(View.VISIBLE);
                        rb_user_grade2.setNumStars(user_class);
                    }
                    JsonMap<String, Object> data_account = data.getJsonMap("Data").getJsonMap("account_info");
                    tv_account_resume_money.setText(data_account.getString("consume_price"));
                    tv_user_yue.setText(data_account.getString("balance"));
                    // coupon_num is shown twice with the suffix 张; a value of 3 becomes 3张.
                    tv_coupon_num.setText(data_account.getString("coupon_num") + "张");
                    tv_user_coupon.setText(data_account.getString("coupon_num") + "张");
                    //微信、app
                    String is_phone = data_account.getString("is_app");
                    String is_weixin = data_account.getString("is_wechat");
                    // is_app and is_wechat are compared to the string 1, and any other value hides
                    // the matching icon.
                    if(is_phone.equals("1")){
                        iv_user_phone.setVisibility(View.VISIBLE);
                    }else{
                        iv_user_phone.setVisibility(View.GONE);
                    }
                    if(is_weixin.equals("1")){
                        iv_user_weixin.setVisibility(View.VISIBLE);
                    }else{
                        iv_user_weixin.setVisibility(View.GONE);
                    }
                    List<JsonMap<String, Object>> data_card = data.getJsonMap("Data").getList_JsonMap("card_info");
                    setCardAdapter(data_card);
                    List<JsonMap<String, Object>> data_coupon = data.getJsonMap("Data").getList_JsonMap("coupon_info");
                    setCouponAdapter(data_coupon);
                } else if (msg.what == 5) {
                    ll_maintenance.setVisibility(View.GONE);
                    ll_visit.setVisibility(View.VISIBLE);
                    ll_order_basic.setVisibility(View.GONE);
                    ll_order_car.setVisibility(View.GONE);
                    ll_order_acount.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_user_name4.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
                    int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
                    if (user_class == 0) {
                        tv_user_class4.setVisibility(View.VISIBLE);
                        rb_user_grade4.setVisibility(View.GONE);
                    } else {
                        tv_user_class4.setVisibility(View.GONE);
                        rb_user_grade4.setVisibility(View.VISIBLE);
                        rb_user_grade4.setNumStars(user_class);
                    }
                    // The car list is read straight from the raw reply text through
                    // JsonParseHelper; the flags below are written into that list.
                    data_names = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(),"Data","car_list");
                    data_explain = data.getJsonMap("Data").getList_JsonMap("explain_info");
                    // With no cars, the car strip and visit list are emptied.
                    if (data_names.size() > 0) {
                        // The first car starts selected and its track_list fills the visit list;
                        // typesItemAction1 switches cars later.
                        for (int i = 0; i < data_names.size(); i++) {
                            if (i == 0) {
                                data_names.get(i).put("isselect", true);
                            } else {
                                data_names.get(i).put("isselect", false);
                            }
                        }
                        nameAdapter = new HomePageOrderSelectVisitInfoAdapter(HomePageOrderSelectInfoNew1Activity.this,
                                data_names, typesItemAction1);
                        rcv_name1.setAdapter(nameAdapter);

                        List<JsonMap<String, Object>> data_one =
                                data_names.get(0).getList_JsonMap("track_list");
                        setVisitAdapter(data_one);
                    } else {
                        // Clearing the strip's adapter and giving the visit list an empty list
                        // removes rows left over from a previous customer.
                        rcv_name1.setAdapter(null);
                        setVisitAdapter(new ArrayList<JsonMap<String, Object>>());
                    }
                }else if (msg.what == 6) {
                    ll_maintenance.setVisibility(View.VISIBLE);
                    ll_visit.setVisibility(View.GONE);
                    ll_order_basic.setVisibility(View.GONE);
                    ll_order_car.setVisibility(View.GONE);
                    ll_order_acount.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    tv_user_name3.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
                    int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
                    if (user_class == 0) {
                        tv_user_class3.setVisibility(View.VISIBLE);
                        rb_user_grade3.setVisibility(View.GONE);
                    } else {
                        tv_user_class3.setVisibility(View.GONE);
                        rb_user_grade3.setVisibility(View.VISIBLE);
                        rb_user_grade3.setNumStars(user_class);
                    }
                    List<JsonMap<String, Object>> data_mantence = data.getJsonMap("Data").getList_JsonMap("car_list");
                    setAdapter(data_mantence);
                }else if(msg.what == 7){
                    // The server's car_no replaces brand, so the later save request sends the car
                    // number confirmed in this reply.
                    brand = data.getJsonMap("Data").getString("car_no");
                    order_key = data.getJsonMap("Data").getJsonMap("upload_info").getString("key");
                    // Single-element arrays let the anonymous upload callbacks change these
                    // counters, because captured locals must be final. pending counts uploads
                    // started and not yet finished; uploadOk records whether any upload succeeded.
                    final int[] pending = new int[] {0};
                    final boolean[] uploadOk = new boolean[] {false};
                    // Each queued path that decodes is recompressed in place at JPEG quality 30
                    // and then uploaded. Paths that fail to decode are skipped and never counted,
                    // so if none decode, no save request is sent.
                    for (int i = 0; i < Bimp.drr.size(); i++) {
                        if (lessenUriImage(Bimp.drr.get(i)) != null) {
                            compressBiamp(lessenUriImage(Bimp.drr.get(i)), Bimp.drr.get(i), 30);
                            image = new File(Bimp.drr.get(i));
                            // Each photo goes up under its own key: the first under the key that the
                            // save request (what 8) sends, the others with their index appended.
                            String key = data.getJsonMap("Data").getJsonMap("upload_info").getString("key") + (i == 0 ? "" : "_" + i);
                            String token = data.getJsonMap("Data").getJsonMap("upload_info").getString("token");

                            final Dialog creatingProgress = new Dialog(HomePageOrderSelectInfoNew1Activity.this, R.style.Dialog_loading_noDim);
                            Window dialogWindow = creatingProgress.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            // Sizes are given in dp and scaled by density; at density 2.0 the
                            // dialog is 400 by 80 pixels.
                            lp.width = (int) (200 * getResources().getDisplayMetrics().density); // 宽度
                            lp.height = (int) (40 * getResources().getDisplayMetrics().density); // 高度
                            lp.gravity = Gravity.CENTER;
                            dialogWindow.setAttributes(lp);
                            creatingProgress.setCanceledOnTouchOutside(false);
                            creatingProgress.setContentView(R.layout.dialog_photo_show);
                            creatingProgress.show();

                            // Every image in this loop is sent with the token from this one
                            // response.
                            pending[0]++;
                            // With key k and three decodable photos, the uploads go out as k, k_1
                            // and k_2, all using the same token.
                            uploadManager.put(image, key, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            // Once every started upload has finished and at least
                                            // one succeeded, the static photo state is reset and
                                            // the image record is saved (what 8). A failed upload
                                            // is only logged.
                                            if (info.isOK()) {
                                                uploadOk[0] = true;
                                            } else {
                                                Log.i("qiniu", "Upload Fail");
                                            }
                                            pending[0]--;
                                            // With two uploads where the first fails and the
                                            // second succeeds, the counter reaches 0 on the second
                                            // callback and the save runs. If both fail, the queue
                                            // in Bimp is kept, and the next camera or album result
                                            // uploads it again.
                                            if (pending[0] == 0 && uploadOk[0]) {
                                                Bimp.bmp.clear();
                                                Bimp.drr.clear();
                                                Bimp.max = 0;
                                                FileUtils.deleteDir();
                                                getData_Get_Brand_Upload();
                                            }
                                            Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                        }
                                    }, new UploadOptions(null, null, false,
                                    new UpProgressHandler() {
                                        @Override
                                        public void progress(String key, double percent) {
                                            Log.i("qiniu", key + ": " + percent);
                                            // Each photo's progress dialog closes when the exact
                                            // value 1 is reported for it. If that value never
                                            // arrives, the dialog stays open, because it cannot
                                            // be cancelled by touching outside.
                                            if (percent == 1) {
                                                creatingProgress.dismiss();
                                            }
                                        }
                                    }, null));
                        }
                    }

                }else if(msg.what == 8){
                    // Photo saved: the car tab reloads so the new is_insurance_image status shows
                    // in the detail dialog.
                    MyApplication.getInstance().showCenterToast("保存车辆保险图片成功");
                    getData_User_Car_Info();
                }else if(msg.what == 9){
                    // Builds each group's starting selectid from items whose is_selected is 1.
                    // Items 3 (selected), 4 and 5 (selected) give ,3,5; a group with nothing
                    // selected gets an empty string.
                    data_tags = data.getJsonMap("Data").getList_JsonMap("tag_list");
                    for(int j = 0;j < data_tags.size();j++){
                        List<JsonMap<String, Object>> data_tag =  data_tags.get(j).getList_JsonMap("list");
                        String initSelectid = "";
                        for(int i = 0;i < data_tag.size();i++){
                            if(data_tag.get(i).getString("is_selected").equals("1")){
                                initSelectid =initSelectid+","+data_tag.get(i).getString("id");
                            }
                        }
                        data_tags.get(j).put("selectid",initSelectid);
                    }

                    // The dialog is shown before its window is set up, since AlertDialog installs
                    // its own content on show and setContentView must replace it afterwards.
                    // Bottom gravity with y at -80 shifts the window 80 pixels further toward the
                    // bottom edge.
                    final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew1Activity.this).create();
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
                    OrderSelectTagAdapter npsNewAdapter = new OrderSelectTagAdapter(HomePageOrderSelectInfoNew1Activity.this, data_tags, R.layout.item_order_tags, new String[]{}, new int[]{},
                            0,itemAction);
                    lv_tag_list.setAdapter(npsNewAdapter);
                    TextView tv_save = (TextView) window.findViewById(R.id.tv_save);
                    // Saving closes the dialog and sends the edited selections (what 10); that
                    // reply then reloads the basic tab.
                    tv_save.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            getData_Get_Save_Mark();
                        }
                    });

                    // Closing drops the edits: the changed selectid values stay in data_tags but
                    // nothing is sent, and the next modifyMark rebuilds them from the server.
                    RelativeLayout iv_exit = (RelativeLayout) window.findViewById(R.id.iv_exit);
                    iv_exit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        dialog.dismiss();
                        }
                    });
                }else if(msg.what == 10){
                    MyApplication.getInstance().showCenterToast("更新标签成功");
                    getData_User_Basic_Info();
                }else if(msg.what == 11) {
                    // Order car list reply. Several cars open a chooser with an add-car entry, one
                    // car goes straight to the order screen for order_flag, and no cars lead to
                    // the new-customer flow.
                    final List<JsonMap<String, Object>> data_user = data.getJsonMap("Data").getList_JsonMap("car_list");
                    if (data_user.size() > 1) {
                        final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew1Activity.this).create();
                        dialog.setView(new EditText(HomePageOrderSelectInfoNew1Activity.this));
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        Window window = dialog.getWindow();
                        window.setContentView(R.layout.item_dialog_brand_list);
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        window.setWindowAnimations(R.style.AnimBottom);
                        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        MyListView lv_user_list = (MyListView) window.findViewById(R.id.lv_user_list);
                        RelativeLayout tv_add_brand = (RelativeLayout) window.findViewById(R.id.tv_add_brand);
                        tv_add_brand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Add-car entry. Each order_flag value starts
                                // CreateOrderAddNewUserActivity with its own TAG (1 WashCar, 2
                                // TestCar, 3 WashCarTest, 4 TaoCanCard, 5 CommonProject, 6 hexiao,
                                // 7 dianshang) plus the customer's id, name and mobile. The four
                                // prefs keys are cleared first, so no earlier car model carries
                                // over.
                                dialog.dismiss();
                                if(order_flag.equals("1")){
                                    Intent create_order = new Intent();
                                    sp.edit().putString("brand_id", "").commit();
                                    sp.edit().putString("series_id", "").commit();
                                    sp.edit().putString("style_id", "").commit();
                                    sp.edit().putString("car_account", "").commit();
                                    create_order.putExtra("TAG","WashCar");
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",username);
                                    create_order.putExtra("msg3",phone);

                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                                    startActivity(create_order);
                                }else if(order_flag.equals("2")){
                                    Intent create_order = new Intent();
                                    sp.edit().putString("brand_id", "").commit();
                                    sp.edit().putString("series_id", "").commit();
                                    sp.edit().putString("style_id", "").commit();
                                    sp.edit().putString("car_account", "").commit();
                                    create_order.putExtra("TAG","TestCar");
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",username);
                                    create_order.putExtra("msg3",phone);
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                                    startActivity(create_order);
                                }else if(order_flag.equals("3")){
                                    Intent create_order = new Intent();
                                    sp.edit().putString("brand_id", "").commit();
                                    sp.edit().putString("series_id", "").commit();
                                    sp.edit().putString("style_id", "").commit();
                                    sp.edit().putString("car_account", "").commit();
                                    create_order.putExtra("TAG","WashCarTest");
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",username);
                                    create_order.putExtra("msg3",phone);
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                                    startActivity(create_order);
                                }else if(order_flag.equals("4")){
                                    Intent create_order = new Intent();
                                    sp.edit().putString("brand_id", "").commit();
                                    sp.edit().putString("series_id", "").commit();
                                    sp.edit().putString("style_id", "").commit();
                                    sp.edit().putString("car_account", "").commit();
                                    create_order.putExtra("TAG","TaoCanCard");
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",username);
                                    create_order.putExtra("msg3",phone);
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                                    startActivity(create_order);
                                }else if(order_flag.equals("5")){
                                    Intent create_order = new Intent();
                                    sp.edit().putString("brand_id", "").commit();
                                    sp.edit().putString("series_id", "").commit();
                                    sp.edit().putString("style_id", "").commit();
                                    sp.edit().putString("car_account", "").commit();
                                    create_order.putExtra("TAG","CommonProject");
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",username);
                                    create_order.putExtra("msg3",phone);
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                                    startActivity(create_order);
                                }else if(order_flag.equals("6")){
                                    Intent create_order = new Intent();
                                    sp.edit().putString("brand_id", "").commit();
                                    sp.edit().putString("series_id", "").commit();
                                    sp.edit().putString("style_id", "").commit();
                                    sp.edit().putString("car_account", "").commit();
                                    create_order.putExtra("TAG","hexiao");
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",username);
                                    create_order.putExtra("msg3",phone);
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                                    startActivity(create_order);
                                }else if(order_flag.equals("7")){
                                    Intent create_order = new Intent();
                                    sp.edit().putString("brand_id", "").commit();
                                    sp.edit().putString("series_id", "").commit();
                                    sp.edit().putString("style_id", "").commit();
                                    sp.edit().putString("car_account", "").commit();
                                    create_order.putExtra("TAG","dianshang");
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",username);
                                    create_order.putExtra("msg3",phone);
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                                    startActivity(create_order);
                                }
                            }
                        });
                        // Chooser rows show only each car's car_no.
                        HomePageMangerSaleAdapter allOrderAdapter = new HomePageMangerSaleAdapter(HomePageOrderSelectInfoNew1Activity.this, data_user,
                                R.layout.item_select_brand, new String[]{"car_no"},
                                new int[]{R.id.item_tv_user_name}, 0);
                        lv_user_list.setAdapter(allOrderAdapter);
                        lv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dialog.dismiss();
                                // The order screens read the picked car's model from the prefs.
                                JsonMap<String, Object> car = data_user.get(position);
                                sp.edit().putString("brand_id", car.getString("brand_id")).putString("series_id",
                                        car.getString("series_id")).putString("style_id", car.getString("style_id")).commit();
                                // Flags 1 and 3 both open WashCreateOrderNewActivity, told apart
                                // by TAG. Flag 2 opens TestReportCreateOrderActivity, 4 opens
                                // SaleCardCreateOrderActivity, and 5 and 7 open
                                // CommonProjectCreateOrderActivity. Flag 6 fetches the car's sale
                                // cards (what 66) instead of opening a screen.
                                if(order_flag.equals("1")){
                                    Intent create_order = new Intent();
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this,WashCreateOrderNewActivity.class);
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
                                    create_order.putExtra("TAG","HomeOrder");
                                    startActivity(create_order);
                                }else if(order_flag.equals("2")) {
                                    Intent intent = new Intent();
                                    intent.setClass(HomePageOrderSelectInfoNew1Activity.this, TestReportCreateOrderActivity.class);
                                    intent.putExtra("msg1", user_id);
                                    intent.putExtra("msg2", data_user.get(position).getString("car_no"));
                                    startActivity(intent);
                                }else if(order_flag.equals("3")){
                                    Intent create_order = new Intent();
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this,WashCreateOrderNewActivity.class);
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
                                    create_order.putExtra("TAG","HomeWashOrder");
                                    startActivity(create_order);
                                }else if(order_flag.equals("4")){
                                    Intent create_order = new Intent();
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this,SaleCardCreateOrderActivity.class);
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
                                    create_order.putExtra("TAG","HomeWashOrder");
                                    startActivity(create_order);
                                }else if(order_flag.equals("5")){
                                    Intent create_order = new Intent();
                                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this,CommonProjectCreateOrderActivity.class);
                                    create_order.putExtra("msg1",user_id);
                                    create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
                                    create_order.putExtra("TAG","HomeWashOrder");
                                    startActivity(create_order);
                                }else if(order_flag.equals("6")){
                                    car_no = data_user.get(position).getString("car_no");
                                    get_User_Sale_Card_List();
                                }
                                else if(order_flag.equals("7")){
                                    Intent common_project = new Intent();
                                    common_project.putExtra("msg2",data_user.get(position).getString("car_no"));
                                    common_project.putExtra("msg1",user_id);
                                    common_project.setClass(HomePageOrderSelectInfoNew1Activity.this, CommonProjectCreateOrderActivity.class);
                                    startActivity(common_project);
                                }
                            }});
                    } else if (data_user.size() == 1) {
                        if(order_flag.equals("1")){
                            Intent create_order = new Intent();
                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this,WashCreateOrderNewActivity.class);
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
                            create_order.putExtra("TAG","HomeOrder");
                            startActivity(create_order);
                        }else if(order_flag.equals("2")) {
                            Intent intent = new Intent();
                            intent.setClass(HomePageOrderSelectInfoNew1Activity.this, TestReportCreateOrderActivity.class);
                            intent.putExtra("msg1", user_id);
                            intent.putExtra("msg2", data_user.get(0).getString("car_no"));
                            startActivity(intent);
                        }else if(order_flag.equals("3")){
                            Intent create_order = new Intent();
                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this,WashCreateOrderNewActivity.class);
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
                            create_order.putExtra("TAG","HomeWashOrder");
                            startActivity(create_order);
                        } else if(order_flag.equals("4")){
                            Intent create_order = new Intent();
                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this,SaleCardCreateOrderActivity.class);
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
                            create_order.putExtra("TAG","HomeWashOrder");
                            startActivity(create_order);
                        } else if(order_flag.equals("5")){
                            Intent create_order = new Intent();
                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this,CommonProjectCreateOrderActivity.class);
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
                            create_order.putExtra("TAG","HomeWashOrder");
                            startActivity(create_order);
                        }else if(order_flag.equals("6")){
                            car_no = data_user.get(0).getString("car_no");
                            get_User_Sale_Card_List();
                        }else if(order_flag.equals("7")){
                            Intent common_project = new Intent();
                            common_project.putExtra("msg2",data_user.get(0).getString("car_no"));
                            common_project.putExtra("msg1",user_id);
                            common_project.setClass(HomePageOrderSelectInfoNew1Activity.this, CommonProjectCreateOrderActivity.class);
                            startActivity(common_project);
                        }
                    } else {
                        // No cars: the same new-customer flow and TAG mapping as the add-car
                        // entry, with the four prefs keys cleared first.
                        if(order_flag.equals("1")){
                            Intent create_order = new Intent();
                            sp.edit().putString("brand_id", "").commit();
                            sp.edit().putString("series_id", "").commit();
                            sp.edit().putString("style_id", "").commit();
                            sp.edit().putString("car_account", "").commit();
                            create_order.putExtra("TAG","WashCar");
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",username);
                            create_order.putExtra("msg3",phone);

                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                            startActivity(create_order);
                        }else if(order_flag.equals("2")){
                            Intent create_order = new Intent();
                            sp.edit().putString("brand_id", "").commit();
                            sp.edit().putString("series_id", "").commit();
                            sp.edit().putString("style_id", "").commit();
                            sp.edit().putString("car_account", "").commit();
                            create_order.putExtra("TAG","TestCar");
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",username);
                            create_order.putExtra("msg3",phone);

                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                            startActivity(create_order);
                        }else if(order_flag.equals("3")){
                            Intent create_order = new Intent();
                            sp.edit().putString("brand_id", "").commit();
                            sp.edit().putString("series_id", "").commit();
                            sp.edit().putString("style_id", "").commit();
                            sp.edit().putString("car_account", "").commit();
                            create_order.putExtra("TAG","WashCarTest");
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",username);
                            create_order.putExtra("msg3",phone);

                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                            startActivity(create_order);
                        }else if(order_flag.equals("4")){
                            Intent create_order = new Intent();
                            sp.edit().putString("brand_id", "").commit();
                            sp.edit().putString("series_id", "").commit();
                            sp.edit().putString("style_id", "").commit();
                            sp.edit().putString("car_account", "").commit();
                            create_order.putExtra("TAG","TaoCanCard");
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",username);
                            create_order.putExtra("msg3",phone);

                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                            startActivity(create_order);
                        }else if(order_flag.equals("5")){
                            Intent create_order = new Intent();
                            sp.edit().putString("brand_id", "").commit();
                            sp.edit().putString("series_id", "").commit();
                            sp.edit().putString("style_id", "").commit();
                            sp.edit().putString("car_account", "").commit();
                            create_order.putExtra("TAG","CommonProject");
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",username);
                            create_order.putExtra("msg3",phone);
                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                            startActivity(create_order);
                        }else if(order_flag.equals("6")){
                            Intent create_order = new Intent();
                            sp.edit().putString("brand_id", "").commit();
                            sp.edit().putString("series_id", "").commit();
                            sp.edit().putString("style_id", "").commit();
                            sp.edit().putString("car_account", "").commit();
                            create_order.putExtra("TAG","hexiao");
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",username);
                            create_order.putExtra("msg3",phone);
                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                            startActivity(create_order);
                        }else if(order_flag.equals("7")){
                            Intent create_order = new Intent();
                            sp.edit().putString("brand_id", "").commit();
                            sp.edit().putString("series_id", "").commit();
                            sp.edit().putString("style_id", "").commit();
                            sp.edit().putString("car_account", "").commit();
                            create_order.putExtra("TAG","dianshang");
                            create_order.putExtra("msg1",user_id);
                            create_order.putExtra("msg2",username);
                            create_order.putExtra("msg3",phone);
                            create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                            startActivity(create_order);
                        }
                    }
                }
            } else if (msg.what == 11) {
                if(order_flag.equals("1")){
                    Intent create_order = new Intent();
                    sp.edit().putString("brand_id", "").commit();
                    sp.edit().putString("series_id", "").commit();
                    sp.edit().putString("style_id", "").commit();
                    sp.edit().putString("car_account", "").commit();
                    create_order.putExtra("TAG","WashCar");
                    create_order.putExtra("msg1",user_id);
                    create_order.putExtra("msg2",username);
                    create_order.putExtra("msg3",phone);

                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                    startActivity(create_order);
                }else if(order_flag.equals("2")){
                    Intent create_order = new Intent();
                    sp.edit().putString("brand_id", "").commit();
                    sp.edit().putString("series_id", "").commit();
                    sp.edit().putString("style_id", "").commit();
                    sp.edit().putString("car_account", "").commit();
                    create_order.putExtra("TAG","TestCar");
                    create_order.putExtra("msg1",user_id);
                    create_order.putExtra("msg2",username);
                    create_order.putExtra("msg3",phone);

                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                    startActivity(create_order);
                }else if(order_flag.equals("3")){
                    Intent create_order = new Intent();
                    sp.edit().putString("brand_id", "").commit();
                    sp.edit().putString("series_id", "").commit();
                    sp.edit().putString("style_id", "").commit();
                    sp.edit().putString("car_account", "").commit();
                    create_order.putExtra("TAG","WashCarTest");
                    create_order.putExtra("msg1",user_id);
                    create_order.putExtra("msg2",username);
                    create_order.putExtra("msg3",phone);

                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                    startActivity(create_order);
                }else if(order_flag.equals("4")){
                    Intent create_order = new Intent();
                    sp.edit().putString("brand_id", "").commit();
                    sp.edit().putString("series_id", "").commit();
                    sp.edit().putString("style_id", "").commit();
                    sp.edit().putString("car_account", "").commit();
                    create_order.putExtra("TAG","TaoCanCard");
                    create_order.putExtra("msg1",user_id);
                    create_order.putExtra("msg2",username);
                    create_order.putExtra("msg3",phone);

                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                    startActivity(create_order);
                }else if(order_flag.equals("5")){
                    Intent create_order = new Intent();
                    sp.edit().putString("brand_id", "").commit();
                    sp.edit().putString("series_id", "").commit();
                    sp.edit().putString("style_id", "").commit();
                    sp.edit().putString("car_account", "").commit();
                    create_order.putExtra("TAG","CommonProject");
                    create_order.putExtra("msg1",user_id);
                    create_order.putExtra("msg2",username);
                    create_order.putExtra("msg3",phone);
                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                    startActivity(create_order);
                }else if(order_flag.equals("6")){
                    Intent create_order = new Intent();
                    sp.edit().putString("brand_id", "").commit();
                    sp.edit().putString("series_id", "").commit();
                    sp.edit().putString("style_id", "").commit();
                    sp.edit().putString("car_account", "").commit();
                    create_order.putExtra("TAG","hexiao");
                    create_order.putExtra("msg1",user_id);
                    create_order.putExtra("msg2",username);
                    create_order.putExtra("msg3",phone);
                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                    startActivity(create_order);
                }else if(order_flag.equals("7")){
                    Intent create_order = new Intent();
                    sp.edit().putString("brand_id", "").commit();
                    sp.edit().putString("series_id", "").commit();
                    sp.edit().putString("style_id", "").commit();
                    sp.edit().putString("car_account", "").commit();
                    create_order.putExtra("TAG","dianshang");
                    create_order.putExtra("msg1",user_id);
                    create_order.putExtra("msg2",username);
                    create_order.putExtra("msg3",phone);
                    create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
                    startActivity(create_order);
                }
            }else if(msg.what == 66){
                // A failed card-list reply shows the server's Msg text as a toast and opens
                // nothing.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            } else {
                // Any other failed reply, including a failed lookup or tab load, hides the results
                // and shows the not-found panel.
                ll_no_input.setVisibility(View.GONE);
                ll_no_exist.setVisibility(View.VISIBLE);
                ll_search_info.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the package recommendation dialog. It takes no data from this screen and has only a
     * close button.
     */
    public void caocanRecommend(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_order_taocan_recommend);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);

        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the coupon list for user_id, which is empty until a lookup has succeeded.
     */
    public void seeCoupon(View v) {
        startActivity(new Intent(this, HomeOrderCouponListActivity.class).putExtra("msg1", user_id));
    }

    /**
     * Both plate parts must be non-empty. When they are, the tab highlight is reset to tab 0
     * before the lookup, matching the basic panel the lookup chain ends on.
     */
    public void searchOrder(View v) {
        if (isTextEmpty(tv_car_brand.getText().toString())) {
            getMyApplication().showCenterToast("请输入车牌查询");
        } else if (isTextEmpty(tv_car_brand1.getText().toString())) {
            getMyApplication().showCenterToast("请输入车牌查询");
        } else {
            for (int i = 0; i < data_types.size(); i++) {
                if (i == 0) {
                    data_types.get(i).put("isselect", true);
                } else {
                    data_types.get(i).put("isselect", false);
                }
            }
            personNameAdapter.notifyDataSetChanged();

            getData_User_Mobile_Id();
        }
    }

    /**
     * Shows the data_explain rows, binding key and content per row, in a bottom dialog. Before a
     * follow-up reply has arrived, the list is empty.
     */
    public void visistInfo(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_visist_info);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.y = -80;
        lp.x = 0;
        window.setAttributes(lp);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        final ListView lv_visist_info = (ListView) window.findViewById(R.id.lv_visist_info);
        HomePageOrderVisistQuestionAdapter payAdapter1 = new HomePageOrderVisistQuestionAdapter(this, data_explain,
                R.layout.item_dialog_visit_info, new String[]{"key", "content"},
                new int[]{R.id.item_tv_title, R.id.item_tv_name}, 0);
        lv_visist_info.setAdapter(payAdapter1);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Bottom sheet offering seven order types. Each choice sets order_flag before starting the
     * car-list request, because the reply handler reads the flag when what 11 arrives.
     */
    public void createOrder(View v) {

        final View view = getLayoutInflater().inflate(R.layout.dialog_show_select_order, null);
        final Dialog photodialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);

        photodialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photodialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y equal to the display height pushes the sheet down to the bottom edge; width and
        // height take effect through onWindowAttributesChanged.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photodialog.onWindowAttributesChanged(wl);
        photodialog.setCanceledOnTouchOutside(true);
        photodialog.show();

        LinearLayout btn_order_soon = (LinearLayout) view.findViewById(R.id.btn_order_soon);
        LinearLayout btn_32_report = (LinearLayout) view.findViewById(R.id.btn_32_report);
        RelativeLayout rl_exit = (RelativeLayout) view.findViewById(R.id.rl_exit);
        LinearLayout btn_wash_report = (LinearLayout) view.findViewById(R.id.btn_wash_report);
        LinearLayout ll_common_project = (LinearLayout) view.findViewById(R.id.ll_common_project);
        LinearLayout ll_tao_can_card = (LinearLayout) view.findViewById(R.id.ll_tao_can_card);
        LinearLayout ll_taocan_hexiao = (LinearLayout) view.findViewById(R.id.ll_taocan_hexiao);
        LinearLayout ll_dianshang_taocan = (LinearLayout) view.findViewById(R.id.ll_dianshang_taocan);

        btn_order_soon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                order_flag = "1";
               getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        btn_32_report.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                order_flag = "2";
               getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        btn_wash_report.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                order_flag = "3";
               getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });

        ll_tao_can_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_flag = "4";
               getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });

        ll_common_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_flag = "5";
               getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });

        ll_taocan_hexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_flag = "6";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        ll_dianshang_taocan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order_flag = "7";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });

        rl_exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photodialog.dismiss();
            }
        });
    }

    /**
     * Starts an order for a plate with no known customer. It clears the four car prefs and passes
     * the joined plate text as msg1 with TAG NoWashCreateOrderBrand, without checking that the
     * plate fields are filled.
     */
    public void createOrderNo(View v) {

        sp.edit().putString("brand_id", "").commit();
        sp.edit().putString("series_id", "").commit();
        sp.edit().putString("style_id", "").commit();
        sp.edit().putString("car_account", "").commit();
        Intent create_order = new Intent();
        create_order.putExtra("TAG","NoWashCreateOrderBrand");
        create_order.putExtra("msg1",tv_car_brand.getText().toString()+tv_car_brand1.getText().toString());
        create_order.setClass(HomePageOrderSelectInfoNew1Activity.this, CreateOrderAddNewUserActivity.class);
        startActivity(create_order);
    }

    /**
     * Fetches the tag groups (what 9); that reply opens the editing dialog.
     */
    public void modifyMark(View v) {
         getData_Get_Modify_Mark();

    }
    /**
     * Called by OrderSelectTagAdapter when a group's selection changes. pos indexes data_tags, and
     * the string replaces that group's selectid, which is read at save time.
     */
    OrderSelectTagAdapter.ItemAction itemAction = new OrderSelectTagAdapter.ItemAction() {
        @Override
        public void selectId(int pos, String selectid) {
            data_tags.get(pos).put("selectid",selectid);
        }
    };
    MyListView lv_tag_list;
    /**
     * Toggles the first plate panel. Each opening creates a new LicenseKeyboardUtil1 on
     * tv_car_brand and replaces keyboardUtil1.
     */
    public void Search(View v) {
        if (flag) {
            flag = false;
            ll_input_brand.setVisibility(View.VISIBLE);
            keyboardUtil1 = new LicenseKeyboardUtil1(HomePageOrderSelectInfoNew1Activity.this, tv_car_brand);
            keyboardUtil1.showKeyboard();
        } else {
            flag = true;
            ll_input_brand.setVisibility(View.GONE);
        }

    }

    /**
     * Toggles the second plate panel with flag1, which the tv_car_brand1 click listener also
     * flips.
     */
    public void Search1(View v) {
        if (flag1) {
            flag1 = false;
            ll_input_brand.setVisibility(View.VISIBLE);
            keyboardUtil = new LicenseKeyboardUtil(HomePageOrderSelectInfoNew1Activity.this, tv_car_brand1);
            keyboardUtil.showKeyboard();
        } else {
            flag1 = true;
            ll_input_brand.setVisibility(View.GONE);
        }
    }

    /**
     * Buffer for the second plate part while showSelectPlateNumberDialog is open. It is rebuilt
     * from tv_car_brand1's text each time the dialog opens.
     */
    StringBuffer stringBuffer;
    /**
     * Key dialog for the rest of the plate. Each key appends its character to stringBuffer and
     * writes the whole buffer back into tv_car_brand1; ll_delete removes the last character.
     * tv_next closes the dialog and runs the same checks and lookup as searchOrder. Starting from
     * A1, pressing 2 gives A12, and delete returns A1.
     */
    private void showSelectPlateNumberDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_select_plate_number, null);
        final Dialog dialog = new Dialog(this,
                R.style.transparentFrameWindowStyle);

        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Seeding the buffer from the current text lets the keys extend what is already there
        // instead of replacing it.
        stringBuffer = new StringBuffer();
        stringBuffer.append(tv_car_brand1.getText().toString());

        final TextView tv_gang = (TextView) view.findViewById(R.id.tv_gang);
        final TextView tv_ao = (TextView) view.findViewById(R.id.tv_ao);
        final TextView tv_xue = (TextView) view.findViewById(R.id.tv_xue);
        final TextView tv_jing = (TextView) view.findViewById(R.id.tv_jing);
        final TextView tv_ling = (TextView) view.findViewById(R.id.tv_ling);
        final TextView tv_number1 = (TextView) view.findViewById(R.id.tv_number1);
        final TextView tv_number2 = (TextView) view.findViewById(R.id.tv_number2);
        final TextView tv_number3 = (TextView) view.findViewById(R.id.tv_number3);
        final TextView tv_number4 = (TextView) view.findViewById(R.id.tv_number4);
        final TextView tv_number5 = (TextView) view.findViewById(R.id.tv_number5);
        final TextView tv_number6 = (TextView) view.findViewById(R.id.tv_number6);
        final TextView tv_number7 = (TextView) view.findViewById(R.id.tv_number7);
        final TextView tv_number8 = (TextView) view.findViewById(R.id.tv_number8);
        final TextView tv_number9 = (TextView) view.findViewById(R.id.tv_number9);
        final TextView tv_number0 = (TextView) view.findViewById(R.id.tv_number0);

        final TextView tv_Q = (TextView) view.findViewById(R.id.tv_Q);
        final TextView tv_W = (TextView) view.findViewById(R.id.tv_W);
        final TextView tv_E = (TextView) view.findViewById(R.id.tv_E);
        final TextView tv_R = (TextView) view.findViewById(R.id.tv_R);
        final TextView tv_T = (TextView) view.findViewById(R.id.tv_T);
        final TextView tv_Y = (TextView) view.findViewById(R.id.tv_Y);
        final TextView tv_U = (TextView) view.findViewById(R.id.tv_U);
        final TextView tv_I = (TextView) view.findViewById(R.id.tv_I);
        final TextView tv_O = (TextView) view.findViewById(R.id.tv_O);
        final TextView tv_P = (TextView) view.findViewById(R.id.tv_P);

        final TextView tv_A = (TextView) view.findViewById(R.id.tv_A);
        final TextView tv_S = (TextView) view.findViewById(R.id.tv_S);
        final TextView tv_D = (TextView) view.findViewById(R.id.tv_D);
        final TextView tv_F = (TextView) view.findViewById(R.id.tv_F);
        final TextView tv_G = (TextView) view.findViewById(R.id.tv_G);
        final TextView tv_H = (TextView) view.findViewById(R.id.tv_H);
        final TextView tv_J = (TextView) view.findViewById(R.id.tv_J);
        final TextView tv_K = (TextView) view.findViewById(R.id.tv_K);
        final TextView tv_L = (TextView) view.findViewById(R.id.tv_L);

        final TextView tv_Z = (TextView) view.findViewById(R.id.tv_Z);
        final TextView tv_X = (TextView) view.findViewById(R.id.tv_X);
        final TextView tv_C = (TextView) view.findViewById(R.id.tv_C);
        final TextView tv_V = (TextView) view.findViewById(R.id.tv_V);
        final TextView tv_B = (TextView) view.findViewById(R.id.tv_B);
        final TextView tv_N = (TextView) view.findViewById(R.id.tv_N);
        final TextView tv_M = (TextView) view.findViewById(R.id.tv_M);

        View.OnClickListener tv_click = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view id with no case leaves the buffer as it is, though the field is still
                // rewritten with the same text.
                switch (view.getId()) {
                    case R.id.tv_gang:
                        stringBuffer.append("港");
                        break;
                    case R.id.tv_number1:
                        stringBuffer.append("1");
                        break;
                    case R.id.tv_number2:
                        stringBuffer.append("2");
                        break;
                    case R.id.tv_ao:
                        stringBuffer.append("澳");
                        break;
                    case R.id.tv_number3:
                        stringBuffer.append("3");
                        break;
                    case R.id.tv_number4:
                        stringBuffer.append("4");
                        break;
                    case R.id.tv_xue:
                        stringBuffer.append("学");
                        break;
                    case R.id.tv_number5:
                        stringBuffer.append("5");
                        break;
                    case R.id.tv_number6:
                        stringBuffer.append("6");
                        break;
                    case R.id.tv_jing:
                        stringBuffer.append("警");
                        break;
                    case R.id.tv_number7:
                        stringBuffer.append("7");
                        break;
                    case R.id.tv_number8:
                        stringBuffer.append("8");
                        break;
                    case R.id.tv_ling:
                        stringBuffer.append("领");
                        break;
                    case R.id.tv_number9:
                        stringBuffer.append("9");
                        break;
                    case R.id.tv_number0:
                        stringBuffer.append("0");
                        break;
                    case R.id.tv_Q:
                        stringBuffer.append("Q");
                        break;
                    case R.id.tv_W:
                        stringBuffer.append("W");
                        break;
                    case R.id.tv_E:
                        stringBuffer.append("E");
                        break;
                    case R.id.tv_R:
                        stringBuffer.append("R");
                        break;
                    case R.id.tv_T:
                        stringBuffer.append("T");
                        break;
                    case R.id.tv_Y:
                        stringBuffer.append("Y");
                        break;
                    case R.id.tv_U:
                        stringBuffer.append("U");
                        break;
                    case R.id.tv_A:
                        stringBuffer.append("A");
                        break;
                    case R.id.tv_S:
                        stringBuffer.append("S");
                        break;
                    case R.id.tv_D:
                        stringBuffer.append("D");
                        break;
                    case R.id.tv_F:
                        stringBuffer.append("F");
                        break;
                    case R.id.tv_G:
                        stringBuffer.append("G");
                        break;
                    case R.id.tv_H:
                        stringBuffer.append("H");
                        break;
                    case R.id.tv_J:
                        stringBuffer.append("J");
                        break;
                    case R.id.tv_Z:
                        stringBuffer.append("Z");
                        break;
                    case R.id.tv_X:
                        stringBuffer.append("X");
                        break;
                    case R.id.tv_C:
                        stringBuffer.append("C");
                        break;
                    case R.id.tv_V:
                        stringBuffer.append("V");
                        break;
                    case R.id.tv_B:
                        stringBuffer.append("B");
                        break;
                    case R.id.tv_N:
                        stringBuffer.append("N");
                        break;
                    case R.id.tv_M:
                        stringBuffer.append("M");
                        break;
                    case R.id.tv_I:
                        stringBuffer.append("I");
                        break;
                    case R.id.tv_O:
                        stringBuffer.append("O");
                        break;
                    case R.id.tv_K:
                        stringBuffer.append("K");
                        break;
                    case R.id.tv_P:
                        stringBuffer.append("P");
                        break;
                    case R.id.tv_L:
                        stringBuffer.append("L");
                        break;
                }
                tv_car_brand1.setText(stringBuffer.toString());
            }
        };
        tv_gang.setOnClickListener(tv_click);
        tv_ao.setOnClickListener(tv_click);
        tv_xue.setOnClickListener(tv_click);
        tv_jing.setOnClickListener(tv_click);
        tv_ling.setOnClickListener(tv_click);
        tv_number1.setOnClickListener(tv_click);
        tv_number2.setOnClickListener(tv_click);
        tv_number3.setOnClickListener(tv_click);
        tv_number4.setOnClickListener(tv_click);
        tv_number5.setOnClickListener(tv_click);
        tv_number6.setOnClickListener(tv_click);
        tv_number7.setOnClickListener(tv_click);
        tv_number8.setOnClickListener(tv_click);
        tv_number9.setOnClickListener(tv_click);
        tv_number0.setOnClickListener(tv_click);
        tv_Q.setOnClickListener(tv_click);
        tv_W.setOnClickListener(tv_click);
        tv_E.setOnClickListener(tv_click);
        tv_R.setOnClickListener(tv_click);
        tv_T.setOnClickListener(tv_click);
        tv_Y.setOnClickListener(tv_click);
        tv_U.setOnClickListener(tv_click);
        tv_I.setOnClickListener(tv_click);
        tv_O.setOnClickListener(tv_click);
        tv_P.setOnClickListener(tv_click);
        tv_A.setOnClickListener(tv_click);
        tv_S.setOnClickListener(tv_click);
        tv_D.setOnClickListener(tv_click);
        tv_F.setOnClickListener(tv_click);
        tv_G.setOnClickListener(tv_click);
        tv_H.setOnClickListener(tv_click);
        tv_J.setOnClickListener(tv_click);
        tv_K.setOnClickListener(tv_click);
        tv_L.setOnClickListener(tv_click);
        tv_Z.setOnClickListener(tv_click);
        tv_X.setOnClickListener(tv_click);
        tv_C.setOnClickListener(tv_click);
        tv_V.setOnClickListener(tv_click);
        tv_B.setOnClickListener(tv_click);
        tv_N.setOnClickListener(tv_click);
        tv_M.setOnClickListener(tv_click);

        TextView tv_next = (TextView) view.findViewById(R.id.tv_next);
        LinearLayout ll_close = (LinearLayout) view.findViewById(R.id.ll_delete);


        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (isTextEmpty(tv_car_brand.getText().toString())) {
                    getMyApplication().showCenterToast("请输入车牌查询");
                } else if (isTextEmpty(tv_car_brand1.getText().toString())) {
                    getMyApplication().showCenterToast("请输入车牌查询");
                } else {
                    for (int i = 0; i < data_types.size(); i++) {
                        if (i == 0) {
                            data_types.get(i).put("isselect", true);
                        } else {
                            data_types.get(i).put("isselect", false);
                        }
                    }
                    personNameAdapter.notifyDataSetChanged();

                    getData_User_Mobile_Id();
                }
            }
        });
        ll_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Delete on an empty buffer does nothing, which avoids deleteCharAt(-1).
                if (stringBuffer.length() > 0) {
                    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    tv_car_brand1.setText(stringBuffer.toString());
                }
            }
        });
    }

    /**
     * Builds a 31-entry list from myProvinceSimple and takes the entry at position, which equals
     * myProvinceSimple[position]; position 3 gives 京. That entry replaces tv_car_brand's text,
     * then the key dialog for the rest of the plate opens. A position outside 0 to 30 throws.
     */
    @Override
    public void ItemClickListener(int position) {
        List<JsonMap<String, Object>> data = new ArrayList<JsonMap<String, Object>>();
        for (int i = 0; i < myProvinceSimple.length; i++) {
            JsonMap<String, Object> map = new JsonMap<String, Object>();
            map.put("itemText", myProvinceSimple[i]);
            data.add(map);
        }
        pro_simple = data.get(position).getString("itemText");
        tv_car_brand.setText(pro_simple);
        showSelectPlateNumberDialog();
    }

    /**
     * Runs on the main thread for each GameThread tick. It redraws the scroll view and shows the
     * joined plate as the title only when the plate is non-empty and sv_has_input.type is 1;
     * otherwise the fixed title shows.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sv_has_input.invalidate();
                    String title = tv_car_brand.getText().toString() + tv_car_brand1.getText().toString();
                    if (title.equals("")) {
                        initActivityTitle("工单", true, 0);
                    } else {
                        if (sv_has_input.type == 1) {
                            initActivityTitle(title, true, 0);
                        } else {
                            initActivityTitle("工单", true, 0);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * gameThread posts the title ticks. receiver and receiver1 null themselves once they fire, so
     * a non-null field means that receiver is still registered.
     */
    private Thread gameThread;
    private BroadcastReceiver receiver;
    private BroadcastReceiver receiver1;

    /** Stops the title refresher with the screen. */
    @Override
    protected void onDestroy() {
        // Interrupting ends the GameThread loop. Receivers that have not fired yet are
        // unregistered here, so the system drops its reference to them and to this activity.
        gameThread.interrupt();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (receiver1 != null) {
            unregisterReceiver(receiver1);
        }
        super.onDestroy();
    }

    /**
     * Loops until interrupted, sending what 0 to myHandler every 100 ms. sleep clears the
     * interrupt flag when it throws, so the catch sets it again; without that, the loop would keep
     * running after onDestroy.
     */
    class GameThread implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {

                Message message = new Message();
                message.what = 0;
                myHandler.sendMessage(message);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Writes bitmap as JPEG at the given quality (0 to 100) over compressPath, replacing that
     * file. Returns false only when the file cannot be opened; the stream is closed in finally on
     * both paths.
     */
    public static boolean compressBiamp(Bitmap bitmap, String compressPath, int quality) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(new File(compressPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The first decode, with inJustDecodeBounds, only fills the size fields and returns no bitmap.
     * The second decodes the whole image at full size, since no sample size is set. Returns null
     * when the file cannot be decoded, and the upload loop skips that path.
     */
    public static final Bitmap lessenUriImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        Bitmap bitmap1 = BitmapFactory.decodeFile(path, options);
        if (bitmap1 == null) {
            return null;
        }
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();
        System.out.println(w + " " + h);
        return bitmap1;
    }

    /**
     * Each setter builds a new adapter over the given list and replaces the previous one. The key
     * arrays map JSON keys to row view ids; here create_time, type and remark fill the date,
     * question and remark views.
     */
    private void setVisitAdapter(List<JsonMap<String, Object>> data_price) {
        visitAdapter = new HomePageOrderSelectVisitAdapter(this, data_price,
                R.layout.item_user_visist, new String[]{"create_time", "type", "remark"},
                new int[]{R.id.item_tv_date, R.id.item_tv_question, R.id.item_tv_remark}, 0);
        lv_visist_list.setAdapter(visitAdapter);
    }

    /**
     * Recommended packages from the what 2 reply; only the name key is bound.
     */
    private void setRecommedAdapter(List<JsonMap<String, Object>> data_price) {
        basicTaoCanAdapter = new HomePageOrderSelectBasicTaoCanAdapter(this, data_price,
                R.layout.item_order_basic_taocan, new String[]{"name"},
                new int[]{R.id.item_tv_taocan_name}, 0);
        mlv_package_recommend.setAdapter(basicTaoCanAdapter);
    }

    /**
     * Service categories from consume_info; empty key arrays leave the binding to the adapter
     * itself.
     */
    private void setConsumeAdapter(List<JsonMap<String, Object>> data_price) {
        consumeAdapter = new HomePageOrderSelectInfoConsumeAdapter(this, data_price,
                R.layout.item_order_select_consume, new String[]{}, new int[]{}, 0);
        mlv_consume.setAdapter(consumeAdapter);
    }

    /**
     * Filtered tags from the what 2 reply, each holding only tag_name.
     */
    private void setTagAdapter(List<JsonMap<String, Object>> data_price) {
        basicTagAdapter = new HomePageOrderSelectBasicTagAdapter(this, data_price,
                R.layout.item_order_basic_wash_car, new String[]{}, new int[]{}, 0);
        mlv_wash_info.setAdapter(basicTagAdapter);
    }

    /**
     * The Data tag_list from the what 2 reply, shown in mlv_mark_show.
     */
    private void setLastAdapter(List<JsonMap<String, Object>> data_price) {
        lastAdapter = new HomePageOrderSelectInfoLastAdapter(this, data_price,
                R.layout.item_order_mark, new String[]{}, new int[]{}, 0);
        mlv_mark_show.setAdapter(lastAdapter);
    }

    private Myadapter1 myadapter1;

    /**
     * Car tab list. Myadapter1 shows each car as a group with its report history as children.
     */
    private void setCarAdapter(List<JsonMap<String, Object>> data_price) {
        myadapter1 = new Myadapter1(this, data_price);
        lv_car_list.setAdapter1(myadapter1);
    }

    /**
     * Cards from the what 4 account_info reply.
     */
    private void setCardAdapter(List<JsonMap<String, Object>> data_price) {
        cardAdapter = new HomePageOrderSelectInfoCardAdapter(this, data_price,
                R.layout.item_order_account_card, new String[]{}, new int[]{}, 0);
        mlv_order_card_list.setAdapter(cardAdapter);
    }

    /**
     * Coupons from the what 4 account_info reply.
     */
    private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
        couponAdapter = new HomePgaeOrderSelectInfoCouponAdapter(this, data_price,
                R.layout.item_order_account_coupon, new String[]{}, new int[]{}, 0);
        mlv_coupon_list.setAdapter(couponAdapter);
    }

    /**
     * Car strip tap in the visit tab. It is single selection and always marks the tapped car,
     * unlike the tab strip's toggle; the visit list then shows that car's track_list. It does
     * nothing when data_names is empty.
     */
    HomePageOrderSelectVisitInfoAdapter.TypesItemAction typesItemAction1 = new HomePageOrderSelectVisitInfoAdapter.TypesItemAction() {
        @Override
        public void itemClick(int position) {
            if (data_names.size() > 0) {
                for (int i = 0; i < data_names.size(); i++) {
                    if (i == position) {
                        data_names.get(i).put("isselect", true);
                    } else {
                        data_names.get(i).put("isselect", false);
                    }
                }
                nameAdapter.notifyDataSetChanged();
                List<JsonMap<String, Object>> data_one = data_names.get(position).getList_JsonMap("track_list");
                setVisitAdapter(data_one);
            }
        }
    };

    /**
     * Car detail dialog for a position in car_info, reached through
     * HomePageOrderSelectInfoCarAdapter's seeCar callback. It shows the detail rows, the photo
     * status and a take or retake button.
     */
    HomePageOrderSelectInfoCarAdapter.seeCarCallBack seeordercallback = new HomePageOrderSelectInfoCarAdapter.seeCarCallBack() {
        @Override
        public void seeCar(int postion) {
            final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew1Activity.this).create();
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_order_car_info);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            lp.y = -80;
            lp.x = 0;
            window.setAttributes(lp);
            MyListView lv_car_info = (MyListView) window.findViewById(R.id.lv_car_info);
            TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
            TextView tv_photo_status = (TextView) window.findViewById(R.id.item_tv_photo_status);
            TextView tv_take_photo = (TextView) window.findViewById(R.id.tv_take_photo);

            // postion must be valid for the car_info list from the latest what 3 reply.
            List<JsonMap<String, Object>> data_car = car_info.get(postion).getList_JsonMap("detail_info");
            HomePageOrderSelectInfoCarInfoAdapter payAdapter = new HomePageOrderSelectInfoCarInfoAdapter(HomePageOrderSelectInfoNew1Activity.this, data_car,
                    R.layout.item_dialog_car_info, new String[]{"key", "content"},
                    new int[]{R.id.item_tv_car_info, R.id.item_tv_car_info_info}, 0);
            // Setting brand here makes a following photo upload apply to this car.
            brand = car_info.get(postion).getString("car_no");

            String status = car_info.get(postion).getString("is_insurance_image");

            // is_insurance_image 0 means no photo: the status reads 无 and the button reads 拍摄. Any
            // other value turns the status into a link that opens ImagePagerActivity on the one
            // stored image, starting at index 0.
            if(status.equals("0")){
                tv_photo_status.setText("无");
                tv_take_photo.setText("拍摄");
            }else{
                tv_photo_status.setText("查看");
                tv_take_photo.setText("重新拍摄");
                String insurance_image = car_info.get(postion).getString("insurance_image");
                final JsonMap<String, Object> oldimage = new JsonMap<>();
                final List<JsonMap<String, Object>> data_banner_intent = new ArrayList<>();
                oldimage.put("pic",insurance_image);
                data_banner_intent.add(oldimage);
                // The single image is wrapped as a one-element list of maps under key image, then
                // turned into JSON for the pager.
                final List<Map<String, Object>> map_intent = new ArrayList<>();
                for (int j = 0; j < data_banner_intent.size(); j++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("image", data_banner_intent.get(j).getString("pic"));
                    map_intent.add(map);
                }
                tv_photo_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HomePageOrderSelectInfoNew1Activity.this,
                                ImagePagerActivity.class);
                        intent.putExtra("msg1",util.listJsonMap2Json(map_intent));
                        intent.putExtra("msg2", 0);
                        startActivity(intent);
                        // Build.VERSION.SDK is the API level as a string; above 5, the zoom
                        // transition replaces the default one.
                        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                            overridePendingTransition(R.anim.zoomin,
                                    R.anim.zoomout);
                        }
                    }
                });
            }
            lv_car_info.setAdapter(payAdapter);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Retake closes this dialog and opens the camera and album chooser; either result ends
            // in the token request and the what 7 upload.
            tv_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    upload();
                }
            });
        }
    };

    /**
     * Groups are cars and children are entries of report_info.history. data_child is scratch space
     * rewritten by every lookup, so it holds no lasting state. Views are inflated fresh on every
     * call and convertView is never reused. Ids are positions, and hasStableIds returns true.
     */
    private class Myadapter1 extends BaseExpandableListAdapter {
        List<JsonMap<String, Object>> data_child;
        List<JsonMap<String, Object>> data;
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
            // Every car must carry report_info with a history list, because the count is read
            // without checks.
            data_child = data.get(groupPosition).getJsonMap("report_info").getList_JsonMap("history");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            data_child = data.get(groupPosition).getJsonMap("report_info").getList_JsonMap("history");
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
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(HomePageOrderSelectInfoNew1Activity.this).inflate(
                    R.layout.item_car_infonew, null);
            RelativeLayout ll_car_info = (RelativeLayout) view.findViewById(R.id.ll_car_info);
            TextView tv_user_car = (TextView) view.findViewById(R.id.tv_user_car);
            TextView item_tv_score = (TextView) view.findViewById(R.id.item_tv_score);
            tv_user_car.setText(data.get(groupPosition).getString("car_name"));
            // Tapping the score opens the report list for this car's car_id.
            item_tv_score.setText(data.get(groupPosition).getJsonMap("report_info").getString("score"));
            item_tv_score.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomePageOrderSelectInfoNew1Activity.this, HomeOrderTestReportListActivity.class)
                            .putExtra("msg1", data.get(groupPosition).getString("car_id")));
                }
            });
            // Tapping the car row opens the same car detail dialog as seeordercallback, but built
            // from this adapter's data instead of car_info.
            ll_car_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew1Activity.this).create();
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.dialog_order_car_info);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    window.setWindowAnimations(R.style.AnimBottom);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    window.setGravity(Gravity.BOTTOM);
                    lp.y = -80;
                    lp.x = 0;
                    window.setAttributes(lp);
                    MyListView lv_car_info = (MyListView) window.findViewById(R.id.lv_car_info);
                    TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
                    TextView tv_photo_status = (TextView) window.findViewById(R.id.item_tv_photo_status);
                    TextView tv_take_photo = (TextView) window.findViewById(R.id.tv_take_photo);

                    List<JsonMap<String, Object>> data_info = data.get(groupPosition).getList_JsonMap("detail_info");
                    HomePageOrderSelectInfoCarInfoAdapter payAdapter = new HomePageOrderSelectInfoCarInfoAdapter(HomePageOrderSelectInfoNew1Activity.this, data_info,
                            R.layout.item_dialog_car_info, new String[]{"key", "content"},
                            new int[]{R.id.item_tv_car_info, R.id.item_tv_car_info_info}, 0);
                    brand = data.get(groupPosition).getString("car_no");

                    String status = data.get(groupPosition).getString("is_insurance_image");

                    if(status.equals("0")){
                        tv_photo_status.setText("无");
                        tv_take_photo.setText("拍摄");
                    }else{
                        tv_photo_status.setText("查看");
                        tv_take_photo.setText("重新拍摄");
                        String insurance_image = data.get(groupPosition).getString("insurance_image");
                        final JsonMap<String, Object> oldimage = new JsonMap<>();
                        final List<JsonMap<String, Object>> data_banner_intent = new ArrayList<>();
                        oldimage.put("pic",insurance_image);
                        data_banner_intent.add(oldimage);
                        final List<Map<String, Object>> map_intent = new ArrayList<>();
                        for (int j = 0; j < data_banner_intent.size(); j++) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("image", data_banner_intent.get(j).getString("pic"));
                            map_intent.add(map);
                        }
                        tv_photo_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(HomePageOrderSelectInfoNew1Activity.this,
                                        ImagePagerActivity.class);
                                intent.putExtra("msg1",util.listJsonMap2Json(map_intent));
                                intent.putExtra("msg2", 0);
                                startActivity(intent);
                                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                                    overridePendingTransition(R.anim.zoomin,
                                            R.anim.zoomout);
                                }
                            }
                        });
                    }
                    lv_car_info.setAdapter(payAdapter);
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    tv_take_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            upload();
                        }
                    });
                }
            });
            // Expands every group each time any group view is built, so all cars stay open. The
            // call goes through the myadapter1 field, which holds this adapter once setCarAdapter
            // has run.
            for (int i = 0; i < myadapter1.getGroupCount(); i++) {
                lv_car_list.expandGroup(i);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Each history entry shows its create_time above a nested list of its detail_list
            // rows, binding name, except and items.
            View view = LayoutInflater.from(HomePageOrderSelectInfoNew1Activity.this).inflate(
                    R.layout.item_item_car_info_new, null);
            TextView item_item_tv_date = (TextView) view.findViewById(R.id.item_item_tv_date);
            ListView item_item_lv_service_project = (ListView) view
                    .findViewById(R.id.item_item_lv_service_project);
            data_child = data.get(groupPosition).getJsonMap("report_info").getList_JsonMap("history");
            item_item_tv_date.setText(data_child.get(childPosition).getString("create_time"));
            List<JsonMap<String, Object>> detail_list = data_child.get(childPosition).getList_JsonMap("detail_list");
            MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(HomePageOrderSelectInfoNew1Activity.this, detail_list,
                    R.layout.item_item_item_car_info_new, new String[]{"name", "except", "items"},
                    new int[]{R.id.item_item_item_name, R.id.item_item_item_except, R.id.item_item_item_items}, 0);
            item_item_lv_service_project.setAdapter(npsNewAdapter);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Adapter for the maintenance tab, set from the what 6 reply.
     */
    private Myadapter myadapter;

    private void setAdapter(List<JsonMap<String, Object>> data_) {
        myadapter = new Myadapter(this, data_);
        lv_maintenance_list.setAdapter1(myadapter);
    }

    /**
     * Groups are cars from the what 6 car_list and children are entries of service_list. As in
     * Myadapter1, data_child is scratch space and views are never reused.
     */
    private class Myadapter extends BaseExpandableListAdapter {
        List<JsonMap<String, Object>> data_child;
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
            data_child = data.get(groupPosition).getList_JsonMap("service_list");
            return data_child.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            data_child = data.get(groupPosition).getList_JsonMap("service_list");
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
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(HomePageOrderSelectInfoNew1Activity.this).inflate(
                    R.layout.item_maintence_record, null);
            TextView item_tv_car_name = (TextView) view.findViewById(R.id.item_tv_car_name);
            TextView item_tv_service_num = (TextView) view.findViewById(R.id.item_tv_service_num);
            item_tv_car_name.setText(data.get(groupPosition).getString("car_name"));
            item_tv_service_num.setText(data.get(groupPosition).getString("service_num"));
            // Keeps every maintenance group expanded, calling through the myadapter field.
            for (int i = 0; i < myadapter.getGroupCount(); i++) {
                lv_maintenance_list.expandGroup(i);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(HomePageOrderSelectInfoNew1Activity.this).inflate(
                    R.layout.item_item_maintence_record, null);
            TextView item_item_tv_date = (TextView) view.findViewById(R.id.item_item_tv_date);
            TextView item_item_tv_shop_name = (TextView) view.findViewById(R.id.item_item_tv_shop_name);
            TextView item_item_tv_price = (TextView) view.findViewById(R.id.item_item_tv_price);
            ListView item_item_lv_service_project = (ListView) view
                    .findViewById(R.id.item_item_lv_service_project);
            data_child = data.get(groupPosition).getList_JsonMap("service_list");
            item_item_tv_date.setText(data_child.get(childPosition).getString("date"));
            item_item_tv_shop_name.setText(data_child.get(childPosition).getString("servicepoint"));
            item_item_tv_price.setText(data_child.get(childPosition).getString("price"));
            // item_list is a JSON array inside a string, and each element becomes one row:
            // ["oil","filter"] gives two rows, oil and filter. A string that does not parse leaves
            // the nested list empty, because the exception is swallowed.
            String item_list = data_child.get(childPosition).getString("item_list");
            ArrayList<String> data1 = new ArrayList<>();
            List<JsonMap<String, Object>> data_list = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(item_list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String b = jsonArray.get(i).toString();
                    data1.add(b);
                }
            } catch (Exception e) {
            }
            int lengh1 = data1.size();
            for (int i = 0; i < lengh1; i++) {
                JsonMap<String, Object> item = new JsonMap<>();
                item.put("name", data1.get(i));
                data_list.add(item);
            }
            MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(HomePageOrderSelectInfoNew1Activity.this, data_list,
                    R.layout.item_item_item_order_mainrence, new String[]{"name"},
                    new int[]{R.id.item_item_item_name}, 0);
            item_item_lv_service_project.setAdapter(npsNewAdapter);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Chooser for the insurance photo. The camera goes through photo() with request TAKE_PICTURE,
     * the album through TestPicNewActivity with request 3; both results end in
     * getData_Get_QiNiu_Params.
     */
    private void upload() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_photo_choose, null);
        final Dialog photodialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photodialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photodialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photodialog.onWindowAttributesChanged(wl);
        photodialog.setCanceledOnTouchOutside(true);
        photodialog.show();

        Button btn_take = (Button) view.findViewById(R.id.btn_take_photo);
        Button btn_alumn = (Button) view.findViewById(R.id.btn_album);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_take.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photo();
                photodialog.dismiss();
            }
        });
        btn_alumn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HomePageOrderSelectInfoNew1Activity.this, TestPicNewActivity.class);
                startActivityForResult(intent, 3);
                photodialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                photodialog.dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * File path the camera writes to. It is saved and restored with the instance state, so
     * onActivityResult still has it if the activity was recreated while the camera app ran.
     */
    private String path = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        path = savedInstanceState.getString("path", path);
    }

    /**
     * Needs mounted external storage; otherwise it only shows a toast. It creates myimage under
     * the storage root if missing, names the file by the current time in milliseconds, records it
     * in path, and asks the camera to write there through EXTRA_OUTPUT.
     */
    public void photo() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            Intent openCameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            File file = new File(dir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            path = file.getPath();
            Uri imageUri = Uri.fromFile(file);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            //设置视频清晰度 0：low  1：high
            openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

            startActivityForResult(openCameraIntent, HomePageOrderSelectInfoNew1Activity.TAKE_PICTURE);
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * resultCode -1 is RESULT_OK. A camera photo is queued in Bimp.drr only while fewer than 5 are
     * queued: with 4 queued the new one becomes the fifth, with 5 it is left out. Both request
     * codes then ask for a token, and the what 7 reply uploads the whole queue, so even a
     * cancelled camera re-sends photos already queued.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PICTURE:
                if (Bimp.drr.size() < 5 && resultCode == -1) {
                    Bimp.drr.add(path);
                }
                getData_Get_QiNiu_Params();
                break;
            case 3:
                getData_Get_QiNiu_Params();
                break;
        }
    }


}
