/*
 * Checks the technician's result screens: today's work with its figures, explanation dialog and
 * links, the month performance with its per-day detail, and the list of finished orders. setUp
 * answers todayFinish, myPerformance (Code 1 for month 2024-03, figures otherwise) and
 * dailyPerformanceDetail for 2024-03-05 and auth_id 9. pickMonth drives the date wheel opened from
 * rl_fun1, whose year index counts from 1984 and month index from 0.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.merchat.MainActivity;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import static mall.hicar.com.hsmerchant.activity.TechOrderListsTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TechResultTest {


    @Before
    public void setUp() throws Exception {
        Screens.replies("[{'action':'todayFinish','reply':{'Code':'0','Data':{'date':'2024-03-05','day_wash_num':'3',"
                + "'month_wash_num':'40','position_salary':'3000','performance':'1200','position_info':'岗位工资按月发放',"
                + "'performance_info':'绩效按单计算','order_list':[{'item_names':'精洗','car_no':'京A1','car_name':'宝马'}]}}},"
                + "{'action':'myPerformance','params':{'month':'2024-03'},'reply':{'Code':'1','Msg':'该月无数据'}},"
                + "{'action':'myPerformance','reply':{'Code':'0','Data':{'position_salary':'3000','performance_salary':'800',"
                + "'total_performance':'1500','total_output':'9000','total_performance_list':[{'key':'洗车','value':'300'}],"
                + "'daily_performance_list':[{'date':'2024-03-05','performance':'80'}]}}},"
                + "{'action':'dailyPerformanceDetail','params':{'date':'2024-03-05','auth_id':'9'},'reply':{'Code':'0','Data':{"
                + "'date':'2024-03-05','order_list':[{'ordersn':'S31','carno':'京A1','sale_performance':'10','work_performance':'20',"
                + "'item_list':'[\\'精洗\\',\\'打蜡\\']'}]}}}]");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * For 2024 and 3 it sets year index 40 and month index 2.
     */
    private static void pickMonth(Activity screen, int year, int month) {
        screen.findViewById(R.id.rl_fun1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - 1984);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
        dialog.findViewById(R.id.set).performClick();
    }

    @Test
    public void todaysWorkShowsFiguresAndOpensWashOrdersChecksAndCommission() {
        HomeTechMyResultNewNewActivity screen = Screens.open(HomeTechMyResultNewNewActivity.class);
        // Waits for the day's wash count 3, then checks the month count 40 and the performance
        // 1200 shown as earnings.
        TestServer.until(() -> text(screen, R.id.tv_wash_car_num).equals("3"));
        assertEquals("40", text(screen, R.id.tv_month_car_num));
        assertEquals("1200", text(screen, R.id.tv_result_earn));
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_finsh_list)).getAdapter().getCount());

        // ll_basic_answer opens a dialog showing position_info.
        screen.findViewById(R.id.ll_basic_answer).performClick();
        assertEquals("岗位工资按月发放", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_result_info)).getText().toString());
        screen.findViewById(R.id.ll_wash_car).performClick();
        started(screen, HomePageTechnicianWashOrderActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // The QC link is found by its text 质检工单 and opens the QC list with TAG testOrder.
        screen.getWindow().getDecorView().findViewsWithText(found, "质检工单", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals("testOrder", started(screen, TechnicianOrderListTestActivity.class).getStringExtra("TAG"));

        // Choosing March 2024 reloads todayFinish with month 2024-03, and the earnings link then
        // passes that month as msg2.
        pickMonth(screen, 2024, 3);
        TestServer.until(() -> "2024-03".equals(Screens.server.last("todayFinish").params.get("month")));
        screen.findViewById(R.id.ll_result_earn).performClick();
        assertEquals("2024-03", started(screen, HomePageShopPersonEveryCommissionNewActivity.class).getStringExtra("msg2"));
    }

    @Test
    public void todaysWorkListsEveryFinishedOrder() throws Exception {
        // Three orders with only a plate each; opened from the fifth row of the Technician home
        // tab, the list must lay out a child view for each.
        Screens.replies("[{'action':'todayFinish','reply':{'Code':'0','Data':{'order_list':[{'car_no':'京A1'},"
                + "{'car_no':'京A2'},{'car_no':'京A3'}]}}}]");
        MainActivity main = Screens.open(MainActivity.class, "msg1", "Technician");
        shadowOf((ListView) main.getTabHost().getCurrentView()).performItemClick(4);
        HomeTechMyResultNewNewActivity screen = ShopRows.open(HomeTechMyResultNewNewActivity.class,
                started(main, HomeTechMyResultNewNewActivity.class));
        ListView orders = (ListView) screen.findViewById(R.id.lv_finsh_list);
        TestServer.until(() -> orders.getAdapter() != null);
        // Idling the main looper lets the list lay out its children before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, orders.getChildCount());
    }

    @Test
    public void monthPerformanceShowsFiguresAndOpensADaysDetail() {
        // userid 9 is saved so the day detail gets 9 as msg1 and asks for auth_id 9.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit().putString("userid", "9").commit();
        // Opened from the Technician home tab row labelled my_result; ShopRows.tap fails if no row
        // has that label.
        HomeTechMyResultNewActivity screen = ShopRows.open(HomeTechMyResultNewActivity.class,
                ShopRows.tap("Technician", true, R.string.my_result));
        // The reply without month gives total 1500, performance 800, one total entry and one day.
        TestServer.until(() -> text(screen, R.id.tv_my_commission).equals("1500"));
        assertEquals("800", text(screen, R.id.tv_tech_result));
        assertEquals(1, ((ListView) screen.findViewById(R.id.mlv_my_result)).getAdapter().getCount());
        ListView days = (ListView) screen.findViewById(R.id.mlv_my_date);
        // Tapping the one day row passes its date as msg2 and the saved user id as msg1.
        shadowOf(days).performItemClick(0);
        Intent day = started(screen, HomeTechMyResultNewInfoActivity.class);
        assertEquals("2024-03-05", day.getStringExtra("msg2"));
        assertEquals("9", day.getStringExtra("msg1"));

        HomeTechMyResultNewInfoActivity info = ShopRows.open(HomeTechMyResultNewInfoActivity.class, day);
        ListView orders = (ListView) info.findViewById(R.id.lv_result_info);
        TestServer.until(() -> orders.getAdapter() != null);
        assertEquals("2024-03-05", text(info, R.id.tv_result_date));
        shadowOf(Looper.getMainLooper()).idle();
        // The order's item_list string holds two names, so its inner list lays out two children.
        assertEquals(2, ((ListView) orders.getChildAt(0).findViewById(R.id.item_lv_wash_car)).getChildCount());

        // Picking March 2024 on the month screen asks for month 2024-03, whose Code 1 reply shows
        // 该月无数据 as a toast.
        pickMonth(screen, 2024, 3);
        TestServer.until(() -> "该月无数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
