/*
 * Tests of the shop's order list: reaching it from the Shoper's mine tab, loading page 2 when
 * scrolled to the end, going back to page 1 on pull-to-refresh, opening a row's detail, and the
 * detail's allocate and finish actions. page builds one scripted reply per page number and every
 * page claims two pages in total, so page 2 is the last. Scrolling and pulling are simulated by
 * hand: the scroll listener is called directly and touch events go straight into the refresh
 * frame.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.customfreshview.PtrFrameLayout;
import mall.hicar.com.hsmerchant.merchat.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shop's orders on the Shoper's mine tab, paged and refreshed, and one order's detail. */
@RunWith(RobolectricTestRunner.class)
public class MineShopOrderActivityTest {

    /**
     * Each id becomes one order row whose order number is SN followed by the id; the comma is
     * added only once a row is already there. For example page("1", "1", "2", "3") yields three
     * rows, SN1 to SN3, answering a request whose page is 1.
     */
    private static String page(String page, String... ids) {
        StringBuilder rows = new StringBuilder();
        for (String id : ids) {
            rows.append(rows.length() > 0 ? "," : "").append("{'id':'").append(id).append("','ordersn':'SN").append(id)
                    .append("','status_name':'待施工','service_type':'1'}");
        }
        return "{'action':'getWashOrderList','params':{'page':'" + page + "'},'reply':{'Code':'0','Data':{"
                + "'total_page':'2','order_list':[" + rows + "]}}}";
    }

    /**
     * Sends one synthetic event at x 10 and the given y straight to the frame's onTouchEvent; the
     * down time of 0 is shared by every event of a gesture.
     */
    private static void touch(PtrFrameLayout frame, int action, float y) {
        frame.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void shopOrdersPageOnScrollAndStartAgainOnPull() throws Exception {
        // Page 1 holds three orders and page 2 one, so the list grows from 3 rows to 4 when paging
        // works.
        Screens.replies("[" + page("1", "1", "2", "3") + "," + page("2", "4") + "]");
        // msg1 picks the Shoper role; tab 1 is then expected to hold the mine rows as a ListView
        // backed by an ArrayAdapter of strings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("msg1", "Shoper")).setup().get();
        main.getTabHost().setCurrentTab(1);
        ListView rows = (ListView) main.getTabHost().getCurrentView();
        shadowOf(rows).populateItems();
        // The row is found by its label through getPosition, so the test does not depend on the
        // row order.
        shadowOf(rows).performItemClick(((android.widget.ArrayAdapter) rows.getAdapter())
                .getPosition(main.getString(R.string.mine_shop_order)));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MineShopOrderActivity.class.getName(), opened.getComponent().getClassName());

        MineShopOrderActivity screen = Screens.open(MineShopOrderActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.lv_user_shop_order);
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Selecting the last row and then reporting the idle state to the list's own scroll
        // listener stands in for the user scrolling to the end, which triggers the next page.
        list.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Three rows from page 1 plus one from page 2 give 4.
        TestServer.until(() -> list.getAdapter().getCount() == 4);

        // The pull only counts as a refresh with the list back at the top.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PtrFrameLayout frame = (PtrFrameLayout) screen.findViewById(R.id.test_recycler_view_frame);
        // A drag from y 0 down to 900 followed by a release is deep enough to trigger the frame's
        // refresh.
        touch(frame, MotionEvent.ACTION_DOWN, 0);
        touch(frame, MotionEvent.ACTION_MOVE, 300);
        touch(frame, MotionEvent.ACTION_MOVE, 900);
        touch(frame, MotionEvent.ACTION_UP, 900);
        // The refresh reloads page 1 only, so the count drops back from 4 to 3 and the last list
        // request asks for page 1.
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("1", Screens.sent("getWashOrderList").params.get("page"));

        // Row 1 is order id 2; its see-order button opens the detail with that id in msg1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_see_order).performClick();
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("msg1"));
    }

    @Test
    public void shopOrderDetailAllocatesAndFinishes() throws Exception {
        // The detail reply for order 7 holds the fields the detail screen reads, most left empty;
        // finishOrder is scripted to succeed.
        Screens.replies("[{'action':'getOrderInfo','params':{'order_id':'7'},'reply':{'Code':'0','Data':{'status_name':'待施工',"
                + "'basic_info':{'ordersn':'SN7','car_name':'朗逸','carNo':'苏A12345','username':'王先生','mobile':'138',"
                + "'user_id':'5','user_tags':'[]'},'order_info':{'create_time':'','appointmenttime':''},"
                + "'price_info':[{'name':'合计','value':'35'}],'meal_info':[{'name':'精洗','product_list':[]}],"
                + "'foot_info':[{'value':'0'},{'value':'1'},{'value':'0'}],'allocate_info':{'saler_info':'','worker_info':'',"
                + "'washer_info':''},'pay_info':{'type':'','detail':[]},'image_info':[]}}},"
                + "{'action':'finishOrder','params':{'order_id':'7'},'reply':{'Code':'0'}}]");
        final MineShopOrderInfoActivity screen = Screens.open(MineShopOrderInfoActivity.class, "msg1", "7");
        // The order number is shown only once the detail reply has been applied.
        TestServer.until(() -> ((TextView) screen.findViewById(R.id.tv_order_number)).getText().toString().equals("SN7"));
        // Allocation opens the allocation screen with the same order id in msg1.
        screen.findViewById(R.id.tv_order_allocation).performClick();
        Intent allocation = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomePageOrderAlloctionNewActivity.class.getName(), allocation.getComponent().getClassName());
        assertEquals("7", allocation.getStringExtra("msg1"));
        // Finish first asks for confirmation; the dialog's single button confirms, and only then
        // is finishOrder sent and the success toast shown.
        screen.findViewById(R.id.tv_order_finish).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.white_one_button).performClick();
        Screens.sent("finishOrder");
        TestServer.until(() -> "操作成功".equals(Screens.toast()));
    }
}
