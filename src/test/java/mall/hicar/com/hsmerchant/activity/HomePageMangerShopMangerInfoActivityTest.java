/*
 * Exercises the store-business list, which receives its rows as three arrays in one reply and
 * shows one of them depending on the chosen sort. Tapping tv_up shows the second array, and
 * tapping a row opens the business-analysis screen for that store. Returning to default and
 * picking a month reloads with order "default".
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
public class HomePageMangerShopMangerInfoActivityTest {

    /**
     * Three arrays of the same two stores: the first carries income, goal and rate and is shown by
     * default, the second lists 西店 first, and the third lists 东店 first.
     */
    private static final String SHOPS = "[[{'id':'1','name':'东店','income':'50','goal':'100','finish_rate':'50%','rank':'2'},"
            + "{'id':'2','name':'西店','income':'90','goal':'100','finish_rate':'90%','rank':'1'}],"
            + "[{'id':'2','name':'西店'},{'id':'1','name':'东店'}],[{'id':'1','name':'东店'},{'id':'2','name':'西店'}]]";

    /**
     * Reads the name label of a row, which also carries the finish rate after a space.
     */
    private String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.item_tv_shop_name))
                .getText().toString();
    }

    @Test
    public void showsShopsOfMonthSortsThemAndOpensOne() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'servicepoiontBusinessList','params':{'month':''},"
                + "'reply':{'Code':'0','Data':{'data':" + SHOPS + "}}},"
                + "{'action':'servicepoiontBusinessList','params':{'month':'2024-03'},"
                + "'reply':{'Code':'0','Data':{'data':[[{'id':'5','name':'南店'}],[],[]]}}}]");
        HomePageMangerShopMangerInfoActivity screen = Screens.open(HomePageMangerShopMangerInfoActivity.class);
        ListView list = screen.findViewById(R.id.lv_manger_list);
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // 东店 with finish_rate 50% shows as "东店 50%", and the progress label below joins income and
        // goal as 50/100.
        assertEquals("东店 50%", name(list, 0));
        assertEquals("50/100", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_tv_per)).getText().toString());
        assertEquals("9", server.last("servicepoiontBusinessList").params.get("auth_id"));

        screen.findViewById(R.id.tv_up).performClick();
        // Rows from the second array have no finish_rate, so the label keeps only the name and a
        // trailing space.
        assertEquals("西店 ", name(list, 0));
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomePageMangerBusinessAnasislyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("msg1"));
        assertEquals("西店", opened.getStringExtra("msg2"));

        // Default order is chosen before the month so that the March reload asks with order
        // "default". Its reply has just one store in the first array and two empty arrays.
        screen.findViewById(R.id.tv_default).performClick();
        screen.findViewById(R.id.rl_fun1).performClick();
        Screens.pickMonth(2024, 3);
        TestServer.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("南店 ", name(list, 0));
        assertEquals("default", server.last("servicepoiontBusinessList").params.get("order"));
    }
}
