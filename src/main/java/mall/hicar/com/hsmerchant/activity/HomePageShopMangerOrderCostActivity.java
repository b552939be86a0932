/*
 * Shows one month's output value, cost and profit as a bar chart; the intent's "TAG" extra picks
 * the label, the request parameters and the reply field that is read. onCreate sets the label and
 * starts a fetch, which builds a form on a new worker thread and posts it through OKHttp. The
 * reply reaches LoginInfo, which wraps it in a Message for mHandler; mHandler parses the JSON on
 * the main thread, fills the time and total texts and replaces the chart in lay_chart. The
 * title-bar button opens a year/month wheel dialog whose confirm button rewrites time_select and
 * repeats the fetch, so time_select is the state shared between the dialog and the request.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import mall.hicar.com.hsmerchant.utils.Util;
import mall.hicar.com.hsmerchant.view.SpinnerBarChart01View;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.xclcharts.common.DensityUtil;

/**
 * Uses sp, sendParms, isOk, btn_fun1, rl_fun1 and initActivityTitle from ActActivity, and
 * overrides its date-picker hooks (showDateDialog, initYear, initMonth, initDay, getDay).
 */
public class HomePageShopMangerOrderCostActivity extends ActActivity {
	@ViewInject(id = R.id.tv_shop_last_time)
	private TextView tv_shop_last_time;
	@ViewInject(id = R.id.tv_shop_money)
	private TextView tv_shop_money;
	@ViewInject(id = R.id.tv_shop_get_money)
	private TextView tv_shop_get_money;

