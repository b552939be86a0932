/*
 * Lets a signed-in merchant change their password by checking three input fields and then sending
 * MD5 hashes of the old and new passwords to the shop API. A tap on the complete button runs
 * btnComplete, which starts a worker thread running pwd_data_runnable. That runnable posts the
 * form through OKHttp with ModifyPwdcallBack, which passes the reply to mHandler. The handler
 * parses the JSON and, on success, shows a toast, opens LoginActivity and finishes this screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.MD5Util;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class MineModifyPwdActivity extends ActActivity {

    @ViewInject(id = R.id.et_mine_old_pwd)
    private EditText et_mine_old_pwd;

    @ViewInject(id = R.id.et_mine_pwd)
    private EditText et_mine_pwd;

    @ViewInject(id = R.id.et_mine_pwd_again)
    private EditText et_mine_pwd_again;

    @ViewInject(id = R.id.btn_complete, click = "btnComplete")
    private Button btn_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_modify_pwd);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.modify_pwd, true, 0);
    }

    /**
     * Each call starts a new thread, so the network request stays off the UI thread.
     */
    private void getData_Modify_Pwd_Info() {
        Thread thread = new Thread(pwd_data_runnable);
        thread.start();
    }

    Runnable pwd_data_runnable = new Runnable() {
        @Override
        public void run() {

            FormBody.Builder builder = sendParms();
            builder.add("action", "modifyPassWd");
            // Both shopUid and auth_id take the stored user id, and an empty string is sent if
            // none is stored.
            builder.add("shopUid", sp.getString("userid", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            // Only MD5 hashes of the passwords are sent, and the confirmation field never leaves
            // the device.
            builder.add("oldPassword", MD5Util.getMD5String(et_mine_old_pwd
                    .getText().toString()));
            builder.add("newPassword", MD5Util.getMD5String(et_mine_pwd
                    .getText().toString()));
            try {
                // Gives this worker thread its own Looper; prepare may run only once per thread,
                // which holds because every submit starts a fresh thread.
                Looper.prepare();
                FormBody formBody = builder.build();
                // The 1 passed here comes back as the callback's what and is the value
                // handleMessage checks before acting on success.
                OKHttp.post("https://api.merchant-service.example/apiShop/v3.0.0",
                        formBody, ModifyPwdcallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    OKHttp.ResponseCallBack ModifyPwdcallBack = new OKHttp.ResponseCallBack() {

        @Override
        public void response(String msage, int what, int index) {
            // Wraps the reply in a Message so parsing and UI work run on mHandler's thread instead
            // of the caller's.
            Message message = new Message();
            message.what = what;
            message.arg1 = index;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * The handler is created along with the activity on the main thread, so the no-arg Handler
     * delivers there and may show toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            JsonMap<String, Object> data = JsonParseHelper
                    .getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    getMyApplication().showCenterToast(R.string.modify_success);
                    Intent intent = new Intent();
                    intent.setClass(MineModifyPwdActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                // On failure the server's Msg text is shown as-is.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    public void btnComplete(View v) {

        // Checks stop at the first problem, in order: empty old password, empty new password,
        // empty confirmation, then mismatch; only when all pass is the request sent.
        if (isTextEmpty(et_mine_old_pwd.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.input_old_pwd);
        } else if (isTextEmpty(et_mine_pwd.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.input_new_pwd);
        } else if (isTextEmpty(et_mine_pwd_again.getText().toString())) {
            MyApplication.getInstance().showCenterToast(
                    R.string.input_new_pwd_again);
        } else if (!et_mine_pwd.getText().toString()
                .equals(et_mine_pwd_again.getText().toString())) {
            MyApplication.getInstance().showCenterToast("两次输入的新密码不一致");
        }else{
    		getData_Modify_Pwd_Info();
    	}
    }
}
