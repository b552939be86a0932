/*
 * Tests a user's coupon list, its detail screen, and giving a coupon through a wheel picker and a
 * confirmation screen. setUp signs in and starts a MerchantServer from a script, and the server
 * field keeps it so tests can read recorded requests. couponList() opens the list for user u7,
 * waits for an adapter, then calls SaTests.until with the field name mStatusDatas before
 * returning. The script holds two giveCoupon entries told apart by uid: u7 succeeds and u8 is
 * refused with a message.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCouponTest {

    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        SaTests.signIn();
        // One owned coupon (X1, price 20, discount_type 抵扣), two givable coupons A/g1 and B/g2,
        // and a detail reply for g2 only.
        server = TestServer.start("[{'action':'getUserCouponCodeList','params':{'user_id':'u7'},'reply':{'Code':'0','Data':{'coupon_list':["
                + "{'coupon_id':'c1','title':'洗车券','coupon_code':'X1','valid_start_time':'2024-01-01','valid_end_time':'2024-12-31',"
                + "'coupon_items':'洗车','description':'每次一张','discount_type':'抵扣','discount_price':'20'}]}}},"
                + "{'action':'getCanGivenCouponList','reply':{'Code':'0','Data':{'coupon_list':[{'title':'A','id':'g1'},{'title':'B','id':'g2'}]}}},"
                + "{'action':'getCouponDetail','params':{'coupon_id':'g2'},'reply':{'Code':'0','Data':{'coupon_detail':"
                + "{'title':'保养券','coupon_items':'保养','valid_date':'2024-12-31','coupon_price':'50','description':'n'}}}},"
                + "{'action':'giveCoupon','params':{'coupon_id':'g2','uid':'u7'},'reply':{'Code':'0'}},"
                + "{'action':'giveCoupon','params':{'uid':'u8'},'reply':{'Code':'1','Msg':'该用户已领取'}}]");
    }

    private UserCouponListNewActivity couponList() throws Exception {
        UserCouponListNewActivity list = SaTests.open(UserCouponListNewActivity.class, "msg1", "u7");
        final ListView lv = (ListView) list.findViewById(R.id.lv_coupon_list);
        TestServer.until(() -> lv.getAdapter() != null);
        SaTests.until(list, "mStatusDatas");
        return list;
    }

    @Test
    public void listShowsCouponsAndRowOpensDetail() throws Exception {
        UserCouponListNewActivity list = couponList();
        ListView lv = (ListView) list.findViewById(R.id.lv_coupon_list);
        // One row for the single coupon in coupon_list.
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("洗车券", ((TextView) row.findViewById(R.id.item_tv_coupon_name)).getText().toString());

        // Tapping the row must open the detail screen. There ll_dicount is expected GONE for this
        // coupon, whose discount_type is 抵扣 with discount_price 20.
        SaTests.tapRow(lv, 0);
        UserCouponListInfoNewActivity info = SaTests.next(list, UserCouponListInfoNewActivity.class);
        assertEquals("X1", ((TextView) info.findViewById(R.id.tv_coupon_number)).getText().toString());
        assertEquals("20", ((TextView) info.findViewById(R.id.tv_coupon_price)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.ll_dicount).getVisibility());
    }

    @Test
    public void giveCouponPicksOneConfirmsItAndReloads() throws Exception {
        UserCouponListNewActivity list = couponList();
        list.findViewById(R.id.tv_give_coupon).performClick();
        // Wheel index 1 selects the second givable coupon, B with id g2. Confirming must start the
        // give screen for a result with msg1 as coupon id and msg2 as user id.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.select_car_problem)).setCurrentItem(1);
        wheel.findViewById(R.id.tv_confirm).performClick();
        Intent give = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("g2", give.getStringExtra("msg1"));
        assertEquals("u7", give.getStringExtra("msg2"));

        // Robolectric records the started intent without launching it, so the give screen is built
        // here from that same intent.
        final DialogSelectCouponListActivity dialog = Robolectric.buildActivity(DialogSelectCouponListActivity.class, give).setup().get();
        final TextView name = (TextView) dialog.findViewById(R.id.tv_coupon_name);
        // The coupon title appears only after the getCouponDetail reply for g2 is applied.
        TestServer.until(() -> name.getText().length() > 0);
        assertEquals("保养券", name.getText().toString());
        // Confirming sends giveCoupon for g2 and u7, which matches the Code 0 entry, so the screen
        // must finish with RESULT_OK and a success toast.
        dialog.findViewById(R.id.tv_confirm).performClick();
        TestServer.until(dialog::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("优惠券发放成功", ShadowToast.getTextOfLatestToast());

        // Feeding RESULT_OK back to the list must reload it; the first request after the snapshot
        // has to be getUserCouponCodeList.
        int loads = server.requests().size();
        shadowOf(list).receiveResult(give, Activity.RESULT_OK, null);
        TestServer.until(() -> server.requests().size() > loads);
        assertEquals("getUserCouponCodeList", server.requests().get(loads).params.get("action"));
    }

    @Test
    public void refusedGiftShowsMsgAndStays() {
        // The give screen is built directly with uid u8, which selects the refusing giveCoupon
        // entry. Its Msg must be toasted and the screen must stay open.
        Intent give = new Intent().putExtra("msg1", "g2").putExtra("msg2", "u8");
        DialogSelectCouponListActivity dialog = Robolectric.buildActivity(DialogSelectCouponListActivity.class, give).setup().get();
        dialog.findViewById(R.id.tv_confirm).performClick();
        TestServer.until(() -> "该用户已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isFinishing());
    }
}
