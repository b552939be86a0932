/*
 * Lets a user photograph something, sends the picture for text recognition, and keeps a locally
 * saved list of recognized names, each with a chosen rate. takePhoto gives the camera a fixed
 * output file. onActivityResult turns that file into a string and starts a background upload,
 * whose reply passes through the UserInfo callback into mHandler and fills the editable result
 * field on the main thread. selectRate opens ImageScanSelectRateActivity and keeps the text it
 * returns. The save button appends name, image string and rate to data_brand, writes the whole
 * list as JSON under the "branddata" preference and redraws the list.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.adapter.ImageScanResultShowAdapter;
import mall.hicar.com.hsmerchant.getdata.OKHttp;
import mall.hicar.com.hsmerchant.merchat.ActActivity;
import mall.hicar.com.hsmerchant.merchat.MyApplication;
import mall.hicar.com.hsmerchant.utils.ImageUtils;
import mall.hicar.com.hsmerchant.view.MyProgressDialog;

import net.tsz.afinal.view.ViewInject;

import okhttp3.FormBody;

public class ImageScanResultShowActivity extends ActActivity {
    @ViewInject(id = R.id.tv_take_result)
    private EditText tv_take_result;
    @ViewInject(click = "takePhoto", id = R.id.iv_take_photo)
    private ImageView iv_take_photo;
    @ViewInject(click = "selectRate", id = R.id.tv_select_rate)
    private TextView tv_select_rate;
    @ViewInject(id = R.id.lv_brand)
    private ListView lv_brand;
    /**
     * Holds the text returned by the rate selector; it stays null until one is picked, so a save
     * before that stores a null rate.
     */
    private String image_rate;
    /**
     * Holds the last captured photo as a string, used by both the upload and the save entry; it is
     * empty until a photo is taken.
     */
    String filetext = "";
    /**
     * The output file handed to the camera; it is kept across activity recreation so the result
     * handler can still read it.
     */
    private File image;
    private ImageScanResultShowAdapter imageScanResultShowAdapter;
    /**
     * Backs both lv_brand and the saved JSON; on start it is replaced by the parsed preference
     * list when one exists.
     */
    private List<JsonMap<String, Object>> data_brand = new ArrayList<>();

    private JsonMapOrListJsonMap2JsonUtil<String, Object> util;
    private MyProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_scan_result_show);
        util=new JsonMapOrListJsonMap2JsonUtil<String, Object>();
        dialog = new MyProgressDialog(this);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(params);
        initActivityTitle(R.string.image_show, true, 0);
        tv_fun.setVisibility(View.VISIBLE);
        tv_fun.setText("保存");
        // An empty or absent "branddata" value leaves the list empty and no adapter set until the
        // first save.
        if (!sp.getString("branddata", "").equals("")) {
            String brand = sp.getString("branddata", "");
            data_brand = JsonParseHelper.getList_JsonMap(brand);
            setBrandAdapter(data_brand);
        }
        tv_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press appends a new entry, even with identical contents, so duplicates are
                // kept.
                JsonMap<String,Object> map1 = new JsonMap();
                map1.put("name",tv_take_result.getText().toString());
                map1.put("image",filetext);
                map1.put("rate",image_rate);
                data_brand.add(map1);
                // The whole list is serialized again on every save, and commit writes it
                // synchronously before the list is redrawn.
                sp.edit().putString("branddata", util.listJsonMap2Json(data_brand)).commit();
                setBrandAdapter(data_brand);
            }
        });

    }
    Runnable upload_data_runnable = new Runnable() {
        @Override
        public void run() {
            // Starts from the shared request parameters supplied by the parent activity, then adds
            // the recognition action and the image string.
            FormBody.Builder builder = sendParms();
            builder.add("action", "ocr");
            builder.add("image", filetext);
            try {
                // This runs on a fresh worker thread, so prepare gives that thread its one message
                // loop; loop then keeps the thread processing messages until its looper quits.
                Looper.prepare();
                OKHttp.post("https://api.merchant.example/apiShop/v4.0.0", builder.build(), UserInfo, 1);
                Looper.loop();
            } catch (IOException e) {
                e.printStackTrace();
                // On a network failure only the progress dialog is closed, posted to the main
                // thread; no message reaches handleMessage.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }
    };
    private void getData_Upload_Photo_Info() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        new Thread(upload_data_runnable).start();
    }

    /**
     * Forwards the raw reply, with its what and index codes, to mHandler so that parsing and view
     * updates happen on the main thread.
     */
    OKHttp.ResponseCallBack UserInfo = new OKHttp.ResponseCallBack() {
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
     * Created while the activity is constructed, so it is bound to the main thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonMap<String, Object> data = JsonParseHelper.getJsonMap(msg.obj.toString());
            if (isOk(data)) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A successful reply carries the recognized text under Data.words_result; it
                // replaces the field's content and can still be edited before saving.
                String info = data.getJsonMap("Data").getString("words_result");
                tv_take_result.setText(info);
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Both branches close the dialog; on failure the server's Msg text is shown as a
                // centered toast.
                MyApplication.getInstance().showCenterToast(data.getString("Msg"));
            }
        }
    };
    private void setBrandAdapter(List<JsonMap<String, Object>> data_order1) {
        // Every call builds a new adapter rather than updating the old one, then scrolls back to
        // the first row.
        imageScanResultShowAdapter = null;
        lv_brand.setAdapter(null);
        imageScanResultShowAdapter = new ImageScanResultShowAdapter(this, data_order1, R.layout.item_image_scan_show,
                new String[]{"name", "rate"},
                new int[]{R.id.item_tv_brand, R.id.item_tv_rate}, 0);
        lv_brand.setAdapter(imageScanResultShowAdapter);
        imageScanResultShowAdapter.notifyDataSetChanged();
        lv_brand.setSelection(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is stored; the camera leaves the file itself where it wrote it.
        if (image != null) {
            outState.putString("image", image.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("image");
        if (path != null) {
            image = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:// 拍照，当采用uri获取图片时，不能直接在data里面取，因为是一个快照
                    // The camera writes to the file set in takePhoto instead of returning the
                    // picture in data, so the image is read from that path and uploaded at once; a
                    // null image here would fail, which is why the path is restored above.
                    filetext = ImageUtils.bitmapToString(image.getPath());
                    getData_Upload_Photo_Info();
                    break;
                case 3:
                    // The selector returns its choice under the msg1 extra; it is shown and kept
                    // for the next save.
                    image_rate=data.getStringExtra("msg1");
                    tv_select_rate.setText(image_rate);
                    break;
            }
        }
    }
    public void takePhoto(View v) {
        Intent intent = new Intent();
        // 指定开启系统相机的Action
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // 根据文件地址创建文件
        File file = new File(Environment.getExternalStorageDirectory() + "/MyPhoto");
        // The folder is created on first use; every capture reuses one file name, so a new photo
        // overwrites the previous one.
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }
        image = new File(file, "myphoto.jpg");
        // 把文件地址转换成Uri格式
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
        // 开启系统相机
        startActivityForResult(intent, 0);
    }
    public void selectRate(View v) {
        Intent intent=new Intent();
        // Request code 3 sends the returned choice to the rate branch of onActivityResult.
        intent.setClass(this,ImageScanSelectRateActivity.class);
        startActivityForResult(intent,3);
    }
}
