/*
 * Sets a new password for the mobile number passed in as msg1: the title bar's function button,
 * labelled submit, starts a worker thread that posts both typed password fields to the shop API.
 * The callback hands the response text to mHandler on the main thread, which on success shows a
 * toast, opens the login screen and finishes, and otherwise shows the server's Msg.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class UserSettingNewPwdActivity extends ActActivity {

	@ViewInject(id = R.id.et_input_pwd)
	private EditText et_input_pwd;

	@ViewInject(id = R.id.et_input_againpwd)
	private EditText et_input_againpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting_new_pwd);
		initActivityTitle(R.string.set_pwd, true, 0);
		// Each tap starts a new request thread, so repeated taps send repeated requests.
		tv_fun.setVisibility(View.VISIBLE);
		tv_fun.setText("提交");
		tv_fun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getData_Set_Pwd_Info();
			}
		});
	}

	private void getData_Set_Pwd_Info() {
		new Thread(pwd_data_runnable).start();
	}

	Runnable pwd_data_runnable = new Runnable() {
		@Override
		public void run() {
			FormBody.Builder builder = sendParms();
			builder.add("action", "setNewPassword");
			// The mobile number is read from the intent on the worker thread at send time; both
			// password fields are sent exactly as typed.
			builder.add("mobile", getIntent().getStringExtra("msg1"));
			builder.add("password", et_input_pwd.getText().toString() + "");
			builder.add("confirm_password", et_input_againpwd.getText()
					.toString() + "");

			try {
				// The worker thread gets a Looper before posting and then stays blocked in
				// Looper.loop.
				Looper.prepare();
				OKHttp.post(
						"https://api.shopservice.example/apiShop/v3.0.0",
						builder.build(),
						logincallBack, 1);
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
		public void handleMessage(android.os.Message msg) {

			JsonMap<String, Object> data;
			data = JsonParseHelper.getJsonMap(msg.obj.toString());
			if (isOk(data)) {
				// Only request code 1 is sent from this screen, so any other what value is ignored
				// even on success.
				if (msg.what == 1) {
                    MyApplication.getInstance().showCenterToast("密码设置成功");
                    Intent login = new Intent();
                    login.setClass(UserSettingNewPwdActivity.this, LoginActivity.class);
                    startActivity(login);
                    finish();
                }
            }else{
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
}
