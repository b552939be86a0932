/*
 * Confirms a QR-code login when the user taps the login text. scanLogin starts user_data_runnable
 * on a new thread, which posts the code from the launching Intent and the stored code id.
 * UserInfocallBack hands the reply to mHandler as a Message. On success, mHandler clears a stored
 * preference, shows a toast and opens the main screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MainActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class HomePageScanCodeLoginActivity extends ActActivity {
    /**
     * The ViewInject click attribute ties this text to scanLogin by name, so no request is sent
     * until it is tapped.
     */
    @ViewInject(click = "scanLogin", id = R.id.tv_code_login)
    private TextView tv_code_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_scan_code_login);
        initActivityTitle(R.string.code_login, true, 0);

    }

    private void getData_Scan_Code_Login() {
        new Thread(user_data_runnable).start(); //启动线程
    }

    Runnable user_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "scanQRCodeLogin");
            // The scanned code comes from the Intent extra msg1, and qr_code_id comes from the
            // stored preference code_id.
            builder.add("qr_code", getIntent().getStringExtra("msg1"));
            builder.add("qr_code_id", sp.getString("code_id", ""));

            try {
                // The worker thread gets a Looper and loops on it, so it stays alive for messages
                // queued to it. An IOException is only printed.
                Looper.prepare();
                OKHttp.post("https://api.merchant.example/apiShop/v3.0.0", builder.build(), UserInfocallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    OKHttp.ResponseCallBack UserInfocallBack = new OKHttp.ResponseCallBack() {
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
     * Created without a Looper argument while the activity is constructed, so it handles replies
     * on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // On a reply tagged 1 that passes isOk, WarmSystem is stored as an empty
                    // string before MainActivity is opened with TAG homePage.
                    sp.edit().putString("WarmSystem", "").commit();
                    MyApplication.getInstance().showCenterToast("登录成功");
                    Intent homepage = new Intent();
                    homepage.putExtra("TAG", "homePage");
                    homepage.setClass(HomePageScanCodeLoginActivity.this, MainActivity.class);
                    startActivity(homepage);
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };


    public void scanLogin(View v) {
        getData_Scan_Code_Login();
    }
}
