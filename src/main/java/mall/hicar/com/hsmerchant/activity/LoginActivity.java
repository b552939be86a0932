/*
 * Checks the account and password, posts them on a worker thread, and handles the reply on the
 * main thread through mHandler. A successful reply saves the user's auth id, type and shop id to
 * the prefs. It then opens MainActivity with the role matching the type, and closes the login
 * screen. Register and forgot-password open the same screen, told apart by a TAG extra.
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
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.GetDataConfing;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MainActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.Confing;
import mall.hicar.com.hsmerchant.utils.MD5Util;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 登录: account and password, then the main screen of the user's role.
 */
public class LoginActivity extends ActActivity {

    /** The role MainActivity reads in msg1, by the saved usertype 1 to 4. */
    private static final String[] ROLES = {"", "Manger", "Shoper", "Sa", "Technician"};

    @ViewInject(id = R.id.et_login_account)
    private EditText et_login_account;
    @ViewInject(id = R.id.et_login_pwd)
    private EditText et_login_pwd;
    @ViewInject(id = R.id.btn_login, click = "btnLogin")
    private Button btn_login;
    @ViewInject(id = R.id.tv_register, click = "register")
    private TextView tv_register;
    @ViewInject(id = R.id.tv_forget_pwd, click = "forgetPwd")
    private TextView tv_forget_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        MyApplication.getInstance().addActivity(this);
        initActivityTitle(R.string.login);
    }

    Runnable login_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", GetDataConfing.Action_Login_Check);
            builder.add("account", et_login_account.getText().toString());
            // The MD5Util digest of the typed password is sent in place of the typed text.
            builder.add("password", MD5Util.getMD5String(et_login_pwd.getText().toString()));
            try {
                Looper.prepare();
                // Login posts to GetDataConfing.ip; the other screens shown here use newnew_ip or
                // fixed addresses.
                OKHttp.post(GetDataConfing.ip, builder.build(), logincallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack logincallBack = new OKHttp.ResponseCallBack() {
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
                JsonMap<String, Object> user = data.getJsonMap("Data");
                String type = user.getString("type");
                // The user's auth id, type and shop id are saved with commit, which writes before
                // returning, so they are stored before MainActivity starts.
                sp.edit().putString(Confing.SP_SaveUserInfo_UID, user.getString("auth_id"))
                        .putString(Confing.SP_SaveUserInfo_Type, type)
                        .putString(Confing.SP_Save_ServicePointId, user.getString("servicepoint_id"))
                        .commit();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // Only a single digit from 1 to 4 is used as an index into ROLES; for example, "2"
                // gives "Shoper". Values such as "0", "5" or "12" give "", which avoids both a bad
                // index and a NumberFormatException.
                intent.putExtra("msg1", type.matches("[1-4]") ? ROLES[Integer.parseInt(type)] : "");
                startActivity(intent);
                // The login screen is closed, so pressing back from the main screen does not
                // return to it.
                finish();
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    public void btnLogin(View v) {
        // The account is checked before the password; the first empty field shows its toast, and
        // no request is sent.
        if (isTextEmpty(et_login_account.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.input_account);
        } else if (isTextEmpty(et_login_pwd.getText().toString())) {
            MyApplication.getInstance().showCenterToast(R.string.input_pwd);
        } else {
            new Thread(login_data_runnable).start();
        }
    }

    public void register(View v) {
        Intent intent = new Intent(this, RegisterAndForgetPwdActivity.class);
        // "sign" opens the shared screen in register mode; forgetPwd opens the same screen with
        // "forget".
        intent.putExtra("TAG", "sign");
        startActivity(intent);
    }

    public void forgetPwd(View v) {
        Intent intent = new Intent(this, RegisterAndForgetPwdActivity.class);
        intent.putExtra("TAG", "forget");
        startActivity(intent);
    }
}
