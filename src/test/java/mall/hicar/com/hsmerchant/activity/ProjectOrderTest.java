/*
 * Opens the order screens reached from the order desk against a scripted server and checks each
 * path to a created order. The test-report screen loads getOrderCheckInfo first. openTestReport
 * waits for its project text, and testReport adds a backgroundCreateOrder reply and confirms
 * through WashCreateOrderNewTest. The common-project screen loads getOrderCreateInfo and posts its
 * order to the path of blank_url. The package write-off runs from the card chooser through the
 * card's item screen to createPreSaleOrder. On success the screen finishes and the next screen's
 * intent carries the new order id.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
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
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Test-report, common project and package write-off orders, opened as the order desk opens them. */
@RunWith(RobolectricTestRunner.class)
public class ProjectOrderTest {

    /**
     * Order info for the test-report screen: the customer, the last car, one test item i22, and
     * the order_url whose path the create request is posted to.
     */
    static final String CHECK_INFO = "{'action':'getOrderCheckInfo','reply':{'Code':'0','Data':{"
            + "'user_info':{'name':'赵先生','mobile':'13600000000'},"
            + "'last_car_info':{'brand_id':'b1','series_id':'s1','style_id':'t1','name':'奥迪 A4','id':'c1','car_no':'沪C55555'},"
            + "'source':'3','servicepoint_id':'sp1','category':'4','platform':'1','service_type':'2','appointmentDate':'2024-05-01',"
            + "'item_list':[{'title':'22项车辆专业检测','id':'i22'}],'order_url':'http://order.example/order','car_list':[],"
            + "'order_item_list':[{'item_id':'i22','item_name':'检测','work_price':'0','part_price':'0'}]}}}";

    private MerchantServer server;

