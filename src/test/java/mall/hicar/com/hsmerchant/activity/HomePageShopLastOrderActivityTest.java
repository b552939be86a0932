/*
 * Loads page 1 of paid but unfinished orders for a shop, sending shopUid 9, and checks a row shows
 * its order number. Tapping that row's see-order view opens the order screen with the order id and
 * user id.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageShopLastOrderActivityTest {

    @Test
    public void listsPaidUnfinishedOrdersAndOpensOne() throws Exception {
        // The reply counts pages under totalPage, not total_page as on other screens.
        MerchantServer server = TestServer.start("[{'action':'getServicepointMoneyConfirmUnFinishOrderList','params':{'page':'1'},"
                + "'reply':{'Code':'0','Data':{'totalPage':'1','order_list':[{'id':'55','user_id':'9','ordersn':'A55',"
                + "'status_name':'已付款','car_name':'大众','real_price':'300'}]}}}]");
        HomePageShopLastOrderActivity screen = Screens.open(HomePageShopLastOrderActivity.class);
        ListView orders = screen.findViewById(R.id.lv_user_all_order);
        TestServer.until(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        android.view.View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("A55", ((TextView) row.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals("9", server.last("getServicepointMoneyConfirmUnFinishOrderList").params.get("shopUid"));

        // The tap goes to the see-order view inside the row, not to the list row, since that view
        // opens the order.
        row.findViewById(R.id.tv_see_order).performClick();
        Intent order = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserOrderInfoActivity.class.getName(), order.getComponent().getClassName());
        // The order id 55 travels in msg1 and the user id 9 in msg2.
        assertEquals("55", order.getStringExtra("msg1"));
        assertEquals("9", order.getStringExtra("msg2"));
    }
}
