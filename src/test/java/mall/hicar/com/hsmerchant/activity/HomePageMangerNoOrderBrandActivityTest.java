/*
 * Covers the no-order plate list and its read-only detail screen. The first test starts with a
 * refused day, so the plate section stays hidden. It then swaps in a good reply, confirms a day in
 * the dialog, and taps a plate to check the extras. The other tests check how a record's plate is
 * split for display, and that an empty plate still renders as a list row.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageMangerNoOrderBrandActivityTest {

    @Test
    public void refusedDayShowsItsMsgAndTheNextGoodDayShowsPlatesAgain() throws Exception {
        // The only scripted reply is a refusal, so the opening load must end in a toast.
        MerchantServer server = TestServer.start("[{'action':'noOrderLicenseList','reply':{'Code':'1','Msg':'当日无记录'}}]");
        HomePageMangerNoOrderBrandActivity screen = Screens.open(HomePageMangerNoOrderBrandActivity.class);
        TestServer.until(() -> "当日无记录".equals(Screens.toast()));
        // After a refusal the plate section is gone rather than left showing an empty list.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_had_brand).getVisibility());

        // The script is replaced before the next request, so the day picked below gets a success
        // reply with plate id 31.
        TestServer.write("[{'action':'noOrderLicenseList','reply':{'Code':'0','Data':{'date':'2024-05-20','car_no_list':"
                + "[{'id':'31','door_name':'北门','car_no':'沪A12345','remark':'送修','create_time':'09:30','servicepoint_name':'东店'}]}}}]");
        screen.findViewById(R.id.rl_fun1).performClick();
        // The day dialog's set button confirms the choice and triggers the reload.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        ListView plates = screen.findViewById(R.id.lv_brand_list);
        TestServer.until(() -> plates.getAdapter() != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_had_brand).getVisibility());
        // The list inserts a dot after the first two characters, so 沪A12345 shows as 沪A·12345.
        assertEquals("沪A·12345", ((TextView) plates.getAdapter().getView(0, null, plates).findViewById(R.id.tv_car_brand)).getText().toString());
        // Ten characters is the length of a yyyy-MM-dd date such as 2024-05-20, so this checks the
        // date format sent.
        assertEquals(10, server.last("noOrderLicenseList").params.get("date").length());

        // A tap passes the record id in msg1 and the door name in msg2 to the detail screen.
        shadowOf(plates).performItemClick(0);
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals("31", info.getStringExtra("msg1"));
        assertEquals("北门", info.getStringExtra("msg2"));
    }

    /**
     * The detail screen splits the license: the first character goes to the province picker label,
     * and the rest goes to the number field (沪 and A12345).
     */
    @Test
    public void plateRecordIsShownReadOnly() throws Exception {
        TestServer.start("[{'action':'carnoDetail','params':{'carno_id':'31'},'reply':{'Code':'0','Data':{'date':'2024-05-20',"
                + "'time':'09:30','license':'沪A12345','remark':'送修','car_img':'','carno_img':''}}}]");
        HomePageMangerNoOrderBrandInfoActivity screen = Screens.open(HomePageMangerNoOrderBrandInfoActivity.class,
                "msg1", "31", "msg2", "北门");
        TextView number = screen.findViewById(R.id.et_input_brand);
        TestServer.until(() -> number.getText().toString().equals("A12345"));
        assertEquals("沪", ((TextView) screen.findViewById(R.id.tv_select_simple_brand)).getText().toString());
        assertEquals("北门", ((TextView) screen.findViewById(R.id.tv_car_enter)).getText().toString());
        // Delete and modify are tapped to show that neither starts another screen on this
        // read-only view.
        screen.findViewById(R.id.btn_delete).performClick();
        screen.findViewById(R.id.btn_modify).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * A record with an empty car_no must still produce a row, with its plate label empty.
     */
    @Test
    public void plateRecordWithoutANumberStillListsTheDay() throws Exception {
        TestServer.start("[{'action':'noOrderLicenseList','reply':{'Code':'0','Data':{'date':'2024-05-20','car_no_list':"
                + "[{'id':'32','door_name':'北门','car_no':'','remark':'未识别','create_time':'10:00','servicepoint_name':'东店'}]}}}]");
        HomePageMangerNoOrderBrandActivity screen = Screens.open(HomePageMangerNoOrderBrandActivity.class);
        ListView plates = screen.findViewById(R.id.lv_brand_list);
        TestServer.until(() -> plates.getAdapter() != null);
        assertEquals("", ((TextView) plates.getAdapter().getView(0, null, plates).findViewById(R.id.tv_car_brand)).getText().toString());
    }
}
