/*
 * Robolectric tests walk a manager through one shop's inspections against a scripted server: the
 * month's records grouped by date, then one record's subsets, then one subset's graded items, and
 * separately the shop-picker dialog. Each later screen is opened directly with the extras that the
 * earlier screen's click was shown to put in its intent, so the chain checks both what each screen
 * shows and what it hands on. Each scripted reply names the action and the params it answers,
 * which is why switching the month from 2024-05 to 2024-01 gets a different record list.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineMangerShopCheckInfoActivityTest {

    /**
     * Builds the child row from the adapter instead of the laid-out list, so a row can be read or
     * clicked without being on screen. Because convertView is null, each call inflates a new view.
     */
    private View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    @Test
    public void showsShopsInspectionsOfMonthThenARecordThenItsItems() throws Exception {
        // The May reply holds one date group with 16 identical entries, enough rows to overflow
        // the screen; the January reply holds one entry scored 80, so the month switch can be told
        // apart by the grade shown.
        MerchantServer server = TestServer.start("[{'action':'getMdManagerCheckRecordList','params':{'date':'2024-05','servicepoint_id':'3'},"
                + "'reply':{'Code':'0','Data':[{'date':'05-12','id':'88','detail':["
                + String.join(",", Collections.nCopies(16, "{'category':'卫生','score':'90'}")) + "]}]}},"
                + "{'action':'getMdManagerCheckRecordList','params':{'date':'2024-01'},'reply':{'Code':'0','Data':"
                + "[{'date':'01-03','id':'70','detail':[{'category':'服务','score':'80'}]}]}},"
                + "{'action':'getMdManagerCheckRecordDetail_Subset_List','params':{'id':'88'},'reply':{'Code':'0','Data':{'record':"
                + "{'score':'92','detail':[{'category':'卫生','subset':[{'subset':'地面','subset_score':'9','subset_key':'floor'}]}]}}}},"
                + "{'action':'getMdManagerCheckRecordDetail_Subset_Detail','params':{'id':'88','subset_key':'floor'},'reply':{'Code':'0',"
                + "'Data':{'record':{'detail':{'item_list':[{'content':'无积水','advice':'保持','score':'9'}]}}}}}]");
        // msg1 is the service point id and msg3 the month, matching the params of the first
        // scripted reply; msg2 is the shop name that is expected to travel on to the record
        // screen.
        MineMangerShopCheckInfoActivity screen = Screens.open(MineMangerShopCheckInfoActivity.class,
                "msg1", "3", "msg2", "东店", "msg3", "2024-05");
        ExpandableListView records = screen.findViewById(R.id.lv_manger_shop_check_info);
        TestServer.until(() -> records.getExpandableListAdapter() != null);
        // The group header takes position 0 and its 16 children take positions 1 to 16, so a last
        // visible position of 16 means the whole expanded group is laid out while the list's
        // parent does the scrolling.
        assertTrue(((View) records.getParent()).canScrollVertically(1) && records.getLastVisiblePosition() == 16);
        // The score 90 from the detail entry is shown with the 分 suffix appended.
        assertEquals("90分", ((TextView) child(records, 0, 0).findViewById(R.id.item_item_tv_project_grade)).getText().toString());
        // Clicking a child row starts the record screen with the record id 88 in msg1 and the shop
        // name passed through in msg2.
        child(records, 0, 0).findViewById(R.id.ll_check_info).performClick();
        Intent record = shadowOf(screen).getNextStartedActivity();
        assertEquals("88", record.getStringExtra("msg1"));
        assertEquals("东店", record.getStringExtra("msg2"));

        // rl_fun1 opens the month picker and 2024-01 is chosen.
        screen.findViewById(R.id.rl_fun1).performClick();
        Screens.pickMonth(2024, 1);
        // The adapter is already set from the May load, so the wait also checks for the January
        // grade of 80 to be sure the list was rebuilt.
        TestServer.until(() -> records.getExpandableListAdapter() != null
                && "80分".equals(((TextView) child(records, 0, 0).findViewById(R.id.item_item_tv_project_grade)).getText().toString()));

        MineMangerShopCheckInfoInfoActivity info = Screens.open(MineMangerShopCheckInfoInfoActivity.class, "msg1", "88", "msg2", "东店");
        Button grade = info.findViewById(R.id.btn_grade);
        // The record's overall score 92 comes from the subset-list reply and is shown on the
        // button.
        TestServer.until(() -> grade.getText().toString().equals("92分"));
        ExpandableListView subsets = info.findViewById(R.id.lv_manger_shop_check_info_info);
        // Clicking a subset row passes its subset_key in msg2 and its display name in msg3.
        child(subsets, 0, 0).findViewById(R.id.ll_check_info_info).performClick();
        Intent subset = shadowOf(info).getNextStartedActivity();
        assertEquals("floor", subset.getStringExtra("msg2"));
        assertEquals("地面", subset.getStringExtra("msg3"));

        MineMangerShopCheckResultGradeActivity items = Screens.open(MineMangerShopCheckResultGradeActivity.class,
                "msg1", "88", "msg2", "floor", "msg3", "地面");
        ListView list = items.findViewById(R.id.lv_grade_result);
        TestServer.until(() -> list.getAdapter() != null);
        // Row 0 shows the advice text of the first scripted item.
        assertEquals("保持", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_tv_result_mind)).getText().toString());
        // The item request carries the subset_key the screen received in msg2.
        assertEquals("floor", server.last("getMdManagerCheckRecordDetail_Subset_Detail").params.get("subset_key"));
    }

    @Test
    public void pickingAShopReturnsItsIdAndName() {
        // msg1 is a JSON array of shops, each with an id and a brief name.
        DialogHomePageShopNameActivity dialog = Screens.open(DialogHomePageShopNameActivity.class,
                "msg1", "[{\"id\":\"3\",\"brief_name\":\"东店\"},{\"id\":\"4\",\"brief_name\":\"西店\"}]");
        ListView shops = dialog.findViewById(R.id.title_list);
        // Each row is a bare TextView holding the brief name; row 1 is the second shop.
        assertEquals("西店", ((TextView) shops.getAdapter().getView(1, null, shops)).getText().toString());
        shadowOf(shops).performItemClick(1);
        // Picking a row finishes the dialog with RESULT_OK, the picked shop's id in msg1 and its
        // name in msg2.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals("4", shadowOf(dialog).getResultIntent().getStringExtra("msg1"));
        assertEquals("西店", shadowOf(dialog).getResultIntent().getStringExtra("msg2"));
    }
}
