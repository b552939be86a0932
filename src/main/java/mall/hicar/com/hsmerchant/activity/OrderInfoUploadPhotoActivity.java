/*
 * Lets the user attach photos to the order whose id arrives as msg1, using the capture and upload
 * steps of PhotoUploadActivity. Tapping the title-bar action first fetches an image token (what
 * 1). The handler passes that token to upload(), which calls uploaded() with the comma-joined
 * keys. uploaded() then posts the keys with saveOrderImageInfo (what 2). Both requests reply
 * through one callback that forwards the raw text to mHandler, so parsing and UI updates run on
 * the handler's thread. Only a successful save sets RESULT_OK and closes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import okhttp3.FormBody;

/**
 * Adds photos to an order (msg1 = order id): takes them with the camera or picks them from the
 * gallery, uploads each to Qiniu with the order's image token, then saves their keys with the
 * order and returns RESULT_OK.
 */
public class OrderInfoUploadPhotoActivity extends PhotoUploadActivity {
    /**
     * Read once in onCreate and sent with both the token request and the save request.
     */
    private String order_id;
    /**
     * Comma-joined upload keys, set by uploaded() just before the save thread starts, so the save
     * request reads a filled value.
     */
    private String images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_upload_photo);
        initActivityTitle("上传图片", true, 0);
        order_id = getIntent().getStringExtra("msg1");
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("上传");
        rl_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photos there is nothing to upload, so no token is requested.
                if (photos.size() <= 0) {
                    MyApplication.getInstance().showCenterToast("请先拍照或选择图片");
                } else {
                    new Thread(token_data_runnable).start();
                }
            }
        });
    }

    /**
     * Runs on its own thread; the what code 1 tells mHandler that the reply carries a token.
     */
    Runnable token_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getOrderImageToken");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", order_id);
            try {
                // Each worker thread gets its own Looper before posting and then runs its loop.
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), callBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Started only from uploaded(), after every photo is up; what code 2 marks the reply as the
     * save result.
     */
    Runnable save_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "saveOrderImageInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", order_id);
            builder.add("image", images);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), callBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called for both requests; it only wraps the reply text and its what code in a Message for
     * mHandler.
     */
    OKHttp.ResponseCallBack callBack = new OKHttp.ResponseCallBack() {
        @Override
        public void response(String msage, int what, int index) {
            Message message = new Message();
            message.what = what;
            message.obj = msage;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Created with the activity, so its messages are handled on the main thread, where the toasts,
     * upload() and finish() belong.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (msg.what == 1) {
                    // The token is read from Data.token and is used for every photo in this batch.
                    upload(data.getJsonMap("Data").getString("token"));
                } else if (msg.what == 2) {
                    MyApplication.getInstance().showCenterToast("上传成功");
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                // Any failed reply, token or save, shows the server's Msg and leaves the screen
                // open so the user can tap upload again.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * The keys arrive only after all photos are uploaded, and the save must run off the main
     * thread.
     */
    @Override
    protected void uploaded(String keys) {
        images = keys;
        new Thread(save_data_runnable).start();
    }
}
