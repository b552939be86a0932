// Stand-in for the aym utility library, which no registry serves: only the members this app calls.
package aym.util.log;

/** Hands log lines on to android.util.Log. */
public class Log {

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
