/*
 * Loads the payment details of one order and shows either a paid summary or the unpaid amount with
 * a payment code image. onCreate starts a worker thread that posts a "getWashPayInfo" request for
 * the order id in the "msg1" extra. The response callback wraps the reply text into a Message for
 * mHandler, which parses it and fills the views. The finish button just returns RESULT_OK to the
 * caller.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 支付完成
 */
public class OrderPayInfoActivity extends ActActivity {

	@ViewInject(id = R.id.tv_pay_money)
	private TextView tv_pay_money;
	@ViewInject(id = R.id.tv_pay_style)
	private TextView tv_pay_style;
	@ViewInject(id = R.id.tv_service_shop)
	private TextView tv_service_shop;
	@ViewInject(id = R.id.tv_pay_money1,click = "selectWay")
	private TextView tv_pay_money1;
	@ViewInject(id = R.id.tv_pay_style1)
	private TextView tv_pay_style1;
	@ViewInject(click = "btnFinish", id = R.id.btn_finish)
	private Button btn_finish;
	@ViewInject(id = R.id.aiv_tiaoxingma)
	private AsyImgView aiv_tiaoxingma;
	/**
	 * Holds the paid-state views, which are shown only when the order reports it has been paid.
	 */
	@ViewInject(id = R.id.ll_pay)
	private LinearLayout ll_pay;
	/**
	 * Holds the unpaid-state views: the amount due, the pay type and the code image.
	 */
	@ViewInject(id = R.id.ll_nopay)
	private LinearLayout ll_nopay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_info);
		initActivityTitle(R.string.order_pay, true, 0);
		// 获取支付的详细信息
		getData_Pay_Info();
	}

	/**
	 * 第一步提交数据
	 */
	Runnable modify_data_runnable = new Runnable() {

		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getWashPayInfo");
			builder.add("auth_id", sp.getString("userid", ""));
			// The order id is read from the launching intent on the worker thread; a missing
			// "msg1" extra sends a null id into the form.
			builder.add("order_id",getIntent().getStringExtra("msg1"));
			try {
				// Gives this worker thread a Looper before the post. loop() then returns, as
				// OKHttp.post quits the looper once the reply is handed on.
				Looper.prepare();
				// The handler only acts on what 1, the tag passed here, so a different tag would
				// leave the screen unfilled.
				OKHttp.post("https://api.carshop.example/apiShop/v4.0.0", builder.build(),
						UserInfocallBack, 1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 第二步解析数据
	 */
	OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {
		@Override
		public void response(String msage, int what, int index) {
			// Moves the reply onto mHandler's thread, carrying the tag in what, the index in arg1
			// and the raw text in obj.
			Message message = new Message();
			message.what = what;
			message.arg1 = index;
			message.obj = msage;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity, the main thread, where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
					.toString());
			if (isOk(data)) {
				if (msg.what == 1) {
					// Paid means is_money_payed is exactly "1"; any other value, such as "0",
					// shows the unpaid panel with real_price instead of finance_confirm_price.
					if (data.getJsonMap("Data").getString("is_money_payed").equals("1")) {
						ll_pay.setVisibility(View.VISIBLE);
						ll_nopay.setVisibility(View.GONE);
						tv_pay_money.setText(data.getJsonMap("Data").getString("finance_confirm_price"));
						tv_pay_style.setText(data.getJsonMap("Data").getString("pay_type_name"));
						tv_service_shop.setText(data.getJsonMap("Data").getString("servicepoint"));
					}else{
						ll_pay.setVisibility(View.GONE);
						ll_nopay.setVisibility(View.VISIBLE);
						tv_pay_money1.setText(data.getJsonMap("Data").getString("real_price"));
						tv_pay_style1.setText(data.getJsonMap("Data").getString("pay_type_name"));
						// Loads the payment code image from the pos_code_url the server sends.
						aiv_tiaoxingma.setImgUrl(data.getJsonMap("Data").getString("pos_code_url"));
					}
				}
			}
		}
	};

	/**
	 * 获取支付的详细信息
	 */
	private void getData_Pay_Info() {
		// 开启线程获取数据
		new Thread(modify_data_runnable).start();
	}

	public void btnFinish(View v) {
		setResult(Activity.RESULT_OK);
		finish();

	}

}
