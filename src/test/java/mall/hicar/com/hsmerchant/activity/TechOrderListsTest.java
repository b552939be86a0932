/*
 * Checks the technician's order lists: the home tab rows that open them, the in-shop list with its
 * detail, wash detail and report links, tomorrow's list, a refused list, the quality check list
 * and the wash list. setUp gives allocateOrderList replies by type: md returns an ordinary and a
 * wash order, tomorrow one order, finish a Code 1 refusal; it also answers the QC and washed order
 * lists. shownList waits for an exact row count, tap clicks a button inside a freshly built row
 * view, and started checks the class of the next launched screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.merchat.MainActivity;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TechOrderListsTest {

    /**
     * Order 31 is an ordinary order with no report yet (report_id 0); order 32 is a wash order
     * (is_wash 1) with report 5.
     */
    static final String ROW = "{'id':'31','is_wash':'0','service_type':'保养','item_names':'换机油','carno':'京A1',"
            + "'car_name':'宝马','appointmenttime':'09:00','status_name':'施工中','ordersn':'S31','report_time':'',"
            + "'is_address':'0','report_id':'0','report_tag':'生成报告'}";
    static final String WASH = "{'id':'32','is_wash':'1','service_type':'洗车','item_names':'精洗','carno':'京B2',"
            + "'ordersn':'S32','report_time':'03-01','is_address':'1','report_id':'5','report_tag':'查看报告'}";

    @Before
    public void setUp() throws Exception {
        Screens.replies("["
                + "{'action':'allocateOrderList','params':{'type':'md'},'reply':{'Code':'0','Data':{'order_list':[" + ROW + "," + WASH + "]}}},"
                + "{'action':'allocateOrderList','params':{'type':'tomorrow'},'reply':{'Code':'0','Data':{'total':1,'order_list':[" + ROW + "]}}},"
                + "{'action':'allocateOrderList','params':{'type':'finish'},'reply':{'Code':'1','Msg':'没有权限'}},"
                + "{'action':'getStaffQcOrderList','reply':{'Code':'0','Data':{'order_list':[{'id':'41','ordersn':'Q41','order_tag':'洗车','qc_status_name':'待质检'}]}}},"
                + "{'action':'todayWashedOrderList','reply':{'Code':'0','Data':{'order_list':[{'id':'51','item_names':'精洗','car_no':'京C3','car_name':'奥迪'}]}}}]");
    }

    /**
     * Waits until the adapter exists and holds exactly rows entries, so an adapter still empty or
     * partly filled is not read.
     */
    static ListView shownList(Activity screen, int id, int rows) {
        ListView list = (ListView) screen.findViewById(id);
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Builds a new row view from the adapter and clicks the child with the given id, so no layout
     * pass is needed.
     */
    static void tap(ListView list, int row, int id) {
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call takes one launch and
     * calls must follow the order of the taps.
     */
    static Intent started(Activity screen, Class<?> next) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void technicianHomeRowsOpenTheirLists() {
        // The Technician role's home tab has six rows; rows 2, 3 and 4 open the finished list with
        // TAG finishOrder, the QC list with TAG testOrder and the results screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("msg1", "Technician")).setup().get();
        ListView rows = (ListView) main.getTabHost().getCurrentView();
        assertEquals(6, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(2);
        assertEquals("finishOrder", started(main, TechnicianOrderListActivity.class).getStringExtra("TAG"));
        shadowOf(rows).performItemClick(3);
        assertEquals("testOrder", started(main, TechnicianOrderListTestActivity.class).getStringExtra("TAG"));
        shadowOf(rows).performItemClick(4);
        started(main, HomeTechMyResultNewNewActivity.class);
    }

    @Test
    public void inShopOrdersOpenDetailWashDetailAndReportAndReloadByDay() {
        HomeTechMdOrderListActivity screen = Screens.open(HomeTechMdOrderListActivity.class);
        ListView list = shownList(screen, R.id.lv_user_tech_order, 2);
        // The first load sends an empty date and auth_id 9.
        assertEquals("", Screens.server.last("allocateOrderList").params.get("date"));
        assertEquals("9", Screens.server.last("allocateOrderList").params.get("auth_id"));

        tap(list, 0, R.id.tv_see_order);
        assertEquals("31", started(screen, TechnicianOrderInfoActivity.class).getStringExtra("msg1"));
        // The wash row opens the wash detail with TAG TechOrder instead of the order detail.
        tap(list, 1, R.id.tv_see_order);
        Intent wash = started(screen, WashCarCreateOrderInfoActivity.class);
        assertEquals("32", wash.getStringExtra("msg1"));
        assertEquals("TechOrder", wash.getStringExtra("TAG"));
        tap(list, 0, R.id.tv_test_report);
        Intent report = started(screen, HomePageTechOrderInfoNewNewActivity.class);
        assertEquals("31", report.getStringExtra("msg1"));

        // Returning RESULT_OK from the report screen must send a new request while the list keeps
        // its adapter.
        int before = Screens.server.requests().size();
        shadowOf(screen).receiveResult(report, Activity.RESULT_OK, null);
        TestServer.until(() -> Screens.server.requests().size() > before && list.getAdapter() != null);

        // rl_fun1 opens a date wheel; year index 2024 − 1984 = 40, month index 2 and day index 4
        // give 2024-03-05, which must become the next request's date.
        screen.findViewById(R.id.rl_fun1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2024 - 1984);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(2);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(4);
        dialog.findViewById(R.id.set).performClick();
        TestServer.until(() -> "2024-03-05".equals(Screens.server.last("allocateOrderList").params.get("date")));
    }

    @Test
    public void tomorrowsOrdersShowTheServersRowsAndOpenTheDetail() {
        // TAG nextOrder asks for type tomorrow, and the detail receives the same TAG.
        TechnicianOrderListActivity screen = Screens.open(TechnicianOrderListActivity.class, "TAG", "nextOrder");
        ListView list = shownList(screen, R.id.lv_user_tech_order, 1);
        assertEquals("tomorrow", Screens.server.last("allocateOrderList").params.get("type"));
        tap(list, 0, R.id.tv_see_order);
        Intent detail = started(screen, TechnicianOrderInfoActivity.class);
        assertEquals("31", detail.getStringExtra("msg1"));
        assertEquals("nextOrder", detail.getStringExtra("TAG"));
    }

    @Test
    public void refusedListShowsItsMsg() {
        // TAG finishOrder asks for type finish, whose Code 1 reply shows its Msg as a toast.
        Screens.open(TechnicianOrderListActivity.class, "TAG", "finishOrder");
        TestServer.until(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qualityCheckListOpensTheCheckAndReloadsAfterIt() {
        TechnicianOrderListTestActivity screen = Screens.open(TechnicianOrderListTestActivity.class, "TAG", "testOrder");
        ListView list = shownList(screen, R.id.lv_user_tech_order, 1);
        // A QC row opens the check for order 41; returning RESULT_OK from it must make the next
        // request a getStaffQcOrderList reload.
        shadowOf(list).performItemClick(0);
        Intent check = started(screen, TechTestOrderListInfoNewActivity.class);
        assertEquals("41", check.getStringExtra("msg1"));
        int before = Screens.server.requests().size();
        shadowOf(screen).receiveResult(check, Activity.RESULT_OK, null);
        TestServer.until(() -> Screens.server.requests().size() > before);
        assertEquals("getStaffQcOrderList", Screens.server.requests().get(before).params.get("action"));
    }

    @Test
    public void washOrdersOpenTheWashDetail() {
        // A washed order row opens the wash detail for order 51 with TAG TechOrder.
        HomePageTechnicianWashOrderActivity screen = Screens.open(HomePageTechnicianWashOrderActivity.class);
        ListView list = shownList(screen, R.id.lv_user_tech_order, 1);
        shadowOf(list).performItemClick(0);
        Intent wash = started(screen, WashCarCreateOrderInfoActivity.class);
        assertEquals("51", wash.getStringExtra("msg1"));
        assertEquals("TechOrder", wash.getStringExtra("TAG"));
    }
}
