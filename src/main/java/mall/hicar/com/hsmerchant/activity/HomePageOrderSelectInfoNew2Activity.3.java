package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageMangerSaleAdapter;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectVisitInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.OrderSelectTagAdapter;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.photo.Bimp;
import mall.hicar.com.hsmerchant.photo.FileUtils;
import mall.hicar.com.hsmerchant.view.MenuItem;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;
import org.json.JSONObject;

/**
 * Shows a looked-up customer's details across basic, car, account, visit and maintenance tabs. It
 * also handles tag editing, uploading insurance photos and routing to the order pages. All server
 * replies come through mHandler.
 */
public class HomePageOrderSelectInfoNew2Activity extends ActActivity implements MenuItem {
	private List<JsonMap<String, Object>> data_tags;
	private List<JsonMap<String, Object>> data_names;
	private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
	private HomePageOrderSelectVisitInfoAdapter nameAdapter;//加载名字的适配器
	/**
	 * Set when a user is picked in case 1 and sent as msg1 to every order page. It stays "" until
	 * a user is chosen.
	 */
	private String user_id = "";
	private String car_no = "";

	List<JsonMap<String, Object>> car_info = new ArrayList<JsonMap<String, Object>>();
	List<JsonMap<String, Object>> data_explain = new ArrayList<JsonMap<String, Object>>();
	String brand = "";
	//拍照
	private File image;

	UploadManager uploadManager = new UploadManager();


	@ViewInject(id = R.id.ll_bottom)
	private LinearLayout ll_bottom;
	@ViewInject(id = R.id.ll_no_exist)
	private LinearLayout ll_no_exist;
	@ViewInject(id = R.id.ll_no_input)
	private LinearLayout ll_no_input;
	@ViewInject(id = R.id.ll_search_info)
	private LinearLayout ll_search_info;
	@ViewInject(id = R.id.ll_order_basic)
	private LinearLayout ll_order_basic;//基本信息展示
	@ViewInject(id = R.id.ll_order_car)
	private LinearLayout ll_order_car;//车辆信息展示
	@ViewInject(id = R.id.ll_order_acount)
	private LinearLayout ll_order_acount;//账户信息展示

	@ViewInject(id = R.id.ll_maintenance)
	private LinearLayout ll_maintenance;
	@ViewInject(id = R.id.ll_visit)
	private LinearLayout ll_visit;
	@ViewInject(id = R.id.tv_user_name)
	private TextView tv_user_name;//用户名
	@ViewInject(id = R.id.tv_user_name1)
	private TextView tv_user_name1;//用户名
	@ViewInject(id = R.id.tv_user_name2)
	private TextView tv_user_name2;//用户名
	@ViewInject(id = R.id.tv_user_name3)
	private TextView tv_user_name3;//用户名
	@ViewInject(id = R.id.tv_user_name4)
	private TextView tv_user_name4;//用户名
	@ViewInject(id = R.id.tv_user_class)
	private TextView tv_user_class;
	@ViewInject(id = R.id.tv_user_class1)
	private TextView tv_user_class1;
	@ViewInject(id = R.id.tv_user_class2)
	private TextView tv_user_class2;
	@ViewInject(id = R.id.tv_user_class3)
	private TextView tv_user_class3;
	@ViewInject(id = R.id.tv_user_class4)
	private TextView tv_user_class4;
	@ViewInject(id = R.id.rb_user_grade)
	private RatingBar rb_user_grade;
	@ViewInject(id = R.id.rb_user_grade1)
	private RatingBar rb_user_grade1;
	@ViewInject(id = R.id.rb_user_grade2)
	private RatingBar rb_user_grade2;
	@ViewInject(id = R.id.rb_user_grade3)
	private RatingBar rb_user_grade3;
	@ViewInject(id = R.id.rb_user_grade4)
	private RatingBar rb_user_grade4;
	@ViewInject(id = R.id.tv_resume_money)
	private TextView tv_resume_money;//消费总额
	@ViewInject(id = R.id.tv_wash_car_num)
	private TextView tv_wash_car_num;//洗车次数
	@ViewInject(id = R.id.tv_account_resume_money)
	private TextView tv_account_resume_money;//消费总额
	@ViewInject(id = R.id.tv_coupon_num)
	private TextView tv_coupon_num;//优惠券数量
	@ViewInject(id = R.id.tv_user_yue)
	private TextView tv_user_yue;//余额

