/*
 * Shows the detail of one carno record: a worker thread posts a carnoDetail request built from the
 * carno_id in extra msg1, while extra msg2 is shown in tv_car_enter straight away. The reply comes
 * back through LoginInfo, which wraps it in a Message for mHandler. On the main thread, mHandler
 * fills the date, time, remark and license fields and puts the two reply images into the grid.
 * Tapping a grid image opens ImagePagerActivity with the whole image list as JSON and the tapped
 * index.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeMineIndentifyBrandInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyGridView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageMangerNoOrderBrandInfoActivity extends ActActivity {
	@ViewInject(id = R.id.mlv_brand_images)
	private MyGridView mlv_brand_images;
	@ViewInject(id = R.id.tv_select_simple_brand)
	private TextView tv_select_simple_brand;
	@ViewInject(id = R.id.et_input_brand)
	private TextView et_input_brand;
	private HomeMineIndentifyBrandInfoAdapter indentifyBrandAdapter;
	@ViewInject(id = R.id.et_input_remark)
	private TextView et_input_remark;
	@ViewInject(click = "ModifyBrand", id = R.id.btn_modify)
	private Button btn_modify;
	@ViewInject(click = "deleteBrand", id = R.id.btn_delete)
	private Button btn_delete;
	@ViewInject(click = "selectBrand", id = R.id.ll_select_car_brand)
	private LinearLayout ll_select_car_brand;
	@ViewInject(id = R.id.tv_brand_time)
	private TextView tv_brand_time;
	@ViewInject(id = R.id.tv_brand_time1)
	private TextView tv_brand_time1;
	@ViewInject(id = R.id.tv_car_enter)
	private TextView tv_car_enter;
	private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
	/**
	 * A successful reply appends two entries, each under the key image; this one list feeds both
	 * the grid adapter and the image pager.
	 */
	List<JsonMap<String, Object>> data_images = new ArrayList<JsonMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_manger_no_order_brand_info);
		initActivityTitle(R.string.brand_info, true, 0);
		util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
		tv_car_enter.setText(getIntent().getStringExtra("msg2"));
		getData_Get_Indentify_Brand_Info();
	}
	
	/**
	 * Runs on the thread started by getData_Get_Indentify_Brand_Info. sendParms supplies the base
	 * form fields, and this adds action, the stored userid (empty when none is saved) and the
	 * carno_id from msg1.
	 */
	Runnable home_data_runnable = new Runnable() {
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "carnoDetail");
			builder.add(
					"auth_id",
					HomePageMangerNoOrderBrandInfoActivity.this.sp.getString(
							"userid", ""));
			builder.add("carno_id", getIntent().getStringExtra("msg1"));
			try {
				// Gives this worker thread a Looper before the post and then runs it. loop()
				// blocks, so the thread stays alive after the post returns.
				Looper.prepare();
				OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0",
						builder.build(), LoginInfo, 1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Forwards each response to mHandler: what carries the request code (1 for carnoDetail), arg1
	 * the index and obj the raw body, so parsing and view updates happen on mHandler's thread.
	 */
	OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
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
	 * Built with the no-argument constructor while the activity is being constructed, so it binds
	 * to the main thread's Looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
			if (isOk(data)) {
				// Only request code 1 is handled; a successful reply with any other code changes
				// nothing.
				if (msg.what == 1) {
					JsonMap<String, Object> data_brand = data
							.getJsonMap("Data");
					tv_brand_time.setText(data_brand.getString("date"));
					tv_brand_time1.setText(data_brand.getString("time"));
					JsonMap<String, Object> data_map1 = new JsonMap<String, Object>();
					data_map1.put("image", data_brand.getString("car_img"));
					JsonMap<String, Object> data_map2 = new JsonMap<String, Object>();
					data_map2.put("image", data_brand.getString("carno_img"));
					// The order fixes the pager index: position 0 is car_img and position 1 is
					// carno_img.
					data_images.add(data_map1);
					data_images.add(data_map2);
					setOrderAdapter(data_images);
					mlv_brand_images
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									Intent intent = new Intent(
											HomePageMangerNoOrderBrandInfoActivity.this,
											ImagePagerActivity.class);
									intent.putExtra("msg1", util
											.listJsonMap2Json(data_images));
									intent.putExtra("msg2", position);
									startActivity(intent);
									// SDK is the API level as a string; the zoom transition is
									// applied only above level 5.
									if (Integer.valueOf(Build.VERSION.SDK) > 5) {
										overridePendingTransition(
												R.anim.zoomin,
												R.anim.zoomout);
									}
								};
							});
					et_input_remark.setText(data_brand.getString("remark"));
					// The license is split after its first character, so "A1234" puts "A" in the
					// short field and "1234" in the input field; this needs a non-empty license.
					tv_select_simple_brand.setText(data_brand.getString(
							"license").substring(0, 1));
					et_input_brand.setText(data_brand.getString("license")
							.substring(1));
				} 
			} else {
				// On a failed reply, the server's Msg text is shown as a toast and no field is
				// touched.
				MyApplication.getInstance().showCenterToast(
						data.getString("Msg"));
			}
		}
	};
	private void getData_Get_Indentify_Brand_Info() {
		Thread home_data_thread = new Thread(home_data_runnable);
		home_data_thread.start();
	}
	/**
	 * Builds a new adapter over the given list on each call instead of updating the existing one.
	 */
	private void setOrderAdapter(List<JsonMap<String, Object>> data_online) {
		indentifyBrandAdapter = new HomeMineIndentifyBrandInfoAdapter(
				HomePageMangerNoOrderBrandInfoActivity.this, data_online,
				R.layout.item_indentify_brand_info_imges, new String[] {},
				new int[] {}, 0);
		mlv_brand_images.setAdapter(indentifyBrandAdapter);
	}
}
