package mall.hicar.com.hsmerchant.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small helpers: sizes, the network state, call durations, and the month, shop and rank that the
 * person and customer analysis screens hand on to their fragments.
 */
public class Util {

    /** The month shown first (extra msg3, or a picked one). */
    public static String time;
    /** A month picked on the person screen. */
    public static String time1;
    public static String shopId;
    public static String rank;
    /** Loaded flags of the two fragments: the screens clear them when the month or rank changes. */
    public static boolean isloaded1;
    public static boolean isloaded2;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void savaTime(String time) {
        Util.time = time;
    }

    public static void savaTime1(String time1) {
        Util.time1 = time1;
    }

    public static void savaShopId(String shopId) {
        Util.shopId = shopId;
    }

    public static void savaRank(String rank) {
        Util.rank = rank;
    }

    public static void savaIsloaded1(boolean isloaded1) {
        Util.isloaded1 = isloaded1;
    }

    public static void savaIsloaded2(boolean isloaded2) {
        Util.isloaded2 = isloaded2;
    }

    /** Forgets the month and shop when the analysis screen closes. */
    public static void clearTimeShopId() {
        time = null;
        time1 = null;
        shopId = null;
    }

    /** Seconds as "mm:ss", or "hh:mm:ss" from one hour on; 0 or less gives "00:00". */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour == 0) {
            return String.format("%02d:%02d", minute, second);
        }
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