	@ViewInject(id = R.id.iv_user_weixin)
	private ImageView iv_user_weixin;//微信标识
	@ViewInject(id = R.id.iv_user_phone)
	private ImageView iv_user_phone;//APP标识
	@ViewInject(id = R.id.tv_user_coupon)
	private TextView tv_user_coupon;//优惠券数量
	@ViewInject(id = R.id.rcv_name1)
	private RecyclerView rcv_name1;

	/**
	 * Compared with "1" to "7" in case 11 to choose which order page to open.
	 */
	private String order_flag = "";

	/**
	 * Refreshed by every detail reply from 2 to 6 and sent to the add-user page as msg2 and msg3.
	 * Both are "" if no detail has loaded.
	 */
	String username = "";
	String phone = "";

	/**
	 * Every reply arrives here as msg.obj, which must be non-null because it is parsed through
	 * toString(). The what code picks the reply type. When isOk fails, only what 11 still acts, by
	 * opening the add-user page. Every other failed reply, including codes 2 to 10, swaps the
	 * panels to the not-found view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
			if (isOk(data)) {
				if (msg.what == 1) {
					List<JsonMap<String, Object>> data_user = data.getJsonMap("Data").getList_JsonMap("user_list");
					// One match loads that user directly. Several matches open a picker. An empty
					// user_list does nothing, so the screen stays as it was.
					if(data_user.size()==1){
						user_id = data_user.get(0).getString("user_id");
						String isoldcar = data_user.get(0).getJsonMap("car_info").getString("isoldcar");
						// The vehicle ids are stored only when isoldcar is "10". Otherwise sp
						// keeps whatever brand, series and style ids it already held.
						if(isoldcar.equals("10")){
							//旧车
							sp.edit().putString("brand_id", data_user.get(0).getJsonMap("car_info").getString("brand_id")).commit();
							sp.edit().putString("series_id", data_user.get(0).getJsonMap("car_info").getString("series_id")).commit();
							sp.edit().putString("style_id", data_user.get(0).getJsonMap("car_info").getString("style_id")).commit();
						}

						getData_User_Basic_Info();
					}else if(data_user.size()>1){
						final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
						dialog.setView(new EditText(HomePageOrderSelectInfoNew2Activity.this));
						// show() comes before window.setContentView because AlertDialog installs
						// its own content when it is first shown. Setting the layout earlier would
						// be replaced.
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						dialog.setCancelable(true);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.dailog_show_more_yser);
						// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog is full width
						// and as tall as its content.
						window.setLayout(-1, -2);
						window.setWindowAnimations(R.style.AnimBottom);
						dialog.getWindow().clearFlags(131072);

						MyListView lv_user_list = (MyListView) window.findViewById(R.id.lv_user_list);

						HomePageMangerSaleAdapter allOrderAdapter = new HomePageMangerSaleAdapter(

								HomePageOrderSelectInfoNew2Activity.this,

								data_user,

								R.layout.item_dialog_user_list,

								new String[] { "name", "mobile"},

								new int[] { R.id.item_tv_user_name, R.id.item_tv_user_phone }, 0);
						lv_user_list.setAdapter(allOrderAdapter);
						lv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialog.dismiss();
								user_id = data_user.get(position).getString("user_id");
								// The picker reads brand_id, series_id and style_id from the top
								// level of the list item, not from car_info as the single-match
								// path does. It stores them with no isoldcar check.
								sp.edit().putString("brand_id", data_user.get(position).getString("brand_id")).commit();
								sp.edit().putString("series_id", data_user.get(position).getString("series_id")).commit();
								sp.edit().putString("style_id", data_user.get(position).getString("style_id")).commit();

								getData_User_Basic_Info();
							}
						});
					}
				}else if (msg.what == 2) {//获取首页基本信息
					// Cases 2, 3 and 4 each show one of the basic, car and account panels and hide
					// the other two. They also clear the no-input and not-found views.
					ll_no_input.setVisibility(View.GONE);
					ll_no_exist.setVisibility(View.GONE);
					ll_search_info.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.VISIBLE);
					ll_order_car.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
					tv_user_name.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					// A star value of 0 shows the tv_user_class text instead of the rating bar.
					// Any other value sets the bar's star count, so 3 shows three stars. The same
					// rule repeats for each tab.
					if(user_class==0){
						tv_user_class.setVisibility(View.VISIBLE);
						rb_user_grade.setVisibility(View.GONE);
					}else{
						tv_user_class.setVisibility(View.GONE);
						rb_user_grade.setVisibility(View.VISIBLE);
						rb_user_grade.setNumStars(user_class);
					}
					List<JsonMap<String,Object>> data_recommend = data.getJsonMap("Data").getList_JsonMap("recommend_mealgroup_info");
					setRecommedAdapter(data_recommend);

					JsonMap<String, Object> consume_info = data.getJsonMap("Data").getJsonMap("consume_info");

					//消费记录
					tv_resume_money.setText(consume_info.getString("total_price"));//消费总额
					List<JsonMap<String,Object>> service_category = consume_info.getList_JsonMap("service_category");
					setConsumeAdapter(service_category);

					//洗车次
					tv_wash_car_num.setText(consume_info.getJsonMap("wash_order_info").getString("wash_order_num")+" ( 间隔"+consume_info.getJsonMap("wash_order_info").getString("wash_order_interval")+" 天)");

					//标签
					List<JsonMap<String,Object>> data_tag = consume_info.getList_JsonMap("tag_info");
					List<JsonMap<String,Object>> is_tags = new ArrayList<JsonMap<String,Object>>();
					for (int i = 0; i < data_tag.size(); i++) {
						JsonMap<String,Object> tags = new JsonMap<>();
						// Only entries whose is_tag is "0" are shown, and only their tag_name is
						// copied into the new maps.
						if(data_tag.get(i).getString("is_tag").equals("0")){
							tags.put("tag_name",data_tag.get(i).getString("tag_name"));
							is_tags.add(tags);
						}
					}
					setTagAdapter(is_tags);

					List<JsonMap<String,Object>> data_mark = data.getJsonMap("Data").getList_JsonMap("tag_list");
					setLastAdapter(data_mark);
				}else if (msg.what == 3) {//获取首页车辆信息
					ll_no_input.setVisibility(View.GONE);
					ll_no_exist.setVisibility(View.GONE);
					ll_search_info.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.VISIBLE);
					ll_order_acount.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
					tv_user_name1.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					if(user_class==0){
						tv_user_class1.setVisibility(View.VISIBLE);
						rb_user_grade1.setVisibility(View.GONE);
					}else{
						tv_user_class1.setVisibility(View.GONE);
						rb_user_grade1.setVisibility(View.VISIBLE);
						rb_user_grade1.setNumStars(user_class);
					}

					// Kept in the car_info field as well as bound to the car list.
					car_info = data.getJsonMap("Data").getList_JsonMap("car_list");
					setCarAdapter(car_info);
				}else if (msg.what == 4) {//获取首页 账户信息
					ll_no_input.setVisibility(View.GONE);
					ll_no_exist.setVisibility(View.GONE);
					ll_search_info.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.VISIBLE);

					tv_user_name2.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					if(user_class==0){
						tv_user_class2.setVisibility(View.VISIBLE);
						rb_user_grade2.setVisibility(View.GONE);
					}else{
						tv_user_class2.setVisibility(View.GONE);
						rb_user_grade2.setVisibility(View.VISIBLE);
						rb_user_grade2.setNumStars(user_class);
					}

					// The coupon count is written to both the account panel and the header badge.
					JsonMap<String, Object> data_account = data.getJsonMap("Data").getJsonMap("account_info");

					tv_account_resume_money.setText(data_account.getString("consume_price"));
					tv_user_yue.setText(data_account.getString("balance"));
					tv_coupon_num.setText(data_account.getString("coupon_num")+"张");
					tv_user_coupon.setText(data_account.getString("coupon_num")+"张");

					String is_phone = data_account.getString("is_app");
					String is_weixin = data_account.getString("is_wechat");
					// Each icon is shown only when its flag is exactly "1". Any other value,
					// including "", hides it.
					if(is_phone.equals("1")){
						iv_user_phone.setVisibility(View.VISIBLE);
					}else{
						iv_user_phone.setVisibility(View.GONE);
					}
					if(is_weixin.equals("1")){
						iv_user_weixin.setVisibility(View.VISIBLE);
					}else{
						iv_user_weixin.setVisibility(View.GONE);
					}

					List<JsonMap<String,Object>> data_card = data.getJsonMap("Data").getList_JsonMap("card_info");
					setCardAdapter(data_card);
					List<JsonMap<String,Object>> data_coupon = data.getJsonMap("Data").getList_JsonMap("coupon_info");
					setCouponAdapter(data_coupon);
				}else if (msg.what == 5) {//获取首页 回访信息
					// Cases 5 and 6 switch between ll_visit and ll_maintenance. They do not touch
					// ll_search_info or ll_no_exist, so those keep the state an earlier reply
					// left.
					ll_maintenance.setVisibility(View.GONE);
					ll_visit.setVisibility(View.VISIBLE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);

					tv_user_name4.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					if(user_class==0){
						tv_user_class4.setVisibility(View.VISIBLE);
						rb_user_grade4.setVisibility(View.GONE);
					}else{
						tv_user_class4.setVisibility(View.GONE);
						rb_user_grade4.setVisibility(View.VISIBLE);
						rb_user_grade4.setNumStars(user_class);
					}
					data_names = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data",
							"car_list");
					// The first car starts selected and all others unselected, and its track_list
					// fills the visit list. With an empty car_list, nothing is bound and
					// data_explain keeps its previous value.
					if (data_names.size() > 0) {
						for (int i = 0; i < data_names.size(); i++) {
							if (i == 0) {
								data_names.get(i).put("isselect", true);
							} else {
								data_names.get(i).put("isselect", false);
							}
						}
						nameAdapter = new HomePageOrderSelectVisitInfoAdapter(HomePageOrderSelectInfoNew2Activity.this, data_names,
								typesItemAction1);
						rcv_name1.setAdapter(nameAdapter);

						List<JsonMap<String,Object>> data_one = data_names.get(0).getList_JsonMap("track_list");
						setVisitAdapter(data_one);
						data_explain = data.getJsonMap("Data").getList_JsonMap("explain_info");
					}
				}else if (msg.what == 6) {//获取首页 维保信息
					ll_maintenance.setVisibility(View.VISIBLE);
					ll_visit.setVisibility(View.GONE);
					ll_order_basic.setVisibility(View.GONE);
					ll_order_acount.setVisibility(View.GONE);
					ll_order_car.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);

					tv_user_name3.setText(data.getJsonMap("Data").getJsonMap("basic_info").getString("name"));
					username = data.getJsonMap("Data").getJsonMap("basic_info").getString("name");
					phone = data.getJsonMap("Data").getJsonMap("basic_info").getString("mobile");
					int user_class = data.getJsonMap("Data").getJsonMap("basic_info").getInt("star");
					if(user_class==0){
						tv_user_class3.setVisibility(View.VISIBLE);
						rb_user_grade3.setVisibility(View.GONE);
					}else{
						tv_user_class3.setVisibility(View.GONE);
						rb_user_grade3.setVisibility(View.VISIBLE);
						rb_user_grade3.setNumStars(user_class);
					}

					List<JsonMap<String,Object>> data_mantence = data.getJsonMap("Data").getList_JsonMap("car_list");
					setAdapter(data_mantence);

				}else if (msg.what == 7) {//上传七牛云图片
					// brand takes the car_no from this reply, and order_key takes the upload key.
					brand = data.getJsonMap("Data").getString("car_no");
					order_key = data.getJsonMap("Data").getJsonMap("upload_info").getString("key");
					// 获取本地图片的地址
					for (int i = 0; i < Bimp.drr.size(); i++) {
						// j keeps the index of the image being queued, because the upload
						// callbacks below compare it with the last index of Bimp.drr.
						j = i;
						// Images that lessenUriImage cannot load are skipped, with no dialog and
						// no upload.
						if(lessenUriImage(Bimp.drr.get(i))!=null) {
							compressBiamp(lessenUriImage(Bimp.drr.get(i)), Bimp.drr.get(i), 30);
							image = new File(Bimp.drr.get(i));
							// The same key and token from the one reply are used for every image
							// in Bimp.drr.
							String key = data.getJsonMap("Data").getJsonMap("upload_info").getString("key");
							String token = data.getJsonMap("Data").getJsonMap("upload_info").getString("token");
							final Dialog creatingProgress = new Dialog(HomePageOrderSelectInfoNew2Activity.this, R.style.Dialog_loading_noDim);
							Window dialogWindow = creatingProgress.getWindow();
							WindowManager.LayoutParams lp = dialogWindow.getAttributes();
							float density = getResources().getDisplayMetrics().density;
							// The sizes are in dp and converted to pixels. With a density of 2.0
							// the dialog is 400 by 80 px.
							float x = 200 * density;
							lp.width = (int) x;
							float y = 40 * density;
							lp.height = (int) y;
							lp.gravity = Gravity.CENTER;
							dialogWindow.setAttributes(lp);
							creatingProgress.setCanceledOnTouchOutside(false);// 设置点击屏幕不会消失
							creatingProgress.setContentView(R.layout.dialog_photo_show);
							creatingProgress.show();
							uploadManager.put(image, key, token,
									new UpCompletionHandler() {
										@Override
										public void complete(String key, ResponseInfo info, JSONObject response) {
											if (info.isOK()) {
												// j is the field set in the loop above and is read
												// here after the loop has queued every upload. Only
												// when it matches the last index of Bimp.drr are the
												// shared Bimp lists, the max counter and the photo
												// folder reset, and the next request sent.
												if (j == (Bimp.drr.size() -1)) {
													Bimp.bmp.clear();
													Bimp.drr.clear();
													Bimp.max = 0;
													FileUtils.deleteDir();
													getData_Get_Brand_Upload();
												}
											} else {
												Log.i("qiniu", "Upload Fail");
											}
											Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
										}
									}, new UploadOptions(null, null, false, new UpProgressHandler() {
										@Override
										public void progress(String key, double percent) {
											Log.i("qiniu", key + ": " + percent);
											// Each image gets its own progress dialog, and each
											// handler can only close the dialog created in its own
											// loop pass. The check also needs j to equal the last
											// index of Bimp.drr and the reported progress to be
											// exactly 1.0.
											if (j == (Bimp.drr.size() -1) && percent == 1.0) {
												creatingProgress.dismiss();
											}
										}
									}, null));
						}

					}
				}else if (msg.what == 8) {
					MyApplication.getInstance().showCenterToast("保存车辆保险图片成功");
					// After the insurance image is saved, the car tab is reloaded so it shows the
					// new data.
					getData_User_Car_Info();
				}else if (msg.what == 9) {
					data_tags = data.getJsonMap("Data").getList_JsonMap("tag_list");
					for (int j = 0; j < data_tags.size(); j++) {
						List<JsonMap<String,Object>> data_tag = data_tags.get(j).getList_JsonMap("list");
						String initSelectid = "";
						for (int i = 0; i < data_tag.size(); i++) {
							if(data_tag.get(i).getString("is_selected").equals("1")){
								// Builds a comma-joined list of the selected tag ids, with a
								// leading comma. With ids 3 and 7 selected this gives ",3,7". With
								// none selected it stays "".
								initSelectid = initSelectid+","+data_tag.get(i).getString("id");
							}
						}
						// Each tag group keeps its current selection under "selectid". itemAction
						// overwrites the same key when the user changes a choice in the dialog.
						data_tags.get(j).put("selectid", initSelectid);
					}
					final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
					// As above, the window content is set only after show(). Otherwise AlertDialog
					// would replace dialog_modify_mark with its own layout.
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_modify_mark);
					window.setLayout(-1, -2);
					window.setWindowAnimations(R.style.AnimBottom);
					WindowManager.LayoutParams lp = window.getAttributes();
					window.setGravity(Gravity.BOTTOM);
					lp.y = -80;
					lp.x = 0;
					window.setAttributes(lp);

					lv_tag_list = (MyListView) window.findViewById(R.id.mlv_tag);

					OrderSelectTagAdapter npsNewAdapter = new OrderSelectTagAdapter(HomePageOrderSelectInfoNew2Activity.this, data_tags,
							R.layout.item_order_tags, new String[] {  },
							new int[] {  }, 0, itemAction);
					lv_tag_list.setAdapter(npsNewAdapter);
					TextView tv_save = (TextView) window.findViewById(R.id.tv_save);
					tv_save.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							getData_Get_Save_Mark();
						}
					});
					RelativeLayout iv_exit = (RelativeLayout) window.findViewById(R.id.iv_exit);
					iv_exit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}else if (msg.what == 66) {
					List<JsonMap<String,Object>> data_card = data.getJsonMap("Data").getList_JsonMap("card_list");
					// Several cards open the chooser with the whole list as JSON. A single card
					// goes straight to redemption with its id, type and title. An empty card_list
					// starts nothing.
					if(data_card.size()>1){
						//进入选择
						Intent hexiao = new Intent();
						hexiao.setClass(HomePageOrderSelectInfoNew2Activity.this, TaoCanHeXiaoActivity.class);
						hexiao.putExtra("msg1", util.listJsonMap2Json(data_card));
						startActivity(hexiao);
					}else if(data_card.size()==1){
						//进入核销
						Intent hexiao = new Intent();
						hexiao.setClass(HomePageOrderSelectInfoNew2Activity.this, TaoCanHeXiaoCardActivity.class);
						hexiao.putExtra("msg1", data_card.get(0).getString("id"));
						hexiao.putExtra("msg2", data_card.get(0).getString("type"));
						hexiao.putExtra("msg3", data_card.get(0).getString("title"));
						startActivity(hexiao);
					}
				}else if (msg.what == 10) {
					MyApplication.getInstance().showCenterToast("更新标签成功");
					// Reloads the basic tab so the updated tags appear.
					getData_User_Basic_Info();
				}else if (msg.what == 11) {
					List<JsonMap<String,Object>> data_user = data.getJsonMap("Data").getList_JsonMap("car_list");
					// More than one car opens a picker whose rows lead to the order page for
					// order_flag. The add button in the picker leads to the add-user page instead.
					// One car skips the picker, and no cars open the add-user page. An order_flag
					// other than "1" to "7" starts nothing in any branch.
					if(data_user.size()>1){
						final AlertDialog dialog = new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
						dialog.setView(new EditText(HomePageOrderSelectInfoNew2Activity.this));
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
						dialog.setCancelable(true);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.item_dialog_brand_list);
						window.setLayout(-1, -2);
						window.setWindowAnimations(R.style.AnimBottom);
						dialog.getWindow().clearFlags(131072);

						ListView lv_user_list = (ListView) window.findViewById(R.id.lv_user_list);

						RelativeLayout tv_add_brand = (RelativeLayout) window.findViewById(R.id.tv_add_brand);
						tv_add_brand.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Each branch writes empty values for brand_id, series_id,
								// style_id and car_account in sp before opening the add-user page.
								// This replaces any ids stored in case 1.
								if (order_flag.equals("1")) {
									//跳转工单洗车车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","WashCar");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);

								}else if (order_flag.equals("2")) {
									//跳转测试报告车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","TestCar");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("3")) {
									//跳转测试工单洗车
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","WashCarTest");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("4")) {
									//跳转工单的套餐卡车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","WashCarTest");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("5")) {
									//跳转工单的项目卡车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","WashCarTest");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("6")) {
									//跳转核销车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","hexiao");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}else if (order_flag.equals("7")) {
									//跳转更多点商品车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.putExtra("TAG","dianshang");
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",username);
									create_order.putExtra("msg3",phone);
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
									startActivity(create_order);
								}
							}
						});

						HomePageMangerSaleAdapter allOrderAdapter = new HomePageMangerSaleAdapter(

								HomePageOrderSelectInfoNew2Activity.this,

								data_user,

								R.layout.item_select_brand,

								new String[] { "car_no"},

								new int[] { R.id.item_tv_user_name }, 0);
						lv_user_list.setAdapter(allOrderAdapter);
						lv_user_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								dialog.dismiss();
								// The launched page and TAG depend on order_flag, and the chosen
								// row's car_no goes as msg2. Flags "2" and "7" open their pages
								// without clearing the stored vehicle ids.
								if (order_flag.equals("1")) {
									//跳转工单洗车车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,WashCreateOrderNewActivity.class);
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
									create_order.putExtra("TAG","HomeOrder");
									startActivity(create_order);
								}else if (order_flag.equals("2")) {
									//跳转测试报告车辆
									Intent intent = new Intent();
									intent.setClass(HomePageOrderSelectInfoNew2Activity.this, TestReportCreateOrderActivity.class);
									intent.putExtra("msg1", user_id);
									intent.putExtra("msg2", data_user.get(position).getString("car_no"));
									startActivity(intent);
								}else if (order_flag.equals("3")) {
									//跳转测试工单洗车
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,WashCreateOrderNewActivity.class);
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
									create_order.putExtra("TAG","HomeWashOrder");
									startActivity(create_order);
								}else if (order_flag.equals("4")) {
									//跳转工单的套餐卡车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,SaleCardCreateOrderActivity.class);
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
									create_order.putExtra("TAG","TaoCanCard");
									startActivity(create_order);
								}else if (order_flag.equals("5")) {
									//跳转工单的项目卡车辆
									sp.edit().putString("brand_id", "").commit();
									sp.edit().putString("series_id", "").commit();
									sp.edit().putString("style_id", "").commit();
									sp.edit().putString("car_account", "").commit();
									Intent create_order = new Intent();
									create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,CommonProjectCreateOrderActivity.class);
									create_order.putExtra("msg1",user_id);
									create_order.putExtra("msg2",data_user.get(position).getString("car_no"));
									create_order.putExtra("TAG","CommonProject");
									startActivity(create_order);
								}else if (order_flag.equals("6")) {
									//跳转核销车辆
									car_no = data_user.get(position).getString("car_no");
									get_User_Sale_Card_List();
								}else if (order_flag.equals("7")) {
									//跳转更多点商品车辆
									Intent common_project = new Intent();
									common_project.putExtra("msg2", data_user.get(position).getString("car_no"));
									common_project.putExtra("msg1", user_id);
									common_project.setClass(HomePageOrderSelectInfoNew2Activity.this, CommonProjectCreateOrderActivity.class);
									startActivity(common_project);
								}
							}
						});
					}else if(data_user.size()==1){
						// Same routing as a picker tap, using the only car in the list.
						if (order_flag.equals("1")) {
							//跳转工单洗车车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,WashCreateOrderNewActivity.class);
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
							create_order.putExtra("TAG","HomeOrder");
							startActivity(create_order);
						}else if (order_flag.equals("2")) {
							//跳转测试报告车辆
							Intent intent = new Intent();
							intent.setClass(HomePageOrderSelectInfoNew2Activity.this, TestReportCreateOrderActivity.class);
							intent.putExtra("msg1", user_id);
							intent.putExtra("msg2", data_user.get(0).getString("car_no"));
							startActivity(intent);
						}else if (order_flag.equals("3")) {
							//跳转测试工单洗车
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,WashCreateOrderNewActivity.class);
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
							create_order.putExtra("TAG","HomeWashOrder");
							startActivity(create_order);
						}else if (order_flag.equals("4")) {
							//跳转工单的套餐卡车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,SaleCardCreateOrderActivity.class);
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
							create_order.putExtra("TAG","HomeWashOrder");
							startActivity(create_order);
						}else if (order_flag.equals("5")) {
							//跳转工单的项目卡车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this,CommonProjectCreateOrderActivity.class);
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",data_user.get(0).getString("car_no"));
							create_order.putExtra("TAG","HomeWashOrder");
							startActivity(create_order);
						}else if (order_flag.equals("6")) {
							//跳转核销车辆
							car_no = data_user.get(0).getString("car_no");
							get_User_Sale_Card_List();
						}else if (order_flag.equals("7")) {
							//跳转更多点商品车辆
							Intent common_project = new Intent();
							common_project.putExtra("msg2", data_user.get(0).getString("car_no"));
							common_project.putExtra("msg1", user_id);
							common_project.setClass(HomePageOrderSelectInfoNew2Activity.this, CommonProjectCreateOrderActivity.class);
							startActivity(common_project);
						}
					}else{
						// With no cars, the add-user page gets the user's name and phone from the
						// last detail reply as msg2 and msg3, instead of a car_no.
						if (order_flag.equals("1")) {
							//跳转工单洗车车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","WashCar");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("2")) {
							//跳转测试报告车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","TestCar");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("3")) {
							//跳转测试工单洗车
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","WashCarTest");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("4")) {
							//跳转工单的套餐卡车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","TaoCanCard");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("5")) {
							//跳转工单的项目卡车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","CommonProject");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("6")) {
							//跳转核销车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","hexiao");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}else if (order_flag.equals("7")) {
							//跳转更多点商品车辆
							sp.edit().putString("brand_id", "").commit();
							sp.edit().putString("series_id", "").commit();
							sp.edit().putString("style_id", "").commit();
							sp.edit().putString("car_account", "").commit();
							Intent create_order = new Intent();
							create_order.putExtra("TAG","dianshang");
							create_order.putExtra("msg1",user_id);
							create_order.putExtra("msg2",username);
							create_order.putExtra("msg3",phone);
							create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
							startActivity(create_order);
						}
					}
				}
			}else if (msg.what == 11) {
				if (order_flag.equals("1")) {
					//跳转工单洗车车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","WashCar");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("2")) {
					//跳转测试报告车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","TestCar");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("3")) {
					//跳转测试工单洗车
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","WashCarTest");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("4")) {
					//跳转工单的套餐卡车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","TaoCanCard");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("5")) {
					//跳转工单的项目卡车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","CommonProject");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("6")) {
					//跳转核销车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","hexiao");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}else if (order_flag.equals("7")) {
					//跳转更多点商品车辆
					sp.edit().putString("brand_id", "").commit();
					sp.edit().putString("series_id", "").commit();
					sp.edit().putString("style_id", "").commit();
					sp.edit().putString("car_account", "").commit();
					Intent create_order = new Intent();
					create_order.putExtra("TAG","dianshang");
					create_order.putExtra("msg1",user_id);
					create_order.putExtra("msg2",username);
					create_order.putExtra("msg3",phone);
					create_order.setClass(HomePageOrderSelectInfoNew2Activity.this, CreateOrderAddNewUserActivity.class);
					startActivity(create_order);
				}
			}else{
				ll_no_input.setVisibility(View.GONE);
				ll_no_exist.setVisibility(View.VISIBLE);
				ll_search_info.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Called by OrderSelectTagAdapter with a group position and that group's new selection string.
	 * It replaces the "selectid" value that case 9 first built, so pos must index data_tags.
	 */
	OrderSelectTagAdapter.ItemAction itemAction = new OrderSelectTagAdapter.ItemAction(){

		@Override
		public void selectId(int pos, String selectid) {
			data_tags.get(pos).put("selectid",selectid);
		}
	};
	String order_key;
	int j;

	MyListView lv_tag_list;

}
