package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.HomePageOrderSelectInfoCarInfoAdapter;
import mall.hicar.com.hsmerchant.adapter.MineSupplyAdapter;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.photo.Bimp;
import mall.hicar.com.hsmerchant.view.CustExpandableLIstView1;
import mall.hicar.com.hsmerchant.view.MenuItem;
import mall.hicar.com.hsmerchant.view.MyListView;

import net.tsz.afinal.view.ViewInject;

import org.json.JSONArray;

public class HomePageOrderSelectInfoNew2Activity extends ActActivity implements MenuItem{

	int j;
	@ViewInject(id = R.id.lv_car_list)				private CustExpandableLIstView1 	lv_car_list;
	@ViewInject(id = R.id.lv_maintenance_list)		private CustExpandableLIstView1 	lv_maintenance_list;
	private Myadapter		myadapter;
	private Myadapter1		myadapter1;
	private JsonMapOrListJsonMap2JsonUtil<String , Object> util;
	String	brand	= "";
	//照片
	private String path = "";

	private void setAdapter(List<JsonMap<String, Object>> data_) {
		myadapter = new Myadapter(this, data_);
		lv_maintenance_list.setAdapter1(myadapter);
	}
	
	private void upload() {
		//跳转页面选择拍照或者相册
		View view = getLayoutInflater().inflate(R.layout.dialog_photo_choose,null);
		final Dialog photodialog =new Dialog(HomePageOrderSelectInfoNew2Activity.this,R.style.transparentFrameWindowStyle);
		photodialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		Window window = photodialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes(); 
		wl.x = 0;
		// Setting y to the full display height with x at 0 places the chooser at the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LayoutParams.MATCH_PARENT;
		wl.height =LayoutParams.WRAP_CONTENT;
		photodialog.onWindowAttributesChanged(wl);
		photodialog.setCanceledOnTouchOutside(true);
		photodialog.show();
		Button btn_take = (Button) view.findViewById(R.id.btn_take_photo);
		Button btn_alumn = (Button) view.findViewById(R.id.btn_album);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		btn_take.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//拍照
				photo();
				photodialog.dismiss();
			}
		});
		btn_alumn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//相册
				Intent intent = new Intent(HomePageOrderSelectInfoNew2Activity.this,
						TestPicNewActivity.class);
				startActivityForResult(intent, 3);
				photodialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//取消
				photodialog.dismiss();
			}
		});
		
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	public void photo() {
		// 判断是否挂载了SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/myimage/");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Named by the current time in milliseconds, so repeated captures get distinct file
			// names.
			File file = new File(dir, String.valueOf(System.currentTimeMillis())
					+ ".jpg");
			// Kept in a field because the camera result carries no file name; onActivityResult
			// reads it back. A second capture before the result arrives overwrites it.
			path = file.getPath();// 保存照片的绝对路径
			Uri imageUri = Uri.fromFile(file);

			// The camera writes the full image to this file instead of returning it in the result
			// Intent.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

			// Request code 0 must stay in step with case 0 in onActivityResult.
			startActivityForResult(openCameraIntent, 0);

		} else {
			Toast.makeText(this, "没有储存卡", 1).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Request code 0 is the camera launch in photo(); -1 is Activity.RESULT_OK, so a
			// cancelled capture adds nothing. The path is only added while the shared Bimp.drr
			// holds fewer than 5 entries, so a sixth photo is dropped.
			if (Bimp.drr.size() < 5 && resultCode == -1) {// 最多添加5张
				Bimp.drr.add(path);
			}
			// Runs for every camera result, including a cancelled one or one that hit the cap.
			getData_Get_QiNiu_Params();
			break;
		// Request code 3 matches the album launch in upload().
		case 3:
			getData_Get_QiNiu_Params();
			break;
		}
	}
	
	
	
	/**
	 * Groups are cars, and each child is one entry of the car's "service_list". Group and child
	 * ids are plain positions.
	 */
	private class Myadapter extends BaseExpandableListAdapter {
		private Context		 context;
		List<JsonMap<String, Object>>		data;
		List<JsonMap<String, Object>>		data_child;

		public Myadapter(Context context,List<JsonMap<String, Object>> data) {
			this.data = data;
			this.context = context;
		}
		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// data_child is a scratch field that every call overwrites, so its value is only valid
			// inside the current call.
			data_child = data.get(groupPosition).getList_JsonMap("service_list");
			return data_child.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			data_child = data.get(groupPosition).getList_JsonMap("service_list");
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

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(HomePageOrderSelectInfoNew2Activity.this).inflate(R.layout.item_maintence_record, null);
			TextView item_tv_car_name = (TextView) view.findViewById(R.id.item_tv_car_name);
			TextView item_tv_service_num = (TextView) view.findViewById(R.id.item_tv_service_num);
			item_tv_car_name.setText(data.get(groupPosition).getString("car_name"));
			item_tv_service_num.setText(data.get(groupPosition).getString("service_num"));
			
			// Re-expands every group each time a header is drawn, so the list always stays fully
			// open. It reads the myadapter field, which setAdapter sets to this adapter.
			for (int i = 0; i < myadapter.getGroupCount(); i++) {  
		        lv_maintenance_list.expandGroup(i);  
		    }  
			return view;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(HomePageOrderSelectInfoNew2Activity.this).inflate(R.layout.item_item_maintence_record, null);
			TextView item_item_tv_date = (TextView) view.findViewById(R.id.item_item_tv_date);
			TextView item_item_tv_shop_name = (TextView) view.findViewById(R.id.item_item_tv_shop_name);
			TextView item_item_tv_price = (TextView) view.findViewById(R.id.item_item_tv_price);
			ListView item_item_lv_service_project = (ListView) view.findViewById(R.id.item_item_lv_service_project);
			
			data_child = data.get(groupPosition).getList_JsonMap("service_list");
			item_item_tv_date.setText(data_child.get(childPosition).getString("date"));
			item_item_tv_shop_name.setText(data_child.get(childPosition).getString("servicepoint"));
			item_item_tv_price.setText(data_child.get(childPosition).getString("price"));
			
			// "item_list" holds a JSON array string. If it fails to parse, data1 stays empty and
			// the inner list shows no rows.
			String	item_list		= data_child.get(childPosition).getString("item_list");
			ArrayList<String> data1	= new ArrayList<String>();
			List<JsonMap<String, Object>>		data_list= new ArrayList<JsonMap<String, Object>>();
			JsonMap<String, Object> item;
			try {
				JSONArray array = new JSONArray(item_list);
				for (int i = 0; i < array.length(); i++) {
					String b	= array.get(i).toString();
					data1.add(b);
				}
			} catch (Exception e) {
			}
			
			int lengh1	= data1.size();
			for (int i = 0; i < lengh1; i++) {
				// Each element is wrapped under "name" to match the single key given to
				// MineSupplyAdapter below.
				item	= new JsonMap<String, Object>();
				item.put("name", data1.get(i));
				data_list.add(item);
			}
			
			MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(
					HomePageOrderSelectInfoNew2Activity.this,
					data_list,
					R.layout.item_item_item_order_mainrence,
					new String[] { "name" },
					new int[] { R.id.item_item_item_name }, 0);
			item_item_lv_service_project.setAdapter(npsNewAdapter);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Groups are cars whose children come from "report_info" -> "history". Each group also carries
	 * "detail_info", "car_no" and the insurance image fields read by the dialog.
	 */
	private class Myadapter1 extends BaseExpandableListAdapter {
		private Context		 context;
		List<JsonMap<String, Object>>		data;
		List<JsonMap<String, Object>>		data_child;

		public Myadapter1(Context context,List<JsonMap<String, Object>> data) {
			this.data = data;
			this.context = context;
		}
		@Override
		public int getGroupCount() {
			return data.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			data_child = data.get(groupPosition).getJsonMap("report_info").getList_JsonMap("history");
			return data_child.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			data_child = data.get(groupPosition).getJsonMap("report_info").getList_JsonMap("history");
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

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(HomePageOrderSelectInfoNew2Activity.this).inflate(R.layout.item_car_infonew, null);
			RelativeLayout ll_car_info = (RelativeLayout)view.findViewById(R.id.ll_car_info);
			TextView tv_user_car = (TextView)view.findViewById(R.id.tv_user_car);
			TextView item_tv_score = (TextView)view.findViewById(R.id.item_tv_score);
			tv_user_car.setText(data.get(groupPosition).getString("car_name"));
			item_tv_score.setText(data.get(groupPosition).getJsonMap("report_info").getString("score"));
			
			
			ll_car_info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// show() comes before setContentView because an AlertDialog builds its own
					// layout on show, which would replace content set earlier.
					final AlertDialog	dialog	= new AlertDialog.Builder(HomePageOrderSelectInfoNew2Activity.this).create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_order_car_info);
					window.setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					window.setWindowAnimations(R.style.AnimBottom);
					WindowManager.LayoutParams lp = window.getAttributes();
					window.setGravity(Gravity.BOTTOM);
					// Measured in pixels from the bottom edge under Gravity.BOTTOM.
					lp.y	= -80;
					lp.x	= 0;
					window.setAttributes(lp);
					
					MyListView lv_car_info			= (MyListView)window.findViewById(R.id.lv_car_info);
					TextView tv_confirm				= (TextView)window.findViewById(R.id.tv_confirm);
					TextView tv_photo_status		= (TextView)window.findViewById(R.id.item_tv_photo_status);
					TextView tv_take_photo			= (TextView)window.findViewById(R.id.tv_take_photo);
					List<JsonMap<String, Object>> data_info			= data.get(groupPosition).getList_JsonMap("detail_info");
					HomePageOrderSelectInfoCarInfoAdapter payAdapter	= new HomePageOrderSelectInfoCarInfoAdapter(
							HomePageOrderSelectInfoNew2Activity.this,
							data_info,
							R.layout.item_dialog_car_info,
							new String[] { "key", "content"}, 
							new int[] { R.id.item_tv_car_info,R.id.item_tv_car_info_info}, 0);
					
					// Keeps the car_no of the car whose dialog was opened last, so it is still set
					// when the photo flow started from this dialog finishes.
					brand = data.get(groupPosition).getString("car_no");
					String status 					= data.get(groupPosition).getString("is_insurance_image");
					String insurance_image 			= "";
					JsonMap<String, Object> oldimage;
					List<JsonMap<String, Object>> data_banner_intent= new ArrayList<JsonMap<String, Object>>();
					// "0" means the car has no insurance image; any other value offers viewing and
					// retaking it.
					if (status.equals("0")) {
						tv_photo_status.setText("无");
						tv_take_photo.setText("拍摄");
					} else {
						tv_photo_status.setText("查看");
						tv_take_photo.setText("重新拍摄");
						
						insurance_image = data.get(groupPosition).getString("insurance_image");
						oldimage		= new JsonMap<String, Object>();
						
						oldimage.put("pic", insurance_image);
						data_banner_intent.add(oldimage);
						
						// Wraps the single image in a one-entry list under "image" and passes it
						// as JSON in "msg1".
						final List<Map<String, Object>> map_intent			= new ArrayList<Map<String, Object>>();
						Map<String, Object> map;
						for (int j = 0; j < data_banner_intent.size(); j++) {
							map	= new HashMap<String,Object>();
							map.put("image", data_banner_intent.get(j).getString("pic"));
							map_intent.add(map);
						}
						tv_photo_status.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Intent intent	= new Intent(HomePageOrderSelectInfoNew2Activity.this, ImagePagerActivity.class);
								intent.putExtra("msg1", util.listJsonMap2Json(map_intent));
								intent.putExtra("msg2", 0);
								startActivity(intent);
								// Build.VERSION.SDK is a string, so it is parsed before comparing;
								// the zoom transition is only applied above level 5.
								if (Integer.valueOf(Build.VERSION.SDK) > 5) {
									overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
								}
							}
						});
					}
					
					lv_car_info.setAdapter(payAdapter);
					
					tv_confirm.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					tv_take_photo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The dialog is dismissed first so the photo chooser opens without it
							// behind.
							dialog.dismiss();
							
							upload();
						}
					});
				}
			});
			
			
			
			// Reads the myadapter1 field, so that field must point at this adapter before the
			// first header is drawn.
			for (int i = 0; i < myadapter1.getGroupCount(); i++) {  
		        lv_car_list.expandGroup(i);  
		    }  
			return view;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(HomePageOrderSelectInfoNew2Activity.this).inflate(R.layout.item_item_car_info_new, null);
			TextView item_item_tv_date = (TextView) view.findViewById(R.id.item_item_tv_date);
			ListView item_item_lv_service_project = (ListView) view.findViewById(R.id.item_item_lv_service_project);
			
			data_child = data.get(groupPosition).getJsonMap("report_info").getList_JsonMap("history");
			item_item_tv_date.setText(data_child.get(childPosition).getString("create_time"));
			
			// Each "detail_list" entry supplies "name", "except" and "items", matched in order to
			// the three view ids.
			List<JsonMap<String, Object>>	detail_list = data_child.get(childPosition).getList_JsonMap("detail_list");
			MineSupplyAdapter npsNewAdapter = new MineSupplyAdapter(
					HomePageOrderSelectInfoNew2Activity.this,
					detail_list,
					R.layout.item_item_item_car_info_new,
					new String[] { "name" ,"except" ,"items"},
					new int[] { R.id.item_item_item_name,R.id.item_item_item_except , R.id.item_item_item_items}, 0);
			item_item_lv_service_project.setAdapter(npsNewAdapter);
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * Posts a message with what = 0 to myHandler roughly every 100 ms until the thread is
	 * interrupted.
	 */
	class GameThread implements Runnable {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				Message message = new Message();
				message.what = 0;
				myHandler.sendMessage(message);

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Sleeping clears the interrupt flag, so it is set again here. Without that
					// the loop condition would never see the interrupt and the thread would not
					// stop.
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