	@ViewInject(id = R.id.lay_chart)
	private LinearLayout lay_chart;
	/**
	 * Both wheels live inside the picker dialog; they are found again each time showDateDialog
	 * runs and are read only in its confirm listener.
	 */
	private WheelView year;
	private WheelView month;
	/**
	 * Month sent to the server as formatDay; it starts as the "msg1" extra, and after a pick it
	 * holds "yyyy-MM", e.g. "2021-03".
	 */
	private String time_select = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manger_order_cost);
		MyApplication.getInstance().addActivity(this);
		initActivityTitle(R.string.order_cost, true, 0);
		time_select = getIntent().getStringExtra("msg1");
		// For two of the tags the "msg2" extra is a name put in front of the label; a TAG that
		// matches no branch leaves the layout's own text in place.
		if (getIntent().getStringExtra("TAG").equals("HomePageMangerSingleShopAnalyze")) {
			tv_shop_money.setText(getIntent().getStringExtra("msg2") + "产值:");
		} else if (getIntent().getStringExtra("TAG").equals("HomePageSaAnlyze")) {
			tv_shop_money.setText("我的产值:");
		} else if (getIntent().getStringExtra("TAG").equals("HomePageShopEveryResult")) {
			tv_shop_money.setText("门店产值:");
		} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerSingleShopResult")) {
			tv_shop_money.setText("门店产值:");
		} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerCarRank1")) {
			tv_shop_money.setText(getIntent().getStringExtra("msg2") + "产值:");
		} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerShopResult")) {
			tv_shop_money.setText("门店总产值:");
		}
		btn_fun1.setVisibility(View.VISIBLE);
		btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
		// The whole title-bar button area opens the month picker, not just the icon.
		rl_fun1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showDateDialog();
			}
		});
		// The first load uses the month passed in "msg1".
		getData_Get__Info();
	}

	private void getData_Get__Info() {
		// Each call starts a new thread, so repeated picks can have several requests in flight;
		// each reply redraws the screen when it arrives.
		new Thread(cost_data_runnable).start();
	}

	Runnable cost_data_runnable = new Runnable() {

		@Override
		public void run() {
			// 创建form
			FormBody.Builder builder = sendParms();

			// Three tags use getSaCostCategory with a user id (the stored "userid", or the "msg3"
			// extra); two use getServicepointOrderCbCategory with a service point id (stored, or
			// the "msg2" extra); HomePageMangerShopResult sends no id at all.
			if (getIntent().getStringExtra("TAG").equals("HomePageSaAnlyze")) {
				builder.add("action", "getSaCostCategory");
				builder.add("shopUid", sp.getString("userid", ""));
				builder.add("auth_id", sp.getString("userid", ""));
			} else if (getIntent().getStringExtra("TAG").equals("HomePageShopEveryResult")) {
				builder.add("action", "getServicepointOrderCbCategory");
				builder.add("servicepointId", sp.getString("servicepointId", ""));
			} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerCarRank1")) {
				builder.add("action", "getSaCostCategory");
				String uid = getIntent().getStringExtra("msg3");
				builder.add("shopUid", uid);
				builder.add("auth_id", uid);
			} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerShopResult")) {
				builder.add("action", "getAllServicepointTotalYjAnalysis");
			} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerSingleShopResult")) {
				builder.add("action", "getServicepointOrderCbCategory");
				builder.add("servicepointId", getIntent().getStringExtra("msg2"));
			} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerSingleShopAnalyze")) {
				builder.add("action", "getSaCostCategory");
				String uid = getIntent().getStringExtra("msg3");
				builder.add("shopUid", uid);
				builder.add("auth_id", uid);
			}

			// formatDay is added for every tag, including one that matched no branch above.
			builder.add("formatDay", time_select);
			try {
				// Looper.prepare gives this worker thread its own message queue, and Looper.loop
				// then blocks the thread running that queue, so the thread does not end when post
				// returns; only the IOException from post is caught.
				Looper.prepare();
				OKHttp.post("https://api.merchant.example/apiShop/v3.0.0", builder.build(), LoginInfo, 1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Runs off the main thread, so it only packs the reply text, the request code (1 from the post
	 * above) and the index into a Message for mHandler.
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
	 * Created during field setup on the main thread, so this Handler runs handleMessage on the UI
	 * thread, where the views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the raw reply string; every branch below reads its fields from the "Data"
			// object.
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
			if (isOk(data)) {
				// Only replies tagged with request code 1 are drawn.
				if (msg.what == 1) {
					tv_shop_last_time.setText("截至 " + data.getJsonMap("Data").getString("formatTime"));
					// The three user-based tags read the figures from "threeOption"; the three
					// shop-based tags read them from "list".
					if (getIntent().getStringExtra("TAG").equals("HomePageSaAnlyze")) {
						JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("threeOption");
						double outputVal = data_map.getDouble("outputVal");
						// The total is shown as the server's string, while the parsed doubles go
						// to the chart.
						tv_shop_get_money.setText(data_map.getString("outputVal"));
						double cost = data_map.getDouble("cost");
						double profit = data_map.getDouble("profit");
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int width1 = wm.getDefaultDisplay().getWidth();
						// The chart is the screen width less 40 dp (converted to pixels) and 310
						// dp tall, centred by the rule below.
						int width = width1 - Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40);
						int height = DensityUtil.dip2px(getApplicationContext(), 310);
						// 定义图表View的LayoutParams
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						// Removing the old chart first makes a new month replace the previous
						// chart instead of being added below it.
						lay_chart.removeAllViews();
						SpinnerBarChart01View barChart01 = new SpinnerBarChart01View(
								HomePageShopMangerOrderCostActivity.this, 0,
								Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40), outputVal, cost, profit);
						lay_chart.addView(barChart01, layoutParams);
					} else if (getIntent().getStringExtra("TAG").equals("HomePageShopEveryResult")) {
						JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("list");
						double outputVal = data_map.getDouble("outputVal");
						tv_shop_get_money.setText(data_map.getString("outputVal"));
						double cost = data_map.getDouble("cost");
						double profit = data_map.getDouble("profit");
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int width1 = wm.getDefaultDisplay().getWidth();
						int width = width1 - Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40);
						int height = DensityUtil.dip2px(getApplicationContext(), 310);
						// 定义图表View的LayoutParams
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						lay_chart.removeAllViews();
						SpinnerBarChart01View barChart01 = new SpinnerBarChart01View(
								HomePageShopMangerOrderCostActivity.this, 0,
								Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40), outputVal, cost, profit);
						lay_chart.addView(barChart01, layoutParams);
					} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerShopResult")) {
						JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("list");
						double outputVal = data_map.getDouble("outputVal");
						tv_shop_get_money.setText(data_map.getString("outputVal"));
						double cost = data_map.getDouble("cost");
						double profit = data_map.getDouble("profit");
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int width1 = wm.getDefaultDisplay().getWidth();
						int width = width1 - Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40);
						int height = DensityUtil.dip2px(getApplicationContext(), 310);
						// 定义图表View的LayoutParams
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						lay_chart.removeAllViews();
						SpinnerBarChart01View barChart01 = new SpinnerBarChart01View(
								HomePageShopMangerOrderCostActivity.this, 0,
								Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40), outputVal, cost, profit);
						lay_chart.addView(barChart01, layoutParams);
					} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerSingleShopResult")) {
						JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("list");
						double outputVal = data_map.getDouble("outputVal");
						tv_shop_get_money.setText(data_map.getString("outputVal"));
						double cost = data_map.getDouble("cost");
						double profit = data_map.getDouble("profit");
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int width1 = wm.getDefaultDisplay().getWidth();
						int width = width1 - Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40);
						int height = DensityUtil.dip2px(getApplicationContext(), 310);
						// 定义图表View的LayoutParams
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						lay_chart.removeAllViews();
						SpinnerBarChart01View barChart01 = new SpinnerBarChart01View(
								HomePageShopMangerOrderCostActivity.this, 0,
								Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40), outputVal, cost, profit);
						lay_chart.addView(barChart01, layoutParams);
					} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerSingleShopAnalyze")) {
						JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("threeOption");
						double outputVal = data_map.getDouble("outputVal");
						tv_shop_get_money.setText(data_map.getString("outputVal"));
						double cost = data_map.getDouble("cost");
						double profit = data_map.getDouble("profit");
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int width1 = wm.getDefaultDisplay().getWidth();
						int width = width1 - Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40);
						int height = DensityUtil.dip2px(getApplicationContext(), 310);
						// 定义图表View的LayoutParams
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						lay_chart.removeAllViews();
						SpinnerBarChart01View barChart01 = new SpinnerBarChart01View(
								HomePageShopMangerOrderCostActivity.this, 0,
								Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40), outputVal, cost, profit);
						lay_chart.addView(barChart01, layoutParams);
					} else if (getIntent().getStringExtra("TAG").equals("HomePageMangerCarRank1")) {
						JsonMap<String, Object> data_map = data.getJsonMap("Data").getJsonMap("threeOption");
						double outputVal = data_map.getDouble("outputVal");
						tv_shop_get_money.setText(data_map.getString("outputVal"));
						double cost = data_map.getDouble("cost");
						double profit = data_map.getDouble("profit");
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int width1 = wm.getDefaultDisplay().getWidth();
						int width = width1 - Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40);
						int height = DensityUtil.dip2px(getApplicationContext(), 310);
						// 定义图表View的LayoutParams
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						lay_chart.removeAllViews();
						SpinnerBarChart01View barChart01 = new SpinnerBarChart01View(
								HomePageShopMangerOrderCostActivity.this, 0,
								Util.dip2px(HomePageShopMangerOrderCostActivity.this, 40), outputVal, cost, profit);
						lay_chart.addView(barChart01, layoutParams);
					}
				}
			} else {
				// Any reply that isOk rejects shows its "Msg" text and leaves the current chart
				// unchanged.
				MyApplication.getInstance().showCenterToast(data.getString("Msg"));
			}
		}
	};

	@Override
	public void showDateDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(HomePageShopMangerOrderCostActivity.this).create();
		// The dialog is shown before its window content is set, since AlertDialog installs its own
		// layout when first shown and this replaces it.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.datapick);
		// The picker fills the screen; the view_none area set up below covers the part outside the
		// wheels.
		window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR); // 年
		int curMonth = c.get(Calendar.MONTH) + 1; // 月
		c.get(Calendar.DAY_OF_MONTH);// 日
		year = (WheelView) window.findViewById(R.id.year);
		initYear(curYear);
		month = (WheelView) window.findViewById(R.id.month);
		initMonth();
		initDay(curYear, curMonth);
		// Wheel indexes count from 1984, so the current year 2021 selects index 37 and March
		// selects month index 2.
		year.setCurrentItem(curYear - 1984);
		month.setCurrentItem(curMonth - 1);
		year.setVisibleItems(5);
		month.setVisibleItems(5);
		TextView ok = (TextView) window.findViewById(R.id.set);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Months below 10 get a leading zero: year index 37 with month index 2 gives
				// "2021-03", and month index 10 gives "2021-11".
				if (month.getCurrentItem() + 1 < 10) {
					time_select = (year.getCurrentItem() + 1984) + "-0" + (month.getCurrentItem() + 1);
				} else {
					time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
				}

				// The fetch starts with the new time_select before the dialog closes; the chart
				// changes when the reply arrives.
				getData_Get__Info();
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
		cancelLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touching the empty area closes the dialog; returning false lets the touch carry
				// on to other handlers.
				dialog.cancel();
				return false;
			}
		});
	}

	@Override
	public void initYear(int curYear) {
		// Items run from 1984 to the current year, so index 0 is 1984, matching the offset used in
		// showDateDialog.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageShopMangerOrderCostActivity.this,
				1984, curYear);
		numericWheelAdapter.setLabel(" 年");
		year.setViewAdapter(numericWheelAdapter);
		// Cyclic, so scrolling past the current year wraps back to 1984.
		year.setCyclic(true);
	}

	@Override
	public void initMonth() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageShopMangerOrderCostActivity.this, 1,
				12, "%02d");
		numericWheelAdapter.setLabel(" 月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);
	}

	@Override
	public void initDay(int curYear, int curMonth) {
		// The day count comes from getDay for the current year and month.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageShopMangerOrderCostActivity.this, 1,
				getDay(curYear, curMonth), "%02d");
		numericWheelAdapter.setLabel(" 日");
	}

	@Override
	public int getDay(int year, int month) {
		int day;
		boolean flag;
		// Any year divisible by 4 sets flag: 2024 gives true and 2023 gives false.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		// February returns 29 or 28 by flag, the seven long months return 31, and every other
		// value, including numbers outside 1 to 12, returns 30; getDay(2024, 2) is 29.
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
}
