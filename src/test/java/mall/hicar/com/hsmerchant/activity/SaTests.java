package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;

import java.lang.reflect.Field;

import mall.hicar.com.hsmerchant.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the Sa's screens share: the signed-in Sa and the screens they open. */
class SaTests {

    static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE).edit()
                .putString("userid", "sa1").putString("servicepointId", "shop1").commit();
    }

    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the activity started last, with the intent it was started with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("did not start " + screen.getSimpleName() + ": " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until the screen's field has been filled by a reply. */
    static void until(final Object screen, String field) throws Exception {
        final Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        TestServer.until(() -> {
            try {
                return f.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
