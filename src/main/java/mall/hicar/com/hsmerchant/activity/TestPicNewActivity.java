/*
 * Has no layout of its own. onCreate opens the system picker at once, with multiple selection
 * allowed. onActivityResult copies the chosen images and finishes in every case, setting RESULT_OK
 * only when the picker returned data.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.photo.Bimp;
import mall.hicar.com.hsmerchant.photo.FileUtils;

/**
 * The album step of a photo upload: opens the gallery, copies each picked picture into the
 * photo folder (the upload compresses it in place and deletes the folder afterwards) and adds
 * its path to Bimp.drr, up to 5 photos in all, then returns to the caller.
 */
public class TestPicNewActivity extends Activity {

    private static final int PICK_IMAGE = 1;
    /**
     * Counted against Bimp.drr, including photos added before this screen opened.
     */
    private static final int MAX_PHOTOS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            // A multi-select result lists its images in ClipData.
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            // A single pick may come back only as getData(), so it is used when there is no
            // ClipData.
            if (clip == null && data.getData() != null) {
                uris.add(data.getData());
            }
            File dir = new File(FileUtils.SDPATH);
            // The folder is created if it is missing, so the copies below have somewhere to go.
            dir.mkdirs();
            for (Uri uri : uris) {
                // For example, with 3 paths already in Bimp.drr and 4 images picked, only the
                // first 2 are added.
                if (Bimp.drr.size() >= MAX_PHOTOS) {
                    break;
                }
                // The current count is added to the timestamp so that copies made in the same
                // millisecond get different names.
                File file = new File(dir, System.currentTimeMillis() + "_" + Bimp.drr.size() + ".jpg");
                // A failed copy is skipped, and its path is not added.
                if (copy(uri, file)) {
                    Bimp.drr.add(file.getPath());
                }
            }
            setResult(RESULT_OK);
        }
        finish();
    }

    private boolean copy(Uri uri, File file) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
