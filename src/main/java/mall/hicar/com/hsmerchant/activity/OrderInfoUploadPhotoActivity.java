package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * Adds photos to an order (msg1 = order id): takes them with the camera or picks them from the
 * gallery, uploads each to Qiniu with the order's image token, then saves their keys with the
 * order and returns RESULT_OK.
 */
public class OrderInfoUploadPhotoActivity extends ActActivity {
    @ViewInject(id = R.id.ll_photo_list)
    private LinearLayout ll_photo_list;
    @ViewInject(click = "takePhoto", id = R.id.tv_take_photo)
    private TextView tv_take_photo;
    @ViewInject(click = "pickPhoto", id = R.id.tv_pick_photo)
    private TextView tv_pick_photo;
    private String order_id;
    private List<byte[]> photos = new ArrayList<>();
    private List<String> keys = new ArrayList<>();
    /**
     * The camera writes the shot here; the result carries no file name.
     */
    private File photo;
    private int uploaded;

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
                if (photos.size() <= 0) {
                    MyApplication.getInstance().showCenterToast("请先拍照或选择图片");
                } else {
                    new Thread(token_data_runnable).start();
                }
            }
        });
    }

    public void takePhoto(View v) {
        photo = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(camera, 1);
    }

    public void pickPhoto(View v) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            byte[] bytes;
            try {
                bytes = read(requestCode == 1 ? Uri.fromFile(photo) : data.getData());
            } catch (IOException e) {
                MyApplication.getInstance().showCenterToast("图片读取失败");
                return;
            }
            photos.add(bytes);
            ImageView image = new ImageView(this);
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            ll_photo_list.addView(image, new LinearLayout.LayoutParams(200, 200));
        }
    }

    Runnable token_data_runnable = new Runnable() {
        @Override
        public void run() {
            FormBody.Builder builder = sendParms();
            builder.add("action", "getOrderImageToken");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", order_id);
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), callBack, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable save_data_runnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder images = new StringBuilder();
            for (String key : keys) {
                images.append(images.length() > 0 ? "," : "").append(key);
            }
            FormBody.Builder builder = sendParms();
            builder.add("action", "saveOrderImageInfo");
            builder.add("auth_id", sp.getString("userid", ""));
            builder.add("order_id", order_id);
            builder.add("image", images.toString());
            try {
                Looper.prepare();
                OKHttp.post("https://api.merchant-backend.example/apiShop/v4.0.0", builder.build(), callBack, 2);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    OKHttp.ResponseCallBack callBack = new OKHttp.ResponseCallBack() {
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
            if (isOk(data)) {
                if (msg.what == 1) {
                    upload(data.getJsonMap("Data").getString("token"));
                } else if (msg.what == 2) {
                    MyApplication.getInstance().showCenterToast("上传成功");
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };

    /**
     * Uploads every photo under a key Qiniu gives it; once all are up their keys are saved.
     */
    private void upload(String token) {
        UploadManager uploadManager = OKHttp.uploadManager();
        keys.clear();
        uploaded = 0;
        for (byte[] bytes : photos) {
            uploadManager.put(bytes, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (!info.isOK()) {
                        MyApplication.getInstance().showCenterToast("上传失败");
                        return;
                    }
                    keys.add(response.optString("key"));
                    if (++uploaded == photos.size()) {
                        new Thread(save_data_runnable).start();
                    }
                }
            }, null);
        }
    }

    private byte[] read(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
