/*
 * Tests the card sale order screen against scripted replies: picking a card from the wheel dialog
 * loads its detail, and confirming sends the order for that card's type. pickCard starts the
 * server and opens the screen with the user id and plate as extras. It then waits through
 * reflection until the card list field is filled and picks a card by wheel index, so index 0 is
 * the package card and 1 the maintenance card. part and item build the JSON fragments for the
 * maintenance card's items, with each item's parts held as a quoted nested JSON string. The last
 * test covers the part option picker, which hands back the picked option's positions as its
 * result.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaleCardCreateOrderTest {

    /**
     * Single quotes are escaped because this fragment sits inside the part_list string value built
     * by item(); apart from the id, only is_selected varies.
     */
    static String part(String id, int selected) {
        return "{\\'is_selected\\':" + selected + ",\\'unit\\':\\'L\\',\\'part_name\\':\\'机油" + id + "\\',\\'num\\':\\'4\\',"
                + "\\'price2\\':\\'80\\',\\'part_id\\':\\'" + id + "\\',\\'pid\\':\\'0\\',\\'brand\\':\\'壳牌\\',\\'cate_id\\':\\'1\\',"
                + "\\'cate_name\\':\\'机油\\',\\'model\\':\\'5W\\',\\'item_id\\':1}";
    }

    /**
     * part_list holds one object whose own part_list is a string holding a doubly nested array of
     * parts, and part_price carries a currency sign.
     */
    static String item(String id, String parts) {
        return "{'id':'" + id + "','name':'保养" + id + "','title':'保养" + id + "','part_price':'￥320','work_price':'￥50',"
                + "'part_list':[{'part_list':'[[" + parts + "]]'}]}";
    }

    private MerchantServer server;

    private SaleCardCreateOrderActivity pickCard(int wheelItem) throws Exception {
        // The k2 detail lists item it1 with part p1 selected and p2 not, and item it2 with p3
        // selected. The two create replies name the order id differently: orderId for the package
        // card and order_id for the maintenance card.
        server = TestServer.start("[{'action':'getPreSaleCardList','reply':{'Code':'0','Data':{'submitUrl':'http://order.example/card',"
                + "'cardList':[{'title':'洗车套餐','id':'k1','type':'1'},{'title':'三年保养','id':'k2','type':'2'}]}}},"
                + "{'action':'getPreSaleCardDetail','params':{'id':'k1'},'reply':{'Code':'0','Data':{'total_price':'199','coupon_price':'20',"
                + "'car_no':'沪E00001','title':'洗车套餐','detail_list':[{'title':'精洗','num':'10'}]}}},"
                + "{'action':'getPreSaleCardDetail','params':{'id':'k2'},'reply':{'Code':'0','Data':{'card_id':'card2','total_price':'999',"
                + "'coupon_price':'0','car_no':'沪E00001','title':'三年保养','car_info':{'name':'奥迪 A4'},"
                + "'item_list':[" + item("it1", part("p1", 1) + "," + part("p2", 0)) + "," + item("it2", part("p3", 1)) + "],'gifted_item_list':[]}}},"
                + "{'action':'createMealCardOrder','reply':{'Code':'0','Data':{'orderId':'o11'}}},"
                + "{'action':'createThreeMaintainOrder','reply':{'Code':'0','Data':{'order_id':'o12'}}}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleCardCreateOrderActivity.class)
                .putExtra("msg1", "u6").putExtra("msg2", "沪E00001").putExtra("TAG", "HomeWashOrder");
        SaleCardCreateOrderActivity screen = Robolectric.buildActivity(SaleCardCreateOrderActivity.class, intent).setup().get();
        // mStatusDatas is read by reflection because the card list reply has no view to wait on;
        // the wheel dialog is opened only once the field is set.
        java.lang.reflect.Field cards = SaleCardCreateOrderActivity.class.getDeclaredField("mStatusDatas");
        cards.setAccessible(true);
        TestServer.until(() -> {
            try {
                return cards.get(screen) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The wheel index chooses the card in the order of the cardList reply.
        screen.findViewById(R.id.rl_select_sale).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.select_car_problem)).setCurrentItem(wheelItem);
        wheel.findViewById(R.id.tv_confirm).performClick();
        return screen;
    }

    @Test
    public void packageCardSale() throws Exception {
        SaleCardCreateOrderActivity screen = pickCard(0);
        ListView contents = (ListView) screen.findViewById(R.id.lv_project_list);
        TestServer.until(() -> contents.getAdapter() != null);
        // The shown price is the detail's total_price with a currency sign.
        assertEquals("￥199", ((TextView) screen.findViewById(R.id.tv_sale_price)).getText().toString());
        screen.findViewById(R.id.tv_confim_order).performClick();
        TestServer.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The package card order goes to the path of the submitUrl from the card list reply, with
        // the picked card id and the msg1 user id as uid.
        MerchantServer.Request sent = server.last("createMealCardOrder");
        assertEquals("/card", sent.path);
        assertEquals("k1", sent.params.get("card_id"));
        assertEquals("u6", sent.params.get("uid"));
        // On success the screen starts the next activity with the new order id as msg1.
        assertEquals("o11", shadowOf(screen).getNextStartedActivity().getStringExtra("msg1"));
    }

    @Test
    public void maintenanceCardSendsOneEntryPerItemAfterReloads() throws Exception {
        SaleCardCreateOrderActivity screen = pickCard(1);
        ListView items = (ListView) screen.findViewById(R.id.mlv_project_list);
        TestServer.until(() -> items.getAdapter() != null);
        // Kept to tell the reload apart, since scanning sets a new adapter once the refetched
        // detail arrives.
        Object first = items.getAdapter();
        ((EditText) screen.findViewById(R.id.tv_car_enginee)).setText("LSVAB12345");
        // Scanning with a typed VIN requests the card detail again, sending that vin.
        screen.findViewById(R.id.tv_scan_vin).performClick();
        TestServer.until(() -> items.getAdapter() != first);
        assertEquals("LSVAB12345", server.last("getPreSaleCardDetail").params.get("vin"));
        screen.findViewById(R.id.tv_confim_order).performClick();
        TestServer.until(() -> "订单生成成功".equals(ShadowToast.getTextOfLatestToast()));
        // item_list is a JSON object keyed by position strings. After the reload it must still
        // hold one entry per item, two in all, and not one per part. Its part_price is sent
        // without the currency sign, so 320.
        JSONObject list = new JSONObject(server.last("createThreeMaintainOrder").params.get("item_list"));
        assertEquals(2, list.length());
        assertEquals("it1", list.getJSONObject("0").getString("item_id"));
        assertEquals("it2", list.getJSONObject("1").getString("item_id"));
        assertEquals("320", list.getJSONObject("1").getString("part_price"));
        assertEquals("o12", shadowOf(screen).getNextStartedActivity().getStringExtra("msg1"));
    }

    @Test
    public void partOptionIsPicked() {
        // msg1 carries the options as a JSON array; tapping row 1, the second option, is expected
        // to return its one_postion of 2 as msg1, and 1 as msg2, msg3 and msg4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderChangeServiceActivity.class).putExtra("msg1",
                "[{\"part_name\":\"机油A\",\"unit\":\"L\",\"is_selected\":\"1\",\"one_postion1\":0,\"one_postion\":0,\"two_postion\":0},"
                        + "{\"part_name\":\"机油B\",\"unit\":\"L\",\"is_selected\":\"0\",\"one_postion1\":1,\"one_postion\":2,\"two_postion\":1}]");
        OrderChangeServiceActivity screen = Robolectric.buildActivity(OrderChangeServiceActivity.class, intent).setup().get();
        WashCouponAndActiTest.tapRow((ListView) screen.findViewById(R.id.lv_service_item_select), 1);
        screen.findViewById(R.id.tv_confirm).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1", result.getStringExtra("msg3"));
        assertEquals(2, result.getIntExtra("msg1", -1));
        assertEquals(1, result.getIntExtra("msg2", -1));
        assertEquals(1, result.getIntExtra("msg4", -1));
        // Confirming returns RESULT_OK and finishes the picker.
        assertTrue(screen.isFinishing());
    }
}
