/*
 * Checks the staff-performance ranking screen, which holds two ViewPager pages, SA and technician,
 * that each ask for categoryStaffPerformance with their own type. The shop id and month arrive in
 * msg1 and msg3. The rank toggle and the month picker change the order and month params. A later
 * tab switch must reuse both, and a row tap opens the cost screen with the staff id and the
 * current month.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageMangerPersonActivityTest {

    /**
     * Builds one script entry whose reply is a single staff row with id 21. The given type selects
     * which page's request it answers.
     */
    private static String ranking(String type, String name) {
        return "{'action':'categoryStaffPerformance','params':{'type':'" + type + "'},'reply':{'Code':'0','Data':{'list':"
                + "[{'id':'21','name':'" + name + "','servicepoint_name':'东店','performance':'900'}]}}}";
    }

    @Test
    public void ranksShopStaffByMonthAndOrderOnBothPages() throws Exception {
        MerchantServer server = TestServer.start("[" + ranking("sa", "王顾问") + "," + ranking("tech", "李技师") + "]");
        HomePageMangerPersonActivity screen = Screens.open(HomePageMangerPersonActivity.class, "msg1", "3", "msg3", "2024-05");
        // The SA list is looked up inside the pager, since each page inflates its own lv_person.
        ListView sa = screen.findViewById(R.id.id_vp_viewpager).findViewById(R.id.lv_person);
        TestServer.until(() -> sa.getAdapter() != null);
        // The shop name is wrapped in parentheses when shown.
        assertEquals("(东店)", ((TextView) sa.getAdapter().getView(0, null, sa).findViewById(R.id.item_tv_shop_name)).getText().toString());
        Map<String, String> asked = server.last("categoryStaffPerformance").params;
        assertEquals("3", asked.get("servicepoint_id"));
        assertEquals("2024-05", asked.get("month"));

        // Tapping ll_rank makes the next request send order "up". The wait is on the server's last
        // params because the list content does not change.
        screen.findViewById(R.id.ll_rank).performClick();
        TestServer.until(() -> "up".equals(server.last("categoryStaffPerformance").params.get("order")));
        screen.findViewById(R.id.rl_fun1).performClick();
        Screens.pickMonth(2024, 2);
        TestServer.until(() -> "2024-02".equals(server.last("categoryStaffPerformance").params.get("month")));

        // The extras swap places on the way out: the month goes in msg1 and the staff id in msg3,
        // the reverse of how this screen received them.
        shadowOf(sa).performItemClick(0);
        Intent cost = shadowOf(screen).getNextStartedActivity();
        assertEquals("HomePageMangerCarRank1", cost.getStringExtra("TAG"));
        assertEquals("21", cost.getStringExtra("msg3"));
        assertEquals("2024-02", cost.getStringExtra("msg1"));

        // The technician page is the pager's second child. Its request must keep the month 2024-02
        // and order "up" chosen while on the SA page.
        screen.findViewById(R.id.rb_person_tech).performClick();
        ViewGroup pager = screen.findViewById(R.id.id_vp_viewpager);
        TestServer.until(() -> ((ListView) pager.getChildAt(1).findViewById(R.id.lv_person)).getAdapter() != null);
        asked = server.last("categoryStaffPerformance").params;
        assertEquals("2024-02", asked.get("month"));
        assertEquals("up", asked.get("order"));
    }
}
