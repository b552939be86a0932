/*
 * Shows the follow-up visit records for one lost customer, whose id arrives as the "msg1" intent
 * extra. onCreate starts a worker thread that posts a "getLeaveCustomerTrackList" form request;
 * the response callback passes the raw text to mHandler, which parses it and fills the list view.
 * The request tag 1 passed to OKHttp.post is what handleMessage checks before reading "Data" →
 * "track_list".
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
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.UserLossOrderFollowRecordAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 流失客户回访记录
 */
public class UserLossOrderFollowRecordActivity extends ActActivity {
	@ViewInject(id = R.id.lv_user_history_follow_record)
	private ListView lv_user_history_follow_record;
	/**
	 * Built only after a successful response that has at least one record; it stays null
	 * otherwise.
	 */
	private UserLossOrderFollowRecordAdapter recordItemAdapter;
	/**
	 * Customer id read from the launching intent and sent as the "uid" form field.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_loss_order_follow_record);
		MyApplication.getInstance().addActivity(this);
		initActivityTitle(R.string.history_follow, true, 0);
		uid = getIntent().getStringExtra("msg1");
		getData_User_History_Info(true);
	}

	/**
	 * onCreate passes true, which detaches the list's adapter and drops the old rows before a new
	 * request runs on a background thread.
	 */
	private void getData_User_History_Info(boolean chearAllData) {
		if (chearAllData == true) {
			lv_user_history_follow_record.setAdapter(null);
			recordItemAdapter = null;
			data_follow = null;
		}
		new Thread(user_data_runnable).start();
	}

	Runnable user_data_runnable = new Runnable() {

		@Override
		public void run() {
			FormBody.Builder from = sendParms();
			from.add("action", "getLeaveCustomerTrackList");
			from.add("uid", uid);
			try {
				// Gives the worker thread its own message loop; Looper.loop() then blocks this
				// thread in that loop after the post is issued.
				Looper.prepare();
				OKHttp.post("https://api.shop-service.example/apiShop/v3.0.0",
						from.build(), ModifyPwdcallBack, 1);
				Looper.loop();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	OKHttp.ResponseCallBack ModifyPwdcallBack = new OKHttp.ResponseCallBack() {

		@Override
		public void response(String msage, int what, int arg1) {
			// Copies the request tag and arguments into a Message so that parsing and view updates
			// run on mHandler's thread rather than the calling one.
			Message message = new Message();
			message.what = what;
			message.arg1 = arg1;
			message.obj = msage;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * Created during field initialization, so it is bound to the thread that constructs the
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
					.toString());
			if (isOk(data)) {
				if (msg.what == 1) {
					List<JsonMap<String, Object>> data_list = JsonParseHelper
							.getJsonMap_JsonMap_List_JsonMap(msg.obj
									.toString(), "Data", "track_list");
					// An empty "track_list" leaves the list blank instead of attaching an adapter
					// with no rows.
					if (data_list.size() > 0) {
						setALLOrderAdapter(data_list);
					}
				}
			} else {
				// A failed response shows the server's "Msg" text as a centered toast.
				MyApplication.getInstance().showCenterToast(data.getString("Msg"));
			}
		};
	};

	/**
	 * Replaced wholesale by the parsed list in setALLOrderAdapter, not appended to.
	 */
	List<JsonMap<String, Object>> data_follow = new ArrayList<JsonMap<String, Object>>();

	private void setALLOrderAdapter(List<JsonMap<String, Object>> data_order) {
		data_follow = data_order;
		// Binds the keys to the views in order: "create_time" to the time view, "status" to the
		// car-info view and "content" to the phone-time view.
		recordItemAdapter = new UserLossOrderFollowRecordAdapter(this,
				data_follow, R.layout.item_user_loss_record, new String[] {
						"create_time", "status", "content" }, new int[] {
						R.id.item_item_follow_time, R.id.item_item_follow_carinfo,
						R.id.item_item_follow_phone_time }, 0);
		lv_user_history_follow_record.setAdapter(recordItemAdapter);
	}
}
