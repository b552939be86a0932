/*
 * Fetches the coupon list for one user and shows it in a ListView. onCreate starts a worker thread
 * whose runnable posts a form request carrying the user id from the "msg1" extra. The response
 * callback wraps the body and request tag into a Message for mHandler, which parses the JSON on
 * the main thread and builds the adapter from Data.coupon_list.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeOrderCouponListAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 优惠券列表
 */
public class HomeOrderCouponListActivity extends ActActivity {

	private HomeOrderCouponListAdapter couponListAdapter;
	
	@ViewInject(id = R.id.mlv_coupon_list)
	private ListView mlv_coupon_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_order_coupon_list);
		MyApplication.getInstance().addActivity(this);
		initActivityTitle("优惠券", true, 0);
		getData_Home_Order_Coupon_List();
	}
	
	/**
	 * Each call starts a new thread running the same runnable, so every call sends another
	 * request.
	 */
	private void getData_Home_Order_Coupon_List() {
		new Thread(user_data_runnable).start();
	}
	
	Runnable user_data_runnable = new Runnable() {

		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getUserCouponCodeList");
			builder.add("user_id", getIntent().getStringExtra("msg1"));
			try {
				// The worker thread gets its own Looper before the post, and Looper.loop then
				// blocks this thread while it runs that thread's message queue.
				Looper.prepare();
				OKHttp.post("https://api.merchant-service.example/apiShop/v3.0.0", builder.build(), UserInfocallBack, 1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {

		@Override
		public void response(String msage, int what, int index) {
			// The tag 1 passed to OKHttp.post comes back as what, which selects the branch in
			// mHandler, while index travels in arg1.
			Message message = new Message();
			message.what = what;
			message.arg1 = index;
			message.obj = msage;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * It is created during field initialisation on the main thread, so it is bound to the main
	 * Looper and handleMessage can touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
			if (isOk(data)) {
				switch (msg.what) {
				case 1:
					List<JsonMap<String, Object>> data_price_list = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "coupon_list");
					// An empty coupon list leaves the ListView without an adapter, and a failed
					// isOk check changes nothing on screen.
					if (data_price_list.size() > 0) {
						setCouponAdapter(data_price_list);
					}
					break;
				}
			}
		}
	};

	private void setCouponAdapter(List<JsonMap<String, Object>> data_price) {
		// The keys title, md_support and coupon_items map in order to the name, shop and project
		// TextViews of each row.
		couponListAdapter = new HomeOrderCouponListAdapter(this, data_price, R.layout.item_coupon_list, new String[] { "title", "md_support", "coupon_items" }, new int[] { R.id.item_tv_coupon_name, R.id.item_tv_coupon_shop, R.id.item_tv_coupon_project },0);
		mlv_coupon_list.setAdapter(couponListAdapter);
	}

}
