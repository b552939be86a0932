/*
 * Shows one repair order's details to a shop user and lets them edit them: appointment date, work
 * time, source, customer tags, service items, staff allocation, collection and completion.
 * onCreate starts a detail fetch. Each request runs on its own thread and posts form fields with
 * an action name. UserInfocallBack turns each reply into a Message whose what is the request code,
 * and mHandler branches on that code on the main thread. Most writes end by fetching the detail
 * again. That rebuilds the screen and refreshes shared fields such as order_id, user_id,
 * allow_modify, mdate1/mdate2 and the source map, which later dialogs read.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.qiniu.android.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCardAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoLastAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePgaeOrderSelectInfoCouponAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderInfoAllcation1Adapter;
import mall.hicar.com.hsmerchant.adapter.OrderInfoAllcationAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderMealInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderSelectTagAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.OnWheelScrollListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.utils.Util;
import mall.hicar.com.hsmerchant.view.A2bigA;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MyGridView;
import mall.hicar.com.hsmerchant.view.MyListView;
import mall.hicar.com.hsmerchant.view.MyProgressDialog;
import mall.hicar.com.hsmerchant.view.WihteRoundCornersDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnWheelChangedListener so the source-category, source, hour and minute wheels all
 * report to onChanged. Implements Runnable so the activity itself can be the thread body that
 * waits for layout before the work popup is shown.
 */
public class OrderInfoNewActivity extends ActActivity implements OnWheelChangedListener, Runnable{
	 
