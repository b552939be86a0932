/*
 * Shows a shop manager's meeting record for today. On create it sizes the banner, wires the
 * title-bar button to a bottom dialog, and fetches the record on a worker thread. The OKHttp
 * response passes through LoginInfo into mHandler, which parses the JSON on the handler's thread.
 * The handler then fills the text views, stores the two video URLs, and hides the advice, morning
 * and evening blocks when their fields are empty. Picking morning or evening in the dialog opens
 * an editor for a result, and a RESULT_OK return from either one reloads the record. The video
 * tiles play the stored URLs, which stay empty strings until the first successful load.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.IOException;
import java.util.Date;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.Util;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class ShopMangerEveryMeetingActivity extends ActActivity {

    @ViewInject(id = R.id.tv_meeting_today_plan)
    private TextView tv_meeting_today_plan;
    @ViewInject(id = R.id.tv_meeting_today_mind)
    private TextView tv_meeting_today_mind;
    @ViewInject(id = R.id.tv_meeting_today_absent)
    private TextView tv_meeting_today_absent;
    @ViewInject(id = R.id.tv_meeting_today_summary)
    private TextView tv_meeting_today_summary;
    @ViewInject(id = R.id.tv_meeting_next_plan)
    private TextView tv_meeting_next_plan;
    @ViewInject(id = R.id.tv_meeting_next_absent)
    private TextView tv_meeting_next_absent;
    @ViewInject(id = R.id.tv_meeting_time)
    private TextView tv_meeting_time;
    @ViewInject(id = R.id.rl_start_video_one, click = "startVideoOne")
    private RelativeLayout rl_start_video_one;
    @ViewInject(id = R.id.rl_start_video_two, click = "startVideoTwo")
    private RelativeLayout rl_start_video_two;
    @ViewInject(id = R.id.iv_all_meeting, click = "allMeeting")
    private LinearLayout iv_all_meeting;
    @ViewInject(id = R.id.et_input_advice)
    private TextView et_input_advice;
    @ViewInject(id = R.id.ll_advice)
    private LinearLayout ll_advice;
    @ViewInject(id = R.id.ll_pm_meeting)
    private LinearLayout ll_pm_meeting;
    @ViewInject(id = R.id.ll_am_meeting)
    private LinearLayout ll_am_meeting;

    private Dialog meetingdialog;
    long timeGetTime;
    /**
     * Video addresses from the last successful load. They start as empty strings and are handed to
     * the player unchanged by startVideoOne and startVideoTwo.
     */
    private String morning_url = "";
    private String night_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_manger_every_meeting);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.every_meeting, true, 0);
        timeGetTime = new Date().getTime();
        // The inherited title-bar button is made visible and later given its icon here. Its click
        // area rl_fun1 opens the meeting-type dialog.
        btn_fun1.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Stretches the all-meetings banner to the screen width minus 24dp of margin and keeps a
        // 1063:230 aspect. For a 1080-pixel-wide screen the height is 1080*230/1063 = 233 after
        // integer division.
        LinearLayout.LayoutParams linearParams11 = (LinearLayout.LayoutParams) iv_all_meeting.getLayoutParams();
        linearParams11.width = width - Util.dip2px(this, 24);
        linearParams11.height = (width * 230) / 1063;
        iv_all_meeting.setLayoutParams(linearParams11);
        btn_fun1.setBackgroundResource(R.drawable.drawable_car_question);
        rl_fun1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMeetingDialog();
            }
        });

        getData_Get_Shop_Meeting_List();
    }

    /**
     * Builds a fresh dialog on every call and overwrites meetingdialog, so the dismiss calls in
     * the three listeners act on the dialog just shown.
     */
    private void showMeetingDialog() {
        View view = getLayoutInflater().inflate(
                R.layout.dialog_meeting_select, null);

        meetingdialog = new Dialog(this, R.style.transparentFrameWindowStyle);

        meetingdialog.setContentView(view, new ViewGroup.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // The window is made full width, and its y offset is set to the display height to push it
        // toward the bottom edge. The slide animation style is applied before show().
        Window window = meetingdialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = LayoutParams.FILL_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;

        meetingdialog.onWindowAttributesChanged(wl);
        meetingdialog.setCanceledOnTouchOutside(true);
        meetingdialog.show();

        Button btn_moring_meeting = (Button) view
                .findViewById(R.id.btn_moring_meeting);
        Button btn_night_meeting = (Button) view
                .findViewById(R.id.btn_night_meeting);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        btn_moring_meeting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent morning_meeting = new Intent();
                morning_meeting.setClass(ShopMangerEveryMeetingActivity.this,
                        EveryMorningMeetingShowActivity.class);
                // Request code 2 marks the morning editor, and onActivityResult reloads on it. The
                // dialog is dismissed only after the launch.
                ShopMangerEveryMeetingActivity.this.startActivityForResult(morning_meeting, 2);
                meetingdialog.dismiss();

            }
        });
        btn_night_meeting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent night_meeting = new Intent();
                night_meeting.setClass(ShopMangerEveryMeetingActivity.this,
                        EveryNigntMeetingShowActivity.class);
                // Request code 3 marks the evening editor and follows the same reload path as the
                // morning one.
                ShopMangerEveryMeetingActivity.this.startActivityForResult(night_meeting, 3);
                meetingdialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                meetingdialog.dismiss();
            }
        });

    }

    /**
     * Each call starts a new thread. Repeated calls, such as returning from both editors, run
     * requests side by side, and their responses update the views in arrival order.
     */
    private void getData_Get_Shop_Meeting_List() {
        new Thread(meeting_data_runnable).start();
    }

    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            //需要在子线程中处理的逻辑
            FormBody.Builder builder = sendParms();
            // Parameters are the action name plus the service point and user ids from the shared
            // preferences. Each id falls back to an empty string when it is not stored.
            builder.add("action", "getMdTodayMeeting");
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("auth_id", sp.getString("userid", ""));

            try {
                // The worker thread gets its own Looper before posting, and loop() then keeps that
                // thread running its message queue.
                Looper.prepare();
                OKHttp.post("https://api.shopapp.example/apiShop/v4.0.0", builder.build(), LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Wraps each response in a Message for mHandler: the code in what, the index in arg1 and the
     * raw body in obj. This way parsing and view updates happen on the handler's thread, not the
     * network thread.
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
     * Created while the activity is constructed, so it is bound to the main looper. Only what 1 is
     * handled, and a failed isOk check shows the server's Msg instead.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj
                    .toString());

            if (isOk(data)) {
                if (msg.what == 1) {
                    // Every field comes from Data.meeting_detail. today_plan and today_summary are
                    // kept in locals because they also decide block visibility below.
                    JsonMap<String, Object> data_map = data
                            .getJsonMap("Data").getJsonMap("meeting_detail");
                    String today_plan = data_map.getString("today_work");
                    tv_meeting_today_plan.setText(today_plan);

                    String today_summary = data_map.getString("summary");
                    tv_meeting_today_mind.setText(data_map.getString("warning"));
                    tv_meeting_today_absent.setText(data_map.getString("am_absent"));
                    tv_meeting_today_summary.setText(today_summary);

                    tv_meeting_next_plan.setText(data_map.getString("tomorrow_work"));
                    tv_meeting_next_absent.setText(data_map.getString("pm_absent"));
                    tv_meeting_time.setText(data_map.getString("date"));

                    morning_url = data_map.getString("am_video");
                    night_url = data_map.getString("pm_video");

                    String advice = data_map.getString("advice");

                    // An empty advice hides the whole advice row rather than showing blank text.
                    if (!advice.equals("")) {
                        ll_advice.setVisibility(View.VISIBLE);
                        et_input_advice.setText(advice);
                    } else {
                        ll_advice.setVisibility(View.GONE);
                    }
                    // The morning block shows only when today_work is non-empty, and the evening
                    // block only when summary is non-empty. For example, a record with a plan but
                    // no summary shows just the morning part.
                    if (today_plan.equals("")) {
                        ll_am_meeting.setVisibility(View.GONE);
                    } else {
                        ll_am_meeting.setVisibility(View.VISIBLE);
                    }
                    if (today_summary.equals("")) {
                        ll_pm_meeting.setVisibility(View.GONE);
                    } else {
                        ll_pm_meeting.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Opens the full meeting list and passes the TAG extra with the value ShopMangerEveryMeeting.
     */
    public void allMeeting(View v) {
        Intent all_meeting = new Intent();
        all_meeting.putExtra("TAG", "ShopMangerEveryMeeting");
        all_meeting.setClass(ShopMangerEveryMeetingActivity.this, MineAllMeetingActivity.class);
        startActivity(all_meeting);
    }

    /**
     * Plays morning_url full screen with a fixed cover image and title. Before the first load
     * succeeds, the URL is the empty string.
     */
    public void startVideoOne(View v) {
        JCVideoPlayer.toFullscreenActivity(this, morning_url, "http://p.qpic.cn/videoyun/0/" +
                "2449_43b6f696980311e59ed467f22794e792_1/640", "晨会视频播放");
    }

    /**
     * Works like startVideoOne but plays the evening video from night_url.
     */
    public void startVideoTwo(View v) {
        JCVideoPlayer.toFullscreenActivity(this, night_url, "http://p.qpic.cn/videoyun/0/" +
                "2449_43b6f696980311e59ed467f22794e792_1/640", "夕会视频播放");
    }

    /**
     * Opens the evening meeting screen with plain startActivity. Unlike the dialog path, no result
     * comes back and nothing is reloaded.
     */
    public void everyNight(View v) {

        Intent modifyPwd = new Intent();
        modifyPwd.setClass(this, EveryNigntMeetingShowActivity.class);
        startActivity(modifyPwd);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK. Either editor's request code (2 morning, 3 evening)
        // triggers the same reload, and cancelled returns leave the shown record as it is.
        if (resultCode == -1) {
            if (requestCode == 2) {
                getData_Get_Shop_Meeting_List();
            } else if (requestCode == 3) {
                getData_Get_Shop_Meeting_List();
            }
        }
    }
}
