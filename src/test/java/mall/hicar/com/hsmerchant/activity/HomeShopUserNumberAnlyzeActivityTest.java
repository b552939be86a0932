/*
 * Tests the customer-analysis screen, whose ViewPager pages each load one figure list for the shop
 * and month given in msg1 and msg3. Picking a month reloads the total page, and choosing the
 * lost-customer tab must load servicepointLeaveUser with that picked month. The consume and
 * conversion actions get empty Data replies so any request for them is answered.
 */
package mall.hicar.com.hsmerchant.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeShopUserNumberAnlyzeActivityTest {

    /**
     * Builds one entry for an action and month whose reply is a single row titled 客户数 with the
     * given number.
     */
    private static String reply(String action, String month, String num) {
        return "{'action':'" + action + "','params':{'month':'" + month + "'},'reply':{'Code':'0','Data':{'list':"
                + "[{'title':'客户数','num':'" + num + "'}]}}}";
    }

    /**
     * Reads the number label of the first row in a page's list.
     */
    private String number(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.item_tv_number)).getText().toString();
    }

    @Test
    public void showsCustomerFiguresOfMonthAndReloadsForAPickedMonth() throws Exception {
        // 120 and 95 mark the May and March customer replies, and 6 marks the lost-customer reply.
        MerchantServer server = TestServer.start("[" + reply("getServicepointCustomerAnalysis", "2024-05", "120") + ","
                + reply("getServicepointCustomerAnalysis", "2024-03", "95") + ","
                + reply("servicepointLeaveUser", "2024-03", "6") + ",{'action':'getServicepointConsumeAnalysis','reply':{'Code':'0','Data':{}}},"
                + "{'action':'getServicepointConversion','reply':{'Code':'0','Data':{}}}]");
        HomeShopUserNumberAnlyzeActivity screen = Screens.open(HomeShopUserNumberAnlyzeActivity.class, "msg1", "3", "msg3", "2024-05");
        ListView total = screen.findViewById(R.id.id_vp_viewpager).findViewById(R.id.lv_user_anlyze);
        TestServer.until(() -> total.getAdapter() != null && number(total).equals("120"));
        Map<String, String> asked = server.last("getServicepointCustomerAnalysis").params;
        assertEquals("3", asked.get("servicepoint_id"));

        screen.findViewById(R.id.rl_fun1).performClick();
        Screens.pickMonth(2024, 3);
        TestServer.until(() -> number(total).equals("95"));

        screen.findViewById(R.id.rb_loss_consumer).performClick();
        ViewGroup pager = screen.findViewById(R.id.id_vp_viewpager);
        // Which pager child holds the lost-customer list is not fixed, so every child is scanned.
        // The wait fails while any child's list has no adapter, and succeeds once some list has
        // exactly one row showing 6.
        TestServer.until(() -> {
            boolean loss = false;
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView list = pager.getChildAt(i).findViewById(R.id.lv_user_anlyze);
                if (list.getAdapter() == null) {
                    return false;
                }
                loss |= list.getAdapter().getCount() == 1 && number(list).equals("6");
            }
            return loss;
        });
        assertEquals("2024-03", server.last("servicepointLeaveUser").params.get("month"));
    }
}
