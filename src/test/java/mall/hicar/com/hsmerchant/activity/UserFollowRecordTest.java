/*
 * Covers two follow-up record screens: UserFollowRecordNewActivity, with paging and a date-range
 * filter, and UserFollowRecordActivity, which groups calls per customer in an expandable list. The
 * script answers getRecordList page 1 with two records and totalPage 2, and page 2 with one more,
 * so loading the next page grows the list to three rows. pickDates sets both date pickers in the
 * latest dialog, presses its positive button and drains the main looper, so callers can read
 * toasts and requests right after it returns.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFollowRecordTest {

    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        SaTests.signIn();
        // The first record's reportLog holds one call with call_time 125, used by the grouped
        // screen's child row.
        server = TestServer.start("[{'action':'getRecordList','params':{'page':'1','shopUid':'sa1'},'reply':{'Code':'0','Data':{'totalPage':2,'list':["
                + "{'formattime':'05-01','remark':'已回电','username':'王','userName':'王','reportLog':[{'call_time':125,'formattime':'05-01','remark':'已回电'}]},"
                + "{'formattime':'05-02','remark':'再联系','username':'李','userName':'李','reportLog':[]}]}}},"
                + "{'action':'getRecordList','params':{'page':'2'},'reply':{'Code':'0','Data':{'totalPage':2,'list':["
                + "{'formattime':'04-30','remark':'不需要','username':'赵'}]}}}]");
    }

    /** Picks the start and end dates in the title's date dialog and confirms them. */
    private static AlertDialog pickDates(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // Months are taken 1-based and reduced by one because DatePicker.updateDate counts months
        // from 0; for example February, passed as 2, becomes 1.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datepickerstart)).updateDate(startYear, startMonth - 1, startDay);
        ((DatePicker) dialog.findViewById(R.id.datepickerend)).updateDate(endYear, endMonth - 1, endDay);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main thread by the button so its effects are visible before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void recordsPageOnAndFilterByTheDatesPicked() {
        UserFollowRecordNewActivity screen = SaTests.open(UserFollowRecordNewActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.all_user_follow_record);
        TestServer.until(() -> list.getAdapter() != null);
        assertEquals("再联系", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.item_tv_user_follow_record_content)).getText().toString());

        // The scroll listener is invoked directly with SCROLL_STATE_IDLE to request page 2; the
        // list then holds 2 + 1 = 3 rows.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.until(() -> list.getAdapter().getCount() == 3);

        screen.findViewById(R.id.rl_fun1).performClick();
        // 2024-02-29 is valid because 2024 is a leap year. The request must send unpadded dates
        // such as 2024-1-31, while the dialog title pads months to two digits.
        AlertDialog dialog = pickDates(2024, 1, 31, 2024, 2, 29);
        TestServer.until(() -> "2024-1-31".equals(server.last("getRecordList").params.get("startTime")));
        assertEquals("2024-2-29", server.last("getRecordList").params.get("endTime"));
        // A new date filter must restart paging at page 1.
        assertEquals("1", server.last("getRecordList").params.get("page"));
        assertEquals("2024年01月-2024年02月", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void startAfterEndIsRefusedAndTheDialogStays() {
        UserFollowRecordNewActivity screen = SaTests.open(UserFollowRecordNewActivity.class);
        screen.findViewById(R.id.rl_fun1).performClick();
        // A start of March 1 after an end of February 29 must be refused with a toast while the
        // dialog keeps showing.
        AlertDialog dialog = pickDates(2024, 3, 1, 2024, 2, 29);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void olderTwinGroupsCallsByCustomerAndSendsTheEndDate() {
        UserFollowRecordActivity screen = ShopRows.open(UserFollowRecordActivity.class,
                ShopRows.tap("Sa", true, R.string.order_record));
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.all_user_follow_record);
        TestServer.until(() -> list.getExpandableListAdapter() != null);
        assertEquals("王", ((TextView) list.getExpandableListAdapter().getGroupView(0, true, null, list)
                .findViewById(R.id.item_user_name)).getText().toString());
        // call_time 125 seconds is shown as minutes and seconds: 125 = 2 × 60 + 5, giving 02:05.
        assertEquals("02:05", ((TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)
                .findViewById(R.id.item_item_follow_phone_time)).getText().toString());

        screen.findViewById(R.id.rl_fun1).performClick();
        pickDates(2024, 1, 31, 2024, 2, 29);
        TestServer.until(() -> "2024-1-31".equals(server.last("getRecordList").params.get("startTime")));
        assertEquals("2024-2-29", server.last("getRecordList").params.get("endTime"));
    }
}
