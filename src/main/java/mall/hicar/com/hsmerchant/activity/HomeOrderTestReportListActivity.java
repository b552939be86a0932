/*
 * Loads the inspection report for the car id in the "msg1" extra and shows its time, score and
 * problem list. A worker thread posts the getCarReport request, and the callback forwards the raw
 * body with tag 1 to mHandler on the main thread. The handler reads Data.report_info as a single
 * object. Its problem_list drives both the list adapter and the visibility of the report and
 * question sections.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomeOrderTestReportListAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 检测报告列表
 */
public class HomeOrderTestReportListActivity extends ActActivity {

	private HomeOrderTestReportListAdapter reportListAdapter;
	
	@ViewInject(id = R.id.mlv_test_question)
	private ListView mlv_test_question;
	
	@ViewInject(id = R.id.tv_test_report_time)
	private TextView tv_test_report_time;
	
	@ViewInject(id = R.id.tv_test_report_grade)
	private TextView tv_test_report_grade;
	
	@ViewInject(id = R.id.ll_test_report)
	private LinearLayout ll_test_report;
	
	@ViewInject(id = R.id.ll_test_question)
	private LinearLayout ll_test_question;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_order_test_report_list);
		MyApplication.getInstance().addActivity(this);
		initActivityTitle("检测报告", true, 0);
		getData_Home_Order_TestList();
	}
	
	private void getData_Home_Order_TestList() {
		new Thread(user_data_runnable).start();
	}
	
	Runnable user_data_runnable = new Runnable() {

		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getCarReport");
			builder.add("car_id",getIntent().getStringExtra("msg1"));
			try {
				// Gives the worker thread a Looper before the post; Looper.loop then blocks this
				// thread running its queue.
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
			// what carries the request tag 1 so that the handler's case 1 matches, and arg1
			// carries index.
			Message message = new Message();
			message.what = what;
			message.arg1 = index;
			message.obj = msage;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * It is bound to the main Looper because it is created during field initialisation on the main
	 * thread, so the TextViews and layouts are updated there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
			// When isOk rejects the response, nothing on screen changes and no message is shown.
			if (isOk(data)) {
				switch (msg.what) {
				case 1:
					data.getJsonMap("Data").getList_JsonMap("report_info");
					// Time and score are written before the problem list is checked, so they are
					// filled even when the sections are hidden afterwards.
					tv_test_report_time.setText(data.getJsonMap("Data").getJsonMap("report_info").getString("test_time"));
					tv_test_report_grade.setText(data.getJsonMap("Data").getJsonMap("report_info").getString("score"));
					/**
					 * 	问题列表
					 */
					List<JsonMap<String, Object>> data_test_question_list = data.getJsonMap("Data").getJsonMap("report_info").getList_JsonMap("problem_list");
					// A non-empty problem list shows both the report and question containers, and
					// an empty one hides both.
					if (data_test_question_list.size() > 0) {
						ll_test_report.setVisibility(View.VISIBLE);
						ll_test_question.setVisibility(View.VISIBLE);
						//有问题结果列表
						setTestAdapter(data_test_question_list);
					} else {
						//没有问题结果列表
						ll_test_question.setVisibility(View.GONE);
						ll_test_report.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
	};

	private void setTestAdapter(List<JsonMap<String, Object>> data_price) {
		// The four keys map in order to the advice, check item, reference standard and measured
		// value TextViews of each row.
		reportListAdapter = new HomeOrderTestReportListAdapter(this, data_price, R.layout.item_test_report, new String[] { "worker_advice", "item_name", "item_standard", "check_value" }, new int[] { R.id.item_tv_exception_advice, R.id.item_tv_check_project, R.id.item_tv_reference, R.id.item_tv_check_score },0);
		mlv_test_question.setAdapter(reportListAdapter);
	}

}
