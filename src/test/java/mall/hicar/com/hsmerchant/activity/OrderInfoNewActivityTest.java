/*
 * Exercises the order detail screen in Robolectric: showing items and prices from getOrderDetail,
 * adding a searched item, assigning staff to an item, setting the appointment date, finishing and
 * collecting, reloading, clearing customer tags and assigning only a technician. Every test starts
 * through open, which queues DETAIL ahead of the test's own replies, launches the screen for order
 * 7 and waits until the total price is drawn, so later clicks see loaded data. Helpers meal and
 * confirm reach the first item's group row and the confirmation dialog's single button; most
 * assertions read the parameters recorded for a request.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoNewActivityTest {

    /**
     * Canned getOrderDetail reply for order 7: one meal with one part, customer user 5, style 88,
     * VIN with a space, a real total of 199.00 and 189.00 unpaid.
     */
    static final String DETAIL = "{'action':'getOrderDetail','params':{'order_id':'7'},'reply':{'Code':'0','Data':{"
            + "'orderMealList':[{'meal_name':'小保养','original_total_price':'199','original_work_price':'50',"
            + "'saler_name':'小王','worker_name':'老李','meal_name_plus':'套餐','order_meal_id':'31','allow_modify':'1',"
            + "'order_id':'7','id':'31','storage_id':'S1','orderMealProductList':[{'show_name':'机油 x2','is_short':'0',"
            + "'ignore':'0','brand':'壳牌','part_name':'机油','price':'30.5','num':'2','model':'M1','stock_num':'5',"
            + "'order_id':'7','order_meal_id':'31','spu_id':'11'}]}],"
            + "'orderInfo':{'need_construct':'0','show_construct':'0','styleid':'88','allow_modify':'1','show_third_info':'0',"
            + "'user_id':'5','id':'7','carno':'苏A12345','vin':'LVIN 123','brandid':'1','seriesid':'2','status_name':'施工中',"
            + "'ordersn':'SN7','createtime':'2024-03-05 09:00','appointmenttime':'2024-03-06','work_time':'2024-03-06 10:00',"
            + "'complete_score':'80%','username':'王先生','mobile':'13800000000','source':'美团','total_order_real_price':'199.00',"
            + "'total_order_cut_price':'10.00','no_pay_price':'189.00','tag_names':'[\\'老客户\\']',"
            + "'sourceList':[{'category':'美团','sourceList':'[\\'到店\\']'}],'work_time_info':{'hour':'[8,9]','minute':'[0,30]'}},"
            + "'improve_order_url':'http://m.example/order/7','short_info':{'is_short_apply':'0','short_item_info':[]}}}}";

    private OrderInfoNewActivity open(String replies) throws Exception {
        // Each extra reply string must start with a comma, or be empty, to join the array after
        // DETAIL.
        Screens.replies("[" + DETAIL + replies + "]");
        final OrderInfoNewActivity screen = Screens.open(OrderInfoNewActivity.class, "msg1", "7", "msg2", "199");
        // The total shows total_order_real_price with a ￥ sign; waiting for it means the detail
        // reply has been applied.
        TestServer.until(() -> text(screen, R.id.tv_total_price).equals("￥199.00"));
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private View meal(OrderInfoNewActivity screen) {
        ExpandableListView meals = (ExpandableListView) screen.findViewById(R.id.mlv_show_project);
        // Builds the view for group 0, the only meal in DETAIL, so its title, price and staff
        // controls can be read or clicked.
        return meals.getExpandableListAdapter().getGroupView(0, true, null, meals);
    }

    private void confirm() {
        // Clicks the single button of the newest dialog, the confirmation raised before a request
        // goes out.
        ShadowDialog.getLatestDialog().findViewById(R.id.white_one_button).performClick();
    }

    @Test
    public void detailShowsTheItemsAndPricesAndKeepsTheCarStyle() throws Exception {
        OrderInfoNewActivity screen = open("");
        assertEquals("苏A12345", text(screen, R.id.tv_car_brand));
        // The remaining amount shows no_pay_price, 189.00, rather than the total.
        assertEquals("￥189.00", text(screen, R.id.tv_surplus_earn));
        assertEquals("小保养", ((TextView) meal(screen).findViewById(R.id.tv_item_order_service_title)).getText().toString());
        // The meal price shows original_total_price as given, 199 without decimals.
        assertEquals("￥199", ((TextView) meal(screen).findViewById(R.id.item_tv_price)).getText().toString());
        // Loading the detail writes styleid 88 into the sp_userinfo preferences as style_id.
        assertEquals("88", RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0)
                .getString("style_id", ""));
    }

    @Test
    public void searchedItemIsAddedToTheOrder() throws Exception {
        OrderInfoNewActivity screen = open(",{'action':'addMultiItem','reply':{'Code':'0'}}");
        screen.findViewById(R.id.ll_add_part_info).performClick();
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(HomeOfferSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The search gets the VIN with its space removed: 'LVIN 123' becomes 'LVIN123'.
        assertEquals("LVIN123", search.intent.getStringExtra("msg1"));
        Intent item = new Intent().putExtra("msg1", "55").putExtra("msg2", "2").putExtra("msg3", "6")
                .putExtra("msg4", "").putExtra("msg5", "").putExtra("msg6", "").putExtra("msg7", "");
        // The returned extras give item 55 and group 6, which addMultiItem sends as item_id and
        // group_id.
        shadowOf(screen).receiveResult(search.intent, OrderInfoNewActivity.RESULT_OK, item);
        assertEquals("55", Screens.sent("addMultiItem").params.get("item_id"));
        assertEquals("6", Screens.sent("addMultiItem").params.get("group_id"));
        TestServer.until(() -> "添加成功".equals(Screens.toast()));
    }

    @Test
    public void receiversAndTechnicianPickedForAnItemReachTheServer() throws Exception {
        OrderInfoNewActivity screen = open(",{'action':'getAllocationInfo','params':{'order_meal_id':'31'},'reply':{'Code':'0','Data':{"
                + "'is_wash':'0','saler_list':{'max_num':'2','list':[{'id':'12','name':'小王','is_select':'0'},"
                + "{'id':'15','name':'小李','is_select':'0'}]},'worker_list':{'max_num':'1','list':["
                + "{'id':'20','name':'老李','is_select':'0'}]}}}},{'action':'updateAllocationInfo','reply':{'Code':'0'}}");
        meal(screen).findViewById(R.id.rl_select_tech1).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mlv_sa_list) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((GridView) sheet.findViewById(R.id.mlv_sa_list)).performItemClick(null, 0, 0);
        ((GridView) sheet.findViewById(R.id.mlv_sa_list)).performItemClick(null, 1, 1);
        ((GridView) sheet.findViewById(R.id.mlv_work_list)).performItemClick(null, 0, 0);
        // Confirming the sheet raises a second dialog whose button actually sends
        // updateAllocationInfo.
        sheet.findViewById(R.id.tv_confirm).performClick();
        confirm();
        // Picks at positions 0 and 1 join as ids 12 and 15 with a comma; max_num 2 lets both stay
        // selected.
        assertEquals("12,15", Screens.sent("updateAllocationInfo").params.get("saler"));
        assertEquals("20", Screens.sent("updateAllocationInfo").params.get("worker"));
        TestServer.until(() -> "分配成功".equals(Screens.toast()));
    }

    @Test
    public void appointmentDayWheelKnowsTheLeapYearPicked() throws Exception {
        OrderInfoNewActivity screen = open(",{'action':'updateOrderExtraInfo','reply':{'Code':'0'}}");
        screen.findViewById(R.id.ll_appoint_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView year = (WheelView) picker.findViewById(R.id.year);
        // Index 40 on the year wheel is 2024, the test taking the wheel's first year as 1984.
        year.setCurrentItem(2024 - 1984);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(1);
        // Calling the scroll listener for the year lets the day wheel resize for February 2024
        // before day index 28, the 29th, is set.
        screen.scrollListener.onScrollingFinished(year);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(28);
        picker.findViewById(R.id.set).performClick();
        // Setting the date sends it as yyyy-MM-dd with type 1.
        assertEquals("2024-02-29", Screens.sent("updateOrderExtraInfo").params.get("appointmenttime"));
        assertEquals("1", Screens.sent("updateOrderExtraInfo").params.get("type"));
    }

    @Test
    public void finishingAndCollectingTheOrder() throws Exception {
        OrderInfoNewActivity screen = open(",{'action':'appOrderFinish','params':{'order_id':'7'},'reply':{'Code':'0'}}");
        screen.findViewById(R.id.tv_finish).performClick();
        // Finishing asks for confirmation before appOrderFinish is sent; success shows a toast.
        confirm();
        TestServer.until(() -> "操作成功".equals(Screens.toast()));
        screen.findViewById(R.id.tv_collection).performClick();
        // Collecting opens the payment screen for order 7 without waiting for a result.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderPayNewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("7", pay.getStringExtra("msg1"));
    }

    @Test
    public void itemsReloadedOnTheOrderTabShowOnTheProjectsTab() throws Exception {
        OrderInfoNewActivity screen = open("");
        // Switches to the order tab so the reload that finishing triggers happens while the
        // projects tab is hidden.
        screen.findViewById(R.id.ll_order_info).performClick();
        // Replaces the queued replies so the reloaded detail names the meal differently and the
        // projects tab can be checked for it.
        Screens.replies("[" + DETAIL.replace("小保养", "大保养") + ",{'action':'appOrderFinish','reply':{'Code':'0'}}]");
        screen.findViewById(R.id.tv_finish).performClick();
        confirm();
        // Waits until a getOrderDetail request is recorded before returning to the projects tab.
        TestServer.until(() -> Screens.sent("getOrderDetail") != null);
        screen.findViewById(R.id.ll_prioject_info).performClick();
        assertEquals("大保养", ((TextView) meal(screen).findViewById(R.id.tv_item_order_service_title)).getText().toString());
    }

    @Test
    public void clearingTheCustomersLastTagSavesNoTags() throws Exception {
        OrderInfoNewActivity screen = open(",{'action':'getUserTagList','params':{'user_id':'5'},'reply':{'Code':'0','Data':{"
                + "'tag_list':[{'category':'身份','is_multi':'1','list':[{'title':'老客户','id':'3','is_selected':'1'}]}]}}},"
                + "{'action':'saveUserTagInfo','reply':{'Code':'0'}}");
        screen.findViewById(R.id.rl_select_mark).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mlv_tag) != null);
        Dialog tags = ShadowDialog.getLatestDialog();
        android.widget.ListView groups = (android.widget.ListView) tags.findViewById(R.id.mlv_tag);
        ((GridView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.mlv_order_tags))
                .performItemClick(null, 0, 0);
        tags.findViewById(R.id.tv_save).performClick();
        // With no tag left selected, tag_ids goes out as an empty string rather than being
        // skipped.
        assertEquals("", Screens.sent("saveUserTagInfo").params.get("tag_ids"));
        TestServer.until(() -> "更新标签成功".equals(Screens.toast()));
    }

    @Test
    public void technicianPickedWithNoReceiverSendsNoReceiver() throws Exception {
        OrderInfoNewActivity screen = open(",{'action':'getAllocationInfo','params':{'order_meal_id':'31'},'reply':{'Code':'0','Data':{"
                + "'is_wash':'0','saler_list':{'max_num':'2','list':[{'id':'12','name':'小王','is_select':'0'}]},"
                + "'worker_list':{'max_num':'1','list':[{'id':'20','name':'老李','is_select':'0'}]}}}},"
                + "{'action':'updateAllocationInfo','reply':{'Code':'0'}}");
        meal(screen).findViewById(R.id.rl_select_tech1).performClick();
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mlv_sa_list) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((GridView) sheet.findViewById(R.id.mlv_work_list)).performItemClick(null, 0, 0);
        sheet.findViewById(R.id.tv_confirm).performClick();
        confirm();
        // With no receiver chosen, saler goes out as an empty string while worker still carries
        // 20.
        assertEquals("", Screens.sent("updateAllocationInfo").params.get("saler"));
        assertEquals("20", Screens.sent("updateAllocationInfo").params.get("worker"));
    }
}
