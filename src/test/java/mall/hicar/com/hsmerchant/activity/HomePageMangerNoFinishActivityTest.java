/*
 * Loads page 1 of the unfinished-order list and checks the screen fills one row and a date header.
 * It also checks the request carried auth_id 9.
 */
package mall.hicar.com.hsmerchant.activity;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomePageMangerNoFinishActivityTest {

    @Test
    public void listsShopsUnfinishedOrders() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'undoneOrderList','params':{'page':'1'},'reply':{'Code':'0','Data':"
                + "{'date':'2024-05-20','total_page':'1','order_list':[{'servicepoint_name':'东店','ordersn':'A1','car_no':'沪A12345',"
                + "'item_names':'保养','saler_names':'王','status_name':'施工中','already_pay':'100','un_pay':'50'}]}}}]");
        HomePageMangerNoFinishActivity screen = Screens.open(HomePageMangerNoFinishActivity.class);
        ListView list = screen.findViewById(R.id.lv_order_list);
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The header is not the raw reply date: the screen puts a fixed prefix in front of it, so
        // 2024-05-20 becomes "截止2024-05-20".
        assertEquals("截止2024-05-20", ((TextView) screen.findViewById(R.id.tv_order_date)).getText().toString());
        assertEquals("9", server.last("undoneOrderList").params.get("auth_id"));
    }
}
