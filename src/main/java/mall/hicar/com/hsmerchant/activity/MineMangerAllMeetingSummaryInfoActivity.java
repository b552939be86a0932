/*
 * Shows the morning and evening meeting summary for one day, with a guidance advice field a
 * manager can fill in and submit. The "TAG" intent extra picks the mode: "MineALlMeeting" fills
 * every view straight from intent extras msg1 to msg10 and shows the advice as read-only text. Any
 * other tag takes the meeting id, time and title from msg1 to msg3 and then loads the details over
 * the network. Each request runs on its own thread and hands its JSON reply to mHandler, which
 * updates the views on the UI thread and uses the message's what to tell a detail load (1) from an
 * advice submit (2).
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class MineMangerAllMeetingSummaryInfoActivity extends ActActivity {

    /**
     * The click attribute names startVideoOne, so a tap on this layout calls that method; the same
     * holds for startVideoTwo below.
     */
    @ViewInject(id = R.id.rl_start_video_one, click  = "startVideoOne")
    private RelativeLayout rl_start_video_one;

    @ViewInject(id = R.id.rl_start_video_two, click  = "startVideoTwo")
    private RelativeLayout rl_start_video_two;

    @ViewInject(id = R.id.tv_meeting_today_plan)
    private TextView tv_meeting_today_plan;

    @ViewInject(id = R.id.tv_meeting_today_summary)
    private TextView tv_meeting_today_summary;

    @ViewInject(id = R.id.tv_meeting_next_plan)
    private TextView tv_meeting_next_plan;

    @ViewInject(id = R.id.tv_meeting_today_mind)
    private TextView tv_meeting_today_mind;

    @ViewInject(id = R.id.tv_meeting_today_absent)
    private TextView tv_meeting_today_absent;

    @ViewInject(id = R.id.tv_meeting_next_absent)
    private TextView tv_meeting_next_absent;

    @ViewInject(id = R.id.tv_meeting_time)
    private TextView tv_meeting_time;

    @ViewInject(id = R.id.tv_input_advice)
    private TextView tv_input_advice;

    @ViewInject(id = R.id.et_input_advice)
    private EditText et_input_advice;

    @ViewInject(id = R.id.ll_advice)
    private LinearLayout ll_advice;

    @ViewInject(id = R.id.ll_am_meeting)
    private LinearLayout ll_am_meeting;

    @ViewInject(id = R.id.ll_pm_meeting)
    private LinearLayout ll_pm_meeting;

    /**
     * Meeting content fields are filled either from intent extras or from the detail response;
     * morning_url and night_url are later passed to the video players.
     */
    private String today_plan;
    private String mind_info;
    private String is_absent;
    private String morning_url;
    private String today_summary;
    private String next_plan;
    private String pm_absent;
    private String night_url;
    private String date;

    /**
     * This id is sent with the advice. It starts as msg1 in edit mode and is replaced by the "id"
     * returned in the detail response.
     */
    String meeting_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_manger_all_meeting_summary_info);
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        // A missing "TAG" extra would throw here. In this branch msg1, msg5 and msg10 must also be
        // present, because equals is called on them.
        if (getIntent().getStringExtra("TAG").equals("MineALlMeeting")) {
            tv_input_advice.setVisibility(View.VISIBLE);
            et_input_advice.setVisibility(View.GONE);

            initActivityTitle(getIntent().getStringExtra("msg9"),true,0);
            today_plan = getIntent().getStringExtra("msg1");
            mind_info = getIntent().getStringExtra("msg2");
            is_absent = getIntent().getStringExtra("msg3");
            morning_url = getIntent().getStringExtra("msg4");
            today_summary = getIntent().getStringExtra("msg5");
            next_plan = getIntent().getStringExtra("msg6");
            pm_absent = getIntent().getStringExtra("msg7");
            night_url = getIntent().getStringExtra("msg8");
            date = getIntent().getStringExtra("msg9");

            tv_meeting_today_plan.setText(today_plan);
            tv_meeting_today_mind.setText(mind_info);
            tv_meeting_today_absent.setText(is_absent);
            tv_meeting_today_summary.setText(today_summary);
            tv_meeting_next_plan.setText(next_plan);
            tv_meeting_next_absent.setText(pm_absent);
            tv_meeting_time.setText(date);
            // An empty morning plan hides the whole morning block, and an empty summary hides the
            // evening block; the handler applies the same rule after a load.
            if (today_plan.equals("")) {
                ll_am_meeting.setVisibility(View.GONE);
            } else {
                ll_am_meeting.setVisibility(View.VISIBLE);
            }
            if (today_summary.equals("")){
                ll_pm_meeting.setVisibility(View.GONE);
            }else {
                ll_pm_meeting.setVisibility(View.VISIBLE);
            }

            String advice = getIntent().getStringExtra("msg10");
            if (advice.equals("")) {
                ll_advice.setVisibility(View.GONE);
            } else {
                ll_advice.setVisibility(View.VISIBLE);
                tv_input_advice.setText(advice);
            }
        } else {
            // Edit mode shows the editor instead of the read-only advice text, and the view
            // contents wait for the detail request started below.
            tv_input_advice.setVisibility(View.GONE);
            et_input_advice.setVisibility(View.VISIBLE);
            tv_meeting_time.setText(getIntent().getStringExtra("msg2"));
            initActivityTitle(getIntent().getStringExtra("msg3"),true,0);
            meeting_id = getIntent().getStringExtra("msg1");
            getData_Get_Every_Day_Meeting_Info();
        }
        // The title-bar action is set up in both modes. Submitting needs non-empty text in
        // et_input_advice, otherwise only a toast asking for advice is shown.
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("提交");
        rl_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(et_input_advice.getText().toString().equals("")){
                    MyApplication.getInstance().showCenterToast("请输入指导意见");
                }else{
                    getData_ADD_Meeting_Advice();
                }
            }
        });
    }

    /**
     * Runs on a worker thread. It prepares a Looper before posting and enters the loop afterwards,
     * and the reply comes back through LoginInfo with what set to 1. The meeting id is read again
     * from msg1, not from meeting_id.
     */
    Runnable meeting_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder parms = sendParms();
            parms.add("action", "getMeetingDetailById");
            parms.add("meeting_id", getIntent().getStringExtra("msg1"));
            parms.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", parms.build(),
                        LoginInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Reads the editor text and meeting_id when the thread runs, so whatever id the detail load
     * stored is the one submitted; the reply is tagged with what 2.
     */
    Runnable add_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder parms = sendParms();
            parms.add("action", "addMeetingAdvice");
            parms.add("auth_id", sp.getString("userid", ""));
            parms.add("meeting_id", meeting_id);
            parms.add("advice", et_input_advice.getText().toString());
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v4.0.0", parms.build(),
                        LoginInfo, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    private void getData_Get_Every_Day_Meeting_Info() {
        new Thread(meeting_data_runnable).start();
    }

    private void getData_ADD_Meeting_Advice() {
        new Thread(add_data_runnable).start();
    }

    /**
     * Wraps the raw reply string, request code and index in a Message so the parsing and view
     * updates happen in mHandler rather than on the request thread.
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
     * The Handler is created with the no-argument constructor while the activity is being built,
     * so it binds to that thread's Looper. The reply is parsed first, and isOk from ActActivity
     * decides between the success and failure paths.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(
                    msg.obj.toString());
            if (isOk(data)) {
                switch (msg.what) {
                    case 1:
                        // The advice section is shown for any successful load, even when no advice
                        // text is returned yet.
                        ll_advice.setVisibility(View.VISIBLE);
                        JsonMap<String, Object> data_map = data.getJsonMap("Data")
                                .getJsonMap("meeting_detail");
                        today_plan = data_map.getString("today_work");
                        tv_meeting_today_plan.setText(today_plan);
                        today_summary = data_map.getString("summary");
                        tv_meeting_today_mind.setText(data_map.getString("warning"));
                        tv_meeting_today_absent.setText(data_map.getString("am_absent"));
                        tv_meeting_today_summary.setText(today_summary);
                        tv_meeting_next_plan.setText(data_map.getString("tomorrow_work"));
                        tv_meeting_next_absent.setText(data_map.getString("pm_absent"));
                        meeting_id = data_map.getString("id");

                        String advice = data_map.getString("advice");
                        // An existing advice is put into the editor, so submitting again sends the
                        // edited text.
                        if (!advice.equals("")) {
                            et_input_advice.setText(advice);
                        }

                        //如果早会的信息为空则隐藏掉早会布局
                        if (today_plan.equals("")) {
                            ll_am_meeting.setVisibility(View.GONE);
                        } else {
                            ll_am_meeting.setVisibility(View.VISIBLE);
                        }
                        //判断晚会是否为空
                        if (today_summary.equals("")){
                            ll_pm_meeting.setVisibility(View.GONE);
                        }else {
                            ll_pm_meeting.setVisibility(View.VISIBLE);
                        }
                        // Storing the video URLs here means the play buttons get nothing until
                        // this load succeeds in edit mode.
                        morning_url = data_map.getString("am_video");
                        night_url = data_map.getString("pm_video");
                        break;
                    case 2:
                        MyApplication.getInstance().showCenterToast("提交成功");
                        // RESULT_OK lets the calling screen know that advice was saved before this
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
            } else {
                // A failed detail load hides the advice section, while a failed submit keeps it
                // visible so the text can be sent again. In both cases the server's "Msg" is
                // shown.
                if (msg.what == 1) {
                    ll_advice.setVisibility(View.GONE);
                } else {
                    ll_advice.setVisibility(View.VISIBLE);
                }
                MyApplication.getInstance().showCenterToast(data
                        .getString("Msg"));
            }
        }

        ;
    };

    /**
     * Opens the full-screen player with the morning URL, a fixed thumbnail and a fixed title. The
     * URL comes from msg4 in read-only mode or from "am_video" after a load.
     */
    public void startVideoOne(View v) {
        JCVideoPlayer.toFullscreenActivity(this, morning_url, "http://p.qpic.cn/videoyun/0/2449_43b6f696980311e59ed467f22794e792_1/640", "晨会视频播放");
    }

    /**
     * Does the same as startVideoOne for the evening video, whose URL comes from msg8 or from
     * "pm_video".
     */
    public void startVideoTwo(View v) {
        JCVideoPlayer.toFullscreenActivity(this, night_url, "http://p.qpic.cn/videoyun/0/2449_43b6f696980311e59ed467f22794e792_1/640", "夕会视频播放");
    }
}
