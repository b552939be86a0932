/*
 * Base screen for photo uploads. takePhoto and pickPhoto start the camera (request 1) or the
 * gallery (request 2). onActivityResult reads the returned image into photos as bytes and adds a
 * 200×200 preview to ll_photo_list. A subclass obtains a token and calls upload(), which sends
 * every photo and then calls the subclass's uploaded() once with the keys. The camera's target
 * file survives activity recreation through the saved instance state.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import org.json.JSONObject;

/**
 * A screen that takes photos with the camera or picks them from the gallery (tv_take_photo,
 * tv_pick_photo), shows them in ll_photo_list, and uploads them to Qiniu with a token; once all
 * are up, uploaded() gets their keys joined by commas.
 */
public abstract class PhotoUploadActivity extends ActActivity {
    @ViewInject(id = R.id.ll_photo_list)
    private LinearLayout ll_photo_list;
    @ViewInject(click = "takePhoto", id = R.id.tv_take_photo)
    private TextView tv_take_photo;
    @ViewInject(click = "pickPhoto", id = R.id.tv_pick_photo)
    private TextView tv_pick_photo;
    /**
     * Raw image bytes in the order they were added; subclasses read its size to check that
     * something was chosen.
     */
    protected List<byte[]> photos = new ArrayList<>();
    /**
     * Filled as upload completions arrive, so the key order follows completion order and may
     * differ from the order of photos.
     */
    private List<String> keys = new ArrayList<>();
    /**
     * The camera writes the shot here; the result carries no file name.
     */
    private File photo;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen can be recreated while the camera is open; saving the path lets the result
        // still find the file.
        if (photo != null) {
            outState.putString("photo", photo.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("photo");
        if (path != null) {
            photo = new File(path);
        }
    }

    /**
     * Called once per upload() run, when every photo has succeeded, with the keys joined by
     * commas.
     */
    protected abstract void uploaded(String keys);

    public void takePhoto(View v) {
        // The timestamp in the name gives each shot its own file in the app's external cache
        // directory.
        photo = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // Request code 1 tells onActivityResult to read the file this method created.
        startActivityForResult(camera, 1);
    }

    public void pickPhoto(View v) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 tells onActivityResult to read the Uri the gallery returned.
        startActivityForResult(gallery, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks add nothing.
        if (resultCode == RESULT_OK) {
            byte[] bytes;
            try {
                // The camera result is read from the photo file, because the result intent carries
                // no Uri for it.
                bytes = read(requestCode == 1 ? Uri.fromFile(photo) : data.getData());
            } catch (IOException e) {
                // An unreadable image is reported and skipped, and the list stays unchanged.
                MyApplication.getInstance().showCenterToast("图片读取失败");
                return;
            }
            photos.add(bytes);
            ImageView image = new ImageView(this);
            image.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            ll_photo_list.addView(image, new LinearLayout.LayoutParams(200, 200));
        }
    }

    /**
     * Uploads every photo under a key Qiniu gives it; once all are up their keys go to uploaded().
     */
    protected void upload(String token) {
        UploadManager uploadManager = OKHttp.uploadManager();
        // Clearing the keys lets a later retry count from zero again.
        keys.clear();
        for (byte[] bytes : photos) {
            uploadManager.put(bytes, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // After a failure no key is added for that photo, so keys never reaches
                    // photos.size() and uploaded() is not called for this run.
                    if (!info.isOK()) {
                        MyApplication.getInstance().showCenterToast("上传失败");
                        return;
                    }
                    keys.add(response.optString("key"));
                    // For example, with 3 photos, uploaded() runs when the third success arrives
                    // and receives "k1,k2,k3".
                    if (keys.size() == photos.size()) {
                        uploaded(TextUtils.join(",", keys));
                    }
                }
            }, null);
        }
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks, and closes the input even if reading
     * fails.
     */
    private byte[] read(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
