/*
 * Exercises the lost-customer screens: the list from getLeaveCustomerList, a customer's past
 * orders and order detail, follow-up tracks, and the profile with links to all orders, call
 * history and coupons. setUp signs in and scripts each action for customer u7. ORDERS is one reply
 * body shared by getUserHistoryOrderList and getOrderList, holding the single order o1. history()
 * goes from the lost list, through a row's follow control, to UserLossHistroyOrderActivity, the
 * start of two tests; loaded() waits for a ListView to have rows.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserLossTest {

    /**
     * totalPage 1 keeps both order lists to one page with the single order o1.
     */
    private static final String ORDERS = "{'Code':'0','Data':{'totalPage':1,'list':[{'id':'o1','ordersn':'SN1','statusDesc':'已完成',"
            + "'appointmenttime':'05-01','carName':'朗逸','serviceType':'保养','mealName':'小保养','price':'300'}]}}";
    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        SaTests.signIn();
        // The status list maps key 2 to 无法接通, and addLeaveCustomerTrack expects exactly that
        // status with content 下周来, the values the save test picks.
        server = TestServer.start("[{'action':'getLeaveCustomerList','params':{'shopUid':'sa1'},'reply':{'Code':'0','Data':{'list':["
                + "{'uid':'u7','name':'王','mobile':'13800000000'}]}}},"
                + "{'action':'getUserHistoryOrderList','params':{'uid':'u7','page':'1'},'reply':" + ORDERS + "},"
                + "{'action':'getOrderList','params':{'uid':'u7','page':'1'},'reply':" + ORDERS + "},"
                + "{'action':'getOrderDetail','params':{'uid':'u7','orderId':'o1'},'reply':{'Code':'0','Data':{'ordersn':'SN1','orderType':'保养',"
                + "'carNo':'沪A1','userName':'王','mobile':'138','priceData':[{'name':'工时','price':'100'}],'itemList':[{'itemName':'机油','product_list':[]}]}}},"
                + "{'action':'getLeaveCustomerTrackStatus','reply':{'Code':'0','Data':{'status_list':[{'key':'1','value':'已联系'},{'key':'2','value':'无法接通'}]}}},"
                + "{'action':'addLeaveCustomerTrack','params':{'uid':'u7','auth_id':'sa1','status':'2','content':'下周来'},'reply':{'Code':'0'}},"
                + "{'action':'getLeaveCustomerTrackList','params':{'uid':'u7'},'reply':{'Code':'0','Data':{'track_list':["
                + "{'create_time':'05-02','status':'无法接通','content':'下周来'}]}}},"
                + "{'action':'getUserInfo','params':{'uid':'u7'},'reply':{'Code':'0','Data':{'userInfo':{'mobile':'13800000000','name':'王','balance':'10',"
                + "'member':'金卡','washCard':'2','couponList':['洗车券','保养券']},'carList':['大众 朗逸']}}},"
                + "{'action':'getHistoryRecordList','params':{'uid':'u7','page':'1'},'reply':{'Code':'0','Data':{'totalPage':1,"
                + "'list':[{'formattime':'05-01','remark':'回访','call_time':'60'}]}}}]");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns only after the list has an adapter and at least one row, so a reply with an empty
     * list keeps it waiting.
     */
    private static ListView loaded(android.app.Activity screen, int id) {
        final ListView list = (ListView) screen.findViewById(id);
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private UserLossHistroyOrderActivity history() {
        UserLossOrderActivity lost = SaTests.open(UserLossOrderActivity.class);
        ListView list = loaded(lost, R.id.lv_loss_user);
        // The follow control inside a row view made by getView is clicked, not the row; tapping
        // the row itself opens the profile instead.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_tv_follow).performClick();
        return SaTests.next(lost, UserLossHistroyOrderActivity.class);
    }

    @Test
    public void lostCustomerShowsPastOrdersAndFollowUps() {
        UserLossHistroyOrderActivity history = history();
        // Reads through the decor view because text() takes a View rather than an Activity.
        assertEquals("13800000000", text(history.getWindow().getDecorView(), R.id.tv_user_phone));
        ListView orders = loaded(history, R.id.lv_user_history_order);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_see_order).performClick();
        UserOrderInfoActivity order = SaTests.next(history, UserOrderInfoActivity.class);
        // The order screen is ready once the plate 沪A1 from getOrderDetail is shown.
        TestServer.until(() -> "沪A1".equals(text(order.getWindow().getDecorView(), R.id.tv_user_car_number)));

        history.findViewById(R.id.tv_user_follow_record).performClick();
        UserLossOrderFollowRecordActivity records = SaTests.next(history, UserLossOrderFollowRecordActivity.class);
        ListView tracks = loaded(records, R.id.lv_user_history_follow_record);
        // The track's content is expected in the view with id item_item_follow_phone_time.
        assertEquals("下周来", text(tracks.getAdapter().getView(0, null, tracks), R.id.item_item_follow_phone_time));
    }

    @Test
    public void followUpOfALostCustomerIsSaved() throws Exception {
        UserLossHistroyOrderActivity history = history();
        history.findViewById(R.id.tv_fun).performClick();
        final UserLossOrderAddRecordActivity add = SaTests.next(history, UserLossOrderAddRecordActivity.class);
        // Saving before a status is chosen must be refused with a prompt toast.
        add.findViewById(R.id.tv_fun).performClick();
        assertEquals("请选择跟进情况", ShadowToast.getTextOfLatestToast());

        // Waits on the status list by field name before the wheel is opened.
        SaTests.until(add, "mStatusDatas");
        add.findViewById(R.id.rl_follow_info).performClick();
        // Wheel index 1 picks the second status, key 2 with value 无法接通, which the label must then
        // show.
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView) wheel.findViewById(R.id.select_car_problem)).setCurrentItem(1);
        wheel.findViewById(R.id.tv_confirm).performClick();
        assertEquals("无法接通", text(add.getWindow().getDecorView(), R.id.tv_follow_info));
        ((EditText) add.findViewById(R.id.et_input_mind)).setText("下周来");
        // Status 2 and content 下周来 match the scripted addLeaveCustomerTrack params, so the save
        // succeeds and the screen finishes.
        add.findViewById(R.id.tv_fun).performClick();
        TestServer.until(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerProfileOpensOrdersHistoryAndCoupons() {
        UserLossOrderActivity lost = SaTests.open(UserLossOrderActivity.class);
        // Tapping the whole row, rather than its follow control, must open the customer profile.
        SaTests.tapRow(loaded(lost, R.id.lv_loss_user), 0);
        UserInformationActivity profile = SaTests.next(lost, UserInformationActivity.class);
        final GridView coupons = (GridView) profile.findViewById(R.id.mgv_user_hicar_coupon);
        TestServer.until(() -> coupons.getAdapter() != null);
        assertEquals("金卡", text(profile.getWindow().getDecorView(), R.id.tv_user_card));
        // Two grid cells, one per name in couponList. Each car-list adapter item is a Map whose
        // title holds the carList text.
        assertEquals(2, coupons.getAdapter().getCount());
        assertEquals("大众 朗逸", ((Map<?, ?>) ((ListView) profile.findViewById(R.id.mlv_user_car_info)).getAdapter().getItem(0)).get("title"));

        profile.findViewById(R.id.rl_see_more_order).performClick();
        UserAllOrderActivity all = SaTests.next(profile, UserAllOrderActivity.class);
        ListView orders = loaded(all, R.id.lv_user_all_order);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_see_order).performClick();
        // The order detail opened from all orders must receive the order id o1 as msg1.
        assertEquals("o1", SaTests.next(all, UserOrderInfoActivity.class).getIntent().getStringExtra("msg1"));

        profile.findViewById(R.id.tv_fun).performClick();
        UserHistoryFollowRecordActivity follows = SaTests.next(profile, UserHistoryFollowRecordActivity.class);
        ListView calls = loaded(follows, R.id.lv_user_history_follow_record);
        // The record's remark 回访 is expected in the view with id item_item_follow_carinfo.
        assertEquals("回访", text(calls.getAdapter().getView(0, null, calls), R.id.item_item_follow_carinfo));

        profile.findViewById(R.id.tv_see_coupon).performClick();
        // The coupon list must be opened with the customer id u7 as msg1.
        assertEquals("u7", SaTests.next(profile, UserCouponListNewActivity.class).getIntent().getStringExtra("msg1"));
    }

    @Test
    public void statusPickerWaitsWhileTheStatusListIsMissing() throws Exception {
        // A fresh script where the status request fails with Code 1 and a Msg; the server field
        // still holds setUp's server.
        TestServer.start("[{'action':'getLeaveCustomerTrackStatus','reply':{'Code':'1','Msg':'暂无跟进情况'}}]");
        UserLossOrderAddRecordActivity add = SaTests.open(UserLossOrderAddRecordActivity.class, "msg1", "u7");
        TestServer.until(() -> "暂无跟进情况".equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.rl_follow_info).performClick();
        // With no status list loaded, tapping the row must show no dialog and only a waiting
        // toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("正在获取跟进情况，请稍候", ShadowToast.getTextOfLatestToast());
    }
}
