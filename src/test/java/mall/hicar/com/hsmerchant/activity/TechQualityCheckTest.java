/*
 * Covers the quality check of an order's items on two screens: marking items failed or passed,
 * saving through qcOrder, and a countdown shown on the save control. setUp gives order 41 a
 * getQcOrderDetail reply with wait_second 2, the entry without params wait_second 0, and qcOrder
 * success. ITEMS holds item 1 with qc_status 0 and item 2 with qc_status 1.
 * savesFailedAndPassedItems taps save, waits for the screen to finish with RESULT_OK and checks
 * the failed and passed ids.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TechQualityCheckTest {

    private static final String ITEMS = "'car_no':'京A1','item_list':["
            + "{'item_id':'1','item_name':'洗车','worker_name':'张三','qc_status':'0','check_detail':[{'title':'外观','content':'[\\'干净\\']'}]},"
            + "{'item_id':'2','item_name':'吸尘','worker_name':'张三','qc_status':'1','check_detail':[{'title':'内饰','content':'[]'}]}]";

    @Before
    public void setUp() throws Exception {
        Screens.replies("[{'action':'getQcOrderDetail','params':{'order_id':'41'},'reply':{'Code':'0','Data':{'wait_second':2," + ITEMS + "}}},"
                + "{'action':'getQcOrderDetail','reply':{'Code':'0','Data':{'wait_second':0," + ITEMS + "}}},"
                + "{'action':'qcOrder','reply':{'Code':'0'}}]");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each id list starts with a comma, so failing item 1 and passing item 2 give ,1 and ,2.
     */
    private void savesFailedAndPassedItems(Activity screen) {
        screen.findViewById(R.id.tv_fun).performClick();
        TestServer.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(",1", Screens.server.last("qcOrder").params.get("fail_item_ids"));
        assertEquals(",2", Screens.server.last("qcOrder").params.get("success_item_ids"));
    }

    @Test
    public void itemsAreFailedOrPassedAndSavedOnceTheCountdownEnds() {
        TechTestOrderListInfoNewActivity screen = Screens.open(TechTestOrderListInfoNewActivity.class, "msg1", "41");
        TestServer.until(() -> text(screen, R.id.tv_user_brand).equals("京A1"));
        ListView items = (ListView) screen.findViewById(R.id.lv_car_list);
        assertEquals(2, items.getAdapter().getCount());
        // With wait_second 2, one second after tapping save the control reads 0:1 and no request
        // is sent.
        int before = Screens.server.requests().size();
        screen.findViewById(R.id.tv_fun).performClick();
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:1", text(screen, R.id.tv_fun));
        assertEquals(before, Screens.server.requests().size());

        // Tapping ll_test_result on item 1 marks it 未通过; after one more second the countdown ends
        // and the control reads 保存.
        items.getAdapter().getView(0, null, items).findViewById(R.id.ll_test_result).performClick();
        assertEquals("未通过", ((TextView) items.getAdapter().getView(0, null, items)
                .findViewById(R.id.item_item_test_result)).getText().toString());
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("保存", text(screen, R.id.tv_fun));
        savesFailedAndPassedItems(screen);
    }

    @Test
    public void olderCheckSendsEachItemOnceWithItsToggledResult() {
        // Order 42 has no reply of its own, so it gets wait_second 0 and save works at once.
        TechTestOrderListInfoActivity screen = Screens.open(TechTestOrderListInfoActivity.class, "msg1", "42");
        TestServer.until(() -> text(screen, R.id.tv_user_brand).equals("京A1"));
        ExpandableListView items = (ExpandableListView) screen.findViewById(R.id.lv_car_list);
        // Child views are built four times, alternating groups 0 and 1, before the one that is
        // changed; the save must still list each item once.
        for (int drawn = 0; drawn < 4; drawn++) {
            items.getExpandableListAdapter().getChildView(drawn % 2, 0, true, null, items);
        }
        View last = items.getExpandableListAdapter().getChildView(0, 0, true, null, items);
        ((CompoundButton) last.findViewById(R.id.is_or_not_pay_yue)).setChecked(false);
        // Unchecking the switch in group 0 marks item 1 未通过, which the save sends as failed.
        assertEquals("未通过", ((TextView) last.findViewById(R.id.item_item_test_result)).getText().toString());
        savesFailedAndPassedItems(screen);
    }

    @Test
    public void olderCheckCountsDownAWaitOfOverAnHourInWholeMinutes() throws Exception {
        // 3725 seconds less one is 3724, that is 62 minutes and 4 seconds, shown as 62:4 with no
        // hour part.
        Screens.replies("[{'action':'getQcOrderDetail','reply':{'Code':'0','Data':{'wait_second':3725," + ITEMS + "}}}]");
        TechTestOrderListInfoActivity screen = Screens.open(TechTestOrderListInfoActivity.class, "msg1", "43");
        TestServer.until(() -> text(screen, R.id.tv_user_brand).equals("京A1"));
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("62:4", text(screen, R.id.tv_fun));
    }
}
