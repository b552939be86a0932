/*
 * Sends a stock-in application, with a required remark and optional photos, in either one or two
 * network steps. Without photos, the application is posted straight away with an empty image
 * string. With photos, an upload token is fetched first (what 2), and the handler passes it to
 * upload. The uploaded override then stores the returned keys and posts the application (what 1).
 * A successful post shows a toast and closes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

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
import mall.hicar.com.hsmerchant.getdata.GetDataConfing;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

/**
 * 提交入库申请: a new part stock-in application of the shop, with its remark and photos; the photos
 * are uploaded with the application's image token first.
 */
public class HomePageOrderCommitActivity extends PhotoUploadActivity {
    @ViewInject(id = R.id.et_input_order_mark)
    private EditText et_input_order_mark;
    /**
     * Stays "" when no photos are picked; otherwise uploaded sets it to the keys before the
     * application is posted.
     */
    private String images = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page_order_commit);
        initActivityTitle(R.string.commit_order, true, 0);
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("提交");
        // The submit listener is set on tv_fun itself. The remark is checked first, so an empty
        // remark stops the flow before any token request or upload.
        tv_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTextEmpty(et_input_order_mark.getText().toString())) {
                    MyApplication.getInstance().showCenterToast("请输入申请内容");
                } else if (photos.isEmpty()) {
                    new Thread(commit_data_runnable).start();
                } else {
                    new Thread(token_data_runnable).start();
                }
            }
        });
    }

    @Override
    protected void uploaded(String keys) {
        images = keys;
        new Thread(commit_data_runnable).start();
    }

    Runnable token_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", GetDataConfing.Action_Get_QINiu_Params);
            builder.add("auth_id", sp.getString("userid", ""));
            try {
                Looper.prepare();
                // what 2 marks the token reply, so the shared handler can tell it apart from the
                // post reply, which uses 1.
                OKHttp.post(GetDataConfing.newnew_ip, builder.build(), commitCallBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable commit_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "addPartInputStorageApply");
            builder.add("servicepoint_id", sp.getString("servicepointId", ""));
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("remark", et_input_order_mark.getText().toString());
            builder.add("image", images);
            try {
                // A separate thread runs this step, so Looper.prepare runs on a fresh thread here
                // too.
                Looper.prepare();
                OKHttp.post(GetDataConfing.newnew_ip, builder.build(), commitCallBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack commitCallBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            // Both replies go through this one handler. An accepted token reply goes to upload;
            // any other accepted reply is the post and closes the screen. A rejected token reply
            // only shows its Msg, so nothing is submitted.
            if (isOk(data) && msg.what == 2) {
                upload(data.getJsonMap("Data").getString("token"));
            } else if (isOk(data)) {
                MyApplication.getInstance().showCenterToast("提交成功");
                finish();
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
}
