package mall.hicar.com.hsmerchant.photo;

import android.os.Environment;

import java.io.File;

/**
 * The folder the camera photos are saved in before they are uploaded.
 */
public class FileUtils {

    public static String SDPATH = Environment.getExternalStorageDirectory() + "/myimage/";

    /** Deletes the saved photos and their folder once they are uploaded. */
    public static void deleteDir() {
        File dir = new File(SDPATH);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        dir.delete();
    }
}
