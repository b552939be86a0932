/*
 * Drives a two-step phone check shared by sign-up and password reset. The TAG extra chosen at
 * launch picks both the title and the type sent with the code request. Tapping send code posts the
 * phone number on a background thread, and tapping next checks the typed code the same way. Both
 * requests report through logincallBack, which hands the raw reply to mHandler on the main thread.
 * There, what 1 starts the 60-second resend lock and what 2 opens UserSettingNewPwdActivity with
 * the phone number. Touches outside a focused text field also hide the soft keyboard.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * Describe:用户注册和忘记密码
 */

public class RegisterAndForgetPwdActivity extends ActActivity {

    @ViewInject(id = R.id.et_input_phone)
    private EditText et_input_phone;
    @ViewInject(id = R.id.et_input_code)
    private EditText et_input_code;

    //发送验证码
    @ViewInject(id = R.id.tv_send_code, click = "sendCode")
    private TextView tv_send_code;

    //下一步
    @ViewInject(id = R.id.btn_next, click = "btnNext")
    private Button btn_next;

    //倒计时类
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_and_forget_pwd);

        // The TAG extra must be present: "forget" selects reset mode and any other value is
        // treated as registration.
        if (getIntent().getStringExtra("TAG").equals("forget")) {
            initActivityTitle(R.string.forget_pwd, true, 0);
        } else {
            initActivityTitle(R.string.register, true, 0);
        }
        //初始化
        timeCount = new TimeCount(60000, 1000);
    }

    /**
     * Runs on a worker thread. Looper.prepare and Looper.loop give that thread a message loop
     * around OKHttp.post, and loop then blocks the thread until its looper quits.
     */
    Runnable runnable_mobilelogin = new Runnable() {

        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getMobileCheckCode");
            builder.add("mobile", et_input_phone.getText().toString());
            // The type tells the server which flow the code is for: "forget" for reset and "sign"
            // otherwise, matching the title choice in onCreate.
            if (getIntent().getStringExtra("TAG").equals("forget")) {
                builder.add("type", "forget");
            } else {
                builder.add("type", "sign");
            }

            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-service.example/apiShop/v4.0.0", builder.build(), logincallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the phone and the typed code to be checked. The 2 passed to OKHttp.post matches the
     * branch in mHandler that handles this reply.
     */
    Runnable login_data_runnable = new Runnable() {

        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "checkSmsCode");
            builder.add("mobile", et_input_phone.getText().toString());
            builder.add("code", et_input_code.getText().toString());
            try {
                Looper.prepare();
                OKHttp.post("https://api.shop-service.example/apiShop/v3.0.0", builder.build(), logincallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    public void getData_SendCode_Info() {
        new Thread(runnable_mobilelogin).start();
    }

    private void getData_Login_Info() {
        new Thread(login_data_runnable).start();
    }

    /**
     * Called off the main thread, so it only packs the reply text, what and index into a Message
     * and leaves all view work to mHandler.
     */
    OKHttp.ResponseCallBack logincallBack = new OKHttp.ResponseCallBack() {
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * A Handler built without a looper binds to the creating thread's looper, here the main
     * thread, so the view updates below are allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                // Code sent: start the countdown and lock the send button. TimeCount.onFinish
                // unlocks it.
                if (msg.what == 1) {

                    timeCount.start();
                    tv_send_code.setClickable(false);

                    //手机验证码
                    MyApplication.getInstance().showCenterToast(R.string.sended_code);

                } else if (msg.what == 2) {

                    Intent intent = new Intent();
                    // Only the phone number goes forward, under key msg1; the checked code is not
                    // passed on.
                    intent.putExtra("msg1", et_input_phone.getText().toString());
                    intent.setClass(RegisterAndForgetPwdActivity.this, UserSettingNewPwdActivity.class);
                    startActivity(intent);
                }
            } else {
                // On failure the server's Msg text is shown as is.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };


    //发送验证码
    public void sendCode(View v) {

        // Only emptiness is checked before requesting a code; the format checks happen in btnNext.
        if (isTextEmpty(et_input_phone.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.plesse_input_phone);
            return;
        } else {
            getData_SendCode_Info();
        }
    }

    //点击下一步
    public void btnNext(View v) {
        // Checks run in order: exactly 11 characters, then a leading 1, then non-empty phone, then
        // non-empty code. The first failure shows its toast and returns, so no request is sent.
        if (et_input_phone.getText().toString().length() != 11) {
            MyApplication.getInstance().showCenterToast(R.string.plesse_input_phone1);
            return;
        }
        if (!et_input_phone.getText().toString().startsWith("1")) {
            MyApplication.getInstance().showCenterToast(R.string.plesse_input_phone1);
            return;

        }
        if (isTextEmpty(et_input_phone.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.plesse_input_phone);
            return;
        }
        if (isTextEmpty(et_input_code.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.plesse_input_code);
            return;
        }
        getData_Login_Info();
    }

    //定义内部类，继承CountDownTime
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_send_code.setText(R.string.refresh_send);
            tv_send_code.setTextColor(getResources().getColor(R.color.send_code));
            tv_send_code.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Set again on every tick so the button stays locked for the whole countdown.
            tv_send_code.setClickable(false);
            // Integer division floors the remaining time, e.g. 45300 ms shows 45 followed by the
            // time unit string.
            tv_send_code.setText(millisUntilFinished / 1000 + getString(R.string.time_unit));
            tv_send_code.setTextColor(getResources().getColor(R.color.had_send_code));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the initial finger-down is checked, so moves and lifts never close the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the tap still reaches its target after the keyboard
        // hides.
        return super.dispatchTouchEvent(ev);

    }

    /**
     * True only when the focused view is an EditText and the touch lies outside its window
     * rectangle. The tests are strict, so edges count as outside: for a view at left 100 with
     * width 200, x 150 keeps the keyboard, while x 300 or exactly 100 hides it.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);

        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
