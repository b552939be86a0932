/*
 * Records a follow-up for the customer passed as "msg1". onCreate fetches the status options (tag
 * 1) into two parallel arrays of labels and keys. The follow-info row opens a bottom dialog with a
 * wheel over those labels, and confirming copies the chosen label to the screen and its key to
 * current_id. The save button refuses to send until current_id is set, then posts
 * addLeaveCustomerTrack (tag 2) with the customer id, status key and typed text, and closes the
 * screen on success. Both requests share one callback and one handler, told apart by msg.what.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.selecttime.ArrayWheelAdapter;
import mall.hicar.com.hsmerchant.selecttime.OnWheelChangedListener;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class UserLossOrderAddRecordActivity extends ActActivity implements OnWheelChangedListener {
    @ViewInject(id = R.id.et_input_mind)
    private EditText et_input_mind;
    @ViewInject(click = "followInfo", id = R.id.rl_follow_info)
    private RelativeLayout rl_follow_info;
    @ViewInject(id = R.id.tv_follow_info)
    private TextView tv_follow_info;
    private String uid;
    private String mStatusName;
    /**
     * Labels and keys from status_list are filled together, so the same index names one status in
     * both arrays. Both stay null until the first tag-1 reply.
     */
    private String[] mStatusDatas;
    private String[] mStatusids;
    private List<JsonMap<String, Object>> data_status = new ArrayList<>();
    /**
     * Key of the confirmed status; the empty string means none has been picked, which blocks
     * saving.
     */
    private String current_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_loss_order_add_record);
        initActivityTitle(R.string.add_record, true, 0);
        uid = getIntent().getStringExtra("msg1");
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("保存");
        tv_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // current_id is set only by confirming the wheel dialog, so saving needs that step
                // first.
                if (current_id.equals("")) {
                    MyApplication.getInstance().showCenterToast("请选择跟进情况");
                } else {
                    getData_Add_Follow_Record_Info();
                }
            }
        });
        getData_Follow_Question_Info();
    }

    private void getData_Follow_Question_Info() {
        new Thread(question_data_runnable).start();
    }

    Runnable question_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            // Asks only for the option list; no customer id is sent.
            builder.add("action", "getLeaveCustomerTrackStatus");
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), questionFollowcallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    private void getData_Add_Follow_Record_Info() {
        new Thread(follow_data_runnable).start();
    }

    Runnable follow_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "addLeaveCustomerTrack");
            builder.add("uid", uid);
            // The "userid" value from sp is sent twice, as shopUid and as auth_id. content is read
            // from the input box when the thread runs and may be empty.
            builder.add("shopUid", sp.getString("userid", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("status", current_id);
            builder.add("content", et_input_mind.getText().toString());
            try {
                Looper.prepare();
                // Tag 2 lets the shared handler tell this reply apart from the option list.
                OKHttp.post("https://api.shop-backend.example/apiShop/v3.0.0", builder.build(), questionFollowcallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack questionFollowcallBack = new OKHttp.ResponseCallBack() {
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
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // Example: status_list [{key:"a", value:"L"}] gives mStatusDatas ["L"] and
                    // mStatusids ["a"]. A later reply replaces both arrays.
                    data_status = JsonParseHelper.getJsonMap_JsonMap_List_JsonMap(msg.obj.toString(), "Data", "status_list");
                    mStatusDatas = new String[data_status.size()];
                    mStatusids = new String[data_status.size()];
                    for (int i = 0; i < data_status.size(); i++) {
                        mStatusDatas[i] = data_status.get(i).getString("value");
                        mStatusids[i] = data_status.get(i).getString("key");

                    }
                } else if (msg.what == 2) {
                    // After a successful save the activity finishes, while a server error keeps
                    // the form open and shows its Msg.
                    MyApplication.getInstance().showCenterToast("添加成功");
                    finish();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    private WheelView mViewStatus;

    /**
     * Wheel movement is ignored; the selection is read only when the dialog's confirm button is
     * pressed.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    private void setUpListener() {
        mViewStatus.addChangingListener(this);
    }

    private void setUpData() {
        // Binds the current labels and shows seven rows at once.
        mViewStatus.setViewAdapter(new ArrayWheelAdapter<String>(this, mStatusDatas));
        mViewStatus.setVisibleItems(7);

    }

    public void followInfo(View view) {
        // Without loaded options the wheel would be empty and the confirm handler would index an
        // empty array. So the list is requested again and the dialog is not opened.
        if (mStatusDatas == null || mStatusDatas.length == 0) {
            MyApplication.getInstance().showCenterToast("正在获取跟进情况，请稍候");
            getData_Follow_Question_Info();
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_select_car_problem_follow);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        // A new wheel is found each time the dialog opens, replacing the previous reference.
        mViewStatus = (WheelView) window.findViewById(R.id.select_car_problem);
        TextView ok = (TextView) window.findViewById(R.id.tv_confirm);
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index picks from both parallel arrays, so the label shown and the key
                // saved come from the same status.
                int pCurrent = mViewStatus.getCurrentItem();
                mStatusName = mStatusDatas[pCurrent];
                current_id = mStatusids[pCurrent];
                String status_name = mStatusName;
                tv_follow_info.setText(status_name);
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
        // Touching the empty area cancels the dialog without a choice; returning false leaves the
        // event unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });

        // The listener and adapter are attached only after the wheel has been found in the dialog
        // window, since both calls use mViewStatus.
        setUpListener();
        setUpData();

    }
}
