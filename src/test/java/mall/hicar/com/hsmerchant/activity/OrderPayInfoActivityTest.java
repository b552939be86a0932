/*
 * Checks the screens that show how an order was paid, each fed by a getWashPayInfo reply picked by
 * order id: 88 is paid and 89 is not. setUp starts the server with both replies and stores the
 * user id that requests must send as auth_id. start then builds a screen with the order id in msg1
 * and runs it to resumed. Each test waits for a text view to fill before checking which pay panel
 * shows, what it holds and what the finish button does.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderPayInfoActivityTest {

    /**
     * Paid order: finance_confirm_price is the amount to show, together with the pay type name and
     * the service point.
     */
    private static final String PAID = "{'action':'getWashPayInfo','params':{'order_id':'88'},'reply':{'Code':'0','Data':"
            + "{'is_money_payed':'1','finance_confirm_price':'120.00','pay_type_name':'现金','servicepoint':'一号店'}}}";
    /**
     * Unpaid order: real_price is the amount still due, paid through POS.
     */
    private static final String UNPAID = "{'action':'getWashPayInfo','params':{'order_id':'89'},'reply':{'Code':'0','Data':"
            + "{'is_money_payed':'0','real_price':'99.50','pay_type_name':'POS','pos_code_url':''}}}";

    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[" + PAID + "," + UNPAID + "]");
        // commit writes userid into sp_userinfo before any screen starts, so the very first
        // request already carries u7 as auth_id.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
                .putString("userid", "u7").commit();
    }

    private <T extends Activity> T start(Class<T> screen, String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("msg1", orderId);
        // setup() takes the activity through create, start and resume; the reply is then awaited
        // with TestServer.until rather than assumed.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void paidOrderShowsConfirmedAmountAndFinishReturnsOk() {
        OrderPayInfoActivity screen = start(OrderPayInfoActivity.class, "88");
        // The amount text appears only once the reply has been applied, so waiting on it keeps the
        // visibility checks from reading the layout too early.
        TestServer.until(() -> text(screen, R.id.tv_pay_money).length() > 0);
        assertEquals("u7", server.last("getWashPayInfo").params.get("auth_id"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_nopay).getVisibility());
        assertEquals("现金", text(screen, R.id.tv_pay_style));
        assertEquals("一号店", text(screen, R.id.tv_service_shop));

        screen.findViewById(R.id.btn_finish).performClick();
        // Finishing a paid order hands RESULT_OK back to the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidOrderShowsAmountDueAndPayType() {
        OrderPayInfoActivity screen = start(OrderPayInfoActivity.class, "89");
        TestServer.until(() -> text(screen, R.id.tv_pay_money1).length() > 0);
        // The unpaid panel uses the views ending in 1 and shows real_price exactly as sent, with
        // no currency sign.
        assertEquals("99.50", text(screen, R.id.tv_pay_money1));
        assertEquals("POS", text(screen, R.id.tv_pay_style1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_nopay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pay).getVisibility());
    }

    @Test
    public void settlementShowsAmountAndOpensPayInfoOfSameOrder() {
        // Settlement for order 89 shows the same real_price, and its finish button opens the pay
        // info screen for that order.
        OrderSettlementActivity screen = start(OrderSettlementActivity.class, "89");
        TestServer.until(() -> text(screen, R.id.tv_pay_money).length() > 0);
        assertEquals("99.50", text(screen, R.id.tv_pay_money));
        screen.findViewById(R.id.btn_finish).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPayInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("89", next.getStringExtra("msg1"));
    }

    @Test
    public void newerVariantsShowPaidAmountOrUnpaidPayTabs() {
        OrderPayInfoNewActivity paid = start(OrderPayInfoNewActivity.class, "88");
        TestServer.until(() -> text(paid, R.id.tv_pay_money1).length() > 0);
        // The newer paid screen puts finance_confirm_price in tv_pay_money1 and hides the unpaid
        // panel.
        assertEquals("120.00", text(paid, R.id.tv_pay_money1));
        assertEquals(View.GONE, paid.findViewById(R.id.ll_pay_no).getVisibility());

        OrderCashActivity unpaid = start(OrderCashActivity.class, "89");
        // OrderCashActivity shows its unpaid panel once order 89 loads; tapping the POS tab then
        // shows ll_pos1 and keeps ll_weixin1 hidden.
        TestServer.until(() -> unpaid.findViewById(R.id.ll_pay_no).getVisibility() == View.VISIBLE);
        unpaid.findViewById(R.id.ll_pos).performClick();
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ll_pos1).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.ll_weixin1).getVisibility());
    }
}
