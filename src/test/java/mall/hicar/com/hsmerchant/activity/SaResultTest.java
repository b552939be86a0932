/*
 * Drives the Sa's result screens under Robolectric against scripted server replies and checks what
 * each screen shows and which screen and extras it opens next. setUp stores the signed-in Sa first
 * and then starts the scripted server. The server's replies are told apart by action and request
 * params, so a screen's first load and its reload after a month is picked get different answers.
 * Each test opens a screen and waits with TestServer.until for the list adapter or text that a
 * reply fills. It then asserts the values and clicks through to the next screen via SaTests.next.
 * pickMonth acts on whichever dialog was shown last, so it must come right after the click that
 * opens the month dialog.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;

/**
 * Robolectric supplies the Android framework, so activities, dialogs and shared preferences run on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SaResultTest {

    /**
     * Kept so a test can read back the params of the last request sent for an action, as
     * monthPerformanceShowsDaysAndAnotherMonth does for auth_id.
     */
    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        // Sign-in comes before the server starts so the user and shop ids are in the preferences
        // before any screen reads them; the replies below match on auth_id sa1 and servicepoint_id
        // shop1.
        SaTests.signIn();
        // Paired replies differ only in params: an empty formatDay or stat_month serves the first
        // load, and the picked month's value serves the reload. The reload's staff info has an
        // empty tip and no position_salary, so the tests can see fields change or hide.
        server = TestServer.start("[{'action':'getSaPerformanceList','params':{'formatDay':''},'reply':{'Code':'0','Data':{'dead_line':'2024-05-20',"
                + "'info':{'common':'100','special':'20','encourage':'5'},'list':[{'formatTime':'05-01','performance':'30'},{'formatTime':'05-02','performance':'70'}]}}},"
                + "{'action':'getSaPerformanceList','params':{'formatDay':'2023-11'},'reply':{'Code':'0','Data':{'dead_line':'2023-11-30',"
                + "'info':{'common':'9','special':'0','encourage':'0'},'list':[{'formatTime':'11-03','performance':'9'}]}}},"
                + "{'action':'staffDailyPerformanceDetail','params':{'auth_id':'sa1','stat_day':'2024-05-02'},'reply':{'Code':'0','Data':{'date':'2024-05-02',"
                + "'order_list':[{'ordersn':'SN1','total':'12'},{'ordersn':'SN2','total':'58'}]}}},"
                + "{'action':'servicepointStaffInfo','params':{'stat_month':'','servicepoint_id':'shop1','auth_id':'sa1'},'reply':{'Code':'0','Data':"
                + "{'tip':'本月加油','staff_data':[{'basic_salary':'3000','position_salary':'500','kpi':'90','performance_salary':'1200','tip':'底薪说明',"
                + "'task_list':[{'task_name':'保养','finish':'3/10'}],'md_task_list':[{'task_name':'保养','finish':'3/10',"
                + "'item_list':[{'name':'机油','num':'3','condition':''},{'name':'滤芯','num':'1','condition':'满5单'}]}]}]}}},"
                + "{'action':'servicepointStaffInfo','params':{'stat_month':'2023-11'},'reply':{'Code':'0','Data':{'tip':'',"
                + "'staff_data':[{'basic_salary':'2800','kpi':'80','task_list':[],'md_task_list':[]}]}}},"
                + "{'action':'staffDailyPerformance','params':{'auth_id':'sa1','stat_month':'2023-11','type':'0'},'reply':{'Code':'0','Data':"
                + "{'list':[{'stat_day':'2023-11-02','total':'70'}]}}},"
                + "{'action':'staffDailyPerformance','params':{'auth_id':'sa1','stat_month':'2023-11','type':'1'},'reply':{'Code':'0','Data':"
                + "{'list':[{'stat_day':'2023-11-05','total':'8'},{'stat_day':'2023-11-06','total':'9'}]}}}]");
    }

    /**
     * Reads a TextView's text by id under any root, whether an activity's decor view, a row built
     * from an adapter or a dialog window; the cast fails if the id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks a month in the title's month dialog. */
    static void pickMonth(int year, int month) {
        // The year wheel's index is the year minus 1984 and the month wheel's index is the month
        // minus 1, so 1984 and January both map to index 0.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1984);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
        // Confirming the pick is what makes the screen request the picked month.
        dialog.findViewById(R.id.set).performClick();
    }

    /**
     * Covers the month result screen in three steps. It checks the first-load figures, then a
     * reload for the picked month that hides the empty tip. Finally the commission screen shows
     * one list tab per type, and tapping a day row opens that day's detail.
     */
    @Test
    public void resultsShowMonthFiguresAndOpenTheCommissionOfTheMonthPicked() {
        HomePageSaEveryResultActivity screen = SaTests.open(HomePageSaEveryResultActivity.class);
        final View root = screen.getWindow().getDecorView();
        final ListView tasks = (ListView) screen.findViewById(R.id.lv_person_card);
        // The task list adapter is the signal that the staff info reply was handled, and the test
        // waits for it before reading the tip and kpi that the same reply fills.
        TestServer.until(() -> tasks.getAdapter() != null);
        assertEquals("本月加油", text(root, R.id.tv_tip));
        assertEquals("90", text(root, R.id.tv_kpi));
        // Builds row 0 straight from the adapter with no convert view, so the check does not
        // depend on the ListView having laid out its children.
        assertEquals("3/10", text(tasks.getAdapter().getView(0, null, tasks), R.id.item_tv_card_finish));

        screen.findViewById(R.id.rl_fun1).performClick();
        pickMonth(2023, 11);
        // Waits on the basic salary because it changes from 3000 to 2800 only when the picked
        // month's reply arrives; that reply has an empty tip, so the tip view is expected to be
        // gone.
        TestServer.until(() -> "2800".equals(text(root, R.id.tv_basic_salery)));
        assertEquals(View.GONE, root.findViewById(R.id.tv_tip).getVisibility());

        screen.findViewById(R.id.ll_performance).performClick();
        HomePageShopPersonEveryCommissionNewActivity commission = SaTests.next(screen, HomePageShopPersonEveryCommissionNewActivity.class);
        // Indexed by each tab fragment's type argument, 0 or 1, matching the type param of the two
        // staffDailyPerformance replies.
        final ListView[] pages = new ListView[2];
        // Polls because the tab fragments and their adapters appear asynchronously; the wait ends
        // only when there are two tabs and both slots are filled.
        TestServer.until(() -> {
            List<Fragment> tabs = commission.getSupportFragmentManager().getFragments();
            for (Fragment tab : tabs) {
                ListView days = (ListView) tab.getView().findViewById(R.id.lv_commission_day);
                // A tab whose list has no adapter yet leaves its slot null, so a later poll fills
                // it.
                pages[tab.getArguments().getInt("type")] = days.getAdapter() != null ? days : null;
            }
            return tabs.size() == 2 && pages[0] != null && pages[1] != null;
        });
        // The type 0 reply holds one day and the type 1 reply holds two, so the count of 1 and the
        // first row's total of 8 show that each tab got its own reply.
        assertEquals(1, pages[0].getAdapter().getCount());
        assertEquals("8", text(pages[1].getAdapter().getView(0, null, pages[1]), R.id.item_tv_commission));

        // Selecting the sale earnings button is expected to move the pager to page 1, the type 1
        // tab.
        commission.findViewById(R.id.rb_sale_earn).performClick();
        assertEquals(1, ((ViewPager) commission.findViewById(R.id.id_vp_viewpager)).getCurrentItem());
        // Row 1 of the type 1 list is its second day; the detail screen must get the Sa id as msg1
        // and that row's stat_day as msg2.
        SaTests.tapRow(pages[1], 1);
        HomePageShopPersonEveryCommssionInfoActivity day = SaTests.next(commission, HomePageShopPersonEveryCommssionInfoActivity.class);
        assertEquals("sa1", day.getIntent().getStringExtra("msg1"));
        assertEquals("2023-11-06", day.getIntent().getStringExtra("msg2"));
    }

    /**
     * Opened from the shop home row; the first staff_data entry of the staff info reply supplies
     * the commission, the targets and the salary note.
     */
    @Test
    public void myResultShowsTargetsAndTipAndOpensCommission() {
        HomaPageSaMyResultActivity screen = ShopRows.open(HomaPageSaMyResultActivity.class,
                ShopRows.tap("Sa", true, R.string.every_result));
        final ExpandableListView targets = (ExpandableListView) screen.findViewById(R.id.lv_my_target);
        TestServer.until(() -> targets.getExpandableListAdapter() != null);
        assertEquals("1200", text(screen.getWindow().getDecorView(), R.id.tv_business_commission));
        // The md_task_list entry has two item_list entries, so group 0 has two children; child 1
        // is the one with a non-empty condition, shown as its remark.
        assertEquals(2, targets.getExpandableListAdapter().getChildrenCount(0));
        View child = targets.getExpandableListAdapter().getChildView(0, 1, true, null, targets);
        assertEquals("满5单", text(child, R.id.item_item_tv_remark));

        screen.findViewById(R.id.ll_work_money).performClick();
        // The dialog shows the staff entry's own tip, not the page-level tip.
        assertEquals("底薪说明", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_result_info));
        screen.findViewById(R.id.ll_performance).performClick();
        // next throws unless the commission screen was the last activity started, which is the
        // check here.
        SaTests.next(screen, HomePageShopPersonEveryCommissionNewActivity.class);
    }

    /**
     * Checks the month performance screen: its header, its commission figures, its day rows and
     * the auth_id sent, then a reload for another month.
     */
    @Test
    public void monthPerformanceShowsDaysAndAnotherMonth() {
        HomePageSaEveryResultInfoActivity screen = SaTests.open(HomePageSaEveryResultInfoActivity.class);
        final ListView days = (ListView) screen.findViewById(R.id.lv_sa_everyday_rsult);
        TestServer.until(() -> days.getAdapter() != null);
        // The header text is built from the reply's dead_line with a prefix, and the ordinary
        // commission is info.common.
        assertEquals("截至 2024-05-20", text(screen.getWindow().getDecorView(), R.id.tv_sa_result_time));
        assertEquals("100", text(screen.getWindow().getDecorView(), R.id.tv_putong_commission));
        assertEquals(2, days.getAdapter().getCount());
        // Row 1 is the second list entry, whose performance is 70.
        assertEquals("70", text(days.getAdapter().getView(1, null, days), R.id.item_tv_shop_result));
        // The request must carry the signed-in Sa's id as auth_id, taken from the preferences that
        // setUp wrote.
        assertEquals("sa1", server.last("getSaPerformanceList").params.get("auth_id"));

        screen.findViewById(R.id.rl_fun1).performClick();
        pickMonth(2023, 11);
        // Waits for the count to drop to 1, because the old two-row adapter is already in place
        // when the reload starts.
        TestServer.until(() -> days.getAdapter() != null && days.getAdapter().getCount() == 1);
        assertEquals("9", text(screen.getWindow().getDecorView(), R.id.tv_putong_commission));
    }

    @Test
    public void dayCommissionListsItsOrders() {
        // Opened with the Sa id and the day as msg1 and msg2, the same extras the commission list
        // passes, which pick the staffDailyPerformanceDetail reply.
        HomePageShopPersonEveryCommssionInfoActivity screen = SaTests.open(HomePageShopPersonEveryCommssionInfoActivity.class,
                "msg1", "sa1", "msg2", "2024-05-02");
        final ListView orders = (ListView) screen.findViewById(R.id.lv_commssion_info);
        TestServer.until(() -> orders.getAdapter() != null);
        assertEquals("2024-05-02", text(screen.getWindow().getDecorView(), R.id.tv_commssion_date));
        // Row 1 is the second order in the reply.
        assertEquals("SN2", text(orders.getAdapter().getView(1, null, orders), R.id.item_order_number));
    }

    @Test
    public void monthWithNoStaffFiguresShowsNoneOfThePreviousMonth() throws Exception {
        // TestServer.write supplies staff info replies in which the picked month has a non-empty
        // tip and an empty staff_data list.
        TestServer.write("[{'action':'servicepointStaffInfo','params':{'stat_month':''},'reply':{'Code':'0','Data':"
                + "{'tip':'','staff_data':[{'basic_salary':'3000','position_salary':'500','kpi':'90','performance_salary':'1200',"
                + "'task_list':[{'task_name':'保养','finish':'3/10'}]}]}}},"
                + "{'action':'servicepointStaffInfo','params':{'stat_month':'2023-11'},'reply':{'Code':'0','Data':{'tip':'无数据','staff_data':[]}}}]");
        HomePageSaEveryResultActivity screen = SaTests.open(HomePageSaEveryResultActivity.class);
        final View root = screen.getWindow().getDecorView();
        TestServer.until(() -> "90".equals(text(root, R.id.tv_kpi)));
        screen.findViewById(R.id.rl_fun1).performClick();
        pickMonth(2023, 11);
        TestServer.until(() -> "无数据".equals(text(root, R.id.tv_tip)));
        // With no staff entry for the picked month, kpi and basic salary are expected to be blank
        // rather than still showing the earlier 90 and 3000.
        assertEquals("", text(root, R.id.tv_kpi));
        assertEquals("", text(root, R.id.tv_basic_salery));
    }
}
