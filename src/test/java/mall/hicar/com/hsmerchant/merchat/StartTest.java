/*
 * Robolectric tests of the start path and the main screen. Each test scripts TestServer with a
 * JSON array of actions and replies, launches InitActivity, and checks what it starts or shows.
 * The appVersionCheck reply decides whether an update dialog appears, and the saved sp_userinfo
 * user together with the checkAuth reply chooses LoginActivity or MainActivity. The @Before hook
 * empties those preferences first.
 */
package mall.hicar.com.hsmerchant.merchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A version-check reply with need_update and is_update both '0', so no update is offered and
     * the start flow goes on to the user check.
     */
    private static final String NO_UPDATE = "{'action':'appVersionCheck','reply':{'Code':'0','Data':"
            + "{'need_update':'0','is_update':'0','desc':'','url':''}}}";

    @Before
    public void noUser() {
        // commit() writes synchronously, so the empty preferences are in place before the activity
        // under test reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    private Intent started(InitActivity init) {
        // A one-slot array because the lambda can only capture effectively final locals. The
        // intent must be kept because getNextStartedActivity removes each intent it returns.
        final Intent[] next = new Intent[1];
        TestServer.until(() -> (next[0] = shadowOf(init).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void withoutUserStartGoesToLogin() throws Exception {
        TestServer.start("[" + NO_UPDATE + "]");
        Intent next = started(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("InitActivity", next.getStringExtra("TAG"));
    }

    @Test
    public void savedUserWithGoodAuthReachesMainOfRoleElseLogin() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
                .edit().putString("userid", "1001").putString("usertype", "2").commit();
        // The checkAuth entry expects auth_id 1001, the userid saved above, and the assertion
        // below ties usertype '2' to msg1 "Shoper".
        TestServer.start("[" + NO_UPDATE + ",{'action':'checkAuth','params':{'auth_id':'1001'},'reply':{'Code':'0'}}]");
        Intent next = started(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Shoper", next.getStringExtra("msg1"));

        // The preferences still hold user 1001, so this second launch differs only in the
        // checkAuth reply, where Code '1' must send it to LoginActivity.
        TestServer.write("[" + NO_UPDATE + ",{'action':'checkAuth','reply':{'Code':'1','Msg':'no'}}]");
        next = started(Robolectric.buildActivity(InitActivity.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mustUpdateShowsOnlyUpdateButtonWithDescription() throws Exception {
        TestServer.start("[{'action':'appVersionCheck','reply':{'Code':'0','Data':"
                + "{'need_update':'1','is_update':'1','desc':'修复问题','url':'http://127.0.0.1:1/a.apk'}}}]");
        Robolectric.buildActivity(InitActivity.class).setup();
        // The dialog only appears after the version-check reply is handled, so the test waits for
        // it before reading its views.
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.white_dialog_content)).getText().toString());
        // A forced update keeps the one-button row (btn1) visible and hides the other button row.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.white_dialog_ll_btn1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.white_dialog_ll_btn).getVisibility());
    }

    @Test
    public void mainScreenMineTabOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("msg1", "Sa")).setup().get();
        main.getTabHost().setCurrentTab(1);
        android.widget.ListView rows = (android.widget.ListView) main.getTabHost().getCurrentView();
        shadowOf(rows).populateItems();
        assertNotNull(rows.getAdapter());
        shadowOf(rows).performItemClick(0);
        assertEquals("mall.hicar.com.hsmerchant.activity.UserSettingActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
