package mall.hicar.com.hsmerchant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Photos sent to the server as text.
 */
public class ImageUtils {

    /** The photo at filePath as a JPEG (quality 40) in Base64. */
    public static String bitmapToString(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
