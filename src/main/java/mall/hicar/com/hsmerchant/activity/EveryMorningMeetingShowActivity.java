/*
 * Collects a morning meeting record made of three text entries (work plan, points to watch,
 * absentees) and one recorded video, then submits it. Each text is edited in another screen and
 * returned through onActivityResult, and the recorder screen returns the video path that feeds a
 * TextureView preview. Save checks all four inputs, then a worker thread posts the text form, and
 * the callback hands the reply to mHandler on the main thread. If the reply is accepted, the
 * handler uploads the video file using the token and key from the reply, and finishes with
 * RESULT_OK once the upload succeeds, so path and file must be set before the form is sent.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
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
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.Util;
import mall.hicar.com.hsmerchant.view.MyProgressDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONObject;

public class EveryMorningMeetingShowActivity extends ActActivity implements TextureView.SurfaceTextureListener, View.OnClickListener, MediaPlayer.OnCompletionListener {
    /**
     * Shared busy dialog: it is shown before the form request, then dismissed by the handler on
     * any reply or by the catch block when the request throws.
     */
    private MyProgressDialog dialog;
    @ViewInject(id = R.id.tv_every_date)
    private TextView tv_every_date;
    @ViewInject(id = R.id.preview_video)
    private TextureView surfaceView;
    @ViewInject(id = R.id.previre_play)
    private ImageView previre_play;
    private MediaPlayer mediaPlayer;
    @ViewInject(click = "shootVideo", id = R.id.iv_shoot_video)
    private ImageView iv_shoot_video;

    @ViewInject(id = R.id.tv_today_plan)
    private TextView tv_today_plan;

    @ViewInject(id = R.id.tv_mind_info)
    private TextView tv_mind_info;

    @ViewInject(id = R.id.tv_isabsent)
    private TextView tv_isabsent;
    @ViewInject(click = "todayPlan", id = R.id.rl_today_work_plan)
    private RelativeLayout rl_today_work_plan;

    @ViewInject(click = "matterAttention", id = R.id.rl_matter_attention)
    private RelativeLayout rl_matter_attention;

    @ViewInject(click = "isAbsent", id = R.id.rl_absent)
    private RelativeLayout rl_absent;

    /**
     * Local path of the recorded video, empty until the recorder screen returns one; Save refuses
     * to submit while it is empty, and it is also the preview's data source.
     */
    private String path = "";

    private Dialog vidiodialog;

    /**
     * Set together with path in onActivityResult and only read when the upload starts, so it holds
     * whatever was recorded last.
     */
    File file;

    UploadManager uploadManager = OKHttp.uploadManager();
    /**
     * Runs off the main thread and builds the meeting form from the three TextViews and the stored
     * service point and user ids; the video is not part of this form and is uploaded only after
     * the reply.
     */
    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "addAmMeeting");
            builder.add("servicepoint_id",sp.getString("servicepointId",""));
            builder.add("user_id",sp.getString("userid", ""));
            builder.add("today_work",tv_today_plan.getText().toString());

            builder.add("warning",tv_mind_info.getText().toString());
            builder.add("absent",tv_isabsent.getText().toString());
            builder.add("client_upload","1");
            try {
                // Gives this worker thread a message loop of its own around the post call;
                // Looper.loop then keeps the thread servicing that loop after the request is made.
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v3.0.0",
                        builder.build(), LoginInfo, 1);

                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // The dialog belongs to the UI, so it is dismissed through mHandler, which runs on
                // the main thread.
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
     * Copies the reply text and the two ints into a Message and sends it, so all parsing and UI
     * work happens in mHandler and not on whatever thread delivered the reply.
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
     * Created during activity construction with no Looper argument, so it is bound to the main
     * thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // A rejected reply dismisses the busy dialog and shows the server's Msg, while an
            // accepted reply with what 1 starts the video upload.
            if (isOk(data)) {
                if (msg.what == 1) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The reply's Data object carries the upload credentials: the token authorises
                    // the upload and the key names the stored object.
                    String token = data.getJsonMap("Data").getString("token");
                    String key = data.getJsonMap("Data").getString("key");
                    final Dialog creatingProgress = new Dialog(EveryMorningMeetingShowActivity.this, R.style.Dialog_loading_noDim);
                    Window dialogWindow = creatingProgress.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // Converts 200 by 40 dp to pixels by screen density; for example, density 3
                    // gives a 600 by 120 pixel progress box.
                    lp.width = (int) (200 * getResources().getDisplayMetrics().density); // 宽度
                    lp.height = (int) (40 * getResources().getDisplayMetrics().density); // 高度
                    lp.gravity = Gravity.CENTER;
                    dialogWindow.setAttributes(lp);
                    creatingProgress.setCanceledOnTouchOutside(false);
                    creatingProgress.setContentView(R.layout.dialog_progress_show);
                    creatingProgress.show();
                    // Uploads the recorded file with the key and token from the reply, and the
                    // completion handler decides the outcome: success closes the screen with
                    // RESULT_OK, and failure drops the progress box and shows the error so the
                    // user can save again.
                    uploadManager.put(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                MyApplication.getInstance().showCenterToast("上传成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                creatingProgress.dismiss();
                                MyApplication.getInstance().showCenterToast("上传失败：" + info.error);
                            }
                        }
                    }, new UploadOptions(null, null, false,
                            new UpProgressHandler() {
                                public void progress(String key, double percent) {
                                    Log.i("qiniu", key + ": " + percent);
                                    if(percent == 1){
                                        creatingProgress.dismiss();
                                    }
                                }
                            }, null));


                }
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_every_morning_meeting_show);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.every_morning_meeting, true, 0);
        // The busy dialog is built once here and reused for every save attempt.
        dialog = new MyProgressDialog(this);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(params);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());  //获取当前时间
        String str = formatter.format(curDate);
        tv_every_date.setText(str);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        surfaceView = (TextureView) findViewById(R.id.preview_video);
        RelativeLayout preview_video_parent = (RelativeLayout) findViewById(R.id.preview_video_parent);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) preview_video_parent.getLayoutParams();
        // The preview box width is 42 percent of the screen width by integer math; for example,
        // 1080 px gives 45360 / 100 = 453 px. The height is a fixed 130 dp.
        layoutParams.width = displaymetrics.widthPixels * 42 / 100;
        layoutParams.height = Util.dip2px(this,130f);
        preview_video_parent.setLayoutParams(layoutParams);
        surfaceView.setSurfaceTextureListener(this);
        surfaceView.setOnClickListener(this);
        previre_play.setOnClickListener(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        // Turns the base activity's title-bar action into a Save button.
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("保存");
        rl_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Checks run in order (plan, points to watch, absentees, video), and only the
                 // first empty one is reported; the request is sent only when all four are filled.
                 if(isTextEmpty(tv_today_plan.getText().toString())){
                     MyApplication.getInstance().showCenterToast("请填写当日工作安排");
                 }else if(isTextEmpty(tv_mind_info.getText().toString())){
                     MyApplication.getInstance().showCenterToast("请填写注意事项");
                 }else if(isTextEmpty(tv_isabsent.getText().toString())){
                     MyApplication.getInstance().showCenterToast("请填写缺席人员");
                 }else if(isTextEmpty(path)){
                     MyApplication.getInstance().showCenterToast("请上传视频");
                 }else {
                     getData_Get_Shop_Add_Morning_Meeting();
                 }
            }
        });
    }

    //保存晨会信息
    private void getData_Get_Shop_Add_Morning_Meeting() {
        // Guards against showing the dialog twice when Save is tapped again while a request is in
        // flight; the click still starts a new thread.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        new Thread(meeting_data_runnable).start();
    }

    @Override
    protected void onStop() {
        // Pauses a playing preview when the screen is hidden, and hides the play overlay while
        // stopped.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            previre_play.setVisibility(View.GONE);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the player's native resources; mediaPlayer must not be used after this.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Resets the player so it can be set up again each time a surface appears, then binds it to
     * the current path and surface, loops it, and seeks to the start; start is never called here.
     * Any exception is swallowed, leaving the preview without a prepared player.
     */
    private void prepare(Surface surface) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(0);
        } catch (Exception e) {

        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Runs only when the texture first becomes available, so the preview uses whatever path
        // held at that moment.
        prepare(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the video only pauses a playing preview and shows the overlay, while tapping
            // the overlay opens full-screen playback of the same path, passed as msg1.
            case R.id.preview_video:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    previre_play.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.previre_play:
                Intent intent = new Intent();
                intent.setClass(this, FullViewStartVideoActivity.class);
                intent.putExtra("msg1", path);
                startActivity(intent);
                break;
        }
    }

    /**
     * Stops the player before finishing. Back is routed here instead of the default handling so
     * playback ends before the screen closes.
     */
    private void stop() {
        mediaPlayer.stop();
        finish();
    }

    @Override
    public void onBackPressed() {
        stop();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With looping on, this runs only if playback actually reaches an end; it shows the play
        // overlay again.
        previre_play.setVisibility(View.VISIBLE);
    }

    /**
     * Request code 1 means the work plan. The current text goes out as msg1 and comes back the
     * same way, with TAG telling the shared editor which of the three entries it is editing.
     */
    public void todayPlan(View v) {
        Intent today_plan = new Intent();
        today_plan.putExtra("TAG", "EveryMorningMeetingTodayPlan");
        today_plan.setClass(this, EveryMeetingAddPlanActivity.class);
        today_plan.putExtra("msg1", tv_today_plan.getText().toString());
        startActivityForResult(today_plan, 1);

    }

    /**
     * Request code 3 means the points to watch, using the same editor and msg1 round trip as the
     * work plan.
     */
    public void matterAttention(View v) {
        Intent matter_attention = new Intent();
        matter_attention.putExtra("TAG", "EveryMorningMeetingMatterAttention");
        matter_attention.putExtra("msg1", tv_mind_info.getText().toString());
        matter_attention.setClass(this, EveryMeetingAddPlanActivity.class);
        startActivityForResult(matter_attention, 3);
    }

    /**
     * Request code 4 means the absentees, using the same editor and msg1 round trip.
     */
    public void isAbsent(View v) {
        Intent is_absent = new Intent();
        is_absent.putExtra("TAG", "EveryMorningMeetingIsAbsent");
        is_absent.putExtra("msg1", tv_isabsent.getText().toString());
        is_absent.setClass(this, EveryMeetingAddPlanActivity.class);
        startActivityForResult(is_absent, 4);
    }

    public void shootVideo(View v) {
        showVedioDialog();
    }

    /**
     * Builds a bottom sheet each time it is called: full width, wrap-content height, x 0 and y set
     * to the screen height to push it to the bottom, and dismissable by an outside touch.
     */
    private void showVedioDialog() {
        View view = getLayoutInflater()
                .inflate(R.layout.photo_choose_dialog, null);
        vidiodialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        vidiodialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = vidiodialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vidiodialog.onWindowAttributesChanged(wl);
        vidiodialog.setCanceledOnTouchOutside(true);
        vidiodialog.show();
        Button shoot_vedio = (Button) view.findViewById(R.id.btn_take_photo);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        shoot_vedio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // Request code 2 opens the recorder, whose result sets path and file.
                intent.setClass(EveryMorningMeetingShowActivity.this, FFmpegRecorderActivity.class);
                startActivityForResult(intent, 2);
                vidiodialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                vidiodialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous values stay in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                path = data.getStringExtra("path");
                // The File is created before the empty check, so an empty path still replaces
                // file. The branch then either shows the play overlay and the record-again icon,
                // or hides the overlay and restores the record icon.
                file = new File(path);
                if (!path.equals("")){
                    previre_play.setVisibility(View.VISIBLE);
                    iv_shoot_video.setImageResource(R.drawable.icon_shoot_video_again);
                }else {
                    previre_play.setVisibility(View.INVISIBLE);
                    iv_shoot_video.setImageResource(R.drawable.icon__shoot_video);
                }
            } else if (requestCode == 1) {
                String today_plan = data.getStringExtra("msg1");
                tv_today_plan.setText(today_plan);
            } else if (requestCode == 3) {
                String today_mind = data.getStringExtra("msg1");
                tv_mind_info.setText(today_mind);
            } else if (requestCode == 4) {
                String today_absent = data.getStringExtra("msg1");
                tv_isabsent.setText(today_absent);
            }
        }


    }
}
