/*
 * Tests of the offline payment screen for order 77, opened from the order detail as a shop owner
 * would. finance scripts the finance info, with the payment either confirmed or not, plus replies
 * for saving the pay type and for confirming or re-confirming the money. setUp starts the server,
 * stores the user id and type in preferences, and notes how many requests came before the test, so
 * sent only looks at requests made during the test. Confirming sends saveOrderPayTypeInfo and
 * orderMoneyConfirm; re-confirming first sends orderMoneyReConfirm.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderCashierInfoActivityTest {

    /** The finance info of order 77: confirmed says whether the offline payment is confirmed. */
    private static String finance(boolean confirmed) {
        // online_info has one entry, so the online list holds one row. The offline detail contents
        // are a date, the amount 400 and a status, in that order, and the confirmed flag decides
        // the button label.
        return "{'action':'getOrderFinanceInfo','params':{'order_id':'77'},'reply':{'Code':'0','Data':{"
                + "'total_price':'500','online_info':[{'label':'微信','content':'100'}],"
                + "'pay_type_list':[{'name':'现金','id':'1'},{'name':'建行POS','id':'3'}],"
                + "'pos_terminal_type_list':'[\\'T1\\']',"
                + "'offline_info':{'pay_type_name':'现金','detail':[{'content':'2024-05-01'},"
                + "{'content':'400'},{'content':'已收款'}]},"
                + "'is_money_confirm':'" + (confirmed ? "1" : "0") + "','pay_type':'1'}}},"
                + "{'action':'saveOrderPayTypeInfo','reply':{'Code':'0'}},"
                + "{'action':'orderMoneyConfirm','reply':{'Code':'0'}},"
                + "{'action':'orderMoneyReConfirm','reply':{'Code':'0'}},"
                + "{'action':'getOrderDetail','reply':{'Code':'0','Data':{}}}";
    }

    /**
     * Started by setUp for each test and read by sent.
     */
    private MerchantServer server;
    /**
     * The request count after setUp; requests at lower indexes belong to the setup and are never
     * matched.
     */
    private int before;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[" + finance(false) + "]");
        // u7 is the value later expected as _admin_id; commit writes synchronously, so the value
        // is stored before any screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
                .putString("userid", "u7").putString("usertype", "2").commit();
        before = server.requests().size();
    }

    /** Opens the order's payment from its detail, as the shop owner does. */
    private OrderCashierInfoActivity open() {
        UserOrderInfoActivity order = SaTests.open(UserOrderInfoActivity.class, "msg1", "77");
        // rl_fun1 on the order detail starts the payment screen.
        order.findViewById(R.id.rl_fun1).performClick();
        OrderCashierInfoActivity screen = SaTests.next(order, OrderCashierInfoActivity.class);
        // The total shows up only once the finance reply has been applied.
        TestServer.until(() -> text(screen, R.id.tv_order_total_money).length() > 0);
        return screen;
    }

    private static String text(OrderCashierInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The params of this test's last request with that action, or null. */
    private Map<String, String> sent(String action) {
        List<MerchantServer.Request> all = server.requests();
        // Scans from the newest request down to index before, so the most recent match wins; for
        // example, with before at 2 and five requests, indexes 4, 3 and 2 are checked and null is
        // returned if none matches.
        for (int i = all.size() - 1; i >= before; i--) {
            if (action.equals(all.get(i).params.get("action"))) {
                return all.get(i).params;
            }
        }
        return null;
    }

    private Map<String, String> waitFor(String action) {
        // Waits until a match shows up, then reads it again, since the lambda cannot hand back its
        // result.
        TestServer.until(() -> sent(action) != null);
        return sent(action);
    }

    @Test
    public void confirmsCashPaymentWithAmountAndDate() {
        OrderCashierInfoActivity screen = open();
        assertEquals(1, ((ListView) screen.findViewById(R.id.mlv_online)).getAdapter().getCount());
        // An unconfirmed payment offers 确认收款.
        assertEquals("确认收款", text(screen, R.id.btn_confirm_cashier));

        screen.findViewById(R.id.rl_select_pay_way).performClick();
        Dialog ways = ShadowDialog.getLatestDialog();
        ((WheelView) ways.findViewById(R.id.select_car_problem)).setCurrentItem(0);
        ways.findViewById(R.id.tv_confirm).performClick();
        assertEquals("现金", text(screen, R.id.tv_select_pay_way));
        // Choosing cash shows the cash-payment layout.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_cash_pay).getVisibility());

        ((TextView) screen.findViewById(R.id.tv_confirm_money)).setText("500");
        screen.findViewById(R.id.btn_confirm_cashier).performClick();
        // The pay type is saved first, with the id of the chosen way.
        assertEquals("1", waitFor("saveOrderPayTypeInfo").get("pay_type"));
        Map<String, String> sent = waitFor("orderMoneyConfirm");
        assertEquals("77", sent.get("order_id"));
        assertEquals("500", sent.get("finance_confirm_price"));
        // pos_time is expected to be today's date in the same yyyy-MM-dd pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), sent.get("pos_time"));
        TestServer.until(() -> "收款确认成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void confirmedPaymentShowsDetailAndIsConfirmedAgain() throws Exception {
        // Replaces the script with the confirmed version before the screen opens, so the first
        // finance reply already reports a confirmed payment.
        TestServer.write("[" + finance(true) + "]");
        OrderCashierInfoActivity screen = open();
        // A confirmed payment switches the label to 重新收款 and fills the fields from the second and
        // third offline detail entries.
        assertEquals("重新收款", ((Button) screen.findViewById(R.id.btn_confirm_cashier)).getText().toString());
        assertEquals("400", text(screen, R.id.tv_confirm_money));
        assertEquals("已收款", text(screen, R.id.tv_cash_status));

        screen.findViewById(R.id.btn_confirm_cashier).performClick();
        // Re-confirming sends orderMoneyReConfirm with the user id stored in setUp, then repeats
        // the save and the confirmation, now with the stored amount of 400.
        assertEquals("u7", waitFor("orderMoneyReConfirm").get("_admin_id"));
        assertEquals("1", waitFor("saveOrderPayTypeInfo").get("pay_type"));
        assertEquals("400", waitFor("orderMoneyConfirm").get("finance_confirm_price"));
    }
}
