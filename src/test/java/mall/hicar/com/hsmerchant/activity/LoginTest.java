/*
 * Covers sign-in and account flows against a scripted server, reading stored user data from the
 * sp_userinfo preferences. Login hashes the password with MD5, stores the user id and service
 * point, and opens the main screen for the role. Register chains three screens: send a code, check
 * it, then set a password. Password change and log-out both end on the login screen. Refusals,
 * empty fields, an unreachable server and a mismatched confirmation each show a toast.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.merchat.MainActivity;
import mall.hicar.com.hsmerchant.utils.MD5Util;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The first entry answers only account 13800000000. The second has no params, and the refusal
     * test relies on it answering any other account with its Msg.
     */
    private static final String LOGIN = "[{'action':'loginCheck','params':{'account':'13800000000'},"
            + "'reply':{'Code':'0','Data':{'auth_id':'1001','type':'3','servicepoint_id':'12'}}},"
            + "{'action':'loginCheck','reply':{'Code':'1','Msg':'密码错误'}}]";

    private SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh login screen, fills both fields, and taps login. The request, if one is sent,
     * completes later.
     */
    private LoginActivity login(String account, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Waits until the activity has started another one and returns that intent. The one-slot array
     * lets the lambda store it, since a lambda can only capture effectively final locals.
     */
    private Intent next(android.app.Activity activity) {
        final Intent[] next = new Intent[1];
        TestServer.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void loginSavesUserAndOpensMainOfRole() throws Exception {
        MerchantServer server = TestServer.start(LOGIN);
        Intent main = next(login("13800000000", "123456"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The role type 3 from the reply opens the main screen with msg1 "Sa".
        assertEquals("Sa", main.getStringExtra("msg1"));
        assertEquals(MD5Util.getMD5String("123456"), server.last("loginCheck").params.get("password"));
        assertEquals("1001", sp().getString("userid", ""));
        assertEquals("12", sp().getString("servicepointId", ""));
    }

    @Test
    public void refusedLoginShowsMsgAndEmptyFieldShowsToast() throws Exception {
        TestServer.start(LOGIN);
        // A refused password shows the server's Msg. The empty-password case is checked without
        // waiting because the toast appears before any request.
        login("13900000000", "1");
        TestServer.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login("13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerTellsTheUser() {
        // Port 1 on the local host is pointed to through the merchant.server property, so the
        // login request fails and the network_error string is shown.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        login("13800000000", "123456");
        TestServer.until(() -> RuntimeEnvironment.getApplication().getString(R.string.network_error)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerSendsCodeChecksItAndSetsPassword() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'getMobileCheckCode','reply':{'Code':'0'}},"
                + "{'action':'checkSmsCode','params':{'code':'4321'},'reply':{'Code':'0'}},"
                + "{'action':'setNewPassword','reply':{'Code':'0'}}]");
        // Tapping register opens the shared register/forgot screen with TAG "sign". That TAG is
        // also sent as the type of the code request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals("sign", intent.getStringExtra("TAG"));
        RegisterAndForgetPwdActivity register = Robolectric.buildActivity(
                RegisterAndForgetPwdActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.et_input_phone)).setText("13800000000");
        register.findViewById(R.id.tv_send_code).performClick();
        TestServer.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("sign", server.last("getMobileCheckCode").params.get("type"));
        ((EditText) register.findViewById(R.id.et_input_code)).setText("4321");
        register.findViewById(R.id.btn_next).performClick();
        // next() waits for the code check to come back before the new-password screen is started,
        // with the phone number in msg1.
        Intent newPwd = next(register);
        assertEquals("13800000000", newPwd.getStringExtra("msg1"));

        UserSettingNewPwdActivity set = Robolectric.buildActivity(UserSettingNewPwdActivity.class, newPwd)
                .setup().get();
        ((EditText) set.findViewById(R.id.et_input_pwd)).setText("abc123");
        ((EditText) set.findViewById(R.id.et_input_againpwd)).setText("abc123");
        set.findViewById(R.id.tv_fun).performClick();
        // Setting the password sends it with the phone number and returns to login.
        assertEquals(LoginActivity.class.getName(), next(set).getComponent().getClassName());
        assertEquals("13800000000", server.last("setNewPassword").params.get("mobile"));
    }

    @Test
    public void changePasswordSendsHashesThenLogsInAgain() throws Exception {
        // The stored userid is what the change request sends as auth_id.
        sp().edit().putString("userid", "1001").commit();
        MerchantServer server = TestServer.start("[{'action':'modifyPassWd','reply':{'Code':'0'}}]");
        MineModifyPwdActivity modify = Robolectric.buildActivity(MineModifyPwdActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_mine_old_pwd)).setText("old");
        ((EditText) modify.findViewById(R.id.et_mine_pwd)).setText("new");
        ((EditText) modify.findViewById(R.id.et_mine_pwd_again)).setText("new");
        modify.findViewById(R.id.btn_complete).performClick();
        assertEquals(LoginActivity.class.getName(), next(modify).getComponent().getClassName());
        // Only the MD5 hash of the new password is sent, never the plain text.
        assertEquals(MD5Util.getMD5String("new"), server.last("modifyPassWd").params.get("newPassword"));
        assertEquals("1001", server.last("modifyPassWd").params.get("auth_id"));
    }

    @Test
    public void logOutClearsUserAndOpensLogin() {
        sp().edit().putString("userid", "1001").putString("usertype", "3").commit();
        UserSettingActivity setting = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        setting.findViewById(R.id.ll_exit_login).performClick();
        // Log-out asks for confirmation in a dialog, and white_one_button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.white_one_button).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // The default "x" would come back if the keys were removed, so getting "" shows they are
        // overwritten with empty strings.
        assertEquals("", sp().getString("userid", "x"));
        assertEquals("", sp().getString("usertype", "x"));
    }

    @Test
    public void changePasswordRefusesAConfirmThatDiffers() throws Exception {
        sp().edit().putString("userid", "1001").commit();
        MerchantServer server = TestServer.start("[{'action':'modifyPassWd','reply':{'Code':'0'}}]");
        MineModifyPwdActivity modify = Robolectric.buildActivity(MineModifyPwdActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_mine_old_pwd)).setText("old");
        ((EditText) modify.findViewById(R.id.et_mine_pwd)).setText("new1");
        ((EditText) modify.findViewById(R.id.et_mine_pwd_again)).setText("new2");
        modify.findViewById(R.id.btn_complete).performClick();
        // The wait passes at once and only gives queued work one turn before checking that no
        // change request was sent.
        TestServer.until(() -> true);
        assertNull(server.last("modifyPassWd"));
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
    }
}
