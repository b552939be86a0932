/*
 * Drives the wash-order detail for order 7 and the test-report order screen through scripted
 * getOrderInfo replies, checking what allocateOrder and finishOrderNew send. open(paid, replies)
 * builds the getOrderInfo reply with the second foot_info value taken from paid and appends extra
 * entries given as a string that starts with a comma. It then opens the screen and waits for the
 * pay amount 35.00. PEOPLE supplies one salesperson, one check worker and one wash worker, none
 * preselected, and confirm() accepts the latest confirmation dialog, which each action here passes
 * through before it is sent.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wash, package-card and test-report order details, and the test-report variant screen. */
@RunWith(RobolectricTestRunner.class)
public class WashCarCreateOrderInfoActivityTest {

    /**
     * Ends with a comma because it is spliced just before allocate_info inside the reply.
     */
    private static final String PEOPLE = "'saler_list':[{'id':'12','name':'小王','is_selected':'0'}],"
            + "'check_worker_list':[{'id':'20','name':'老李','is_selected':'0'}],"
            + "'wash_worker_list':[{'id':'30','name':'小张','is_selected':'0'}],";

    private WashCarCreateOrderInfoActivity open(String paid, String replies) throws Exception {
        // report_id is -1 with an empty last_report_date, and allocate_info starts empty so all
        // staff must be picked on the sheet.
        Screens.replies("[{'action':'getOrderInfo','params':{'order_id':'7'},'reply':{'Code':'0','Data':{"
                + "'need_construct':'0','show_construct':'0','meal_card_name':'精洗','status_name':'待施工',"
                + "'order_info':{'create_time':'2024-03-05 09:00','appointmenttime':'2024-03-05 10:00'},'is_check':'0',"
                + "'price_info':[{'value':'35.00'}],'complete_score':'80','report_info':{'report_id':'-1','last_report_date':''},"
                + "'user_info':{'user_id':'5','tags':'[]','username':'王先生','mobile':'13800000000','car_name':'朗逸','car_no':'苏A12345'},"
                + PEOPLE + "'allocate_info':{'saler_name':'','saler_id':'','check_worker_id':'','wash_worker_ids':'[]',"
                + "'check_worker_name':'','wash_worker_names':'[]'},'foot_info':[{'value':'1'},{'value':'" + paid + "'},{'value':'0'}],"
                + "'pay_info':{'type':'','detail':[]},'image_info':[]}}}" + replies + "]");
        // Opens with msg1 set to order 7 and an empty TAG extra.
        final WashCarCreateOrderInfoActivity screen = Screens.open(WashCarCreateOrderInfoActivity.class, "msg1", "7", "TAG", "");
        TestServer.until(() -> ((TextView) screen.findViewById(R.id.tv_pay_money)).getText().toString().equals("35.00"));
        return screen;
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.white_one_button).performClick();
    }

    @Test
    public void staffPickedOnTheAllocationRowAreSentWithoutATestReport() throws Exception {
        WashCarCreateOrderInfoActivity screen = open("0", ",{'action':'allocateOrder','reply':{'Code':'0'}}");
        ToggleButton report = (ToggleButton) screen.findViewById(R.id.is_or_not_pay_yue);
        // Turning the report toggle on and then off leaves it off, and the allocation must then
        // carry report_id -1.
        report.setChecked(true);
        report.setChecked(false);
        screen.findViewById(R.id.rl_select_sa_name).performClick();
        // Clicking position 0 in each of the three grids picks the only person in each list from
        // PEOPLE.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((GridView) sheet.findViewById(R.id.mlv_sa_list)).performItemClick(null, 0, 0);
        ((GridView) sheet.findViewById(R.id.mlv_work_list)).performItemClick(null, 0, 0);
        ((GridView) sheet.findViewById(R.id.mlv_wash_list)).performItemClick(null, 0, 0);
        sheet.findViewById(R.id.tv_confirm).performClick();
        confirm();
        // saler_id comes from the sa grid, check_worker_id from the work grid and worker_id from
        // the wash grid: 12, 20 and 30.
        assertEquals("12", Screens.sent("allocateOrder").params.get("saler_id"));
        assertEquals("20", Screens.sent("allocateOrder").params.get("check_worker_id"));
        assertEquals("30", Screens.sent("allocateOrder").params.get("worker_id"));
        assertEquals("-1", Screens.sent("allocateOrder").params.get("report_id"));
        TestServer.until(() -> "分配成功".equals(Screens.toast()));
    }

    @Test
    public void collectionOpensThePaymentAndAPaidOrderFinishes() throws Exception {
        // paid 1 marks the order as paid in foot_info, and finishOrderNew is scripted to succeed.
        WashCarCreateOrderInfoActivity screen = open("1", ",{'action':'finishOrderNew','reply':{'Code':'0'}}");
        screen.findViewById(R.id.tv_order_collection).performClick();
        // Collection must start OrderPayInfoActivity for a result, passing the order id 7 as msg1.
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(OrderPayInfoActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("7", pay.intent.getStringExtra("msg1"));
        screen.findViewById(R.id.tv_order_finish).performClick();
        confirm();
        Screens.sent("finishOrderNew");
        TestServer.until(() -> "操作成功".equals(Screens.toast()));
        // Editing customer info must open OrderUserInfoCompleteActivity with the reply's user_id 5
        // as msg2.
        screen.findViewById(R.id.iv_modify_user_info).performClick();
        Intent customer = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderUserInfoCompleteActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals("5", customer.getStringExtra("msg2"));
    }

    @Test
    public void testReportOrderAllocatesWithTheIdsItHolds() throws Exception {
        // allocate_info already holds ids, with wash_worker_ids as a quoted array string
        // containing 30, and report_id 5, so allocation needs no picking.
        Screens.replies("[{'action':'getOrderInfo','reply':{'Code':'0','Data':{'status_name':'待检测',"
                + "'basic_info':{'ordersn':'SN7','car_name':'朗逸','carNo':'苏A12345','username':'王先生','mobile':'138'},"
                + "'order_info':{'create_time':'','appointmenttime':''},'price_info':[],'meal_info':[],"
                + "'head_info':[{'name':'下单','value':'1'},{'name':'分配','value':'1'},{'name':'检测','value':'0'},{'name':'完成','value':'0'}],"
                + "'foot_info':[{'value':'1'},{'value':'0'},{'value':'0'}],'report_info':{'report_id':'5'},"
                + "'allocate_info':{'saler_id':'12','check_worker_id':'20','wash_worker_ids':'[\\'30\\']'},"
                + "'pay_info':{'type':'','detail':[]},'image_info':[]}}},{'action':'allocateOrder','reply':{'Code':'0'}}]");
        final TestReportOrderInfoActivity screen = Screens.open(TestReportOrderInfoActivity.class, "msg1", "7");
        TestServer.until(() -> ((TextView) screen.findViewById(R.id.tv_order_number)).getText().toString().equals("SN7"));
        screen.findViewById(R.id.tv_order_allocation).performClick();
        confirm();
        assertEquals("12", Screens.sent("allocateOrder").params.get("saler_id"));
        // Here worker_id joins the check worker and wash workers with a comma, 20 and 30 giving
        // 20,30. The wash screen instead sends them as separate params.
        assertEquals("20,30", Screens.sent("allocateOrder").params.get("worker_id"));
        assertEquals("5", Screens.sent("allocateOrder").params.get("report_id"));
    }
}
