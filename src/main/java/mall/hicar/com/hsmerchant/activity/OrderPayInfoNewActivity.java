/*
 * Loads one order's payment state and, while the order is unpaid, lets the user switch between
 * three payment panels. The fetch follows the other pay screens: a worker thread posts
 * "getWashPayInfo" for the "msg1" order id, the callback forwards the reply as a Message, and
 * mHandler parses it on the main thread. A paid order shows the confirmed amount and pay type;
 * otherwise the unpaid block is shown. weixinPay, aliapyPay and POSPay each show one detail panel
 * and highlight one tab, and the choice is kept only in view state.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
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
 * 订单确认支付方式
 */
public class OrderPayInfoNewActivity extends ActActivity {

	@ViewInject(id = R.id.tv_pay_money)
	private TextView tv_pay_money;
	@ViewInject(id = R.id.tv_pay_style)
	private TextView tv_pay_style;
	@ViewInject(id = R.id.tv_service_shop)
	private TextView tv_service_shop;
	@ViewInject(id = R.id.tv_pay_money1)
	private TextView tv_pay_money1;
	@ViewInject(click = "tvFinish", id = R.id.tv_finish)
	private TextView tv_finish;
	@ViewInject(id = R.id.tv_weixin)
	private TextView tv_weixin;	
	@ViewInject(id = R.id.tv_apliay)
	private TextView tv_apliay;
	@ViewInject(id = R.id.tv_pos)
	private TextView tv_pos;
	@ViewInject(id = R.id.aiv_weixin)
	private AsyImgView aiv_weixin;
	@ViewInject(id = R.id.aiv_aliapy)
	private AsyImgView aiv_aliapy;
	@ViewInject(id = R.id.aiv_pos)
	private AsyImgView aiv_pos;
	@ViewInject(id = R.id.ll_pay)
	private LinearLayout ll_pay;
	/**
	 * The field name differs from the view id ll_pay_no; this is the block shown while the order
	 * is unpaid.
	 */
	@ViewInject(id = R.id.ll_pay_no)
	private LinearLayout ll_nopay;
	/**
	 * The panels ll_pos1, ll_aliapy1 and ll_weixin1 hold each method's details, and the click
	 * handlers keep exactly one of them visible.
	 */
	@ViewInject(id = R.id.ll_pos1)
	private LinearLayout ll_pos1;
	@ViewInject(id = R.id.ll_aliapy1)
	private LinearLayout ll_aliapy1;
	@ViewInject(id = R.id.ll_weixin1)
	private LinearLayout ll_weixin1;		
	/**
	 * The three tabs below route clicks by method name to weixinPay, aliapyPay and POSPay.
	 */
	@ViewInject(click = "weixinPay", id = R.id.ll_weixin)
	private LinearLayout ll_weixin;
	@ViewInject(click = "aliapyPay", id = R.id.ll_alipay)
	private LinearLayout ll_alipay;
	@ViewInject(click = "POSPay", id = R.id.ll_pos)
	private LinearLayout ll_pos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_info_new);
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
			builder.add("order_id",getIntent().getStringExtra("msg1"));
			try {
				// Gives this worker thread a Looper before the post. loop() then returns, as
				// OKHttp.post quits the looper once the reply is handed on.
				Looper.prepare();
				// The tag 1 sent with this request is the only what value mHandler reacts to.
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
			Message message = new Message();
			message.what = what;
			message.arg1 = index;
			message.obj = msage;
			// Hands the reply to mHandler so that parsing and view updates run on the main thread
			// rather than on this callback's thread.
			mHandler.sendMessage(message);
		}
	};

	/**
	 * This handler is created as a field, so it binds to the main looper, because the activity is
	 * built on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
					.toString());
			if (isOk(data)) {
				if (msg.what == 1) {
					// Only the string "1" counts as paid; the paid amount goes to tv_pay_money1,
					// and tv_pay_money and tv_service_shop are left unset.
					if (data.getJsonMap("Data").getString("is_money_payed").equals("1")) {
						ll_pay.setVisibility(View.VISIBLE);
						ll_nopay.setVisibility(View.GONE);
						tv_pay_money1.setText(data.getJsonMap("Data").getString("finance_confirm_price"));
						tv_pay_style.setText(data.getJsonMap("Data").getString("pay_type_name"));
					}else{
						// The unpaid branch fills in no text; it only swaps which block is
						// visible.
						ll_pay.setVisibility(View.GONE);
						ll_nopay.setVisibility(View.VISIBLE);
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

	/**
	 * 微信支付
	 */
	public void weixinPay(View v){
		// Each of the three handlers sets all three panels and all three tab backgrounds, so the
		// result never depends on which method was picked before; tapping the aliapyPay tab after
		// the weixinPay tab, for example, hides ll_weixin1 and resets tv_weixin to the unselected
		// drawable.
		ll_weixin1.setVisibility(View.VISIBLE);
		ll_aliapy1.setVisibility(View.GONE);
		ll_pos1.setVisibility(View.GONE);
		tv_weixin.setBackgroundResource(R.drawable.drawbale_pay_select);		
		tv_apliay.setBackgroundResource(R.drawable.drawbale_pay_select_no);
		tv_pos.setBackgroundResource(R.drawable.drawbale_pay_select_no);
	}
	/**
	 * 支付宝支付
	 */
	public void aliapyPay(View v){
		ll_weixin1.setVisibility(View.GONE);
		ll_aliapy1.setVisibility(View.VISIBLE);
		ll_pos1.setVisibility(View.GONE);
		tv_weixin.setBackgroundResource(R.drawable.drawbale_pay_select_no);		
		tv_apliay.setBackgroundResource(R.drawable.drawbale_pay_select);
		tv_pos.setBackgroundResource(R.drawable.drawbale_pay_select_no);
	}
	/**
	 * pos 支付
	 */
	public void POSPay(View v){
		ll_weixin1.setVisibility(View.GONE);
		ll_aliapy1.setVisibility(View.GONE);
		ll_pos1.setVisibility(View.VISIBLE);
		tv_weixin.setBackgroundResource(R.drawable.drawbale_pay_select_no);		
		tv_apliay.setBackgroundResource(R.drawable.drawbale_pay_select_no);
		tv_pos.setBackgroundResource(R.drawable.drawbale_pay_select);
	}
}
