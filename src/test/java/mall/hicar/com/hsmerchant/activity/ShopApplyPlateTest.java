/*
 * Drives the shop owner's apply record and plate record screens under Robolectric with scripted
 * replies, opening each one through its home row via ShopRows. The apply tests check the plate
 * search filter, the status bar inset on the title bar, and the photo and detail taps. They also
 * check the params of the filter dialog's request and that a typed plate keeps filtering after the
 * list reloads. The plate test follows one record through add, edit and delete. Each child screen
 * is opened with the intent its parent started, and its result is handed back with receiveResult
 * so the parent reloads. Requests are checked through last, requests and the params each request
 * carried.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.graphics.Insets;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.selecttime.WheelView;
import merchantserver.MerchantServer;

import static mall.hicar.com.hsmerchant.activity.ShopRows.open;
import static mall.hicar.com.hsmerchant.activity.ShopRows.row;
import static mall.hicar.com.hsmerchant.activity.ShopRows.rows;
import static mall.hicar.com.hsmerchant.activity.ShopRows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopApplyPlateTest {

    @Test
    public void applicationsFilteredByPlateAndStatusOpenTheRightOne() throws Exception {
        // The first list reply matches an empty status for the first load, and the last reply,
        // with no params, answers later loads with an empty list. image_info is a JSON array held
        // as a string, with one image for apply 1 and two for apply 2.
        MerchantServer server = TestServer.start("[{'action':'servicepointApplyList','params':{'status':''},"
                + "'reply':{'Code':'0','Data':[{'carno':'京A11111','apply_id':'1','remark':'换胎',"
                + "'image_info':'[\\'http://i/1.jpg\\']','part_info':[{'part_name':'轮胎','part_num':'4'}]},"
                + "{'carno':'沪B22222','apply_id':'2','remark':'保养','image_info':'[\\'http://i/2.jpg\\',\\'http://i/3.jpg\\']',"
                + "'part_info':[{'part_name':'机油','part_num':'1'}]}]}},"
                + "{'action':'getApplyFilter','reply':{'Code':'0','Data':{'year':'[\\'2024\\']','month':'[\\'5\\']',"
                + "'status':[{'name':'全部','value':''},{'name':'已通过','value':'1'}]}}},"
                + "{'action':'servicepointApplyList','reply':{'Code':'0','Data':[]}}]");
        ApplyRecordActivity apply = open(ApplyRecordActivity.class, row("Shoper", true, R.string.shop_apply_record));
        assertEquals(2, rows(apply, R.id.lv_record_list).getCount());
        // The title bar background is expected to be fully opaque, alpha 255.
        assertEquals(255, apply.findViewById(R.id.top).getBackground().getAlpha());
        View decor = apply.getWindow().getDecorView();
        // Dispatches a 63 pixel status bar inset, then measures and lays out the decor at its
        // current size; the title bar's top in the window must equal the inset.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 63, 0, 0)).build());
        decor.measure(MeasureSpec.makeMeasureSpec(decor.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(decor.getHeight(), MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        int[] top = new int[2];
        apply.findViewById(R.id.top).getLocationInWindow(top);
        assertEquals(63, top[1]);
        ((EditText) apply.findViewById(R.id.et_input_order)).setText("沪");
        // Searching with the typed plate text keeps only the record whose carno matches it, the
        // second one.
        apply.findViewById(R.id.rl_search_order).performClick();
        ListView shown = rows(apply, R.id.lv_record_list);
        assertEquals(1, shown.getCount());
        // Tapping the photo of the only shown row opens the image pager at index 0, passed as
        // msg2.
        shown.getChildAt(0).findViewById(R.id.item_tv_photo).performClick();
        Intent photos = shadowOf(apply).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(0, photos.getIntExtra("msg2", -1));
        // Row 0 of the filtered list is the second record, so the detail gets its apply_id, 2, as
        // msg4.
        shadowOf(shown).performItemClick(0);
        Intent toInfo = shadowOf(apply).getNextStartedActivity();
        assertEquals("2", toInfo.getStringExtra("msg4"));
        // The detail is opened with that same intent and must show the record's remark, its one
        // part and its two images.
        ApplyRecordInfoActivity info = open(ApplyRecordInfoActivity.class, toInfo);
        assertEquals("保养", text(info, R.id.tv_apply_remark));
        ListView parts = (ListView) info.findViewById(R.id.lv_apply_part);
        // populateItems makes the ListView create its child views so that getChildAt(0) is not
        // null.
        shadowOf(parts).populateItems();
        assertEquals("机油", ((TextView) parts.getChildAt(0).findViewById(R.id.item_tv_part_name)).getText());
        assertEquals(2, ((GridView) info.findViewById(R.id.gv_apply_images)).getAdapter().getCount());

        // The filter is tapped only after the mdate4 field is set by reflection check, which the
        // test takes as the filter lists having loaded.
        TestServer.until(() -> ReflectionHelpers.getField(apply, "mdate4") != null);
        apply.findViewById(R.id.tv_fun).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.id_status)).setCurrentItem(1);
        // Status wheel index 1 is the second status entry, whose value 1 must be sent as status
        // together with the only year and the month padded to two digits.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.until(() -> "1".equals(server.last("servicepointApplyList").params.get("status")));
        assertEquals("2024", server.last("servicepointApplyList").params.get("year"));
        assertEquals("05", server.last("servicepointApplyList").params.get("month"));
        // The reply for the filtered request has an empty list, so the shown list must become
        // empty.
        TestServer.until(() -> ((ListView) apply.findViewById(R.id.lv_record_list)).getAdapter().getCount() == 0);
    }

    @Test
    public void filterTappedBeforeItsListsLoadAsksForThemAgain() throws Exception {
        // The list request fails, and the filter reply has empty year, month and status lists.
        MerchantServer server = TestServer.start("[{'action':'servicepointApplyList','reply':{'Code':'1','Msg':'无记录'}},"
                + "{'action':'getApplyFilter','reply':{'Code':'0','Data':{'year':'[]','month':'[]','status':[]}}}]");
        ApplyRecordActivity apply = open(ApplyRecordActivity.class, row("Shoper", true, R.string.shop_apply_record));
        TestServer.until(() -> server.last("servicepointApplyList") != null);
        // The test passes once a getApplyFilter request has been recorded after the tap on the
        // filter.
        apply.findViewById(R.id.tv_fun).performClick();
        TestServer.until(() -> server.last("getApplyFilter") != null);
    }

    @Test
    public void typedPlateStillFiltersTheListReloadedAfterTheDetail() throws Exception {
        // A single list reply with no params answers every list load.
        TestServer.start("[{'action':'servicepointApplyList','reply':{'Code':'0','Data':["
                + "{'carno':'京A11111','apply_id':'1','remark':'换胎','image_info':'[]','part_info':[]},"
                + "{'carno':'沪B22222','apply_id':'2','remark':'保养','image_info':'[]','part_info':[]}]}}]");
        ApplyRecordActivity apply = open(ApplyRecordActivity.class, row("Shoper", true, R.string.shop_apply_record));
        // rows is called first to get the loaded list before the plate text is typed.
        rows(apply, R.id.lv_record_list);
        ((EditText) apply.findViewById(R.id.et_input_order)).setText("沪");
        ListView shown = rows(apply, R.id.lv_record_list);
        shadowOf(shown).performItemClick(0);
        // The detail is started for result; handing back RESULT_OK makes the screen reload, which
        // shows up as a new adapter.
        IntentForResult toInfo = shadowOf(apply).getNextStartedActivityForResult();
        Object before = shown.getAdapter();
        shadowOf(apply).receiveResult(toInfo.intent, ApplyRecordActivity.RESULT_OK, new Intent());
        TestServer.until(() -> shown.getAdapter() != before);
        // The reloaded list must still show only the record matching the typed plate, one row.
        assertEquals(1, shown.getAdapter().getCount());
    }

    @Test
    public void plateRecordsAreAddedEditedAndDeleted() throws Exception {
        // The list reply is matched on servicepoint_id 12 and the detail reply on carno_id 31, the
        // id of the only plate record.
        MerchantServer server = TestServer.start("[{'action':'servicepointCarnoList','params':{'servicepoint_id':'12'},"
                + "'reply':{'Code':'0','Data':{'car_no_list':[{'id':'31','car_no':'京A12345','is_order':0,"
                + "'is_insurance_image':'1','door_name':'东门'}]}}},"
                + "{'action':'servicepointAddCarno','reply':{'Code':'0'}},"
                + "{'action':'carnoDetail','params':{'carno_id':'31'},'reply':{'Code':'0','Data':{'date':'2024-05-06',"
                + "'time':'09:30','car_img':'http://i/c.jpg','carno_img':'http://i/n.jpg','remark':'旧','license':'京A12345'}}},"
                + "{'action':'updateCarnoInfo','reply':{'Code':'0'}}]");
        HomeMineIndentifyBrandActivity plates = open(HomeMineIndentifyBrandActivity.class,
                row("Shoper", true, R.string.plate_record));
        ListView list = rows(plates, R.id.lv_brand_list);
        // The list shows the plate with a dot inserted after its first two characters.
        assertEquals("京A·12345", ((TextView) list.getChildAt(0).findViewById(R.id.tv_car_brand)).getText());

        plates.findViewById(R.id.rl_fun).performClick();
        IntentForResult toAdd = shadowOf(plates).getNextStartedActivityForResult();
        // The add screen is opened with the intent the list started for result, so its result code
        // can be passed back afterwards.
        HomeMineAddBrandActivity add = open(HomeMineAddBrandActivity.class, toAdd.intent);
        // The first child of the plate input is the province grid, and tapping item 10 is expected
        // to set the province text.
        GridView provinces = (GridView) ((ViewGroup) add.findViewById(R.id.ll_input_brand)).getChildAt(0);
        provinces.performItemClick(null, 10, 10);
        TestServer.until(() -> "苏".equals(text(add, R.id.tv_select_simple_brand)));
        ((EditText) add.findViewById(R.id.et_input_brand)).setText("B12345");
        ((EditText) add.findViewById(R.id.et_input_remark)).setText("新车");
        add.findViewById(R.id.btn_add).performClick();
        TestServer.until(add::isFinishing);
        // The plate sent is the picked province followed by the typed number.
        assertEquals("苏B12345", server.last("servicepointAddCarno").params.get("car_no"));
        // Passing the add screen's result back must make the list load again, which is counted as
        // a second servicepointCarnoList request.
        shadowOf(plates).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), null);
        TestServer.until(() -> server.requests().stream()
                .filter(r -> "servicepointCarnoList".equals(r.params.get("action"))).count() == 2);

        // The modify button of row 0 starts the info screen with the record's door_name as msg2.
        list.getChildAt(0).findViewById(R.id.tv_mondify).performClick();
        IntentForResult toInfo = shadowOf(plates).getNextStartedActivityForResult();
        assertEquals("东门", toInfo.intent.getStringExtra("msg2"));
        HomeMineIndentifyBrandInfoActivity info = open(HomeMineIndentifyBrandInfoActivity.class, toInfo.intent);
        // The info screen splits the license from carnoDetail into its province character and the
        // rest of the plate.
        TestServer.until(() -> "A12345".equals(text(info, R.id.et_input_brand)));
        assertEquals("京", text(info, R.id.tv_select_simple_brand));
        ((EditText) info.findViewById(R.id.et_input_brand)).setText("A54321");
        info.findViewById(R.id.btn_modify).performClick();
        TestServer.until(info::isFinishing);
        // An edit is sent as type 1 with the province joined to the new number, while the delete
        // below is sent as type -1.
        assertEquals("1", server.last("updateCarnoInfo").params.get("type"));
        assertEquals("京A54321", server.last("updateCarnoInfo").params.get("car_no"));

        // A second info screen is built from the same intent for the delete, and the test waits
        // until it shows the remark from the detail reply.
        HomeMineIndentifyBrandInfoActivity delete = open(HomeMineIndentifyBrandInfoActivity.class, toInfo.intent);
        TestServer.until(() -> "旧".equals(text(delete, R.id.et_input_remark)));
        delete.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation in a dialog, and its single button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.white_one_button).performClick();
        TestServer.until(delete::isFinishing);
        assertEquals("-1", server.last("updateCarnoInfo").params.get("type"));
    }
}
