package mall.hicar.com.hsmerchant.photo;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for upload, shared by the screens that take or pick them and the ones that
 * upload them.
 */
public class Bimp {

    /** How many of the picked photos have been loaded into bmp. */
    public static int max = 0;

    /** The loaded photos. */
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();

    /** The paths of the picked photos. */
    public static List<String> drr = new ArrayList<String>();
}
