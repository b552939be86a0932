package mall.hicar.com.hsmerchant.utils;

import android.content.Context;

public class JpushUtil {

    /** Whether the device has a connected network, so a failed push setting can be tried again. */
    public static boolean isConnected(Context context) {
        return Util.isNetConnected(context);
    }
}
