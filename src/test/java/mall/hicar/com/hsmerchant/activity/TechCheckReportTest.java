/*
 * Drives three versions of the technician's check report screen for order 31:
 * HomePageTechOrderInfoNewNewActivity, HomePageTechOrderInfoNewActivity and
 * HomePageTechOrderInfoActivity. Each test sets the editOrderReport and saveOrderReport replies,
 * opens a screen, works its rows and dialogs, then reads the params of the last saveOrderReport
 * request. saved waits for the screen to finish with RESULT_OK before parsing what was sent.
 * switchesToTheOtherType confirms the switch dialog and waits for a reload asking for type 2.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TechCheckReportTest {

    /**
     * Two report types, 1 (常规检测) and 2 (深度检测), with an empty except_check_list, so a type-1 report
     * can offer switching to type 2.
     */
    private static final String TYPES = "'except_check_list':[],'type_list':[{'id':'1','name':'常规检测'},{'id':'2','name':'深度检测'}]";

    /**
     * Only the data part changes between tests; the editOrderReport entry carrying params type 2
     * serves the reload after a switch, the entry without params carries the test's report, and
     * saveOrderReport answers Code 0.
     */
    private void replies(String data) throws Exception {
        Screens.replies("[{'action':'editOrderReport','params':{'type':'2'},'reply':{'Code':'0','Data':{'type':'2'," + TYPES + "}}},"
                + "{'action':'editOrderReport','reply':{'Code':'0','Data':{" + data + "}}},"
                + "{'action':'saveOrderReport','reply':{'Code':'0'}}]");
    }

    /**
     * Waits for the expandable list's adapter, then builds a new child view each call, so after a
     * click a test fetches the view again to see the updated row.
     */
    private static View child(Activity screen, int group, int child) {
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.lv_order_project);
        TestServer.until(() -> list.getExpandableListAdapter() != null);
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Requires the screen to finish with RESULT_OK before the sent params are parsed, so a save
     * that fails or never ends the screen fails here.
     */
    private JSONObject saved(Activity screen) throws Exception {
        TestServer.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return new JSONObject(Screens.server.last("saveOrderReport").params);
    }

    /**
     * The dialog must name the other type, 深度检测; after confirming, the wait only ends once an
     * editOrderReport request carries type 2.
     */
    private void switchesToTheOtherType(View button) {
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否切换为深度检测", ((TextView) dialog.findViewById(R.id.tv_reject_info)).getText().toString());
        dialog.findViewById(R.id.tv_confrim).performClick();
        TestServer.until(() -> "2".equals(Screens.server.last("editOrderReport").params.get("type")));
    }

    @Test
    public void reportPicksAnExceptionAndItsPartsThenSaves() throws Exception {
        // The row starts at exception_type 100 (正常); the only abnormal choice is 101 (磨损) with
        // repair item 7. wheel_brand_list is a JSON array held in a string, and except_check_list
        // has a blank tyre brand and mileage 1000.
        replies("'type':'1','category_list':[{'name':'底盘'}],'wheel_brand_list':'[\\'米其林\\']',"
                + "'except_check_list':[{'name':'轮胎品牌','value':''},{'name':'里程','value':'1000'}],'type_list':[],"
                + "'report_detail':[{'category_name':'底盘','check_content':[{'object_id':'11','name':'刹车片',"
                + "'exception_type':'100','item_ids':'[]','item_names':'[]','exception_type_list':["
                + "{'name':'正常','list':[{'type_id':'100','type_name':'正常'}]},{'name':'异常','list':[{'type_id':'101','type_name':'磨损'}]}],"
                + "'item_list':[{'item_id':'7','item_name':'更换刹车片'}]}]}]");
        HomePageTechOrderInfoNewNewActivity screen = Screens.open(HomePageTechOrderInfoNewNewActivity.class, "msg1", "31");
        // tl_go_test opens the exception type dialog; picking its first entry and confirming opens
        // a second dialog of repair items, and picking the first of those must leave the row
        // showing 磨损.
        child(screen, 0, 0).findViewById(R.id.tl_go_test).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        shadowOf((ListView) types.findViewById(R.id.mlv_type_listtwo)).performItemClick(0);
        types.findViewById(R.id.tv_confirm).performClick();
        Dialog parts = ShadowDialog.getLatestDialog();
        shadowOf((ListView) parts.findViewById(R.id.mlv_type_list)).performItemClick(0);
        parts.findViewById(R.id.tv_confirm).performClick();
        assertEquals("磨损", ((TextView) child(screen, 0, 0).findViewById(R.id.item_item_tv_advice)).getText().toString());

        // Saving keeps type 1, sends check_data as a JSON array string with exception type 101 and
        // item 7, and keeps mileage 1000 at index 1 of except_check_list.
        screen.findViewById(R.id.tv_save).performClick();
        JSONObject sent = saved(screen);
        assertEquals("1", sent.getString("type"));
        JSONObject check = new JSONArray(sent.getString("check_data")).getJSONObject(0);
        assertEquals("101", check.getString("exception_type"));
        assertEquals("7", check.getJSONArray("item_ids").getString(0));
        assertEquals("1000", new JSONArray(sent.getString("except_check_list")).getJSONObject(1).getString("value"));
    }

    @Test
    public void reportSwitchesToTheOtherType() throws Exception {
        // The test waits for tv_fun to become visible before reading the title, which shows the
        // current type's name, 常规检测.
        replies("'type':'1'," + TYPES);
        HomePageTechOrderInfoNewNewActivity screen = Screens.open(HomePageTechOrderInfoNewNewActivity.class, "msg1", "31");
        TestServer.until(() -> screen.findViewById(R.id.tv_fun).getVisibility() == View.VISIBLE);
        assertEquals("常规检测", text(screen, R.id.tv_title));
        switchesToTheOtherType(screen.findViewById(R.id.tv_fun));
    }

    @Test
    public void olderReportSavesWhatIsTypedUnderItsTypeAndSwitchesByTitle() throws Exception {
        // Row 0 is a text input (show_type 5) with key km; row 1 is a brand picker (show_type 4)
        // with its own list of two brands.
        replies("'type':'1'," + TYPES + ",'report_detail':[{'name':'外观','check_content':["
                + "{'show_type':'5','name':'里程','object_id':'21','check_value':'','tip':'请输入','key':'km'},"
                + "{'show_type':'4','name':'轮胎','object_id':'22','check_value':'','brand_list':'[\\'米其林\\',\\'固特异\\']'}]}]");
        HomePageTechOrderInfoNewActivity screen = Screens.open(HomePageTechOrderInfoNewActivity.class, "msg1", "31");
        ((EditText) child(screen, 0, 0).findViewById(R.id.et_input_five)).setText("12000");
        child(screen, 0, 1);
        child(screen, 0, 1).findViewById(R.id.tv_select_brand).performClick();
        Dialog brands = ShadowDialog.getLatestDialog();
        ((WheelView) brands.findViewById(R.id.select_car_problem)).setCurrentItem(2);
        // Confirming the wheel writes the chosen brand into row 1, which the save must report as
        // 固特异.
        brands.findViewById(R.id.tv_confirm).performClick();
        // On this screen tv_fun is the save control, reading 保存; the type switch is reached from
        // the title instead.
        assertEquals("保存", text(screen, R.id.tv_fun));
        screen.findViewById(R.id.tv_fun).performClick();
        JSONObject sent = saved(screen);
        assertEquals("1", sent.getString("type"));
        // check_list is a JSON object keyed by row position as strings, "0" and "1", and row 0
        // keeps its key km next to the typed 12000.
        JSONObject row = new JSONObject(sent.getString("check_list")).getJSONObject("0");
        assertEquals("12000", row.getString("check_value"));
        assertEquals("km", row.getString("key"));
        assertEquals("固特异", new JSONObject(sent.getString("check_list")).getJSONObject("1").getString("check_value"));

        // A second instance for the same order checks that, once the title reads 常规检测, tapping it
        // brings up the switch dialog.
        HomePageTechOrderInfoNewActivity again = Screens.open(HomePageTechOrderInfoNewActivity.class, "msg1", "31");
        TestServer.until(() -> text(again, R.id.tv_title).equals("常规检测"));
        switchesToTheOtherType(again.findViewById(R.id.tv_title));
    }

    @Test
    public void oldestReportKeepsEachRowsValueApartAndSendsTheBatterySide() throws Exception {
        // Group 0 is the battery with one 正极 row at status 0; groups 1 to 11 follow, group 1 with
        // 12 rows and the others with 2, each row's value being group-row, so group 3 row 1 has
        // object 301 and value 3-1.
        StringBuilder groups = new StringBuilder("{'name':'电瓶','check_content':[{'name':'正极','object_id':'9001','status':'0'}]}");
        for (int g = 1; g < 12; g++) {
            groups.append(",{'name':'组").append(g).append("','check_content':[");
            for (int c = 0; c < (g == 1 ? 12 : 2); c++) {
                groups.append(c == 0 ? "" : ",").append("{'name':'项','object_id':'").append(g * 100 + c)
                        .append("','status':'5','exception_type':'0','check_value':'").append(g).append('-').append(c).append("'}");
            }
            groups.append("]}");
        }
        // status_list offers one status, 1 (必须更换), while the generated rows carry status 5.
        replies("'status_list':[{'id':'1','name':'必须更换'}],'report_detail':[" + groups + "]");
        HomePageTechOrderInfoActivity screen = Screens.open(HomePageTechOrderInfoActivity.class, "msg1", "31");
        child(screen, 0, 0);
        // The first save must stop at a toast asking for the battery's positive side and send
        // nothing, so the request count is taken before it.
        int before = Screens.server.requests().size();
        screen.findViewById(R.id.tv_fun).performClick();
        assertEquals("请选择蓄电池正极位置", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Screens.server.requests().size());

        // iv_select_right picks the side on the battery row; the saved battery row then has status
        // 5 instead of its loaded 0.
        child(screen, 0, 0).findViewById(R.id.iv_select_right).performClick();
        screen.findViewById(R.id.tv_fun).performClick();
        // Rows are numbered across groups: 0 is the battery and 1 to 12 are group 1, so key 12 is
        // 1-11; groups 2 to 10 take 18 more, so key 1 + 12 + 18 + 1 = 32 is 11-1, and there are 1
        // + 12 + 20 = 33 rows in all.
        JSONObject rows = new JSONObject(saved(screen).getString("check_list"));
        assertEquals("5", rows.getJSONObject("0").getString("status"));
        assertEquals("1-11", rows.getJSONObject("12").getString("check_value"));
        assertEquals("11-1", rows.getJSONObject("" + (1 + 12 + 9 * 2 + 1)).getString("check_value"));
        assertEquals(1 + 12 + 10 * 2, rows.length());
    }

    @Test
    public void oldestReportIgnoresSaveWhileNoReportIsLoaded() throws Exception {
        // editOrderReport fails with Code 1, so no report loads; once its Msg shows as a toast,
        // tapping tv_fun must add no request.
        Screens.replies("[{'action':'editOrderReport','reply':{'Code':'1','Msg':'报告不存在'}}]");
        HomePageTechOrderInfoActivity screen = Screens.open(HomePageTechOrderInfoActivity.class, "msg1", "31");
        TestServer.until(() -> "报告不存在".equals(Screens.toast()));
        int before = Screens.server.requests().size();
        screen.findViewById(R.id.tv_fun).performClick();
        assertEquals(before, Screens.server.requests().size());
    }

    @Test
    public void olderReportPicksFromTheTappedRowsOwnBrands() throws Exception {
        // Two brand rows with separate lists: the front wheel has 米其林 and 固特异, the spare only 倍耐力.
        replies("'type':'1'," + TYPES + ",'report_detail':[{'name':'外观','check_content':["
                + "{'show_type':'4','name':'前轮','object_id':'22','check_value':'','brand_list':'[\\'米其林\\',\\'固特异\\']'},"
                + "{'show_type':'4','name':'备胎','object_id':'23','check_value':'','brand_list':'[\\'倍耐力\\']'}]}]");
        HomePageTechOrderInfoNewActivity screen = Screens.open(HomePageTechOrderInfoNewActivity.class, "msg1", "31");
        // Row 1 is drawn after the front row's view is kept, yet the click on the kept view must
        // use the front row's own list, so the save reports 固特异 and not the spare's brand.
        View front = child(screen, 0, 0);
        child(screen, 0, 1);
        front.findViewById(R.id.tv_select_brand).performClick();
        Dialog brands = ShadowDialog.getLatestDialog();
        ((WheelView) brands.findViewById(R.id.select_car_problem)).setCurrentItem(1);
        brands.findViewById(R.id.tv_confirm).performClick();
        screen.findViewById(R.id.tv_fun).performClick();
        JSONObject rows = new JSONObject(saved(screen).getString("check_list"));
        assertEquals("固特异", rows.getJSONObject("0").getString("check_value"));
    }
}
