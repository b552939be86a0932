/*
 * Looks a user up by car plate, shows that user's data across five tabbed panels, and starts the
 * order screens for one of the user's cars. Each server call is a Runnable that posts a form to
 * the shop API on a new thread with its own Looper. UserInfocallBack forwards each reply to
 * mHandler, which picks a branch by request number (1 to 11, or 66) to fill panels, open pickers
 * or start activities. Shared fields carry state from step to step: user_id links the lookup to
 * every later request, order_flag chosen in createOrder decides where the car-list reply leads,
 * and brand with order_key ties the insurance-photo upload to its save call. A background
 * GameThread refreshes the title through myHandler every 100 ms, and two one-shot broadcast
 * receivers pass input between the custom keyboards of the two plate fields.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import java.lang.reflect.Method;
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

public class HomePageOrderSelectInfoNew2Activity extends ActActivity implements MenuItem {

	/**
	 * Broadcast action names and extra keys for the signals the plate keyboards send when input is
	 * finished. onCreate registers receiver for an action string equal to INPUT_LICENSE_COMPLETE
	 * and reads the extra named like INPUT_LICENSE_KEY, and it registers receiver1 for an action
	 * equal to INPUT_LICENSE_COMPLETE1. It passes string literals rather than these constants, so
	 * a change here has to be made there as well.
	 */
	public static final String INPUT_LICENSE_COMPLETE = "me.kevingo.licensekeyboard.input.comp";
	public static final String INPUT_LICENSE_COMPLETE1 = "me.kevingo.licensekeyboard.input.comp1";
	public static final String INPUT_LICENSE_KEY = "LICENSE";
	public static final String INPUT_LICENSE_KEY1 = "LICENSE1";
	/**
	 * Holds 0, the same value that photo() passes to startActivityForResult and that
	 * onActivityResult matches as its camera case.
	 */
	private static final int TAKE_PICTURE = 0;

	@ViewInject(id = R.id.mlv_consume)//推荐消费
	private MyListView mlv_consume;
	@ViewInject(id = R.id.mlv_last_order_info)
	private MyListView mlv_last_order_info;
	@ViewInject(id = R.id.mlv_package_recommend)//套餐/项目推荐
	private MyGridView mlv_package_recommend;
	@ViewInject(id = R.id.mlv_wash_info)//推荐洗车项目
	private MyGridView mlv_wash_info;
	@ViewInject(id = R.id.mlv_coupon_list)//推荐卡券
	private MyListView mlv_coupon_list;
	@ViewInject(id = R.id.lv_visist_list)
	private MyListView lv_visist_list;

	/**
	 * Car list from the visit reply (request 5). Each entry gets a boolean isselect, set true for
	 * one car, and the selected car's track_list fills the visit list. typesItemAction1 moves the
	 * selection.
	 */
	private List<JsonMap<String, Object>> data_names;
	/**
	 * The five tab rows built in initView, in the order the tab strip shows them. Each holds a
	 * name and an isselect flag. Position 0 is selected at start and again after each new search.
	 */
	private List<JsonMap<String, Object>> data_types;
	/**
	 * Tag groups from reply 9. In each group's selectid string every chosen id is preceded by a
	 * comma. The string starts from the server's is_selected marks and itemAction updates it.
	 * getData_Get_Save_Mark joins the groups for the save request.
	 */
	private List<JsonMap<String, Object>> data_tags;
	private HomePageOrderSelectBasicTaoCanAdapter basicTaoCanAdapter;
	private HomePageOrderSelectBasicTagAdapter basicTagAdapter;
	private HomePageOrderSelectInfoCarAdapter carAdapter;
	private HomePageOrderSelectInfoConsumeAdapter consumeAdapter;
	private HomePageOrderSelectInfoLastAdapter lastAdapter;
	private HomePageOrderSelectVisitAdapter visitAdapter;
	private  HomePageOrderSelectVisitInfoAdapter nameAdapter;
	private HomePgaeOrderSelectInfoCouponAdapter couponAdapter;
	/**
	 * The file passed to the most recent upload call in reply 7. It is replaced for each image in
	 * that loop.
	 */
	private File image;
	int j;
	/**
	 * keyboardUtil serves tv_car_brand1 and keyboardUtil1 serves tv_car_brand. Both are rebuilt
	 * each time their panel opens. receiver hides the first, and receiver1 hides the second and
	 * then opens the first.
	 */
	private LicenseKeyboardUtil keyboardUtil;
	private LicenseKeyboardUtil1 keyboardUtil1;////键盘工具类
	/**
	 * Upload key from reply 7. params_data_runnable1 sends it together with brand so the saved
	 * image is linked to that car. The image at index 0 of Bimp.drr uploads under exactly this
	 * key.
	 */
	String order_key;
	private String pro_simple;
	/**
	 * Text that the plate sheet builds. It is seeded from tv_car_brand1 when
	 * showSelectPlateNumberDialog opens, then grows or shrinks by one character per key press.
	 */
	StringBuffer stringBuffer;
	/**
	 * Turns lists of maps back into JSON text for intent extras, such as the card list passed on
	 * from reply 66 and the image list sent to ImagePagerActivity.
	 */
	private JsonMapOrListJsonMap2JsonUtil<String , Object> util;

	@ViewInject(id=R.id.iv_user_phone)
	private ImageView iv_user_phone;//APP标识
	@ViewInject(id=R.id.tv_user_name)
	private TextView tv_user_name;//用户名
	@ViewInject(id=R.id.tv_user_class)
	private TextView tv_user_class;

	@ViewInject(id=R.id.iv_user_weixin)
	private ImageView iv_user_weixin;//微信标识
	@ViewInject(id=R.id.tv_user_name1)
	private TextView tv_user_name1;//用户名
	@ViewInject(id=R.id.tv_user_class1)
	private TextView tv_user_class1;

	@ViewInject(id=R.id.tv_user_name2)
	private TextView tv_user_name2;//用户名


	/**
	 * Expandable-list adapters for the maintenance list and the car list. Each adapter's
	 * getGroupView reads its own field to get the group count, so the field has to be assigned
	 * before the list draws. setAdapter and setCarAdapter assign it first.
	 */
	private Myadapter		myadapter;
	private Myadapter1		myadapter1;
	@ViewInject(id=R.id.lv_car_list)
	private CustExpandableLIstView1 lv_car_list;//车辆信息
	@ViewInject(id=R.id.lv_maintenance_list)
	private CustExpandableLIstView1 lv_maintenance_list;
	@ViewInject(id = R.id.mlv_mark_show)//标签展示列表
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
	private TextView tv_user_name3;//用户名
	@ViewInject(id = R.id.tv_user_class3)
	private TextView tv_user_class3;
	@ViewInject(id = R.id.tv_user_name4)
	private TextView tv_user_name4;//用户名
	@ViewInject(id = R.id.tv_user_class4)
	private TextView tv_user_class4;
	private HomePageOrderSelectInfoNameAdapter personNameAdapter;
	@ViewInject(id = R.id.ll_maintenance)
	private LinearLayout ll_maintenance;
	@ViewInject(id = R.id.ll_visit)
	private LinearLayout ll_visit;
	@ViewInject(id = R.id.ll_order_basic)
	private LinearLayout ll_order_basic;//基本信息展示
	@ViewInject(id = R.id.ll_order_car)
	private LinearLayout ll_order_car;//车辆信息展示
	@ViewInject(id = R.id.ll_order_acount)
	private LinearLayout ll_order_acount;//账户信息展示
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
	private StickyScrollView1 sv_has_input;//scrollView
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
	private TextView tv_account_resume_money;//消费总额
	@ViewInject(id = R.id.tv_coupon_num)
	private TextView tv_coupon_num;//优惠券数量
	@ViewInject(id = R.id.tv_create_order_no, click = "createOrderNo")
	private TextView tv_create_order_no;
	@ViewInject(id = R.id.tv_order_create_order, click = "createOrder")
	private TextView tv_order_create_order;
	@ViewInject(id = R.id.tv_resume_money)
	private TextView tv_resume_money;//消费总额
	@ViewInject(id = R.id.tv_user_coupon)
	private TextView tv_user_coupon;//优惠券数量
	@ViewInject(id = R.id.tv_user_yue)
	private TextView tv_user_yue;//余额
	@ViewInject(id = R.id.tv_wash_car_num)
	private TextView tv_wash_car_num;//洗车次数
	@ViewInject(id = R.id.tv_wash_order, click = "createOrder")
	private TextView tv_wash_order;
	MyListView lv_tag_list;
	/**
	 * User id found by the lookup, or passed in as msg2 for HomeSaOrder. Every per-user request
	 * sends it, so it has to be set before any tab or order action is used. It stays empty until
	 * then.
	 */
	private String user_id = "";
	/**
	 * Plate of the car chosen on the card write-off path (order_flag 6). params_data_runnable22
	 * sends it.
	 */
	private String car_no = "";
	/**
	 * Car list from reply 3, kept so that seeordercallback can look cars up by position.
	 */
	List<JsonMap<String, Object>> car_info = new ArrayList<JsonMap<String, Object>>();//车辆信息
	/**
	 * explain_info from the last visit reply, shown by visistInfo. It stays empty until reply 5
	 * arrives.
	 */
	List<JsonMap<String, Object>> data_explain = new ArrayList<JsonMap<String, Object>>();
	/**
	 * 31 single-character entries. ItemClickListener takes the entry at the clicked menu position,
	 * so valid positions run from 0 to 30.
	 */
	private String[] myProvinceSimple = {"\u6caa", "\u82cf", "\u8d35", "\u4eac", "\u6d25", "\u5180", "\u664b", "\u8499",
			"\u8fbd", "\u5409", "\u9ed1", "\u5ddd", "\u6d59", "\u7696", "\u95fd", "\u8d63", "\u9c81", "\u8c6b",
			"\u9102", "\u6e58", "\u7ca4", "\u6842", "\u743c", "\u6e1d", "\u4e91", "\u85cf", "\u9655", "\u7518",
			"\u9752", "\u5b81", "\u65b0"};
	/**
	 * Plate of the car whose insurance photo is being taken. It is set when a car detail dialog
	 * opens, overwritten by the car_no in reply 7, and sent by both the token request and the save
	 * request.
	 */
	String	brand	= "";
	/**
	 * One UploadManager obtained from OKHttp when the activity object is built. Reply 7 uses it
	 * for each image upload.
	 */
	UploadManager uploadManager = OKHttp.uploadManager();
	String apply_no = "";
	/**
	 * Comma-joined tag ids chosen in the editor, built by getData_Get_Save_Mark. It begins with a
	 * comma, which params_data_runnable3 strips.
	 */
	private String item_ids = "";
	/**
	 * Order type picked in createOrder, from "1" to "7". It is read only while reply 11 is
	 * handled, so it has to be set before getData_SelectCar_Info starts. While it is empty, no
	 * branch of reply 11 matches.
	 */
	private String order_flag = "";
	/**
	 * Name and mobile from the latest profile reply (requests 2 to 6). The add-car and no-car
	 * paths pass them on as msg2 and msg3.
	 */
	String username = "";
	String phone = "";
	/**
	 * 搜索键盘显示隐藏
	 **/
	private boolean flag = true;
	/**
	 * flag1 toggles the keyboard panel for the second plate field. Search1 and the click listener
	 * set on tv_car_brand1 in onCreate both use it, while receiver1 reopens the panel without
	 * changing it. flag does the same for the first field, in Search.
	 */
	private boolean flag1=true;
	/**
	 * Tab strip click handler. It flips the clicked tab's isselect, clears the rest, then shows
	 * one panel and requests its data. Tab positions and request numbers differ: 0 opens
	 * ll_order_basic with request 2, 1 opens ll_order_car with 3, 2 opens ll_maintenance with 6, 3
	 * opens ll_order_acount with 4, and 4 opens ll_visit with 5.
	 */
	HomePageOrderSelectInfoNameAdapter.TypesItemAction typesItemAction = new HomePageOrderSelectInfoNameAdapter.TypesItemAction() {


		@Override
		public void itemClick(int position) {
			// Clicking the tab that is already selected turns it off and leaves no tab marked. Its
			// panel is still shown and reloaded below.
			for (int i = 0; i < data_types.size(); i++) {
				if (i == position)
					data_types.get(i).put("isselect", !data_types.get(i).getBoolean("isselect"));
				else
					data_types.get(i).put("isselect", false);
			}
			personNameAdapter.notifyDataSetChanged();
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
	 * Bridge from the network callback to the UI thread: the reply text goes in obj, the request
	 * number in what and the index in arg1. mHandler, created on the main thread along with the
	 * activity, does all the view work. No view is touched here.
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
	 * Request 1 finds user ids by plate or mobile. The query joins the two plate fields, so "A"
	 * and "B123" give "AB123". auth_id is the logged-in shop user's id from sp.
	 */
	Runnable userid_data_runnable = new Runnable() {

		@Override
		public void run() {
			// sendParms supplies the shared form fields. Each request then adds its action and its
			// own parameters.
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserIdByMobileOrCarno");// 根据手机号或车牌获取userid
			builder.add("query", tv_car_brand.getText().toString()+tv_car_brand1.getText().toString());
			builder.add("auth_id",sp.getString("userid",""));
			try {
				// Each runnable runs on a new Thread started by its getData_ method.
				// Looper.prepare throws if the thread already has a Looper, so reusing one thread
				// for a second request would fail here.
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 1);
				// Looper.loop() blocks this thread until its Looper is quit, which OKHttp.post does
				// once it has handed the reply on; the thread then ends.
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Request 2 loads the basic profile for user_id into the basic panel. A successful lookup and
	 * the tag save (reply 10) both end here.
	 */
	Runnable user_data_runnable = new Runnable() {

		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserBasicInfo");// 根据userid获取基本信息
			builder.add("user_id", user_id);
			builder.add("auth_id",sp.getString("userid",""));
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 2);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Request 11 loads the user's cars after an order type is picked. Depending on order_flag, the
	 * reply opens a car picker, jumps straight to a screen, or opens the add-car screens.
	 */
	Runnable brand_data_runnable = new Runnable() {

		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserCarList");// 根据userid获取车辆列表
			builder.add("auth_id",sp.getString("userid",""));
			builder.add("user_id", user_id);
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), UserInfocallBack, 11);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

    // 获取用户车辆信息
    Runnable car_data_runnable = new Runnable() {
        // Request 3 loads the car list and the profile header for the car panel. It is also the
        // reload that follows a saved insurance photo (reply 8).
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserCarInfo");
            b.add("user_id", user_id);
            b.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 3);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 获取账户信息
    Runnable account_data_runnable = new Runnable() {
        // Request 4 loads balance, spending, coupon count, cards, coupons and the app and WeChat
        // flags for the account panel.
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserAccountInfo");
            b.add("user_id", user_id);
            b.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 4);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 获取跟踪信息
    Runnable visist_data_runnable = new Runnable() {
        // Request 5 loads the per-car visit tracks and explain_info for the visit panel.
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserTrackInfo");
            b.add("user_id", user_id);
            b.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 5);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 保养维修记录
    Runnable mantince_data_runnable = new Runnable() {
        // Request 6 loads the per-car repair records for the maintenance panel.
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getRepairInfo");
            b.add("user_id", user_id);
            b.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 6);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 车险图片上传凭证
    Runnable params_data_runnable = new Runnable() {
        // Request 7 gets an upload token and key for the insurance photo of the car in brand. Its
        // reply starts the uploads of the images listed in Bimp.drr.
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getInsuranceImageToken");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("car_no", brand);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 7);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 保存车险图片信息
    Runnable params_data_runnable1 = new Runnable() {
        // Request 8 records the uploaded image under order_key for the car in brand. It is sent
        // only from the upload completion handler in reply 7, once the pending count is back to
        // zero with at least one success.
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "saveCarInsuranceImageInfo");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("car_no", brand);
            b.add("key", order_key);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 8);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 用户标签
    Runnable params_data_runnable2 = new Runnable() {
        // Request 9 loads the full tag catalogue with the user's current marks. The reply opens
        // the tag editor.
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserTagList");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 9);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 用户标签打标
    Runnable params_data_runnable3 = new Runnable() {
        // Request 10 saves the chosen tags. The reply shows a toast and reloads the basic panel so
        // the new tags appear.
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "saveUserTagInfo");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("user_id", user_id);
            // item_ids begins with a comma, and substring(1) drops it. For example ",3,7" and
            // ",12" are joined to ",3,7,12", which is sent as "3,7,12". An empty item_ids sends an
            // empty string.
            b.add("tag_ids", item_ids.length() > 0 ? item_ids.substring(1) : "");
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 10);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    // 用户预售卡包
    Runnable params_data_runnable22 = new Runnable() {
        // Request 66 loads the user's pre-sale cards for car_no. It is sent on the write-off path
        // once a car is chosen.
        @Override
        public void run() {
            FormBody.Builder b = sendParms();
            b.add("action", "getUserPreSaleCardList");
            b.add("auth_id", sp.getString("userid", ""));
            b.add("car_no", car_no);
            b.add("user_id", user_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", b.build(), UserInfocallBack, 66);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

	/**
	 * Runs on the main thread and handles every reply that UserInfocallBack forwards, choosing a
	 * branch by request number. Replies that isOk rejects go to the not-found view, except a
	 * rejected car list (11), which opens the add-car screens.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the raw reply text. The branches read from the Data object of this parsed
			// map.
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
			if (isOk(data)) {
				if (msg.what == 1) {
					List<JsonMap<String, Object>> data_user = data.getJsonMap("Data").getList_JsonMap("user_list");
					// One match loads that user directly. Several matches open a picker. An empty
					// user_list shows the not-found view, as a refused reply does.
					if(data_user.size()==1){
						user_id = data_user.get(0).getString("user_id");
						String isoldcar = data_user.get(0).getJsonMap("car_info").getString("isoldcar");
						// When isoldcar is "10", the car's brand, series and style ids are stored
						// in sp for later screens. Any other value leaves the stored ids as they
						// were.
						if(isoldcar.equals("10")){
							//旧车
							sp.edit().putString("brand_id", data_user.get(0).getJsonMap("car_info").getString("brand_id")).commit();
							sp.edit().putString("series_id", data_user.get(0).getJsonMap("car_info").getString("series_id")).commit();
							sp.edit().putString("style_id", data_user.get(0).getJsonMap("car_info").getString("style_id")).commit();
						}

						getData_User_Basic_Info();
					}else if(data_user.size()>1){
						// Picker for several matching users, listing name and mobile. Picking one
						// closes it and loads that user.
						final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
						dialog.setView(new EditText(HomePageOrderSelectInfoNew2Activity.this));
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						dialog.setCancelable(true);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.dailog_show_more_yser);
						window.setLayout(-1, -2);
						window.setWindowAnimations(R.style.AnimBottom);
						dialog.getWindow().clearFlags(131072);

						MyListView lv_user_list = (MyListView) window.findViewById(R.id.lv_user_list);

						HomePageMangerSaleAdapter allOrderAdapter = new HomePageMangerSaleAdapter(

								HomePageOrderSelectInfoNew2Activity.this,

								data_user,

								R.layout.item_dialog_user_list,

								new String[] { "name", "mobile"},

								new int[] { R.id.item_tv_user_name, R.id.item_tv_user_phone }, 0);
						lv_user_list.setAdapter(allOrderAdapter);
						lv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialog.dismiss();
								user_id = data_user.get(position).getString("user_id");
								// The picker stores the car ids with no isoldcar check.
								sp.edit().putString("brand_id", data_user.get(position).getJsonMap("car_info").getString("brand_id")).commit();
								sp.edit().putString("series_id", data_user.get(position).getJsonMap("car_info").getString("series_id")).commit();
								sp.edit().putString("style_id", data_user.get(position).getJsonMap("car_info").getString("style_id")).commit();

								getData_User_Basic_Info();
							}
						});
					}else{
						ll_no_input.setVisibility(View.GONE);
						ll_no_exist.setVisibility(View.VISIBLE);
						ll_search_info.setVisibility(View.GONE);
						ll_bottom.setVisibility(View.GONE);
					}
				}else if (msg.what == 2) {//获取首页基本信息
					// Cases 2, 3 and 4 each show one of the basic, car and account panels and hide
					// the other two; case 2, which a search ends in, also hides the repair and
					// visit panels. They also clear the no-input and not-found views.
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
					// A star of 0 shows the text label instead of the rating bar. Any other value
					// sets that many stars, so 3 gives a three-star bar. Cases 3 to 6 do the same
					// with their own views.
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					if(user_class==0){
						tv_user_class.setVisibility(View.VISIBLE);
						rb_user_grade.setVisibility(View.GONE);
					}else{
						tv_user_class.setVisibility(View.GONE);
						rb_user_grade.setVisibility(View.VISIBLE);
						rb_user_grade.setNumStars(user_class);
					}
					// Recommended packages fill the package grid.
					List<JsonMap<String,Object>> data_recommend = data.getJsonMap("Data").getList_JsonMap("recommend_mealgroup_info");
					setRecommedAdapter(data_recommend);

					// consume_info supplies the spending total, the per-category list, the wash
					// count line and tag_info. The wash line is wash_order_num followed by the
					// interval in days, so 5 and 12 give "5 ( 间隔12 天)".
					JsonMap<String, Object> consume_info = data.getJsonMap("Data").getJsonMap("consume_info");

					//消费记录
					tv_resume_money.setText(consume_info.getString("total_price"));//消费总额
					List<JsonMap<String,Object>> service_category = consume_info.getList_JsonMap("service_category");
					setConsumeAdapter(service_category);

					//洗车次
					tv_wash_car_num.setText(consume_info.getJsonMap("wash_order_info").getString("wash_order_num")+" ( 间隔"+consume_info.getJsonMap("wash_order_info").getString("wash_order_interval")+" 天)");

					//标签
					List<JsonMap<String,Object>> data_tag = consume_info.getList_JsonMap("tag_info");
					// Only tag_info entries whose is_tag is "0" are kept, and only their tag_name
					// is copied. Three entries marked "0", "1", "0" give a two-item list.
					List<JsonMap<String,Object>> is_tags = new ArrayList<JsonMap<String,Object>>();
					for (int i = 0; i < data_tag.size(); i++) {
						JsonMap<String,Object> tags = new JsonMap<>();
						if(data_tag.get(i).getString("is_tag").equals("0")){
							tags.put("tag_name",data_tag.get(i).getString("tag_name"));
							is_tags.add(tags);
						}
					}
					setTagAdapter(is_tags);

					// tag_list fills the mark grid that sits with the tag-edit link.
					List<JsonMap<String,Object>> data_mark = data.getJsonMap("Data").getList_JsonMap("tag_list");
					setLastAdapter(data_mark);
				}else if (msg.what == 3) {//获取首页车辆信息
					ll_no_input.setVisibility(View.GONE);
					ll_no_exist.setVisibility(View.GONE);
					ll_search_info.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.VISIBLE);
					ll_order_acount.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
					tv_user_name1.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					if(user_class==0){
						tv_user_class1.setVisibility(View.VISIBLE);
						rb_user_grade1.setVisibility(View.GONE);
					}else{
						tv_user_class1.setVisibility(View.GONE);
						rb_user_grade1.setVisibility(View.VISIBLE);
						rb_user_grade1.setNumStars(user_class);
					}

					// car_info is replaced, not merged, so the positions that seeordercallback
					// uses later refer to this reply's list.
					car_info = data.getJsonMap("Data").getList_JsonMap("car_list");
					setCarAdapter(car_info);
				}else if (msg.what == 4) {//获取首页 账户信息
					ll_no_input.setVisibility(View.GONE);
					ll_no_exist.setVisibility(View.GONE);
					ll_search_info.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);

					tv_user_name2.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					if(user_class==0){
						tv_user_class2.setVisibility(View.VISIBLE);
						rb_user_grade2.setVisibility(View.GONE);
					}else{
						tv_user_class2.setVisibility(View.GONE);
						rb_user_grade2.setVisibility(View.VISIBLE);
						rb_user_grade2.setNumStars(user_class);
					}

					// account_info fills the totals. coupon_num appears in two views with the 张
					// suffix, so "4" becomes "4张".
					JsonMap<String, Object> data_account = data.getJsonMap("Data").getJsonMap("account_info");

					tv_account_resume_money.setText(data_account.getString("consume_price"));
					tv_user_yue.setText(data_account.getString("balance"));
					tv_coupon_num.setText(data_account.getString("coupon_num")+"张");
					tv_user_coupon.setText(data_account.getString("coupon_num")+"张");

					// The app and WeChat badges show only for the exact string "1". Any other
					// value, including an empty one, hides them.
					String is_phone = data_account.getString("is_app");
					String is_weixin = data_account.getString("is_wechat");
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

					List<JsonMap<String,Object>> data_card = data.getJsonMap("Data").getList_JsonMap("card_info");
					setCardAdapter(data_card);
					List<JsonMap<String,Object>> data_coupon = data.getJsonMap("Data").getList_JsonMap("coupon_info");
					setCouponAdapter(data_coupon);
				}else if (msg.what == 5) {//获取首页 回访信息
					// Cases 5 and 6 switch panels but leave ll_no_input, ll_no_exist and
					// ll_search_info as they are. Their requests are started only from the tab
					// strip, after a profile is already shown.
					ll_maintenance.setVisibility(View.GONE);
					ll_visit.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);

					tv_user_name4.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					if(user_class==0){
						tv_user_class4.setVisibility(View.VISIBLE);
						rb_user_grade4.setVisibility(View.GONE);
					}else{
						tv_user_class4.setVisibility(View.GONE);
						rb_user_grade4.setVisibility(View.VISIBLE);
						rb_user_grade4.setNumStars(user_class);
					}
					// The car list is parsed again from the raw reply text rather than taken from
					// data. data_explain is kept for the visistInfo dialog.
					data_names = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data",
							"car_list");
					data_explain = data.getJsonMap("Data").getList_JsonMap("explain_info");
					// The first car starts selected and all others unselected, and its track_list
					// fills the visit list. With an empty car_list, the car strip and visit list
					// are emptied.
					if (data_names.size() > 0) {
						for (int i = 0; i < data_names.size(); i++) {
							if (i == 0) {
								data_names.get(i).put("isselect", true);
							} else {
								data_names.get(i).put("isselect", false);
							}
						}
						// A new adapter is built for each visit reply, so it holds this reply's
						// data_names.
						nameAdapter = new HomePageOrderSelectVisitInfoAdapter(HomePageOrderSelectInfoNew2Activity.this, data_names,
								typesItemAction1);
						rcv_name1.setAdapter(nameAdapter);

						List<JsonMap<String,Object>> data_one = data_names.get(0).getList_JsonMap("track_list");
						setVisitAdapter(data_one);
					} else {
						rcv_name1.setAdapter(null);
						setVisitAdapter(new ArrayList<JsonMap<String, Object>>());
					}
				}else if (msg.what == 6) {//获取首页 维保信息
					ll_maintenance.setVisibility(View.VISIBLE);
					ll_visit.setVisibility(View.GONE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);

					tv_user_name3.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					if(user_class==0){
						tv_user_class3.setVisibility(View.VISIBLE);
						rb_user_grade3.setVisibility(View.GONE);
					}else{
						tv_user_class3.setVisibility(View.GONE);
						rb_user_grade3.setVisibility(View.VISIBLE);
						rb_user_grade3.setNumStars(user_class);
					}

					// car_list groups the repair records by car. Myadapter shows each car with its
					// service_list below it.
					List<JsonMap<String,Object>> data_mantence = data.getJsonMap("Data").getList_JsonMap("car_list");
					setAdapter(data_mantence);

				}else if (msg.what == 7) {//上传七牛云图片
					// The reply's car_no replaces brand, so the save request that follows names
					// the car the server issued the token for.
					brand = data.getJsonMap("Data").getString("car_no");
					order_key = data.getJsonMap("Data").getJsonMap("upload_info").getString("key");
					// 获取本地图片的地址
					final int[] pending = new int[] {0};
					final boolean[] uploadOk = new boolean[] {false};
					// Bimp.drr holds the local image paths. A path that fails to decode is skipped
					// and gets no progress dialog and no upload.
					for (int i = 0; i < Bimp.drr.size(); i++) {
						// lessenUriImage is called twice per image, once for the check and once to
						// get the bitmap to compress, so each file is decoded twice here.
						if(lessenUriImage(Bimp.drr.get(i))!=null) {
							// The photo is rewritten in place as JPEG at quality 30 before upload,
							// so the file sent is the compressed one.
							compressBiamp(lessenUriImage(Bimp.drr.get(i)), Bimp.drr.get(i), 30);
							image = new File(Bimp.drr.get(i));
							// The token from the one reply is used for every image in Bimp.drr.
							// Each image has its own key: the first the key that the save sends,
							// the others with their index appended.
							String key = data.getJsonMap("Data").getJsonMap("upload_info").getString("key") + (i == 0 ? "" : "_" + i);
							String token = data.getJsonMap("Data").getJsonMap("upload_info").getString("token");
							// Loading dialog sized 200 by 40 density-independent pixels and
							// centred on screen. At density 2.0 that is 400 by 80 pixels.
							final Dialog creatingProgress = new Dialog(HomePageOrderSelectInfoNew2Activity.this, R.style.Dialog_loading_noDim);
							Window dialogWindow = creatingProgress.getWindow();
							WindowManager.LayoutParams lp = dialogWindow.getAttributes();
							float density = getResources().getDisplayMetrics().density;
							float x = 200 * density;
							lp.width = (int) x;
							float y = 40 * density;
							lp.height = (int) y;
							lp.gravity = Gravity.CENTER;
							dialogWindow.setAttributes(lp);
							creatingProgress.setCanceledOnTouchOutside(false);// 设置点击屏幕不会消失
							creatingProgress.setContentView(R.layout.dialog_photo_show);
							creatingProgress.show();
							// The counter goes up before put is called, so even a completion that
							// arrives quickly finds this upload counted and cannot bring the count
							// to zero too early. With two images the count goes 0, 1, 2, and the
							// second completion brings it back to 0.
							pending[0]++;
							// put uploads the file under its key using the shared token. The
							// completion handler receives the upload's result.
							uploadManager.put(image, key, token,
									new UpCompletionHandler() {
										@Override
										public void complete(String key, ResponseInfo info, JSONObject response) {
											if (info.isOK()) {
												uploadOk[0] = true;
											} else {
												Log.i("qiniu", "Upload Fail");
											}
											pending[0]--;
											// Only when every started upload has finished and at
											// least one succeeded are the shared Bimp lists, the
											// max counter and the photo folder reset, and the
											// next request sent.
											if (pending[0] == 0 && uploadOk[0]) {
												Bimp.bmp.clear();
												Bimp.drr.clear();
												Bimp.max = 0;
												FileUtils.deleteDir();
												getData_Get_Brand_Upload();
											}
											Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
										}
									}, new UploadOptions(null, null, false, new UpProgressHandler() {
										@Override
										public void progress(String key, double percent) {
											Log.i("qiniu", key + ": " + percent);
											// Each image gets its own progress dialog, and each
											// handler closes the dialog created in its own loop
											// pass once the reported progress is exactly 1.0.
											if (percent == 1.0) {
												creatingProgress.dismiss();
											}
										}
									}, null));
						}

					}
				}else if (msg.what == 8) {
					// Reply 8 confirms the save, and the car panel reloads so the car's photo
					// status updates.
					MyApplication.getInstance().showCenterToast("保存车辆保险图片成功");
					getData_User_Car_Info();
				}else if (msg.what == 9) {
					// Reply 9 opens the tag editor. Before it is shown, each group's selectid is
					// built from the server's is_selected marks.
					data_tags = data.getJsonMap("Data").getList_JsonMap("tag_list");
					for (int j = 0; j < data_tags.size(); j++) {
						List<JsonMap<String,Object>> data_tag = data_tags.get(j).getList_JsonMap("list");
						String initSelectid = "";
						// Each selected id is appended after a comma. Ids 3, 5 and 7 marked "1",
						// "0", "1" give ",3,7". A group with nothing selected keeps an empty
						// string.
						for (int i = 0; i < data_tag.size(); i++) {
							if(data_tag.get(i).getString("is_selected").equals("1")){
								initSelectid = initSelectid+","+data_tag.get(i).getString("id");
							}
						}
						data_tags.get(j).put("selectid", initSelectid);
					}
					// Bottom sheet with one row per tag group. Changes go into data_tags through
					// itemAction and are sent only when save is pressed. The exit button closes
					// the sheet with no request.
					final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_modify_mark);
					window.setLayout(-1, -2);
					window.setWindowAnimations(R.style.AnimBottom);
					WindowManager.LayoutParams lp = window.getAttributes();
					window.setGravity(Gravity.BOTTOM);
					lp.y = -80;
					lp.x = 0;
					window.setAttributes(lp);

					lv_tag_list = (MyListView) window.findViewById(R.id.mlv_tag);

					OrderSelectTagAdapter npsNewAdapter = new OrderSelectTagAdapter(HomePageOrderSelectInfoNew2Activity.this, data_tags,
							R.layout.item_order_tags, new String[] {  },
							new int[] {  }, 0, itemAction);
					lv_tag_list.setAdapter(npsNewAdapter);
					TextView tv_save = (TextView) window.findViewById(R.id.tv_save);
					tv_save.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							getData_Get_Save_Mark();
						}
					});
					RelativeLayout iv_exit = (RelativeLayout) window.findViewById(R.id.iv_exit);
					iv_exit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}else if (msg.what == 66) {
					// Reply 66 chooses by card count. More than one card opens the card chooser
					// with the whole list as JSON, exactly one opens the write-off screen with its
					// id, type and title, and none opens nothing.
					List<JsonMap<String,Object>> data_card = data.getJsonMap("Data").getList_JsonMap("card_list");
					if(data_card.size()>1){
						//进入选择
						Intent hexiao = new Intent();
						hexiao.setClass(HomePageOrderSelectInfoNew2Activity.this, TaoCanHeXiaoActivity.class);
						hexiao.putExtra("msg1", util.listJsonMap2Json(data_card));
						startActivity(hexiao);
					}else if(data_card.size()==1){
						//进入核销
						Intent hexiao = new Intent();
						hexiao.setClass(HomePageOrderSelectInfoNew2Activity.this, TaoCanHeXiaoCardActivity.class);
						hexiao.putExtra("msg1", data_card.get(0).getString("id"));
						hexiao.putExtra("msg2", data_card.get(0).getString("type"));
						hexiao.putExtra("msg3", data_card.get(0).getString("title"));
						startActivity(hexiao);
					}
				}else if (msg.what == 10) {
					MyApplication.getInstance().showCenterToast("更新标签成功");
					getData_User_Basic_Info();
				}else if (msg.what == 11) {
					// Reply 11 lists the user's cars. More than one car opens a car picker with an
					// add-car button, exactly one goes straight to the screen for order_flag, and
					// none opens the add-car screen.
					List<JsonMap<String,Object>> data_user = data.getJsonMap("Data").getList_JsonMap("car_list");
					if(data_user.size()>1){
						final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
						dialog.setView(new EditText(HomePageOrderSelectInfoNew2Activity.this));
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						dialog.setCancelable(true);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.item_dialog_brand_list);
						window.setLayout(-1, -2);
						window.setWindowAnimations(R.style.AnimBottom);
						dialog.getWindow().clearFlags(131072);

						ListView lv_user_list = (ListView) window.findViewById(R.id.lv_user_list);

						// Add-car button: for the current order_flag it clears the stored car ids
						// and car_account, then opens CreateOrderAddNewUserActivity with a TAG for
						// that order type, plus user_id, username and phone.
						RelativeLayout tv_add_brand = (RelativeLayout) window.findViewById(R.id.tv_add_brand);
						tv_add_brand.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// TAGs by flag: 1 WashCar, 2 TestCar, 3 WashCarTest, 4 TaoCanCard,
								// 5 CommonProject, 6 hexiao, 7 dianshang. The no-car and
								// rejected-reply branches below use the same table.
								if (order_flag.equals("1")) {
									//跳转工单洗车车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","WashCar");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);

								}else if (order_flag.equals("2")) {
									//跳转测试报告车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","TestCar");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("3")) {
									//跳转测试工单洗车
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","WashCarTest");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("4")) {
									//跳转工单的套餐卡车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","TaoCanCard");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("5")) {
									//跳转工单的项目卡车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","CommonProject");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("6")) {
									//跳转核销车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","hexiao");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("7")) {
									//跳转更多点商品车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","dianshang");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}
							}
						});

						HomePageMangerSaleAdapter allOrderAdapter = new HomePageMangerSaleAdapter(

								HomePageOrderSelectInfoNew2Activity.this,

								data_user,

								R.layout.item_select_brand,

								new String[] { "car_no"},

								new int[] { R.id.item_tv_user_name }, 0);
						lv_user_list.setAdapter(allOrderAdapter);
						// Picking a car sends user_id as msg1 and the car's car_no as msg2 to the
						// screen for order_flag. Flag 6 instead keeps the plate and asks for the
						// card list. Flags 2 and 7 leave sp unchanged.
						lv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialog.dismiss();
								// Flags 1 and 3 both open WashCreateOrderNewActivity, with TAG
								// HomeOrder and HomeWashOrder. Flag 4 opens
								// SaleCardCreateOrderActivity. Flags 5 and 7 open
								// CommonProjectCreateOrderActivity, flag 7 with no TAG. Flag 2
								// opens TestReportCreateOrderActivity.
								if (order_flag.equals("1")) {
									//跳转工单洗车车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,WashCreateOrderNewActivity.class);
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
									create_order.putExtra("TAG","HomeOrder");
									startActivity(create_order);
								}else if (order_flag.equals("2")) {
									//跳转测试报告车辆
									Intent intent = new Intent();
									intent.setClass(HomePageOrderSelectInfoNew2Activity.this, TestReportCreateOrderActivity.class);
									intent.putExtra("msg1", user_id);
									intent.putExtra("msg2", data_user.get(position).getString("car_no"));
									startActivity(intent);
								}else if (order_flag.equals("3")) {
									//跳转测试工单洗车
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,WashCreateOrderNewActivity.class);
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
									create_order.putExtra("TAG","HomeWashOrder");
									startActivity(create_order);
								}else if (order_flag.equals("4")) {
									//跳转工单的套餐卡车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,SaleCardCreateOrderActivity.class);
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
									create_order.putExtra("TAG","TaoCanCard");
									startActivity(create_order);
								}else if (order_flag.equals("5")) {
									//跳转工单的项目卡车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,CommonProjectCreateOrderActivity.class);
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
									create_order.putExtra("TAG","CommonProject");
									startActivity(create_order);
								}else if (order_flag.equals("6")) {
									//跳转核销车辆
									car_no = data_user.get(position).getString("car_no");
									get_User_Sale_Card_List();
								}else if (order_flag.equals("7")) {
									//跳转更多点商品车辆
									Intent common_project = new Intent();
									common_project.putExtra("msg2", data_user.get(position).getString("car_no"));
									common_project.putExtra("msg1", user_id);
									common_project.setClass(HomePageOrderSelectInfoNew2Activity.this, CommonProjectCreateOrderActivity.class);
									startActivity(common_project);
								}
							}
						});
					}else if(data_user.size()==1){
						// Same destinations as the picker, using the only car. In this branch
						// flags 4 and 5 send TAG HomeWashOrder.
						if (order_flag.equals("1")) {
							//跳转工单洗车车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,WashCreateOrderNewActivity.class);
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
							create_order.putExtra("TAG","HomeOrder");
							startActivity(create_order);
						}else if (order_flag.equals("2")) {
							//跳转测试报告车辆
							Intent intent = new Intent();
							intent.setClass(HomePageOrderSelectInfoNew2Activity.this, TestReportCreateOrderActivity.class);
							intent.putExtra("msg1", user_id);
							intent.putExtra("msg2", data_user.get(0).getString("car_no"));
							startActivity(intent);
						}else if (order_flag.equals("3")) {
							//跳转测试工单洗车
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,WashCreateOrderNewActivity.class);
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
							create_order.putExtra("TAG","HomeWashOrder");
							startActivity(create_order);
						}else if (order_flag.equals("4")) {
							//跳转工单的套餐卡车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,SaleCardCreateOrderActivity.class);
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
							create_order.putExtra("TAG","HomeWashOrder");
							startActivity(create_order);
						}else if (order_flag.equals("5")) {
							//跳转工单的项目卡车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,CommonProjectCreateOrderActivity.class);
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
							create_order.putExtra("TAG","HomeWashOrder");
							startActivity(create_order);
						}else if (order_flag.equals("6")) {
							//跳转核销车辆
							car_no = data_user.get(0).getString("car_no");
							get_User_Sale_Card_List();
						}else if (order_flag.equals("7")) {
							//跳转更多点商品车辆
							Intent common_project = new Intent();
							common_project.putExtra("msg2", data_user.get(0).getString("car_no"));
							common_project.putExtra("msg1", user_id);
							common_project.setClass(HomePageOrderSelectInfoNew2Activity.this, CommonProjectCreateOrderActivity.class);
							startActivity(common_project);
						}
					}else{
						// No cars: each flag opens the add-car screen with that flag's TAG from
						// the table, so a car can be entered first.
						if (order_flag.equals("1")) {
							//跳转工单洗车车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","WashCar");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("2")) {
							//跳转测试报告车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","TestCar");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("3")) {
							//跳转测试工单洗车
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","WashCarTest");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("4")) {
							//跳转工单的套餐卡车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","TaoCanCard");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("5")) {
							//跳转工单的项目卡车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","CommonProject");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("6")) {
							//跳转核销车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","hexiao");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("7")) {
							//跳转更多点商品车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","dianshang");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}
					}
				}
			}else if (msg.what == 11) {
				// A rejected car list is handled like an empty one: it opens the add-car screen
				// for order_flag instead of the not-found view.
				if (order_flag.equals("1")) {
					//跳转工单洗车车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","WashCar");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("2")) {
					//跳转测试报告车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","TestCar");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("3")) {
					//跳转测试工单洗车
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","WashCarTest");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("4")) {
					//跳转工单的套餐卡车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","TaoCanCard");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("5")) {
					//跳转工单的项目卡车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","CommonProject");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("6")) {
					//跳转核销车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","hexiao");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("7")) {
					//跳转更多点商品车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","dianshang");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}
			}else{
				// Any other rejected reply hides the search result and the bottom bar and shows
				// the not-found view.
				ll_no_input.setVisibility(View.GONE);
				ll_no_exist.setVisibility(View.VISIBLE);
				ll_search_info.setVisibility(View.GONE);
				ll_bottom.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Called by the tag adapter when a group's choice changes. It replaces that group's selectid,
	 * which getData_Get_Save_Mark reads later.
	 */
	OrderSelectTagAdapter.ItemAction itemAction = new OrderSelectTagAdapter.ItemAction(){

		@Override
		public void selectId(int pos, String selectid) {
			data_tags.get(pos).put("selectid",selectid);
		}
	};

    /**
     * Title refresher thread. initView starts it and onDestroy interrupts it.
     */
    private Thread gameThread;
    private BroadcastReceiver receiver;
    private BroadcastReceiver receiver1;

    /** Stops the title refresher with the screen. */
    @Override
    protected void onDestroy() {
        // gameThread is assigned in initView, so this relies on onCreate having reached initView.
        gameThread.interrupt();
        // Each receiver unregisters itself after its first broadcast and nulls its field. The null
        // check keeps this code from unregistering a receiver twice, which Android rejects with an
        // exception.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (receiver1 != null) {
            unregisterReceiver(receiver1);
            receiver1 = null;
        }
        super.onDestroy();
    }

    /**
     * 每100毫秒发送一次刷新标题的消息
     * Posts a message with what = 0 to myHandler roughly every 100 ms until the thread is
     * interrupted.
     */
    class GameThread implements Runnable {
        @Override
        public void run() {
            // The loop ends once the interrupt flag is set.
            while (!Thread.currentThread().isInterrupted()) {
                Message message = new Message();
                message.what = 0;
                myHandler.sendMessage(message);
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt flag when it throws, so the flag is set
                    // again here. Without this, the while test would stay true and the loop would
                    // keep posting after onDestroy.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_order_select_info_new1);
        // The second plate field takes focus first, so typing continues after the single character
        // held in tv_car_brand.
        tv_car_brand1.requestFocus();//默认输入
        rl_search.getBackground().setAlpha(20);
        rl_search1.getBackground().setAlpha(20);
        util = new JsonMapOrListJsonMap2JsonUtil<>();
        initView();
        // Both plate fields use the app's own keyboards. TYPE_NULL keeps the system keyboard away
        // from the first field.
        tv_car_brand.setInputType(InputType.TYPE_NULL);//不弹出原生键盘
        // On API 10 and below, the second field is blocked the same way. Above that, the window
        // starts with the soft keyboard hidden, and setShowSoftInputOnFocus(false) is called by
        // reflection so the field keeps focus and cursor while the system keyboard stays closed.
        // If that call fails, the error is only logged.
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
        // receiver listens once for the first keyboard's completion. With a non-empty LICENSE
        // extra it closes the panel and the second field's keyboard. Any broadcast, empty or not,
        // unregisters it.
        IntentFilter finishFilter = new IntentFilter("me.kevingo.licensekeyboard.input.comp");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String license = intent.getStringExtra("LICENSE");
                if (license != null && license.length() > 0) {
                    ll_input_brand.setVisibility(View.GONE);
                    if (keyboardUtil != null) {
                        keyboardUtil.hideKeyboard();
                    }
                }
                unregisterReceiver(this);
                receiver = null;
            }
        };
        registerReceiver(receiver, finishFilter);

        IntentFilter finishFilter1 = new IntentFilter("me.kevingo.licensekeyboard.input.comp1");
        // receiver1 listens once for the second action. It hides the first field's keyboard, then
        // reopens the panel with a new keyboard on tv_car_brand1, so input moves to the second
        // field. flag1 is left unchanged.
        receiver1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ll_input_brand.setVisibility(View.GONE);
                if (keyboardUtil1 != null) {
                    keyboardUtil1.hideKeyboard();
                }
                ll_input_brand.setVisibility(View.VISIBLE);
                keyboardUtil = new LicenseKeyboardUtil(HomePageOrderSelectInfoNew2Activity.this, tv_car_brand1);
                keyboardUtil.showKeyboard();
                unregisterReceiver(this);
                receiver1 = null;
            }
        };
        registerReceiver(receiver1, finishFilter1);
        // Tapping the second field toggles its keyboard panel with the same flag1 as Search1, so
        // the two controls open and close one panel in turn.
        tv_car_brand1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Reads the launch extras: msg1 is the plate, TAG selects how the user is found, and for
     * HomeSaOrder msg2 is the user id. It then sets up the two horizontal strips, starts the title
     * thread and builds the tab list.
     */
    private void initView() {
        String brand = getIntent().getStringExtra("msg1");
        // msg1 is split after its first character, so "AB123" gives "A" and "B123". msg1 must hold
        // at least one character.
        tv_car_brand.setText(brand.substring(0, 1));
        tv_car_brand1.setText(brand.substring(1));
        // TAG must be present. HomeSaOrder shows the no-plate order button and loads the given
        // user at once. HomeNoSaOrder looks the user up by plate first. Any other value hides that
        // button and sends no request.
        if (getIntent().getStringExtra("TAG").equals("HomeSaOrder")) {//店内
            tv_create_order_no.setVisibility(View.VISIBLE);
            user_id = getIntent().getStringExtra("msg2");
            getData_User_Basic_Info();
        } else if (getIntent().getStringExtra("TAG").equals("HomeNoSaOrder")) {//非店内
            getData_User_Mobile_Id();//非店
        } else {
            tv_create_order_no.setVisibility(View.GONE);
        }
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
        gameThread = new Thread(new GameThread());
        gameThread.start();

        // Tab labels in display order. The index of each entry is the position that
        // typesItemAction switches on.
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

        // Tab 0 starts selected, matching the basic panel that reply 2 shows.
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
        // Each getData_ method starts a new thread for its runnable, so the call does not block
        // the UI thread and the runnable gets the fresh thread its Looper.prepare needs. When
        // several requests run at once, their replies can arrive in any order.
        new Thread(user_data_runnable).start();
    }

    /**
     * 获取可选车的信息
     */
    private void getData_SelectCar_Info() {
        // Sends request 11. order_flag has to be set before this is called.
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

    /**
     * Car strip click handler on the visit panel. It marks only the clicked car as selected and
     * shows that car's track_list. It does nothing while data_names is empty.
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
                setVisitAdapter(data_names.get(position).getList_JsonMap("track_list"));
            }
        }
    };

    /**
     * Opens the detail dialog for the car at postion in car_info: its detail_info rows, the
     * insurance-photo status and a button to take a new photo. The group rows of Myadapter1 open
     * the same dialog from their own data.
     */
    HomePageOrderSelectInfoCarAdapter.seeCarCallBack seeordercallback = new HomePageOrderSelectInfoCarAdapter.seeCarCallBack() {

        @Override
        public void seeCar(int postion) {
            final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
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
            lp.y = -80;
            lp.x = 0;
            window.setAttributes(lp);

            MyListView lv_car_info = window.findViewById(R.id.lv_car_info);
            TextView tv_confirm = window.findViewById(R.id.tv_confirm);
            TextView tv_photo_status = window.findViewById(R.id.item_tv_photo_status);
            TextView tv_take_photo = window.findViewById(R.id.tv_take_photo);
            // postion indexes car_info from the last car reply, so it has to be below
            // car_info.size().
            List<JsonMap<String, Object>> data_car = car_info.get(postion).getList_JsonMap("detail_info");
            HomePageOrderSelectInfoCarInfoAdapter payAdapter = new HomePageOrderSelectInfoCarInfoAdapter(HomePageOrderSelectInfoNew2Activity.this, data_car,
                    R.layout.item_dialog_car_info, new String[]{"key", "content"
            }, new int[]{R.id.item_tv_car_info, R.id.item_tv_car_info_info}, 0);
            // brand is set before any photo is taken, so the token request names this car.
            brand = car_info.get(postion).getString("car_no");

            // Status "0" offers a first photo. Any other value offers to view the stored image and
            // to retake it.
            String status = car_info.get(postion).getString("is_insurance_image");//0=>无照片  1=>有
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
                // ImagePagerActivity gets a JSON list of maps, each with an image key, as msg1.
                // Here that is a one-item list holding insurance_image, with start index 0 as
                // msg2.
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
                        // Build.VERSION.SDK is a string, so it is parsed before the comparison.
                        // The zoom transition is applied above API 5.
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
                    // The dialog closes before the photo sheet opens. The chosen photo later goes
                    // through onActivityResult into the token request.
                    upload();
                }
            });

        }
    };

    /**
     * Handles the title ticks from GameThread (what 0) on the main thread. Other values fall
     * through to default and change nothing.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sv_has_input.invalidate();
                    // With both plate fields empty, the title is the fixed 工单 text. With a plate
                    // and the scroll view's type equal to 1, the plate becomes the title, so "A"
                    // and "B123" give "AB123". Otherwise the fixed text is used.
                    String title = tv_car_brand.getText().toString() + tv_car_brand1.getText().toString();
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

    //照片
    private String path = "";

    /**
     * path names the camera output file. Keeping it in the saved state lets onActivityResult add
     * the right file even if the activity is rebuilt while the camera app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keeps the current path when the bundle holds none.
        path = savedInstanceState.getString("path", path);
    }

    /**
     * Each set*Adapter method builds a new adapter over the given list and attaches it to its
     * view. They run once per reply, so the shown rows are replaced, not appended.
     */
    private void setVisitAdapter(List<JsonMap<String, Object>> data_price) {
        visitAdapter = new HomePageOrderSelectVisitAdapter(this, data_price,
                R.layout.item_user_visist,
                new String[]{"create_time", "type", "remark"},
                new int[]{R.id.item_tv_date, R.id.item_tv_question, R.id.item_tv_remark}, 0);
        lv_visist_list.setAdapter(visitAdapter);
    }

    private void setRecommedAdapter(List<JsonMap<String, Object>> data_price) {
        basicTaoCanAdapter = new HomePageOrderSelectBasicTaoCanAdapter(this, data_price,
                R.layout.item_order_basic_taocan,
                new String[]{"name"},
                new int[]{R.id.item_tv_taocan_name}, 0);
        mlv_package_recommend.setAdapter(basicTaoCanAdapter);
    }

    private void setConsumeAdapter(List<JsonMap<String, Object>> data_price) {
        consumeAdapter = new HomePageOrderSelectInfoConsumeAdapter(this, data_price,
                R.layout.item_order_select_consume,
                new String[]{},
                new int[]{}, 0);
        mlv_consume.setAdapter(consumeAdapter);
    }

    private void setTagAdapter(List<JsonMap<String, Object>> data_price) {
        basicTagAdapter = new HomePageOrderSelectBasicTagAdapter(this, data_price,
                R.layout.item_order_basic_wash_car,
                new String[]{},
                new int[]{}, 0);
        mlv_wash_info.setAdapter(basicTagAdapter);
    }

    private void setLastAdapter(List<JsonMap<String, Object>> data_price) {
        lastAdapter = new HomePageOrderSelectInfoLastAdapter(this, data_price,
                R.layout.item_order_mark,
                new String[]{},
                new int[]{}, 0);
        mlv_mark_show.setAdapter(lastAdapter);
    }

    /**
     * myadapter1 is assigned before the list receives it, because its getGroupView reads the group
     * count through this field.
     */
    private void setCarAdapter(List<JsonMap<String, Object>> data_price) {
        myadapter1 = new Myadapter1(this, data_price);
        lv_car_list.setAdapter1(myadapter1);
    }

    private void setCardAdapter(List<JsonMap<String, Object>> data_price) {
        cardAdapter = new HomePageOrderSelectInfoCardAdapter(this, data_price,
                R.layout.item_order_account_card,
                new String[]{},
                new int[]{}, 0);
        mlv_order_card_list.setAdapter(cardAdapter);
    }

    private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
        couponAdapter = new HomePgaeOrderSelectInfoCouponAdapter(this, data_price,
                R.layout.item_order_account_coupon,
                new String[]{},
                new int[]{}, 0);
        mlv_coupon_list.setAdapter(couponAdapter);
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
     * Joins the non-empty selectid strings of all groups, in order, into item_ids, then sends them
     * on a new thread. Groups holding ",3,7", "" and ",12" give ",3,7,12".
     */
    private void getData_Get_Save_Mark() {
        // Reset first so that ids from an earlier save are not sent again.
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
     * Writes bitmap to compressPath as JPEG at the given quality (0 to 100), replacing the file's
     * contents. It returns true once the file opens and false on FileNotFoundException. Reply 7
     * does not check the result.
     */
    public static boolean compressBiamp(Bitmap bitmap, String compressPath, int quality) {
        boolean istrue;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(compressPath));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            istrue = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            istrue = false;
        } finally {
            // the stream is null when the file could not be opened
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return istrue;
    }

    /**
     * This decodes the file twice. The first pass only reads the bounds, and the second decodes at
     * full size because no sample size is set. If the file cannot be decoded, the second
     * decodeFile returns null and null is returned.
     */
    public static final Bitmap lessenUriImage(String filePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不去真的解析图片，只是获取图片的头部信息，包含宽高等；
        options.inJustDecodeBounds = true;/*这个只是让你读取到图片的边界，就是读取到图片的尺寸参数，供你下面的识别使用。
                                                                                 这就相当于你要从硬盘上将一个图片加载到内存里面去，
                                                                                 但是如果你不加这个的话，这本身是一个很大的操作，可能上百k的图片。
	                                                                             如果你加了它，系统就知道了，有这么一张图片，并将它的参数拿到给你，
	                                                                             同时系统默默不作声的省下了上百k的内存。*/
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        // 得到bitmap的大小
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        System.out.println(w + " " + h);
        return bitmap;
    }

    /**
     * Shows the package recommendation sheet. Only its confirm button is wired, and it closes the
     * sheet.
     */
    public void caocanRecommend(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_order_taocan_recommend);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
     * Search button handler: both plate fields must be non-empty, otherwise a toast asks for a
     * plate. Before the lookup, the tabs are reset to tab 0, because a successful lookup ends in
     * the basic panel.
     */
    public void searchOrder(View v) {
        //判断两个车牌输入框是否为空，如果为空给出提示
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
     * Requests the tag catalogue. The editor opens when reply 9 arrives.
     */
    public void modifyMark(View v) {
        getData_Get_Modify_Mark();
    }

    /**
     * Shows the data_explain rows as key and content pairs in a bottom sheet. Before any visit
     * reply, the list passed to the sheet is empty.
     */
    public void visistInfo(View v) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_visist_info);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.y = -80; // 新位置Y坐标
        lp.x = 0; // 新位置X坐标
        window.setAttributes(lp);
        TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        ListView lv_visist_info = (ListView) window.findViewById(R.id.lv_visist_info);
        HomePageOrderVisistQuestionAdapter payAdapter = new HomePageOrderVisistQuestionAdapter(HomePageOrderSelectInfoNew2Activity.this, data_explain,
                R.layout.item_dialog_visit_info,
                new String[]{"key", "content"},
                new int[]{R.id.item_tv_title, R.id.item_tv_name}, 0);
        lv_visist_info.setAdapter(payAdapter);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Order-type sheet. Each button records its order_flag and requests the car list, and reply 11
     * then opens the screen for that type and car. Flags by view: btn_order_soon 1, btn_32_report
     * 2, btn_wash_report 3, ll_tao_can_card 4, ll_common_project 5, ll_taocan_hexiao 6,
     * ll_dianshang_taocan 7.
     */
    public void createOrder(View v) {
        View view = getLayoutInflater().inflate(R.layout.dialog_show_select_order, null);
        final Dialog photodialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photodialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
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
        LinearLayout btn_order_soon = (LinearLayout) view.findViewById(R.id.btn_order_soon);
        LinearLayout btn_32_report = (LinearLayout) view.findViewById(R.id.btn_32_report);
        RelativeLayout rl_exit = (RelativeLayout) view.findViewById(R.id.rl_exit);
        LinearLayout btn_wash_report = (LinearLayout) view.findViewById(R.id.btn_wash_report);
        LinearLayout ll_common_project = (LinearLayout) view.findViewById(R.id.ll_common_project);
        LinearLayout ll_tao_can_card = (LinearLayout) view.findViewById(R.id.ll_tao_can_card);
        LinearLayout ll_taocan_hexiao = (LinearLayout) view.findViewById(R.id.ll_taocan_hexiao);
        LinearLayout ll_dianshang_taocan = (LinearLayout) view.findViewById(R.id.ll_dianshang_taocan);
        //立即开单
        btn_order_soon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // order_flag is set before the request starts because the reply handler reads it
                // from the field. It is not sent with the request.
                order_flag = "1";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //三十二项
        btn_32_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "2";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //会员洗车
        btn_wash_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "3";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //套餐卡开单
        ll_tao_can_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "4";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //收银开单
        ll_common_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "5";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //取消按钮
        rl_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photodialog.dismiss();
            }
        });
        //套餐核销
        ll_taocan_hexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "6";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });
        //电商开单
        ll_dianshang_taocan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_flag = "7";
                getData_SelectCar_Info();
                photodialog.dismiss();
            }
        });


    }

    /**
     * 开单没车牌
     * 此方法会让车辆信息全部置空，避免录入带进来的
     *
     */
    public void createOrderNo(View v) {

        // Clears the stored car ids and car_account, passes the full plate from both fields as
        // msg1, and finishes this activity so the back button does not return here.
        sp.edit().putString("brand_id", "").commit();
        sp.edit().putString("series_id", "").commit();
        sp.edit().putString("style_id", "").commit();
        sp.edit().putString("car_account", "").commit();
        Intent create_order = new Intent();
        create_order.putExtra("TAG", "NoWashCreateOrderBrand");
        create_order.putExtra("msg1", tv_car_brand.getText().toString() + tv_car_brand1.getText().toString());
        create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
        startActivity(create_order);
        finish();
    }

    /**
     * Toggles the first plate field's keyboard panel. The first press opens it with a new
     * LicenseKeyboardUtil1 on tv_car_brand, and the next press only hides the panel.
     */
    public void Search(View v) {
        if (flag) {
            flag = false;
            ll_input_brand.setVisibility(View.VISIBLE);
            keyboardUtil1 = new LicenseKeyboardUtil1(this, tv_car_brand);
            keyboardUtil1.showKeyboard();
        } else {
            flag = true;
            ll_input_brand.setVisibility(View.GONE);
        }
    }

    /**
     * The same toggle for the second field, using flag1 and a new LicenseKeyboardUtil. The
     * tv_car_brand1 click listener shares flag1.
     */
    public void Search1(View v) {
		if(flag1)
		{
			flag1=false;
			ll_input_brand.setVisibility(View.VISIBLE);

			keyboardUtil = new LicenseKeyboardUtil(HomePageOrderSelectInfoNew2Activity.this, tv_car_brand1);
			keyboardUtil.showKeyboard();
		}
		else
		{
			flag1=true;
			ll_input_brand.setVisibility(View.GONE);
		}
	}

    /**
     * Bottom-sheet keyboard for the rest of the plate. It appends each pressed key to stringBuffer
     * and copies the result into tv_car_brand1, deletes the last character, and on next runs the
     * same search as searchOrder. ItemClickListener opens it after the first character is chosen.
     */
    @SuppressWarnings("deprecation")
	private void showSelectPlateNumberDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.dialog_select_plate_number, null);
		final Dialog dialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Seeded from the current field text, so keys add to what is already there: "B12" plus 3
		// gives "B123". Text put into the field by other means while the sheet is open is
		// overwritten on the next key press.
		stringBuffer=new StringBuffer();
		stringBuffer.append(tv_car_brand1.getText().toString());
		//首排
		TextView tv_gang=(TextView) view.findViewById(R.id.tv_gang);
		TextView tv_ao=(TextView) view.findViewById(R.id.tv_ao);
		TextView tv_xue=(TextView) view.findViewById(R.id.tv_xue);
		TextView tv_jing=(TextView) view.findViewById(R.id.tv_jing);
		TextView tv_ling=(TextView) view.findViewById(R.id.tv_ling);
		//二排
		TextView tv_number1=(TextView) view.findViewById(R.id.tv_number1);
		TextView tv_number2=(TextView) view.findViewById(R.id.tv_number2);
		TextView tv_number3=(TextView) view.findViewById(R.id.tv_number3);
		TextView tv_number4=(TextView) view.findViewById(R.id.tv_number4);
		TextView tv_number5=(TextView) view.findViewById(R.id.tv_number5);
		TextView tv_number6=(TextView) view.findViewById(R.id.tv_number6);
		TextView tv_number7=(TextView) view.findViewById(R.id.tv_number7);
		TextView tv_number8=(TextView) view.findViewById(R.id.tv_number8);
		TextView tv_number9=(TextView) view.findViewById(R.id.tv_number9);
		TextView tv_number0=(TextView) view.findViewById(R.id.tv_number0);
		//三排
		TextView tv_Q=(TextView) view.findViewById(R.id.tv_Q);
		TextView tv_W=(TextView) view.findViewById(R.id.tv_W);
		TextView tv_E=(TextView) view.findViewById(R.id.tv_E);
		TextView tv_R=(TextView) view.findViewById(R.id.tv_R);
		TextView tv_T=(TextView) view.findViewById(R.id.tv_T);
		TextView tv_Y=(TextView) view.findViewById(R.id.tv_Y);
		TextView tv_U=(TextView) view.findViewById(R.id.tv_U);
		TextView tv_I=(TextView) view.findViewById(R.id.tv_I);
		TextView tv_O=(TextView) view.findViewById(R.id.tv_O);
		TextView tv_P=(TextView) view.findViewById(R.id.tv_P);
		//四排
		TextView tv_A=(TextView) view.findViewById(R.id.tv_A);
		TextView tv_S=(TextView) view.findViewById(R.id.tv_S);
		TextView tv_D=(TextView) view.findViewById(R.id.tv_D);
		TextView tv_F=(TextView) view.findViewById(R.id.tv_F);
		TextView tv_G=(TextView) view.findViewById(R.id.tv_G);
		TextView tv_H=(TextView) view.findViewById(R.id.tv_H);
		TextView tv_J=(TextView) view.findViewById(R.id.tv_J);
		TextView tv_K=(TextView) view.findViewById(R.id.tv_K);
		TextView tv_L=(TextView) view.findViewById(R.id.tv_L);
		//五排
		TextView tv_Z=(TextView) view.findViewById(R.id.tv_Z);
		TextView tv_X=(TextView) view.findViewById(R.id.tv_X);
		TextView tv_C=(TextView) view.findViewById(R.id.tv_C);
		TextView tv_V=(TextView) view.findViewById(R.id.tv_V);
		TextView tv_B=(TextView) view.findViewById(R.id.tv_B);
		TextView tv_N=(TextView) view.findViewById(R.id.tv_N);
		TextView tv_M=(TextView) view.findViewById(R.id.tv_M);
		// One listener serves all 41 keys and picks the text by view id: five special characters,
		// ten digits and 26 letters. An unknown id appends nothing but still rewrites the field.
		View.OnClickListener tv_click=new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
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
				default:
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
		TextView tv_next=(TextView) view.findViewById(R.id.tv_next);
		LinearLayout ll_close=(LinearLayout) view.findViewById(R.id.ll_delete);
		// next closes the sheet, then checks both fields. If neither is empty, it resets the tabs
		// to 0 and looks the user up; otherwise a toast asks for a plate.
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(isTextEmpty(tv_car_brand.getText().toString()))
				{
					getMyApplication().showCenterToast("请输入车牌查询");
				}
				else if (isTextEmpty(tv_car_brand1.getText().toString()))
				{
					getMyApplication().showCenterToast("请输入车牌查询");
				}
				else
				{
					for (int i=0;i<data_types.size();i++)
					{
						if(i==0)
						{
							data_types.get(i).put("isselect",true);
						}
						else
						{
							data_types.get(i).put("isselect",false);
						}
					}
					personNameAdapter.notifyDataSetChanged();
					getData_User_Mobile_Id();
				}
			}
		});
		ll_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deleting stops at an empty buffer, so extra presses do nothing. "B123" becomes
				// "B12".
				if(stringBuffer.length()>0)
				{
					stringBuffer.deleteCharAt(stringBuffer.length() -1);
					tv_car_brand1.setText(stringBuffer.toString());
				}
			}
		});
	}

	/**
	 * Keyboard menu callback. It builds a list from myProvinceSimple, writes the entry at position
	 * into tv_car_brand and opens the plate sheet for the rest. position must be between 0 and 30.
	 */
	@Override
	public void ItemClickListener(int position) {
		List<JsonMap<String, Object>> data = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < myProvinceSimple.length; i++) {
			JsonMap<String, Object> map = new JsonMap<String, Object>();
			map.put("itemText", myProvinceSimple[i]);
			data.add(map);
		}
		pro_simple=data.get(position).getString("itemText");
		tv_car_brand.setText(pro_simple);
		showSelectPlateNumberDialog();
	}

	/**
	 * myadapter is assigned before the list receives it, because getGroupView reads the group
	 * count through this field.
	 */
	private void setAdapter(List<JsonMap<String, Object>> data_) {
		myadapter = new Myadapter(this, data_);
		lv_maintenance_list.setAdapter1(myadapter);
	}

	/**
	 * Photo source sheet. The camera button runs photo() with request 0, and the album button
	 * opens TestPicNewActivity with request 3. Both results reach onActivityResult, which then
	 * asks for an upload token.
	 */
	private void upload() {
		//跳转页面选择拍照或者相册
		View view = getLayoutInflater().inflate(R.layout.dialog_photo_choose,null);
		final Dialog photodialog =new Dialog(HomePageOrderSelectInfoNew2Activity.this,R.style.transparentFrameWindowStyle);
		photodialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		Window window = photodialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes(); 
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height =LayoutParams.WRAP_CONTENT;
		photodialog.onWindowAttributesChanged(wl);
		photodialog.setCanceledOnTouchOutside(true);
		photodialog.show();
		Button btn_take = (Button) view.findViewById(R.id.btn_take_photo);
		Button btn_alumn = (Button) view.findViewById(R.id.btn_album);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		btn_take.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//拍照
				photo();
				photodialog.dismiss();
			}
		});
		btn_alumn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//相册
				Intent intent = new Intent(HomePageOrderSelectInfoNew2Activity.this,
						TestPicNewActivity.class);
				startActivityForResult(intent, 3);
				photodialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//取消
				photodialog.dismiss();
			}
		});
		
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Starts the camera writing to a new file in the myimage folder on external storage, named by
	 * the current time in milliseconds plus .jpg. Without mounted storage it shows a toast and
	 * starts nothing.
	 */
	public void photo() {
		// 判断是否挂载了SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// mkdirs creates the folder the first time it is used.
			File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(dir, String.valueOf(System.currentTimeMillis())
					+ ".jpg");
			// path is stored before the camera starts because the result intent is not read.
			// onActivityResult uses this field to know which file was written.
			path = file.getPath();// 保存照片的绝对路径
			Uri imageUri = Uri.fromFile(file);

			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

			startActivityForResult(openCameraIntent, 0);

		} else {
			Toast.makeText(this, "没有储存卡", 1).show();
		}
	}

	/**
	 * Both photo paths end in a token request (7), whose reply uploads whatever Bimp.drr holds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// A camera photo is added only when the result code is -1 and fewer than five paths
			// are held, so a sixth shot is not added. The token request is made either way.
			if (Bimp.drr.size() < 5 && resultCode == -1) {// 最多添加5张
				Bimp.drr.add(path);
			}
			getData_Get_QiNiu_Params();
			break;
		case 3:
			// Album results come back from TestPicNewActivity. No path is added here before the
			// token request.
			getData_Get_QiNiu_Params();
			break;
		}
	}

	/**
	 * Expandable adapter for the repair panel. Groups are cars, showing car_name and service_num.
	 * Children are the entries in each car's service_list, showing date, servicepoint, price and a
	 * nested list of item names.
	 */
	private class Myadapter extends BaseExpandableListAdapter {
		private Context		 context;
		List<JsonMap<String, Object>>		data;
		List<JsonMap<String, Object>>		data_child;

		public Myadapter(Context context,List<JsonMap<String, Object>> data) {
			this.data = data;
			this.context = context;
		}
		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// data_child is a shared scratch field that is reassigned from the group before each
			// use. No call relies on the value it held between calls.
			data_child = data.get(groupPosition).getList_JsonMap("service_list");
			return data_child.size();
		}

		/**
		 * Groups and children are identified by their positions, and hasStableIds reports true.
		 */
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row is inflated on each call. convertView is not reused.
			View view = LayoutInflater.from(HomePageOrderSelectInfoNew2Activity.this).inflate(R.layout.item_maintence_record, null);
			TextView item_tv_car_name = (TextView) view.findViewById(R.id.item_tv_car_name);
			TextView item_tv_service_num = (TextView) view.findViewById(R.id.item_tv_service_num);
			item_tv_car_name.setText(data.get(groupPosition).getString("car_name"));
			item_tv_service_num.setText(data.get(groupPosition).getString("service_num"));
			
			// Drawing any group expands all groups, so every car's records appear open.
			for (int i = 0; i < myadapter.getGroupCount(); i++) {  
		        lv_maintenance_list.expandGroup(i);  
		    }  
			return view;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(HomePageOrderSelectInfoNew2Activity.this).inflate(R.layout.item_item_maintence_record, null);
			TextView item_item_tv_date = (TextView) view.findViewById(R.id.item_item_tv_date);
			TextView item_item_tv_shop_name = (TextView) view.findViewById(R.id.item_item_tv_shop_name);
			TextView item_item_tv_price = (TextView) view.findViewById(R.id.item_item_tv_price);
			ListView item_item_lv_service_project = (ListView) view.findViewById(R.id.item_item_lv_service_project);
			
			data_child = data.get(groupPosition).getList_JsonMap("service_list");
			item_item_tv_date.setText(data_child.get(childPosition).getString("date"));
			item_item_tv_shop_name.setText(data_child.get(childPosition).getString("servicepoint"));
			item_item_tv_price.setText(data_child.get(childPosition).getString("price"));
			
			// item_list is JSON array text, turned into one name row per element: ["oil","filter"]
			// gives two rows. Text that is not a JSON array gives no rows, because the exception
			// is caught and passed over.
			String	item_list		= data_child.get(childPosition).getString("item_list");
			ArrayList<String> data1	= new ArrayList<String>();
			List<JsonMap<String, Object>>		data_list= new ArrayList<JsonMap<String, Object>>();
			JsonMap<String, Object> item;
			try {
				JSONArray array = new JSONArray(item_list);
				for (int i = 0; i < array.length(); i++) {
					String b	= array.get(i).toString();
					data1.add(b);
				}
			} catch (Exception e) {
			}
			
			int lengh1	= data1.size();
			for (int i = 0; i < lengh1; i++) {
				item	= new JsonMap<String, Object>();
				item.put("name", data1.get(i));
				data_list.add(item);
			}
			
			MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(
					HomePageOrderSelectInfoNew2Activity.this,
					data_list,
					R.layout.item_item_item_order_mainrence,
					new String[] { "name" },
					new int[] { R.id.item_item_item_name }, 0);
			item_item_lv_service_project.setAdapter(npsNewAdapter);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Expandable adapter for the car panel. Groups are cars, showing car_name and
	 * report_info.score. Children are the entries in report_info.history, each showing create_time
	 * and a nested list.
	 */
	private class Myadapter1 extends BaseExpandableListAdapter {
		private Context		 context;
		List<JsonMap<String, Object>>		data;
		List<JsonMap<String, Object>>		data_child;

		public Myadapter1(Context context,List<JsonMap<String, Object>> data) {
			this.data = data;
			this.context = context;
		}
		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Children come from the history list inside the group car's report_info.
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
			View view = LayoutInflater.from(HomePageOrderSelectInfoNew2Activity.this).inflate(R.layout.item_car_infonew, null);
			RelativeLayout ll_car_info = (RelativeLayout)view.findViewById(R.id.ll_car_info);
			TextView tv_user_car = (TextView)view.findViewById(R.id.tv_user_car);
			TextView item_tv_score = (TextView)view.findViewById(R.id.item_tv_score);
			tv_user_car.setText(data.get(groupPosition).getString("car_name"));
			item_tv_score.setText(data.get(groupPosition).getJsonMap("report_info").getString("score"));
			
			
			// Tapping a car's row opens the same detail dialog as seeordercallback, built from
			// this adapter's data. It sets brand, so a photo taken from this dialog goes to this
			// car.
			ll_car_info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final AlertDialog	dialog	= new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_order_car_info);
					window.setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					window.setWindowAnimations(R.style.AnimBottom);
					WindowManager.LayoutParams lp = window.getAttributes();
					window.setGravity(Gravity.BOTTOM);
					lp.y	= -80;
					lp.x	= 0;
					window.setAttributes(lp);
					
					MyListView lv_car_info			= (MyListView)window.findViewById(R.id.lv_car_info);
					TextView tv_confirm				= (TextView)window.findViewById(R.id.tv_confirm);
					TextView tv_photo_status		= (TextView)window.findViewById(R.id.item_tv_photo_status);
					TextView tv_take_photo			= (TextView)window.findViewById(R.id.tv_take_photo);
					List<JsonMap<String, Object>> data_info			= data.get(groupPosition).getList_JsonMap("detail_info");
					HomePageOrderSelectInfoCarInfoAdapter payAdapter	= new HomePageOrderSelectInfoCarInfoAdapter(
							HomePageOrderSelectInfoNew2Activity.this,
							data_info,
							R.layout.item_dialog_car_info,
							new String[] { "key", "content"}, 
							new int[] { R.id.item_tv_car_info,R.id.item_tv_car_info_info}, 0);
					
					brand = data.get(groupPosition).getString("car_no");
					String status 					= data.get(groupPosition).getString("is_insurance_image");
					String insurance_image 			= "";
					JsonMap<String, Object> oldimage;
					List<JsonMap<String, Object>> data_banner_intent= new ArrayList<JsonMap<String, Object>>();
					// Status "0" offers a first photo. Any other value adds a viewer for
					// insurance_image and offers a retake.
					if (status.equals("0")) {
						tv_photo_status.setText("无");
						tv_take_photo.setText("拍摄");
					} else {
						tv_photo_status.setText("查看");
						tv_take_photo.setText("重新拍摄");
						
						insurance_image = data.get(groupPosition).getString("insurance_image");
						oldimage		= new JsonMap<String, Object>();
						
						oldimage.put("pic", insurance_image);
						data_banner_intent.add(oldimage);
						
						final List<Map<String, Object>> map_intent			= new ArrayList<Map<String, Object>>();
						Map<String, Object> map;
						for (int j = 0; j < data_banner_intent.size(); j++) {
							map	= new HashMap<String,Object>();
							map.put("image", data_banner_intent.get(j).getString("pic"));
							map_intent.add(map);
						}
						tv_photo_status.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent	= new Intent(HomePageOrderSelectInfoNew2Activity.this, ImagePagerActivity.class);
								intent.putExtra("msg1", util.listJsonMap2Json(map_intent));
								intent.putExtra("msg2", 0);
								startActivity(intent);
								if (Integer.valueOf(Build.VERSION.SDK) > 5) {
									overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
								}
							}
						});
					}
					
					lv_car_info.setAdapter(payAdapter);
					
					tv_confirm.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					tv_take_photo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							
							// The dialog closes before the photo sheet opens, and the upload flow
							// then goes through onActivityResult.
							upload();
						}
					});
				}
			});
			
			
			
			// Drawing any group expands all car groups, so each car's report history shows without
			// a tap.
			for (int i = 0; i < myadapter1.getGroupCount(); i++) {  
		        lv_car_list.expandGroup(i);  
		    }  
			return view;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(HomePageOrderSelectInfoNew2Activity.this).inflate(R.layout.item_item_car_info_new, null);
			TextView item_item_tv_date = (TextView) view.findViewById(R.id.item_item_tv_date);
			ListView item_item_lv_service_project = (ListView) view.findViewById(R.id.item_item_lv_service_project);
			
			data_child = data.get(groupPosition).getJsonMap("report_info").getList_JsonMap("history");
			item_item_tv_date.setText(data_child.get(childPosition).getString("create_time"));
			
			// Each detail_list row fills the name, except and items text views from those keys.
			List<JsonMap<String, Object>>	detail_list = data_child.get(childPosition).getList_JsonMap("detail_list");
			MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(
					HomePageOrderSelectInfoNew2Activity.this,
					detail_list,
					R.layout.item_item_item_car_info_new,
					new String[] { "name" ,"except" ,"items"},
					new int[] { R.id.item_item_item_name,R.id.item_item_item_except , R.id.item_item_item_items}, 0);
			item_item_lv_service_project.setAdapter(npsNewAdapter);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
