/*
 * Lets a merchant record a follow-up on a car: it loads the car's problem list and status choices
 * from the shop API, lets each problem's status be changed in a bottom wheel dialog, and saves a
 * record only after finding a recent outgoing call to the customer in the device call log. Network
 * work runs on short-lived threads whose callback posts the response text to mHandler, which
 * switches on msg.what: 1 fills the list and the status arrays, 2 closes the screen with
 * RESULT_OK. The status arrays from response 1 feed the picker dialog, and the problem maps edited
 * there are what the save request serializes.
 */
package mall.hicar.com.hsmerchant.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.listview.SimpleAsyImgAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class UserQuestionFollowActivity extends ActActivity implements
		OnWheelChangedListener {

	@ViewInject(click = "btnSave", id = R.id.btn_save)
	private Button btn_save;

	@ViewInject(id = R.id.et_input_question)
	private EditText et_input_question;

	@ViewInject(id = R.id.et_input_repair_content)
	private TextView et_input_repair_content;

	@ViewInject(id = R.id.mlv_car_test_question)
	private MyListView mlv_car_test_question;

	@ViewInject(id = R.id.tv_repair_time)
	private TextView tv_repair_time;

	@ViewInject(click = "btnCall", id = R.id.btn_call)
	private Button btn_call;

	/**
	 * Wheel in the status dialog that is currently open; it is reassigned each time a row's follow
	 * button opens a new dialog.
	 */
	private WheelView mViewStatus;

	private UserQuestionFollowAdapter questionFollowAdapter;

	private String carid;

	private List<JsonMap<String, Object>> data_status = new ArrayList<JsonMap<String, Object>>();
	/**
	 * data_problem holds one map per problem from response 1 and is also the list the adapter
	 * shows, so status edits made in the dialog land in the same maps the save request reads.
	 */
	private List<JsonMap<String, Object>> data_problem = new ArrayList<JsonMap<String, Object>>();

	private String user_phone = "";

	/**
	 * Parallel arrays built from statStatus: index i of mStatusDatas is the label shown on the
	 * wheel and index i of mStatusids is the id stored for it; both stay null until the list
	 * response arrives.
	 */
	private String[] mStatusDatas;
	private String[] mStatusids;
	private String mStatusName;

	/**
	 * Sum of the durations, in seconds, of the qualifying calls to user_phone; it is reset and
	 * rebuilt on each save attempt.
	 */
	int total = 0;

	/**
	 * One entry per qualifying call to user_phone; only its size is sent, as callNum.
	 */
	ArrayList<String> call_num = new ArrayList<String>();

	private LayoutInflater mInflater = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_question_follow);
		MyApplication.getInstance().addActivity(UserQuestionFollowActivity.this);
		initActivityTitle("问题跟进", true, 0);
		mInflater = LayoutInflater.from(UserQuestionFollowActivity.this);
		// msg1 is the statId for both requests, and msg2 is the number that btnCall dials and that
		// call-log entries are matched against.
		carid = getIntent().getStringExtra("msg1");
		user_phone= getIntent().getStringExtra("msg2");
		mlv_car_test_question.setFocusable(false);		
		getData_Follow_Question_Info();
	}

	private void getData_Follow_Question_Info() {
		new Thread(question_data_runnable).start();
	}

	private void getData_Follow_Question_InfoInfo() {
		new Thread(questioninfo_data_runnable).start();
	}

	Runnable question_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "getCarQuestionList");
			builder.add("statId", carid);
			try {
				// Looper.prepare gives this worker thread a message queue before the post, and
				// Looper.loop then keeps the thread blocked running that queue.
				Looper.prepare();
				OKHttp.post("https://api.shopservice.example/apiShop/v3.0.0", builder.build(), questionFollowcallBack,
						1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	Runnable questioninfo_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "addRecord");
			builder.add("statId", carid);
			builder.add("shopUid", sp.getString("userid", ""));
			builder.add("auth_id", sp.getString("userid", ""));
			// callNum and callTime come from the btnSave pass that starts this thread, so they
			// reflect the call log at the moment of saving.
			builder.add("callNum", call_num.size() + "");
			builder.add("callTime", total + "");
			builder.add("reportLog",
					et_input_question.getText().toString() + "");
			builder.add("repairLog",
					et_input_repair_content.getText().toString() + "");

			String problem = "";

			// Each problem becomes type,id,status followed by a pipe, so two problems give e.g.
			// 1,7,2|3,9,1| with a trailing pipe; status is the id picked in the wheel dialog, or
			// the value the server sent if none was picked.
			for (int i = 0; i < data_problem.size(); i++) {
				problem += data_problem.get(i).getString("type") + ","
						+ data_problem.get(i).getString("id") + ","
						+ data_problem.get(i).getString("status") + "|";
			}

			builder.add("strProblem", problem);
			try {
				Looper.prepare();
				OKHttp.post("https://api.shopservice.example/apiShop/v3.0.0", builder.build(), questionFollowcallBack,
						2);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	OKHttp.ResponseCallBack questionFollowcallBack = new OKHttp.ResponseCallBack() {

		@Override
		public void response(String msage, int what, int index) {
			// Runs off the main thread; the response text is wrapped in a Message so mHandler,
			// created on the main thread, parses it there where views may be touched.
			Message message = new Message();
			message.what = what;
			message.arg1 = index;
			message.obj = msage;
			mHandler.sendMessage(message);
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			JsonMap<String, Object> data;
			data = JsonParseHelper.getJsonMap(msg.obj.toString());
			// isOk decides success for both request types; on failure the server's Msg text is
			// shown and no state changes.
			if (isOk(data)) {
				if (msg.what == 1) {

					tv_repair_time.setText(data.getJsonMap("Data").getString(
							"maintainTime"));
					data_problem = JsonParseHelper
							.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(),
									"Data", "problem");
					// With an empty problem list no adapter is set, so the list keeps whatever it
					// showed before.
					if (data_problem.size() > 0)
						setCarQuestionAdapter(data_problem);
					data_status = JsonParseHelper
							.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(),
									"Data", "statStatus");
					// For example, two statStatus entries give mStatusDatas {label0, label1} and
					// mStatusids {id0, id1}, so wheel position 1 maps to id1.
					mStatusDatas = new String[data_status.size()];
					mStatusids = new String[data_status.size()];
					for (int i = 0; i < data_status.size(); i++) {
						mStatusDatas[i] = data_status.get(i).getString(
								"statusMsg");
						mStatusids[i] = data_status.get(i).getString("id");
					}
				} else if (msg.what == 2) {
					getMyApplication().showCenterToast("记录数据成功");
					// RESULT_OK tells the calling screen that the record was stored.
					setResult(RESULT_OK);
					finish();
				}
			} else {
				MyApplication.getInstance().showCenterToast(
						data.getString("Msg"));
			}
		}
	};

	private void setCarQuestionAdapter(final List<JsonMap<String, Object>> data) {
		questionFollowAdapter = new UserQuestionFollowAdapter(
				UserQuestionFollowActivity.this, data,
				R.layout.item_question_follow, new String[] { "name" },
				new int[] { R.id.item_car_question }, 0);
		mlv_car_test_question.setAdapter(questionFollowAdapter);
	}

	public void btnSave(View v) {
		// The checks run in order and stop at the first failure: empty report text, empty repair
		// text, missing call-log permission, then the call-log test.
		if (isTextEmpty(et_input_question.getText().toString())) {
			getMyApplication().showCenterToast("请输入跟进内容");
		} else if (isTextEmpty(et_input_repair_content.getText().toString())) {
			getMyApplication().showCenterToast("请输入跟进内容");
		} else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALL_LOG)
				!= PackageManager.PERMISSION_GRANTED) {
			// 通话记录要用户允许后才能读取，允许后再点保存
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.READ_CALL_LOG }, 1);
		} else {
			// 最近30分钟时间内的通话记录s
			total = 0;
			call_num.clear();
			// Selects outgoing calls whose date, cut to its first ten digits (seconds since the
			// epoch) and converted to local time, is after local midnight today; the loop below
			// narrows this further to the last 30 minutes.
			String where = CallLog.Calls.TYPE
					+ "="
					+ CallLog.Calls.OUTGOING_TYPE
					+ " and datetime(substr("
					+ CallLog.Calls.DATE
					+ ",1,10),'unixepoch','localtime')>date('now','localtime')||' 00:00:00'";
			ArrayList<String> phones = new ArrayList();
			Cursor cursor = getContentResolver().query(
					CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER,
							CallLog.Calls.DURATION, CallLog.Calls.DATE }, where,
					null, CallLog.Calls.DEFAULT_SORT_ORDER);
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int duration;
				String phone = "";
				String callTime = "";
				try {
					duration = Integer.parseInt(cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.DURATION)));
					phone = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER));
					callTime = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.DATE));
				} catch (Exception e) {
					// If a column cannot be read as expected, duration falls back to 1 second.
					duration = 1;
				}
				long calldate = Long.parseLong(callTime);
				// 3600 * 500 ms is 1,800,000 ms, i.e. 30 minutes, so a call dated 10 minutes ago
				// passes and one from 40 minutes ago is skipped.
				if (System.currentTimeMillis() - calldate <= (3600 * 500)) {
					// Matching is exact string equality with user_phone, so the same number stored
					// in another format does not count.
					if (phone.equals(user_phone)) {
						total += duration;
					}
					phones.add(phone);
				}
			}
			cursor.close();
			for (int i = 0; i < phones.size(); i++) {
				if (phones.get(i).equals(user_phone)) {
					call_num.add(phones.get(i));
				}
			}

			// Saving needs at least one matching call and a nonzero total duration; e.g. one
			// matching call of 0 seconds gives call_num size 1 but total 0, and the save is
			// refused.
			if (call_num.size() <= 0) {
				getMyApplication().showCenterToast("请先拨打电话再保存记录");
			} else {
				if (total == 0) {
					getMyApplication().showCenterToast("请先拨打电话再保存记录");
				} else {
					getData_Follow_Question_InfoInfo();
				}
			}
		}
	}

	public void btnCall(View v) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still places the call,
		// which btnSave later looks for in the call log.
		Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
				.parse("tel:" + user_phone));
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(phoneIntent);
	}

	/**
	 * The base class binds each map's name into item_car_question, and getView adds the status
	 * label and a follow button that opens the status wheel for that row.
	 */
	public class UserQuestionFollowAdapter extends SimpleAsyImgAdapter {

		private List<JsonMap<String, Object>> data;
		private Context context;

		@Override
		public int getCount() {
			return data.size() == 0 ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// The divisor becomes 1 for an empty list to avoid division by zero; for any position
			// below the size the modulo leaves the position unchanged.
			return data.get(position % (data.size() == 0 ? 1 : data.size()));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public UserQuestionFollowAdapter(Context context,
				List<JsonMap<String, Object>> data, int resource,
				String[] from, int[] to, int defaultImgResource) {
			super(context, data, resource, from, to, defaultImgResource);
			this.data = data;
			this.context = context;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View v = super.getView(position
					% (data.size() == 0 ? 1 : data.size()), convertView, parent);
			final TextView tv_car_status = (TextView) v
					.findViewById(R.id.item_tv_car_status);
			tv_car_status.setText(data.get(position).getString("statusMsg"));

			TextView tv_car_follow = (TextView) v
					.findViewById(R.id.item_car_follow);
			tv_car_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap builds a new bottom dialog that reads mStatusDatas and mStatusids,
					// so the list response must have arrived before a row can be followed up.
					final AlertDialog dialog = new AlertDialog.Builder(
							UserQuestionFollowActivity.this).create();
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_select_car_problem_follow);
					window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					window.setWindowAnimations(R.style.AnimBottom);
					window.setGravity(Gravity.BOTTOM);
					mViewStatus = (WheelView) window
							.findViewById(R.id.select_car_problem);
					TextView ok = (TextView) window
							.findViewById(R.id.tv_confirm);
					TextView cancel = (TextView) window
							.findViewById(R.id.tv_cancel);
					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The wheel position indexes both parallel arrays; the id is written
							// into this row's problem map, the same map strProblem is built from,
							// while the label only updates the row's text.
							int pCurrent = mViewStatus.getCurrentItem();
							mStatusName = mStatusDatas[pCurrent];
							String current_id = mStatusids[pCurrent];
							String status_name = mStatusName;
							data_problem.get(position).put("status",
									current_id);
							tv_car_status.setText(status_name);
							dialog.cancel();
						}
					});
					cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					LinearLayout cancelLayout = (LinearLayout) window
							.findViewById(R.id.view_none);
					// Touching the empty area view_none closes the dialog; returning false leaves
					// the touch for further handling.
					cancelLayout.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent motionEvent) {
							dialog.cancel();
							return false;
						}
					});
					// Both calls use mViewStatus, so they must run after the wheel has been looked
					// up in this dialog.
					setUpListener();
					setUpData();
				}
			});

			return v;
		}

	}

	/**
	 * Required by OnWheelChangedListener; changes are ignored here and the choice is read with
	 * getCurrentItem when OK is pressed.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	private void setUpListener() {

		// 添加change事件
		mViewStatus.addChangingListener(this);

	}

	private void setUpData() {
		// The wheel adapter is rebuilt on every open from the current mStatusDatas.
		mViewStatus
				.setViewAdapter(new ArrayWheelAdapter<String>(this, mStatusDatas));

		// 设置可见条目数量
		mViewStatus.setVisibleItems(5);
	}
}
