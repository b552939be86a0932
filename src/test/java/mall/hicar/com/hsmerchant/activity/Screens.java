package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

/** Starts a screen as its opener does, for a user saved as "7" of shop "3", and picks months. */
public class Screens {

    public static <T extends Activity> T start(Class<T> screen, String... extras) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
                .putString("userid", "7").putString("servicepointId", "3").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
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
