/*
 * Checks the manager's business screen for one shop. The screen requests servicepointBusinessInfo
 * for the shop id in msg1 and shows the month's income and a category legend, with the shop name
 * in msg2 as its title. Order cost opens the shop's cost screen for the month from the reply. A
 * second test sends five categories instead of eight and checks that the screen still fills in.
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
public class HomePageMangerBusinessAnasislyActivityTest {

    @Test
    public void showsShopBusinessByCategoryAndOpensItsOrderCost() throws Exception {
        StringBuilder categories = new StringBuilder();
        // Builds eight categories named 类1 to 类8 with values 10 to 80, i * 10, comma separated.
        for (int i = 1; i <= 8; i++) {
            categories.append(i > 1 ? "," : "").append("{'name':'类").append(i).append("','value':'").append(i * 10).append("'}");
        }
        MerchantServer server = TestServer.start("[{'action':'servicepointBusinessInfo','params':{'servicepoint_id':'2'},"
                + "'reply':{'Code':'0','Data':{'month':'2024-05','business_out':'3600','category_list':[" + categories + "]}}}]");
        HomePageMangerBusinessAnasislyActivity screen = Screens.open(HomePageMangerBusinessAnasislyActivity.class,
                "msg1", "2", "msg2", "西店", "TAG", "HomePageManger");
        TextView out = screen.findViewById(R.id.tv_business_out);
        // The income text is empty until the reply lands.
        TestServer.until(() -> out.getText().length() > 0);
        assertEquals("3600", out.getText().toString());
        assertEquals("西店", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ListView legend = screen.findViewById(R.id.mlv_business_category);
        assertEquals(8, legend.getAdapter().getCount());
        // Row 7 is the eighth category, so its value is 8 * 10 = 80.
        assertEquals("80", ((TextView) legend.getAdapter().getView(7, null, legend).findViewById(R.id.item_tv_value)).getText().toString());
        // auth_id is not passed by the test, yet the request is expected to carry 9.
        assertEquals("9", server.last("servicepointBusinessInfo").params.get("auth_id"));

        screen.findViewById(R.id.tv_order_cost).performClick();
        Intent cost = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomePageShopMangerOrderCostActivity.class.getName(), cost.getComponent().getClassName());
        // The cost screen gets the month from the reply in msg1 and the shop id in msg2.
        assertEquals("HomePageMangerSingleShopResult", cost.getStringExtra("TAG"));
        assertEquals("2024-05", cost.getStringExtra("msg1"));
        assertEquals("2", cost.getStringExtra("msg2"));
    }

    @Test
    public void monthWithFiveCategoriesStillShowsItsBusiness() throws Exception {
        StringBuilder categories = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            categories.append(i > 1 ? "," : "").append("{'name':'类").append(i).append("','value':'").append(i * 10).append("'}");
        }
        TestServer.start("[{'action':'servicepointBusinessInfo','params':{'servicepoint_id':'2'},"
                + "'reply':{'Code':'0','Data':{'month':'2024-06','business_out':'1500','category_list':[" + categories + "]}}}]");
        HomePageMangerBusinessAnasislyActivity screen = Screens.open(HomePageMangerBusinessAnasislyActivity.class,
                "msg1", "2", "msg2", "西店", "TAG", "HomePageManger");
        ListView legend = screen.findViewById(R.id.mlv_business_category);
        // Waits on the legend adapter rather than the income text, then checks that both hold the
        // five-category reply.
        TestServer.until(() -> legend.getAdapter() != null);
        assertEquals("1500", ((TextView) screen.findViewById(R.id.tv_business_out)).getText().toString());
        assertEquals(5, legend.getAdapter().getCount());
    }
}
