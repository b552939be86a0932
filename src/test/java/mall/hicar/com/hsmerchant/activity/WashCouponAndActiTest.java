/*
 * Covers the two pickers the wash order screens start for a result: the coupon list, which fetches
 * the customer's coupons from the server when no list is passed in, and the promotion list, which
 * is built from JSON passed in msg1. tapRow is shared with the other order tests to tap a list
 * row.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WashCouponAndActiTest {

    /**
     * Builds the row view through the adapter and clicks it with the position also used as the row
     * id, so a listener that reads the id gets the position, e.g. row 1 gives id 1.
     */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void couponPickerWithoutListFetchesTheCustomersCoupons() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'getUserWashCouponCodeList','params':{'user_id':'u9'},"
                + "'reply':{'Code':'0','Data':{'coupon_list':[{'title':'洗车券','coupon_code':'C1'},{'title':'精洗券','coupon_code':'C2'}]}}}]");
        // Only the uid is passed, with no coupon list in msg2, which is what makes the screen ask
        // getUserWashCouponCodeList.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WashCarCouponListActivity.class).putExtra("msg1", "u9");
        WashCarCouponListActivity screen = Robolectric.buildActivity(WashCarCouponListActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.mlv_coupon_list);
        TestServer.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        tapRow(list, 1);
        // Tapping a row ends the picker with RESULT_OK and that row's coupon code in msg1: row 1
        // gives C2.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("C2", shadowOf(screen).getResultIntent().getStringExtra("msg1"));
        assertEquals("u9", server.last("getUserWashCouponCodeList").params.get("user_id"));
    }

    @Test
    public void promotionPickerReturnsTheActivity() {
        // No server is started; the whole activity list comes in msg1 as a JSON array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WashCarSelectActiActivity.class)
                .putExtra("msg1", "[{\"activity_id\":\"a1\",\"title\":\"周末立减\"},{\"activity_id\":\"a2\",\"title\":\"会员日\"}]");
        WashCarSelectActiActivity screen = Robolectric.buildActivity(WashCarSelectActiActivity.class, intent).setup().get();
        tapRow((ListView) screen.findViewById(R.id.lv_acti_list), 1);
        // The picked row returns its activity_id in msg1 and its title in msg2.
        assertEquals("a2", shadowOf(screen).getResultIntent().getStringExtra("msg1"));
        assertEquals("会员日", shadowOf(screen).getResultIntent().getStringExtra("msg2"));
    }
}
