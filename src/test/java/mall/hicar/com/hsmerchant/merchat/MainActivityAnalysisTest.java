/*
 * Drives MainActivity's home tab for the Manger, Shoper and Sa roles, passed in msg1, and checks
 * which screen each analysis row starts and with what extras. main stores userid 7 and
 * servicepointId 3 in sp_userinfo before launch; these become the auth_id of the shop list request
 * and the shop id sent to Shoper screens. tap finds a row by its label text and returns the next
 * started intent. For Manger, the shop rows first fetch getManagerCheckedMdList and open a shop
 * picker, and the picked shop's id and name then go with the current month to the target screen.
 */
package mall.hicar.com.hsmerchant.merchat;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.activity.DialogHomePageShopNameActivity;
import mall.hicar.com.hsmerchant.activity.HomePageShopMangerOrderCostActivity;
import mall.hicar.com.hsmerchant.activity.HomeShopUserNumberAnlyzeActivity;
import mall.hicar.com.hsmerchant.activity.MineMangerShopCheckInfoActivity;
import mall.hicar.com.hsmerchant.activity.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The analysis rows of the manager's, shop owner's and Sa's home tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAnalysisTest {

    /**
     * The current month as yyyy-MM, computed when the test instance is made, which the screens are
     * expected to receive.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());

    private MainActivity main(String role) {
        // Written before the activity is built: userid becomes auth_id and servicepointId becomes
        // the shop id "3".
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
                .putString("userid", "7").putString("servicepointId", "3").commit();
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("msg1", role)).setup().get();
    }

    /** Taps the home tab's row with this label; returns the screen it starts (null if none yet). */
    private Intent tap(MainActivity main, int label) {
        // The current tab's view is the row list itself; rows are matched by comparing their
        // adapter items with the label string.
        ListView rows = (ListView) main.getTabHost().getCurrentView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (main.getString(label).equals(rows.getAdapter().getItem(i))) {
                shadowOf(rows).performItemClick(i);
                // Null here means the row started nothing yet, as when a Manger row first fetches
                // the shop list.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // Fails the test when no row carries the label.
        throw new AssertionError("no row");
    }

    @Test
    public void managerPicksAShopBeforeItsInspections() throws Exception {
        TestServer.start("[{'action':'getManagerCheckedMdList','params':{'auth_id':'7','appid':'YOUR_APP_ID'},'reply':{'Code':'0','Data':"
                + "{'md_list':[{'id':'3','brief_name':'东店'},{'id':'4','brief_name':'西店'}]}}}]");
        MainActivity main = main("Manger");
        // The inspections row starts nothing at once; it asks for the shop list first.
        assertNull(tap(main, R.string.manger_shop_check));
        Intent[] pick = new Intent[1];
        // The picker starts only after the reply, so the lambda stores each polled intent into the
        // array and stops at the first non-null one.
        TestServer.until(() -> (pick[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(DialogHomePageShopNameActivity.class.getName(), pick[0].getComponent().getClassName());
        // The picker receives the whole md_list as JSON in msg1.
        assertTrue(pick[0].getStringExtra("msg1").contains("\"brief_name\":\"西店\""));

        // Picking returns the shop id in msg1 and its name in msg2; the check screen gets them in
        // msg1 and msg2, with the current month in msg3.
        shadowOf(main).receiveResult(pick[0], Activity.RESULT_OK, new Intent().putExtra("msg1", "4").putExtra("msg2", "西店"));
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(MineMangerShopCheckInfoActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("4", check.getStringExtra("msg1"));
        assertEquals("西店", check.getStringExtra("msg2"));
        assertEquals(month, check.getStringExtra("msg3"));
    }

    @Test
    public void refusedShopListShowsItsMsg() throws Exception {
        // A refused list reply shows its Msg as a toast; the shop_person row asks for the same
        // list.
        TestServer.start("[{'action':'getManagerCheckedMdList','reply':{'Code':'1','Msg':'没有门店'}}]");
        tap(main("Manger"), R.string.shop_person);
        TestServer.until(() -> "没有门店".equals(Screens.toast()));
    }

    @Test
    public void shopOwnerAndSaRowsOpenTheirScreensWithShopAndMonth() {
        // A Shoper row opens with the stored shop id 3 and the month, and Shoper's order_cost
        // carries TAG HomePageShopEveryResult.
        Intent users = tap(main("Shoper"), R.string.shop_user_anlyze);
        assertEquals(HomeShopUserNumberAnlyzeActivity.class.getName(), users.getComponent().getClassName());
        assertEquals("3", users.getStringExtra("msg1"));
        assertEquals(month, users.getStringExtra("msg3"));
        assertEquals("HomePageShopEveryResult", tap(main("Shoper"), R.string.order_cost).getStringExtra("TAG"));
        // Sa's order_cost opens HomePageShopMangerOrderCostActivity with TAG HomePageSaAnlyze and
        // the month in msg1 rather than msg3.
        Intent cost = tap(main("Sa"), R.string.order_cost);
        assertEquals(HomePageShopMangerOrderCostActivity.class.getName(), cost.getComponent().getClassName());
        assertEquals("HomePageSaAnlyze", cost.getStringExtra("TAG"));
        assertEquals(month, cost.getStringExtra("msg1"));
    }

    @Test
    public void pickedShopOpensItsScreenAfterTheMainScreenIsRecreated() throws Exception {
        TestServer.start("[{'action':'getManagerCheckedMdList','reply':{'Code':'0','Data':"
                + "{'md_list':[{'id':'4','brief_name':'西店'}]}}}]");
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
                .putString("userid", "7").putString("servicepointId", "3").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("msg1", "Manger")).setup();
        MainActivity main = controller.get();
        tap(main, R.string.manger_shop_check);
        Intent[] pick = new Intent[1];
        TestServer.until(() -> (pick[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The activity is recreated between opening the picker and getting its result; the new
        // instance must still route the pick to the inspections screen with shop 4.
        MainActivity again = controller.recreate().get();
        shadowOf(again).receiveResult(pick[0], Activity.RESULT_OK, new Intent().putExtra("msg1", "4").putExtra("msg2", "西店"));
        Intent check = shadowOf(again).getNextStartedActivity();
        assertEquals(MineMangerShopCheckInfoActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("4", check.getStringExtra("msg1"));
    }
}
