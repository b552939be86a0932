/*
 * Shows a monthly business summary for one service point and lets the user pick another month.
 * onCreate and the month picker both start a worker thread that runs home_data_runnable, which
 * posts a form request through OKHttp with LoginInfo as the callback. LoginInfo wraps each reply
 * in a Message for mHandler, which parses the JSON on the thread that built the activity, fills
 * the text views and keeps five tip strings. The five row-click methods show those tips in a
 * bottom dialog. time_select and the tip fields are the state that these paths share.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.Calendar;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageShopTotalAnlyzeActivity extends ActActivity {
	/**
	 * The click attribute names the method below that the row runs when tapped; the rows without
	 * one only display values filled in by mHandler.
	 */
	@ViewInject(click = "banjinEarn", id = R.id.ll_banjin_earn)
	private LinearLayout ll_banjin_earn;
	@ViewInject(click = "resultEarn", id = R.id.ll_result_earn)
	private LinearLayout ll_result_earn;
	@ViewInject(click = "shopResult", id = R.id.ll_shop_result)
	private LinearLayout ll_shop_result;
	@ViewInject(click = "shopTrueEarn", id = R.id.ll_shop_true_earn)
	private LinearLayout ll_shop_true_earn;
	@ViewInject(click = "shopGross", id = R.id.ll_shop_gross)
	private LinearLayout ll_shop_gross;
	@ViewInject( id = R.id.tv_shop_date)
	private TextView tv_shop_date;
	@ViewInject( id = R.id.tv_company_earn)
	private TextView tv_company_earn;
	@ViewInject( id = R.id.tv_insurance_earn)
	private TextView tv_insurance_earn;
	@ViewInject( id = R.id.tv_caocan_earn)
	private TextView tv_caocan_earn;
	@ViewInject( id = R.id.tv_result_earn)
	private TextView tv_result_earn;
	@ViewInject( id = R.id.tv_gross_profit)
	private TextView tv_gross_profit;
	@ViewInject( id = R.id.tv_gross_profit_rate)
	private TextView tv_gross_profit_rate;
	@ViewInject( id = R.id.tv_user_price)
	private TextView tv_user_price;
	@ViewInject( id = R.id.tv_enter_num)
	private TextView tv_enter_num;
	@ViewInject( id = R.id.tv_resume_num)
	private TextView tv_resume_num;
	@ViewInject( id = R.id.tv_resume_num_rate)
	private TextView tv_resume_num_rate;
	@ViewInject( id = R.id.tv_conversion_rate)
	private TextView tv_conversion_rate;
	@ViewInject( id = R.id.tv_banjin_result)
	private TextView tv_banjin_result;
	@ViewInject( id = R.id.tv_shop_result)
	private TextView tv_shop_result;
	@ViewInject( id = R.id.tv_shop_true_earn)
	private TextView tv_shop_true_earn;
	@ViewInject( id = R.id.tv_shop_earn)
	private TextView tv_shop_earn;
	/**
	 * Picker wheels, set again each time showDateDialog runs; the OK handler reads them after the
	 * dialog has closed over them.
	 */
	private WheelView year;
	private WheelView month;
	/**
	 * Month sent with each request as year-month text such as "2024-03"; it stays empty until the
	 * user confirms a month, so the first request sends an empty month.
	 */
	private String time_select="";
	String business_out_tip="";
	/**
	 * Tip texts filled from the last good reply; until one arrives, tapping a row opens a dialog
	 * with empty text.
	 */
	String bj_out_tip="";
	String shop_out_tip="";
	String shop_real_tip="";
	String shop_gross_tip="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_shop_total_anlyze);
		initActivityTitle("业务综合分析", true, 0);
		// The title bar's first function button is made visible, and its container opens the month
		// picker.
		btn_fun1.setVisibility(View.VISIBLE);
		btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
		rl_fun1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				showDateDialog();
			}
			
		});
		// Initial load runs with the empty time_select.
		getData_Get_SA_Performance_Info();
	}
	/**
	 * Each call starts a new thread, so choosing months quickly can leave several requests running
	 * at once.
	 */
	private void getData_Get_SA_Performance_Info() {
		new Thread(home_data_runnable).start();
	}

	@Override
	public void showDateDialog() {
		// The content view is set on the window after show(), and the window is stretched to fill
		// the screen so the view_none area can catch taps outside the wheels.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.datapick);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);
		// Both wheels start at today's year and month; curDate is read but not used below.
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
		int curDate = c.get(Calendar.DATE);
		year = (WheelView) window.findViewById(R.id.year);
		initYear(curYear);
		month = (WheelView) window.findViewById(R.id.month);
		initMonth();
		initDay(curYear, curMonth);
		// Wheel indexes count from the adapter's first year, so index = year - 1984; for 2024 the
		// index is 40.
		year.setCurrentItem(curYear - 1984);
		month.setCurrentItem(curMonth - 1);
		year.setVisibleItems(5);
		month.setVisibleItems(5);
		TextView ok = (TextView) window.findViewById(R.id.set);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Wheel items are zero-based, so the month is item + 1 and gets a leading zero
				// below 10: year item 40 and month item 2 give "2024-03", while month item 10
				// gives "2024-11".
				if((month.getCurrentItem()+1)<10){
					time_select=(year.getCurrentItem()+1984)+"-0"+(month.getCurrentItem()+1);
				}else{
					time_select=(year.getCurrentItem()+1984)+"-"+(month.getCurrentItem()+1);
				}
				// The fetch starts before the dialog is cancelled; the reply updates the views
				// whenever it arrives.
				getData_Get_SA_Performance_Info();
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		// Touching the empty area cancels the picker; returning false leaves the touch event
		// unconsumed.
		cancelLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				return false;
			}
		});
	}

	@Override
	public void initYear(int curYear) {
		// Years run from 1984 to the current year inclusive, and the wheel wraps from the last
		// year back to 1984.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1984, curYear);
		numericWheelAdapter.setLabel(" 年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);// 可循环滚动
	}

	@Override
	public void initMonth() {
		// The "%02d" format shows months as two digits, e.g. 3 as "03".
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter.setLabel(" 月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);
	}

	@Override
	public void initDay(int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel(" 日");

	}

	@Override
	public int getDay(int year, int month) {
		// Months 1, 3, 5, 7, 8, 10 and 12 give 31 days and month 2 gives 28 or 29; every other
		// month gives 30, including values outside 1 to 12. February gets 29 only when year % 4 ==
		// 0, so getDay(2024, 2) is 29 and getDay(2023, 2) is 28.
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
	 * Each of these five tap handlers builds the same bottom dialog and differs only in which tip
	 * string it shows; this one shows bj_out_tip.
	 */
	public void banjinEarn(View v){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The dialog closes on an outside tap, the back key or the exit icon.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dailog_nps_answer);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		ImageView iv_exit = (ImageView) window
				.findViewById(R.id.iv_nps_exit);
		TextView tv_nps_answer = (TextView) window
				.findViewById(R.id.tv_nps_answer);
		tv_nps_answer.setText(bj_out_tip);
		iv_exit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
			
		});
	}
	/**
	 * Shows business_out_tip, the note for the total business output row.
	 */
	public void resultEarn(View v){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dailog_nps_answer);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		ImageView iv_exit = (ImageView) window
				.findViewById(R.id.iv_nps_exit);
		TextView tv_nps_answer = (TextView) window
				.findViewById(R.id.tv_nps_answer);
		tv_nps_answer.setText(business_out_tip);
		iv_exit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
			
		});
	}
	/**
	 * Shows shop_out_tip.
	 */
	public void shopResult(View v){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dailog_nps_answer);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		ImageView iv_exit = (ImageView) window
				.findViewById(R.id.iv_nps_exit);
		TextView tv_nps_answer = (TextView) window
				.findViewById(R.id.tv_nps_answer);
		tv_nps_answer.setText(shop_out_tip);
		iv_exit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
			
		});
	}
	/**
	 * Shows shop_real_tip.
	 */
	public void shopTrueEarn(View v){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dailog_nps_answer);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		ImageView iv_exit = (ImageView) window
				.findViewById(R.id.iv_nps_exit);
		TextView tv_nps_answer = (TextView) window
				.findViewById(R.id.tv_nps_answer);
		tv_nps_answer.setText(shop_real_tip);
		iv_exit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
			
		});
	}
	/**
	 * Shows shop_gross_tip.
	 */
	public void shopGross(View v){
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dailog_nps_answer);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		ImageView iv_exit = (ImageView) window
				.findViewById(R.id.iv_nps_exit);
		TextView tv_nps_answer = (TextView) window
				.findViewById(R.id.tv_nps_answer);
		tv_nps_answer.setText(shop_gross_tip);
		iv_exit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
			
		});
	}
	/**
	 * Runs on the worker thread started by getData_Get_SA_Performance_Info and must not touch
	 * views; results reach the screen only through LoginInfo and mHandler.
	 */
	Runnable home_data_runnable = new Runnable() {

		@Override
		public void run() {
			// sendParms() from the base class supplies the shared form fields, and this request
			// adds the action name, the selected month, and the service point and user ids, read
			// from preferences with "" as the default.
			FormBody.Builder builder = sendParms();
			builder.add("action", "servicepointBusinessInfoDetail");
			builder.add("month", time_select);
			builder.add("servicepoint_id", sp.getString("servicepointId", ""));
			builder.add("auth_id", sp.getString("userid", ""));
			try {
				// A Looper is prepared for this worker thread before the post, and Looper.loop
				// then blocks the thread until that loop is quit. The last argument, 1, is the
				// code that comes back as msg.what.
				Looper.prepare();
				OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0",builder.build(), LoginInfo, 1);
				Looper.loop();
			} catch (IOException e){
				// A network IOException is only printed, so the screen keeps its previous values
				// and shows no message.
				e.printStackTrace();
			}
		}
	};
	/**
	 * Copies the reply text, request code and flag into a Message, so parsing and view updates
	 * happen in mHandler rather than on the thread that received the reply.
	 */
	OKHttp.ResponseCallBack LoginInfo = new OKHttp.ResponseCallBack() {
		@Override
		public void response(String msage, int what, int flag) {
			Message message = new Message();
			message.what = what;
			message.arg1 = flag;
			message.obj = msage;
			mHandler.sendMessage(message);
		}
	};
	/**
	 * Created with the no-argument constructor while the activity is built, so it binds to the
	 * main thread's Looper, and handleMessage may safely update the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
			// When isOk rejects the reply, the server's "Msg" text is shown as a centered toast
			// and the screen is left as it was.
			if (isOk(data)) {
				switch (msg.what) {
				// Only request code 1 is handled; replies with any other code are parsed and then
				// dropped.
				case 1:
					// Each value under "Data" is placed straight into its text view, with no
					// formatting, and the five *_tip strings are saved for the row dialogs.
					JsonMap<String, Object> data_anlize=data.getJsonMap("Data");
					tv_shop_date.setText(data_anlize.getString("month"));
					tv_company_earn.setText(data_anlize.getString("company_out"));
					tv_insurance_earn.setText(data_anlize.getString("insurance_out"));
					tv_caocan_earn.setText(data_anlize.getString("meal_out"));
					tv_result_earn.setText(data_anlize.getString("business_out"));
					tv_gross_profit.setText(data_anlize.getString("shop_gross"));
					tv_gross_profit_rate.setText(data_anlize.getString("gross_rate"));
					tv_user_price.setText(data_anlize.getString("consume_average"));
					tv_enter_num.setText(data_anlize.getString("total_num"));
					tv_resume_num.setText(data_anlize.getString("consume_num"));
					tv_resume_num_rate.setText(data_anlize.getString("consume_rate"));
					tv_conversion_rate.setText(data_anlize.getString("conversion_rate"));
					tv_banjin_result.setText(data_anlize.getString("bj_out"));
					tv_shop_result.setText(data_anlize.getString("shop_out"));
					tv_shop_true_earn.setText(data_anlize.getString("shop_real"));
					tv_shop_earn.setText(data_anlize.getString("shop_cost"));
					business_out_tip=data_anlize.getString("business_out_tip");
					bj_out_tip=data_anlize.getString("bj_out_tip");
					shop_out_tip=data_anlize.getString("shop_out_tip");
					shop_real_tip=data_anlize.getString("shop_real_tip");
					shop_gross_tip=data_anlize.getString("shop_gross_tip");
					break;
				}
			}else{
				MyApplication.getInstance().showCenterToast(data.getString("Msg"));
			}
		}
	};
}
