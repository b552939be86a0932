/*
 * Drives the older wash order screens under Robolectric against a scripted server:
 * WashCarCreateOrderActivity for a customer whose uid arrives in msg1, and
 * NoWashCarCreateOrderActivity for a customer known only by the phone number in msg1. Each test
 * starts TestServer with a JSON script of replies keyed by action, opens a screen, acts on its
 * views, then reads the params of the last createCarWashOrder request and the next screen started.
 * openCustomers returns only once the car list adapter is set, which is how the tests know the
 * getOrderWashInfo reply has been applied. Confirmation goes through
 * WashCreateOrderNewTest.confirm and row taps through WashCouponAndActiTest.tapRow.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older wash order screens: a customer's (msg1 uid) and one without an account (msg1 phone). */
@RunWith(RobolectricTestRunner.class)
public class WashCarCreateOrderTest {

    /**
     * Script for getOrderWashInfo with uid u2 and for createCarWashOrder: the info reply has two
     * cars, a last-order car named like the first, one coupon C7, wash card w1 and two items; only
     * the second car carries style t3, which is how the tests tell which car was sent.
     */
    private static final String CUSTOMERS = "[{'action':'getOrderWashInfo','params':{'uid':'u2'},'reply':{'Code':'0','Data':{'order_info':{"
            + "'user_info':{'name':'李女士','mobile':'13800000000'},'wash_card':{'id':'w1','card':''},'source':'1',"
            + "'servicepoint_id':'sp1','category':'1','is_first_wash':'1','coupon_code_num':'1',"
            + "'item_list':[{'id':'i1','title':'海修'},{'id':'i2','title':'精致'}],'order_url':'http://order.example/order',"
            + "'wash_coupon_code_list':[{'title':'洗车券','coupon_code':'C7'}],"
            + "'last_order_car_info':{'name':'宝马 X1','brand_id':'b2','series_id':'s2','style_id':'t2'},"
            + "'order_car_list':[{'car_name':'宝马 X1'},{'car_name':'奔驰 C200','brand_id':'b3','series_id':'s3','style_id':'t3'}]}}}},"
            + "{'action':'createCarWashOrder','reply':{'Code':'0','Data':{'orderId':'o7'}}}]";

    /** Opens a customer's wash order, with wash card w1 and coupon C7, once its info has come. */
    private static ActivityController<WashCarCreateOrderActivity> openCustomers() {
        // msg1 carries the customer's uid, which the script expects as the uid param of
        // getOrderWashInfo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WashCarCreateOrderActivity.class).putExtra("msg1", "u2");
        ActivityController<WashCarCreateOrderActivity> screen = Robolectric.buildActivity(WashCarCreateOrderActivity.class, intent).setup();
        // The car list adapter is set only once the info reply is applied, so waiting for it keeps
        // the following taps from running ahead of the reply.
        TestServer.until(() -> ((ListView) screen.get().findViewById(R.id.mlv_order_car)).getAdapter() != null);
        return screen;
    }

    @Test
    public void customersCarsAreListedAndTheCouponPickerGetsTheCoupons() throws Exception {
        MerchantServer server = TestServer.start(CUSTOMERS);
        WashCarCreateOrderActivity screen = openCustomers().get();
        ListView cars = (ListView) screen.findViewById(R.id.mlv_order_car);
        assertEquals(2, cars.getAdapter().getCount());
        // Picks the second car; the name view follows the tap, and that car's style t3 is what the
        // order later sends.
        WashCouponAndActiTest.tapRow(cars, 1);
        assertEquals("奔驰 C200", ((TextView) screen.findViewById(R.id.tv_car_name)).getText().toString());

        // The coupon picker is started with the coupon list from the info reply in msg2; the test
        // then returns C7 as if the user had picked it.
        screen.findViewById(R.id.ll_select_coupon).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertTrue(picker.getStringExtra("msg2").contains("C7"));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("msg1", "C7"));
        WashCreateOrderNewTest.confirm(screen);
        TestServer.until(() -> "订单生成成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the picked coupon and the tapped car's style reach createCarWashOrder, and the
        // orderId o7 from its reply is handed to the next screen in msg1.
        assertEquals("C7", server.last("createCarWashOrder").params.get("coupon_code"));
        assertEquals("t3", server.last("createCarWashOrder").params.get("style_id"));
        assertEquals("o7", shadowOf(screen).getNextStartedActivity().getStringExtra("msg1"));
    }

