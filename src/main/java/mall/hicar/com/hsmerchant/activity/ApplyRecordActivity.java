/*
 * Shows a list of apply records from a server, narrows it as the user types a plate, and refetches
 * it by year, month and status picked on three wheels. Requests run on new threads through
 * OKHttp.post with OrderTrackInfocallBack, which hands each response to mHandler; what 1 is
 * treated as the record list and what 2 as the filter options. A successful list load redraws the
 * list, reapplies the typed filter and then requests the filter options. A row tap opens its
 * details, the adapter's seePhoto callback opens an image pager, and a RESULT_OK return from the
 * details reloads the list.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.ApplyRecordAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.CharacterParser;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;

public class ApplyRecordActivity extends ActActivity implements OnWheelChangedListener {
	@ViewInject(id = R.id.et_input_order)
	private EditText et_input_order;

	@ViewInject(id = R.id.rl_search_order, click = "searchOrder")
	private RelativeLayout rl_search_order;

	@ViewInject(id = R.id.rl_search)
	private RelativeLayout rl_search;
	
	@ViewInject(id = R.id.lv_record_list)
	private ListView lv_record_list;
	
	private WheelView mYear;
	private WheelView mMonth;
	private WheelView mStatus;

	/**
	 * Filled by mHandler for what 2: mdate1 years, mdate2 months, mdate3 status names and mdate4
	 * the status values at the same indices.
	 */
	private String[] mdate1;
	private String[] mdate2;
	private String[] mdate3;
	private String[] mdate4;

	/**
	 * Sent by get_data_runnable; they stay empty strings until a filter is confirmed in the
	 * dialog.
	 */
	private String year = "";
	private String month = "";
	private String status = "";

	/**
	 * Current wheel selections kept in step by updateCities; confirming copies mCurrentDate1,
	 * mCurrentDate2 and mCurrentDate4 into year, month and status.
	 */
	private String mCurrentDate1 = "";
	private String mCurrentDate2 = "";
	private String mCurrentDate3 = "";
	private String mCurrentDate4 = "";
	
	/**
	 * Replaced wholesale by each list load; search always filters this full list.
	 */
	List<JsonMap<String, Object>> data_track = new ArrayList<JsonMap<String, Object>>();
	private List<JsonMap<String, Object>> match_data = new ArrayList<JsonMap<String, Object>>();
	/** The rows the list shows: all of data_track, or those that match the plate typed. */
	private List<JsonMap<String, Object>> shown_data = data_track;
	
	private JsonMapOrListJsonMap2JsonUtil<String,Object> util;
	
	private ApplyRecordAdapter applyRecordAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_record);

		initActivityTitle("",true,0);
		
		util = new JsonMapOrListJsonMap2JsonUtil<String,Object>();
		
		// Alpha 20 of 255 leaves the search bar background mostly transparent; setting even an
		// empty click listener makes the bar clickable, so taps on it are consumed there.
		rl_search.getBackground().setAlpha(20);
		rl_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// tv_fun becomes the filter button that opens the year, month and status dialog.
		tv_fun.setVisibility(View.VISIBLE);
		tv_fun.setText("");
		tv_fun.setBackgroundResource(R.drawable.drawable_filter);

		tv_fun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectSource();
			}
		});

		getData_Get_Order_Info();

		et_input_order.addTextChangedListener(tw);
		et_input_order.setFocusable(true);
		et_input_order.setFocusableInTouchMode(true);
		et_input_order.requestFocus();
	}

	/**
	 * 监听edittext变量的监听器
	 *
	 */
	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Before a list has arrived nothing is filtered; with an empty box every row matches,
			// since every string contains the empty string.
			if (data_track.size() > 0) {
				match_data.clear();
				match_data = search(et_input_order.getText().toString());
				setTrackAdapter(match_data);
			}
		}
	};

	/**
	 * Reruns the filter on the current text, the same work afterTextChanged does on each edit.
	 */
	public void searchOrder(View v) {
		tw.afterTextChanged(et_input_order.getText());
	}

	/**
	 * 根据输入框中的值来过滤数据
	 *
	 * @param str
	 *            输入框中的值
	 * @return 匹配的数据
	 */
	public List<JsonMap<String, Object>> search(String str) {
		// Rows whose plate contains the typed text come first, then rows matched by spelling, each
		// group in data_track order; the contactList check keeps a row from being added twice.
		// Example: typing "A1" against plates "XA12" and "B77" adds only "XA12" in the first pass.
		List<JsonMap<String, Object>> contactList = new ArrayList<JsonMap<String, Object>>();
//		过滤车牌
		for (JsonMap<String, Object> i : data_track) {
			if (i.getString("carno").startsWith(str) || i.getString("carno").contains(str)) {
				contactList.add(i);
			}
		}
//		按拼音过滤车牌
		CharacterParser finder = CharacterParser.getInstance();
		// Second pass compares the spelling CharacterParser gives for the typed text with the
		// spelling of each plate, through contains.
		for (JsonMap<String, Object> i : data_track) {
			finder.setResource(str.toString());
			String result = finder.getSpelling();
			if (contactList.contains(i)) {
				continue;
			}
			if (contains(i, result)) {
				contactList.add(i);
			} else if ((""+i.getString("carno")).contains(str)){
				contactList.add(i);
			}
		}
		return contactList;
	}
	
	/**
	 * False for a row with an empty plate; otherwise the plate's spelling is searched for the text
	 * as a literal, case-insensitive substring, since Pattern.quote stops characters such as '.'
	 * or '+' acting as regex syntax.
	 */
	private static boolean contains(JsonMap<String, Object> i, String search) {
		boolean flag = false;
		if (TextUtils.isEmpty(i.getString("carno")) && TextUtils.isEmpty(i.getString("carno"))) {
			flag = false;
		} else if (flag == false) {
			CharacterParser finder = CharacterParser.getInstance();
			finder.setResource(getGroupName(i));
			Pattern pattern2 = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
			Matcher matcher2 = pattern2.matcher(finder.getSpelling());
			flag = matcher2.find();
		}
		return flag;
	}

	/**
	 * Returns the plate, or an empty string when TextUtils finds it null or empty.
	 */
	private static String getGroupName(JsonMap<String, Object> i) {
		String strName;
		if (!TextUtils.isEmpty(i.getString("carno"))) {
			strName = i.getString("carno");
		} else if (!TextUtils.isEmpty(i.getString("carno"))) {
			strName = i.getString("carno");
		} else {
			strName = "";
		}
		return strName;
	}

	/**
	 * Runs on a fresh thread from getData_Get_Order_Info; year, month and status are read when it
	 * runs, so a confirmed filter applies to the request it starts.
	 */
	Runnable get_data_runnable = new Runnable() {
		@Override
		public void run() {

			FormBody.Builder builder = new FormBody.Builder();
			builder.add("appid", "YOUR_APP_ID");
			builder.add("timestamp", time);
			builder.add("sign", sign);
			builder.add("version", getCurrentApkVerson());
			builder.add("action", "servicepointApplyList");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("servicepoint_id", sp.getString("servicepointId", ""));
			builder.add("year", year);
			builder.add("month", month);
			builder.add("status", status);

			try {
				// 获取申请记录
				Looper.prepare();
				OKHttp.post("https://api.shop-service.example/apiShop/v4.0.0", builder.build(), OrderTrackInfocallBack, 1);
				Looper.loop();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Same fields as the list request minus year, month and status, with action getApplyFilter and
	 * tag 2, matching mHandler's options branch.
	 */
	Runnable filter_data_runnable = new Runnable() {
		@Override
		public void run() {

			FormBody.Builder builder = new FormBody.Builder();
			builder.add("appid", "YOUR_APP_ID");
			builder.add("timestamp", time);
			builder.add("sign", sign);
			builder.add("version", getCurrentApkVerson());
			builder.add("action", "getApplyFilter");
			builder.add("auth_id", sp.getString("userid", ""));
			builder.add("servicepoint_id", sp.getString("servicepointId", ""));

			try {
				//过滤条件
				Looper.prepare();
				OKHttp.post("https://api.shop-service.example/apiShop/v4.0.0", builder.build(), OrderTrackInfocallBack, 2);
				Looper.loop();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Packs the response text, what and index into a Message so parsing and view updates run in
	 * mHandler, on the main thread it was created on as an activity field, not on the calling
	 * thread.
	 */
	OKHttp.ResponseCallBack OrderTrackInfocallBack = new OKHttp.ResponseCallBack() {
		
		@Override
		public void response(String msage, int what, int index) {
			Message message = new Message();
			message.what = what;
			message.arg1 = index;
			message.obj = msage;
			mHandler.sendMessage(message);
		}
	};
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Every response is parsed first; when isOk is false the response's Msg is shown as a
			// toast and nothing else changes.
			JsonMap<String, Object> untreatedList = JsonParseHelper.getJsonMap(msg.obj.toString());
			if (isOk(untreatedList)) {
				if (msg.what == 1) {
					data_track = untreatedList.getList_JsonMap("Data");
					setTrackAdapter(data_track);
					// Reapplies the typed text so a reload keeps the current filter; that call
					// also points shown_data at the filtered rows.
					tw.afterTextChanged(et_input_order.getText());
					
					// The listener reads shown_data, so a position in the filtered list maps to
					// the right record; request code 2 is what onActivityResult reloads on.
					lv_record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent();
							intent.setClass(ApplyRecordActivity.this, ApplyRecordInfoActivity.class);
							intent.putExtra("msg4",shown_data.get(position).getString("apply_id"));
							intent.putExtra("msg3",shown_data.get(position).getString("remark"));
							intent.putExtra("msg2",shown_data.get(position).getString("image_info"));
							intent.putExtra("msg1", util.listJsonMap2Json(shown_data.get(position).getList_JsonMap("part_info")));
							startActivityForResult(intent,2);
						}
					});
					// Filter options are fetched again after every successful list load.
					getData_Get_Order_Filter();
				} else if (msg.what == 2) {
					
					// Year and month arrive as JSON array text; each element becomes a string, and
					// a parse error is caught, keeping the elements read before it.
					String hour = untreatedList.getJsonMap("Data").getString("year");
					String minute = untreatedList.getJsonMap("Data").getString("month");
					List<JsonMap<String, Object>> data_year = new ArrayList<JsonMap<String, Object>>();
					List<JsonMap<String, Object>> data_month = new ArrayList<JsonMap<String, Object>>();
					ArrayList<String> hourList = new ArrayList<String>();
					try{
						JSONArray jsonArray = new JSONArray(hour);
						for(int j=0;j<jsonArray.length();j++){
							String element = jsonArray.get(j).toString();
							hourList.add(element);
						}
					}catch(Exception e){
					}
					int lengh_hour = hourList.size();
					for (int m = 0; m < lengh_hour; m++) {
						JsonMap<String, Object> item = new JsonMap<String, Object>();
						item.put("year", hourList.get(m));
						data_year.add(item);
					}
					ArrayList<String> minuteList = new ArrayList<String>();
					try{
						JSONArray jsonArray = new JSONArray(minute);
						for(int j=0;j<jsonArray.length();j++){
							String element = jsonArray.get(j).toString();
							minuteList.add(element);
						}
					}catch(Exception e){
					}
					int lengh_minute = minuteList.size();
					for (int m = 0; m < lengh_minute; m++) {
						JsonMap<String, Object> item = new JsonMap<String, Object>();
						item.put("month", minuteList.get(m));
						data_month.add(item);
					}

					// After this branch finishes all four arrays are non-null, which selectSource
					// relies on when it checks only mdate1 for null.
					mdate1 = new String[data_year.size()];
					for (int j = 0; j < data_year.size(); j++) {
						mdate1[j] = data_year.get(j).getString("year");
					}
					mdate2 = new String[data_month.size()];
					for (int j = 0; j < data_month.size(); j++) {
			
						mdate2[j] = data_month.get(j).getString("month");
					}

					List<JsonMap<String, Object>> data_value = untreatedList.getJsonMap("Data").getList_JsonMap("status"); // 这里为状态列表
					mdate3 = new String[data_value.size()];
					mdate4 = new String[data_value.size()];
					for (int j = 0; j < data_value.size(); j++) {
						mdate3[j] = data_value.get(j).getString("name");
						mdate4[j] = data_value.get(j).getString("value");
					}
				}
			} else {
				MyApplication.getInstance().showCenterToast(untreatedList.getString("Msg"));
			}
		}

	};
	
	private void getData_Get_Order_Info() {
		new Thread(get_data_runnable).start();
	}
	private void getData_Get_Order_Filter() {
		new Thread(filter_data_runnable).start();
	}
	
	/**
	 * 为记录ListView添加adapter
	 *
	 * @param data
	 */
	private void setTrackAdapter(List<JsonMap<String, Object>> data) {
		// shown_data follows whichever list is on screen so item clicks and seePhoto index the
		// same rows; a new adapter is built on every call.
		shown_data = data;
		applyRecordAdapter = new ApplyRecordAdapter(ApplyRecordActivity.this, data, R.layout.item_apply_record,new String[]{},new int[]{},0,seeordercallback);
		lv_record_list.setAdapter(applyRecordAdapter);
	}
	

	/**
	 * 选择年份、月份与状态
	 */
	public void selectSource() {
		// Until the options have arrived, or when any of these arrays is empty, the tap only
		// requests them again and no dialog opens.
		if (mdate1 == null || mdate1.length == 0 || mdate2.length == 0 || mdate3.length == 0) {
			getData_Get_Order_Filter();
			return;
		}
		// The dialog is shown before its content is set; it sits full width at the bottom and
		// closes on a touch on view_none.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_select_apply);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		window.setGravity(Gravity.BOTTOM);

		mYear = (WheelView) window.findViewById(R.id.id_year);
		mMonth = (WheelView) window.findViewById(R.id.id_month);
		mStatus = (WheelView) window.findViewById(R.id.id_status);

		TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
		TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String time_select;
				// The month is zero-padded to two digits: "3" becomes "03", while "11" stays "11".
				if (Integer.parseInt(mCurrentDate2) < 10) {
					time_select = "0" + mCurrentDate2;
				} else {
					time_select = mCurrentDate2;
				}

				year = mCurrentDate1;
				month = time_select;
				// Status sends the value from mdate4, not the name shown on the wheel.
				status = mCurrentDate4;

				getData_Get_Order_Info();
				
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
			public boolean onTouch(View v, MotionEvent event) {
				dialog.cancel();
				return false;
			}
		});

		// setUpData2 ends in updateCities, which fills the selection fields that the confirm
		// button reads.
		setUpListener2();
		setUpData2();
	}

	private void setUpListener2() {
		// 添加change事件
		mYear.addChangingListener(this);
		mMonth.addChangingListener(this);

		mStatus.addChangingListener(this);

	}

	// 初始化年月与状态
	private void setUpData2() {
		// Only the year wheel gets its adapter here; updateCities sets the month and status
		// adapters.
		mYear.setViewAdapter(new ArrayWheelAdapter<String>(this, mdate1));
		mYear.setVisibleItems(7);
		mMonth.setVisibleItems(7);
		mStatus.setVisibleItems(7);
		updateCities();

	}

	// 更新年月与状态滚轮
	private void updateCities() {
		// Month and status adapters are rebuilt on every change, and mCurrentDate3 and
		// mCurrentDate4 share one status index so name and value stay paired; for example, index 1
		// picks mdate3[1] and mdate4[1].
		int pCurrent = mYear.getCurrentItem();
		mCurrentDate1 = mdate1[pCurrent];
		String[] areas = mdate2;
		mMonth.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));

		int pCurrent1 = mMonth.getCurrentItem();
		mCurrentDate2 = mdate2[pCurrent1];

		areas = mdate3;
		mStatus.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));

		int pCurrent2 = mStatus.getCurrentItem();
		mCurrentDate3 = mdate3[pCurrent2];
		mCurrentDate4 = mdate4[pCurrent2];
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mStatus) {
			updateCities();
		}
		if (wheel == mYear) {
			updateCities();
		}
		if (wheel == mMonth) {
			updateCities();
		}
	}
	
