/*
 * Shows the nightly meeting form with today's date, three text entries and a preview of a recorded
 * video, and saves them to the server. Each text row and the record dialog open a child screen
 * with startActivityForResult, and onActivityResult writes the returned text or video path back
 * according to the request code. Saving first checks all four inputs, then posts the form on a
 * worker thread. The reply passes through LoginInfo into mHandler on the UI thread, which uses the
 * returned token and key to upload the video file. A looping MediaPlayer draws the preview onto
 * the TextureView.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.getdata.OKHttp.ResponseCallBack;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.Util;
import mall.hicar.com.hsmerchant.view.MyProgressDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONObject;

public class EveryNigntMeetingShowActivity extends ActActivity implements
		SurfaceTextureListener, android.view.View.OnClickListener,
		OnCompletionListener {

	@ViewInject(click = "shootVideo", id = R.id.iv_shoot_video)
	private ImageView iv_shoot_video;// 录制视频

	@ViewInject(id = R.id.previre_play)
	private ImageView previre_play;// 录制播放控制

	@ViewInject(id = R.id.preview_video)
	private TextureView surfaceView;// 播放录制的视频

	@ViewInject(id = R.id.tv_every_date)
	private TextView tv_every_date;// 显示当日时间日期

	@ViewInject(id = R.id.tv_today_summary)
	private TextView tv_today_summary; // 当日工作总结

	@ViewInject(id = R.id.tv_next_plan)
	private TextView tv_next_plan; // 明日工作安排

	@ViewInject(id = R.id.tv_isabsent)
	private TextView tv_isabsent;// 当日缺勤情况

	@ViewInject(click = "todayPlan", id = R.id.rl_today_work_summpary)
	private RelativeLayout rl_today_work_summpary; // 当日总结

	@ViewInject(click = "nextPlan", id = R.id.rl_next_plan)
	private RelativeLayout rl_next_plan; // 次日安排

	@ViewInject(click = "isAbsent", id = R.id.rl_absent)
	private RelativeLayout rl_absent;// 当日缺勤

	/**
	 * Bottom sheet that offers recording or cancel; a new one is built and stored here on every
	 * showVedioDialog call.
	 */
	private Dialog vidiodialog;
	private MediaPlayer mediaPlayer;
	/**
	 * Local path of the recorded video, set from the recorder's result. It starts empty, and both
	 * the save check and the preview depend on it being filled.
	 */
	private String path="";
	/**
	 * Busy indicator for the form post. It is dismissed on an IO error, on a failed reply, or when
	 * a successful reply starts the upload.
	 */
	private MyProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_every_nignt_meeting_show);
		MyApplication.getInstance().addActivity(this);
		initActivityTitle(R.string.every_night_meeting, true, 0);
		dialog = new MyProgressDialog(this);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setAttributes(params);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		tv_every_date.setText(formatter.format(curDate));
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		surfaceView = (TextureView) findViewById(R.id.preview_video);
		RelativeLayout preview_video_parent = (RelativeLayout) findViewById(R.id.preview_video_parent);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) preview_video_parent
				.getLayoutParams();
		// The preview box is 42% of the screen width and 130dp tall. On a 1080-pixel-wide screen,
		// 1080 * 42 / 100 = 453 pixels, because integer division drops the fraction.
		layoutParams.width =  displaymetrics.widthPixels * 42 / 100;
		layoutParams.height = Util.dip2px(this, 130);
		preview_video_parent.setLayoutParams(layoutParams);
		// The player needs a Surface to draw on, so prepare() only runs once this listener reports
		// that the texture exists.
		surfaceView.setSurfaceTextureListener(this);
		surfaceView.setOnClickListener(this);
		previre_play.setOnClickListener(this);
		// One player is reused for every preview; prepare() resets it before it is given a source.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		tv_fun.setVisibility(View.VISIBLE);
		tv_fun.setText("保存");
		rl_fun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in the order summary, next plan, absentees, video. Only the first
				// empty one is reported, and the request is sent only when all four are filled.
				if (isTextEmpty(tv_today_summary.getText().toString())) {
					MyApplication.getInstance().showCenterToast("请填写当日工作总结");
				}else if (isTextEmpty(tv_next_plan.getText().toString())) {
					MyApplication.getInstance().showCenterToast("请填写明日工作安排");
				}else if (isTextEmpty(tv_isabsent.getText().toString())) {
					MyApplication.getInstance().showCenterToast("请填写缺席人员");
				}else if (isTextEmpty(path)) {
					MyApplication.getInstance().showCenterToast("请上传视频");
				}else {
					getData_Get_Shop_Add_Night_Meeting();
				}
			}
		});
	}

	// 保存
	private void getData_Get_Shop_Add_Night_Meeting() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// The post runs off the UI thread, and the busy dialog stays up until the handler or the
		// error path dismisses it.
		new Thread(meeting_data_runnable).start();

	}

	Runnable meeting_data_runnable = new Runnable() {
		@Override
		public void run() {
			// sendParms() supplies the base form. The fields below add the action name, the ids
			// read from preferences (an empty string if missing), and the three texts as the views
			// hold them at send time.
			FormBody.Builder builder = sendParms();
			builder.add("action", "addPmMeeting");
			builder.add("servicepoint_id",
					sp.getString("servicepointId", ""));
			builder.add("user_id", sp.getString("userid", ""));
			builder.add("summary", tv_today_summary.getText().toString());
			builder.add("tomorrow_work",tv_next_plan.getText().toString());
			builder.add("absent", tv_isabsent.getText().toString());
			builder.add("client_upload", "1");
			try {
				// Looper.prepare gives this worker thread a message queue before the request is
				// made. Looper.loop() then blocks the thread and returns only when that looper is
				// quit.
				Looper.prepare();
				OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), LoginInfo, 1);
				Looper.loop();
			} catch (IOException e) {
				e.printStackTrace();
				// This catch runs on the worker thread, so the dismissal is posted to mHandler to
				// reach the dialog on the UI thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
			}

		}
	};

	/**
	 * Carries the HTTP reply to the UI thread by copying the reply text, what and index unchanged
	 * into a Message for mHandler.
	 */
	ResponseCallBack LoginInfo = new ResponseCallBack() {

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
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply is parsed as JSON, and isOk decides between starting the upload and
			// showing the server's Msg text.
			JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
					.toString());
			if (isOk(data)) {
				// A successful reply starts the upload only when its what value is 1.
				if(msg.what==1){
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// The Data object carries the upload token and the storage key under which the
					// video file is stored.
					String token=data.getJsonMap("Data").getString("token");
					String key=data.getJsonMap("Data").getString("key");
					final Dialog creatingProgress = new Dialog(EveryNigntMeetingShowActivity.this, R.style.Dialog_loading_noDim);
					Window dialogWindow = creatingProgress.getWindow();
			        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			        // The window is sized in dp: at density 3.0 it becomes 600 by 120 pixels.
			        lp.width = (int) (200 * getResources().getDisplayMetrics().density);
			        lp.height = (int) (40 * getResources().getDisplayMetrics().density);
			        lp.gravity = Gravity.CENTER;
			        dialogWindow.setAttributes(lp);
			        creatingProgress.setCanceledOnTouchOutside(false);
			        creatingProgress.setContentView(R.layout.dialog_progress_show);
			        creatingProgress.show();
					// Sends `file`, set when the recorder returned, under the given key and token.
					// On success the screen finishes with RESULT_OK; on failure it closes the
					// progress window and shows the error.
					uploadManager.put(file, key, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							if (info.isOK()) {
								MyApplication.getInstance().showCenterToast("上传成功");
								setResult(Activity.RESULT_OK);
								finish();
							} else {
								creatingProgress.dismiss();
								MyApplication.getInstance().showCenterToast("上传失败：" + info.error);
							}
						}
					}, new UploadOptions(null, null, false, new UpProgressHandler() {
						@Override
						public void progress(String key, double percent) {
							Log.i("qiniu", key + ": " + percent);
							// The progress window closes only when the reported fraction equals
							// exactly 1.0.
							if(percent==1.0){
								creatingProgress.dismiss();
							}
						}
					}, null));
				}
			} else {
				// On a failed reply the busy dialog is hidden and the server's Msg text is shown.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				MyApplication.getInstance().showCenterToast(
						data.getString("Msg"));
			}
		};
	};

	@Override
	protected void onStop() {
		// Playback pauses when the screen stops being visible, and the play overlay is hidden
		// rather than shown.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			previre_play.setVisibility(View.GONE);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The player is released only here, and a released MediaPlayer cannot be used again.
		mediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * Resets the player to idle so that a new source can be set, attaches the surface, turns on
	 * looping and prepares synchronously. Any exception, for example while path is still empty, is
	 * swallowed and leaves the player unprepared.
	 */
	private void prepare(Surface s) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			mediaPlayer.setSurface(s);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			// 显示第一帧
			mediaPlayer.seekTo(0);
		} catch (Exception e) {

		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// The preview is prepared only here, using whatever path holds when the texture becomes
		// available.
		prepare(new Surface(surface));
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		// surface改变时
	}

	/**
	 * Returning false tells the TextureView that this listener, not the view, is responsible for
	 * releasing the SurfaceTexture.
	 */
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// surface销毁
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		// surface改变
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_video:
			// Tapping the preview only pauses it and shows the play icon; playback continues in
			// the full-screen player.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				previre_play.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.previre_play:
			 // The play icon opens the full-screen player and passes the video path under "msg1".
			 Intent intent = new Intent();
			intent.setClass(this, FullViewStartVideoActivity.class);
			intent.putExtra("msg1", path);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the player and then closes the screen. It replaces the default back handling.
	 */
	private void stop() {
		mediaPlayer.stop();
		finish();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so leaving with back always goes through stop().
		stop();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Shows the play overlay again when playback reaches the end.
		previre_play.setVisibility(View.VISIBLE);
	}

	// 当日工作总结
	public void todayPlan(View v) {
		// Each editor launch passes a TAG naming the field and the current text as "msg1". Request
		// codes 1, 3 and 4 let onActivityResult send the returned "msg1" back to the same
		// TextView.
		Intent today_plan = new Intent();
		today_plan.putExtra("TAG", "EveryNightMeetinTodayPlan");
		today_plan.setClass(this, EveryMeetingAddPlanActivity.class);
		today_plan.putExtra("msg1", tv_today_summary.getText().toString());
		startActivityForResult(today_plan, 1);
	}

	// 明日工作安排
	public void nextPlan(View v) {
		Intent next_plan = new Intent();
		next_plan.putExtra("TAG", "EveryNightMeetinNextPlan");
		next_plan.setClass(this, EveryMeetingAddPlanActivity.class);
		next_plan.putExtra("msg1", tv_next_plan.getText().toString());
		startActivityForResult(next_plan, 3);
	}

	// 当日缺勤
	public void isAbsent(View v) {
		Intent is_absent = new Intent();
		is_absent.putExtra("TAG", "EveryNightMeetinIsAbsent");
		is_absent.setClass(this, EveryMeetingAddPlanActivity.class);
		is_absent.putExtra("msg1", tv_isabsent.getText().toString());
		startActivityForResult(is_absent, 4);
	}

	// 添加录制视频
	public void shootVideo(View v) {
		showVedioDialog();
	}

	// 选择录制视频dialog
	private void showVedioDialog() {
		View view = getLayoutInflater().inflate(R.layout.photo_choose_dialog,
				null);
		vidiodialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		vidiodialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获得window窗口
		Window window = vidiodialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// 设置布局位置
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the full-width dialog to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示最大宽度
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		vidiodialog.onWindowAttributesChanged(wl);
		vidiodialog.setCanceledOnTouchOutside(true);
		vidiodialog.show();
		Button shoot_vedio = (Button) view.findViewById(R.id.btn_take_photo);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		shoot_vedio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EveryNigntMeetingShowActivity.this,
						FFmpegRecorderActivity.class);
				// Request code 2 marks the recorder's result in onActivityResult.
				startActivityForResult(intent, 2);
				vidiodialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vidiodialog.dismiss();
			}
		});

	}
	/**
	 * The upload manager comes from OKHttp. `file` is created from path when the recorder returns,
	 * and mHandler uploads it.
	 */
	UploadManager uploadManager = OKHttp.uploadManager();
	File file;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, and the fields keep their values.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				path = data.getStringExtra("path");
				// A File is created even when path is empty. An empty path hides the play control
				// and restores the first-time record icon.
				file=new File(path);
				if (!path.equals("")) {
					previre_play.setVisibility(View.VISIBLE);
					iv_shoot_video
							.setImageResource(R.drawable.icon_shoot_video_again);
				} else {
					previre_play.setVisibility(View.INVISIBLE);
					iv_shoot_video
							.setImageResource(R.drawable.icon__shoot_video);
				}
			} else if (requestCode == 1) {
				String today_plan = data.getStringExtra("msg1");
				tv_today_summary.setText(today_plan);

			} else if (requestCode == 3) {
				String today_mind = data.getStringExtra("msg1");
				tv_next_plan.setText(today_mind);
			} else if (requestCode == 4) {
				String today_absent = data.getStringExtra("msg1");
				tv_isabsent.setText(today_absent);
			}
		}
	}

}
