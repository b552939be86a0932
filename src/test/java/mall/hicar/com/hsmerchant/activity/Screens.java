package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import merchantserver.MerchantServer;

/**
 * Opens a screen as its caller does, for the signed-in user 9 of shop 3, with the server
 * stand-in answering; sent() waits for what the screen sent after the replies were set.
 */
public class Screens {
    static MerchantServer server;
    private static int mark;

    static void replies(String json) throws Exception {
        server = TestServer.start(json);
        mark = server.requests().size();
    }

    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
                .putString("userid", "9").putString("servicepointId", "3").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The params of the last request with that action sent since replies(). */
    static MerchantServer.Request sent(final String action) {
        final MerchantServer.Request[] found = new MerchantServer.Request[1];
        TestServer.until(() -> {
            List<MerchantServer.Request> all = server.requests();
            for (int i = all.size() - 1; i >= mark && found[0] == null; i--) {
                if (action.equals(all.get(i).params.get("action"))) {
                    found[0] = all.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks year-month in the month dialog just opened and confirms. */
    public static void pickMonth(int year, int month) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1984);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
        dialog.findViewById(R.id.set).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
