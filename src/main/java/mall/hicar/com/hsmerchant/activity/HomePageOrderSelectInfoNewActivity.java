/*
 * Runs a merchant screen that looks a customer up by an 11-digit mobile number and then shows one
 * of five tabbed profiles: basic info, cars, repair history, account and follow-up visits. Every
 * server call takes the same path. A getData_* method starts a thread for a Runnable that builds a
 * form with an action name and posts it through OKHttp with a serial number. UserInfocallBack then
 * forwards the reply to mHandler, which branches on that serial. user_id, filled by the lookup
 * reply (serial 1), feeds every profile request, and order_flag, set from the create-order sheet,
 * decides where the car-list reply (serial 11) leads. A second thread ticks every 100 ms so
 * myHandler can retitle the screen from the search text.
 */
package mall.hicar.com.hsmerchant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.util.Timer;
import java.util.TimerTask;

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
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.StickyScrollView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class HomePageOrderSelectInfoNewActivity extends ActActivity {

	/**
	 * Each view below is bound by the afinal injector from its layout id; a click attribute names
	 * the public method taking a View that the injector wires to taps, here searchOrder.
	 */
	@ViewInject(click = "searchOrder", id = R.id.rl_search_order)
	private RelativeLayout rl_search_order;
	@ViewInject(id = R.id.et_input_order)
	private EditText et_input_order;
	/**
	 * Scroll view whose public type field is read by myHandler on every tick to decide whether the
	 * title shows the search text.
	 */
	@ViewInject(id = R.id.sv_has_input)
	private StickyScrollView sv_has_input;
	/**
	 * Horizontal strip of the five profile tabs, driven by personNameAdapter over data_types.
	 */
	@ViewInject(id = R.id.rcv_name)
	private RecyclerView rcv_name;
	@ViewInject(id = R.id.ll_no_input)
	private LinearLayout ll_no_input;
	@ViewInject(id = R.id.ll_search_info)
	private LinearLayout ll_search_info;
	@ViewInject(id = R.id.ll_no_exist)
	private LinearLayout ll_no_exist;
	@ViewInject(id = R.id.ll_order_basic)
	private LinearLayout ll_order_basic;
	@ViewInject(id = R.id.ll_order_car)
	private LinearLayout ll_order_car;
	@ViewInject(id = R.id.ll_order_acount)
	private LinearLayout ll_order_acount;
	@ViewInject(id = R.id.ll_maintenance)
	private LinearLayout ll_maintenance;
	@ViewInject(id = R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(id = R.id.ll_visit)
	private LinearLayout ll_visit;
	@ViewInject(id = R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(id = R.id.tv_user_name1)
	private TextView tv_user_name1;
	@ViewInject(id = R.id.tv_user_name2)
	private TextView tv_user_name2;
	@ViewInject(id = R.id.tv_user_name3)
	private TextView tv_user_name3;
	@ViewInject(id = R.id.tv_user_name4)
	private TextView tv_user_name4;
	@ViewInject(id = R.id.iv_user_phone)
	private ImageView iv_user_phone;
	@ViewInject(id = R.id.iv_user_weixin)
	private ImageView iv_user_weixin;
	@ViewInject(id = R.id.tv_user_class)
	private TextView tv_user_class;
	@ViewInject(id = R.id.tv_user_class1)
	private TextView tv_user_class1;
	@ViewInject(id = R.id.tv_user_class2)
	private TextView tv_user_class2;
	@ViewInject(id = R.id.tv_user_class3)
	private TextView tv_user_class3;
	@ViewInject(id = R.id.tv_user_class4)
	private TextView tv_user_class4;
	@ViewInject(id = R.id.rb_user_grade)
	private RatingBar rb_user_grade;
	@ViewInject(id = R.id.rb_user_grade1)
	private RatingBar rb_user_grade1;
	@ViewInject(id = R.id.rb_user_grade2)
	private RatingBar rb_user_grade2;
	@ViewInject(id = R.id.rb_user_grade3)
	private RatingBar rb_user_grade3;
	@ViewInject(id = R.id.rb_user_grade4)
	private RatingBar rb_user_grade4;
	@ViewInject(id = R.id.tv_resume_money)
	private TextView tv_resume_money;
	@ViewInject(id = R.id.mlv_mark_show)
	private MyGridView mlv_mark_show;
	@ViewInject(id = R.id.mlv_wash_info)
	private MyGridView mlv_wash_info;
	@ViewInject(id = R.id.mlv_package_recommend)
	private MyGridView mlv_package_recommend;
	@ViewInject(id = R.id.mlv_consume)
	private MyListView mlv_consume;
	@ViewInject(id = R.id.tv_wash_car_num)
	private TextView tv_wash_car_num;
	@ViewInject(click = "modifyMark", id = R.id.tv_modify_mark)
	private TextView tv_modify_mark;
	/**
	 * Expandable car list filled by Myadapter1 from the serial 3 reply; each car's group expands
	 * to its report history.
	 */
	@ViewInject(id = R.id.lv_car_list)
	private CustExpandableLIstView1 lv_car_list;
	@ViewInject(id = R.id.tv_account_resume_money)
	private TextView tv_account_resume_money;
	@ViewInject(id = R.id.tv_user_yue)
	private TextView tv_user_yue;
	@ViewInject(id = R.id.tv_user_coupon)
	private TextView tv_user_coupon;
	@ViewInject(id = R.id.tv_coupon_num)
	private TextView tv_coupon_num;
	@ViewInject(id = R.id.mlv_order_card_list)
	private MyListView mlv_order_card_list;
	@ViewInject(id = R.id.mlv_coupon_list)
	private MyListView mlv_coupon_list;
	@ViewInject(id = R.id.rcv_name1)
	private RecyclerView rcv_name1;
	@ViewInject(id = R.id.lv_visist_list)
	private MyListView lv_visist_list;
	/**
	 * Expandable repair list filled by Myadapter from the serial 6 reply; each car's group expands
	 * to its service records.
	 */
	@ViewInject(id = R.id.lv_maintenance_list)
	private CustExpandableLIstView1 lv_maintenance_list;
	@ViewInject(id = R.id.mlv_last_order_info)
	private MyListView mlv_last_order_info;
	@ViewInject(click = "visistInfo", id = R.id.rl_visist_info)
	private RelativeLayout rl_visist_info;
	/**
	 * Both this button and tv_wash_order open the same create-order sheet through createOrder.
	 */
	@ViewInject(click = "createOrder", id = R.id.tv_order_create_order)
	private TextView tv_order_create_order;
	@ViewInject(click = "createOrder", id = R.id.tv_wash_order)
	private TextView tv_wash_order;
	/**
	 * Opens the new-user order screen with the raw search text, skipping the car lookup.
	 */
	@ViewInject(click = "createOrderNo", id = R.id.tv_create_order_no)
	private TextView tv_create_order_no;
	@ViewInject(click = "caocanRecommend", id = R.id.rl_caocan_recommend)
	private RelativeLayout rl_caocan_recommend;
	@ViewInject(id = R.id.rl_search)
	private RelativeLayout rl_search;
	/**
	 * Customer id taken from the serial 1 reply; every profile, tag and card request sends it, so
	 * those requests only make sense after a successful lookup.
	 */
	private String user_id = "";
	/**
	 * Car number picked in the serial 11 flow when order_flag is "6"; sent by the card list
	 * request (serial 66).
	 */
	private String car_no = "";
	/**
	 * Last file handed to the upload manager in the serial 7 loop.
	 */
	private File image;
	/**
	 * Name and mobile from the serial 1 reply, passed as msg2 and msg3 whenever an order starts on
	 * the new-user screen.
	 */
	String username = "";
	String phone = "";
	/**
	 * Cars from the serial 3 reply; seeordercallback indexes into it by list position, so it must
	 * match the list on screen.
	 */
	List<JsonMap<String, Object>> car_info = new ArrayList<JsonMap<String, Object>>();
	/**
	 * Explanation rows from the serial 5 reply, shown by visistInfo; empty until that reply
	 * arrives.
	 */
	List<JsonMap<String, Object>> data_explain = new ArrayList<JsonMap<String, Object>>();
	/**
	 * Plate of the car whose detail dialog was opened last; sent as car_no by the token (serial 7)
	 * and save (serial 8) requests, and overwritten with the car_no from the serial 7 reply.
	 */
	String brand = "";
	private HomePageOrderSelectInfoNameAdapter personNameAdapter;
	private HomePageOrderSelectInfoConsumeAdapter consumeAdapter;
	private HomePageOrderSelectBasicTagAdapter basicTagAdapter;
	private HomePageOrderSelectBasicTaoCanAdapter basicTaoCanAdapter;
	private HomePageOrderSelectInfoLastAdapter lastAdapter;
	private HomePageOrderSelectInfoCarAdapter carAdapter;
	private HomePgaeOrderSelectInfoCouponAdapter couponAdapter;
	private HomePageOrderSelectInfoCardAdapter cardAdapter;
	/**
	 * Five tab entries, each a name plus an isselect flag that the tab adapter reads.
	 */
	private List<JsonMap<String, Object>> data_types;
	/**
	 * Tag groups from the serial 9 reply; each group gains a selectid string of comma-led ids that
	 * the tag dialog edits and the save gathers.
	 */
	private List<JsonMap<String, Object>> data_tags;
	MyListView lv_tag_list;
	/**
	 * Cars from the serial 5 reply, each with its own track_list of visits and an isselect flag
	 * for the visit car strip.
	 */
	private List<JsonMap<String, Object>> data_names;
	private HomePageOrderSelectVisitAdapter visitAdapter;
	private HomePageOrderSelectVisitInfoAdapter nameAdapter;
	int j;
	/**
	 * Serializes lists of maps to JSON text for intent extras.
	 */
	private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
	UploadManager uploadManager = OKHttp.uploadManager();
	String apply_no = "";
	/**
	 * Concatenated selectid strings of all tag groups, rebuilt by getData_Get_Save_Mark before
	 * each save.
	 */
	private String item_ids = "";
	/**
	 * Upload key from the serial 7 reply; the serial 8 save sends it, so it must be set before the
	 * uploads finish.
	 */
	String order_key;
	/**
	 * Order kind chosen in the create-order sheet, "1" to "7"; it is set before the car list
	 * request so the serial 11 reply can read it.
	 */
	private String order_flag = "";
	private Myadapter myadapter;
	private Myadapter1 myadapter1;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the screen, focuses the search field and schedules the keyboard to open.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home_page_order_select_info_new);
		et_input_order.setFocusableInTouchMode(true);
		et_input_order.requestFocus();
		util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
		// The keyboard is asked for 500 ms later on the timer's own thread, so the request comes
		// after the layout is up and the field holds focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_input_order
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_input_order, 0);
			}
		}, 500);
		// Alpha 20 out of 255 leaves the search bar background about 8% opaque.
		rl_search.getBackground().setAlpha(20);
		// initView must run after setContentView, since it uses the injected views.
		this.initView();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initView() {
		// The launching intent must carry a TAG extra; only the value "HomeSaOrder" shows the
		// no-car order and wash buttons.
		if (this.getIntent().getStringExtra("TAG").equals("HomeSaOrder")) {
			tv_create_order_no.setVisibility(View.VISIBLE);
			tv_wash_order.setVisibility(View.VISIBLE);
		} else {
			tv_create_order_no.setVisibility(View.GONE);
			tv_wash_order.setVisibility(View.GONE);
		}
		// Keeps the nested lists from taking focus away from the search field inside the scroll
		// view.
		lv_car_list.setFocusable(false);
		lv_visist_list.setFocusable(false);
		lv_maintenance_list.setFocusable(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rcv_name.setLayoutManager(layoutManager);
		LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
		layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
		rcv_name1.setLayoutManager(layoutManager1);

		// 供吸顶滚动视图识别
		rcv_name.setTag("sticky");
		et_input_order.setFocusable(true);
		// The title refresher runs from here until onDestroy interrupts it.
		gameThread = new Thread(new GameThread());
		gameThread.start();
		// Tab labels in order: basic, car, repair, account, follow-up; their positions 0 to 4 are
		// the cases typesItemAction switches on.
		data_types = new ArrayList();
		JsonMap<String, Object> map1 = new JsonMap<String, Object>();
		map1.put("name", "基本");
		JsonMap<String, Object> map2 = new JsonMap<String, Object>();
		map2.put("name", "车辆");
		JsonMap<String, Object> map3 = new JsonMap<String, Object>();
		map3.put("name", "维修");
		JsonMap<String, Object> map4 = new JsonMap<String, Object>();
		map4.put("name", "账户");
		JsonMap<String, Object> map5 = new JsonMap<String, Object>();
		map5.put("name", "回访");

		data_types.add(map1);
		data_types.add(map2);
		data_types.add(map3);
		data_types.add(map4);
		data_types.add(map5);
		// Only the first tab starts highlighted, matching the basic section shown after a lookup.
		for (int i = 0; i < data_types.size(); i++) {
			if (i == 0) {
				data_types.get(i).put("isselect", true);
			} else {
				data_types.get(i).put("isselect", false);
			}
		}
		// Tab taps come back through typesItemAction.
		personNameAdapter = new HomePageOrderSelectInfoNameAdapter(this,
				data_types, typesItemAction);
		rcv_name.setAdapter(personNameAdapter);
	}

	/**
	 * Highlights the tapped tab, shows its section and reloads it from the server.
	 */
	HomePageOrderSelectInfoNameAdapter.TypesItemAction typesItemAction = new HomePageOrderSelectInfoNameAdapter.TypesItemAction() {

		@Override
		public void itemClick(int position) {
			// The tapped tab's flag is flipped, not set, and all others cleared. Tapping tab 1
			// while tab 0 is lit gives [false, true, false, false, false]; tapping tab 1 again
			// clears every flag, though its section is still shown and reloaded.
			for (int i = 0; i < data_types.size(); i++) {
				if (i == position) {
					data_types.get(i).put("isselect",
							!data_types.get(i).getBoolean("isselect"));
				} else {
					data_types.get(i).put("isselect", false);
				}
			}
			personNameAdapter.notifyDataSetChanged();
			// Each position shows one of the five section layouts, hides the rest and requests its
			// data: 0 basic (serial 2), 1 car (serial 3), 2 repair (serial 6), 3 account (serial
			// 4), 4 visit (serial 5).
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
	 * Looks up customers by the search text (serial 1). Every Runnable below builds on the base
	 * form from sendParms and adds an action name plus auth_id, the logged-in user id stored in
	 * the prefs.
	 */
	Runnable userid_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserIdByMobileOrCarno");
			builder.add("query", et_input_order.getText().toString());
			builder.add("auth_id", sp.getString("userid", ""));
			try {
				// Each request runs on its own new thread. Looper.prepare() may be called only
				// once per thread, and Looper.loop() does not return until that looper quits, which
				// OKHttp.post does once it has handed the reply on.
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
	 * Loads the basic profile of user_id (serial 2).
	 */
	Runnable user_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserBasicInfo");
			builder.add("user_id", user_id);
			builder.add("auth_id", sp.getString("userid", ""));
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
	 * Loads the customer's bound cars for placing an order (serial 11).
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
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 11);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads the car profile with detail and report history (serial 3).
	 */
	Runnable car_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserCarInfo");
			builder.add("user_id", user_id);
			builder.add("auth_id", sp.getString("userid", ""));
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 3);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Loads balance, cards and coupons (serial 4).
	 */
	Runnable account_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserAccountInfo");
			builder.add("user_id", user_id);
			builder.add("auth_id", sp.getString("userid", ""));
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 4);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads follow-up visits grouped by car (serial 5).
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
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 5);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads repair records grouped by car (serial 6).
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
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 6);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Asks for an upload key and token for the car in brand (serial 7); the reply starts the photo
	 * uploads.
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
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 7);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Saves order_key as the insurance photo of the car in brand (serial 8); it runs only after
	 * the uploads have succeeded.
	 */
	Runnable params_data_runnable1 = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "saveCarInsuranceImageInfo");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("car_no", brand);
			builder.add("key", order_key);
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 8);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads the tag groups with their current selection (serial 9), which opens the tag dialog.
	 */
	Runnable params_data_runnable2 = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserTagList");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("user_id", user_id);
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 9);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Saves the chosen tag ids built in getData_Get_Save_Mark (serial 10).
	 */
	Runnable params_data_runnable3 = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "saveUserTagInfo");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("user_id", user_id);
			// 去掉开头的逗号，未选标签时为空
			builder.add("tag_ids", item_ids.isEmpty() ? "" : item_ids.substring(1));
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 10);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Loads the pre-sale cards of car_no for this customer (serial 66).
	 */
	Runnable params_data_runnable22 = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserPreSaleCardList");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("car_no", car_no);
			builder.add("user_id", user_id);
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-shop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 66);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Packs each reply into a Message (what = serial, arg1 = status code, obj = body) and sends it
	 * to mHandler, so handling moves from the request thread to the thread mHandler was created
	 * on, the main thread.
	 */
	OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {

		@Override
		public void response(String msage, int serial, int code) {
			Message intent = new Message();
			intent.what = serial;
			intent.arg1 = code;
			intent.obj = msage;
			mHandler.sendMessage(intent);

		}
	};

	/**
	 * Parses each reply as JSON; isOk decides between the success branches, keyed by serial, and
	 * the failure branches further down.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
					.toString());
			if (isOk(data)) {
				// Only exactly one match fills user_id, name and phone and goes on; zero or
				// several matches show the not-found panel.
				if (msg.what == 1) { // 获取用户user_id
					List<JsonMap<String, Object>> data_user = data.getJsonMap(
							"Data").getList_JsonMap("user_list");
					if (data_user.size() == 1) {
						user_id = data_user.get(0).getString("user_id");
						username = data_user.get(0).getString("name");
						phone = data_user.get(0).getString("mobile");
						String isoldcar = data_user.get(0)
								.getJsonMap("car_info").getString("isoldcar");
						if (isoldcar.equals("10")) { // 说明该用户已经绑过老车，存储一下品牌等相关信息
							sp.edit()
									.putString(
											"brand_id",
											data_user.get(0)
													.getJsonMap("car_info")
													.getString("brand_id"))
									.commit();
							sp.edit()
									.putString(
											"series_id",
											data_user.get(0)
													.getJsonMap("car_info")
													.getString("series_id"))
									.commit();
							sp.edit()
									.putString(
											"style_id",
											data_user.get(0)
													.getJsonMap("car_info")
													.getString("style_id"))
									.commit();
						}
						// The lookup chains straight into the basic profile (serial 2), which
						// shows the result panel.
						getData_User_Basic_Info();
					} else {
						ll_no_input.setVisibility(View.GONE);
						ll_no_exist.setVisibility(View.VISIBLE);
						ll_search_info.setVisibility(View.GONE);
						ll_bottom.setVisibility(View.GONE);
					}
				} else if (msg.what == 66) {
					List<JsonMap<String, Object>> data_card = data
							.getJsonMap("Data").getList_JsonMap("card_list");
					if (data_card.size() > 1) {
						Intent hexiao = new Intent();
						hexiao.setClass(HomePageOrderSelectInfoNewActivity.this,
								TaoCanHeXiaoActivity.class);
						hexiao.putExtra("msg1",
								util.listJsonMap2Json(data_card));
						startActivity(hexiao);
					} else if (data_card.size() == 1) {
						Intent hexiao = new Intent();
						hexiao.setClass(HomePageOrderSelectInfoNewActivity.this,
								TaoCanHeXiaoCardActivity.class);
						hexiao.putExtra("msg1", data_card.get(0).getString("id"));
						hexiao.putExtra("msg2", data_card.get(0)
								.getString("type"));
						hexiao.putExtra("msg3", data_card.get(0).getString(
								"title"));
						startActivity(hexiao);
					}
				} else if (msg.what == 2) {
					// Shows the result panel with only the basic section open.
					ll_no_input.setVisibility(View.GONE);
					ll_no_exist.setVisibility(View.GONE);
					ll_search_info.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
					ll_order_car.setVisibility(View.GONE);
					ll_maintenance.setVisibility(View.GONE);
					ll_visit.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.GONE);
					tv_user_name.setText(data.getJsonMap("Data")
							.getJsonMap("basic_info").getString("name"));
					// A star value of 0 shows a text label instead of the bar; otherwise the bar
					// gets that many stars, so 3 shows three. The same rule repeats for the other
					// sections.
					int user_class = data.getJsonMap("Data")
							.getJsonMap("basic_info").getInt("star");
					if (user_class == 0) {
						tv_user_class.setVisibility(View.VISIBLE);
						rb_user_grade.setVisibility(View.GONE);
					} else {
						tv_user_class.setVisibility(View.GONE);
						rb_user_grade.setVisibility(View.VISIBLE);
						rb_user_grade.setNumStars(user_class);
					}
					List<JsonMap<String, Object>> data_recommend = data
							.getJsonMap("Data").getList_JsonMap(
									"recommend_mealgroup_info");
					setRecommedAdapter(data_recommend);
					JsonMap<String, Object> consume_info = data.getJsonMap(
							"Data").getJsonMap("consume_info");
					// total_price is shown as sent.
					tv_resume_money.setText(consume_info.getString("total_price"));
					List<JsonMap<String, Object>> service_category = consume_info
							.getList_JsonMap("service_category");
					setConsumeAdapter(service_category);
					// Shows the wash count and interval, e.g. wash_order_num "5" and
					// wash_order_interval "12" give "5 ( 间隔12 天)".
					tv_wash_car_num.setText(consume_info.getJsonMap(
							"wash_order_info").getString("wash_order_num")
							+ " ( 间隔"
							+ consume_info.getJsonMap("wash_order_info")
									.getString("wash_order_interval") + " 天)");
					List<JsonMap<String, Object>> data_tag = consume_info
							.getList_JsonMap("tag_info");
					// Keeps only tags whose is_tag is "0" and copies just their tag_name into
					// fresh maps for the wash grid.
					List<JsonMap<String, Object>> is_tags = new ArrayList<JsonMap<String, Object>>();
					for (int i = 0; i < data_tag.size(); i++) {
						JsonMap<String, Object> tags = new JsonMap<String, Object>();
						if (data_tag.get(i).getString("is_tag").equals("0")) {
							tags.put("tag_name", data_tag.get(i).getString(
									"tag_name"));
							is_tags.add(tags);
						}

					}
					setTagAdapter(is_tags);
					// tag_list fills the customer's tag grid, which modifyMark edits.
					List<JsonMap<String, Object>> data_mark = data.getJsonMap(
							"Data").getList_JsonMap("tag_list");
					setLastAdapter(data_mark);
				} else if (msg.what == 3) {
					// Shows the car section and keeps car_info in step with what the list
					// displays.
					ll_no_input.setVisibility(View.GONE);
					ll_no_exist.setVisibility(View.GONE);
					ll_search_info.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.VISIBLE);
					ll_order_acount.setVisibility(View.GONE);
					tv_user_name1.setText(data.getJsonMap("Data")
							.getJsonMap("basic_info").getString("name"));
					int user_class = data.getJsonMap("Data")
							.getJsonMap("basic_info").getInt("star");
					if (user_class == 0) {
						tv_user_class1.setVisibility(View.VISIBLE);
						rb_user_grade1.setVisibility(View.GONE);
					} else {
						tv_user_class1.setVisibility(View.GONE);
						rb_user_grade1.setVisibility(View.VISIBLE);
						rb_user_grade1.setNumStars(user_class);
					}
					car_info = data.getJsonMap("Data").getList_JsonMap(
							"car_list");
					setCarAdapter(car_info);
				} else if (msg.what == 4) {
					// Shows the account section.
					ll_no_input.setVisibility(View.GONE);
					ll_no_exist.setVisibility(View.GONE);
					ll_search_info.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.VISIBLE);
					tv_user_name2.setText(data.getJsonMap("Data")
							.getJsonMap("basic_info").getString("name"));
					int user_class = data.getJsonMap("Data")
							.getJsonMap("basic_info").getInt("star");
					if (user_class == 0) {
						tv_user_class2.setVisibility(View.VISIBLE);
						rb_user_grade2.setVisibility(View.GONE);
					} else {
						tv_user_class2.setVisibility(View.GONE);
						rb_user_grade2.setVisibility(View.VISIBLE);
						rb_user_grade2.setNumStars(user_class);
					}
					JsonMap<String, Object> data_account = data.getJsonMap(
							"Data").getJsonMap("account_info");
					tv_account_resume_money.setText(data_account
							.getString("consume_price"));
					tv_user_yue.setText(data_account.getString("balance"));
					// The coupon count appears in two places, each with the 张 suffix.
					tv_coupon_num.setText(data_account.getString("coupon_num")
							+ "张");
					tv_user_coupon.setText(data_account.getString("coupon_num")
							+ "张");
					String is_phone = data_account.getString("is_app");
					String is_weixin = data_account.getString("is_wechat");
					// An is_app or is_wechat value of "1" shows the matching channel icon; any
					// other value hides it.
					if (is_phone.equals("1")) {
						iv_user_phone.setVisibility(View.VISIBLE);
					} else {
						iv_user_phone.setVisibility(View.GONE);
					}
					if (is_weixin.equals("1")) {
						iv_user_weixin.setVisibility(View.VISIBLE);
					} else {
						iv_user_weixin.setVisibility(View.GONE);
					}
					List<JsonMap<String, Object>> data_card = data.getJsonMap(
							"Data").getList_JsonMap("card_info");
					setCardAdapter(data_card);
					List<JsonMap<String, Object>> data_coupon = data
							.getJsonMap("Data").getList_JsonMap("coupon_info");
					setCouponAdapter(data_coupon);
				} else if (msg.what == 5) {
					// Shows the visit section.
					ll_maintenance.setVisibility(View.GONE);
					ll_visit.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.GONE);
					tv_user_name4.setText(data.getJsonMap("Data")
							.getJsonMap("basic_info").getString("name"));
					int user_class = data.getJsonMap("Data")
							.getJsonMap("basic_info").getInt("star");
					if (user_class == 0) {
						tv_user_class4.setVisibility(View.VISIBLE);
						rb_user_grade4.setVisibility(View.GONE);
					} else {
						tv_user_class4.setVisibility(View.GONE);
						rb_user_grade4.setVisibility(View.VISIBLE);
						rb_user_grade4.setNumStars(user_class);
					}
					// The car list is parsed again from the raw text rather than taken from data,
					// giving data_names its own map objects to flag.
					data_names = (List) JsonParseHelper
							.getJsonMap_JsonMap_List_JsonMap(msg.obj
									.toString(), "Data", "car_list");
					data_explain = data.getJsonMap("Data")
							.getList_JsonMap("explain_info");
					// With no cars, the car strip and visit list are emptied.
					if (data_names.size() > 0) {
						// The first car starts selected and its visits are shown.
						for (int i = 0; i < data_names.size(); i++) {
							if (i == 0) {
								data_names.get(i).put("isselect", true);
							} else {
								data_names.get(i).put("isselect", false);
							}
						}
						nameAdapter = new HomePageOrderSelectVisitInfoAdapter(
								HomePageOrderSelectInfoNewActivity.this, data_names,
								typesItemAction1);
						rcv_name1.setAdapter(nameAdapter);
						List<JsonMap<String, Object>> data_one = data_names.get(0).getList_JsonMap(
								"track_list");
						setVisitAdapter(data_one);
					} else {
						rcv_name1.setAdapter(null);
						setVisitAdapter(new ArrayList<JsonMap<String, Object>>());
					}
				} else if (msg.what == 6) {
					// Shows the repair section; each entry of car_list becomes a group in
					// Myadapter.
					ll_maintenance.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);
					ll_visit.setVisibility(View.GONE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.GONE);
					tv_user_name3.setText(data.getJsonMap("Data")
							.getJsonMap("basic_info").getString("name"));
					int user_class = data.getJsonMap("Data")
							.getJsonMap("basic_info").getInt("star");
					if (user_class == 0) {
						tv_user_class3.setVisibility(View.VISIBLE);
						rb_user_grade3.setVisibility(View.GONE);
					} else {
						tv_user_class3.setVisibility(View.GONE);
						rb_user_grade3.setVisibility(View.VISIBLE);
						rb_user_grade3.setNumStars(user_class);
					}
					List<JsonMap<String, Object>> data_mantence = data
							.getJsonMap("Data").getList_JsonMap("car_list");
					setAdapter(data_mantence);
				} else if (msg.what == 7) {
					// brand now holds the plate the server echoed, which the serial 8 save sends
					// with order_key.
					brand = data.getJsonMap("Data").getString("car_no");
					order_key = data.getJsonMap("Data")
							.getJsonMap("upload_info").getString("key");
					// Uploads every queued path in Bimp.drr. Each started upload is counted, and
					// the completion callback saves once all of them have finished.
					final int[] pending = new int[] {0};
					final boolean[] uploadOk = new boolean[] {false};
					// Each readable path is first recompressed in place at JPEG quality 30, then
					// uploaded; an unreadable path is skipped and never counted.
					for (int i = 0; i < Bimp.drr.size(); i++) {
						if (lessenUriImage(Bimp.drr.get(i)) != null) {
							compressBiamp(HomePageOrderSelectInfoNewActivity.this
									.lessenUriImage(Bimp.drr.get(i)), Bimp.drr.get(i), 30);
							image = new File(Bimp.drr.get(i));
							// Each photo has its own key: the first the key that the save sends,
							// the others with their index appended.
							String key = data.getJsonMap("Data")
									.getJsonMap("upload_info").getString("key")
									+ (i == 0 ? "" : "_" + i);
							String token = data.getJsonMap("Data")
									.getJsonMap("upload_info")
									.getString("token");
							// Each photo gets its own loading dialog of 200 by 40 dp; on a density
							// of 2.0 that is 400 by 80 pixels.
							final Dialog creatingProgress = new Dialog(
									HomePageOrderSelectInfoNewActivity.this,
									R.style.Dialog_loading_noDim);
							Window dialogWindow = creatingProgress.getWindow();
							WindowManager.LayoutParams lp = dialogWindow
									.getAttributes();
							lp.width = (int) (200 * getResources()
									.getDisplayMetrics().density);
							lp.height = (int) (40 * getResources()
									.getDisplayMetrics().density);
							lp.gravity = Gravity.CENTER;
							dialogWindow.setAttributes(lp);
							creatingProgress.setCanceledOnTouchOutside(false);
							creatingProgress
									.setContentView(R.layout.dialog_photo_show);
							creatingProgress.show();
							// Every file is put with the token from upload_info.
							pending[0]++;
							uploadManager.put(image, key, token,
									new UpCompletionHandler() {
										@Override
										public void complete(String key,
												ResponseInfo info,
												JSONObject response) {
											// Once every started upload has finished and at least
											// one succeeded, the shared photo buffers are cleared,
											// Bimp.max is reset to 0 and FileUtils.deleteDir()
											// runs. Only then is the key saved against the car
											// (serial 8). A failed upload is only logged.
											if (info.isOK()) {
												uploadOk[0] = true;
											} else {
												Log.i("qiniu", "Upload Fail");
											}
											pending[0]--;
											// Two photos where the first fails and the second
											// succeeds: pending goes 2, 1, 0 and uploadOk is true
											// at zero, so the save runs. If all uploads fail, the
											// buffers stay and nothing is saved.
											if (pending[0] == 0 && uploadOk[0]) {
												Bimp.bmp.clear();
												Bimp.drr.clear();
												Bimp.max = 0;
												FileUtils.deleteDir();
												getData_Get_Brand_Upload();
											}
											Log.i("qiniu", key + ",\r\n " + info
													+ ",\r\n " + response);
										}
									}, new UploadOptions(null, null, false,
											new UpProgressHandler() {

												@Override
												public void progress(
														String key,
														double percent) {
													Log.i("qiniu", key + ": "
															+ percent);
													// Dismisses this photo's loading dialog when
													// the reported fraction is exactly 1.0.
													if (percent == 1.0) {
														creatingProgress
																.dismiss();
													}
												}
											}, null));
						}
					}
				} else if (msg.what == 8) {
					// After the save, the car section reloads so the new photo status shows.
					MyApplication.getInstance().showCenterToast("保存车辆保险图片成功");
					getData_User_Car_Info();
				} else if (msg.what == 9) {
					// For each tag group, collects the ids whose is_selected is "1" into selectid,
					// each led by a comma: ids 3 and 7 selected give ",3,7"; none give "".
					data_tags = data.getJsonMap("Data").getList_JsonMap(
							"tag_list");
					for (int j = 0; j < data_tags.size(); j++) {
						List<JsonMap<String, Object>> data_tag = data_tags
								.get(j).getList_JsonMap("list");
						String initSelectid = "";
						for (int i = 0; i < data_tag.size(); i++) {
							if (data_tag.get(i).getString("is_selected")
									.equals("1")) {
								initSelectid = initSelectid + ","
										+ data_tag.get(i).getString("id");
							}
						}
						data_tags.get(j).put("selectid", initSelectid);
					}
					// 获取标签
					final AlertDialog dialog = new AlertDialog.Builder(
							HomePageOrderSelectInfoNewActivity.this)
							.create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					final Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_modify_mark);
					window.setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					window.setWindowAnimations(R.style.AnimBottom);
					WindowManager.LayoutParams lp = window.getAttributes();
					window.setGravity(Gravity.BOTTOM);
					lp.y = -80;
					lp.x = 0;
					window.setAttributes(lp);
					lv_tag_list = (MyListView) window
							.findViewById(R.id.mlv_tag);
					// The adapter reports each group's new selection through itemAction, which
					// writes it back into data_tags.
					OrderSelectTagAdapter npsNewAdapter = new OrderSelectTagAdapter(
							HomePageOrderSelectInfoNewActivity.this, data_tags,
							R.layout.item_order_tags, new String[] {},
							new int[] {}, 0, itemAction);
					lv_tag_list.setAdapter(npsNewAdapter);
					TextView tv_save = (TextView) window
							.findViewById(R.id.tv_save);
					// Saving dismisses the dialog and sends every group's selectid joined
					// together.
					tv_save.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							getData_Get_Save_Mark();
						}
					});
					RelativeLayout iv_exit = (RelativeLayout) window.findViewById(R.id.iv_exit);
					iv_exit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				} else if (msg.what == 10) {
					// The tags show in the basic section, so it reloads.
					MyApplication.getInstance().showCenterToast("更新标签成功");
					getData_User_Basic_Info();
				} else if (msg.what == 11) { // 进行基本信息车辆品牌系列等等的判断
					final List<JsonMap<String, Object>> data_user = data.getJsonMap(
							"Data").getList_JsonMap("car_list");
					if (data_user.size() > 1) {
						final AlertDialog dialog = new AlertDialog.Builder(
								HomePageOrderSelectInfoNewActivity.this)
								.create();
						// Giving the dialog an EditText view and clearing FLAG_ALT_FOCUSABLE_IM
						// lets its window take the soft keyboard.
						dialog.setView(new EditText(
								HomePageOrderSelectInfoNewActivity.this));
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						dialog.setCancelable(true);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.item_dialog_brand_list);
						window.setLayout(LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						window.setWindowAnimations(R.style.AnimBottom);
						dialog.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
						MyListView lv_user_list = (MyListView) window
								.findViewById(R.id.lv_user_list);
						RelativeLayout tv_add_brand = (RelativeLayout) window
								.findViewById(R.id.tv_add_brand);
						// Adding a car clears the stored brand, series, style and car_account
						// prefs and opens the new-user order screen with a TAG chosen by
						// order_flag: "1" WashCar, "2" TestCar, "3" WashCarTest, "4" TaoCanCard,
						// "5" CommonProject, "6" hexiao, "7" dianshang.
						tv_add_brand.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								if (order_flag.equals("1")) {
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "")
											.commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG", "WashCar");
									create_order.putExtra("msg1", user_id);
									create_order.putExtra("msg2", username);
									create_order.putExtra("msg3", phone);
									create_order.setClass(
											HomePageOrderSelectInfoNewActivity.this,
											CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								} else if (order_flag.equals("2")) {
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "")
											.commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG", "TestCar");
									create_order.putExtra("msg1", user_id);
									create_order.putExtra("msg2", username);
									create_order.putExtra("msg3", phone);
									create_order.setClass(
											HomePageOrderSelectInfoNewActivity.this,
											CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								} else if (order_flag.equals("3")) {
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "")
											.commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG", "WashCarTest");
									create_order.putExtra("msg1", user_id);
									create_order.putExtra("msg2", username);
									create_order.putExtra("msg3", phone);
									create_order.setClass(
											HomePageOrderSelectInfoNewActivity.this,
											CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								} else if (order_flag.equals("4")) { // 新增套餐卡的信息
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "")
											.commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG", "TaoCanCard");
									create_order.putExtra("msg1", user_id);
									create_order.putExtra("msg2", username);
									create_order.putExtra("msg3", phone);
									create_order.setClass(
											HomePageOrderSelectInfoNewActivity.this,
											CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								} else if (order_flag.equals("5")) {
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "")
											.commit();
									Intent create_order = new Intent();
									create_order
											.putExtra("TAG", "CommonProject");
									create_order.putExtra("msg1", user_id);
									create_order.putExtra("msg2", username);
									create_order.putExtra("msg3", phone);
									create_order.setClass(
											HomePageOrderSelectInfoNewActivity.this,
											CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								} else if (order_flag.equals("6")) {
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "")
											.commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG", "hexiao");
									create_order.putExtra("msg1", user_id);
									create_order.putExtra("msg2", username);
									create_order.putExtra("msg3", phone);
									create_order.setClass(
											HomePageOrderSelectInfoNewActivity.this,
											CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								} else if (order_flag.equals("7")) {
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "")
											.commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG", "dianshang");
									create_order.putExtra("msg1", user_id);
									create_order.putExtra("msg2", username);
									create_order.putExtra("msg3", phone);
									create_order.setClass(
											HomePageOrderSelectInfoNewActivity.this,
											CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}

							}
						});
						// Each picker row shows the car's car_no.
						HomePageMangerSaleAdapter allOrderAdapter = new HomePageMangerSaleAdapter(
								HomePageOrderSelectInfoNewActivity.this, data_user,
								R.layout.item_select_brand,
								new String[] { "car_no" },
								new int[] { R.id.item_tv_user_name }, 0);
						lv_user_list.setAdapter(allOrderAdapter);
						lv_user_list
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										dialog.dismiss();
										// The order screens read the picked car's model from the prefs.
										JsonMap<String, Object> car = data_user.get(position);
										sp.edit().putString("brand_id", car.getString("brand_id")).putString("series_id",
												car.getString("series_id")).putString("style_id", car.getString("style_id")).commit();
										// By order_flag: "1" and "3" open the wash order screen
										// with TAG HomeOrder or HomeWashOrder, "2" the test report
										// screen, "4" the sale card screen, "5" and "7" the common
										// project screen, and "6" keeps the plate and asks for its
										// cards (serial 66).
										if (order_flag.equals("1")) {
											Intent create_order = new Intent();
											create_order
													.setClass(
															HomePageOrderSelectInfoNewActivity.this,
															WashCreateOrderNewActivity.class);
											create_order.putExtra("msg1",
													user_id);
											create_order.putExtra("msg2",
													data_user.get(position)
															.getString(
																	"car_no"));
											create_order.putExtra("TAG",
													"HomeOrder");
											startActivity(create_order);
										} else if (order_flag.equals("2")) {
											Intent intent = new Intent();
											intent.setClass(
													HomePageOrderSelectInfoNewActivity.this,
													TestReportCreateOrderActivity.class);
											intent.putExtra("msg1", user_id);
											intent.putExtra("msg2", data_user
													.get(position).getString(
															"car_no"));
											startActivity(intent);
										} else if (order_flag.equals("3")) {
											Intent create_order = new Intent();
											create_order
													.setClass(
															HomePageOrderSelectInfoNewActivity.this,
															WashCreateOrderNewActivity.class);
											create_order.putExtra("msg1",
													user_id);
											create_order.putExtra("msg2",
													data_user.get(position)
															.getString(
																	"car_no"));
											create_order.putExtra("TAG",
													"HomeWashOrder");
											startActivity(create_order);
										} else if (order_flag.equals("4")) {
											Intent create_order = new Intent();
											create_order
													.setClass(
															HomePageOrderSelectInfoNewActivity.this,
															SaleCardCreateOrderActivity.class);
											create_order.putExtra("msg1",
													user_id);
											create_order.putExtra("msg2",
													data_user.get(position)
															.getString(
																	"car_no"));
											create_order.putExtra("TAG",
													"HomeWashOrder");
											startActivity(create_order);
										} else if (order_flag.equals("5")) {
											Intent create_order = new Intent();
											create_order
													.setClass(
															HomePageOrderSelectInfoNewActivity.this,
															CommonProjectCreateOrderActivity.class);
											create_order.putExtra("msg1",
													user_id);
											create_order.putExtra("msg2",
													data_user.get(position)
															.getString(
																	"car_no"));
											startActivity(create_order);
										} else if (order_flag.equals("6")) {
											car_no = data_user.get(position)
													.getString("car_no");
											get_User_Sale_Card_List();
										} else if (order_flag.equals("7")) { // 进入电商产品下单
											Intent common_project = new Intent();
											common_project.putExtra("msg2",
													data_user.get(position)
															.getString(
																	"car_no"));
											common_project.putExtra("msg1",
													user_id);
											common_project
													.setClass(
															HomePageOrderSelectInfoNewActivity.this,
															CommonProjectCreateOrderActivity.class);
											startActivity(common_project);
										}
									}
								});
					} else if (data_user.size() == 1) { // 说明该用户有且只有一辆绑定车辆
						// Same routing as the picker for the only car, except that the stored
						// brand, series and style prefs are left as they are.
						if (order_flag.equals("1")) {
							Intent create_order = new Intent();
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									WashCreateOrderNewActivity.class);
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", data_user.get(0)
									.getString("car_no"));
							create_order.putExtra("TAG", "HomeOrder");
							startActivity(create_order);
						} else if (order_flag.equals("2")) {
							Intent intent = new Intent();
							intent.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									TestReportCreateOrderActivity.class);
							intent.putExtra("msg1", user_id);
							intent.putExtra("msg2", data_user.get(0).getString(
									"car_no"));
							startActivity(intent);
						} else if (order_flag.equals("3")) {
							Intent create_order = new Intent();
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									WashCreateOrderNewActivity.class);
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", data_user.get(0)
									.getString("car_no"));
							create_order.putExtra("TAG", "HomeWashOrder");
							startActivity(create_order);
						} else if (order_flag.equals("4")) {
							Intent create_order = new Intent();
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									SaleCardCreateOrderActivity.class);
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", data_user.get(0)
									.getString("car_no"));
							create_order.putExtra("TAG", "HomeWashOrder");
							startActivity(create_order);
						} else if (order_flag.equals("5")) { // 已有车辆的线下常规项目下单
							Intent create_order = new Intent();
							create_order
									.setClass(
											HomePageOrderSelectInfoNewActivity.this,
											CommonProjectCreateOrderActivity.class);
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", data_user.get(0)
									.getString("car_no"));
							startActivity(create_order);
						} else if (order_flag.equals("6")) {
							car_no = data_user.get(0).getString("car_no");
							get_User_Sale_Card_List();
						} else if (order_flag.equals("7")) { // 进入电商产品下单
							Intent common_project = new Intent();
							common_project.putExtra("msg2", data_user.get(0)
									.getString("car_no"));
							common_project.putExtra("msg1", user_id);
							common_project
									.setClass(
											HomePageOrderSelectInfoNewActivity.this,
											CommonProjectCreateOrderActivity.class);
							startActivity(common_project);
						}
					} else { // 说明没有绑定车辆
						// With no bound car, every order kind clears the stored car prefs and
						// opens the new-user screen with the same TAG mapping as the add-car
						// button.
						if (order_flag.equals("1")) {
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG", "WashCar");
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", username);
							create_order.putExtra("msg3", phone);
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						} else if (order_flag.equals("2")) {
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG", "TestCar");
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", username);
							create_order.putExtra("msg3", phone);
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						} else if (order_flag.equals("3")) {
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG", "WashCarTest");
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", username);
							create_order.putExtra("msg3", phone);
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						} else if (order_flag.equals("4")) { // 新增套餐卡的信息
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG", "TaoCanCard");
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", username);
							create_order.putExtra("msg3", phone);
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						} else if (order_flag.equals("5")) {
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG", "CommonProject");
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", username);
							create_order.putExtra("msg3", phone);
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						} else if (order_flag.equals("6")) {
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG", "hexiao");
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", username);
							create_order.putExtra("msg3", phone);
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						} else if (order_flag.equals("7")) {
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG", "dianshang");
							create_order.putExtra("msg1", user_id);
							create_order.putExtra("msg2", username);
							create_order.putExtra("msg3", phone);
							create_order.setClass(
									HomePageOrderSelectInfoNewActivity.this,
									CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}
					}
				}
			} else {
				// A failed car-list request is handled like an empty list: clear the stored car
				// prefs and start on the new-user screen.
				if (msg.what == 11) { // 清空存储的车辆品牌等信息，按新车下单
					if (order_flag.equals("1")) {
						sp.edit().putString("brand_id", "").commit();
						sp.edit().putString("series_id", "").commit();
						sp.edit().putString("style_id", "").commit();
						sp.edit().putString("car_account", "").commit();
						Intent create_order = new Intent();
						create_order.putExtra("TAG", "WashCar");
						create_order.putExtra("msg1", user_id);
						create_order.putExtra("msg2", username);
						create_order.putExtra("msg3", phone);
						create_order.setClass(
								HomePageOrderSelectInfoNewActivity.this,
								CreateOrderAddNewUserActivity.class);
						startActivity(create_order);
					} else if (order_flag.equals("2")) {
						sp.edit().putString("brand_id", "").commit();
						sp.edit().putString("series_id", "").commit();
						sp.edit().putString("style_id", "").commit();
						sp.edit().putString("car_account", "").commit();
						Intent create_order = new Intent();
						create_order.putExtra("TAG", "TestCar");
						create_order.putExtra("msg1", user_id);
						create_order.putExtra("msg2", username);
						create_order.putExtra("msg3", phone);
						create_order.setClass(
								HomePageOrderSelectInfoNewActivity.this,
								CreateOrderAddNewUserActivity.class);
						startActivity(create_order);
					} else if (order_flag.equals("3")) {

						sp.edit().putString("brand_id", "").commit();
						sp.edit().putString("series_id", "").commit();
						sp.edit().putString("style_id", "").commit();
						sp.edit().putString("car_account", "").commit();
						Intent create_order = new Intent();
						create_order.putExtra("TAG", "WashCarTest");
						create_order.putExtra("msg1", user_id);
						create_order.putExtra("msg2", username);
						create_order.putExtra("msg3", phone);
						create_order.setClass(
								HomePageOrderSelectInfoNewActivity.this,
								CreateOrderAddNewUserActivity.class);
						startActivity(create_order);
					} else if (order_flag.equals("4")) { // 新增套餐卡的信息
						sp.edit().putString("brand_id", "").commit();
						sp.edit().putString("series_id", "").commit();
						sp.edit().putString("style_id", "").commit();
						sp.edit().putString("car_account", "").commit();
						Intent create_order = new Intent();
						create_order.putExtra("TAG", "TaoCanCard");
						create_order.putExtra("msg1", user_id);
						create_order.putExtra("msg2", username);
						create_order.putExtra("msg3", phone);
						create_order.setClass(
								HomePageOrderSelectInfoNewActivity.this,
								CreateOrderAddNewUserActivity.class);
						startActivity(create_order);
					} else if (order_flag.equals("5")) {
						sp.edit().putString("brand_id", "").commit();
						sp.edit().putString("series_id", "").commit();
						sp.edit().putString("style_id", "").commit();
						sp.edit().putString("car_account", "").commit();
						Intent create_order = new Intent();
						create_order.putExtra("TAG", "CommonProject");
						create_order.putExtra("msg1", user_id);
						create_order.putExtra("msg2", username);
						create_order.putExtra("msg3", phone);
						create_order.setClass(
								HomePageOrderSelectInfoNewActivity.this,
								CreateOrderAddNewUserActivity.class);
						startActivity(create_order);
					} else if (order_flag.equals("6")) {
						sp.edit().putString("brand_id", "").commit();
						sp.edit().putString("series_id", "").commit();
						sp.edit().putString("style_id", "").commit();
						sp.edit().putString("car_account", "").commit();
						Intent create_order = new Intent();
						create_order.putExtra("TAG", "hexiao");
						create_order.putExtra("msg1", user_id);
						create_order.putExtra("msg2", username);
						create_order.putExtra("msg3", phone);
						create_order.setClass(
								HomePageOrderSelectInfoNewActivity.this,
								CreateOrderAddNewUserActivity.class);
						startActivity(create_order);
					} else if (order_flag.equals("7")) {
						sp.edit().putString("brand_id", "").commit();
						sp.edit().putString("series_id", "").commit();
						sp.edit().putString("style_id", "").commit();
						sp.edit().putString("car_account", "").commit();
						Intent create_order = new Intent();
						create_order.putExtra("TAG", "dianshang");
						create_order.putExtra("msg1", user_id);
						create_order.putExtra("msg2", username);
						create_order.putExtra("msg3", phone);
						create_order.setClass(
								HomePageOrderSelectInfoNewActivity.this,
								CreateOrderAddNewUserActivity.class);
						startActivity(create_order);
					}
				} else if (msg.what == 66) {
					// A failed card request only shows the server's Msg text.
					MyApplication.getInstance().showCenterToast(
							data.getString("Msg"));
				} else {
				// Any other failed reply, including the lookup, shows the not-found panel and
				// hides the result and bottom bar.
				ll_no_input.setVisibility(View.GONE);
				ll_no_exist.setVisibility(View.VISIBLE);
				ll_search_info.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
				}
			}
		};
	};

	/**
	 * Stores the selection the tag adapter reports for group pos, e.g. ",3,7", replacing the one
	 * read from the server.
	 */
	OrderSelectTagAdapter.ItemAction itemAction = new OrderSelectTagAdapter.ItemAction() {

		@Override
		public void selectId(int pos, String selectid) {
			data_tags.get(pos).put("selectid", selectid);
		}
	};

	/**
	 * Selects one car in the visit strip and shows that car's visits; an empty list ignores the
	 * tap.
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
				setVisitAdapter(data_names.get(position).getList_JsonMap(
						"track_list"));
			}

		}
	};

	/**
	 * Opens a bottom dialog with the detail rows of the car at postion in car_info and its
	 * insurance photo state.
	 */
	HomePageOrderSelectInfoCarAdapter.seeCarCallBack seeordercallback = new HomePageOrderSelectInfoCarAdapter.seeCarCallBack() {

		@Override
		public void seeCar(int postion) {
			final AlertDialog dialog = new AlertDialog.Builder(
					HomePageOrderSelectInfoNewActivity.this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_order_car_info);
			window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
			List<JsonMap<String, Object>> data_car = car_info.get(postion).getList_JsonMap("detail_info");
			HomePageOrderSelectInfoCarInfoAdapter payAdapter = new HomePageOrderSelectInfoCarInfoAdapter(
					HomePageOrderSelectInfoNewActivity.this, data_car,
					R.layout.item_dialog_car_info, new String[] { "key",
							"content" }, new int[] { R.id.item_tv_car_info,
							R.id.item_tv_car_info_info }, 0);
			// Remembers the plate so a retake uploads against this car.
			brand = car_info.get(postion).getString("car_no");
			String status = car_info.get(postion).getString("is_insurance_image");
			// A status of "0" means no photo: the labels read none and take. Otherwise they read
			// view and retake, and view opens the stored image.
			if (status.equals("0")) {
				tv_photo_status.setText("无");
				tv_take_photo.setText("拍摄");
			} else {
				tv_photo_status.setText("查看");
				tv_take_photo.setText("重新拍摄");
				String insurance_image = car_info.get(postion).getString("insurance_image");
				JsonMap<String, Object> oldimage = new JsonMap<String, Object>();
				List<JsonMap<String, Object>> data_banner_intent = new ArrayList<JsonMap<String, Object>>();
				oldimage.put("pic", insurance_image);
				data_banner_intent.add(oldimage);
				// The image viewer takes a JSON list of maps with an image key; here it holds the
				// one stored URL.
				final List<Map<String, Object>> map_intent = new ArrayList<Map<String, Object>>();
				for (int j = 0; j < data_banner_intent.size(); j++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("image", data_banner_intent.get(j)
							.getString("pic"));
					map_intent.add(map);
				}
				tv_photo_status.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HomePageOrderSelectInfoNewActivity.this,
								ImagePagerActivity.class);
						intent.putExtra("msg1", util.listJsonMap2Json(map_intent));
						intent.putExtra("msg2", 0);
						startActivity(intent);
						// The SDK string is parsed to a number; above 5 the viewer opens with a
						// zoom transition.
						if (Integer.valueOf(Build.VERSION.SDK) > 5) {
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
			// Retaking closes the dialog and opens the camera or album chooser.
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
	 * Each getData method starts a fresh thread for its Runnable; the result comes back through
	 * mHandler under that Runnable's serial.
	 */
	private void getData_User_Mobile_Id() {
		new Thread(userid_data_runnable).start();
	}

	private void getData_User_Basic_Info() {
		new Thread(user_data_runnable).start();
	}

	private void getData_SelectCar_Info() {
		new Thread(brand_data_runnable).start();
	}
	private void getData_User_Car_Info() {
		new Thread(car_data_runnable).start();
	}

	private void getData_User_Account_Info() {
		new Thread(account_data_runnable).start();
	}

	private void getData_User_Visit_Info() {
		new Thread(visist_data_runnable).start();
	}

	private void getData_User_Manentance_Info() {
		new Thread(mantince_data_runnable).start();
	}

	private void getData_Get_QiNiu_Params() {
		new Thread(params_data_runnable).start();
	}

	private void getData_Get_Brand_Upload() {
		new Thread(params_data_runnable1).start();
	}

	private void getData_Get_Modify_Mark() {
		new Thread(params_data_runnable2).start();
	}

	/**
	 * Joins every group's selectid, skipping null or empty ones: ",3,7" and ",12" give ",3,7,12",
	 * which the save Runnable sends as "3,7,12" after dropping the first character.
	 */
	private void getData_Get_Save_Mark() {
		item_ids = "";
		for (int i = 0; i < data_tags.size(); i++) {
			if (!StringUtils.isNullOrEmpty(data_tags.get(i).getString("selectid"))) {
				item_ids = item_ids + data_tags.get(i).getString("selectid");
			}
		}
		new Thread(params_data_runnable3).start();
	}

	private void get_User_Sale_Card_List() {
		new Thread(params_data_runnable22).start();
	}

	/**
	 * Writes bt as JPEG at quality (0 to 100) over the file at compressPath. Returns false only
	 * when the file cannot be opened; the stream is closed in every case.
	 */
	public static boolean compressBiamp(final Bitmap bt,
			final String compressPath, final int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(compressPath));
			bt.compress(Bitmap.CompressFormat.JPEG, quality, out);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * The first decode only reads the bounds; with no sample size set, the second decode loads the
	 * image at full size. Returns null when the file cannot be decoded, which the upload loop uses
	 * to skip the path.
	 */
	public static final Bitmap lessenUriImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 此时返回的bitmap为null
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// 原始图片的宽高
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		System.out.println(w + " " + h);
		return bitmap;
	}

	/**
	 * Each set*Adapter method builds a new adapter over the given list and replaces the one on its
	 * view.
	 */
	private void setVisitAdapter(List<JsonMap<String, Object>> data_price) {
		visitAdapter = new HomePageOrderSelectVisitAdapter(this, data_price,
				R.layout.item_user_visist, new String[] { "create_time",
						"type", "remark" }, new int[] { R.id.item_tv_date,
						R.id.item_tv_question, R.id.item_tv_remark }, 0);
		lv_visist_list.setAdapter(visitAdapter);
	}

	private void setRecommedAdapter(List<JsonMap<String, Object>> data_price) {
		basicTaoCanAdapter = new HomePageOrderSelectBasicTaoCanAdapter(this,
				data_price, R.layout.item_order_basic_taocan,
				new String[] { "name" },
				new int[] { R.id.item_tv_taocan_name }, 0);
		mlv_package_recommend.setAdapter(basicTaoCanAdapter);
	}

	private void setConsumeAdapter(List<JsonMap<String, Object>> data_price) {
		consumeAdapter = new HomePageOrderSelectInfoConsumeAdapter(this,
				data_price, R.layout.item_order_select_consume,
				new String[] {}, new int[] {}, 0);
		mlv_consume.setAdapter(consumeAdapter);
	}

	private void setTagAdapter(List<JsonMap<String, Object>> data_price) {
		basicTagAdapter = new HomePageOrderSelectBasicTagAdapter(this,
				data_price, R.layout.item_order_basic_wash_car,
				new String[] {}, new int[] {}, 0);
		mlv_wash_info.setAdapter(basicTagAdapter);
	}

	private void setLastAdapter(List<JsonMap<String, Object>> data_price) {
		lastAdapter = new HomePageOrderSelectInfoLastAdapter(this, data_price, R.layout.item_order_mark,
				new String[] {}, new int[] {}, 0);
		mlv_mark_show.setAdapter(lastAdapter);
	}
	
	/**
	 * setAdapter1 is the custom list view's own method for installing an expandable adapter.
	 */
	private void setCarAdapter(List<JsonMap<String, Object>> data_price) {
		myadapter1 = new Myadapter1(this, data_price);
		lv_car_list.setAdapter1(myadapter1);
	}

	private void setAdapter(List<JsonMap<String, Object>> data_) {
		myadapter = new Myadapter(this, data_);
		lv_maintenance_list.setAdapter1(myadapter);
	}

	private void setCardAdapter(List<JsonMap<String, Object>> data_price) {
		cardAdapter = new HomePageOrderSelectInfoCardAdapter(this, data_price,
				R.layout.item_order_account_card, new String[] {},
				new int[] {}, 0);
		mlv_order_card_list.setAdapter(cardAdapter);
	}
	private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
		couponAdapter = new HomePgaeOrderSelectInfoCouponAdapter(this, data_price,
				R.layout.item_order_account_coupon, new String[] {},
				new int[] {}, 0);
		mlv_coupon_list.setAdapter(couponAdapter);
	}
	// 修改标签
	public void modifyMark(View v) {
		// Loads the tag groups (serial 9); their reply opens the edit dialog.
		getData_Get_Modify_Mark();
	}

	// 进行套餐的推荐
	public void caocanRecommend(View v) {
		// Shows a fixed dialog whose confirm button only closes it.
		final AlertDialog dialog = new AlertDialog.Builder(
				HomePageOrderSelectInfoNewActivity.this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_order_taocan_recommend);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void searchOrder(View v) {
		// Only an 11-character text starting with "1" is looked up: "13800000000" passes, while
		// "12345" or "23800000000" get the wrong-number prompt.
		if (isTextEmpty(et_input_order.getText().toString())) {
			getMyApplication().showCenterToast("请输入客户手机号或车牌查询");
		} else if (et_input_order.getText().toString().length() != 11) {
			MyApplication.getInstance().showCenterToast("请输入正确的手机号码");
		} else if (!et_input_order.getText().toString().startsWith("1")) {
			MyApplication.getInstance().showCenterToast("请输入正确的手机号码");
		} else {
			// A new search resets the highlight to the basic tab, matching the section the lookup
			// chain shows.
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

	public void visistInfo(View v) {
		// Shows the explanation rows from the last serial 5 reply as key and content pairs.
		final AlertDialog dialog = new AlertDialog.Builder(
				HomePageOrderSelectInfoNewActivity.this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_visist_info);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		lp.y = -80;
		lp.x = 0;
		window.setAttributes(lp);
		TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
		ListView lv_visist_info = (ListView) window
				.findViewById(R.id.lv_visist_info);
		HomePageOrderVisistQuestionAdapter payAdapter = new HomePageOrderVisistQuestionAdapter(
				HomePageOrderSelectInfoNewActivity.this, data_explain,
				R.layout.item_dialog_visit_info, new String[] { "key",
						"content" }, new int[] { R.id.item_tv_title,
						R.id.item_tv_name }, 0);
		lv_visist_info.setAdapter(payAdapter);
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void createOrder(View v) {
		// Bottom sheet of order kinds; setting y to the display height pushes the window down to
		// the screen's bottom edge.
		View view = getLayoutInflater().inflate(R.layout.dialog_show_select_order, null);
		final Dialog photodialog = new Dialog(this, R.style.transparentFrameWindowStyle);  
        photodialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));  
        Window window = photodialog.getWindow();  
        window.setWindowAnimations(R.style.main_menu_animstyle);  
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.x = 0;  
        wl.y = getWindowManager().getDefaultDisplay().getHeight(); 
        wl.width = LayoutParams.MATCH_PARENT;  
        wl.height = LayoutParams.WRAP_CONTENT;  
        photodialog.onWindowAttributesChanged(wl);  
        photodialog.setCanceledOnTouchOutside(true);  
        photodialog.show();
     // 美容单
     		LinearLayout btn_order_soon = (LinearLayout) view
     				.findViewById(R.id.btn_order_soon);
     		LinearLayout btn_wash_report = (LinearLayout) view
     				.findViewById(R.id.btn_wash_report);
     		LinearLayout btn_32_report = (LinearLayout) view.findViewById(R.id.btn_32_report);
     		RelativeLayout rl_exit = (RelativeLayout) view.findViewById(R.id.rl_exit);
     		LinearLayout ll_common_project = (LinearLayout) view.findViewById(R.id.ll_common_project);
     		LinearLayout ll_tao_can_card = (LinearLayout) view.findViewById(R.id.ll_tao_can_card);
     		LinearLayout ll_taocan_hexiao = (LinearLayout) view.findViewById(R.id.ll_taocan_hexiao);
     		LinearLayout ll_dianshang_taocan = (LinearLayout) view.findViewById(R.id.ll_dianshang_taocan);
     		btn_order_soon.setOnClickListener(new OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				// Each option sets order_flag before asking for the car list (serial 11), so
     				// the reply knows which order screen to open: order soon "1", 32 report "2",
     				// wash report "3", package card "4", common project "5", package write-off
     				// "6", e-commerce package "7".
     				order_flag = "1";
     				getData_SelectCar_Info();
     				photodialog.dismiss();
     			}
     		});
     		btn_32_report.setOnClickListener(new OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				order_flag = "2";
     				getData_SelectCar_Info();
     				photodialog.dismiss();
     			}
     		});
     		btn_wash_report.setOnClickListener(new OnClickListener() {
     			@Override
     			public void onClick(View v) {
     			order_flag = "3";
     			getData_SelectCar_Info();
     				photodialog.dismiss();
     			}
     		});
     		ll_tao_can_card.setOnClickListener(new OnClickListener() {
     			@Override
     			public void onClick(View v) {
     			order_flag = "4";
    			getData_SelectCar_Info();
     				photodialog.dismiss();
     			}
     		});
     		rl_exit.setOnClickListener(new OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				photodialog.dismiss();
     			}
     		});
     		ll_common_project.setOnClickListener(new OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				order_flag = "5";
    				getData_SelectCar_Info();
     				photodialog.dismiss();
     			}
     		});
     		ll_taocan_hexiao.setOnClickListener(new OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				order_flag = "6";
    				getData_SelectCar_Info();
     				photodialog.dismiss();
     			}
     		});
     		ll_dianshang_taocan.setOnClickListener(new OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				order_flag = "7";
    				getData_SelectCar_Info();
     				photodialog.dismiss();
     			}
     		});
	}

	public void createOrderNo(View v) {
		// Clears the stored car prefs, opens the new-user order screen with the raw search text as
		// msg1 and closes this screen.
		sp.edit().putString("brand_id", "").commit();
		sp.edit().putString("series_id", "").commit();
		sp.edit().putString("style_id", "").commit();
		sp.edit().putString("car_account", "").commit();
		Intent create_order = new Intent();
		create_order.putExtra("TAG", "NoWashCreateOrder");
		create_order.putExtra("msg1", et_input_order.getText().toString());
		create_order.setClass(HomePageOrderSelectInfoNewActivity.this,
				CreateOrderAddNewUserActivity.class);
		startActivity(create_order);
		finish();
	}

	public void reportOrder(View v) {
		
	}

	private Thread gameThread;

	/** Stops the title refresher with the screen. */
	@Override
	protected void onDestroy() {
		// Interrupting makes GameThread's loop end, so no more ticks are sent after the screen is
		// gone.
		gameThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Posts message 0 to myHandler every 100 ms until interrupted. An interrupt during sleep
	 * clears the flag, so it is set again to end the loop.
	 */
	class GameThread implements Runnable {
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
	 * On each tick, redraws the sticky scroll view and sets the title: empty search text gives
	 * "工单"; otherwise the text itself is the title only while sv_has_input.type is 1.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				sv_has_input.invalidate();
				String title = et_input_order.getText().toString();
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a finger down, closes the keyboard when the focused field is an EditText and the
		// touch lands outside it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch with the field's box in window coordinates, using strict bounds, so a
	 * touch on its edge counts as outside. For a field at (0, 200) sized 1080 by 120, y 250 keeps
	 * the keyboard and y 400 hides it; a non-EditText focus always gives false.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null token means no window to hide from, so nothing is done.
	 */
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void upload() {
		// Bottom chooser for the insurance photo: camera, album (request code 3) or cancel.
		View view = getLayoutInflater().inflate(R.layout.dialog_photo_choose, null);
		final Dialog photodialog = new Dialog(this, R.style.transparentFrameWindowStyle);  
        photodialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));  
        Window window = photodialog.getWindow();  
        window.setWindowAnimations(R.style.main_menu_animstyle);  
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.x = 0;  
        wl.y = getWindowManager().getDefaultDisplay().getHeight(); 
        wl.width = LayoutParams.MATCH_PARENT;  
        wl.height = LayoutParams.WRAP_CONTENT;  
        photodialog.onWindowAttributesChanged(wl);  
        photodialog.setCanceledOnTouchOutside(true);  
        photodialog.show();
		Button btn_take = (Button) view.findViewById(R.id.btn_take_photo);
        Button btn_alumn = (Button) view.findViewById(R.id.btn_album);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_take.setOnClickListener(new OnClickListener() {  
            public void onClick(View v) {  
            	photo();
                photodialog.dismiss();  
            }  
        });
      	btn_alumn.setOnClickListener(new OnClickListener() {  
            public void onClick(View v) { 
	      		  Intent openAlbumIntent = new Intent(
							HomePageOrderSelectInfoNewActivity.this,
							TestPicNewActivity.class);
					startActivityForResult(openAlbumIntent,3);
                photodialog.dismiss();  
            }  
      	});
        btn_cancel.setOnClickListener(new OnClickListener() {  
            public void onClick(View v) {  
            	photodialog.dismiss();  
            }  
        });  
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Request code for the camera; onActivityResult tells it from the album's 3.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * Target file of the last camera shot; saved and restored so it survives the activity being
	 * rebuilt while the camera is open.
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
	 * Needs mounted external storage; otherwise only a no-storage toast is shown.
	 */
	public void photo() {

		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/myimage/");
			if (!dir.exists())
				dir.mkdirs();
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The shot goes to a new file in the myimage folder named by the current time in
			// milliseconds, so repeated shots do not overwrite each other.
			File file = new File(dir, String.valueOf(System.currentTimeMillis())
					+ ".jpg");
			path = file.getPath();
			Uri imageUri = Uri.fromFile(file);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(
					MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// A camera shot is queued only on RESULT_OK (-1) and only when no path is queued yet;
			// the token request follows either way.
			if (Bimp.drr.size() < 1 && resultCode == -1) {
				Bimp.drr.add(path);
			}
			getData_Get_QiNiu_Params();
			break;
		case 3:
			// The album path also asks for a token; the serial 7 reply uploads whatever Bimp.drr
			// holds at that moment.
			getData_Get_QiNiu_Params();
			break; 
		}
	}

	
	//新界面的测试说明
	private class Myadapter1 extends BaseExpandableListAdapter {
		private Context context;
		List<JsonMap<String, Object>> data = new ArrayList<JsonMap<String, Object>>();
		List<JsonMap<String, Object>> data_child = new ArrayList<JsonMap<String, Object>>();

		public Myadapter1(Context context,
				List<JsonMap<String, Object>> data) {
			this.data = data;
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// data_child is shared and replaced on every call, so it only ever holds the list of
			// the group asked about last.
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
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call instead of reusing convertView.
			View view = null;
			view = LayoutInflater.from(HomePageOrderSelectInfoNewActivity.this)
					.inflate(R.layout.item_car_infonew, null);
			RelativeLayout ll_car_info = (RelativeLayout) view.findViewById(R.id.ll_car_info);
			TextView tv_user_car = (TextView) view.findViewById(R.id.tv_user_car);
			TextView item_tv_score = (TextView) view.findViewById(R.id.item_tv_score);
			tv_user_car.setText(data.get(groupPosition).getString("car_name"));
			item_tv_score.setText(data.get(groupPosition).getJsonMap("report_info").getString("score"));
			// Tapping a car opens the same detail and insurance photo dialog as seeordercallback,
			// using this adapter's list.
			ll_car_info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final AlertDialog dialog = new AlertDialog.Builder(
							HomePageOrderSelectInfoNewActivity.this).create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					final Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_order_car_info);
					window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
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
					HomePageOrderSelectInfoCarInfoAdapter payAdapter = new HomePageOrderSelectInfoCarInfoAdapter(
							HomePageOrderSelectInfoNewActivity.this, data_info,
							R.layout.item_dialog_car_info, new String[] { "key",
									"content" }, new int[] { R.id.item_tv_car_info,
									R.id.item_tv_car_info_info }, 0);
					brand = data.get(groupPosition).getString("car_no");
					String status = data.get(groupPosition).getString("is_insurance_image");
					if (status.equals("0")) {
						tv_photo_status.setText("无");
						tv_take_photo.setText("拍摄");
					} else {
						tv_photo_status.setText("查看");
						tv_take_photo.setText("重新拍摄");
						String insurance_image = data.get(groupPosition).getString("insurance_image");
						final JsonMap<String, Object> oldimage = new JsonMap<String, Object>();
						List<JsonMap<String, Object>> data_banner_intent = new ArrayList<JsonMap<String, Object>>();
						oldimage.put("pic", insurance_image);
						data_banner_intent.add(oldimage);
						final List<Map<String, Object>> map_intent = new ArrayList<Map<String, Object>>();
						for (int j = 0; j < data_banner_intent.size(); j++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("image", data_banner_intent.get(j)
									.getString("pic"));
							map_intent.add(map);
						}
						tv_photo_status.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(HomePageOrderSelectInfoNewActivity.this,
										ImagePagerActivity.class);
								intent.putExtra("msg1", util.listJsonMap2Json(map_intent));
								intent.putExtra("msg2", 0);
								startActivity(intent);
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
			});
			// Every group is expanded each time a group row is built, so all histories stay open.
			for (int i = 0; i < myadapter1.getGroupCount(); i++) {
				lv_car_list.expandGroup(i);
			}
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = null;
			view = LayoutInflater
					.from(HomePageOrderSelectInfoNewActivity.this)
					.inflate(R.layout.item_item_car_info_new, null);
			TextView item_item_tv_date = (TextView) view
					.findViewById(R.id.item_item_tv_date);
			ListView item_item_lv_service_project = (ListView) view
					.findViewById(R.id.item_item_lv_service_project);
			// Each history child shows its create_time and a list of detail_list rows with name,
			// except and items.
			data_child = data.get(groupPosition).getJsonMap("report_info").getList_JsonMap("history");
			item_item_tv_date.setText(data_child.get(childPosition).getString("create_time"));
			List<JsonMap<String, Object>> detail_list = data_child.get(childPosition).getList_JsonMap("detail_list");
			MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(
					HomePageOrderSelectInfoNewActivity.this, detail_list,
					R.layout.item_item_item_car_info_new, new String[] {
				 "name","except","items" }, new int[] {
					R.id.item_item_item_name, R.id.item_item_item_except,R.id.item_item_item_items },
					0);
			item_item_lv_service_project.setAdapter(npsNewAdapter);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Expandable adapter for the repair section: one group per car, whose children are the records
	 * in service_list.
	 */
	private class Myadapter extends BaseExpandableListAdapter {
		private Context context;
		List<JsonMap<String, Object>> data = new ArrayList<JsonMap<String, Object>>();
		List<JsonMap<String, Object>> data_child = new ArrayList<JsonMap<String, Object>>();

		public Myadapter(Context context,
				List<JsonMap<String, Object>> data) {
			this.data = data;
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			data_child = data.get(groupPosition).getList_JsonMap(
					"service_list");
			return data_child.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			data_child = data.get(groupPosition).getList_JsonMap(
					"service_list");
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
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = null;
			view = LayoutInflater
					.from(HomePageOrderSelectInfoNewActivity.this)
					.inflate(R.layout.item_maintence_record, null);
			TextView item_tv_car_name = (TextView) view
					.findViewById(R.id.item_tv_car_name);
			TextView item_tv_service_num = (TextView) view
					.findViewById(R.id.item_tv_service_num);
			item_tv_car_name.setText(data.get(groupPosition).getString(
					"car_name"));
			item_tv_service_num.setText(data.get(groupPosition).getString(
					"service_num"));
			// As in Myadapter1, building a group row expands all groups so every record stays
			// visible.
			for (int i = 0; i < myadapter.getGroupCount(); i++) {
				lv_maintenance_list.expandGroup(i);
			}
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = null;
			String item_list = "";
			view = LayoutInflater
					.from(HomePageOrderSelectInfoNewActivity.this)
					.inflate(R.layout.item_item_maintence_record, null);
			TextView item_item_tv_date = (TextView) view
					.findViewById(R.id.item_item_tv_date);
			TextView item_item_tv_shop_name = (TextView) view
					.findViewById(R.id.item_item_tv_shop_name);
			TextView item_item_tv_price = (TextView) view
					.findViewById(R.id.item_item_tv_price);
			ListView item_item_lv_service_project = (ListView) view
					.findViewById(R.id.item_item_lv_service_project);
			data_child = data.get(groupPosition).getList_JsonMap(
					"service_list");
			item_item_tv_date.setText(data_child.get(childPosition).getString(
					"date"));
			item_item_tv_shop_name.setText(data_child.get(childPosition)
					.getString("servicepoint"));
			item_item_tv_price.setText(data_child.get(childPosition).getString(
					"price"));
			// item_list holds a JSON array in text, e.g. ["a","b"], which becomes two rows named a
			// and b. Text that does not parse leaves the list empty without any message.
			item_list = data_child.get(childPosition).getString("item_list");
			ArrayList<String> data1 = new ArrayList<String>();
			List<JsonMap<String, Object>> data_list = new ArrayList<JsonMap<String, Object>>();
			try {
				JSONArray itemArray = new JSONArray(item_list);
				for (int i = 0; i < itemArray.length(); i++) {
					String itemText = itemArray.get(i).toString();
					data1.add(itemText);
				}
			} catch (Exception e) {
			}
			int lengh1 = data1.size();
			for (int i = 0; i < lengh1; i++) {
				final JsonMap<String, Object> item = new JsonMap<String, Object>();
				item.put("name", data1.get(i));
				data_list.add(item);
			}
			MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(
					HomePageOrderSelectInfoNewActivity.this, data_list,
					R.layout.item_item_item_order_mainrence,
					new String[] { "name" }, new int[] { R.id.item_item_item_name },
					0);
			item_item_lv_service_project.setAdapter(npsNewAdapter);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
