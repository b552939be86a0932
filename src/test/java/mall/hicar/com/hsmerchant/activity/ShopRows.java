package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.merchat.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens the shop's meeting, self-check, stock, supply, application and plate screens as their users do: from the row of the role's main screen. */
class ShopRows {

    /** Saves the user (id 1001, shop 12) and taps the row labelled label on the home or mine tab. */
    static Intent row(String role, boolean home, int label) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
                .edit().putString("userid", "1001").putString("servicepointId", "12").commit();
        return tap(role, home, label);
    }

    /** Taps the last row labelled label on the role's home or mine tab, for the user saved before. */
    static Intent tap(String role, boolean home, int label) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("msg1", role)).setup().get();
        main.getTabHost().setCurrentTab(home ? 0 : 1);
        ListView rows = (ListView) main.getTabHost().getCurrentView();
        String text = main.getString(label);
        for (int i = rows.getAdapter().getCount() - 1; i >= 0; i--) {
            if (text.equals(rows.getAdapter().getItem(i))) {
                shadowOf(rows).performItemClick(i);
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + text + " for " + role);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row views of a list, laid out. */
    static ListView rows(Activity a, int id) {
        ListView list = (ListView) a.findViewById(id);
        TestServer.until(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    /** The next screen the activity starts, once its requests are answered. */
    static Intent next(Activity activity) {
        final Intent[] next = new Intent[1];
        TestServer.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
