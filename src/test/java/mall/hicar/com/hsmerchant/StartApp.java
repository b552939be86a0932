/*
 * Runs the app against the stub server by hand and checks nothing. It starts the server with
 * stubs/merchant-data.json, puts its URL in merchant.server before any activity is built, and
 * launches the package's launch intent. It then follows each screen that opens another, up to
 * five, and prints the visible text of the last one.
 */
package mall.hicar.com.hsmerchant;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import merchantserver.MerchantServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, no test (README): starts the server stand-in with stubs/merchant-data.json,
 * launches the manifest's launcher activity, follows the screens it opens and prints what the
 * last one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MerchantServer server = new MerchantServer(0, new File("stubs/merchant-data.json"));
        System.setProperty("merchant.server", server.url());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        for (int i = 0; intent != null && i < 5; i++) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Every 50 ms the main looper is idled so that posted work and server replies run. A
            // screen that starts nothing within 5 s ends the loop and is the one that gets
            // printed.
            long end = System.currentTimeMillis() + 5000;
            do {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                intent = shadowOf(screen).getNextStartedActivity();
            } while (intent == null && System.currentTimeMillis() < end);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped with its whole
     * subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Buttons and edit fields are TextViews too. The hint is shown in parentheses only
            // when the text is empty.
            System.out.println(view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null && text.length() == 0 ? " (" + text.getHint() + ")" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
