/*
 * Shows one order's details, taking the order id from the "msg1" intent extra and the user id from
 * "msg2". onCreate sets up a title-bar button that opens the order's track screen. For stored user
 * type "2" it also sets up a second button that opens the cashier screen. It then starts a worker
 * thread that posts a "getOrderDetail" request. The callback forwards the response text to
 * mHandler, which fills the header text views and two list adapters from the "Data" object.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.MyOrderInfoServiceAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderInfoPriceAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class UserOrderInfoActivity extends ActActivity {
	@ViewInject(id = R.id.mlv_order_money)
	private MyListView mlv_order_money;
	@ViewInject(id = R.id.mlv_order_info)
	private MyListView mlv_order_info;
	@ViewInject(id = R.id.tv_order_number)
	private TextView tv_order_number;
	@ViewInject(id = R.id.tv_pay_type)
	private TextView tv_pay_type;
	@ViewInject(id = R.id.tv_order_opporunite_time)
	private TextView tv_order_opporunite_time;
	@ViewInject(id = R.id.tv_user_car)
	private TextView tv_user_car;
	@ViewInject(id = R.id.tv_user_car_number)
	private TextView tv_user_car_number;
	@ViewInject(id = R.id.tv_user_car_km)
	private TextView tv_user_car_km;

	@ViewInject(id = R.id.tv_car_name)
	private TextView tv_car_nome;

	@ViewInject(id = R.id.tv_car_address)
	private TextView tv_car_address;
	@ViewInject(id = R.id.tv_car_phone)
	private TextView tv_car_phone;
	/**
	 * Sent as "orderId" in the detail request and forwarded as "msg1" to both the track and
	 * cashier screens.
	 */
	private String order_id;
	private String uid;
	private OrderInfoPriceAdapter infoPriceAdapter;
	private MyOrderInfoServiceAdapter infoServiceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_info);
		MyApplication.getInstance().addActivity(this);
		initActivityTitle(R.string.order_info1, true, 0);
		order_id = getIntent().getStringExtra("msg1");
		uid = getIntent().getStringExtra("msg2");
		// The inherited title-bar text button becomes the order-track link; UserOrderTrackActivity
		// reads the order id from the same "msg1" key.
		tv_fun.setVisibility(View.VISIBLE);
		tv_fun.setText(R.string.order_track);
		tv_fun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserOrderInfoActivity.this, UserOrderTrackActivity.class)
						.putExtra("msg1", order_id));
			}
		});
		// The shop owner confirms the order's offline payment.
		if (sp.getString("usertype", "").equals("2")) {
			// The button image is shown on btn_fun1, but clicks are taken by rl_fun1. A missing
			// "usertype" preference defaults to an empty string, so the button stays hidden.
			btn_fun1.setVisibility(View.VISIBLE);
			btn_fun1.setBackgroundResource(R.drawable.drawable_order_cashier);
			rl_fun1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(UserOrderInfoActivity.this, OrderCashierInfoActivity.class)
							.putExtra("msg1", order_id));
				}
			});
		}
		getData_Get_Order_Info();
	}

	/**
	 * Runs the network request off the calling thread; nothing here clears earlier results,
	 * because the screen loads once.
	 */
	private void getData_Get_Order_Info() {
		new Thread(get_data_runnable).start();
	}

	Runnable get_data_runnable = new Runnable() {

		@Override
		public void run() {
			FormBody.Builder from = sendParms();
			from.add("action", "getOrderDetail");
			from.add("uid", uid);
			from.add("orderId", order_id);
			try {
				// Prepares a message loop for this worker thread, and Looper.loop() then keeps the
				// thread blocked inside it.
				Looper.prepare();
				OKHttp.post("https://api.shop-service.example/apiShop/v3.0.0",
						from.build(), MyOrderInfocallBack, 1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	OKHttp.ResponseCallBack MyOrderInfocallBack = new OKHttp.ResponseCallBack() {

		@Override
		public void response(String msage, int what, int arg1) {
			// Moves the response text and its request tag into a Message for mHandler, so the
			// views are updated on the handler's thread.
			Message message = new Message();
			message.what = what;
			message.arg1 = arg1;
			message.obj = msage;
			mHandler.sendMessage(message);
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
					.toString());
			// Only tag 1 is ever requested here, so a successful response with any other tag
			// changes nothing.
			if (isOk(data)) {
				if (msg.what == 1) {
					JsonMap<String, Object> data_info = JsonParseHelper
							.getJsonMap_JsonMap(msg.obj.toString(), "Data");
					// Header fields come straight from "Data": order number, order type,
					// appointment time, car name, plate number and mileage.
					tv_order_number.setText(data_info.getString("ordersn"));
					tv_pay_type.setText(data_info.getString("orderType"));
					tv_order_opporunite_time.setText(data_info
							.getString("appointmenttime"));
					tv_user_car.setText(data_info.getString("carName"));
					tv_user_car_number.setText(data_info.getString("carNo"));
					tv_user_car_km.setText(data_info.getString("carDistinces"));
					List<JsonMap<String, Object>> data_price = JsonParseHelper
							.getJsonMap_JsonMap_List_JsonMap(msg.obj
									.toString(), "Data", "priceData");
					// Unlike the follow-record screen, the lists are bound even when "priceData"
					// or "itemList" is empty.
					setPriceAdapter(data_price);

					List<JsonMap<String, Object>> data_service = JsonParseHelper
							.getJsonMap_JsonMap_List_JsonMap(msg.obj
									.toString(), "Data", "itemList");
					setServiceAdapter(data_service);

					// Customer name, phone and address are filled last from the same "Data"
					// object.
					tv_car_nome.setText(data_info.getString("userName"));
					tv_car_phone.setText(data_info.getString("mobile"));
					tv_car_address.setText(data_info.getString("address"));

				}
			} else {
				// A response that fails isOk shows the server's "Msg" as a toast.
				MyApplication.getInstance().showCenterToast(data.getString("Msg"));
			}
		};
	};

	private void setPriceAdapter(List<JsonMap<String, Object>> data_price) {
		// Each price row binds only the "name" key to tv_price_item_name.
		infoPriceAdapter = new OrderInfoPriceAdapter(this, data_price,
				R.layout.item_price_order_info, new String[] { "name" },
				new int[] { R.id.tv_price_item_name }, 0);
		mlv_order_money.setAdapter(infoPriceAdapter);
	}

	private void setServiceAdapter(List<JsonMap<String, Object>> data_service) {
		// Each service row binds only the "itemName" key to tv_item_service_name.
		infoServiceAdapter = new MyOrderInfoServiceAdapter(this, data_service,
				R.layout.item_order_info_service,
				new String[] {"itemName" },
				new int[] { R.id.tv_item_service_name }, 0);
		mlv_order_info.setAdapter(infoServiceAdapter);
	}

}
