/*
 * Tests of a shop order's allocation screen and the order-track screen against a scripted server.
 * The allocation screen opens child screens for a result: one picks a time slot, the other picks
 * the receiver and technician of each item; answer builds each child from the intent the
 * allocation screen started, and handBack returns the child's result, because Robolectric does not
 * deliver results between activities by itself. The save request's params are then checked for the
 * picks. ALLOCATION scripts the three actions these tests share.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shop order's allocation: time slot, receiver and technician of each item, then saved. */
@RunWith(RobolectricTestRunner.class)
public class OrderAllocationTest {

    /**
     * The single meal entry starts with no receiver and no technician. sub_list is a JSON array
     * inside a string, giving two slots, 09:00 and 10:00, on one day. The default service type is
     * 5.
     */
    private static final String ALLOCATION = "[{'action':'getOrderAllocateInfo','params':{'order_id':'7'},'reply':{'Code':'0','Data':{"
            + "'service_type':'5','service_type_list':[{'name':'到店','id':'5'},{'name':'上门','id':'1'}],"
            + "'appointmenttime_list':[{'sub_list':'[\\'09:00\\',\\'10:00\\']','month':'03月05日'}],'appointmenttime':'1',"
            + "'is_report_need':'1','is_allocate':'0','last_report_date':'2024-01-01',"
            + "'allocate_info':[{'meal_id':'1','saler_id':'','worker_id':[]}],'source_category':'美团','source':'到店',"
            + "'source_list':[{'name':'美团','sub_list':[{'source':'到店'}]}]}}},"
            + "{'action':'getMealAllocateInfo','reply':{'Code':'0','Data':{'meal_list':[{'name':'洗车','saler_id':'',"
            + "'saler_name':'','worker_id':[],'worker_name':[]}],'saler_list':[{'id':'12','name':'小王'}],"
            + "'worker_list':[{'id':'20','name':'老李'}]}}},"
            + "{'action':'saveOrderAllocateInfo','reply':{'Code':'0'}}]";

    /** Opens the screen the caller started, as the caller's started intent asks. */
    private <T extends Activity> T answer(Activity caller, int viewId, Class<T> screen) {
        // peek leaves the started intent queued, so handBack can take it later; building the child
        // from that same intent gives it the caller's extras.
        caller.findViewById(viewId).performClick();
        Intent started = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private void handBack(Activity caller, Activity called) {
        // Pops the intent the caller started and feeds the child's result code and data into the
        // caller's onActivityResult. Each answer needs exactly one handBack, taken in the same
        // order.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    @Test
    public void allocationOfTimeReceiverAndTechnicianIsSaved() throws Exception {
        Screens.replies(ALLOCATION);
        HomePageOrderAlloctionNewActivity screen = Screens.open(HomePageOrderAlloctionNewActivity.class, "msg1", "7");
        final TextView type = (TextView) screen.findViewById(R.id.tv_service_type);
        TestServer.until(() -> type.getText().toString().equals("到店"));

        Activity time = answer(screen, R.id.rl_appointment_time, OrderOppointmentTimeActivity.class);
        ((GridView) time.findViewById(R.id.gv_time)).performItemClick(null, 1, 1);
        handBack(screen, time);
        // The caller joins the day and the chosen slot with a dash.
        assertEquals("03月05日-10:00", ((TextView) screen.findViewById(R.id.tv_appointment_time)).getText().toString());

        Activity receiver = answer(screen, R.id.rl_select_receiver,
                HomePageOrderAlloctionSelectReceiverActivity.class);
        final ListView items = (ListView) receiver.findViewById(R.id.lv_project_list);
        // The receiver screen loads its items through getMealAllocateInfo before the list can be
        // tapped.
        TestServer.until(() -> items.getAdapter() != null);
        // Tapping item 0 opens a dialog with one grid of receivers and one of technicians; the
        // first entry of each is id 12 and id 20.
        items.performItemClick(null, 0, 0);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mlv_sa_list)).performItemClick(null, 0, 0);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.mlv_work_list)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // rl_fun finishes the receiver screen with its picks as the result.
        receiver.findViewById(R.id.rl_fun).performClick();
        handBack(screen, receiver);

        screen.findViewById(R.id.btn_alloction_order).performClick();
        String allocation = Screens.sent("saveOrderAllocateInfo").params.get("allocate_info");
        // allocate_info is a JSON string; the picks show up as saler_id 12 and a worker_id array
        // holding only 20.
        assertTrue(allocation, allocation.contains("\"saler_id\":\"12\"") && allocation.contains("\"worker_id\":[\"20\"]"));
        assertEquals("03月05日-10:00", Screens.sent("saveOrderAllocateInfo").params.get("appointmenttime"));
        // No service type was changed, so the reply's default of 5 is sent.
        assertEquals("5", Screens.sent("saveOrderAllocateInfo").params.get("service_type"));
        // A successful save finishes the allocation screen.
        TestServer.until(screen::isFinishing);
    }

    @Test
    public void trackShowsTheOrdersTimeline() throws Exception {
        // The reply has two track entries and an order status that the header shows.
        Screens.replies("[{'action':'getUserTrackInfo','params':{'order_id':'7'},'reply':{'Code':'0','Data':{"
                + "'orderInfo':{'type':'洗车','status':'已完成','create_time':'2024-03-05 09:00'},"
                + "'orderTrackList':[{'content':'订单完成','track_time':'10:30'},{'content':'开始施工','track_time':'09:10'}]}}}]");
        UserOrderInfoActivity order = Screens.open(UserOrderInfoActivity.class, "msg1", "7");
        order.findViewById(R.id.tv_fun).performClick();
        // The track screen opened from the order detail is expected to be built from the intent
        // that the tv_fun click started.
        UserOrderTrackActivity screen = SaTests.next(order, UserOrderTrackActivity.class);
        final ListView track = (ListView) screen.findViewById(R.id.lv_order_track_info);
        TestServer.until(() -> track.getAdapter() != null);
        assertEquals(2, track.getAdapter().getCount());
        assertEquals("已完成", ((TextView) screen.findViewById(R.id.tv_order_status)).getText().toString());
    }

    @Test
    public void refusedTrackShowsTheServersMessage() throws Exception {
        // A Code of 1 makes the screen show the reply's Msg as a toast instead of a timeline.
        Screens.replies("[{'action':'getUserTrackInfo','reply':{'Code':'1','Msg':'订单不存在'}}]");
        Screens.open(UserOrderTrackActivity.class, "msg1", "8");
        TestServer.until(() -> "订单不存在".equals(Screens.toast()));
    }

    @Test
    public void entryWithoutTechniciansStillOpensAndIsSaved() throws Exception {
        // The replace turns the entry into one with receiver 12 and no worker_id key at all, so
        // the screen must load and save an entry that has no technicians.
        Screens.replies(ALLOCATION.replace("'saler_id':'','worker_id':[]}", "'saler_id':'12'}"));
        HomePageOrderAlloctionNewActivity screen = Screens.open(HomePageOrderAlloctionNewActivity.class, "msg1", "7");
        final TextView button = (TextView) screen.findViewById(R.id.btn_alloction_order);
        // The button label shows up once the allocation reply has been applied, so it is used as
        // the signal that loading is done.
        TestServer.until(() -> button.getText().toString().equals("分配订单"));
        button.performClick();
        String allocation = Screens.sent("saveOrderAllocateInfo").params.get("allocate_info");
        assertTrue(allocation, allocation.contains("\"saler_id\":\"12\""));
    }
}