    @Test
    public void washCardGoesWithTheOrderOnlyWhileTicked() throws Exception {
        MerchantServer server = TestServer.start(CUSTOMERS);
        WashCarCreateOrderActivity screen = openCustomers().get();
        // First order with the card left untouched: card_id goes out empty even though the reply
        // has card w1.
        WashCreateOrderNewTest.confirm(screen);
        TestServer.until(() -> server.last("createCarWashOrder") != null);
        assertEquals("", server.last("createCarWashOrder").params.get("card_id"));
        // Each tap on iv_wash_car flips the tick, so three taps from unticked end ticked: on, off,
        // on.
        for (int tap = 0; tap < 3; tap++) {
            screen.findViewById(R.id.iv_wash_car).performClick();
        }
        WashCreateOrderNewTest.confirm(screen);
        // Three requests are the info call plus two order calls; waiting on the count makes sure
        // the second order, not the first, is read below.
        TestServer.until(() -> server.requests().size() == 3);
        assertEquals("w1", server.last("createCarWashOrder").params.get("card_id"));
    }

    @Test
    public void customersCarStaysAfterTheScreenReturnsFromAnother() throws Exception {
        MerchantServer server = TestServer.start(CUSTOMERS);
        // The stored car and brand differ from the customer's; after pause and resume the screen
        // still shows and sends the customer's last-order car, so resuming must not replace it
        // with these stored values.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE).edit()
                .putString("car_account", "大众 朗逸").putString("brand_id", "b9").commit();
        ActivityController<WashCarCreateOrderActivity> screen = openCustomers();
        screen.pause().resume();
        assertEquals("宝马 X1", ((TextView) screen.get().findViewById(R.id.tv_car_name)).getText().toString());
        WashCreateOrderNewTest.confirm(screen.get());
        TestServer.until(() -> server.last("createCarWashOrder") != null);
        assertEquals("b2", server.last("createCarWashOrder").params.get("brand_id"));
    }

    @Test
    public void orderWithoutPhoneShowsItsToast() throws Exception {
        // Empty script: the phone check happens before any order request, so no reply is needed.
        TestServer.start("[]");
        // No intent extras, so the screen has no phone number and submit shows the
        // please_input_phone_new toast.
        NoWashCarCreateOrderActivity screen = Robolectric.buildActivity(NoWashCarCreateOrderActivity.class).setup().get();
        screen.findViewById(R.id.btn_commit_order).performClick();
        assertEquals(screen.getString(R.string.please_input_phone_new), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderForCustomerWithoutAccount() throws Exception {
        // Reply without user_info or car lists, as for a customer without an account; the info
        // request is expected with an empty uid.
        MerchantServer server = TestServer.start("[{'action':'getOrderWashInfo','params':{'uid':''},'reply':{'Code':'0','Data':{'order_info':{"
                + "'source':'1','servicepoint_id':'sp1','category':'1','is_first_wash':'1','order_url':'http://order.example/order',"
                + "'item_list':[{'id':'i1','title':'海修'},{'id':'i2','title':'精致'}]}}}},"
                + "{'action':'createCarWashOrder','reply':{'Code':'0','Data':{'orderId':'o8'}}}]");
        // Unlike the customer screen, this screen takes the car brand from these stored
        // preferences, so b9 reaches the order.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE).edit()
                .putString("car_account", "大众 朗逸").putString("brand_id", "b9").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoWashCarCreateOrderActivity.class).putExtra("msg1", "13700000000");
        NoWashCarCreateOrderActivity screen = Robolectric.buildActivity(NoWashCarCreateOrderActivity.class, intent).setup().get();
        // The item title is filled only once the info reply is applied, so this wait is what makes
        // the item tap below meaningful.
        TestServer.until(() -> ((TextView) screen.findViewById(R.id.tv_service_jingzhi)).getText().length() > 0);
        // Ticks the second service row, whose item is i2 in the reply.
        screen.findViewById(R.id.iv_service_jingzhi).performClick();
        WashCreateOrderNewTest.confirm(screen);
        // Both the request and the started screen are awaited, since the next screen starts only
        // after the order reply arrives.
        TestServer.until(() -> server.last("createCarWashOrder") != null && shadowOf(screen).peekNextStartedActivity() != null);
        MerchantServer.Request sent = server.last("createCarWashOrder");
        assertEquals("13700000000", sent.params.get("mobile"));
        assertEquals("i2", sent.params.get("item_id"));
        assertEquals("b9", sent.params.get("brand_id"));
        Intent info = shadowOf(screen).getNextStartedActivity();
        // This screen opens MineShopOrderInfoActivity with orderId o8, whereas
        // WashCreateOrderNewActivity opens WashCarCreateOrderInfoActivity.
        assertEquals(MineShopOrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("o8", info.getStringExtra("msg1"));
    }
}