	 @ViewInject(id = R.id.mlv_show_project)
	 private CustExpandableLIstView1 mlv_show_project;
	 @ViewInject(id = R.id.mlv_user_mark)
	 private MyGridView mlv_user_mark;
	 @ViewInject(id = R.id.ll_project_info)
	 private LinearLayout ll_project_info;
	 @ViewInject(id = R.id.ll_no_part)
	 private LinearLayout ll_no_part;
	 @ViewInject(id = R.id.ll_add_part_show)
	 private LinearLayout ll_add_part_show;
	 @ViewInject(id = R.id.ll_order_show)
	 private LinearLayout ll_order_show;
	 @ViewInject(id = R.id.ll_work_show)
	 private LinearLayout ll_work_show;
	 /**
	  * Tapping the empty-state block runs noPart, which opens the same item search as addPart.
	  */
	 @ViewInject(click = "noPart", id = R.id.ll_add_part)
	 private LinearLayout ll_add_part;
	 @ViewInject(click = "addPart", id = R.id.ll_add_part_info)
	 private LinearLayout ll_add_part_info;
	 @ViewInject(click = "addApply", id = R.id.ll_add_apply_info)
	 private LinearLayout ll_add_apply_info;
	 @ViewInject(click = "orderInfo", id = R.id.ll_order_info)
	 private LinearLayout ll_order_info;
	 @ViewInject(click = "projectInfo", id = R.id.ll_prioject_info)
	 private LinearLayout ll_prioject_info;
	 @ViewInject(id = R.id.view_line1)
	 private View view_line1;
	 @ViewInject(click = "modifyInfo", id = R.id.tv_modify_info)
	 private TextView tv_modify_info;
	  @ViewInject(click = "carInfo", id = R.id.rl_car_info)
	 private RelativeLayout rl_car_info;
	 @ViewInject(id = R.id.tv_car_brand)
	 private TextView tv_car_brand;
	 @ViewInject(id = R.id.tv_car_enginee)
	 private TextView tv_car_enginee;
	 @ViewInject(click = "appintTime", id = R.id.ll_appoint_time)
	 private LinearLayout ll_appoint_time;
	 @ViewInject(click = "appintCar", id = R.id.ll_appoint_car)
  	 private LinearLayout ll_appoint_car;
	 @ViewInject(id = R.id.tv_appoint_time)
	 private TextView tv_appoint_time;
	 @ViewInject(id = R.id.tv_appoint_car)
	 private TextView tv_appoint_car;
	@ViewInject(id = R.id.tv_order_status)
	 private TextView tv_order_status;
	@ViewInject(id = R.id.tv_order_number)
	 private TextView tv_order_number;
	@ViewInject(id = R.id.tv_order_time)
	 private TextView tv_order_time;
	@ViewInject(id = R.id.tv_complete_rate)
	 private TextView tv_complete_rate;
	@ViewInject(id = R.id.tv_user_name)
	 private TextView tv_user_name;
	@ViewInject(id = R.id.tv_user_phone)
	 private TextView tv_user_phone;
	@ViewInject(click = "selectSource", id = R.id.rl_shop_source)
	 private RelativeLayout rl_shop_source;
	@ViewInject(id = R.id.tv_shop_source)
	 private TextView tv_shop_source;
	@ViewInject(id = R.id.tv_project1)
	 private TextView tv_project1;
	@ViewInject(id = R.id.tv_project2)
	 private TextView tv_project2;
	@ViewInject(id = R.id.tv_order)
	 private TextView tv_order;
	@ViewInject(id = R.id.tv_project_num)
	 private TextView tv_project_num;
	@ViewInject(id = R.id.view_line)
	 private View view_line;
	@ViewInject(id = R.id.tv_total_price)
	 private TextView tv_total_price;
	@ViewInject(id = R.id.tv_coupon_price)
	 private TextView tv_coupon_price;
	@ViewInject(id = R.id.tv_surplus_earn)
	 private TextView tv_surplus_earn;
	@ViewInject(id = R.id.tv_collection, click = "tvCollection")
	 private TextView tv_collection;
	@ViewInject(id = R.id.tv_finish, click = "tvFinish")
	 private TextView tv_finish;
	@ViewInject(id = R.id.tv_test_report)
	 private TextView tv_test_report;
	 @ViewInject(id = R.id.ll_account_info,click="accountInfo")
	 private LinearLayout ll_account_info;
	 @ViewInject(click = "selectMark", id = R.id.rl_select_mark)
	 private RelativeLayout rl_select_mark;
	 @ViewInject(id = R.id.iv_modify)
	 private ImageView iv_modify;
	 @ViewInject(id = R.id.iv_modify1)
	 private ImageView iv_modify1;
	 @ViewInject(id = R.id.iv_modify2)
	 private ImageView iv_modify2;
	 @ViewInject(id = R.id.iv_modify3)
	 private ImageView iv_modify3;
	 /**
	  * Progress dialog shown by the detail, add-item and delete-item requests. The detail reply,
	  * the failure branch or dismissDialog closes it.
	  */
	 private MyProgressDialog dialog;
	 /** Closes the progress dialog when a request can't reach the server. */
	 private final Runnable dismissDialog = new Runnable() {
		 @Override
		 public void run() {
			 // Runs on the main thread because it is always posted to mHandler from a worker
			 // thread, and dialogs must be touched from the UI thread.
			 if(dialog.isShowing()){
				 dialog.dismiss();
			 }
		 }
	 };
	 private GetData getData;
	 private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
	 /**
	  * Customer id taken from the detail reply. The tag and account requests send it, so before
	  * the first detail reply arrives they send an empty id.
	  */
	 private String user_id="";
	 /**
	  * Comma-joined tag ids sent by the tag save request, rebuilt by getData_Get_Save_Mark just
	  * before that request thread starts.
	  */
	 private String item_ids = "";
	 /**
	  * Last reply parsed by callBack, the JSON allocation save. It is separate from the
	  * per-message data1 used in mHandler.
	  */
	 private JsonMap<String, Object> data;
	 /**
	  * Tag groups from the code-9 reply. Each group carries a "selectid" string of selected ids,
	  * which the tag adapter updates through itemAction.
	  */
	 private List<JsonMap<String, Object>> data_tags;
	 /**
	  * Date text built by either date dialog, formatted as yyyy-MM-dd with zero padding, e.g.
	  * "2024-03-05".
	  */
	 private String time_select = "";
	 private WheelView year;//年
	 private WheelView month;//月
	 private WheelView day;//日
	 /**
	  * Order id. Requests after the first use the value from the detail reply; the detail request
	  * itself reads the launching intent extra.
	  */
	 private String order_id = "";
	 /**
	  * URL of the order-improvement page from the detail reply, passed on to the modify screen.
	  */
	 private String order_url = "";
	 private String has_meal_group = "";
	 /**
	  * "1" when the server allows this order to be edited. Every editing entry point checks it and
	  * shows a toast otherwise.
	  */
	 private String allow_modify = "";
	 /**
	  * Item type returned by the search screen under request code 4 and sent by the add-item
	  * request.
	  */
	 private String type1 = "";
	 /**
	  * Tells the update request which field changed: "1" appointment date, "2" work time, "4"
	  * source.
	  */
	 private String type = "";
	 private String group_id = "";
	 /**
	  * These third-party order fields, group_id and meal_id are filled from the extras of a
	  * request-code-4 result and sent by the add-item request.
	  */
	 String third_platform_ordersn = "";
	 String third_platform_order_time = "";
	 String third_platform_car_source = "";
	 String source = "";
	 private HomePageOrderSelectInfoLastAdapter lastAdapter;
	 /**
	  * Source category names in server order. Index i of the category wheel maps to
	  * mCatetoryDatas[i].
	  */
	 private String[] mCatetoryDatas;
	 private List<JsonMap<String, Object>> data_source = new ArrayList<JsonMap<String,Object>>();
	 private List<JsonMap<String, Object>> data_mealsource = new ArrayList<JsonMap<String,Object>>();
	 /**
	  * Category name to its source names. A category with no sources maps to a one-element array
	  * holding a single space, so the second wheel always has an item.
	  */
	 protected Map<String, String[]> mSourceDatasMap = new HashMap<String, String[]>();
	 private WheelView mCatetory;
	 private WheelView mSource;
	 private String mCurrentSourceName = "";
	 private String mCurrentCatetoryName = "";
	 /**
	  * Hour and minute labels currently selected in the work-time dialog, such as "09时" and "30分".
	  * updateCities1 refreshes them.
	  */
	 private String mCurrentDate1 = "";
	 private String mCurrentDate2 = "";
	 /**
	  * Hour and minute labels built from the detail reply's work_time_info. Values below 10 are
	  * zero-padded: hour 9 becomes "09时", hour 14 becomes "14时".
	  */
	 private String[] mdate1,mdate2;
	 private WheelView hour,minute;
	 /**
	  * Confirmation dialogs: builder for staff allocation, builder1 for finishing the order,
	  * builder3 for ending work, builder4 for deleting an item. Each field is replaced whenever
	  * its dialog is opened again.
	  */
	 private WihteRoundCornersDialog builder,builder1,builder3,builder4;
	 String short_info = "";
	 /**
	  * Shortage items from the detail reply's short_info, serialized to JSON and passed to the
	  * procurement screen by addApply.
	  */
	 List<JsonMap<String, Object>> short_item_info = new ArrayList<JsonMap<String, Object>>();
	 List<JsonMap<String, Object>> data_meal = new ArrayList<JsonMap<String, Object>>();
	 String meal_id = "";
	 /**
	  * Service item the next delete or allocation request targets. It is set by the row's delete
	  * or allocation button just before that request.
	  */
	 private String order_mealid = "";
	 private LayoutInflater mInflater = null;
	 private Myadapter1 myadapter1;
	 private OrderInfoAllcationAdapter alloctionNewAdapter1, alloctionNewAdapter2;
	 private OrderInfoAllcation1Adapter alloctionNewAdapter11, alloctionNewAdapter22;
	 /**
	  * Comma-joined ids of the selected reception staff and workers, sent as saler and worker by
	  * the allocation save.
	  */
	 private String sa_id = "";
     private String work_id = "";
     private String saname = "";
     private String workname = "";
     /**
      * "1" marks an order whose allocation confirmation may use the alternate title when exactly
      * two workers are allowed.
      */
     String is_wash = "";
     List<JsonMap<String, Object>> data_worker = new ArrayList<JsonMap<String, Object>>();
     List<JsonMap<String, Object>> data_sa = new ArrayList<JsonMap<String, Object>>();
     /**
      * Maximum number of workers and reception staff from the code-14 reply. A value of 1 switches
      * that grid to single choice.
      */
     int maxwork;
     int maxsa;
     String style_id = "";
     /**
      * Tab the user last picked: "0" for the projects tab, "1" for the order tab. Each detail
      * reply restores that tab.
      */
     private String flag = "0";
     /**
      * Popup holding the work-status icon, shown in the screen's lower right while the server sets
      * show_construct to "1".
      */
     PopupWindow pop = null;
     String show_construct = "";
     String is_worked = "";
     ScrollView ll = null;
     ImageView iv_work;
     /**
      * Created during construction of the activity, so it is bound to the main thread. The polling
      * thread in run() uses it to show the popup from the UI thread, 20 dp from the right edge and
      * 100 dp from the bottom.
      */
     Handler hand = new Handler(){
    	 public void handleMessage(android.os.Message msg) {
    		 super.handleMessage(msg);
             pop.showAtLocation(ll, Gravity.BOTTOM|Gravity.RIGHT,Util.dip2px(OrderInfoNewActivity.this, 20), Util.dip2px(OrderInfoNewActivity.this, 100));
    	 };
     };
     @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info_new);
		
		initActivityTitle("订单详情", true, 0);
		util=new JsonMapOrListJsonMap2JsonUtil<String, Object>();
		mInflater = LayoutInflater.from(this);
		getData=new GetData();
		tv_car_enginee.setTransformationMethod(new A2bigA());
		dialog=new MyProgressDialog(this);
	    // Centers the progress dialog by setting gravity on its window and writing the attributes
	    // back.
	    WindowManager.LayoutParams params =   dialog.getWindow().getAttributes();  
	    dialog.getWindow().setGravity(Gravity.CENTER);  
	    dialog.getWindow().setAttributes(params); 
	    
		// The popup content is inflated once here, and iv_work inside it is kept so each detail
		// reply can change its icon and click handler.
		View v=LayoutInflater.from(this).inflate(R.layout.homepage_popupwindow, null);
		pop = new PopupWindow(v,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    ll = (ScrollView)findViewById(R.id.activity_wash_car_create_order_info);
	    iv_work = (ImageView) v.findViewById(R.id.iv_work);
	    // First detail fetch. Its reply fills every field the rest of the screen depends on.
	    getData_Home_Order_Detail();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the popup before teardown so its window does not stay attached after the
		// activity is gone.
		if(pop != null && pop.isShowing()){
			pop.dismiss();
		}
		super.onDestroy();
	}
     
 	/**
 	 * Body of the thread started when the popup should appear. It checks every 5 ms until the
 	 * scroll view exists and has a non-zero width, which means it has been laid out. It then sends
 	 * one message to hand and ends. If layout finishes after about 40 ms, the loop runs about 8
 	 * times.
 	 */
 	public void run() {
		boolean b=true;
		while(b){
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(ll==null||ll.getWidth()==0){
			}else{
				hand.sendEmptyMessage(0);
				b=false;
			}
		}
	}
 	
 	Runnable detail_data_runnable = new Runnable() {
 		@Override
 		public void run() {
 			// Each request begins with the builder from sendParms and adds an action name plus the
 			// signed-in user id from preferences as auth_id.
 			FormBody.Builder builder = sendParms();
 			builder.add("action", "getOrderDetail");
 			builder.add("auth_id", sp.getString("userid", ""));
 			// The launching intent's "msg1" extra is the order id for every detail fetch,
 			// including the re-fetches after edits.
 			builder.add("order_id", getIntent().getStringExtra("msg1"));
 			try {
 				// Looper.prepare gives this worker thread a message queue before the post call.
 				// Looper.loop then keeps the thread processing that queue.
 				Looper.prepare();
 				// The last argument, 1, comes back as msg.what, so mHandler treats the reply as
 				// order detail.
 				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 1);  
 				Looper.loop();
 			} catch (IOException e) {
 				e.printStackTrace();
 				// Only requests that showed the progress dialog post dismissDialog on an I/O
 				// failure, so the spinner does not stay up.
 				mHandler.post(dismissDialog);
 			}
 		}
 	};
     
 	private void getData_Home_Order_Detail(){
 		if(!dialog.isShowing()){
 			dialog.show();
 		}
 		new Thread(detail_data_runnable).start();
 	}
 	
 	Runnable params_data_runnable2 = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserTagList");
			builder.add("auth_id", sp.getString("userid", ""));
 			builder.add("user_id",user_id);
			try {
				Looper.prepare();
				// Reply code 9 makes mHandler open the tag editing dialog.
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 9);  
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
 	
	private void getData_Get_Modify_Mark(){
		new Thread(params_data_runnable2).start();
	}
	
	Runnable account_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserAccountInfo");
			builder.add("user_id",user_id);
			builder.add("auth_id", sp.getString("userid", ""));
			try {
				Looper.prepare();
				// Reply code 4 makes mHandler open the customer account sheet.
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 4);  
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void getData_User_Account_Info(){
		new Thread(account_data_runnable).start();
	}
	
	Runnable work_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "orderWorkFinish");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("order_id", order_id);
			try {
				Looper.prepare();
				// Reply code 77 marks the end of work. The handler then dismisses builder3 and
				// reloads the detail.
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 77);  
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void getData_Get_Order_Work_Info(){
		new Thread(work_data_runnable).start();
	}
	
	Runnable params_data_runnable4 = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "saveUserTagInfo");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("user_id", user_id);
			// item_ids starts with a comma, so substring(1) drops it. ",3,5,8" is sent as "3,5,8",
			// and an empty item_ids is sent as "".
			builder.add("tag_ids", item_ids.length() > 0 ? item_ids.substring(1) : "");
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 10);  
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void getData_Get_Save_Mark(){
		// Concatenates every tag group's selectid. The initial values built in the code-9 branch
		// each start with a comma, so groups ",3,5" and ",8" give ",3,5,8". Groups with an empty
		// selectid add nothing.
		item_ids = "";
 		for(int i = 0;i<data_tags.size();i++){
 			if(!StringUtils.isNullOrEmpty(data_tags.get(i).getString("selectid"))){
 				item_ids = item_ids+data_tags.get(i).getString("selectid");
 			}
 		}
		new Thread(params_data_runnable4).start();
	}
	
	Runnable params_data_runnable3 = new Runnable(){
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "updateOrderExtraInfo");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("order_id", order_id);
			// All three editable values are sent on every update, read from the current text
			// views, with type telling the server which one changed.
			builder.add("source", mCurrentSourceName);
			// Strips the hour and minute suffix characters so the server gets plain "yyyy-MM-dd
			// HH:mm" text.
			builder.add("work_time", tv_appoint_car.getText().toString().replace("时", "").replace("分",""));
			builder.add("appointmenttime", tv_appoint_time.getText().toString());
			builder.add("type", type);
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 11);  
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void getData_Update_Order_Info(){
		new Thread(params_data_runnable3).start();
	}
	
	Runnable params_data_runnable6 = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "deleteOrderMeal");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("order_id", order_id);
			// Targets the item whose delete button set order_mealid.
			builder.add("order_meal_id", order_mealid);
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 13);  
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.post(dismissDialog);
			}
		}
	};
	
	/**
	 * Shows the progress dialog first. The code-13 reply or the failure branch closes it.
	 */
	private void getData_Delete_Order_Info(){
		if(!dialog.isShowing()){
			dialog.show();
		}
		new Thread(params_data_runnable6).start();
	}
	
	Runnable params_data_runnable7 = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getAllocationInfo");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("order_id", order_id);
			builder.add("order_meal_id", order_mealid);
			try {
				Looper.prepare();
				// Reply code 14 carries the staff lists that the allocation dialog is built from.
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 14);  
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void getData_Allocation_Order_Info(){
		new Thread(params_data_runnable7).start();
	}
	
	Runnable home_data_runnable = new Runnable() {
		@Override
		public void run() {
			// Unlike the form requests, the allocation save is a JSON body. It is signed with the
			// inherited time and sign fields and sends the comma-joined sa_id and work_id built by
			// the allocation dialog's confirm button.
			JSONObject jsonParam = new JSONObject(); 
			try {
				jsonParam.put("appid", "YOUR_APP_ID");
				jsonParam.put("timestamp", time);
				jsonParam.put("sign", sign);
				jsonParam.put("version", getCurrentApkVerson());
				jsonParam.put("action", "updateAllocationInfo");
				jsonParam.put("auth_id", sp.getString("userid", ""));
				jsonParam.put("order_id", order_id);
				jsonParam.put("saler", sa_id);
				jsonParam.put("worker", work_id);
				jsonParam.put("order_meal_id", order_mealid);
			    // Replies to this call go to callBack rather than mHandler, with what 1.
			    getData.doPost1(callBack, "https://api.merchant-backend.example/apiShop/v4.0.0", jsonParam, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Handles the allocation save reply. Only index -1 is processed. On success it closes the
	 * allocation confirmation, shows a toast and reloads the detail. On failure it shows the
	 * server's Msg and leaves builder open.
	 */
	private GetData.ResponseCallBack callBack=new GetData.ResponseCallBack() {
		
		@Override
		public void response(String msage, int what,int index) {
			if(-1==index){
				data = JsonParseHelper.getJsonMap(msage);
				Log.i("data","data="+data);
				if (isOk(data)) {
					if(what == 1){
						builder.dismiss();
						MyApplication.getInstance().showCenterToast("分配成功");
						getData_Home_Order_Detail();
					}
				}else{
					MyApplication.getInstance().showCenterToast(data.getString("Msg"));
				}	
			}
			
		}
	};
	
	private void getData_Get_Order_Allocation(){
		// Runs on the shared thread pool rather than a new thread, and uses GetData rather than
		// OKHttp.
		ThreadPoolManager.getInstance().execute(home_data_runnable);
	}
	
	Runnable params_data_runnable5 = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "addMultiItem");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("order_id", order_id);
			// meal_id, type1, group_id, the third-party fields and source all come from the search
			// or apply screen's result extras.
			builder.add("item_id", meal_id);
			builder.add("type", type1);
			builder.add("group_id", group_id);
			builder.add("third_platform_ordersn", third_platform_ordersn);
			builder.add("third_platform_order_time", third_platform_order_time);
			builder.add("third_platform_car_source", third_platform_car_source);
			builder.add("source", source);
			try {
				Looper.prepare();
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 12);  
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.post(dismissDialog);
			}
		}
	};
	
	/**
	 * Called only from onActivityResult after a request-code-4 result. It shows the spinner, which
	 * the code-12 reply closes.
	 */
	private void getData_Add_Order_Info(){
		if(!dialog.isShowing()){
			dialog.show();
		}
		new Thread(params_data_runnable5).start();
	}
	
	Runnable finish_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "appOrderFinish");
			builder.add("order_id", order_id);
			builder.add("auth_id", sp.getString("userid", ""));
			try {
				Looper.prepare();
				// Reply code 16 shows a success toast and reloads the detail.
				OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0",builder.build(), UserInfocallBack, 16);  
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void getData_Get_Order_Finish_Info(){
		new Thread(finish_data_runnable).start();
	}
	
	/**
	 * Bridges replies from worker threads to the UI. Message.what is the request code, arg1 the
	 * index and obj the raw body. mHandler then parses and dispatches them on the main thread.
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
	 * Created during construction, so it runs on the main thread and may touch views. Each message
	 * is parsed, checked with isOk, then dispatched on msg.what. Any failure goes to the final
	 * else branch.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JsonMap<String, Object> data1 = JsonParseHelper.getJsonMap(msg.obj.toString());
			if (isOk(data1)) {
				if (msg.what == 1) {
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					// Service items of the order. projectInfo, orderInfo, carInfo and the
					// part-info callbacks read this list too.
					data_meal = data1.getJsonMap("Data").getList_JsonMap("orderMealList");
					// Restores the tab the user was on. The projects tab shows the list or the
					// empty view; the order tab hides both, and fills the list for the projects tab.
					if(flag.equals("0")){
						if(data_meal.size()>0){
							ll_project_info.setVisibility(View.VISIBLE);
							ll_no_part.setVisibility(View.GONE);
							setMealAdapter(data_meal);
						}else{
							ll_project_info.setVisibility(View.GONE);
							ll_no_part.setVisibility(View.VISIBLE);
						}
					}else{
						ll_order_show.setVisibility(View.VISIBLE);
						ll_project_info.setVisibility(View.GONE);
						ll_no_part.setVisibility(View.GONE);
						setMealAdapter(data_meal);
					}
					JsonMap<String, Object> order_info = data1.getJsonMap("Data").getJsonMap("orderInfo");
					order_url = data1.getJsonMap("Data").getString("improve_order_url");
					is_worked = order_info.getString("need_construct");
					// show_construct "1" keeps the work popup visible. Any other value dismisses
					// it.
					show_construct = order_info.getString("show_construct");
					if(show_construct.equals("1")){
						// Starts the layout-polling thread only when the popup is not already
						// showing, so repeated reloads do not queue more show calls.
						if(!pop.isShowing()){
					    if(pop.isShowing()){
					    	
					    }else{
					    	new Thread(OrderInfoNewActivity.this).start();
					    }
						}
						// need_construct "1" picks the end-work icon. Otherwise the finished icon
						// is shown.
						if(is_worked.equals("1")){
							iv_work.setImageResource(R.mipmap.icon_work_end);
						}else{
							iv_work.setImageResource(R.mipmap.icon_work_finish);
						}
						// The tap only does something while need_construct is "1". It opens
						// builder3, whose confirm button sends the code-77 request.
						iv_work.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(is_worked.equals("1")){
									builder3 = new WihteRoundCornersDialog(OrderInfoNewActivity.this,R.style.MyDialogStyle,2,callBackdialog3);
									builder3.setTitletext(getResources().getString(R.string.finish_order1));
									builder3.show();
								}
							}
						});
					}else{
						if(pop != null){
							pop.dismiss();
						}
					}
					style_id = order_info.getString("styleid");
					allow_modify = order_info.getString("allow_modify");
					has_meal_group = order_info.getString("show_third_info");
					// allow_modify drives the add-item bar, the work section and the four edit
					// markers. The click handlers check the same flag again before acting.
					if(allow_modify.equals("1")){
						ll_add_part_show.setVisibility(View.VISIBLE);
						ll_work_show.setVisibility(View.VISIBLE);
						iv_modify.setVisibility(View.VISIBLE);
						iv_modify2.setVisibility(View.VISIBLE);
						iv_modify1.setVisibility(View.VISIBLE);
						iv_modify3.setVisibility(View.VISIBLE);
					}else{
						ll_add_part_show.setVisibility(View.GONE);
						ll_work_show.setVisibility(View.GONE);
						iv_modify.setVisibility(View.GONE);
						iv_modify2.setVisibility(View.GONE);
						iv_modify1.setVisibility(View.GONE);
						iv_modify3.setVisibility(View.GONE);
					}
					user_id = order_info.getString("user_id");
					order_id = order_info.getString("id");
					tv_car_brand.setText(order_info.getString("carno"));
					tv_car_enginee.setText(order_info.getString("vin"));
					// An empty VIN shows a placeholder text instead of a blank field. noPart and
					// addPart send this displayed text as msg1.
					if(order_info.getString("vin").equals("")){
						tv_car_enginee.setText("暂无");	
					}else{
						tv_car_enginee.setText(order_info.getString("vin"));
					}
					// The vehicle style, brand and series ids are kept in shared preferences under
					// fixed keys. style_id is also kept in a field for the add-item check.
					sp.edit().putString("style_id", order_info.getString("styleid")).commit();
					sp.edit().putString("brand_id", order_info.getString("brandid")).commit();
					sp.edit().putString("series_id", order_info.getString("seriesid")).commit();
					tv_order_status.setText(order_info.getString("status_name"));
					tv_order_number.setText("编号:"+order_info.getString("ordersn"));
					tv_order_time.setText(order_info.getString("createtime"));
					tv_appoint_time.setText(order_info.getString("appointmenttime"));
					tv_appoint_car.setText(order_info.getString("work_time"));
					tv_complete_rate.setText("完善度"+order_info.getString("complete_score"));
					tv_user_name.setText(order_info.getString("username"));
					tv_user_phone.setText(order_info.getString("mobile"));
					tv_shop_source.setText(order_info.getString("source"));
					tv_total_price.setText("￥"+order_info.getString("total_order_real_price"));
					tv_coupon_price.setText("￥"+order_info.getString("total_order_cut_price"));
					tv_surplus_earn.setText("￥"+order_info.getString("no_pay_price"));
					// tag_names is a JSON array string. Each element becomes a {"title": ...} row
					// for the tag grid. A parse error leaves the grid empty, so "[\"A\",\"B\"]"
					// gives two rows and a malformed string gives none.
					String mark = order_info.getString("tag_names");
					List<JsonMap<String , Object>> data_mark = new ArrayList<JsonMap<String,Object>>();
					ArrayList<String> data11 = new ArrayList<String>();
					try {
						JSONArray e1 = new JSONArray(mark);
						for( int i = 0 ; i < e1.length(); i++ ){
							String b = e1.get(i).toString();
							data11.add(b);
						}
					} catch (Exception e) {
					}
					int lengh11 = data11.size();
			        for(int i = 0 ; i < lengh11; i++ ){
			        	JsonMap<String, Object> item=new JsonMap<String, Object>();
			            item.put("title", data11.get(i));
			            data_mark.add(item);
			        }
			        setLastAdapter(data_mark);
			        // sourceList holds one entry per category. Each entry's own sourceList is a
			        // JSON array string of source names, turned into a String[] keyed by the
			        // category name.
			        data_source = order_info.getList_JsonMap("sourceList");
			        data_mealsource = order_info.getList_JsonMap("mealSourceList");
					mCatetoryDatas = new String[data_source.size()];
					for (int i = 0; i < data_source.size(); i++) {
						mCatetoryDatas[i] = data_source.get(i).getString("category");
						List<JsonMap<String , Object>> sourceList = new ArrayList<JsonMap<String,Object>>();
						String source = data_source.get(i).getString("sourceList");
						ArrayList<String> data_source1 = new ArrayList<String>();
						try {
							JSONArray e1 = new JSONArray(source);
							for( int j = 0 ; j < e1.length(); j++ ){
								String b = e1.get(j).toString();
								data_source1.add(b);
							}
						} catch (Exception e) {
						}
						int lengh_source = data_source1.size();
				        for(int m = 0 ; m < lengh_source; m++ ){
				        	JsonMap<String, Object> item=new JsonMap<String, Object>();
				            item.put("source", data_source1.get(m));
				            sourceList.add(item);
				        }
				        //获取二级分类，如果没有就为空
				        if(sourceList.size()>0&&sourceList!=null){
				        	
				        }else{
				        	JsonMap<String, Object> datasource=new JsonMap<String, Object>();
				            datasource.put("source", " ");
				            sourceList.add(datasource);
				        }
				        String[] sourceNames  = new String[sourceList.size()];
				        for(int j=0;j<sourceList.size();j++){
				        	sourceNames[j] = sourceList.get(j).getString("source");
				        }
				        mSourceDatasMap.put(data_source.get(i).getString("category"), sourceNames);
					}
					// work_time_info supplies the hour and minute choices as JSON array strings,
					// parsed the same way as the tags. A parse error leaves that wheel's label
					// array empty.
					String hour = order_info.getJsonMap("work_time_info").getString("hour");
					String minute = order_info.getJsonMap("work_time_info").getString("minute");
					List<JsonMap<String , Object>> data_hour = new ArrayList<JsonMap<String,Object>>();
					List<JsonMap<String , Object>> data_minute = new ArrayList<JsonMap<String,Object>>();
					ArrayList<String> hourList = new ArrayList<String>();
					try {
						JSONArray e1 = new JSONArray(hour);
						for( int j = 0 ; j < e1.length(); j++ ){
							String b = e1.get(j).toString();
							hourList.add(b);
						}
					} catch (Exception e) {
					}
					int lengh_hour = hourList.size();
			        for(int j = 0 ; j < lengh_hour; j++ ){
			        	JsonMap<String, Object> item=new JsonMap<String, Object>();
			            item.put("hour", hourList.get(j));
			            data_hour.add(item);
			        }
			        ArrayList<String> minuteList = new ArrayList<String>();
					try {
						JSONArray e1 = new JSONArray(minute);
						for( int j = 0 ; j < e1.length(); j++ ){
							String b = e1.get(j).toString();
							minuteList.add(b);
						}
					} catch (Exception e) {
					}
					int lengh_minute = minuteList.size();
			        for(int j = 0 ; j < lengh_minute; j++ ){
			        	JsonMap<String, Object> item=new JsonMap<String, Object>();
			            item.put("minute", minuteList.get(j));
			            data_minute.add(item);
			        }
					mdate1 = new String[data_hour.size()];
					for (int j = 0; j < data_hour.size(); j++) {
						// Pads with a zero when the numeric value is below 10, so the wheel shows
						// two-digit hours, e.g. "7" becomes "07时".
						if(data_hour.get(j).getInt("hour")<10){
							mdate1[j] = "0"+data_hour.get(j).getString("hour")+"时";
						}else{
							mdate1[j] = data_hour.get(j).getString("hour")+"时";
						}
					}
					mdate2 = new String[data_minute.size()];
					for (int j = 0; j < data_minute.size(); j++) {
						if(data_minute.get(j).getInt("minute")<10){
							mdate2[j] = "0"+data_minute.get(j).getString("minute")+"分";
						}else{
							mdate2[j] = data_minute.get(j).getString("minute")+"分";
						}
					}
					// is_short_apply "1" shows the procurement-apply entry. short_item_info is
					// kept for addApply.
					short_info = data1.getJsonMap("Data").getJsonMap("short_info").getString("is_short_apply");
					if(short_info.equals("1")){
						ll_add_apply_info.setVisibility(View.VISIBLE);
					}else{
						ll_add_apply_info.setVisibility(View.GONE);
					}
					short_item_info = data1.getJsonMap("Data").getJsonMap("short_info").getList_JsonMap("short_item_info");
				}else if(msg.what == 12){
					if(dialog.isShowing()){
						dialog.dismiss();
					}	
					MyApplication.getInstance().showCenterToast("添加成功");
					getData_Home_Order_Detail();
				}else if(msg.what == 77){
					builder3.dismiss();
					MyApplication.getInstance().showCenterToast("施工结束");
					if(is_worked.equals("1")){
						iv_work.setImageResource(R.mipmap.icon_work_end);
					}else{
						iv_work.setImageResource(R.mipmap.icon_work_finish);
					}
					getData_Home_Order_Detail();
				}else if(msg.what == 4){
					 AlertDialog dialog = new AlertDialog.Builder(OrderInfoNewActivity.this).create();
					 dialog.show();
					 dialog.setCanceledOnTouchOutside(true);
					 dialog.setCancelable(true);
				 	 Window window = dialog.getWindow();
				 	 window.setContentView(R.layout.dialog_account_info);
				 	 window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				 	 window.setWindowAnimations(R.style.AnimBottom);
					 WindowManager.LayoutParams  lp = window.getAttributes();
					 window.setGravity(Gravity.BOTTOM);  
					 lp.y = -80;
					 lp.x = 0;
					 window.setAttributes(lp);
					 TextView tv_user_name2 = (TextView) window.findViewById(R.id.tv_user_name2);
					 RatingBar rb_user_grade2 = (RatingBar) window.findViewById(R.id.rb_user_grade2);
					 TextView tv_user_class2 = (TextView) window.findViewById(R.id.tv_user_class2);
					 ImageView iv_user_phone = (ImageView) window.findViewById(R.id.iv_user_phone);
					 ImageView iv_user_weixin = (ImageView) window.findViewById(R.id.iv_user_weixin);
					 TextView tv_account_resume_money =  (TextView) window.findViewById(R.id.tv_account_resume_money);
					 TextView tv_user_yue = (TextView) window.findViewById(R.id.tv_user_yue);
					 TextView tv_user_coupon = (TextView) window.findViewById(R.id.tv_user_coupon);
					 MyListView mlv_order_card_list = (MyListView) window.findViewById(R.id.mlv_order_card_list);
					 MyListView mlv_coupon_list = (MyListView) window.findViewById(R.id.mlv_coupon_list);
					 mlv_order_card_list.setFocusable(false);
					 mlv_coupon_list.setFocusable(false);
					 TextView tv_coupon_num = (TextView) window.findViewById(R.id.tv_coupon_num);
					 
					 tv_user_name2.setText(data1.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					 int user_class  = data1.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
		    	     // A star value of 0 shows a text label instead of the rating bar. Otherwise
		    	     // the bar is given exactly that many stars, e.g. 3 stars.
		    	     if(user_class == 0){
		    	    	 tv_user_class2.setVisibility(View.VISIBLE);
		    	    	 rb_user_grade2.setVisibility(View.GONE);
		    	     }else{
		    	    	 tv_user_class2.setVisibility(View.GONE);
		    	    	 rb_user_grade2.setVisibility(View.VISIBLE);
		    	    	 rb_user_grade2.setNumStars(user_class);
		    	     }
		    	     JsonMap<String , Object> data_account = data1.getJsonMap("Data").getJsonMap("account_info");
		    	     tv_account_resume_money.setText(data_account.getString("consume_price"));
		    	     tv_user_yue.setText(data_account.getString("balance"));
		    	     tv_coupon_num.setText(data_account.getString("coupon_num")+"张");
		    	     tv_user_coupon.setText(data_account.getString("coupon_num")+"张");
		    	     String is_phone = data_account.getString("is_app");
		    	     String is_weixin = data_account.getString("is_wechat");
		    	     // is_app and is_wechat each show or hide their icon only when the value is
		    	     // "1".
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
		    	     List<JsonMap<String , Object>> data_card = data1.getJsonMap("Data").getList_JsonMap("card_info");
		    	     HomePageOrderSelectInfoCardAdapter  cardAdapter = new HomePageOrderSelectInfoCardAdapter(OrderInfoNewActivity.this, data_card, R.layout.item_order_account_card, new String[]{}, new int[]{},0);
		    	     mlv_order_card_list.setAdapter(cardAdapter);
		    	     List<JsonMap<String , Object>> data_coupon = data1.getJsonMap("Data").getList_JsonMap("coupon_info");
		    	     HomePgaeOrderSelectInfoCouponAdapter couponAdapter = new HomePgaeOrderSelectInfoCouponAdapter(OrderInfoNewActivity.this, data_coupon, R.layout.item_order_account_coupon, new String[]{}, new int[]{},0);
		    	     mlv_coupon_list.setAdapter(couponAdapter);
				}else if( msg.what == 9){
					data_tags = data1.getJsonMap("Data").getList_JsonMap("tag_list");
					for(int j = 0 ; j < data_tags.size() ; j ++){
						List<JsonMap<String , Object>> data_tag = data_tags.get(j).getList_JsonMap("list");
						String initSelectid = "";
						for(int i = 0 ;i<data_tag.size();i++){
							if(data_tag.get(i).getString("is_selected").equals("1")){
								initSelectid = initSelectid+","+data_tag.get(i).getString("id");
							}
						}
						data_tags.get(j).put("selectid", initSelectid);
					}
					final AlertDialog dialog = new AlertDialog.Builder(OrderInfoNewActivity.this).create();
		            dialog.show();
		            dialog.setCanceledOnTouchOutside(true);
		            dialog.setCancelable(true);
		            Window window = dialog.getWindow();
		            window.setContentView(R.layout.dialog_modify_mark);
		            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		            window.setWindowAnimations(R.style.AnimBottom);
		            WindowManager.LayoutParams lp = window.getAttributes();
		            window.setGravity(Gravity.BOTTOM);
		            lp.y = -80;
		            lp.x = 0;
		            window.setAttributes(lp);
		            // Kept in a field so it outlives this branch. The tag adapter reports changes
		            // through itemAction into data_tags.
		            lv_tag_list = (MyListView) window.findViewById(R.id.mlv_tag);
		            OrderSelectTagAdapter  npsNewAdapter = new OrderSelectTagAdapter(OrderInfoNewActivity.this, data_tags, R.layout.item_order_tags, new String[]{}, new int[]{},0,itemAction);
		            lv_tag_list.setAdapter(npsNewAdapter);
		            TextView tv_save = (TextView) window.findViewById(R.id.tv_save);
		            tv_save.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Save closes the dialog first, then rebuilds item_ids from data_tags
							// and sends them.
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
				}else if(msg.what == 10){
					MyApplication.getInstance().showCenterToast("更新标签成功");
					getData_Home_Order_Detail();
				}else if(msg.what == 11){
					MyApplication.getInstance().showCenterToast("修改成功");
				}else if(msg.what == 13){
					if(!dialog.isShowing()){
						dialog.show();
					}
					MyApplication.getInstance().showCenterToast("删除成功");
					getData_Home_Order_Detail();
				}else if(msg.what == 14){
					is_wash = data1.getJsonMap("Data").getString("is_wash");
					data_worker = data1.getJsonMap("Data").getJsonMap("worker_list").getList_JsonMap("list");
					data_sa = data1.getJsonMap("Data").getJsonMap("saler_list").getList_JsonMap("list");
					maxwork = data1.getJsonMap("Data").getJsonMap("worker_list").getInt("max_num");
					maxsa = data1.getJsonMap("Data").getJsonMap("saler_list").getInt("max_num");
					for(int i = 0 ;i<data_worker.size();i++){
	                	if(data_worker.get(i).getString("is_select").equals("1")){
	                		data_worker.get(i).put("is_select", true);
	                	}else{
	                		data_worker.get(i).put("is_select", false);
	                	}
	                }
					for(int j = 0 ;j<data_sa.size();j++){
	                	if(data_sa.get(j).getString("is_select").equals("1")){
	                		data_sa.get(j).put("is_select", true);
	                	}else{
	                		data_sa.get(j).put("is_select", false);
	                	}
	                }
					final AlertDialog dialog = new AlertDialog.Builder(OrderInfoNewActivity.this).create();
		            dialog.show();
		            dialog.setCanceledOnTouchOutside(true);
		            dialog.setCancelable(true);
		            Window window = dialog.getWindow();
		            window.setContentView(R.layout.dialog_select_allcation_tech);
		            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		            window.setWindowAnimations(R.style.AnimBottom);
		            WindowManager.LayoutParams lp = window.getAttributes();
		            window.setGravity(Gravity.BOTTOM);
		            lp.y = -80;
		            lp.x = 0;
		            window.setAttributes(lp);
		            MyGridView mlv_sa_list = (MyGridView) window.findViewById(R.id.mlv_sa_list);
		            MyGridView mlv_work_list = (MyGridView) window.findViewById(R.id.mlv_work_list);
		            TextView tv_sa = (TextView) window.findViewById(R.id.tv_sa);
		            TextView tv_shigong = (TextView) window.findViewById(R.id.tv_shigong);
		            View view_line1 = (View) window.findViewById(R.id.view_line1);
		            View view_line = (View) window.findViewById(R.id.view_line);
		            RelativeLayout rl_exit =(RelativeLayout)window.findViewById(R.id.rl_exit);
		            rl_exit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		            // A section's header and divider are hidden when its list is empty.
		            if(data_sa.size()<=0){
		            	tv_sa.setVisibility(View.GONE);
		            	view_line.setVisibility(View.GONE);
		            }else{
		            	tv_sa.setVisibility(View.VISIBLE);
		            	view_line.setVisibility(View.VISIBLE);
		            }
		            if(data_worker.size()<=0){
		            	tv_shigong.setVisibility(View.GONE);
		            	view_line1.setVisibility(View.GONE);
		            }else{
		            	tv_shigong.setVisibility(View.VISIBLE);
		            	view_line1.setVisibility(View.VISIBLE);
		            }
		            TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
		            // Single-choice and multi-choice adapters are built for both lists. maxsa and
		            // maxwork decide which one each grid uses.
		            alloctionNewAdapter1 = new OrderInfoAllcationAdapter(OrderInfoNewActivity.this,data_sa);
			        alloctionNewAdapter2 = new OrderInfoAllcationAdapter(OrderInfoNewActivity.this,data_worker);
			        alloctionNewAdapter11 = new OrderInfoAllcation1Adapter(OrderInfoNewActivity.this,data_sa);
			        alloctionNewAdapter22 = new OrderInfoAllcation1Adapter(OrderInfoNewActivity.this,data_worker);
			        // Single choice: tapping an unselected person selects them and clears everyone
			        // else. Tapping the selected person changes nothing, so one stays selected.
			        if(maxsa==1){
			        	mlv_sa_list.setAdapter(alloctionNewAdapter1);
			        	mlv_sa_list.setOnItemClickListener(new OnItemClickListener() {
			        		@Override
			        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			        			boolean select = data_sa.get(position).getBoolean("is_select");
			        			if(!select){
			        				select = !select;
			        				for (int i = 0; i < data_sa.size(); i++) {
			        					if(position==i){
			        						data_sa.get(i).put("is_select", select);
			        					}else{
			        						data_sa.get(i).put("is_select", false);
			        					}
			        				}
			        				alloctionNewAdapter1.notifyDataSetChanged();
			        			}
			        		}
			        	});
			        }else{
			        	// Multi choice: tapping a selected person clears them and removes them
			        	// from the adapter's selection. Tapping an unselected person adds them
			        	// unless the adapter already holds maxsa selections. With maxsa 2 and two
			        	// people chosen, a third tap only shows the limit toast.
			        	mlv_sa_list.setAdapter(alloctionNewAdapter11);
			        	mlv_sa_list.setOnItemClickListener(new OnItemClickListener() {
			        		@Override
			        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			        			boolean select = data_sa.get(position).getBoolean("is_select");
			        			if(select){
			        				if(!select){
			                            select=true;
			                        }else{
			                            select=false;
			                        }
			        				View view1 = mInflater.inflate(R.layout.item_order_alloction, null);
			        				RelativeLayout rl_select = (RelativeLayout) view1.findViewById(R.id.ll_item_need);
			        				TextView item_coupon_name = (TextView) view1.findViewById(R.id.tv_item_name);
			        				if(select){
			        					rl_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
			        					item_coupon_name.setTextColor(getResources().getColor(R.color.theme_color));
			        					alloctionNewAdapter11.notifyDataSetChanged();
			        				}else{
			        					rl_select.setBackgroundResource(R.drawable.drawable_order_allocation);
			        					item_coupon_name.setTextColor(getResources().getColor(R.color.bg_gray_666));
			        					alloctionNewAdapter11.notifyDataSetChanged();
			        				}
			        				data_sa.get(position).put("is_select", select);
			        				if(select){
			        					alloctionNewAdapter11.addSelectData(position);
			                         }else{
			                        	 alloctionNewAdapter11.removeSelectData(position);
			                         }
			        			}else{
			        				if(!select){
			                            select=true;
			                        }else{
			                            select=false;
			                        }
			        				List<JsonMap<String,Object>> data_select = alloctionNewAdapter11.getSelectData();
			                       // The cap is checked against the adapter's own selection list,
			                       // so addSelectData and removeSelectData must stay paired with
			                       // the is_select flag.
			                       if(data_select.size()==maxsa){
			                           MyApplication.getInstance().showCenterToast("选择的技师不能超过"+maxsa+"人");
			                       }else{
			                           View view1 = mInflater.inflate(R.layout.item_order_alloction, null);
			                           RelativeLayout rl_select = (RelativeLayout) view1.findViewById(R.id.ll_item_need);
			                           TextView item_coupon_name = (TextView) view1.findViewById(R.id.tv_item_name);
			                           if(select){
			                               rl_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
			                               item_coupon_name.setTextColor(getResources().getColor(R.color.theme_color));
			                               alloctionNewAdapter11.notifyDataSetChanged();
			                            }else{
			                               rl_select.setBackgroundResource(R.drawable.drawable_order_allocation);
			                               item_coupon_name.setTextColor(getResources().getColor(R.color.bg_gray_666));
			                               alloctionNewAdapter11.notifyDataSetChanged();
			                           }
			                         data_sa.get(position).put("is_select", select);
			                           if(select){
			                              alloctionNewAdapter11.addSelectData(position);
			                            }else{
			                               alloctionNewAdapter11.removeSelectData(position);
			                            }
			                         }
			        			}
			        		}
			    		});
			        }
			        // Same single-choice and capped multi-choice rules for workers, using maxwork
			        // and the worker adapters.
			        if(maxwork==1){
			        	mlv_work_list.setAdapter(alloctionNewAdapter2);
			        	mlv_work_list.setOnItemClickListener(new OnItemClickListener() {
			        		@Override
			        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			        			boolean select = data_worker.get(position).getBoolean("is_select");
			                    if(!select){
			                    	select = !select;
			    					for (int i = 0; i < data_worker.size(); i++) {
			    						if(position==i){
			    							data_worker.get(i).put("is_select", select);
			    						}else{
			    							data_worker.get(i).put("is_select", false);
			    						}
			    					}
			    					alloctionNewAdapter2.notifyDataSetChanged();
			                    }
			        		}
			        	});
			        }else{
			        	mlv_work_list.setAdapter(alloctionNewAdapter22);
			        	mlv_work_list.setOnItemClickListener(new OnItemClickListener() {
			        		@Override
			        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			        			boolean select = data_worker.get(position).getBoolean("is_select");
			        			if(select){
			        				if(!select){
			                            select=true;
			                        }else{
			                            select=false;
			                        }
			        				View view1 = mInflater.inflate(R.layout.item_order_alloction, null);
			        				RelativeLayout rl_select = (RelativeLayout) view1.findViewById(R.id.ll_item_need);
			        				TextView item_coupon_name = (TextView) view1.findViewById(R.id.tv_item_name);
			        				if(select){
			        					rl_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
			        					item_coupon_name.setTextColor(getResources().getColor(R.color.theme_color));
			        					alloctionNewAdapter22.notifyDataSetChanged();
			        				}else{
			        					rl_select.setBackgroundResource(R.drawable.drawable_order_allocation);
			        					item_coupon_name.setTextColor(getResources().getColor(R.color.bg_gray_666));
			        					alloctionNewAdapter22.notifyDataSetChanged();
			        				}
			        				data_worker.get(position).put("is_select", select);
			        				if(select){
			        					alloctionNewAdapter22.addSelectData(position);
			                         }else{
			                        	 alloctionNewAdapter22.removeSelectData(position);
			                         }
			        			}else{
			        				if(!select){
			                            select=true;
			                        }else{
			                            select=false;
			                        }
			        				List<JsonMap<String,Object>> data_select = alloctionNewAdapter22.getSelectData();
			                       if(data_select.size()==maxwork){
			                           MyApplication.getInstance().showCenterToast("选择的技师不能超过"+maxwork+"人");
			                       }else{
			                           View view1 = mInflater.inflate(R.layout.item_order_alloction, null);
			                           RelativeLayout rl_select = (RelativeLayout) view1.findViewById(R.id.ll_item_need);
			                           TextView item_coupon_name = (TextView) view1.findViewById(R.id.tv_item_name);
			                           if(select){
			                               rl_select.setBackgroundResource(R.drawable.drawable_order_allocation_yes);
			                               item_coupon_name.setTextColor(getResources().getColor(R.color.theme_color));
			                               alloctionNewAdapter22.notifyDataSetChanged();
			                           }else{
			                               rl_select.setBackgroundResource(R.drawable.drawable_order_allocation);
			                               item_coupon_name.setTextColor(getResources().getColor(R.color.bg_gray_666));
			                               alloctionNewAdapter22.notifyDataSetChanged();
			                           }
			                         data_worker.get(position).put("is_select", select);
			                           if(select){
			                              alloctionNewAdapter22.addSelectData(position);
			                            }else{
			                               alloctionNewAdapter22.removeSelectData(position);
			                            }
			                         }
			        			}
			        		}
			    		});
			        }
			        // Declared outside the click handler, so it keeps its entries across confirm
			        // taps within this dialog. It is filled only on the multi-choice worker path.
			        final List<JsonMap<String , Object>> data_washid = new ArrayList<JsonMap<String,Object>>();
			        tv_confirm.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
					                   // Single choice takes the id of the last person flagged
					                   // selected, or "" if none is selected.
					                   if(maxsa==1){
					                	   sa_id = "";
					                       for(int i = 0 ;i<data_sa.size();i++){
					                           if(data_sa.get(i).getBoolean("is_select")){
					                               sa_id = data_sa.get(i).getString("id");
					                           }
					                       }
					                   }else{
					                       // Multi choice collects the selected ids in list order
					                       // and joins them with commas. Ids 3 and 7 become
					                       // ",3,7", then "3,7" after the leading comma is cut. If
					                       // none are selected the result is "".
					                       JSONArray jsonArray = new JSONArray();
					                       JSONArray jsonArray_name = new JSONArray();
					                       sa_id = "";
					                       List<JsonMap<String , Object>> data_washid1 = new ArrayList<JsonMap<String,Object>>();
					                       for(int i = 0 ;i<data_sa.size();i++){
					                           if(data_sa.get(i).getBoolean("is_select")){
					                               jsonArray.put(data_sa.get(i).getString("id"));
					                               jsonArray_name.put(data_sa.get(i).getString("name"));
					                           }
					                       }
					                       ArrayList<String> data2 = new ArrayList<String>();
							               try {
							                    for( int i = 0 ; i < jsonArray.length(); i++ ){
							                    	String b = jsonArray.get(i).toString();
							                    	data2.add(b);
							                    }
							               } catch (Exception e) {
							               }
							               int lengh2 = data2.size();
							               for(int i = 0 ; i < lengh2; i++ ){
							            	   JsonMap<String, Object> item=new JsonMap<String, Object>();
							                   item.put("said", data2.get(i));
							                   data_washid1.add(item);
							               }
					                       for(int i = 0 ;i<data_washid1.size();i++){
					                    	   String id = data_washid1.get(i).getString("said");
					                           sa_id =  sa_id+","+id;
					                       }
					                       sa_id = sa_id.length() > 0 ? sa_id.substring(1) : "";
					                   }
					                   if(maxwork==1){
					                	   work_id = "";
					                       for(int i = 0 ;i<data_worker.size();i++){
					                           if(data_worker.get(i).getBoolean("is_select")){
					                               work_id = data_worker.get(i).getString("id");
					                           }
					                       }
					                   }else{
					                       JSONArray jsonArray = new JSONArray();
					                       JSONArray jsonArray_name = new JSONArray();
					                       work_id = "";
					                       for(int i = 0 ;i<data_worker.size();i++){
					                           if(data_worker.get(i).getBoolean("is_select")){
					                               jsonArray.put(data_worker.get(i).getString("id"));
					                               jsonArray_name.put(data_worker.get(i).getString("name"));
					                           }
					                       }
					                       ArrayList<String> data2 = new ArrayList<String>();
							               try {
							                    for( int i = 0 ; i < jsonArray.length(); i++ ){
							                    	String b = jsonArray.get(i).toString();
							                    	data2.add(b);
							                    }
							               } catch (Exception e) {
							               }
							               int lengh2 = data2.size();
							               for(int i = 0 ; i < lengh2; i++ ){
							            	   JsonMap<String, Object> item=new JsonMap<String, Object>();
							                   item.put("workid", data2.get(i));
							                   data_washid.add(item);
							               }
					                       for(int i = 0 ;i<data_washid.size();i++){
					                    	   String id = data_washid.get(i).getString("workid");
					                           work_id =  work_id+","+id;
					                       }
					                       work_id = work_id.length() > 0 ? work_id.substring(1) : "";
					                   }
					                   // The alternate allocation title is used only when is_wash
					                   // is "1", maxwork is 2 and data_washid holds exactly one
					                   // entry. Every other case shows the standard title. Either
					                   // way the staff dialog closes and builder asks for
					                   // confirmation.
					                   if(is_wash.equals("1")){
					                	   if(maxwork==2){
					                    	  if(data_washid.size()==1){
					                    		  dialog.dismiss();
					                              builder = new WihteRoundCornersDialog(OrderInfoNewActivity.this,R.style.MyDialogStyle,2,callBackdialog);
									 			  builder.setTitletext(getResources().getString(R.string.order_alloction1));
											      builder.show();
					                    	  }else{
					                    		  dialog.dismiss();
					                    		  builder = new WihteRoundCornersDialog(OrderInfoNewActivity.this,R.style.MyDialogStyle,2,callBackdialog);
									 			  builder.setTitletext(getResources().getString(R.string.order_alloction));
											      builder.show();
					                    	  }
					                       }else{
					                    	   dialog.dismiss();
					                    	   builder = new WihteRoundCornersDialog(OrderInfoNewActivity.this,R.style.MyDialogStyle,2,callBackdialog);
								 			   builder.setTitletext(getResources().getString(R.string.order_alloction));
										       builder.show();
					                       }
					                   }else{
					                       dialog.dismiss();
					                       builder = new WihteRoundCornersDialog(OrderInfoNewActivity.this,R.style.MyDialogStyle,2,callBackdialog);
							 			   builder.setTitletext(getResources().getString(R.string.order_alloction));
									       builder.show();
					                   }
						}
			        });
				}else if(msg.what == 16){
					MyApplication.getInstance().showCenterToast("操作成功");
					getData_Home_Order_Detail();
				}
			} else {
                // Any failed reply closes the spinner and shows the server's Msg text.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed delete also closes the delete confirmation if it is still up.
                if(msg.what == 13){
                	if(builder4.isShowing()){
                		builder4.dismiss();
                	}
                }
                MyApplication.getInstance().showCenterToast(data1.getString("Msg"));
            }
		};
	};
	
	/**
	 * A new adapter is built on every reload and attached through the custom list's setAdapter1.
	 * Myadapter1 keeps a reference to the list it is given.
	 */
	private void setMealAdapter(List<JsonMap<String, Object>> data_price) {
		myadapter1 =new Myadapter1(this,data_price);
		mlv_show_project.setAdapter1(myadapter1);
	}
	
	private void setLastAdapter(List<JsonMap<String, Object>> data_price) {
		lastAdapter =new HomePageOrderSelectInfoLastAdapter(this,data_price, R.layout.item_order_mark, new String[]{}, new int[]{},0);
		mlv_user_mark.setAdapter(lastAdapter);
	}
	
   /**
    * After the year or month wheel stops, the day wheel is rebuilt for that month's length, e.g.
    * 29 days for February 2024.
    */
   OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
	   public void onScrollingStarted(WheelView wheel) {
       }

       public void onScrollingFinished(WheelView wheel) {
           // The year wheel starts at 1984, so item index 40 is 2024. The month index is
           // zero-based.
           int n_year = year.getCurrentItem() + 1984;//年
           int n_month = month.getCurrentItem() + 1;//月

           initDay(n_year,n_month);
       }
   };
   
    /**
     * Both time editors and the tag editor are blocked with a toast unless allow_modify is "1".
     */
    public void appintTime(View view){
       if(allow_modify.equals("1")){
		showDateDialog();
       }else{
   		MyApplication.getInstance().showCenterToast("此订单状态不可操作");
   		}
    }
   
    public void appintCar(View view){
    	 if(allow_modify.equals("1")){
    		 showDateDialog1();
         }else{
         	MyApplication.getInstance().showCenterToast("此订单状态不可操作");
         }
    }
    
    /**
     * One timestamp shared by the tag button, the delete confirmation and both allocation buttons.
     * A tap on any of them within 1000 ms of the last accepted tap is ignored. A tap at 5400 ms
     * after one at 5000 ms does nothing.
     */
    private long lastClickTime = 0l; 
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	
	public void selectMark(View view){
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
		 if(allow_modify.equals("1")){
			getData_Get_Modify_Mark();
        }else{
        	MyApplication.getInstance().showCenterToast("此订单状态不可操作");
        }
		}
	}
	
	int curYear;
	
	/**
	 * Appointment date picker: year, month and day wheels start on today. OK formats the choice,
	 * shows it and sends an update with type "1".
	 */
	public void showDateDialog() {
	        final AlertDialog dialog = new AlertDialog.Builder(OrderInfoNewActivity.this).create();
	        dialog.show();
	        Window window = dialog.getWindow();
	        window.setContentView(R.layout.datepicknew);
	        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        window.setWindowAnimations(R.style.AnimBottom);
	        Calendar c = Calendar.getInstance();  
	        curYear = c.get(Calendar.YEAR);
	        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1  
	        int curDate = c.get(Calendar.DATE);  
	        
	        year = (WheelView) window.findViewById(R.id.year);//年
	        // The year range is 1984 to the current year, which is why indices are offset by 1984
	        // everywhere they are read.
	        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1984, curYear);
	        numericWheelAdapter1.setLabel(" 年");//设置显示的内容格式
	        year.setViewAdapter(numericWheelAdapter1);
	        year.setCyclic(true);//循环，即可以到头又可以到尾部
	        year.addScrollingListener(scrollListener);
	        
	        month = (WheelView) window.findViewById(R.id.month);//月
	        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
	        numericWheelAdapter2.setLabel(" 月");
	        month.setViewAdapter(numericWheelAdapter2);
	        month.setCyclic(true);
	        month.addScrollingListener(scrollListener);
	        
	        day = (WheelView) window.findViewById(R.id.day);//日
	        // The day wheel starts with the current month's length. The scroll listener resizes it
	        // later.
	        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");
	        numericWheelAdapter3.setLabel(" 日");
	        day.setViewAdapter(numericWheelAdapter3);
	        day.setCyclic(true);
	        day.addScrollingListener(scrollListener);
	        
	        year.setCurrentItem(curYear-1984);//初始化时显示的数据
	        month.setCurrentItem(curMonth-1);
	        day.setCurrentItem(curDate-1);
	        
	        year.setVisibleItems(5);
	        month.setVisibleItems(5);
	        day.setVisibleItems(5);
	        
	        TextView ok = (TextView) window.findViewById(R.id.set);
	        ok.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Month and day are zero-padded by hand. Items 40, 2 and 4 give "2024-03-05".
	                int month = OrderInfoNewActivity.this.month.getCurrentItem() + 1;
	                int day = OrderInfoNewActivity.this.day.getCurrentItem() + 1;
	                if(month<10){
	                	if(day<10){
	                		time_select = OrderInfoNewActivity.this.year.getCurrentItem() + 1984+"-0" + (OrderInfoNewActivity.this.month.getCurrentItem() + 1)+"-0"+(OrderInfoNewActivity.this.day.getCurrentItem() + 1);
	                	}else{
	                		time_select = OrderInfoNewActivity.this.year.getCurrentItem() + 1984+"-0" + (OrderInfoNewActivity.this.month.getCurrentItem() + 1)+"-"+(OrderInfoNewActivity.this.day.getCurrentItem() + 1);
	                	}
	                }else{
	                	if(day<10){
	                		time_select = OrderInfoNewActivity.this.year.getCurrentItem() + 1984+"-" + (OrderInfoNewActivity.this.month.getCurrentItem() + 1)+"-0"+(OrderInfoNewActivity.this.day.getCurrentItem() + 1);
	                	}else{
	                		time_select = OrderInfoNewActivity.this.year.getCurrentItem() + 1984+"-" + (OrderInfoNewActivity.this.month.getCurrentItem() + 1)+"-"+(OrderInfoNewActivity.this.day.getCurrentItem() + 1);
	                	}
	                }
	                tv_appoint_time.setText(time_select);
	                type = "1";
	                getData_Update_Order_Info();
	                dialog.cancel();
	            }
	        });
	        TextView cancel = (TextView) window.findViewById(R.id.cancel);
	        cancel.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	dialog.cancel();
	            }
	        });
	        // A touch on the empty area cancels the dialog. Returning false lets the touch
	        // continue to other handlers.
	        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
	        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                dialog.cancel();
	                return false;
	            }
	        });
	    }
	    /**
	     * Replaces the day wheel's adapter with one sized for the given year and month. The
	     * selected index is left as it was.
	     */
	    public void initDay(int arg1, int arg2) {  
	        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, getDay(arg1,arg2), "%02d");  
	        numericWheelAdapter3.setLabel(" 日");
	        day.setViewAdapter(numericWheelAdapter3);  
	        day.setCyclic(true);  
	    }  
	    /**
	     * Month lengths: 31 for months 1, 3, 5, 7, 8, 10 and 12, 30 for the rest, and for February
	     * 29 when the year divides by 4, else 28. getDay(2024, 2) is 29, getDay(2023, 2) is 28 and
	     * getDay(2023, 4) is 30.
	     */
	    public int  getDay(int year, int month) {  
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
	    /**
	     * Work-time picker: the same date wheels plus hour and minute wheels whose labels come
	     * from mdate1 and mdate2. OK sends an update with type "2".
	     */
	    public void showDateDialog1() {
	        final AlertDialog dialog = new AlertDialog.Builder(OrderInfoNewActivity.this).create();
	        dialog.show();
	        Window window = dialog.getWindow();
	        window.setContentView(R.layout.datepicknewnew);
	        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        window.setWindowAnimations(R.style.AnimBottom);
	        Calendar c = Calendar.getInstance();  
	        curYear = c.get(Calendar.YEAR);
	        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1  
	        int curDate = c.get(Calendar.DATE);  
	        hour = (WheelView) window.findViewById(R.id.hour);
	        minute = (WheelView) window.findViewById(R.id.minute);
	        year = (WheelView) window.findViewById(R.id.year);//年
	        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1984, curYear);
	        numericWheelAdapter1.setLabel(" 年");//设置显示的内容格式
	        year.setViewAdapter(numericWheelAdapter1);
	        year.setCyclic(true);//循环，即可以到头又可以到尾部
	        year.addScrollingListener(scrollListener1);
	        
	        month = (WheelView) window.findViewById(R.id.month);//月
	        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
	        numericWheelAdapter2.setLabel(" 月");
	        month.setViewAdapter(numericWheelAdapter2);
	        month.setCyclic(true);
	        month.addScrollingListener(scrollListener1);
	        
	        day = (WheelView) window.findViewById(R.id.day);//日
	        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");
	        numericWheelAdapter3.setLabel(" 日");
	        day.setViewAdapter(numericWheelAdapter3);
	        day.setCyclic(true);
	        day.addScrollingListener(scrollListener1);
	        
	        year.setCurrentItem(curYear-1984);//初始化时显示的数据
	        month.setCurrentItem(curMonth-1);
	        day.setCurrentItem(curDate-1);
	        
	        year.setVisibleItems(5);
	        month.setVisibleItems(5);
	        day.setVisibleItems(5);
	        TextView ok = (TextView) window.findViewById(R.id.set);
	        ok.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                int month = OrderInfoNewActivity.this.month.getCurrentItem() + 1;
	                int day = OrderInfoNewActivity.this.day.getCurrentItem() + 1;
	                if(month<10){
	                	if(day<10){
	                		time_select = OrderInfoNewActivity.this.year.getCurrentItem() + 1984+"-0" + (OrderInfoNewActivity.this.month.getCurrentItem() + 1)+"-0"+(OrderInfoNewActivity.this.day.getCurrentItem() + 1);
	                	}else{
	                		time_select = OrderInfoNewActivity.this.year.getCurrentItem() + 1984+"-0" + (OrderInfoNewActivity.this.month.getCurrentItem() + 1)+"-"+(OrderInfoNewActivity.this.day.getCurrentItem() + 1);
	                	}
	                }else{
	                	if(day<10){
	                		time_select = OrderInfoNewActivity.this.year.getCurrentItem() + 1984+"-" + (OrderInfoNewActivity.this.month.getCurrentItem() + 1)+"-0"+(OrderInfoNewActivity.this.day.getCurrentItem() + 1);
	                	}else{
	                		time_select = OrderInfoNewActivity.this.year.getCurrentItem() + 1984+"-" + (OrderInfoNewActivity.this.month.getCurrentItem() + 1)+"-"+(OrderInfoNewActivity.this.day.getCurrentItem() + 1);
	                	}
	                }
	                type = "2";
	                // Combines the date with the current labels. "2024-03-05", "09时" and "30分"
	                // become "2024-03-05 09时:30分", shown as "2024-03-05 09:30" once the suffixes
	                // are stripped.
	                String time = time_select+" "+mCurrentDate1+":"+mCurrentDate2;
	                tv_appoint_car.setText(time.replace("时", "").replace("分",""));
	                getData_Update_Order_Info();
	                dialog.cancel();
	            }
	        });
	        TextView cancel = (TextView) window.findViewById(R.id.cancel);
	        cancel.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	dialog.cancel();
	            }
	        });
	        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
	        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                dialog.cancel();
	                return false;
	            }
	        });
	        // The listeners are registered before the data is set, so later wheel changes refresh
	        // mCurrentDate1 and mCurrentDate2 through onChanged. setUpData4 also reads the
	        // starting labels itself.
	        setUpListener3();
	        setUpData4();
	    }
	    
	    /**
	     * Same role as scrollListener for the work-time dialog's date wheels.
	     */
	    OnWheelScrollListener scrollListener1 = new OnWheelScrollListener() {
		       public void onScrollingStarted(WheelView wheel) {
		       }
		       public void onScrollingFinished(WheelView wheel) {
		           int n_year = year.getCurrentItem() + 1984;//年
		           int n_month = month.getCurrentItem() + 1;//月
		           initDay1(n_year,n_month);
		       }
		};
	
	    public void initDay1(int arg1, int arg2) {  
	        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 1, getDay(arg1,arg2), "%02d");  
	        numericWheelAdapter3.setLabel(" 日");
	        day.setViewAdapter(numericWheelAdapter3);  
	        day.setCyclic(true);  
	    }  
	   
	    private void setUpListener3() {
			hour.addChangingListener(this);
			minute.addChangingListener(this);
		}
		/**
		 * Initializes wheel data
		 */
		private void setUpData4() {  
			hour.setViewAdapter(new ArrayWheelAdapter<String>(this, mdate1));
			hour.setVisibleItems(5);
			minute.setVisibleItems(5);
			updateCities1();
		}
		/**
		 * Reads the label under each wheel's current index. The minute adapter is set again on
		 * every hour or minute change.
		 */
		private void updateCities1() {
			int pCurrent = hour.getCurrentItem();
			mCurrentDate1 = mdate1[pCurrent];
			minute.setViewAdapter(new ArrayWheelAdapter<String>(this, mdate2));
			int pCurrent1 = minute.getCurrentItem();
			mCurrentDate2 = mdate2[pCurrent1];
		}
	    
	    MyListView lv_tag_list;
	    /**
	     * Source picker: a category wheel and a dependent source wheel built from mCatetoryDatas
	     * and mSourceDatasMap, which the last detail reply filled.
	     */
	    public void selectSource(View view){
	    	if(allow_modify.equals("1")){
	    	 final AlertDialog dialog = new AlertDialog.Builder(OrderInfoNewActivity.this).create();
	         dialog.show();
	         Window window = dialog.getWindow();
	         window.setContentView(R.layout.dialog_select_order_source);
	         window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	         window.setWindowAnimations(R.style.AnimBottom);
	         window.setGravity(Gravity.BOTTOM);
	         mCatetory = (WheelView) window.findViewById(R.id.id_catetory);
			 mSource = (WheelView) window.findViewById(R.id.id_source);
			 TextView ok = (TextView) window
						.findViewById(R.id.tv_confirm);
			 TextView cancel = (TextView) window
						.findViewById(R.id.tv_cancel);
	         ok.setOnClickListener(new OnClickListener() {
	             @Override
	             public void onClick(View v) {
	            	 // Shows "category-source" and sends the update with type "4". The request
	            	 // itself sends only mCurrentSourceName.
	            	 String city = mCurrentCatetoryName+"-"+mCurrentSourceName;
	     			 tv_shop_source.setText(city);
		     		 type = "4";
		     		getData_Update_Order_Info();
	                 dialog.cancel();
	             }
	         });
	         cancel.setOnClickListener(new OnClickListener() {
	             @Override
	             public void onClick(View v) {
	            	 dialog.cancel();
	             }
	         });
	         LinearLayout cancelLayout = (LinearLayout) window
						.findViewById(R.id.view_none);
	         cancelLayout.setOnTouchListener(new View.OnTouchListener() {
	                public boolean onTouch(View v, MotionEvent event) {
	                    dialog.cancel();
	                    return false;
	                }
	         });
	         setUpListener2();
	         setUpData2();
	    	}else{
	    	   	MyApplication.getInstance().showCenterToast("此订单状态不可操作");
	    	   	}
	    }
	    private void setUpListener2() {
				// Adding listener for wheel views
		    	mCatetory.addChangingListener(this);
				mSource.addChangingListener(this);
			}
	    /**
	     * Sets the category adapter, then calls updateCities once so the source wheel and both
	     * current names match the initial category.
	     */
	    private void setUpData2() {  
				mCatetory.setViewAdapter(new ArrayWheelAdapter<String>(this, mCatetoryDatas));
				mCatetory.setVisibleItems(7);
				mSource.setVisibleItems(7);
				updateCities();
			}
			/**
			 * Looks up the sources for the selected category. A category missing from the map
			 * falls back to a single empty source. mCurrentSourceName is read at the source
			 * wheel's current index in the new array.
			 */
			private void updateCities() {
				int pCurrent = mCatetory.getCurrentItem();
				mCurrentCatetoryName = mCatetoryDatas[pCurrent];
				String[] sources = mSourceDatasMap.get(mCurrentCatetoryName);
				if (sources == null) {
					sources = new String[] { "" };
				}
				mSource.setViewAdapter(new ArrayWheelAdapter<String>(this, sources));
				int pCurrent1 = mSource.getCurrentItem();
				mCurrentSourceName = sources[pCurrent1];
			}
	    
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == mCatetory) {
					updateCities();
			}
				if(wheel==mSource){
					updateCities();
				}
				if(wheel==hour){
					updateCities1();
				}
				if(wheel==minute){
					updateCities1();
				}
			}
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				if (resultCode == RESULT_OK) {
					if(requestCode==4){
						meal_id = data.getStringExtra("msg1");
						type1 = data.getStringExtra("msg2");
						group_id = data.getStringExtra("msg3");
						third_platform_ordersn = data.getStringExtra("msg4");
						third_platform_order_time = data.getStringExtra("msg5");
						third_platform_car_source = data.getStringExtra("msg6");
						source = data.getStringExtra("msg7");
						getData_Add_Order_Info();
					}else if(requestCode == 3){
						getData_Home_Order_Detail();
					}else if(requestCode == 7 ){
						getData_Home_Order_Detail();
					}else if(requestCode == 9){
						getData_Home_Order_Detail();
					}
				}
        }
	    /**
	     * Switches to the projects tab. It shows the item list or the empty view depending on
	     * data_meal and hides the order block. flag "0" keeps that choice across reloads.
	     */
	    public void projectInfo(View view){
	    	flag = "0";
	    	if(data_meal.size()>0){
	    		ll_project_info.setVisibility(View.VISIBLE);
				ll_no_part.setVisibility(View.GONE);
	    	}else{
	    		ll_project_info.setVisibility(View.GONE);
				ll_no_part.setVisibility(View.VISIBLE);
	    	}
	    	ll_order_show.setVisibility(View.GONE);
	    	tv_project1.setTextColor(getResources().getColor(R.color.theme_color));
	    	tv_project2.setTextColor(getResources().getColor(R.color.theme_color));
	    	tv_project_num.setTextColor(getResources().getColor(R.color.color8));
	    	tv_order.setTextColor(getResources().getColor(R.color.province_line_border));
	    	view_line.setBackgroundColor(getResources().getColor(R.color.theme_color));
	    	view_line1.setBackgroundColor(getResources().getColor(R.color.transparent));
	    }
	    
	    /**
	     * Switches to the order tab. It hides whichever of the list and empty view currently
	     * applies and shows the order block. flag "1" keeps that choice across reloads.
	     */
	    public void orderInfo(View view){
	    	flag = "1";
	    	if(data_meal.size()>0){
	    		ll_project_info.setVisibility(View.GONE);
	    	}else{
	    		ll_no_part.setVisibility(View.GONE);
	    	}
	    	ll_order_show.setVisibility(View.VISIBLE);
	    	tv_project1.setTextColor(getResources().getColor(R.color.province_line_border));
	    	tv_project2.setTextColor(getResources().getColor(R.color.province_line_border));
	    	tv_project_num.setTextColor(getResources().getColor(R.color.province_line_border));
	    	tv_order.setTextColor(getResources().getColor(R.color.theme_color));
	    	view_line1.setBackgroundColor(getResources().getColor(R.color.theme_color));
	    	view_line.setBackgroundColor(getResources().getColor(R.color.transparent));
	    }
	    
	    /**
	     * Opens the modify screen with the order id, improvement URL, allow_modify and
	     * show_third_info. Result code 9 reloads the detail.
	     */
	    public void modifyInfo(View view){
	    	Intent modify_info = new Intent();
	    	modify_info.putExtra("msg1", order_id);
	    	modify_info.putExtra("msg2", order_url);
	    	modify_info.putExtra("msg3", allow_modify);
	    	modify_info.putExtra("msg4", has_meal_group);
	    	modify_info.setClass(this, OrderInfoNewInfoModifyActivity.class);
	    	startActivityForResult(modify_info, 9);
	    }
	    
	    /**
	     * Opens the same modify screen as modifyInfo and also hides the item list or the empty
	     * view.
	     */
	    public void carInfo(View view){
	    	if(data_meal.size()>0){
	    		ll_project_info.setVisibility(View.GONE);
	    	}else{
	    		ll_no_part.setVisibility(View.GONE);
	    	}
	    	Intent modify_info = new Intent();
	    	modify_info.putExtra("msg1", order_id);
	    	modify_info.putExtra("msg2", order_url);
	    	modify_info.putExtra("msg3", allow_modify);
	    	modify_info.putExtra("msg4", has_meal_group);
	    	modify_info.setClass(this, OrderInfoNewInfoModifyActivity.class);
	    	startActivityForResult(modify_info, 9);
	    }
	    
	    /**
	     * Adding items needs an editable order and a known vehicle style: a style_id of "0" or
	     * empty asks the user to complete the vehicle first. The search screen gets the displayed
	     * VIN without spaces and returns its choice under request code 4.
	     */
	    public void noPart(View view){
	    	if(allow_modify.equals("1")){
	    	if(style_id.equals("0")||style_id.equals("")){
	    		MyApplication.getInstance().showCenterToast("请完善车辆信息");
	    	}else{
	    	Intent search_offer = new Intent();
			search_offer.setClass(OrderInfoNewActivity.this,
					HomeOfferSearchActivity.class);
			search_offer.putExtra("msg1", tv_car_enginee.getText().toString().replaceAll(" ", ""));
			search_offer.putExtra("msg2", order_id);
			search_offer.putExtra("TAG","OrderInfo");
			startActivityForResult(search_offer, 4);
	    	}
	    	}else{
	    		MyApplication.getInstance().showCenterToast("此订单状态不可操作");
	    	}
	    }
	    
	    /**
	     * Same checks and same search launch as noPart, reached from the add button instead of the
	     * empty state.
	     */
	    public void addPart(View view){
	    	if(allow_modify.equals("1")){
	    		if(style_id.equals("0")||style_id.equals("")){
		    		MyApplication.getInstance().showCenterToast("请完善车辆信息");
		    	}else{
		    	Intent search_offer = new Intent();
				search_offer.setClass(OrderInfoNewActivity.this,
						HomeOfferSearchActivity.class);
				search_offer.putExtra("msg1", tv_car_enginee.getText().toString().replaceAll(" ", ""));
				search_offer.putExtra("msg2", order_id);
				search_offer.putExtra("TAG","OrderInfo");
				startActivityForResult(search_offer, 4);
		    	}
	    	}else{
	    		MyApplication.getInstance().showCenterToast("此订单状态不可操作");
	    	}
	    }
	    
	    /**
	     * Opens the procurement screen with the VIN, the shortage items as JSON and the order id.
	     * Its result also arrives under request code 4.
	     */
	    public void addApply(View view){
	    	if(allow_modify.equals("1")){
	    	Intent search_offer = new Intent();
			search_offer.setClass(OrderInfoNewActivity.this,
					ProcurementApplyActivity.class);
			search_offer.putExtra("msg1", tv_car_enginee.getText().toString().replaceAll(" ", ""));
			search_offer.putExtra("msg2", util.listJsonMap2Json(short_item_info));
			search_offer.putExtra("msg3", order_id);
			startActivityForResult(search_offer, 4);
	    	}else{
	    		MyApplication.getInstance().showCenterToast("此订单状态不可操作");
	    	}
	    }
		    
	    /**
	     * Not gated by allow_modify, so account details can be viewed for any order.
	     */
	    public void accountInfo(View view){
	    	getData_User_Account_Info();
	    }
	    
	    /**
	     * Opens payment collection for editable orders. Returning with RESULT_OK under code 7
	     * reloads the detail.
	     */
	    public void tvCollection(View view){
	    	if(allow_modify.equals("1")){
	    	Intent collection = new Intent();
	    	collection.putExtra("msg1", order_id);
			collection.setClass(OrderInfoNewActivity.this, OrderPayNewActivity.class);
			startActivityForResult(collection, 7);
	    	}else{
	    		MyApplication.getInstance().showCenterToast("此订单状态不可操作");
	    	}
	    }
	    
	    /**
	     * Asks for confirmation before finishing. Only button 1 in callBackdialog1 sends the
	     * request.
	     */
	    public void tvFinish(View view){
	    	if(allow_modify.equals("1")){
			builder1 = new WihteRoundCornersDialog(OrderInfoNewActivity.this,R.style.MyDialogStyle,2,callBackdialog1);
 			builder1.setTitletext(getResources().getString(R.string.finish_order));
		    builder1.show();
	    	}else{
	    		MyApplication.getInstance().showCenterToast("此订单状态不可操作");
	    	}
	    }
	    
	    /**
	     * Button code 1 sends the finish request and closes the dialog. Code 2 only closes it. Any
	     * other code is ignored.
	     */
	    private WihteRoundCornersDialog.DialogCallBack callBackdialog1 = new WihteRoundCornersDialog.DialogCallBack()
	    {
	           public void bttonclick(int i)
	           {
	               switch (i)
	               {
	               default:
	                   break;

	               case 1:
	            	   getData_Get_Order_Finish_Info();
	            	   builder1.dismiss();
	                   break;

	               case 2:
	            	   builder1.dismiss();
	                   break;
	               }
	           }
	           // The two-argument callback is not used by any of these dialogs and does nothing.
	           public void bttonclick(int i,int j){};
	       }
	      ;
	      
	      /**
	       * Delete confirmation. Button 1 is throttled by lastClickTime, so a quick second tap
	       * neither sends a second delete nor dismisses the dialog. Button 2 only closes it.
	       */
	      private WihteRoundCornersDialog.DialogCallBack callBackdialog4 = new WihteRoundCornersDialog.DialogCallBack()
		    {
		           public void bttonclick(int i)
		           {
		               switch (i)
		               {
		               default:
		                   break;

		               case 1:
		            	   long currentTime = Calendar.getInstance().getTimeInMillis();
		            	   if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
		            		   lastClickTime = currentTime;
		            	   getData_Delete_Order_Info();
		            	   builder4.dismiss();
		            	   }
		                   break;

		               case 2:
		            	   builder4.dismiss();
		                   break;
		               }
		           }
		           public void bttonclick(int i,int j){};
		       }
		      ;
	      
	      /**
	       * End-of-work confirmation. Button 1 sends the code-77 request, which the handler
	       * answers by dismissing builder3 again and reloading.
	       */
	      private WihteRoundCornersDialog.DialogCallBack callBackdialog3 = new WihteRoundCornersDialog.DialogCallBack()
	  	    {
	  	           public void bttonclick(int i)
	  	           {
	  	               switch (i)
	  	               {
	  	               default:
	  	                   break;

	  	               case 1:
	  	            	   getData_Get_Order_Work_Info();
	  	            	   builder3.dismiss();
	  	                   break;

	  	               case 2:
	  	            	   builder3.dismiss();
	  	                   break;
	  	               }
	  	           }
	  	           public void bttonclick(int i,int j){};
	  	       }
	  	      ;
	      
	      /**
	       * Allocation confirmation. Button 1 sends the save but leaves the dialog open; callBack
	       * closes it only when the save succeeds. Button 2 closes it.
	       */
	      private WihteRoundCornersDialog.DialogCallBack callBackdialog = new WihteRoundCornersDialog.DialogCallBack()
	    {
	           public void bttonclick(int i)
	           {
	               switch (i)
	               {
	               default:
	                   break;

	               case 1:
	            	   getData_Get_Order_Allocation();
	                   break;

	               case 2:
	            	   builder.dismiss();
	                   break;
	               }
	           }
	           public void bttonclick(int i,int j){};
	       }
	      ;
	      
	    /**
	     * Two-level list: each group is one service item from orderMealList and its children are
	     * that item's orderMealProductList parts. Rows are inflated fresh on every call.
	     */
	    private class Myadapter1 extends BaseExpandableListAdapter
		{
	    	/**
	    	 * Scratch list reassigned by every count, child and view call for the group being
	    	 * handled. No call relies on a value left by an earlier call.
	    	 */
	    	List<JsonMap<String, Object>> data_child;
			List<JsonMap<String, Object>> data;
			private Context context;
			public Myadapter1(Context context, List<JsonMap<String, Object>>data1){
				this.data = data1;
				this.context = context;
			}
			// 组数据
			@Override
			public int getGroupCount()
			{
				return data.size();
			}
			// 每个组内的孩子数据
			@Override
			public int getChildrenCount(int groupPosition)
			{
				data_child = data.get(groupPosition).getList_JsonMap("orderMealProductList");
				return data_child.size();
			}
			@Override
			public Object getGroup(int groupPosition)
			{
				// Group and child ids are their positions, matching the stable-id claim only while
				// the list is not reordered.
				return groupPosition;
			}
			@Override
			public Object getChild(int groupPosition, int childPosition)
			{
				data_child = data.get(groupPosition).getList_JsonMap("orderMealProductList");
				return data_child.get(childPosition);
			}
			@Override
			public long getGroupId(int groupPosition)
			{
				return groupPosition;
			}
			@Override
			public long getChildId(int groupPosition, int childPosition)
			{
				return childPosition;
			}
			@Override
			public boolean hasStableIds()
			{
				return true;
			}
			@Override
			public boolean isChildSelectable(int groupPosition,int childPosition)
			{
				return true;
			}
			@Override
			public View getGroupView(final int groupPosition,
					boolean isExpanded, View convertView, ViewGroup parent)
			{
      
		             // 绘制一级条目的样式
		             View view = LayoutInflater.from(OrderInfoNewActivity.this).inflate(R.layout.item_project_info, null);
		             RelativeLayout rl_select_part = (RelativeLayout) view.findViewById(R.id.rl_select_part);
					 TextView item_tv_name = (TextView) view.findViewById(R.id.tv_item_order_service_title);
					 TextView tv_project_type = (TextView) view.findViewById(R.id.tv_project_type);
					 TextView item_tv_price = (TextView) view.findViewById(R.id.item_tv_price);
					 //删除
					 RelativeLayout rl_delete = (RelativeLayout) view.findViewById(R.id.rl_delete);
					 item_tv_name.setText(data.get(groupPosition).getString("meal_name"));
					 item_tv_price.setText("￥"+data.get(groupPosition).getString("original_total_price"));
					 TextView item_tv_accept_person = (TextView) view.findViewById(R.id.item_tv_accept_person);
					 item_tv_accept_person.setText("接待人："+data.get(groupPosition).getString("saler_name"));
					 TextView item_tv_tech_name = (TextView) view.findViewById(R.id.item_tv_tech_name);
					 item_tv_tech_name.setText("技师："+data.get(groupPosition).getString("worker_name"));
					 LinearLayout rl_select_tech = (LinearLayout) view.findViewById(R.id.rl_select_tech);
					 LinearLayout rl_select_tech1 = (LinearLayout) view.findViewById(R.id.rl_select_tech1);
					 // The badge is hidden when meal_name_plus is empty. Four known labels each
					 // get their own color and background, and any other label keeps the layout's
					 // default look.
					 tv_project_type.setVisibility(View.VISIBLE);
					 String meal_name_plus = data.get(groupPosition).getString("meal_name_plus");
					 tv_project_type.setText(meal_name_plus);
					 if(meal_name_plus.equals("")){
						 tv_project_type.setVisibility(View.GONE);
					 }else{
						 tv_project_type.setVisibility(View.VISIBLE);
						 if(meal_name_plus.equals("电商")){
							 tv_project_type.setTextColor(getResources().getColor(R.color.color14));
							 tv_project_type.setBackgroundResource(R.drawable.order_dianshang_xml);
						 }else if(meal_name_plus.equals("合作")){
							 tv_project_type.setTextColor(getResources().getColor(R.color.color15));
							 tv_project_type.setBackgroundResource(R.drawable.order_hezuo_xml);
						 }else if(meal_name_plus.equals("套餐")){
							 tv_project_type.setTextColor(getResources().getColor(R.color.color16));
							 tv_project_type.setBackgroundResource(R.drawable.order_taocan_xml);
						 }else if(meal_name_plus.equals("核销")){
							 tv_project_type.setTextColor(getResources().getColor(R.color.color17));
							 tv_project_type.setBackgroundResource(R.drawable.order_hexiao_xml);
						 }
					 }
					 // Delete opens a confirmation and records the item's order_meal_id. That id
					 // is stored before the user confirms, so callBackdialog4 deletes this item.
					 rl_delete.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							 builder4 = new WihteRoundCornersDialog(OrderInfoNewActivity.this,R.style.MyDialogStyle,2,callBackdialog4);
				 			 builder4.setTitletext(getResources().getString(R.string.confrim_delete));
						     builder4.show();
						     order_mealid = data.get(groupPosition).getString("order_meal_id");
						}
					 });
					 // Delete, part-detail navigation and the allocation button are all offered
					 // only when the item's own allow_modify is "1".
					 if(data.get(groupPosition).getString("allow_modify").equals("1")){
		    				rl_delete.setVisibility(View.VISIBLE);	
		    			}else{
		    				rl_delete.setVisibility(View.GONE);	
		    			}
					 // In the group row the technician line appears only when the item has no
					 // parts. Otherwise the last child row shows it, so it appears once per item.
					 data_child = data.get(groupPosition).getList_JsonMap("orderMealProductList");
					 if(data_child.size()<=0){
						 rl_select_tech.setVisibility(View.VISIBLE);
					 }else{
						 rl_select_tech.setVisibility(View.GONE);
					 }
					 // Opens part details with the work price, total price, parts JSON, order id,
					 // item id and storage id. Returning under code 3 reloads the detail.
					 if(data.get(groupPosition).getString("allow_modify").equals("1")){
						 rl_select_part.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent  order_info = new Intent();
									order_info.setClass(OrderInfoNewActivity.this, OrderPartInfoActivity.class);
									order_info.putExtra("msg1", data.get(groupPosition).getString("original_work_price"));
									order_info.putExtra("msg2", data.get(groupPosition).getString("original_total_price"));
									List<JsonMap<String, Object>> data_part = data.get(groupPosition).getList_JsonMap("orderMealProductList");
									List<JsonMap<String, Object>> data_part1 = new ArrayList<JsonMap<String,Object>>();
									for(int i = 0 ; i < data_part.size();i ++){
										JsonMap<String ,Object> map = new JsonMap<String , Object>();
										map.put("brand", data_part.get(i).getString("brand"));
										map.put("part_name", data_part.get(i).getString("part_name"));
										map.put("price", data_part.get(i).getString("price"));
										map.put("num", data_part.get(i).getString("num"));
										map.put("model", data_part.get(i).getString("model"));
										// The part's stock_num is passed on under the key
										// is_stock.
										map.put("is_stock", data_part.get(i).getString("stock_num"));
										map.put("order_id", data_part.get(i).getString("order_id"));
										map.put("order_meal_id", data_part.get(i).getString("order_meal_id"));
										map.put("spu_id", data_part.get(i).getString("spu_id"));
										map.put("ignore", data_part.get(i).getString("ignore"));
										map.put("is_short", data_part.get(i).getString("is_short"));
										data_part1.add(map);
									}
									order_info.putExtra("msg3", util.listJsonMap2Json(data_part1));
									order_info.putExtra("msg4", data.get(groupPosition).getString("order_id"));
									order_info.putExtra("msg5", data.get(groupPosition).getString("id"));
									order_info.putExtra("msg6", data.get(groupPosition).getString("storage_id"));
									startActivityForResult(order_info, 3);
								}
							});
		    			}
					    if(data.get(groupPosition).getString("allow_modify").equals("1")){
						 rl_select_tech.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent  order_info = new Intent();
									order_info.setClass(OrderInfoNewActivity.this, OrderPartInfoActivity.class);
									order_info.putExtra("msg1", data.get(groupPosition).getString("original_work_price"));
									order_info.putExtra("msg2", data.get(groupPosition).getString("original_total_price"));
									List<JsonMap<String, Object>> data_part = data.get(groupPosition).getList_JsonMap("orderMealProductList");
									List<JsonMap<String, Object>> data_part1 = new ArrayList<JsonMap<String,Object>>();
									for(int i = 0 ; i < data_part.size();i ++){
										JsonMap<String ,Object> map = new JsonMap<String , Object>();
										map.put("brand", data_part.get(i).getString("brand"));
										map.put("part_name", data_part.get(i).getString("part_name"));
										map.put("price", data_part.get(i).getString("price"));
										map.put("num", data_part.get(i).getString("num"));
										map.put("model", data_part.get(i).getString("model"));
										map.put("is_stock", data_part.get(i).getString("stock_num"));
										map.put("order_id", data_part.get(i).getString("order_id"));
										map.put("order_meal_id", data_part.get(i).getString("order_meal_id"));
										map.put("spu_id", data_part.get(i).getString("spu_id"));
										map.put("ignore", data_part.get(i).getString("ignore"));
										map.put("is_short", data_part.get(i).getString("is_short"));
										data_part1.add(map);
									}
									order_info.putExtra("msg3", util.listJsonMap2Json(data_part1));
									order_info.putExtra("msg4", data.get(groupPosition).getString("order_id"));
									order_info.putExtra("msg5", data.get(groupPosition).getString("id"));
									order_info.putExtra("msg6", data.get(groupPosition).getString("storage_id"));
									startActivityForResult(order_info, 3);
								}
							});
					    }
					    // The allocation button is always wired, but its visibility follows
					    // allow_modify. It shares the 1000 ms throttle and sets order_mealid
					    // before requesting the staff lists.
					    rl_select_tech1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								long currentTime = Calendar.getInstance().getTimeInMillis();
								if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
									lastClickTime = currentTime;
									order_mealid = data.get(groupPosition).getString("order_meal_id");
									getData_Allocation_Order_Info();
								}
							}
						 });
					    if(data.get(groupPosition).getString("allow_modify").equals("1")){
					    	rl_select_tech1.setVisibility(View.VISIBLE);
		    			}else{
		    				rl_select_tech1.setVisibility(View.GONE);
		    			}
				   //默认展开section
				   for(int i = 0; i <myadapter1.getGroupCount(); i++){ 
					   mlv_show_project.expandGroup(i);  //用此方法可以使Expandable list全部展开
				   }
					   return view;
			}
			
			/**
			 * Part row: shows the part name and a status label. Ignored parts are marked first;
			 * otherwise is_short "1" marks a shortage; otherwise the label is hidden.
			 */
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent)
			{
		             // 绘制二级条目的样式
		             View view = LayoutInflater.from(OrderInfoNewActivity.this).inflate(R.layout.item_item_meal_info, null);
		             LinearLayout ll_part_info = (LinearLayout) view.findViewById(R.id.ll_part_info); 
		             TextView item_item_tv_name =  (TextView) view.findViewById(R.id.item_item_tv_name);
		             TextView item_item_tv_short =  (TextView) view.findViewById(R.id.item_item_tv_short);
			         data_child = data.get(groupPosition).getList_JsonMap("orderMealProductList");
			         item_item_tv_name.setText(data_child.get(childPosition).getString("show_name"));
			         String is_short = data_child.get(childPosition).getString("is_short");
			    	 if(data_child.get(childPosition).getString("ignore").equals("1")){
			    		 item_item_tv_short.setText("[忽略]");
			    	 }else{
			    		 if(is_short.equals("1")){
			    			 item_item_tv_short.setText("[缺料]");
			    		 }else{
			    			 item_item_tv_short.setVisibility(View.GONE);
			    		 }
			    	 }
			       TextView item_tv_accept_person = (TextView) view.findViewById(R.id.item_tv_accept_person);
			       item_tv_accept_person.setText("接待人："+data.get(groupPosition).getString("saler_name"));
			       TextView item_tv_tech_name = (TextView) view.findViewById(R.id.item_tv_tech_name);
			       item_tv_tech_name.setText("技师："+data.get(groupPosition).getString("worker_name"));
			       LinearLayout rl_select_tech = (LinearLayout) view.findViewById(R.id.rl_select_tech);
			       LinearLayout rl_select_tech1 = (LinearLayout) view.findViewById(R.id.rl_select_tech1);
			       ImageView tv_modify_tech = (ImageView)view.findViewById(R.id.tv_modify_tech);
			       // Only the last child of a group shows the reception and technician line, with
			       // the modify marker shown only for editable items.
			       if(childPosition == data_child.size()-1){
			    		rl_select_tech.setVisibility(View.VISIBLE);
			    	}else{
			    		rl_select_tech.setVisibility(View.GONE);
			    	}
			    	if(data.get(groupPosition).getString("allow_modify").equals("1")){
			    		tv_modify_tech.setVisibility(View.VISIBLE);
			    	}else{
			    		tv_modify_tech.setVisibility(View.GONE);
			    	}
			    	// Tapping the part row or the technician line opens the same part-detail
			    	// screen as the group row, with the same extras and request code 3.
			    	if(data.get(groupPosition).getString("allow_modify").equals("1")){
			    		ll_part_info.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent  order_info = new Intent();
								order_info.setClass(OrderInfoNewActivity.this, OrderPartInfoActivity.class);
								order_info.putExtra("msg1", data.get(groupPosition).getString("original_work_price"));
								order_info.putExtra("msg2", data.get(groupPosition).getString("original_total_price"));
								List<JsonMap<String, Object>> data_part = data.get(groupPosition).getList_JsonMap("orderMealProductList");
								List<JsonMap<String, Object>> data_part1 = new ArrayList<JsonMap<String,Object>>();
								for(int i = 0 ; i < data_part.size();i ++){
									JsonMap<String ,Object> map = new JsonMap<String , Object>();
									map.put("brand", data_part.get(i).getString("brand"));
									map.put("part_name", data_part.get(i).getString("part_name"));
									map.put("price", data_part.get(i).getString("price"));
									map.put("num", data_part.get(i).getString("num"));
									map.put("model", data_part.get(i).getString("model"));
									map.put("is_stock", data_part.get(i).getString("stock_num"));
									map.put("order_id", data_part.get(i).getString("order_id"));
									map.put("order_meal_id", data_part.get(i).getString("order_meal_id"));
									map.put("spu_id", data_part.get(i).getString("spu_id"));
									map.put("ignore", data_part.get(i).getString("ignore"));
									map.put("is_short", data_part.get(i).getString("is_short"));
									data_part1.add(map);
								}
								order_info.putExtra("msg3", util.listJsonMap2Json(data_part1));
								order_info.putExtra("msg4", data.get(groupPosition).getString("order_id"));
								order_info.putExtra("msg5", data.get(groupPosition).getString("id"));
								order_info.putExtra("msg6", data.get(groupPosition).getString("storage_id"));
								startActivityForResult(order_info, 3);
							}
						});
					    }				    				
					if(data.get(groupPosition).getString("allow_modify").equals("1")){
						 rl_select_tech.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent  order_info = new Intent();
									order_info.setClass(OrderInfoNewActivity.this, OrderPartInfoActivity.class);
									order_info.putExtra("msg1", data.get(groupPosition).getString("original_work_price"));
									order_info.putExtra("msg2", data.get(groupPosition).getString("original_total_price"));
									List<JsonMap<String, Object>> data_part = data.get(groupPosition).getList_JsonMap("orderMealProductList");
									List<JsonMap<String, Object>> data_part1 = new ArrayList<JsonMap<String,Object>>();
									for(int i = 0 ; i < data_part.size();i ++){
										JsonMap<String ,Object> map = new JsonMap<String , Object>();
										map.put("brand", data_part.get(i).getString("brand"));
										map.put("part_name", data_part.get(i).getString("part_name"));
										map.put("price", data_part.get(i).getString("price"));
										map.put("num", data_part.get(i).getString("num"));
										map.put("model", data_part.get(i).getString("model"));
										map.put("is_stock", data_part.get(i).getString("stock_num"));
										map.put("order_id", data_part.get(i).getString("order_id"));
										map.put("order_meal_id", data_part.get(i).getString("order_meal_id"));
										map.put("spu_id", data_part.get(i).getString("spu_id"));
										map.put("ignore", data_part.get(i).getString("ignore"));
										map.put("is_short", data_part.get(i).getString("is_short"));
										data_part1.add(map);
									}
									order_info.putExtra("msg3", util.listJsonMap2Json(data_part1));
									order_info.putExtra("msg4", data.get(groupPosition).getString("order_id"));
									order_info.putExtra("msg5", data.get(groupPosition).getString("id"));
									order_info.putExtra("msg6", data.get(groupPosition).getString("storage_id"));
									startActivityForResult(order_info, 3);
								}
							});
					    }
					    // Same throttled allocation action as in the group row, bound to this
					    // child's technician line.
					    rl_select_tech1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								long currentTime = Calendar.getInstance().getTimeInMillis();
								if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
									lastClickTime = currentTime;
									order_mealid =data.get(groupPosition).getString("order_meal_id");
									getData_Allocation_Order_Info();
								}
							}
						 });
					    if(data.get(groupPosition).getString("allow_modify").equals("1")){
					    	rl_select_tech1.setVisibility(View.VISIBLE);
		    			}else{
		    				rl_select_tech1.setVisibility(View.GONE);
		    			}
			  return view;
			}
		}
	    
	    /**
	     * Receives each tag group's new comma-joined selection from the tag adapter.
	     * getData_Get_Save_Mark later joins them for saving.
	     */
	    OrderSelectTagAdapter.ItemAction  itemAction = new OrderSelectTagAdapter.ItemAction() {
			@Override
			public void selectId(int pos, String selectid) {
				data_tags.get(pos).put("selectid", selectid);
			}
	    };
	    
	    /**
	     * Deletes the item at the given position right away, without the confirmation dialog used
	     * by the expandable list.
	     */
	    OrderMealInfoAdapter.ServiceAction  seeordercallback = new OrderMealInfoAdapter.ServiceAction() {
			@Override
			public void deleteClick(int postion) {
				order_mealid = data_meal.get(postion).getString("order_meal_id");
				getData_Delete_Order_Info();
			}
		};
		/**
		 * Builds the same part-detail launch as the expandable list, but reads the item from
		 * data_meal by position.
		 */
		OrderMealInfoAdapter.ItemAction partcallback = new OrderMealInfoAdapter.ItemAction() {
			@Override
			public void ItemClick(int postion) {
				Intent  order_info = new Intent();
				order_info.setClass(OrderInfoNewActivity.this, OrderPartInfoActivity.class);
				order_info.putExtra("msg1", data_meal.get(postion).getString("original_work_price"));
				order_info.putExtra("msg2", data_meal.get(postion).getString("original_total_price"));
				List<JsonMap<String, Object>> data_part = data_meal.get(postion).getList_JsonMap("orderMealProductList");
				List<JsonMap<String, Object>> data_part1 = new ArrayList<JsonMap<String,Object>>();
				for(int i = 0 ; i < data_part.size();i ++){
					JsonMap<String ,Object> map = new JsonMap<String , Object>();
					map.put("brand", data_part.get(i).getString("brand"));
					map.put("part_name", data_part.get(i).getString("part_name"));
					map.put("price", data_part.get(i).getString("price"));
					map.put("num", data_part.get(i).getString("num"));
					map.put("model", data_part.get(i).getString("model"));
					map.put("is_stock", data_part.get(i).getString("stock_num"));
					map.put("order_id", data_part.get(i).getString("order_id"));
					map.put("order_meal_id", data_part.get(i).getString("order_meal_id"));
					map.put("spu_id", data_part.get(i).getString("spu_id"));
					map.put("ignore", data_part.get(i).getString("ignore"));
					map.put("is_short", data_part.get(i).getString("is_short"));
					data_part1.add(map);
				}
				order_info.putExtra("msg3", util.listJsonMap2Json(data_part1));
				order_info.putExtra("msg4", data_meal.get(postion).getString("order_id"));
				order_info.putExtra("msg5", data_meal.get(postion).getString("id"));
				order_info.putExtra("msg6", data_meal.get(postion).getString("storage_id"));
				startActivityForResult(order_info, 3);
			}
		};
		
}