//	查看图片
	ApplyRecordAdapter.seePhotoCallBack seeordercallback = new ApplyRecordAdapter.seePhotoCallBack() {

		@Override
		public void seePhoto(int postion) {
			// image_info holds a JSON array; each element is wrapped as an "image" entry, and the
			// list goes to ImagePagerActivity as JSON in msg1 with 0 in msg2.
			String image = shown_data.get(postion).getString("image_info");
			List<JsonMap<String, Object>> data_image = new ArrayList<JsonMap<String, Object>>();
			ArrayList<String> hourList = new ArrayList<String>();
			try{
				JSONArray jsonArray = new JSONArray(image);
				for(int j=0;j<jsonArray.length();j++){
					String element = jsonArray.get(j).toString();
					hourList.add(element);
				}
			}catch(Exception e){
			}
			int lengh_hour = hourList.size();
			for (int m = 0; m < lengh_hour; m++) {
				JsonMap<String, Object> item = new JsonMap<String, Object>();
				item.put("image", hourList.get(m));
				data_image.add(item);
			}
			
			Intent intent  = new Intent(ApplyRecordActivity.this,ImagePagerActivity.class);
			intent.putExtra("msg1",  util.listJsonMap2Json(data_image));
			intent.putExtra("msg2",  0);
			startActivity(intent);
			// Build.VERSION.SDK is the API level as a string; above 5 the zoom animations replace
			// the default transition.
			if(Integer.valueOf(Build.VERSION.SDK) > 5){
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the details screen opened with request code 2 reloads the
		// list.
		if (resultCode == RESULT_OK && requestCode == 2) {
			getData_Get_Order_Info();
		}
	}
}
