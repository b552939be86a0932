/*
 * Covers the order item search opened from an order (TAG OrderInfo). A frequent item returns its
 * id, type and group at once. A searched item with need_extra 1 first asks, in a dialog, for a
 * third-party order number, a write-off code, a date and a source. The sources come from
 * getOrderDetail's meal sources, and they appear in the result.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeOfferSearchActivityTest {

    /**
     * The search entry answers only for name 保养 with styleid 88 and multi 1. Its need_extra of 1
     * leads to the third-party dialog, while the frequent item's 0 returns at once.
     */
    private static final String ITEMS = "[{'action':'getFrequentItemList','reply':{'Code':'0','Data':{'item_list':["
            + "{'title':'洗车','need_extra':'0','type':'1','group_id':'2','id':'31'}]}}},"
            + "{'action':'getOrderDetail','reply':{'Code':'0','Data':{'orderInfo':{'mealSourceList':["
            + "{'category':'美团','sourceList':'[\\'到店\\']'}]}}}},"
            + "{'action':'searchOrderItem','params':{'name':'保养','styleid':'88','multi':'1'},'reply':{'Code':'0','Data':{'meal_list':["
            + "{'title':'小保养','price':'199','need_extra':'1','id':'55','type':'2','group_id':'6','sub':'3'}]}}}]";

    /**
     * style_id is stored before the screen opens because the search request's styleid is expected
     * to come from sp_userinfo.
     */
    private HomeOfferSearchActivity open() throws Exception {
        Screens.replies(ITEMS);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
                .putString("style_id", "88").commit();
        return Screens.open(HomeOfferSearchActivity.class, "msg1", "LVIN123", "msg2", "7", "TAG", "OrderInfo");
    }

    @Test
    public void frequentItemIsReturnedToTheOrder() throws Exception {
        HomeOfferSearchActivity screen = open();
        final GridView grid = (GridView) screen.findViewById(R.id.flow_hot_search);
        TestServer.until(() -> grid.getAdapter() != null);
        // The frequent item's id, type and group_id come back as msg1, msg2 and msg3.
        grid.performItemClick(null, 0, 0);
        Intent item = shadowOf(screen).getResultIntent();
        assertEquals("31", item.getStringExtra("msg1"));
        assertEquals("1", item.getStringExtra("msg2"));
        assertEquals("2", item.getStringExtra("msg3"));
    }

    @Test
    public void searchedPlatformItemAsksForItsOrderData() throws Exception {
        HomeOfferSearchActivity screen = open();
        // Waits on the private mCatetoryDatas field, which is read by reflection, so the source
        // list is loaded before the dialog needs it.
        TestServer.until(() -> org.robolectric.util.ReflectionHelpers.getField(screen, "mCatetoryDatas") != null);
        ((EditText) screen.findViewById(R.id.et_input_sale)).setText("保养");
        final ListView list = (ListView) screen.findViewById(R.id.mlv_search_sale);
        TestServer.until(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        Dialog third = ShadowDialog.getLatestDialog();
        // Confirming with no order number only toasts the prompt, and the dialog stays open for
        // the fields below.
        third.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入第三方订单号", Screens.toast());

        ((EditText) third.findViewById(R.id.et_input_money)).setText("MT001");
        ((EditText) third.findViewById(R.id.et_hexiao_code)).setText("HX9");
        ((android.widget.TextView) third.findViewById(R.id.tv_create_order_time)).setText("2024-03-01");
        third.findViewById(R.id.rl_select_source).performClick();
        // The source picker is confirmed without moving it, which gives the first and only source.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        third.findViewById(R.id.tv_confirm).performClick();
        Intent item = shadowOf(screen).getResultIntent();
        assertEquals("55", item.getStringExtra("msg1"));
        assertEquals("MT001", item.getStringExtra("msg4"));
        assertEquals("HX9", item.getStringExtra("msg6"));
        assertEquals("到店", item.getStringExtra("msg7"));
    }
}
