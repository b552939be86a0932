/*
 * Runs the launch screen: it checks the server for a newer build, can download and install it, and
 * then sends the user to login or to the main screen. onCreate picks where the package file goes
 * and calls checkUpdate. Both server requests run on a thread pool and report to the one callBack,
 * which branches on the request tag. goMainActivity is the shared exit: with no stored user id it
 * opens login, otherwise it runs the permission check, whose reply opens MainActivity. A push
 * alias is registered through mHandler1 whenever a user id is already stored.
 */
package mall.hicar.com.hsmerchant.merchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;
import aym.util.sdcard.SdcardHelper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.activity.LoginActivity;
import mall.hicar.com.hsmerchant.getdata.GetData;
import mall.hicar.com.hsmerchant.getdata.ThreadPoolManager;
import mall.hicar.com.hsmerchant.utils.JpushUtil;
import mall.hicar.com.hsmerchant.utils.Util;
import mall.hicar.com.hsmerchant.view.AppInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * 初始页面
 *
 */
public class InitActivity extends MyActivity{
	private final String TAG = InitActivity.class.getSimpleName();
	private MyApplication  application;
	/**
	 * Message codes for mHandler1; the JPush callbacks reuse them to schedule a retry of the same
	 * kind of request.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private TextView txt_main_tip,txt_minor_tip,txt_title;
	private Button btn_action_1;
	private TextView txt_action_2;
	/**
	 * Last parsed reply, overwritten by each response, so a later reply replaces the earlier one.
	 */
	private JsonMap<String, Object> data;
	private GetData getData;
	private int width;
	private int height;
	private SdcardHelper sdHelper;
	private LinearLayout ll_noneedupdate,ll_needupdate,ll_cancel_download;
	private List<JsonMap<String,Object >> versionIntroduce=new ArrayList<JsonMap<String,Object>>();
	private AlertDialog dialog;
	public AlertDialog dialog1;
	/**
	 * Static, so delFile can reach it without an instance; it holds the path set by the most
	 * recently created instance.
	 */
	private static String apkPath;
	private TextView dialog_ok,dialog_back,dialog_title,dialog_introduce,
	dialog_ok1;
	private ImageView dialog_line;
	private ProgressBar progressBar;
	/**
	 * Set by a cancel tap during a download; the download loop stops on its next check, and
	 * onPostExecute then neither installs nor navigates.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Set only after a download is started, so a cancel before any download does not raise
	 * cancelUpdate.
	 */
	private boolean isDownLoadState=false;
	private String isMustUpdate;
	protected String[] error;
	private String serviceApkVersin;
	/**
	 * Holds the download URL from the version reply; DownLoadApkTask reads it, so the reply must
	 * arrive before any download starts.
	 */
	AppInfo info=new AppInfo();
	/**
	 * Stores the login state: userid, usertype, and the flags second and WarmSystem written during
	 * navigation.
	 */
	public SharedPreferences sp;
	private SharedPreferences spf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		sp = getSharedPreferences("sp_userinfo", MODE_APPEND);
		// An empty stored user id means no one is logged in, so no push alias is registered.
		if (!sp.getString("userid", "").equals("")){
			setJpushAliax(sp.getString("userid", ""));
		}
		getData=new GetData();
		sdHelper=new SdcardHelper();
		// Falls back to the app cache directory when SdcardHelper reports no card, so the file
		// always has a writable location.
		if(!sdHelper.ExistSDCard()){
			apkPath =this.getCacheDir().getPath()+File.separator+"himerchant.apk";
		}else{
			apkPath =Environment.getExternalStorageDirectory()+File.separator+"himerchant.apk";
		}
        // Blocks the main thread for half a second before the update check starts.
        try{
            Thread.sleep(500);
        }catch(InterruptedException ie){
            ie.printStackTrace();
        }
		// Must run after apkPath is set, because a download started from the update dialog writes
		// to that path.
		checkUpdate();
	}

	@Override
	public void onResume() {
		super.onResume();
		// JPush needs matching onResume and onPause calls to follow the activity's lifecycle.
		JPushInterface.onResume(getApplicationContext());
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}
	//接口 用以获取版本等相关信息
	private void getData_Get_Version_Info() {
		ThreadPoolManager.getInstance().execute(version_data_runnable);
	}
	//接口 校验用户权限
	private void getData_Get_Check_Auth() {
		ThreadPoolManager.getInstance().execute(check_data_runnable);
	}
	/**
	 * Version-check request; its last doPost argument, 1, matches the what == 1 branch of
	 * callBack.
	 */
	Runnable version_data_runnable=new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
			params.add(new BasicNameValuePair("timestamp", time));
			params.add(new BasicNameValuePair("sign", sign));
			params.add(new BasicNameValuePair("version", getCurrentApkVerson()));
			params.add(new BasicNameValuePair("action", "appVersionCheck"));
			getData.doPost(callBack, "https://api.merchant-service.example/apiShop/v3.0.0",
					params, 1);
		}
	};
	/**
	 * Permission-check request for the stored user id, tagged 2 for the what == 2 branch of
	 * callBack.
	 */
	Runnable check_data_runnable=new Runnable() {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appid", "YOUR_APP_ID"));
			params.add(new BasicNameValuePair("timestamp", time));
			params.add(new BasicNameValuePair("sign", sign));
			params.add(new BasicNameValuePair("version", getCurrentApkVerson()));
			params.add(new BasicNameValuePair("auth_id", sp.getString("userid", "")));
			params.add(new BasicNameValuePair("version", getCurrentApkVerson()));
			params.add(new BasicNameValuePair("action", "checkAuth"));
			getData.doPost(callBack, "https://api.merchant-service.example/apiShop/v4.0.0", params, 2);
		}
	};
	/**
	 * Ignores every reply whose index is not -1. A valid reply with what 1 drives the update
	 * dialog, and one with what 2 opens the main screen. A failed check with what 2 goes to login,
	 * and any other failure falls through to goMainActivity.
	 */
	private GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
		@Override
		public void response(String msage, int what,int index) {
			if(-1==index){
				data = JsonParseHelper.getJsonMap(msage);
				if (isOk(data)) {
					if (what == 1) {
						JsonMap<String, Object> data_map = JsonParseHelper
								.getJsonMap_JsonMap(msage, "Data");
						// is_update controls whether the update can be skipped ("0") or is forced
						// ("1"); need_update decides whether the dialog is shown at all.
						String isupdate=data_map.getString("is_update");
						String need_update=data_map.getString("need_update");
						String desc=data_map.getString("desc");
						info.setUrl(data_map.getString("url"));
						// Only the exact string "1" shows the dialog; any other value continues
						// straight to goMainActivity.
						if(need_update.equals("1")){
							dialog=new AlertDialog.Builder(InitActivity.this).create();
							dialog.show();
							LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							View v = factory.inflate(R.layout.update_dialog, null);
							dialog.setContentView(v);
							dialog.setView(v,20,0,20,0);
							ll_needupdate=(LinearLayout)dialog.getWindow().findViewById(R.id.white_dialog_ll_btn);
							ll_noneedupdate=(LinearLayout)dialog.getWindow().findViewById(R.id.white_dialog_ll_btn1);
							ll_cancel_download=(LinearLayout)dialog.getWindow().findViewById(R.id.white_dialog_ll_btn11);
							dialog_ok=(TextView)dialog.getWindow().findViewById(R.id.white_two_button);
							dialog_ok1=(TextView)dialog.getWindow().findViewById(R.id.white_two_button1);
							dialog_back=(TextView)dialog.getWindow().findViewById(R.id.white_one_button);
							dialog_line=(ImageView)dialog.getWindow().findViewById(R.id.white_ll_two_line);
							dialog_introduce=(TextView)dialog.getWindow().findViewById(R.id.white_dialog_content);
							dialog_introduce.setText(desc);
							progressBar = (ProgressBar) dialog.getWindow()
									.findViewById(R.id.update_progress);
							progressBar.setMax(100);
							dialog_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Sizes the bar to two thirds of the screen width; on a
									// 1080-pixel-wide screen, 1080/3*2 = 720.
									progressBar.getLayoutParams().width= getResources().getDisplayMetrics().widthPixels/3*2;
									progressBar.setVisibility(View.VISIBLE);
									ll_cancel_download.setVisibility(View.VISIBLE);
									ll_cancel_download.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Cancelling before any download has started just
											// navigates on; the dialog is dismissed either way.
											if (isDownLoadState)
											{
												cancelUpdate=true;
											}
											goMainActivity();
											dialog.dismiss();
										}
									});
									ll_noneedupdate.setVisibility(View.GONE);
									ll_needupdate.setVisibility(View.GONE);
									dialog_ok.setVisibility(View.GONE);
									dialog_introduce.setText("正在更新");
									// The task runs in the background, so the flag is set right
									// after execute, before any user tap can reach the cancel
									// handler.
									downloadApk();
									isDownLoadState=true;

								}
							});
							// Optional update: the two-button row is shown and the back button
							// skips the update.
							if(isupdate.equals("0")){
								ll_needupdate.setVisibility(View.VISIBLE);
								ll_noneedupdate.setVisibility(View.GONE);
								dialog_back.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (isDownLoadState)
										{
											cancelUpdate=true;
										}
										goMainActivity();
										dialog.dismiss();
									}
								});
							}else if(isupdate.equals("1")){
								// Forced update: only the single-button row is shown, and the key
								// listener below swallows Back so the dialog cannot be left
								// without updating.
								ll_needupdate.setVisibility(View.GONE);
								ll_noneedupdate.setVisibility(View.VISIBLE);
								dialog_ok1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										progressBar.getLayoutParams().width= getResources().getDisplayMetrics().widthPixels/3*2;
										progressBar.setVisibility(View.VISIBLE);
										ll_cancel_download.setVisibility(View.VISIBLE);
										ll_noneedupdate.setVisibility(View.GONE);
										ll_needupdate.setVisibility(View.GONE);
										dialog_introduce.setText("正在更新");
										downloadApk();
										isDownLoadState=true;

									}
								});
								dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface dialog, int keyCode,
														 KeyEvent event) {
										// Consumes the first Back press and ignores repeats, so
										// the system never cancels the dialog.
										if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
											return true;

										}
										return false;
									}
								});
							}
							// Together with the key listener, this keeps the forced dialog on
							// screen until an update or cancel action runs.
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}else{
							goMainActivity();
						}
					}else if (what == 2){
						    // Maps usertype "3", "2", "1" and "4" to the msg1 extra; any other
						    // value starts MainActivity without msg1.
						    Intent intent = new Intent();
							if(sp.getString("usertype", "").equals("3")){
								intent.putExtra("msg1", "Sa");
							}else if(sp.getString("usertype", "").equals("2")){
								intent.putExtra("msg1", "Shoper");
							}else if(sp.getString("usertype", "").equals("1")){
								intent.putExtra("msg1", "Manger");
							}else if(sp.getString("usertype", "").equals("4")){
								intent.putExtra("msg1", "Technician");
							}
						    // Resets WarmSystem to empty before every entry into the main screen.
						    sp.edit().putString("WarmSystem", "").commit();
							intent.setClass(InitActivity.this, MainActivity.class);
						 try{
							 Thread.sleep(500);
							 startActivity(intent);

						 }catch(InterruptedException ie){
							 ie.printStackTrace();
						 }
							// Finishes only on this path, so InitActivity is not left on the back
							// stack behind MainActivity.
							finish();

					}else {
						// A valid reply with an unexpected tag shows the server's Msg text and
						// then continues with normal navigation.
						Toast toast = Toast.makeText(getApplicationContext(), data.getString("Msg"),
							Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						goMainActivity();
					}
				} else {
					// A rejected permission check goes to login and marks second, just as a
					// missing user id does in goMainActivity.
					if (what == 2) {
					Intent intent = new Intent(InitActivity.this,
								LoginActivity.class);
						intent.putExtra("TAG", "InitActivity");
						sp.edit().putBoolean("second", true).commit();
						startActivity(intent);
					} else {
						goMainActivity();
					}
				}
			}
		}
	};
	/**
	 * Without a network connection the version check is skipped and navigation proceeds at once.
	 */
	public void checkUpdate() {
		if(Util.isNetConnected(InitActivity.this)){
			getData_Get_Version_Info();
		}else{
			goMainActivity();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not forwarded to the superclass here, so it does not take the default back path
		// on this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private void downloadApk(){
		new DownLoadApkTask().execute();
	}

	/**
	 * Removes a downloaded package if one is present, and does nothing when the path is a
	 * directory or missing.
	 */
	public static void delFile(){
		File updateFile=new File(apkPath);
		if(updateFile.isFile()){
			updateFile.delete();
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk(){
		// Returns silently when the file is missing or fails the signature check, so the user sees
		// no installer in either case.
		File apkfile = new File(apkPath);
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSignature(apkfile)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI; the authority
		// must match the app's FileProvider entry, which is the package name plus ".fileprovider".
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkfile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean hasSameSignature(File apkfile){
		PackageManager pm = getPackageManager();
		// Rejects archives that cannot be parsed, carry no signatures, or declare a different
		// package name.
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures one by one in order, so the archive must have
			// the same signature set as the installed app.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//去主页面
	private void goMainActivity(){
		// No stored user id goes straight to login; otherwise the server must confirm the user's
		// permission before the main screen opens.
		if (sp.getString("userid", "").equals("")){
			Intent intent = new Intent(InitActivity.this,
					LoginActivity.class);
			intent.putExtra("TAG", "InitActivity");
			sp.edit().putBoolean("second", true).commit();
			startActivity(intent);
		} else{
			getData_Get_Check_Auth();
		}
	}

	/**
	 * Returns -1 on a malformed URL or an I/O failure, and null after a normal or cancelled
	 * finish; onPostExecute relies on this distinction.
	 */
	class DownLoadApkTask extends AsyncTask<Void,Integer,Integer>{
		@Override
		protected Integer doInBackground(Void... params) {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(info.getUrl());
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// The total size is used only for the progress percentage.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				int count = 0;
				byte[] buff = new byte[2048];
				File file=new File(apkPath);
				fos=new FileOutputStream(file);
				int progress;
				int numread;
				// Reads in 2048-byte chunks until read returns zero or less, or until a cancel is
				// seen after a write.
				while(true){
					numread=is.read(buff);
					count+=numread;
					// Percentage of bytes so far; for example, count 4096 of length 10240 gives
					// 0.4 * 100 = 40.
					progress = (int) (((float) count / length) * 100);
					publishProgress(progress);
					if(numread <= 0)
						break;
					fos.write(buff,0,numread);
					// Checked after each write, so at most one more chunk is written after a
					// cancel.
					if(cancelUpdate){
						break;
					}
				}
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A -1 result makes onPostExecute continue navigation instead of installing.
				return -1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			} finally {
				// Runs on every path; closeQuietly tolerates streams already closed in the try
				// block or never opened.
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		/**
		 * Logs close failures instead of throwing, so cleanup in finally cannot hide the task's
		 * result.
		 */
		private void closeQuietly(Closeable c) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread, so the progress bar can be updated safely from here.
			progressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismisses first so the dialog closes whatever the outcome; after a cancel nothing
			// else happens here, because the cancel handler already navigated.
			dialog.dismiss();
			if (!cancelUpdate)
			{
				// A non-null result (-1) means the download failed, so the app moves on without
				// installing.
				if (result != null) {
					goMainActivity();
				} else {
					installApk();
				}
			}
		}
	}

	private void setJpushAliax(String id){
		// The alias is the fixed prefix plus the user id; id "42" gives "hiservice42".
		String alias = "hiservice"+id;
		mHandler1.sendMessage(mHandler1.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Logs a successful alias setting; on code 6002 it re-queues MSG_SET_ALIAS after 1000 * 60 =
	 * 60000 ms, but only when JpushUtil reports a connection.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					// 延迟 60 秒来调用 Handler 设置别名
					if (JpushUtil.isConnected(getApplicationContext())) {
						mHandler1.sendMessageDelayed(mHandler1.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
					} else {
						Log.i(TAG, "No network");
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}

	};

	/**
	 * Mirrors the alias callback for tag setting, re-queuing MSG_SET_TAGS with the same tags after
	 * 60000 ms on code 6002.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					// 延迟 60 秒来调用 Handler 设置标签
					if (JpushUtil.isConnected(getApplicationContext())) {
						mHandler1.sendMessageDelayed(mHandler1.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
					} else {
						Log.i(TAG, "No network");
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}
	};
	/**
	 * Created with the activity on the main thread, so both the first request and the delayed
	 * retries reach JPush from that thread.
	 */
	private final Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					// Sets only the alias; the tags argument is null.
					JPushInterface.setAliasAndTags(getApplicationContext(),(String) msg.obj,null,mAliasCallback);
					break;
				case MSG_SET_TAGS:
					// Sets only the tags; the alias argument is null.
					JPushInterface.setAliasAndTags(getApplicationContext(),null,(Set<String>) msg.obj,mTagsCallback);
					break;
				default:
			}
		}
	};
}
