/*
 * Checks the item search that is opened with a VIN in msg1. The frequent item grid loads first.
 * Typing a name should search and show the results, and tapping one returns its id. The search
 * request must carry that VIN.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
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
public class HomeOfferSearch1Test {

    @Test
    public void searchedItemIsReturned() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'getFrequentItemList','reply':{'Code':'0','Data':{'item_list':[{'id':'f1','title':'小保养'}]}}},"
                + "{'action':'searchOrderItem','params':{'name':'刹车'},'reply':{'Code':'0','Data':{'meal_list':[{'id':'m7','title':'刹车片更换','price':'300'}]}}}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeOfferSearch1Activity.class).putExtra("msg1", "LSVAB12345");
        HomeOfferSearch1Activity screen = Robolectric.buildActivity(HomeOfferSearch1Activity.class, intent).setup().get();
        GridView frequent = (GridView) screen.findViewById(R.id.flow_hot_search);
        // Waits for the frequent items first, so the text change below lands on a fully set-up
        // screen.
        TestServer.until(() -> frequent.getAdapter() != null);
        ((EditText) screen.findViewById(R.id.et_input_sale)).setText("刹车");
        ListView found = (ListView) screen.findViewById(R.id.mlv_search_sale);
        // No search button is pressed: the text change alone is expected to send searchOrderItem
        // and show the result list.
        TestServer.until(() -> found.getAdapter() != null && found.isShown());
        WashCouponAndActiTest.tapRow(found, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("m7", shadowOf(screen).getResultIntent().getStringExtra("msg1"));
        // The vin parameter is expected to come from the msg1 extra given at launch.
        assertEquals("LSVAB12345", server.last("searchOrderItem").params.get("vin"));
    }
}
