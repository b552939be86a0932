/*
 * Drives the part list of an order's service package through Robolectric. Each test opens
 * OrderPartInfoActivity with one or two parts and taps row buttons on views taken straight from
 * the list adapter. It then checks either the shown total or the meal_info and work_price sent
 * with modifyOrderMeal on save. Replies are registered through Screens before a screen is opened,
 * and a saving test reads what was sent or waits for the screen to finish with RESULT_OK. One test
 * walks the swap path through ChangeOrderPartActivity and hands that screen's result back by hand.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderPartInfoActivityTest {

    /**
     * A single part at 30.5 each with a count of 2, so its line is worth 61 before labour.
     */
    private static final String PARTS = "[{\"brand\":\"壳牌\",\"part_name\":\"机油\",\"price\":\"30.5\",\"num\":\"2\","
            + "\"model\":\"M1\",\"is_stock\":\"5\",\"order_id\":\"7\",\"order_meal_id\":\"3\",\"spu_id\":\"11\","
            + "\"ignore\":\"0\",\"is_short\":\"0\"}]";

    private OrderPartInfoActivity open() {
        // Extras go in as name and value pairs; the first test's ￥81.0 equals the 61 of parts plus
        // the 20 given as msg1, and msg2 carries 81 as well.
        return Screens.open(OrderPartInfoActivity.class, "msg1", "20", "msg2", "81", "msg3", PARTS,
                "msg4", "7", "msg5", "3", "msg6", "S1");
    }

    /** Opens the screen with a second part of model M9, its save answered. */
    private OrderPartInfoActivity openTwoParts() throws Exception {
        Screens.replies("[{'action':'modifyOrderMeal','reply':{'Code':'0'}}]");
        // Drops the closing bracket of PARTS and appends a copy without its opening bracket,
        // giving a two-element array whose second part has model M9 in place of M1.
        String two = PARTS.substring(0, PARTS.length() - 1) + "," + PARTS.substring(1).replace("M1", "M9");
        return Screens.open(OrderPartInfoActivity.class, "msg1", "20", "msg2", "81",
                "msg3", two, "msg4", "7", "msg5", "3", "msg6", "S1");
    }

    private View row(OrderPartInfoActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.mlv_part_list);
        // A null convertView asks the adapter for a new row for the first part on each call.
        return list.getAdapter().getView(0, null, list);
    }

    private String total(OrderPartInfoActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_total_price)).getText().toString();
    }

    @Test
    public void editCountAndLabourThenSaveSendsTheParts() throws Exception {
        Screens.replies("[{'action':'modifyOrderMeal','reply':{'Code':'0'}}]");
        OrderPartInfoActivity screen = open();
        assertEquals("￥81.0", total(screen));
        // Plus raises the count from 2 to 3; with labour set to 10 the total becomes 30.5 × 3 + 10
        // = 101.5.
        row(screen).findViewById(R.id.item_tv_jia).performClick();
        ((EditText) screen.findViewById(R.id.et_input_work_price)).setText("10");
        assertEquals("￥101.5", total(screen));
        // Saving posts modifyOrderMeal, and the reply registered above is what lets the screen
        // finish for the wait below.
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals("10", Screens.sent("modifyOrderMeal").params.get("work_price"));
        assertTrue(Screens.sent("modifyOrderMeal").params.get("meal_info").contains("\"num\":\"3\""));
        TestServer.until(screen::isFinishing);
        assertEquals(OrderPartInfoActivity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void swapPartThroughSearchKeepsItsIdAndPrice() throws Exception {
        Screens.replies("[{'action':'modifyOrderMeal','reply':{'Code':'0'}},{'action':'searchItemPart','params':{'model':'M2','spu_id':'11'},'reply':{'Code':'0','Data':["
                + "{'id':'42','brand':'美孚','name':'机油','sale_price':'45','model':'M2','stock_num':'9',"
                + "'cate_id':'4','is_short':'0','spu_id':'12'}]}}]");
        OrderPartInfoActivity parts = open();
        row(parts).findViewById(R.id.item_tv_change).performClick();
        ShadowActivity.IntentForResult change = shadowOf(parts).getNextStartedActivityForResult();
        // The swap starts the search screen for a result, tagged cahngePart.
        assertEquals("cahngePart", change.intent.getStringExtra("TAG"));

        // Robolectric does not launch started activities itself, so the search screen is built
        // here with the same tag, the part's spu_id 11 and order 7.
        ChangeOrderPartActivity search = Screens.open(ChangeOrderPartActivity.class, "TAG", "cahngePart",
                "msg1", "S1", "msg2", "11", "msg4", "7");
        ((EditText) search.findViewById(R.id.et_input_sale)).setText("M2");
        search.findViewById(R.id.rl_search_order).performClick();
        final ListView found = (ListView) search.findViewById(R.id.mlv_search_sale);
        // The search reply is listed only for model M2 with spu_id 11, so exactly one row appears
        // once the typed text and the spu_id reach the request.
        TestServer.until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        Intent picked = shadowOf(search).getResultIntent();
        assertTrue(picked.getStringExtra("msg1").contains("\"id\":\"42\""));
        assertTrue(picked.getStringExtra("msg1").contains("\"model\":\"M2\""));

        // Handing the picked intent back as the search's result replaces the part; the saved
        // meal_info then carries model M2 and the sale_price 45 as its price.
        shadowOf(parts).receiveResult(change.intent, OrderPartInfoActivity.RESULT_OK, picked);
        parts.findViewById(R.id.tv_save).performClick();
        String sent = Screens.sent("modifyOrderMeal").params.get("meal_info");
        assertTrue(sent.contains("\"model\":\"M2\"") && sent.contains("\"price\":\"45\""));
    }

    @Test
    public void deletingTheLastPartLeavesOnlyTheLabourInTheTotal() {
        OrderPartInfoActivity screen = open();
        // With the only part gone the parts add up to 0, so the total is just the 15 of labour.
        row(screen).findViewById(R.id.item_tv_delete).performClick();
        ((EditText) screen.findViewById(R.id.et_input_work_price)).setText("15");
        assertEquals("￥15.0", total(screen));
    }

    @Test
    public void plusOnOneRowKeepsItsCountWhenAnotherRowIsDeleted() throws Exception {
        OrderPartInfoActivity screen = openTwoParts();
        // Row 0 goes from 2 to 3 and row 1 (M9) is then deleted; the raised count must survive the
        // list shrinking.
        row(screen).findViewById(R.id.item_tv_jia).performClick();
        ListView list = (ListView) screen.findViewById(R.id.mlv_part_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_tv_delete).performClick();
        screen.findViewById(R.id.tv_save).performClick();
        String sent = Screens.sent("modifyOrderMeal").params.get("meal_info");
        assertTrue(sent, sent.contains("\"num\":\"3\"") && !sent.contains("M9"));
    }

    @Test
    public void plusOnARowViewReusedForTheSecondPartRaisesThatPart() throws Exception {
        OrderPartInfoActivity screen = openTwoParts();
        ListView list = (ListView) screen.findViewById(R.id.mlv_part_list);
        // Row 0's view is passed back as the convertView for position 1, so its plus button must
        // now act on the second part, not on the one the view was first made for.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        row.findViewById(R.id.item_tv_jia).performClick();
        screen.findViewById(R.id.tv_save).performClick();
        String sent = Screens.sent("modifyOrderMeal").params.get("meal_info");
        org.json.JSONArray parts = new org.json.JSONArray(sent);
        // The first part keeps its 2 and the second goes from 2 to 3.
        assertEquals(sent, "2", parts.getJSONObject(0).getString("num"));
        assertEquals(sent, "3", parts.getJSONObject(1).getString("num"));
    }
}
