/*
 * Loads one order's inspection report from the server, shows its check sections as a horizontal
 * name strip above an always-expanded list of check items, lets the user edit each item, and posts
 * the edited values back. A worker thread sends the load request, and its reply is forwarded to
 * mHandler. mHandler marks the first section as selected, passes the sections to setAdapter, and
 * wires up the save button and the report-type switch on the title. setAdapter fills three maps
 * keyed "group_child" with each item's status, value and key. Myadapter reads and rewrites those
 * maps as the user taps status buttons, types text or picks a brand from a wheel dialog. Saving
 * walks data_record with the same group and child indexes to build check_list, so a load must
 * finish before a save is started.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerShopPersonNameAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageTechOrderInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageTechOrderInfoNewAdapter;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import mall.hicar.com.hsmerchant.view.CustExpandaleListView;
import mall.hicar.com.hsmerchant.view.MyGridView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnWheelChangedListener only so setUpListener can register this activity on the brand
 * wheel; onChanged itself does nothing.
 */
public class HomePageTechOrderInfoNewActivity extends ActActivity implements
		OnWheelChangedListener {

	/**
	 * The click attribute names quesitionInfo, so the method must keep that exact name and its
	 * single View parameter.
	 */
	@ViewInject(id = R.id.rl_question_info, click = "quesitionInfo")
	private RelativeLayout rl_question_info;

	/**
	 * Strip of section names; onCreate gives it a horizontal LinearLayoutManager, and
	 * typesItemAction moves the selection within it.
	 */
	@ViewInject(id = R.id.rcv_test_project)
	private RecyclerView rcv_test_project;

	/**
	 * Receives Myadapter through setAdapter1, which is called on every report load.
	 */
	@ViewInject(id = R.id.lv_order_project)
	private CustExpandaleListView lv_order_project;

	private GetData getData;

	/**
	 * Holds the parsed save reply; mHandler uses its own local of the same name for the load
	 * reply.
	 */
	private JsonMap<String, Object> data;

	/**
	 * Sections from Data.report_detail. Each section gets an "isselect" flag and exactly one flag
	 * is true. setAdapter stores this same list as data_record.
	 */
	private List<JsonMap<String, Object>> data_names = new ArrayList<JsonMap<String, Object>>();

	private HomePageMangerShopPersonNameAdapter personNameAdapter;

	private HomePageTechOrderInfoAdapter orderInfoAdapter;

	/**
	 * Per-item status keyed "group_child"; for example "1_3" is group 1, child 3. It is seeded
	 * from the server's exception_type, and the status buttons write "0", "1", "5" or an exception
	 * id into it.
	 */
	private JsonMap<String, Object> data_select_status = new JsonMap<String, Object>();

	/**
	 * Per-item "key" from the server, sent back unchanged for items whose show_type is not 1, 2 or
	 * 3.
	 */
	private JsonMap<String, Object> data_key = new JsonMap<String, Object>();

	private JsonMap<String, Object> data_select_direction = new JsonMap<String, Object>();

	/**
	 * Per-item entered text or chosen brand, under the same "group_child" keys as
	 * data_select_status.
	 */
	private JsonMap<String, Object> data_edit = new JsonMap<String, Object>();

	private Myadapter myadapter;

	// 车辆问题列表
	private WheelView mViewStatus;
	/**
	 * Brand name picked on the wheel's OK button.
	 */
	private String mStatusName;
	/**
	 * Brand names shown by the wheel; each type-4 row drawn overwrites this array, and so does
	 * each brand tap.
	 */
	private String[] mStatusDatas;

	/**
	 * Scratch list that type-4 rows clear and refill with brand names before they are copied into
	 * mStatusDatas.
	 */
	private List<JsonMap<String, Object>> data_status = new ArrayList<JsonMap<String, Object>>();

	/**
	 * Same list object as data_names once setAdapter has run; it stays null until the first load
	 * succeeds.
	 */
	private List<JsonMap<String, Object>> data_record;

	ArrayList<String> ids = new ArrayList<String>();

	/**
	 * One JSON object per check item, built on each save and cleared at the start of the next one.
	 */
	List<JSONObject> data1 = new ArrayList<JSONObject>();

	/**
	 * Empty on the first load; after that it holds the server's current type or the one chosen in
	 * the title dialog.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page_tech_order_info_new);
		initActivityTitle(R.string.test_order, true, 0);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Horizontal orientation makes the section names scroll sideways instead of stacking.
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rcv_test_project.setLayoutManager(layoutManager);
		getData = new GetData();
		// The first load runs with an empty type.
		getData_Tech_Test_Order_Info();
	}

	private void getData_Tech_Test_Order_Info() {
		// Each call starts a new thread, so every reload after a type switch gets a thread with no
		// Looper yet.
		new Thread(order_data_runnable).start();
	}

	// 获取检测报告数据
	Runnable order_data_runnable = new Runnable() {
		@Override
		public void run() {
			// sendParms supplies the base form builder, and the request-specific fields are added
			// to it.
			FormBody.Builder builder = sendParms();
			builder.add("action", "editOrderReport");
			builder.add("auth_id", sp.getString("userid", ""));
			// The order id comes from the "msg1" intent extra; the save request reads the same
			// extra.
			builder.add("order_id", getIntent().getStringExtra("msg1"));
			builder.add("type", type);
			try {
				// Looper.prepare gives this worker thread a message queue for OKHttp.post to use.
				// Looper.loop then blocks and keeps the thread running after the post returns.
				// prepare may run only once per thread, which holds because each load creates a
				// new thread.
				Looper.prepare();
				String url = "https://api.merchant.example/apiShop/v4.0.0";
				// The reply reaches LoginInfo with what set to 1, which is the only case mHandler
				// handles.
				OKHttp.post(url, builder.build(), LoginInfo, 1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Wraps the reply text, what and index in a Message and posts it to mHandler, so parsing and
	 * all view updates run on the main thread.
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
	 * Created during field initialisation on the main thread, so it is bound to the main Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
					.toString());
			// When isOk rejects the reply, only the server's Msg is shown and the current screen
			// stays as it is.
			if (isOk(data)) {
				if (msg.what == 1) {
					data_names = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(
									msg.obj.toString(), "Data", "report_detail");
					for (int i = 0; i < data_names.size(); i++) {
						// Selecting section 0 makes the strip's highlight start on the first name.
						if (i == 0) {
							data_names.get(i).put("isselect", true);
						} else {
							data_names.get(i).put("isselect", false);
						}
					}
					personNameAdapter = new HomePageMangerShopPersonNameAdapter(HomePageTechOrderInfoNewActivity.this, data_names,
									typesItemAction);
					rcv_test_project.setAdapter(personNameAdapter);
					// Fills the status, value and key maps before the list is built, because
					// getChildView reads them for every row.
					setAdapter(data_names);

					// Declared final so the title and dialog listeners can read it long after this
					// message has been handled.
					final List<JsonMap<String, Object>> data_type = data.getJsonMap("Data").getList_JsonMap("type_list");

					// Replaces the requested type with the one the server reports, which then
					// decides the title and the next save.
					type = data.getJsonMap("Data").getString("type");
					for (int i = 0; i < data_type.size(); i++) {
						// The title shows the name of the type whose id matches, and the save
						// button is shown. When no id matches, neither the title nor the save
						// button is changed here.
						if (type.equals(data_type.get(i).getString("id"))) {
							initActivityTitle(data_type.get(i)
											.getString("name"), true, 0);
							tv_fun.setVisibility(View.VISIBLE);
							tv_fun.setText("保存");
						}
					}

					// Registered again on every load; each registration replaces the previous
					// listener.
					tv_fun.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							getData_Save_Tech_Test_Order_Info(true);
						}
					});
					// The title names the report type; a tap offers the other type.
					tv_title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							final AlertDialog dialog = new AlertDialog.Builder(
									HomePageTechOrderInfoNewActivity.this)
									.create();
							// show() runs before the window content is replaced, because showing
							// the dialog installs its default content, which would cover a layout
							// set earlier.
							dialog.show();
							dialog.setCanceledOnTouchOutside(true);
							dialog.setCancelable(true);
							Window window = dialog.getWindow();
							window.setContentView(R.layout.dialog_exchange_test_report);
							// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
							window.setLayout(-1, -2);
							window.setWindowAnimations(R.style.AnimBottom);
							TextView tv_reject_info = (TextView) window
									.findViewById(R.id.tv_reject_info);
							TextView tv_cancel = (TextView) window
									.findViewById(R.id.tv_cancel);
							TextView tv_confrim = (TextView) window
									.findViewById(R.id.tv_confrim);
							// The prompt names the type that is not current. With list [A, B] and
							// type A it offers B; with any other current type it offers A. With
							// only one type, the layout's own text stays.
							if (data_type.size() > 1) {
								if (type.equals(data_type.get(0)
												.getString("id"))) {
									tv_reject_info.setText("是否切换为"
											+ data_type.get(1).getString("name"));
								} else {
									tv_reject_info.setText("是否切换为"
											+ data_type.get(0).getString("name"));
								}
							}
							tv_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							tv_confrim.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									dialog.dismiss();
									// Confirming swaps type using the same rule as the prompt and
									// reloads the whole report for that type.
									if (data_type.size() > 1) {
										if (type.equals(data_type.get(0)
												.getString("id"))) {
											type = data_type.get(1).getString(
													"id");
											getData_Tech_Test_Order_Info();
										} else {
											type = data_type.get(0).getString(
													"id");
											getData_Tech_Test_Order_Info();
										}
									}
								}
							});
						}
					});
				}
			} else {
				// Error path for load replies: shows the server's Msg text.
				MyApplication.getInstance().showCenterToast(data.getString("Msg"));
			}
		}
	};

	// 检测项目名称列表点击回调
	HomePageMangerShopPersonNameAdapter.TypesItemAction typesItemAction = new HomePageMangerShopPersonNameAdapter.TypesItemAction() {
		@Override
		public void itemClick(int position) {
			for (int i = 0; i < data_names.size(); i++) {
				if (i == position) {
					data_names.get(i).put("isselect", true);
				} else {
					data_names.get(i).put("isselect", false);
				}
			}
			lv_order_project.setSelectedGroup(position);
			personNameAdapter.notifyDataSetChanged();
		}
	};

	HomePageTechOrderInfoAdapter.seeExceptionCallBack seeordercallback = new HomePageTechOrderInfoAdapter.seeExceptionCallBack() {
		@Override
		public void seeException(int postion) {
		}
	};

	/**
	 * 保存车辆问题技术测试数据
	 * 
	 */
	private void getData_Save_Tech_Test_Order_Info(boolean chearAllData) {

		// Runs wz_data_runnable on the shared pool; the boolean argument does not change what is
		// sent.
		ThreadPoolManager.getInstance().execute(wz_data_runnable);
	}

	/**
	 * Builds the save request from data_record and the three maps and posts it as JSON.
	 */
	Runnable wz_data_runnable = new Runnable() {

		@Override
		public void run() {
			// Clearing first stops a second save from sending the items of the first one again.
			data1.clear();
			// i is the group and j the child, giving the same "i_j" keys that setAdapter wrote as
			// "j_i" with its own loop names.
			for (int i = 0; i < data_record.size(); i++) {
				List<JsonMap<String, Object>> check_data = data_record.get(i)
						.getList_JsonMap("check_content");
				for (int j = 0; j < check_data.size(); j++) {
					JSONObject json1 = new JSONObject();
					try {
						// Items with show_type 1, 2 or 3 send a status and an exception type;
						// every other item sends its key instead.
						if (check_data.get(j).getString("show_type")
								.equals("1")
								|| check_data.get(j).getString("show_type")
										.equals("2")
								|| check_data.get(j).getString("show_type")
										.equals("3")) {
							json1.put("object_id", check_data.get(j)
									.getString("object_id"));
							// A stored "0" becomes status "5", and any other value becomes "1".
							// For example, "0" sends status 5 with exception_type 0, and "3" sends
							// status 1 with exception_type 3.
							json1.put("status", data_select_status
									.getString(i + "_" + j).equals("0") ? "5"
									: "1");

							json1.put("check_value", data_edit.getString(
									i + "_" + j));
							json1.put("exception_type", data_select_status
									.getString(i + "_" + j));
						} else {
							json1.put("object_id", check_data.get(j)
									.getString("object_id"));
							json1.put("check_value", data_edit.getString(
									i + "_" + j));
							json1.put("key", data_key.getString(i + "_" + j));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The object is added even if one of its put calls failed, so it may be
					// missing fields.
					data1.add(json1);
				}
			}
			JSONObject jsonParam = new JSONObject();
			JSONObject json = new JSONObject();
			// check_list is an object with keys "0", "1" and so on, in walk order. With two items
			// in group 0 and one in group 1, key "2" holds group 1's first item.
			for (int i = 0; i < data1.size(); i++) {
				try {
					json.put(i + "", data1.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				jsonParam.put("appid", "YOUR_APP_ID");
				// time and sign are inherited fields, sent alongside the app id and version.
				jsonParam.put("timestamp", time);
				jsonParam.put("sign", sign);
				jsonParam.put("version", getCurrentApkVerson());
				jsonParam.put("action", "saveOrderReport");
				jsonParam.put("auth_id", sp.getString("userid", ""));
				jsonParam.put("order_id", getIntent().getStringExtra("msg1"));
				jsonParam.put("type", type);
				jsonParam.put("check_list", json);
				// The reply reaches callBack with what set to 1.
				GetData.doPost1(callBack, "https://api.merchant.example/apiShop/v4.0.0", jsonParam, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
		@Override
		public void response(String msage, int what, int index) {
			// Only replies with index -1 are handled; any other index is ignored.
			if (-1 == index) {
				data = JsonParseHelper.getJsonMap(msage);
				Log.i("data", "data=" + data);

				if (isOk(data)) {
					if (what == 1) {
						MyApplication.getInstance().showCenterToast("编辑检测报告成功");
						// On success the caller receives RESULT_OK and the screen closes.
						setResult(RESULT_OK);
						finish();
					}
				} else {
					// On failure the save button is made clickable again and the server's message
					// is shown.
					tv_fun.setClickable(true);
					MyApplication.getInstance().showCenterToast(
							data.getString("Msg"));
				}
			}
		}
	};

	// 适配器
	private void setAdapter(List<JsonMap<String, Object>> data_) {
		// Aliases the section list, so the records being saved are the same objects the strip and
		// list show.
		data_record = data_;
		for (int j = 0; j < data_record.size(); j++) {
			List<JsonMap<String, Object>> check_data = data_record.get(j)
					.getList_JsonMap("check_content");
			for (int i = 0; i < check_data.size(); i++) {
				// Seeds the maps from the server values. Group 0, child 2 gets key "0_2" with that
				// item's exception_type, check_value and key.
				data_select_status.put(j + "_" + i, check_data.get(i).getString(
						"exception_type"));
				data_edit.put(j + "_" + i, check_data.get(i).getString(
						"check_value"));
				data_key.put(j + "_" + i, check_data.get(i).getString("key"));
			}
		}
		// A new adapter is created on each load, and the myadapter field always points to the one
		// currently shown.
		myadapter = new Myadapter(HomePageTechOrderInfoNewActivity.this,data_record);
		lv_order_project.setAdapter1(myadapter);
	}

	/**
	 * The selected brand is read through getCurrentItem when OK is tapped, so wheel movements need
	 * no handling here.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

	}

	/**
	 * Sets up listeners（车辆问题）
	 */
	private void setUpListener() {
		// mViewStatus must already point at the wheel of the open brand dialog.
		mViewStatus.addChangingListener(this);

	}

	/**
	 * Sets up adapters（品牌列表）
	 */
	private void setUpData() {
		// Fills the wheel from mStatusDatas and shows seven rows at a time.
		mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mStatusDatas));
		mViewStatus.setVisibleItems(7);
	}

	/**
	 * Opens a bottom dialog with a fixed layout; its confirm button only closes it.
	 */
	public void quesitionInfo(View v) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		EditText edit = new EditText(this);
		// The EditText given here is replaced when the window content is set below.
		dialog.setView(edit);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_tech_order_info);
		window.setLayout(-1, -2);
		window.setWindowAnimations(R.style.AnimBottom);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the custom layout bring up the soft
		// keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Groups are sections and children are each section's check_content items. data_child and
	 * status are scratch fields that each call overwrites.
	 */
	private class Myadapter extends BaseExpandableListAdapter {
		private Context context;
		String status;

		public Myadapter(Context context, List<JsonMap<String, Object>> data) {
			this.data = data;
			this.context = context;
		}

		List<JsonMap<String, Object>> data;
		List<JsonMap<String, Object>> data_child;

		@Override
		public int getGroupCount() {

			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The child list is read again for every call, so it always matches the given group.
			data_child = data.get(groupPosition).getList_JsonMap("check_content");
			return data_child.size();
		}

		/**
		 * Returns the position itself, matching getGroupId.
		 */
		@Override
		public Object getGroup(int groupPosition) {

			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			data_child = data.get(groupPosition).getList_JsonMap("check_content");
			return data_child.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		/**
		 * Ids are plain positions, so they stay stable only while the data list is unchanged.
		 */
		@Override
		public boolean hasStableIds() {

			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new view is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(HomePageTechOrderInfoNewActivity.this)
					.inflate(R.layout.item_tech_test_car_report_modify_group,null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_project_name);

			tv_name.setText(data.get(groupPosition).getString("name"));
			// Expanding every group each time a header is drawn keeps the whole list open, which
			// lets typesItemAction jump to any group.
			for (int i = 0; i < myadapter.getGroupCount(); i++) {
				lv_order_project.expandGroup(i);
			}
			return view;
		}

		/**
		 * Shows the one layout section that matches show_type: 1 is an option grid, 2 is text plus
		 * a grid, 3 is two buttons, 4 is a brand picker, 5 is text and 6 is a remark. It then
		 * applies the state stored in the maps and attaches listeners that write back to them and
		 * redraw.
		 */
		@Override
		public View getChildView(final int groupPosition,final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(HomePageTechOrderInfoNewActivity.this)
					.inflate(R.layout.item_tech_test_car_report_modify_new,null);

			LinearLayout ll_select_one = (LinearLayout) view.findViewById(R.id.ll_select_one);
			/*********** 第一种类型布局************/

			TextView item_tv_name_one = (TextView) view.findViewById(R.id.item_tv_name_one);
			TextView item_tv_select_normal_one = (TextView) view
					.findViewById(R.id.item_tv_select_normal_one);
			MyGridView mlv_select_type_one = (MyGridView) view
					.findViewById(R.id.mlv_select_type_one);

			LinearLayout ll_select_two = (LinearLayout) view.findViewById(R.id.ll_select_two);

			/*********** 第二种类型布局************/

			TextView item_tv_name_two = (TextView) view.findViewById(R.id.item_tv_name_two);
			EditText et_input_content = (EditText) view.findViewById(R.id.et_input_content);
			TextView item_tv_select_normal_two = (TextView) view
					.findViewById(R.id.item_tv_select_normal_two);
			MyGridView mlv_select_type_two = (MyGridView) view
					.findViewById(R.id.mlv_select_type_two);

			LinearLayout ll_select_three = (LinearLayout) view.findViewById(R.id.ll_select_three);

			/*********** 第三种类型布局************/

			TextView item_tv_name_three = (TextView) view.findViewById(R.id.item_tv_name_three);
			TextView item_tv_select_normal_three = (TextView) view
					.findViewById(R.id.item_tv_select_normal_three);
			TextView item_tv_select_unnormal_three = (TextView) view
					.findViewById(R.id.item_tv_select_unnormal_three);

			LinearLayout ll_select_four = (LinearLayout) view.findViewById(R.id.ll_select_four);

			/*********** 第四种类型布局************/
			TextView tv_select_brand_name = (TextView) view.findViewById(R.id.tv_select_brand_name);
			TextView tv_select_brand = (TextView) view.findViewById(R.id.tv_select_brand);

			LinearLayout ll_select_five = (LinearLayout) view.findViewById(R.id.ll_select_five);
			/*********** 第五种类型布局************/
			TextView tv_select_namefive = (TextView) view.findViewById(R.id.tv_select_namefive);
			EditText et_input_five = (EditText) view.findViewById(R.id.et_input_five);

			LinearLayout ll_select_six = (LinearLayout) view.findViewById(R.id.ll_select_six);
			EditText et_input_remark = (EditText) view.findViewById(R.id.et_input_remark);

			data_child = data.get(groupPosition).getList_JsonMap("check_content");
			String show_type = data_child.get(childPosition).getString("show_type");

			// 显示第一种类型布局
			final List<JsonMap<String, Object>> exception_type_list = data_child.get(childPosition).getList_JsonMap("exception_type_list");

			if (show_type.equals("1")) {
				ll_select_one.setVisibility(View.VISIBLE);
				ll_select_two.setVisibility(View.GONE);
				ll_select_three.setVisibility(View.GONE);
				ll_select_five.setVisibility(View.GONE);
				ll_select_four.setVisibility(View.GONE);
				ll_select_six.setVisibility(View.GONE);


				item_tv_name_one.setText(data_child.get(childPosition).getString("name"));

				final HomePageTechOrderInfoNewAdapter exceptionAdapter = new HomePageTechOrderInfoNewAdapter(
						context, exception_type_list);
				mlv_select_type_one.setAdapter(exceptionAdapter);
				mlv_select_type_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						// Stores the tapped option's id as the item's status; the redraw then
						// recomputes every "select" flag from it.
						data_select_status.put(groupPosition + "_" + childPosition,exception_type_list.get(position).getString("id"));
						myadapter.notifyDataSetChanged();
					}
				});
			// 显示第二种类型布局
			} else if (show_type.equals("2")) {
				ll_select_one.setVisibility(View.GONE);
				ll_select_two.setVisibility(View.VISIBLE);
				ll_select_three.setVisibility(View.GONE);
				ll_select_five.setVisibility(View.GONE);
				ll_select_four.setVisibility(View.GONE);
				ll_select_six.setVisibility(View.GONE);

				item_tv_name_two.setText(data_child.get(childPosition).getString("name"));
				String check_value = data_child.get(childPosition).getString("check_value");
				// An empty value shows the item's tip as a hint, although the text is set again
				// from data_edit further down.
				if (check_value.equals("")) {
					et_input_content.setHint(data_child.get(childPosition).getString("tip"));
				} else {
					et_input_content.setText(check_value);
				}

				final HomePageTechOrderInfoNewAdapter exceptionAdapter = new HomePageTechOrderInfoNewAdapter(
						context, exception_type_list);
				mlv_select_type_two.setAdapter(exceptionAdapter);
				mlv_select_type_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						data_select_status.put(groupPosition + "_" + childPosition, exception_type_list.get(position).getString("id"));
						myadapter.notifyDataSetChanged();
					}
				});
			// 显示第三种类型布局
			} else if (show_type.equals("3")) {
				ll_select_one.setVisibility(View.GONE);
				ll_select_two.setVisibility(View.GONE);
				ll_select_three.setVisibility(View.VISIBLE);
				ll_select_five.setVisibility(View.GONE);
				ll_select_four.setVisibility(View.GONE);
				ll_select_six.setVisibility(View.GONE);

				item_tv_name_three.setText(data_child.get(childPosition).getString("name"));
				// This local list hides the field of the same name; its first two names label the
				// two buttons, so at least two entries are needed.
				List<JsonMap<String, Object>> data_status = data_child.get(childPosition).getList_JsonMap("status_list");
				item_tv_select_normal_three.setText(data_status.get(0).getString("name"));
				item_tv_select_unnormal_three.setText(data_status.get(1).getString("name"));
				// 备注
			} else if(show_type.equals("6")){
				ll_select_six.setVisibility(View.VISIBLE);
				ll_select_one.setVisibility(View.GONE);
				ll_select_two.setVisibility(View.GONE);
				ll_select_three.setVisibility(View.GONE);
				ll_select_four.setVisibility(View.GONE);
				ll_select_five.setVisibility(View.GONE);

				et_input_remark.setText(data_child.get(childPosition).getString("check_value"));
				// 显示第四种类型布局
			} else if (show_type.equals("4")) {
				ll_select_four.setVisibility(View.VISIBLE);
				ll_select_one.setVisibility(View.GONE);
				ll_select_two.setVisibility(View.GONE);
				ll_select_three.setVisibility(View.GONE);
				ll_select_six.setVisibility(View.GONE);
				ll_select_five.setVisibility(View.GONE);

				tv_select_brand_name.setText(data_child.get(childPosition).getString("name"));
				String check_value = data_child.get(childPosition).getString("check_value");
				// With no stored value, a small gray placeholder prompts the user to pick a brand.
				if (check_value.equals("")) {
					tv_select_brand.setTextSize(12);
					tv_select_brand.setTextColor(context.getResources().getColor(R.color.bg_Gray_light));
					tv_select_brand.setText("选择品牌");
				} else {
					tv_select_brand.setText(check_value);
				}
				// brand_list is parsed as a JSON array string; if parsing fails, the list stays
				// empty.
				String brand_list = data_child.get(childPosition).getString("brand_list");
				ArrayList<String> data1 = new ArrayList<String>();
				try {
					JSONArray jsonaairy1 = new JSONArray(brand_list);
					for (int i = 0; i < jsonaairy1.length(); i++) {
						String  b = jsonaairy1.get(i).toString();
						data1.add(b);
					}
				} catch (Exception e) {}
				int lengh1 = data1.size();
				// The shared list and array are rebuilt for this row, so the tag set below keeps
				// this row's own brand names for its tap handler.
				data_status.clear();
				for (int i = 0; i < lengh1; i++) {
					JsonMap<String, Object> status_one = new JsonMap<String, Object>();
					status_one.put("name", data1.get(i));
					data_status.add(status_one);
				}
				mStatusDatas = new String[data_status.size()];
				for (int i = 0; i < data_status.size(); i++) {
					mStatusDatas[i] = data_status.get(i).getString("name");
				}
				tv_select_brand.setTag(mStatusDatas);

				// When the stored value equals a brand name, that name is shown in place of the
				// placeholder.
				for (int i = 0; i < mStatusDatas.length; i++) {
					if (data_edit.getString(groupPosition + "_" + childPosition).equals(mStatusDatas[i])) {
						tv_select_brand.setText(mStatusDatas[i]);
					}
				}
				// 第五种类型布局
			} else if (show_type.equals("5")) {
				ll_select_five.setVisibility(View.VISIBLE);
				ll_select_one.setVisibility(View.GONE);
				ll_select_two.setVisibility(View.GONE);
				ll_select_three.setVisibility(View.GONE);
				ll_select_four.setVisibility(View.GONE);
				ll_select_six.setVisibility(View.GONE);

				tv_select_namefive.setText(data_child.get(childPosition).getString("name"));
				String check_value = data_child.get(childPosition).getString("check_value");
				if (check_value.equals("")) {
					et_input_five.setHint(data_child.get(childPosition).getString("tip"));
				} else {
					et_input_five.setText(check_value);
				}
			}

			String object_id = data_child.get(childPosition).getString("object_id");
			// Drawing starts from the server's status, where "5" draws normal, and is then
			// overridden by the map checks below.
			status = data_child.get(childPosition).getString("status");
			String exception_type = data_child.get(childPosition).getString("exception_type");
			if (status.equals("5")) {
				item_tv_select_normal_one.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
				item_tv_select_normal_two.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
				item_tv_select_normal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
				for (int i = 0; i < exception_type_list.size(); i++) {
					exception_type_list.get(i).put("select", false);
				}
				item_tv_select_normal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
				item_tv_select_normal_three.setTextColor(context.getResources().getColor(R.color.theme_color));
				item_tv_select_unnormal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_unnormal1);
				item_tv_select_unnormal_three.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
			} else {
				item_tv_select_normal_one.setBackgroundResource(R.drawable.drawable_tech_test_report_unnormal1);
				item_tv_select_normal_two.setBackgroundResource(R.drawable.drawable_tech_test_report_unnormal1);
				item_tv_select_unnormal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_unnormal1);
				for (int i = 0; i < exception_type_list.size(); i++) {
					if (exception_type.equals(exception_type_list.get(i).getString("id"))) {
						exception_type_list.get(i).put("select", true);
					} else {
						exception_type_list.get(i).put("select", false);
					}
				}
				item_tv_select_unnormal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
				item_tv_select_unnormal_three.setTextColor(context.getResources().getColor(R.color.theme_color));
				item_tv_select_normal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_unnormal1);
				item_tv_select_normal_three.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
			}

			// 显示正常异常的布局
			if (data_select_status.getString(groupPosition + "_" + childPosition).equals("0")) {
				item_tv_select_normal_one.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
				item_tv_select_normal_two.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);

				item_tv_select_normal_one.setTextColor(context.getResources().getColor(R.color.theme_color));
				item_tv_select_normal_two.setTextColor(context.getResources().getColor(R.color.theme_color));

				item_tv_select_normal_one.setText("正常");
				item_tv_select_normal_two.setText("正常");
				status="5";
			} else {
				item_tv_select_normal_one.setBackgroundResource(R.drawable.drawable_tech_test_report_unnormal1);
				item_tv_select_normal_two.setBackgroundResource(R.drawable.drawable_tech_test_report_unnormal1);

				item_tv_select_normal_one.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
				item_tv_select_normal_two.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
				item_tv_select_normal_one.setText("异常");
				item_tv_select_normal_two.setText("异常");
				status="1";
			}

			// 异常类型
			for (int i = 0; i < exception_type_list.size(); i++) {
				if (data_select_status.getString(groupPosition + "_" + childPosition).equals(exception_type_list.get(i).getString("id"))) {
					exception_type_list.get(i).put("select", true);
				} else {
					exception_type_list.get(i).put("select", false);
				}
			}

			// 第三种布局
			if (data_select_status.getString(groupPosition + "_" + childPosition).equals("1")) {
				item_tv_select_normal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
				item_tv_select_normal_three.setTextColor(context.getResources().getColor(R.color.theme_color));
				item_tv_select_unnormal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_unnormal1);
				item_tv_select_unnormal_three.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
				status = "1";
			} else if(data_select_status.getString(groupPosition + "_" + childPosition).equals("5")){
				item_tv_select_unnormal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
				item_tv_select_unnormal_three.setTextColor(context.getResources().getColor(R.color.theme_color));
				item_tv_select_normal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_unnormal1);
				item_tv_select_normal_three.setTextColor(context.getResources().getColor(R.color.bg_gray_666));
				status = "5";
			}

			item_tv_select_normal_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps only act when the item is not already "0"; they store "0" and redraw
					// the list.
					if (!data_select_status.getString(groupPosition + "_" + childPosition).equals("0")) {
						item_tv_select_normal_one.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
						item_tv_select_normal_one.setTextColor(context.getResources().getColor(R.color.theme_color));
						data_select_status.put(groupPosition + "_" + childPosition, "0");
						myadapter.notifyDataSetChanged();
					}
				}
			});

			item_tv_select_normal_two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!data_select_status.getString(groupPosition + "_" + childPosition).equals("0")) {
						item_tv_select_normal_two.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
						item_tv_select_normal_two.setTextColor(context.getResources().getColor(R.color.theme_color));
						data_select_status.put(groupPosition + "_" + childPosition, "0");
						myadapter.notifyDataSetChanged();
					}
				}
			});

			item_tv_select_unnormal_three.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores "5" only when the current value is "1" or "0".
					if (data_select_status.getString(groupPosition + "_" + childPosition).equals("1") || data_select_status.getString(groupPosition + "_" + childPosition).equals("0")) {
						item_tv_select_unnormal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
						item_tv_select_unnormal_three.setTextColor(context.getResources().getColor(R.color.theme_color));
						data_select_status.put(groupPosition + "_" + childPosition, "5");
						myadapter.notifyDataSetChanged();
					}
				}
			});

			item_tv_select_normal_three.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores "1" only when the current value is "5" or "0".
					if (data_select_status.getString(groupPosition + "_" + childPosition).equals("5") || data_select_status.getString(groupPosition + "_" + childPosition).equals("0")) {
						item_tv_select_normal_three.setBackgroundResource(R.drawable.drawable_tech_test_report_normal);
						item_tv_select_normal_three.setTextColor(context.getResources().getColor(R.color.theme_color));
						data_select_status.put(groupPosition + "_" + childPosition, "1");
						myadapter.notifyDataSetChanged();
					}
				}
			});

			// The text is set before the watchers are added, so filling the fields does not write
			// back into data_edit. All three fields share the same key.
			et_input_content.setText(data_edit.getString(groupPosition + "_" + childPosition));
			et_input_remark.setText(data_edit.getString(groupPosition + "_" + childPosition));
			et_input_five.setText(data_edit.getString(groupPosition + "_" + childPosition));

			// Each edit updates data_edit without redrawing the list, so the field being typed in
			// keeps its focus.
			et_input_content.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					data_edit.put(groupPosition + "_" + childPosition, s.toString());
				}
			});

			et_input_five.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					data_edit.put(groupPosition + "_" + childPosition, s.toString());
				}
			});

			et_input_remark.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					data_edit.put(groupPosition + "_" + childPosition, s.toString());
				}
			});

			tv_select_brand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Takes this row's brand names from the tag instead of the shared array, which
					// a later row may have overwritten.
					final String[] brands = (String[]) v.getTag();
					mStatusDatas = brands;
					final AlertDialog dialog = new AlertDialog.Builder(HomePageTechOrderInfoNewActivity.this).create();
					dialog.show();
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_select_car_problem_follow);
					window.setLayout(-1, -2);
					window.setWindowAnimations(R.style.AnimBottom);
					window.setGravity(Gravity.BOTTOM);
					// mViewStatus must be assigned before setUpListener and setUpData run at the
					// end of this handler.
					mViewStatus = (WheelView) window.findViewById(R.id.select_car_problem);
					TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
					TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
					ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Takes the brand at the wheel's current index, stores it under this
							// row's key and redraws the row.
							int pCurrent = mViewStatus.getCurrentItem();
							mStatusName = brands[pCurrent];
							data_edit.put(groupPosition + "_" + childPosition,mStatusName);
							myadapter.notifyDataSetChanged();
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
					// A touch on the empty area closes the dialog; returning false lets the event
					// carry on.
					cancelLayout.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							dialog.cancel();
							return false;
						}
					});
					setUpListener();
					setUpData();
				}
			});

			return view;
		}

		/**
		 * Child rows report themselves as selectable.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}


}
