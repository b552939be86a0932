/*
 * Shows a per-category business summary for one service point and month, with a month picker
 * behind the title-bar button. onCreate sends the request with an empty month, and the response's
 * month fills the date label while its detail list fills the ListView. Confirming the wheel dialog
 * builds a "yyyy-MM" string in time_select and reruns the same request. The runnable reads
 * time_select on the worker thread, so the string must be set before the thread starts. The year
 * wheel index and the month string share the 1984 base and 1-based months.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangetBuinessEveryTrendAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.NumericWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 业务汇总每日详情
 */
public class HomePageMangerBuinessEveryTrendActivity extends ActActivity {

	@ViewInject(id = R.id.tv_every_trend_date)
	private TextView tv_every_trend_date;

	@ViewInject(id = R.id.lv_every_trend)
	private ListView lv_every_trend;

	private HomePageMangetBuinessEveryTrendAdapter everyTrendAdapter;

	/**
	 * These fields are reassigned each time the dialog opens, and the confirm listener reads them
	 * at click time.
	 */
	private WheelView year;
	private WheelView month;
	/**
	 * Stays empty until the user confirms a month, so the first request sends an empty month
	 * parameter.
	 */
	private String time_select = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_manger_buiness_every_trend);
		initActivityTitle(R.string.every_trend, true, 0);
		btn_fun1.setVisibility(View.VISIBLE);
		btn_fun1.setBackgroundResource(R.drawable.drawable_follow_record_top);
		rl_fun1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateDialog();
			}
		});
		getData_Every_Trend_Info(true);
	}

	private void getData_Every_Trend_Info(boolean clearinfo) {
		new Thread(trend_data_runnable).start();
	}

	Runnable trend_data_runnable = new Runnable() {

		public void run() {
			// Builds the request parameters directly rather than through sendParms, adding the
			// service point id from the "msg1" extra and the current time_select.
			FormBody.Builder builder = new FormBody.Builder();
			builder.add("appid", "APP_ID_PLACEHOLDER");
			builder.add("timestamp", time);
			builder.add("sign", sign);
			builder.add("version", getCurrentApkVerson());
			builder.add("servicepoint_id", getIntent().getStringExtra("msg1"));
			builder.add("action", "servicepointBusinessCategoryList");
			builder.add("month",time_select);
			try {
				// Gives the worker thread a Looper before the post; Looper.loop then blocks this
				// thread running its queue.
				Looper.prepare();
				OKHttp.post("https://api.merchant-service.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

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
	 * It is bound to the main Looper because it is created during field initialisation on the main
	 * thread; on failure the server's Msg is shown as a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
			if (MyApplication.getInstance().isOk(data)) {
				switch (msg.what) {
				case 1:
					// The label shows whatever month the response names, not time_select itself.
					tv_every_trend_date.setText(data.getJsonMap("Data").getString("month"));
					List<JsonMap<String, Object>> data_trend = data.getJsonMap("Data").getList_JsonMap("detail");
					setTrendAdapter(data_trend);
					break;
				}
			} else {
				MyApplication.getInstance().showCenterToast(data.getString("Msg"));
			}
		}
	};

	private void setTrendAdapter(List<JsonMap<String, Object>> data_result) {
		everyTrendAdapter = new HomePageMangetBuinessEveryTrendAdapter(this, data_result, R.layout.item_homepage_buiness_every_trend, new String[] { "name" }, new int[] { R.id.item_tv_project_name }, 0);
		lv_every_trend.setAdapter(everyTrendAdapter);
	}

	public void showDateDialog() {
		// The dialog is shown before its window receives the datapick layout, which replaces the
		// default content and is stretched to fill the screen.
		AlertDialog dialog = new AlertDialog.Builder(HomePageMangerBuinessEveryTrendActivity.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.datapick);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.AnimBottom);
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get values from 1 to 12.
		int curMonth = c.get(Calendar.MONTH) + 1;

		c.get(Calendar.DAY_OF_MONTH);
		year = (WheelView) window.findViewById(R.id.year);
		initYear(curYear);

		month = (WheelView) window.findViewById(R.id.month);
		initMonth();

		initDay(curYear, curMonth);

		// Wheel items are offsets from each wheel's first value: the year item is year − 1984 and
		// the month item is month − 1, so month 3 is item 2.
		year.setCurrentItem(curYear - 1984);
		month.setCurrentItem(curMonth - 1);
		year.setVisibleItems(5);
		month.setVisibleItems(5);

		TextView ok = (TextView) window.findViewById(R.id.set);
		TextView cancel = (TextView) window.findViewById(R.id.cancel);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Months below 10 get a leading zero: year item 0 with month item 2 gives
				// "1984-03", while month item 10 gives "1984-11".
				if (month.getCurrentItem() + 1 < 10)
					time_select = (year.getCurrentItem() + 1984) + "-" + "0" + (month.getCurrentItem() + 1);
				else
					time_select = (year.getCurrentItem() + 1984) + "-" + (month.getCurrentItem() + 1);
				getData_Every_Trend_Info(true);
				// The new request thread is started first, and it reads the time_select value
				// already set above.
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
				dialog.cancel();
				// Returning false leaves the touch event unconsumed after the dialog is cancelled.
				return false;
			}
		});
	}


	@Override
	public void initYear(int curYear) {
		// Years run from 1984 to the current year, and the wheel is cyclic, so scrolling past
		// either end wraps round.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerBuinessEveryTrendActivity.this, 1984, curYear);
		numericWheelAdapter.setLabel(" 年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(true);


	}

	@Override
	public void initMonth() {
		// Months 1 to 12 are shown zero-padded through the "%02d" format, and the wheel is also
		// cyclic.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerBuinessEveryTrendActivity.this, 1, 12, "%02d");
		numericWheelAdapter.setLabel(" 月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);

	}


	@Override
	public void initDay(int curYear, int curMonth) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(HomePageMangerBuinessEveryTrendActivity.this, 1, getDay(curYear, curMonth), "%02d");
		numericWheelAdapter.setLabel(" 日");

	}

	/**
	 * Gives 31 days for months 1, 3, 5, 7, 8, 10 and 12, and 30 for the rest except month 2.
	 * February gets 29 when year % 4 is 0 and 28 otherwise. For example, a year with year % 4 == 1
	 * and month 2 gives 28, and month 4 gives 30.
	 */
	@Override
	public int getDay(int year, int month) {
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
}
