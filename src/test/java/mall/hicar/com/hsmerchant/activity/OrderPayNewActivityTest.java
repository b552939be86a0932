/*
 * Exercises the cashier screen of order 66 against a scripted server. cashier builds the
 * getCashierInfo reply, with coupon C1 optionally already applied, and OK_REPLIES accept each
 * change the screen can post. Each test opens the screen and waits for rl_show. It then taps
 * through a payment line, the coupon list, the enterprise card or the other-way dialog and checks
 * the request that tap sent. That request is read with sent, which looks only at requests made
 * after setUp. Coupon picks go through OrderPayCouponListActivity, built by hand from the intent
 * the cashier started, with its result fed back to the cashier.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderPayNewActivityTest {

    /** The cashier data of order 66; couponCode is the coupon already applied ('' for none). */
    private static String cashier(String couponCode) {
        // 300 is still due and one earlier cash payment of 50 has id 501. POS, pay_type 3, offers
        // two sub-types whose remark is what a payment sends.
        return "{'action':'getCashierInfo','params':{'order_id':'66'},'reply':{'Code':'0','Data':{"
                + "'orderInfo':{'no_pay_price':'300','coupon_code':'" + couponCode + "','allow_modify':'1',"
                + "'allow_modify_tips':'','cancel_tips':'不用优惠券了？','barcode':''},"
                + "'cashierInfo':{'orderPayList':[{'admin_id':'3','id':'501','show_name':'现金','price':'50'}],"
                + "'payOption':[{'name':'现金','pay_type':'1','sub_list':[]},{'name':'POS','pay_type':'3',"
                + "'sub_list':[{'name':'建行','remark':'ccb'},{'name':'工行','remark':'icbc'}]}]},"
                + "'couponInfo':{'coupon':{'is_exist':'1','info':[{'is_selected':'"
                + (couponCode.isEmpty() ? "0" : "1") + "','title':'满100减20','code':'C1',"
                + "'start_time':'2024-01-01','end_time':'2024-12-31','discount_type':'1','discount_price':'20'}]},"
                + "'enterprise_card':{'is_exist':'1','is_selected':'0','info':{'show_title':'企业卡','code':'E9'}},"
                + "'balance':{'is_exist':'0','is_selected':'0','info':{'show_title':''}}}}}}";
    }

    /**
     * Success replies for changing a discount, recording a payment and deleting a payment line.
     */
    private static final String OK_REPLIES = "{'action':'modifyFavourInfo','reply':{'Code':'0'}},"
            + "{'action':'orderPay','reply':{'Code':'0'}},{'action':'deleteOrderPay','reply':{'Code':'0'}}";

    private MerchantServer server;
    private int before;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[" + cashier("") + "," + OK_REPLIES + "]");
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
                .putString("userid", "u7").commit();
        // Requests already recorded when setUp ends are skipped by sent, so each lookup sees only
        // the calls made by the test itself.
        before = server.requests().size();
    }

    private OrderPayNewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayNewActivity.class)
                .putExtra("msg1", "66");
        OrderPayNewActivity screen = Robolectric.buildActivity(OrderPayNewActivity.class, intent).setup().get();
        // rl_show becomes visible once the cashier info is shown; the refused-reply test shows it
        // stays hidden otherwise.
        TestServer.until(() -> screen.findViewById(R.id.rl_show).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the coupon list as the cashier asks for it and returns the list screen. */
    private static OrderPayCouponListActivity couponList(OrderPayNewActivity screen, Intent[] started) {
        screen.findViewById(R.id.rl_coupon_list).performClick();
        // The started intent goes out through the one-element array so the caller can later hand
        // the list's result to the cashier against it.
        started[0] = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPayCouponListActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(OrderPayCouponListActivity.class, started[0]).setup().get();
    }

    /** The params of this test's last request with that action, or null. */
    private Map<String, String> sent(String action) {
        List<MerchantServer.Request> all = server.requests();
        // Scans from newest down to before, so when an action was sent more than once its latest
        // params are returned.
        for (int i = all.size() - 1; i >= before; i--) {
            if (action.equals(all.get(i).params.get("action"))) {
                return all.get(i).params;
            }
        }
        return null;
    }

    private Map<String, String> waitFor(String action) {
        // Polls the lookup until the request has been recorded, then reads it once more to return
        // it.
        TestServer.until(() -> sent(action) != null);
        return sent(action);
    }

    @Test
    public void showsAmountDueAndPaymentLinesAndDeletesOne() {
        OrderPayNewActivity screen = open();
        // no_pay_price 300 is shown with a yuan sign and no decimals.
        assertEquals("￥300", text(screen, R.id.tv_pay_money));
        ListView lines = (ListView) screen.findViewById(R.id.mlv_pay_list);
        assertEquals(1, lines.getAdapter().getCount());
        // Tapping the line opens a confirm dialog whose button deletes the line by its id 501 from
        // orderPayList.
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.white_one_button).performClick();
        assertEquals("501", waitFor("deleteOrderPay").get("order_pay_id"));
    }

    @Test
    public void choosingCouponAppliesIt() {
        OrderPayNewActivity screen = open();
        Intent[] started = new Intent[1];
        OrderPayCouponListActivity list = couponList(screen, started);
        // msg3 tells the list whether a coupon is applied; with none it is 0 and the no-use button
        // stays hidden.
        assertEquals("0", started[0].getStringExtra("msg3"));
        assertEquals(View.GONE, list.findViewById(R.id.tv_no_use).getVisibility());
        ListView coupons = (ListView) list.findViewById(R.id.mlv_coupon_list);
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        // Picking C1 closes the list with RESULT_OK, and its result intent is what carries the
        // choice back.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        shadowOf(screen).receiveResult(started[0], Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Map<String, String> sent = waitFor("modifyFavourInfo");
        // favour_type 1 marks a coupon change and option_type 1 applying one; dropping the coupon
        // below sends option_type 2.
        assertEquals("1", sent.get("favour_type"));
        assertEquals("1", sent.get("option_type"));
        assertEquals("C1", sent.get("coupon_code"));
        TestServer.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void droppingAppliedCouponCancelsIt() throws Exception {
        // TestServer.write swaps the scripted replies so this cashier loads with C1 already
        // selected and its title shown.
        TestServer.write("[" + cashier("C1") + "," + OK_REPLIES + "]");
        OrderPayNewActivity screen = open();
        assertEquals("满100减20", text(screen, R.id.tv_coupon_name));
        Intent[] started = new Intent[1];
        OrderPayCouponListActivity list = couponList(screen, started);
        assertEquals("1", started[0].getStringExtra("msg3"));
        // With a coupon applied the list offers a no-use button, and its dialog title is the
        // cancel_tips text from the cashier info.
        list.findViewById(R.id.tv_no_use).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("不用优惠券了？", ((TextView) ask.findViewById(R.id.white_dialog_title)).getText().toString());
        ask.findViewById(R.id.white_one_button).performClick();

        // Replies switch back to no coupon before the result is handed over, so the info that
        // follows the cancel shows 请选择 where the title was.
        TestServer.write("[" + cashier("") + "," + OK_REPLIES + "]");
        shadowOf(screen).receiveResult(started[0], Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Map<String, String> sent = waitFor("modifyFavourInfo");
        assertEquals("1", sent.get("favour_type"));
        assertEquals("2", sent.get("option_type"));
        assertEquals("请选择", text(screen, R.id.tv_coupon_name));
    }

    @Test
    public void enterpriseCardIsUsedWhenTapped() {
        OrderPayNewActivity screen = open();
        assertEquals("企业卡", text(screen, R.id.tv_enterprise_card));
        screen.findViewById(R.id.rl_select_enterprise).performClick();
        Map<String, String> sent = waitFor("modifyFavourInfo");
        // favour_type 2 marks the enterprise card, sent with its code E9.
        assertEquals("2", sent.get("favour_type"));
        assertEquals("E9", sent.get("enterprise_card"));
    }

    /** Taps the other-way button, picks the pay type and sub-type, types the amount and confirms. */
    private static void otherWay(OrderPayNewActivity screen, int type, int sub, String amount) {
        // The dialog's wheels are set by index: type selects from payOption and sub from that
        // option's sub_list.
        screen.findViewById(R.id.tv_other_way).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.select)).setCurrentItem(type);
        ((WheelView) dialog.findViewById(R.id.select_shop)).setCurrentItem(sub);
        ((EditText) dialog.findViewById(R.id.et_input_money)).setText(amount);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void recordsPaymentThenFinishes() {
        OrderPayNewActivity screen = open();
        // Index 1 of payOption is POS with pay_type 3, and index 1 of its sub_list is the entry
        // with remark icbc, as the request then shows.
        otherWay(screen, 1, 1, "80");
        Map<String, String> sent = waitFor("orderPay");
        assertEquals("3", sent.get("pay_type"));
        assertEquals("icbc", sent.get("remark"));
        assertEquals("80", sent.get("price"));
        assertEquals("u7", sent.get("auth_id"));
        TestServer.until(() -> "收款成功".equals(ShadowToast.getTextOfLatestToast()));

        // Finishing hands RESULT_OK back and closes the cashier.
        screen.findViewById(R.id.tv_finish_pay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyAmountIsNotSent() {
        OrderPayNewActivity screen = open();
        // A blank amount is refused at once with a toast, so no orderPay request may have been
        // recorded.
        otherWay(screen, 0, 0, " ");
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertNull(sent("orderPay"));
    }

    @Test
    public void refusedReplyShowsItsMsg() throws Exception {
        // Code 1 makes the screen show Msg as a toast and keep its content hidden.
        TestServer.write("[{'action':'getCashierInfo','reply':{'Code':'1','Msg':'订单不存在'}}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayNewActivity.class)
                .putExtra("msg1", "66");
        OrderPayNewActivity screen = Robolectric.buildActivity(OrderPayNewActivity.class, intent).setup().get();
        TestServer.until(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_show).getVisibility());
        // A dialog must have been shown during the call and must no longer be showing after the
        // refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
