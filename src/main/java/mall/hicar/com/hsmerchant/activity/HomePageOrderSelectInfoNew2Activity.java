package mall.hicar.com.hsmerchant.activity;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectBasicTagAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectBasicTaoCanAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCarAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCardAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoConsumeAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoLastAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoNameAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectVisitAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectVisitInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePgaeOrderSelectInfoCouponAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil;
import mall.hicar.com.hsmerchant.utils.LicenseKeyboardUtil1;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MenuItem;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.StickyScrollView1;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageOrderSelectInfoNew2Activity extends ActActivity implements MenuItem{

	public static final String INPUT_LICENSE_COMPLETE = "me.kevingo.licensekeyboard.input.comp";
	public static final String INPUT_LICENSE_COMPLETE1 = "me.kevingo.licensekeyboard.input.comp1";
	public static final String INPUT_LICENSE_KEY = "LICENSE";
	public static final String INPUT_LICENSE_KEY1 = "LICENSE1";
	private static final int TAKE_PICTURE = 0;

	@ViewInject(id = R.id.mlv_consume)
	private MyListView mlv_consume;
	@ViewInject(id = R.id.mlv_last_order_info)
	private MyListView mlv_last_order_info;
	@ViewInject(id = R.id.mlv_package_recommend)
	private MyGridView mlv_package_recommend;
	@ViewInject(id = R.id.mlv_wash_info)
	private MyGridView mlv_wash_info;
	@ViewInject(id = R.id.mlv_coupon_list)
	private MyListView mlv_coupon_list;
	@ViewInject(id = R.id.lv_visist_list)
	private MyListView lv_visist_list;

	private List<JsonMap<String, Object>> data_names;
	private List<JsonMap<String, Object>> data_types;
	private List<JsonMap<String, Object>> data_tags;
	private HomePageOrderSelectBasicTaoCanAdapter basicTaoCanAdapter;
	private HomePageOrderSelectBasicTagAdapter basicTagAdapter;
	private HomePageOrderSelectInfoCarAdapter carAdapter;
	private HomePageOrderSelectInfoConsumeAdapter consumeAdapter;
	private HomePageOrderSelectInfoLastAdapter lastAdapter;
	private HomePageOrderSelectVisitAdapter visitAdapter;
	private  HomePageOrderSelectVisitInfoAdapter nameAdapter;
	private HomePgaeOrderSelectInfoCouponAdapter couponAdapter;
	private File image;
	int j;
	private LicenseKeyboardUtil keyboardUtil;
	private LicenseKeyboardUtil1 keyboardUtil1;
	String order_key;
	private String pro_simple;
	StringBuffer stringBuffer;
	private JsonMapOrListJsonMap2JsonUtil<String, Object> util;

	@ViewInject(id=R.id.iv_user_phone)
	private ImageView iv_user_phone;
	@ViewInject(id=R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(id=R.id.tv_user_class)
	private TextView tv_user_class;

	@ViewInject(id=R.id.iv_user_weixin)
	private ImageView iv_user_weixin;
	@ViewInject(id=R.id.tv_user_name1)
	private TextView tv_user_name1;
	@ViewInject(id=R.id.tv_user_class1)
	private TextView tv_user_class1;

	@ViewInject(id=R.id.tv_user_name2)
	private TextView tv_user_name2;


	private Myadapter myadapter;
	private Myadapter1 myadapter1;
	@ViewInject(id=R.id.lv_car_list)
	private CustExpandableLIstView1 lv_car_list;//车辆信息
	@ViewInject(id=R.id.lv_maintenance_list)
	private CustExpandableLIstView1 lv_maintenance_list;
	@ViewInject(id = R.id.mlv_mark_show)
	private MyGridView mlv_mark_show;
	@ViewInject(id = R.id.tv_modify_mark,click = "modifyMark")
	private TextView tv_modify_mark;

	@ViewInject(id = R.id.rcv_name)
	private RecyclerView rcv_name;
	@ViewInject(id = R.id.rcv_name1)
	private RecyclerView rcv_name1;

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
	@ViewInject(id = R.id.tv_user_class2)
	private TextView tv_user_class2;
	@ViewInject(id = R.id.tv_user_name3)
	private TextView tv_user_name3;
	@ViewInject(id = R.id.tv_user_class3)
	private TextView tv_user_class3;
	@ViewInject(id = R.id.tv_user_name4)
	private TextView tv_user_name4;
	@ViewInject(id = R.id.tv_user_class4)
	private TextView tv_user_class4;
	private HomePageOrderSelectInfoNameAdapter personNameAdapter;
	@ViewInject(id = R.id.ll_maintenance)
	private LinearLayout ll_maintenance;
	@ViewInject(id = R.id.ll_visit)
	private LinearLayout ll_visit;
	@ViewInject(id = R.id.ll_order_basic)
	private LinearLayout ll_order_basic;
	@ViewInject(id = R.id.ll_order_car)
	private LinearLayout ll_order_car;
	@ViewInject(id = R.id.ll_order_acount)
	private LinearLayout ll_order_acount;
	@ViewInject(id = R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(id = R.id.ll_input_brand)
	private LinearLayout ll_input_brand;
	@ViewInject(id = R.id.ll_search_info)
	private LinearLayout ll_search_info;
	//车辆信息
	@ViewInject(id=R.id.mlv_order_card_list)
	private MyListView mlv_order_card_list;
	private HomePageOrderSelectInfoCardAdapter cardAdapter;
	@ViewInject(id = R.id.sv_has_input)
	private StickyScrollView1 sv_has_input;
	@ViewInject(id = R.id.rl_search, click = "Search")
	private RelativeLayout rl_search;
	@ViewInject(id = R.id.rl_search1, click = "Search1")
	private RelativeLayout rl_search1;
	@ViewInject(id = R.id.rl_caocan_recommend, click = "caocanRecommend")
	private RelativeLayout rl_caocan_recommend;
	@ViewInject(id = R.id.rl_search_order, click = "searchOrder")
	private RelativeLayout rl_search_order;
	@ViewInject(id = R.id.rl_visist_info, click = "visistInfo")
	private RelativeLayout rl_visist_info;
	@ViewInject(id = R.id.ll_no_input)
	private LinearLayout ll_no_input;
	@ViewInject(id = R.id.tv_car_brand)
	private EditText tv_car_brand;//车牌号
	@ViewInject(id = R.id.tv_car_brand1)
	private EditText tv_car_brand1;
	@ViewInject(id = R.id.ll_no_exist)
	private LinearLayout ll_no_exist;
	@ViewInject(id = R.id.tv_account_resume_money)
	private TextView tv_account_resume_money;
	@ViewInject(id = R.id.tv_coupon_num)
	private TextView tv_coupon_num;
	@ViewInject(id = R.id.tv_create_order_no, click = "createOrderNo")
	private TextView tv_create_order_no;
	@ViewInject(id = R.id.tv_order_create_order, click = "createOrder")
	private TextView tv_order_create_order;
	@ViewInject(id = R.id.tv_resume_money)
	private TextView tv_resume_money;
	@ViewInject(id = R.id.tv_user_coupon)
	private TextView tv_user_coupon;
	@ViewInject(id = R.id.tv_user_yue)
	private TextView tv_user_yue;
	@ViewInject(id = R.id.tv_wash_car_num)
	private TextView tv_wash_car_num;
	@ViewInject(id = R.id.tv_wash_order, click = "createOrder")
	private TextView tv_wash_order;
	MyListView lv_tag_list;
	private String user_id = "";
	private String car_no = "";
	List<JsonMap<String, Object>> car_info = new ArrayList<JsonMap<String, Object>>();//车辆信息
	List<JsonMap<String, Object>> data_explain = new ArrayList<JsonMap<String, Object>>();
	/**
	 * Thirty-one single-character entries. Code that looks them up by position depends on this
	 * order, so do not reorder them.
	 */
	private String[] myProvinceSimple = {"\u6caa", "\u82cf", "\u8d35", "\u4eac", "\u6d25", "\u5180", "\u664b", "\u8499",
			"\u8fbd", "\u5409", "\u9ed1", "\u5ddd", "\u6d59", "\u7696", "\u95fd", "\u8d63", "\u9c81", "\u8c6b",
			"\u9102", "\u6e58", "\u7ca4", "\u6842", "\u743c", "\u6e1d", "\u4e91", "\u85cf", "\u9655", "\u7518",
			"\u9752", "\u5b81", "\u65b0"};
	String brand = "";
	UploadManager uploadManager = new UploadManager();
	String apply_no = "";
	private String item_ids = "";
	private String order_flag = "";
	String username = "";
	String phone = "";
	private boolean flag = true;
	private boolean flag1 = true;
	HomePageOrderSelectInfoNameAdapter.TypesItemAction typesItemAction = new HomePageOrderSelectInfoNameAdapter.TypesItemAction() {


		@Override
		public void itemClick(int position) {
			// Exactly one tab can be selected: the tapped entry flips its "isselect" value and
			// every other entry is cleared. Tapping the selected tab again therefore leaves none
			// marked, yet its panel is still shown and its data is fetched again below.
			for (int i = 0; i < data_types.size(); i++) {
				if (i == position)
					data_types.get(i).put("isselect", !data_types.get(i).getBoolean("isselect"));
				else
					data_types.get(i).put("isselect", false);
			}
			personNameAdapter.notifyDataSetChanged();
			// Positions 0 to 4 each show one of the five panels, hide the other four, and then
			// request that panel's data. Any other position only changes the selection marks and
			// leaves the panels as they were.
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
	 * Shared by every request on this screen. It packs the response text and both ints, unchanged,
	 * into a Message for mHandler, so the reply is handled on mHandler's thread rather than the
	 * network thread. The int given as the last argument of OKHttp.post (1, 2 or 11 below) is how
	 * replies are told apart, so each request needs its own value.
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
	 * Looks up a user id from the number typed into the two input fields.
	 */
	Runnable userid_data_runnable = new Runnable() {

		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserIdByMobileOrCarno");// 根据手机号或车牌获取userid
			// The two fields are joined with no separator. For example, "A" and "12345" send the
			// query "A12345".
			builder.add("query", tv_car_brand.getText().toString()+tv_car_brand1.getText().toString());
			// auth_id comes from the stored "userid" preference and is sent as an empty string
			// when nothing is stored.
			builder.add("auth_id",sp.getString("userid",""));
			try {
				// Looper.prepare() throws if the current thread already has a Looper, so this
				// runnable must run on a fresh thread each time. It must not run on the main
				// thread or be reused on the same worker.
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 1);
				// Looper.loop() blocks this thread until its Looper is quit, so the thread stays
				// alive after the request is posted.
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Fetches basic user info for user_id. user_id starts as "" and must be set before this runs,
	 * or an empty id is sent. The reply is tagged 2.
	 */
	Runnable user_data_runnable = new Runnable() {

		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserBasicInfo");// 根据userid获取基本信息
			builder.add("user_id", user_id);
			builder.add("auth_id",sp.getString("userid",""));
			try {
				// Same Looper rule as above: one fresh thread per run.
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 2);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Fetches the car list for user_id, tagged 11. Like the basic-info request, it depends on
	 * user_id having been set first.
	 */
	Runnable brand_data_runnable = new Runnable() {

		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserCarList");// 根据userid获取车辆列表
			builder.add("auth_id",sp.getString("userid",""));
			builder.add("user_id", user_id);
			try {
				// Same Looper rule as above: one fresh thread per run.
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 11);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

}
