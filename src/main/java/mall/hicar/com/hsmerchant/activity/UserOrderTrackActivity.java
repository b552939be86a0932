/*
 * Shows an order's status summary and its list of track entries for the order id passed as "msg1".
 * onCreate starts a worker thread that builds the signed form itself and posts a
 * "getUserTrackInfo" request. The callback hands the response text to mHandler, which reads "Data"
 * → "orderInfo" for three text views and "Data" → "orderTrackList" for the node list.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.OrderTrackInfoAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.CustomNodeListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class UserOrderTrackActivity extends ActActivity {
	@ViewInject(id = R.id.lv_order_track_info)
	private CustomNodeListView lv_order_track_info;
	@ViewInject(id = R.id.tv_order_status)
	private TextView tv_order_status;
	@ViewInject(id = R.id.tv_service_type)
	private TextView tv_service_type;
	@ViewInject(id = R.id.tv_create_time)
	private TextView tv_create_time;
	/**
	 * Sent under the form key "order_id", not the "orderId" key used by the detail request.
	 */
	private String order_id;
	private OrderTrackInfoAdapter trackInfoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_track);
		MyApplication.getInstance().addActivity(this);
		initActivityTitle(R.string.order_track, true, 0);
		order_id = getIntent().getStringExtra("msg1");
		getData_Get_Order_Info();
	}

	private void getData_Get_Order_Info() {
		new Thread(get_data_runnable).start();
	}

	Runnable get_data_runnable = new Runnable() {

		@Override
		public void run() {
			// Builds the form by hand instead of through sendParms(): appid, timestamp, sign,
			// version and the action, plus uid from the stored "userid" preference (empty string if unset) rather
			// than from the intent.
			FormBody.Builder from = new FormBody.Builder();
			from.add("appid", "YOUR_APP_ID");
			// time and sign are inherited fields, sent as they stand when this runnable runs.
			from.add("timestamp", time);
			from.add("sign", sign);
			from.add("version", getCurrentApkVerson());
			from.add("action", "getUserTrackInfo");
			from.add("uid", sp.getString("userid", ""));
			from.add("order_id", order_id);
			try {
				// The worker thread gets a message loop, and Looper.loop() keeps it blocked there
				// after the post is issued.
				Looper.prepare();
				OKHttp.post("https://api.shop-service.example/apiShop/v3.0.0",
						from.build(), OrderTrackInfocallBack, 1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	OKHttp.ResponseCallBack OrderTrackInfocallBack = new OKHttp.ResponseCallBack() {

		@Override
		public void response(String msage, int what, int arg1) {
			// Wraps the response text with its tag so that parsing and view changes run through
			// mHandler.
			Message message = new Message();
			message.what = what;
			message.arg1 = arg1;
			message.obj = msage;
			mHandler.sendMessage(message);
		}
	};

	
	/**
	 * Bound at field initialization to the thread constructing the activity, where its view
	 * updates run.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
					.toString());
			if (isOk(data)) {
				if (msg.what == 1) {
					JsonMap<String, Object> data_info = JsonParseHelper
							.getJsonMap_JsonMap(msg.obj.toString(), "Data");
					// Service type, status and creation time all come from the nested "orderInfo"
					// map inside "Data".
					tv_service_type.setText(data_info.getJsonMap("orderInfo").getString("type"));
					tv_order_status.setText(data_info.getJsonMap("orderInfo").getString("status"));
					tv_create_time.setText(data_info.getJsonMap("orderInfo").getString("create_time"));
					List<JsonMap<String, Object>> data_track = JsonParseHelper
							.getJsonMap_JsonMap_List_JsonMap(msg.obj
									.toString(), "Data", "orderTrackList");
					// The track list is bound even when "orderTrackList" is empty.
					setTrackAdapter(data_track);
				}
			} else {
				// A failed response shows the server's "Msg" text in a centered toast.
				MyApplication.getInstance().showCenterToast(data.getString("Msg"));
			}
		};
	};
	private void setTrackAdapter(List<JsonMap<String, Object>> data_track) {
		// The key and view-id arrays are empty, so these arguments map no fields to views for each
		// track row.
		trackInfoAdapter = new OrderTrackInfoAdapter(this,
				data_track, R.layout.item_order_track, new String[] {
						}, new int[] {
						}, 0);
		lv_order_track_info.setAdapter(trackInfoAdapter);
	}
}