    /** Opens the test report order once its info has come; the server also gives these replies. */
    private TestReportCreateOrderActivity openTestReport(String replies) throws Exception {
        // CHECK_INFO is listed first, followed by whatever create or user replies the test needs.
        server = TestServer.start("[" + CHECK_INFO + "," + replies + "]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestReportCreateOrderActivity.class)
                .putExtra("msg1", "u3").putExtra("msg2", "沪C55555");
        TestReportCreateOrderActivity screen = Robolectric.buildActivity(TestReportCreateOrderActivity.class, intent).setup().get();
        // tv_service_project is filled only once the info has been applied, so later taps act on
        // loaded data.
        TestServer.until(() -> ((TextView) screen.findViewById(R.id.tv_service_project)).getText().length() > 0);
        return screen;
    }

    private TestReportCreateOrderActivity testReport(String createReply) throws Exception {
        TestReportCreateOrderActivity screen = openTestReport("{'action':'backgroundCreateOrder','reply':" + createReply + "}");
        WashCreateOrderNewTest.confirm(screen);
        return screen;
    }

    @Test
    public void testReportOrder() throws Exception {
        TestReportCreateOrderActivity screen = testReport("{'Code':'0','Data':{'orderId':'o22'}}");
        // A successful create finishes the screen and opens the info screen for o22, tagged
        // TestReport.
        TestServer.until(() -> screen.isFinishing());
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(WashCarCreateOrderInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("TestReport", info.getStringExtra("TAG"));
        assertEquals("o22", info.getStringExtra("msg1"));
        MerchantServer.Request sent = server.last("backgroundCreateOrder");
        // The request goes to the path of order_url and carries the car number given in msg2.
        assertEquals("/order", sent.path);
        assertEquals("沪C55555", sent.params.get("carNo"));
        // itemList is a JSON object keyed by position, so the first item sits under the key 0.
        assertEquals("i22", new JSONObject(sent.params.get("itemList")).getJSONObject("0").getString("item_id"));
    }

    @Test
    public void refusedTestReportOrderShowsItsMsg() throws Exception {
        TestReportCreateOrderActivity screen = testReport("{'Code':'1','Msg':'该车已有检测订单'}");
        TestServer.until(() -> "该车已有检测订单".equals(ShadowToast.getTextOfLatestToast()));
        // A refused create shows its Msg and leaves the screen open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void testReportNameChangedForThisOrderIsWhatTheInfoScreenOpensWith() throws Exception {
        TestReportCreateOrderActivity screen = openTestReport("{'action':'addNewUser','reply':{'Code':'0'}}");
        // addNewUser is answered for the rename, and the intent the helper returns must carry the
        // changed name in msg1.
        assertEquals("赵女士", WashCreateOrderNewTest.renameForThisOrder(screen, "赵女士").getStringExtra("msg1"));
    }

    @Test
    public void testReportSubmittedBeforeItsInfoLoadsAsksForTheInfoAgain() throws Exception {
        // Every getOrderCheckInfo is refused, so the info never loads.
        server = TestServer.start("[{'action':'getOrderCheckInfo','reply':{'Code':'1','Msg':'系统繁忙'}}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestReportCreateOrderActivity.class)
                .putExtra("msg1", "u3").putExtra("msg2", "沪C55555");
        TestReportCreateOrderActivity screen = Robolectric.buildActivity(TestReportCreateOrderActivity.class, intent).setup().get();
        TestServer.until(() -> server.requests().size() == 1);
        screen.findViewById(R.id.btn_commit_order).performClick();
        // Submitting without loaded info sends getOrderCheckInfo again rather than creating an
        // order, and shows no dialog.
        TestServer.until(() -> server.requests().size() == 2);
        assertEquals("getOrderCheckInfo", server.requests().get(1).params.get("action"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void commonProjectOrder() throws Exception {
        // The info reply is listed only for uid u5 and the car number the intent below passes.
        server = TestServer.start("[{'action':'getOrderCreateInfo','params':{'uid':'u5','car_no':'沪D12345'},"
                + "'reply':{'Code':'0','Data':{'car_no':'沪D12345','name':'钱先生','mobile':'13500000000','blank_url':'http://order.example/blank'}}},"
                + "{'action':'backgroundCreateOrder','reply':{'Code':'0','Data':{'orderId':'o5','real_price':'0'}}}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonProjectCreateOrderActivity.class)
                .putExtra("msg1", "u5").putExtra("msg2", "沪D12345");
        CommonProjectCreateOrderActivity screen = Robolectric.buildActivity(CommonProjectCreateOrderActivity.class, intent).setup().get();
        // The phone field fills once the info has arrived, after which the submit can send the
        // loaded name and car.
        TestServer.until(() -> ((TextView) screen.findViewById(R.id.et_input_phone)).getText().length() > 0);
        screen.findViewById(R.id.btn_commit_order).performClick();
        TestServer.until(() -> screen.isFinishing());
        MerchantServer.Request sent = server.last("backgroundCreateOrder");
        // The path comes from blank_url, and the loaded name is sent as username.
        assertEquals("/blank", sent.path);
        assertEquals("钱先生", sent.params.get("username"));
        assertEquals("沪D12345", sent.params.get("carNo"));
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderInfoNewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("o5", info.getStringExtra("msg1"));
    }

    @Test
    public void packageWriteOff() throws Exception {
        Intent cards = new Intent(RuntimeEnvironment.getApplication(), TaoCanHeXiaoActivity.class)
                .putExtra("msg1", "[{\"id\":\"k1\",\"type\":\"1\",\"title\":\"洗车套餐\"},{\"id\":\"k2\",\"type\":\"2\",\"title\":\"保养套餐\"}]");
        TaoCanHeXiaoActivity chooser = Robolectric.buildActivity(TaoCanHeXiaoActivity.class, cards).setup().get();
        // Tapping row 1 picks the second card, k2.
        WashCouponAndActiTest.tapRow((ListView) chooser.findViewById(R.id.lv_hexiao_list), 1);
        Intent card = shadowOf(chooser).getNextStartedActivity();
        assertEquals("k2", card.getStringExtra("msg1"));

        // The server starts only now, for the card screen built from the chooser's intent; its
        // item reply is listed for id k2 with type 2.
        server = TestServer.start("[{'action':'getPreSaleItemList','params':{'id':'k2','type':'2'},"
                + "'reply':{'Code':'0','Data':{'id':'card9','item_list':[{'title':'机油','surplus':'0','card_item_id':'x1'},"
                + "{'title':'机滤','surplus':'2','card_item_id':'x2'}]}}},"
                + "{'action':'createPreSaleOrder','reply':{'Code':'0','Data':{'order_id':'o9'}}}]");
        TaoCanHeXiaoCardActivity screen = Robolectric.buildActivity(TaoCanHeXiaoCardActivity.class, card).setup().get();
        ListView items = (ListView) screen.findViewById(R.id.lv_hexiao_card);
        TestServer.until(() -> items.getAdapter() != null);
        // Item x1 has a surplus of 0, so selecting it is refused with a toast.
        items.getAdapter().getView(0, null, items).findViewById(R.id.rl_select).performClick();
        assertEquals("剩余次数不足", ShadowToast.getTextOfLatestToast());
        items.getAdapter().getView(1, null, items).findViewById(R.id.rl_select).performClick();
        // Only x2 is selected, so the order carries card_item_ids x2 under card9, the id taken
        // from the item list reply.
        screen.findViewById(R.id.tv_commit_order).performClick();
        TestServer.until(() -> screen.isFinishing());
        MerchantServer.Request sent = server.last("createPreSaleOrder");
        assertEquals("card9", sent.params.get("card_id"));
        assertEquals("x2", sent.params.get("card_item_ids"));
        assertEquals("o9", shadowOf(screen).getNextStartedActivity().getStringExtra("msg1"));
    }
}
