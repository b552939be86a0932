/*
 * Drives the chain of store-NPS screens against a scripted merchant server, where each script
 * entry pairs an action, optionally some params, and a reply. The first test loads the current
 * month's store list, switches to a picked month, taps a store, and then opens the per-store
 * screen with the extras that tap produced. The second test checks that a refusal code surfaces
 * its Msg as a toast.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageMangerNPSNewActivityTest {

    /**
     * The first two entries differ only in month: the empty month answers the opening load, and
     * 2024-02 answers the reload after picking a month. Store ids 4 and 6 therefore show which
     * reply fed the list.
     */
    @Test
    public void listsShopsNpsOfPickedMonthAndOpensOneShopsEntries() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'servicepointNpsList','params':{'month':''},"
                + "'reply':{'Code':'0','Data':{'month':'2024-05','servicepoint_list':[{'id':'4','name':'东店','num':'3'}]}}},"
                + "{'action':'servicepointNpsList','params':{'month':'2024-02'},"
                + "'reply':{'Code':'0','Data':{'month':'2024-02','servicepoint_list':[{'id':'6','name':'北店','num':'1'}]}}},"
                + "{'action':'servicepointNpsDetail','params':{'servicepoint_id':'6','month':'2024-02','page':'1'},"
                + "'reply':{'Code':'0','Data':{'month':'2024-02','total_page':'1','nps_list':[{'order_info':{'ordersn':'A100',"
                + "'finish_time':'02-03'},'item_info':{'first_item':'保养','item_num':'2'},'nps_info':{'remark':'好',"
                + "'detail':[{'name':'SA','value':'9'},{'name':'技师','value':'8'},{'name':'总','value':'9'},{'name':'推荐','value':'10'}]}}]}}}]");
        HomePageMangerNPSNewActivity screen = Screens.open(HomePageMangerNPSNewActivity.class);
        ListView list = screen.findViewById(R.id.lv_nps_list);
        // Loading finishes off the test thread, so the test waits for an adapter before reading a
        // row. The count label "3" comes from the num of store 4 in the first reply.
        TestServer.until(() -> list.getAdapter() != null);
        assertEquals("3", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_tv_nps_num)).getText().toString());

        // Tapping rl_fun1 opens a month picker, and choosing February 2024 sends month 2024-02.
        screen.findViewById(R.id.rl_fun1).performClick();
        Screens.pickMonth(2024, 2);
        TextView date = screen.findViewById(R.id.tv_nps_date);
        // The date label takes the reply's month, so it turning to 2024-02 shows the second reply
        // has been applied.
        TestServer.until(() -> date.getText().toString().equals("2024-02"));
        // Row 0 is now store 6 from the February reply, so the started intent carries its id in
        // msg1 and the month in msg2.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("6", detail.getStringExtra("msg1"));
        assertEquals("2024-02", detail.getStringExtra("msg2"));

        // The per-store screen is opened directly with those same extras, and its detail request
        // asks for page 1 of store 6 in 2024-02.
        HomePageMangerNPSActivity shop = Screens.open(HomePageMangerNPSActivity.class, "msg1", "6", "msg2", "2024-02");
        ListView entries = shop.findViewById(R.id.lv_nps);
        TestServer.until(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 1);
        assertEquals("A100", ((TextView) entries.getAdapter().getView(0, null, entries).findViewById(R.id.item_order_num)).getText().toString());
        assertEquals("9", server.last("servicepointNpsDetail").params.get("auth_id"));
    }

    /**
     * A reply with Code '1' and no Data must show its Msg rather than a list.
     */
    @Test
    public void refusedListShowsItsMsg() throws Exception {
        TestServer.start("[{'action':'servicepointNpsList','reply':{'Code':'1','Msg':'无权查看'}}]");
        Screens.open(HomePageMangerNPSNewActivity.class);
        TestServer.until(() -> "无权查看".equals(Screens.toast()));
    }
}
