/*
 * Drives the technician order-detail screen for order 31 against scripted server replies, covering
 * the detail load, the finish-work confirmation and the photo upload and delete flow. setUp
 * installs the same script before each test, and each test starts from shown(). That helper opens
 * the screen and waits for the order number, so assertions run only after the detail reply is
 * applied. Requests are checked through Screens.server, either as the last request for an action
 * or by position counted from a size taken just before a click.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;

import static mall.hicar.com.hsmerchant.activity.TechOrderListsTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TechnicianOrderInfoActivityTest {


    @Before
    public void setUp() throws Exception {
        // The detail reply drives later checks: two price_info rows, one meal with one product,
        // service_num 2 with one history entry whose item_list is itself a quoted array string,
        // and a single image with image_id 5 for the delete test. Both other actions answer Code
        // 0.
        Screens.replies("[{'action':'getAuthOrderDetail','params':{'order_id':'31'},'reply':{'Code':'0','Data':{"
                + "'is_worked':'0','order_info':{'ordersn':'S31','service_type':'保养','status_name':'施工中','real_price':'300'},"
                + "'car_info':{'car_name':'宝马','car_no':'京A1','car_distinces':'12000'},"
                + "'price_info':[{'key':'工时费','value':'100'},{'key':'合计','value':'300'}],"
                + "'meal_list':[{'meal_name':'保养套餐','product_list':[{'model':'机油','num':'1'}]}],"
                + "'user_info':{'username':'李四','mobile':'13800000000','address':'北京'},"
                + "'service_info':{'car_name':'宝马','service_num':'2','service_list':[{'date':'01-02','servicepoint':'一号店','price':'80','item_list':'[\\'洗车\\']'}]},"
                + "'image_info':[{'image_id':'5','image':''}]}}},"
                + "{'action':'orderWorkFinish','params':{'order_id':'31'},'reply':{'Code':'0'}},"
                + "{'action':'deleteOrderImage','params':{'image_id':'5'},'reply':{'Code':'0'}}]");
    }

    /**
     * Opens the screen with extra msg1 set to the order id 31 and blocks until the reply has
     * filled the order number with S31.
     */
    private TechnicianOrderInfoActivity shown() {
        TechnicianOrderInfoActivity screen = Screens.open(TechnicianOrderInfoActivity.class, "msg1", "31");
        // The views are filled only once the reply is handled, so without this wait the text reads
        // would still see empty views.
        TestServer.until(() -> text(screen, R.id.tv_order_number).equals("S31"));
        return screen;
    }

    /**
     * Casts without a check, so an id that is not a TextView fails with ClassCastException and an
     * absent id with NullPointerException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsOrderCarCustomerPricesAndHistory() {
        TechnicianOrderInfoActivity screen = shown();
        // The script names only order_id for this action, yet the recorded request must also carry
        // auth_id 9, so requests may hold more params than the script lists.
        assertEquals("9", Screens.server.last("getAuthOrderDetail").params.get("auth_id"));
        assertEquals("京A1", text(screen, R.id.tv_user_car_number));
        assertEquals("13800000000", text(screen, R.id.tv_car_phone));
        // The reply's status is 施工中 while this view must read 施工结束, so this checks the finish
        // button's label, not the order status.
        assertEquals("施工结束", text(screen, R.id.tv_order_finish));
        // Two rows, one per price_info entry.
        assertEquals(2, ((ListView) screen.findViewById(R.id.mlv_order_money)).getAdapter().getCount());
        assertEquals(1, ((ExpandableListView) screen.findViewById(R.id.mlv_order_info))
                .getExpandableListAdapter().getChildrenCount(0));

        // The service-history dialog is fetched as the latest dialog right after the click. Its
        // count 2 comes from service_num, and the single child matches the one entry with a
        // one-element item_list.
        screen.findViewById(R.id.ll_weixiu_reocrd).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) record.findViewById(R.id.item_tv_service_num)).getText().toString());
        assertEquals(1, ((ExpandableListView) record.findViewById(R.id.lv_maintenance_list))
                .getExpandableListAdapter().getChildrenCount(0));

        // Dialing must use ACTION_DIAL with a tel: URI built from user_info.mobile.
        screen.findViewById(R.id.ll_call_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
    }

    @Test
    public void finishingTheWorkAsksThenTellsTheServerAndReloads() {
        TechnicianOrderInfoActivity screen = shown();
        // The snapshot lets the new requests be addressed by index: before must be orderWorkFinish
        // and before + 1 the reload of getAuthOrderDetail, so any extra request in between would
        // break these checks.
        int before = Screens.server.requests().size();
        screen.findViewById(R.id.tv_order_finish).performClick();
        // The finish click only raises a confirmation dialog; nothing is sent until its button is
        // pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.white_one_button).performClick();
        TestServer.until(() -> Screens.server.requests().size() >= before + 2);
        // The action name is read from params, so it travels alongside the other request
        // parameters.
        assertEquals("orderWorkFinish", Screens.server.requests().get(before).params.get("action"));
        assertEquals("9", Screens.server.requests().get(before).params.get("auth_id"));
        assertEquals("getAuthOrderDetail", Screens.server.requests().get(before + 1).params.get("action"));
        assertEquals("施工结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photosUploadThroughThePhotoScreenAndDelete() {
        TechnicianOrderInfoActivity screen = shown();
        // rl_fun opens the upload screen and must pass the order id as msg1.
        screen.findViewById(R.id.rl_fun).performClick();
        Intent upload = started(screen, OrderInfoUploadPhotoActivity.class);
        assertEquals("31", upload.getStringExtra("msg1"));
        int before = Screens.server.requests().size();
        // Returning RESULT_OK to the detail screen must trigger a new request; the wait checks
        // only that one followed, not which action.
        shadowOf(screen).receiveResult(upload, Activity.RESULT_OK, null);
        TestServer.until(() -> Screens.server.requests().size() > before);

        screen.findViewById(R.id.tv_modify).performClick();
        RecyclerView photos = (RecyclerView) screen.findViewById(R.id.id_recyclerview_horizontal);
        // A holder is created and bound by hand for position 0, the single image in the reply, so
        // its delete icon can be clicked without depending on the list's own layout pass.
        RecyclerView.ViewHolder holder = photos.getAdapter().createViewHolder(photos, 0);
        photos.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.white_one_button).performClick();
        // Waiting on the toast rather than a request count ties the check to a handled delete
        // reply.
        TestServer.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("5", Screens.server.last("deleteOrderImage").params.get("image_id"));
    }
}
