/*
 * Exercises WashCreateOrderNewActivity against a scripted server whose getOrderWashInfo reply,
 * INFO, offers up to four items, a wash card, a meal card, a coupon and a balance. open starts the
 * server, launches the screen with uid u1 and a car number in its extras, and waits for the car
 * info row, so every test begins with the reply applied. Tests tick cards, items, coupons or the
 * balance; commit then confirms the dialog, waits for the screen to finish and returns the info
 * screen it started, while the asserts read the last createCarWashOrder params. confirm is static
 * because WashCarCreateOrderTest reuses it.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WashCreateOrderNewTest {

    /**
     * Builds one item entry in the script's single-quoted JSON; styles becomes the body of
     * coupon_style_list, and an empty string gives an item with no card, coupon or balance.
     * Because INFO is built with this helper, item("i4", "") reproduces exactly the text to cut
     * out of INFO.
     */
    static String item(String id, String styles) {
        return "{'title':'洗车" + id + "','price':'30','id':'" + id + "','coupon_style_list':{" + styles + "}}";
    }

    /** The order desk's wash order info: four items, a wash card, a meal card and a coupon on the first. */
    static final String INFO = "{'action':'getOrderWashInfo','reply':{'Code':'0','Data':{"
            + "'user_info':{'name':'王先生','mobile':'13900000000'},"
            + "'last_car_info':{'brand_id':'b1','series_id':'s1','style_id':'t1','name':'奥迪 A4','id':'c1','car_no':'沪A12345'},"
            + "'source':'2','servicepoint_id':'sp1','category':'1','is_first_wash':'0','platform':'1',"
            + "'order_url':'http://order.example/order',"
            + "'car_list':[{'id':'c2','name':'宝马 X3','car_no':'沪B22222','brand_id':'b2','series_id':'s2','style_id':'t2'}],'item_list':["
            + item("i1", "'wash_card':{'id':'w1','card':'洗车卡','enddate':'2030-01-01','surplus':'5'},"
                    + "'meal_card':{'id':'m1','card_meal_user_item_ids':'mi1','title':'套餐卡','surplus':'3'},"
                    + "'coupon_list':[{'title':'洗车券','coupon_code':'C1'}],'balance':'50.00'") + ","
            + item("i2", "'balance':'50.00'") + "," + item("i3", "") + "," + item("i4", "") + "]}}}";

    /**
     * Set by each open call, so a test that opens twice reads the second server's requests
     * afterwards.
     */
    private MerchantServer server;

    private WashCreateOrderNewActivity open() throws Exception {
        return open(INFO);
    }

    /**
     * Script order: the info reply, then replies for the wash order, the meal card order and
     * addNewUser; an action a test never triggers gives null from server.last.
     */
    private WashCreateOrderNewActivity open(String info) throws Exception {
        server = TestServer.start("[" + info + ",{'action':'createCarWashOrder','reply':{'Code':'0','Data':{'orderId':'o1'}}},"
                + "{'action':'createMealCardUseOrder','reply':{'Code':'0','Data':{'orderId':'o2'}}},"
                + "{'action':'addNewUser','reply':{'Code':'0'}}]");
        // msg1 is the uid and msg2 the car number, and both come back in the order as uid and
        // carno.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WashCreateOrderNewActivity.class)
                .putExtra("TAG", "HomeOrder").putExtra("msg1", "u1").putExtra("msg2", "沪A12345");
        WashCreateOrderNewActivity screen = Robolectric.buildActivity(WashCreateOrderNewActivity.class, intent).setup().get();
        // ll_car_info2 is shown only once the info reply is applied.
        TestServer.until(() -> screen.findViewById(R.id.ll_car_info2).isShown());
        return screen;
    }

    /** Taps submit and confirms in the dialog. */
    static void confirm(Activity screen) {
        screen.findViewById(R.id.btn_commit_order).performClick();
        // Submit only opens a dialog; the order goes out from its white_one_button.
        ShadowDialog.getLatestDialog().findViewById(R.id.white_one_button).performClick();
    }

    /**
     * Changes the customer's name on the info screen for this order alone; returns the info screen's
     * intent when it is opened again.
     */
    static Intent renameForThisOrder(Activity screen, String name) {
        // The info screen is started for a result but not run by Robolectric, so it is built here
        // from the captured intent and its result is fed back by hand.
        screen.findViewById(R.id.iv_info_nocomplete1).performClick();
        Intent complete = shadowOf(screen).getNextStartedActivity();
        WashOrderUserInfoCompleteActivity info = Robolectric.buildActivity(WashOrderUserInfoCompleteActivity.class, complete).setup().get();
        ((EditText) info.findViewById(R.id.et_input_name)).setText(name);
        info.findViewById(R.id.btn_finish).performClick();
        // The finish dialog's white_two_button is the choice this helper relies on for a change
        // kept to this order.
        ShadowDialog.getLatestDialog().findViewById(R.id.white_two_button).performClick();
        // The result intent is read only after the info screen is finishing, once it has been set.
        TestServer.until(info::isFinishing);
        shadowOf(screen).receiveResult(complete, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        // Opening the info screen again shows what name it now receives in msg1.
        screen.findViewById(R.id.iv_info_nocomplete1).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Confirms the order; returns the order screen that opens. */
    private static Intent commit(Activity screen) {
        confirm(screen);
        // The order screen finishes after starting the info screen, so waiting for isFinishing
        // makes the started intent available.
        TestServer.until(() -> screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void submittedBeforeTheOrderInfoLoadsAsksForItAgain() throws Exception {
        // getOrderWashInfo fails with Code 1, so the screen holds no order info.
        server = TestServer.start("[{'action':'getOrderWashInfo','reply':{'Code':'1','Msg':'系统繁忙'}}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WashCreateOrderNewActivity.class)
                .putExtra("TAG", "HomeOrder").putExtra("msg1", "u1").putExtra("msg2", "沪A12345");
        WashCreateOrderNewActivity screen = Robolectric.buildActivity(WashCreateOrderNewActivity.class, intent).setup().get();
        // Waits for the failed info call before tapping submit.
        TestServer.until(() -> server.requests().size() == 1);
        screen.findViewById(R.id.btn_commit_order).performClick();
        // Submitting with no info re-sends getOrderWashInfo as the second request and opens no
        // confirm dialog.
        TestServer.until(() -> server.requests().size() == 2);
        assertEquals("getOrderWashInfo", server.requests().get(1).params.get("action"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void washOrderWithTheWashCard() throws Exception {
        WashCreateOrderNewActivity screen = open();
        // Ticks the wash card on the default first item, i1.
        screen.findViewById(R.id.ll_wash_card).performClick();
        Intent info = commit(screen);
        assertEquals(WashCarCreateOrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("o1", info.getStringExtra("msg1"));
        MerchantServer.Request sent = server.last("createCarWashOrder");
        // The request path comes from order_url in the info reply.
        assertEquals("/order", sent.path);
        assertEquals("w1", sent.params.get("card_id"));
        assertEquals("i1", sent.params.get("item_id"));
        assertEquals("u1", sent.params.get("uid"));
        assertEquals("沪A12345", sent.params.get("carno"));
        // The balance is not ticked, so is_balance is 0.
        assertEquals("0", sent.params.get("is_balance"));
    }

    @Test
    public void washCardLeftUntickedIsNotUsed() throws Exception {
        // Nothing ticked: card_id is empty although item i1 has card w1.
        commit(open());
        assertEquals("", server.last("createCarWashOrder").params.get("card_id"));
        WashCreateOrderNewActivity screen = open();
        // Ticks the card, then taps the meal card and the first item row; the order still goes
        // without the wash card.
        screen.findViewById(R.id.ll_wash_card).performClick();
        screen.findViewById(R.id.ll_common_card).performClick();
        screen.findViewById(R.id.ll_haixiu_wash_car).performClick();
        commit(screen);
        assertEquals("", server.last("createCarWashOrder").params.get("card_id"));
    }

    @Test
    public void washOrderWithACoupon() throws Exception {
        WashCreateOrderNewActivity screen = open();
        screen.findViewById(R.id.ll_select_coupon).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(WashCarCouponListActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getStringExtra("msg2").contains("C1"));
        // Returning C1 from the picker puts the coupon on the order while card_id stays empty.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("msg1", "C1"));
        commit(screen);
        assertEquals("C1", server.last("createCarWashOrder").params.get("coupon_code"));
        assertEquals("", server.last("createCarWashOrder").params.get("card_id"));
    }

    @Test
    public void washOrderWithTheBalance() throws Exception {
        WashCreateOrderNewActivity screen = open();
        // ll_haixiu_wash_car5 selects the second item, i2, which has a balance; rl_yue then ticks
        // that balance, sent as is_balance 1.
        screen.findViewById(R.id.ll_haixiu_wash_car5).performClick();
        screen.findViewById(R.id.rl_yue).performClick();
        commit(screen);
        assertEquals("1", server.last("createCarWashOrder").params.get("is_balance"));
        assertEquals("i2", server.last("createCarWashOrder").params.get("item_id"));
    }

    @Test
    public void washItemsTheShopLacksAreNotOffered() throws Exception {
        // Dropping i4 from the reply hides the fourth item's row while the third stays; dropping
        // i3 as well hides both rows.
        WashCreateOrderNewActivity three = open(INFO.replace("," + item("i4", ""), ""));
        assertTrue(three.findViewById(R.id.ll_jingzhi_wash_car).isShown());
        assertFalse(three.findViewById(R.id.ll_jingzhi_wash_car5).isShown());
        WashCreateOrderNewActivity two = open(INFO.replace("," + item("i3", "") + "," + item("i4", ""), ""));
        assertFalse(two.findViewById(R.id.ll_jingzhi_wash_car).isShown());
        assertFalse(two.findViewById(R.id.ll_jingzhi_wash_car5).isShown());
    }

    @Test
    public void mealCardOfOneItemIsNotUsedForAnother() throws Exception {
        WashCreateOrderNewActivity screen = open();
        // The meal card belongs to i1; switching to i2 afterwards means no createMealCardUseOrder
        // is sent, so server.last returns null.
        screen.findViewById(R.id.ll_common_card).performClick();
        screen.findViewById(R.id.ll_haixiu_wash_car5).performClick();
        commit(screen);
        assertEquals(null, server.last("createMealCardUseOrder"));
    }

    @Test
    public void nameChangedForThisOrderIsWhatTheInfoScreenOpensWith() throws Exception {
        // The name set for this order is what the info screen receives in msg1 when it is opened
        // again.
        assertEquals("王女士", renameForThisOrder(open(), "王女士").getStringExtra("msg1"));
    }

    @Test
    public void customerAndCarAreCompletedForTheOrder() throws Exception {
        WashCreateOrderNewActivity screen = open();
        screen.findViewById(R.id.iv_info_nocomplete1).performClick();
        Intent complete = shadowOf(screen).getNextStartedActivity();
        WashOrderUserInfoCompleteActivity info = Robolectric.buildActivity(WashOrderUserInfoCompleteActivity.class, complete).setup().get();
        // Row 0 of the info screen's car list is car c2 from car_list in the reply.
        WashCouponAndActiTest.tapRow((ListView) info.findViewById(R.id.mlv_order_car), 0);
        info.findViewById(R.id.btn_finish).performClick();
        TestServer.until(() -> info.isFinishing());
        // Finishing sends addNewUser with the picked car's number and series before the result
        // comes back.
        assertEquals("沪B22222", server.last("addNewUser").params.get("car_no"));
        assertEquals("s2", server.last("addNewUser").params.get("series_id"));
        // Handing the info screen's result back puts that car's number, brand, series and style on
        // the order.
        shadowOf(screen).receiveResult(complete, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        commit(screen);
        MerchantServer.Request sent = server.last("createCarWashOrder");
        assertEquals("沪B22222", sent.params.get("carno"));
        assertEquals("b2", sent.params.get("brand_id"));
        assertEquals("s2", sent.params.get("series_id"));
        assertEquals("t2", sent.params.get("style_id"));
    }
}
