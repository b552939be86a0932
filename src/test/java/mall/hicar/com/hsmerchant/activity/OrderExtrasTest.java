/*
 * Drives three screens reached from an order's detail in Robolectric, each against canned server
 * replies: photo upload, customer and car completion, and a purchase request for short parts. Each
 * test queues its expected actions and replies with Screens.replies, opens the screen with
 * Screens.open and paired extras, clicks through its views, then reads the request recorded by
 * Screens.sent and waits with TestServer.until for the screen to finish. The order of clicks
 * matters: two tests commit once before a required choice so the warning toast can be checked
 * first.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the order detail opens for photos, the customer and short parts. */
@RunWith(RobolectricTestRunner.class)
public class OrderExtrasTest {

    @Test
    public void photoTakenWithTheCameraIsUploadedAndSavedWithTheOrder() throws Exception {
        // The token's last colon-separated part is the URL-safe Base64 of a JSON policy with a
        // scope and a deadline, so the screen can read it from the token.
        String policy = Base64.getUrlEncoder().encodeToString(
                "{\"scope\":\"orders\",\"deadline\":2000000000}".getBytes(StandardCharsets.UTF_8));
        Screens.replies("[{'action':'getOrderImageToken','params':{'order_id':'7'},'reply':{'Code':'0',"
                + "'Data':{'token':'ak:sign:" + policy + "'}}},{'action':'saveOrderImageInfo','reply':{'Code':'0'}}]");
        OrderInfoUploadPhotoActivity screen = Screens.open(OrderInfoUploadPhotoActivity.class, "msg1", "7");
        screen.findViewById(R.id.tv_take_photo).performClick();
        // Tapping take photo starts the camera for a result; the intent carries the file Uri the
        // picture must be written to.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] jpeg = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        // Writes the bytes to that Uri's path as the camera app would, so the upload has real
        // content to send.
        Files.write(new File(shot.getPath()).toPath(), jpeg);
        // Delivering RESULT_OK back on the same intent is what makes the screen pick up the
        // written file.
        shadowOf(screen).receiveResult(camera.intent, OrderInfoUploadPhotoActivity.RESULT_OK, new Intent());

        // Saving goes through saveOrderImageInfo with the key of the uploaded image; the stored
        // bytes under that key must equal what was written.
        screen.findViewById(R.id.rl_fun).performClick();
        String key = Screens.sent("saveOrderImageInfo").params.get("image");
        assertArrayEquals(jpeg, Screens.server.upload(key));
        TestServer.until(screen::isFinishing);
        // The screen reports RESULT_OK to its caller once the save succeeds.
        assertEquals(OrderInfoUploadPhotoActivity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void customerNameAndCarAreSavedToTheOrder() throws Exception {
        Screens.replies("[{'action':'getUserCarList','params':{'user_id':'5'},'reply':{'Code':'0','Data':{'car_list':["
                + "{'id':'61','name':'大众朗逸','car_no':'苏A12345'}]}}},"
                + "{'action':'updateCarInfoToOrder','reply':{'Code':'0'}}]");
        OrderUserInfoCompleteActivity screen = Screens.open(OrderUserInfoCompleteActivity.class, "msg1", "7", "msg2", "5");
        ((EditText) screen.findViewById(R.id.et_input_name)).setText("王先生");
        screen.findViewById(R.id.btn_finish).performClick();
        // Finishing before a car is picked is refused with a toast and sends nothing.
        assertEquals("请选择车辆", Screens.toast());
        final ListView cars = (ListView) screen.findViewById(R.id.mlv_order_car);
        // The car list fills only after getUserCarList answers, so the click waits for the
        // adapter.
        TestServer.until(() -> cars.getAdapter() != null);
        // Picking row 0 selects car 61, whose id and the typed name both go out in
        // updateCarInfoToOrder.
        cars.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btn_finish).performClick();
        assertEquals("61", Screens.sent("updateCarInfoToOrder").params.get("car_id"));
        assertEquals("王先生", Screens.sent("updateCarInfoToOrder").params.get("name"));
        TestServer.until(screen::isFinishing);
        assertEquals(OrderUserInfoCompleteActivity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void shortPartsAreAppliedForWithTheirSupplier() throws Exception {
        Screens.replies("[{'action':'getPartSupplier','reply':{'Code':'0','Data':{'supplier_list':["
                + "{'id':'81','name':'华东配件'}]}}},{'action':'addPartInputStorageApply','reply':{'Code':'0'}}]");
        // Extras carry the VIN, the short parts as a JSON array, and order 7.
        ProcurementApplyActivity screen = Screens.open(ProcurementApplyActivity.class, "msg1", "LVIN123",
                "msg2", "[{\"part_name\":\"机油滤芯\",\"part_num\":\"2\"}]", "msg3", "7");
        screen.findViewById(R.id.tv_commit).performClick();
        // Committing before any supplier is chosen is refused with a toast.
        assertEquals("请选择采购供应商", Screens.toast());
        final ListView parts = (ListView) screen.findViewById(R.id.mlv_apply_list);
        TestServer.until(() -> parts.getAdapter() != null);
        // The supplier picker opens from a row's supply view; tv_confirm on its dialog takes
        // supplier 81.
        parts.getAdapter().getView(0, null, parts).findViewById(R.id.item_tv_supply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        screen.findViewById(R.id.tv_commit).performClick();
        String sent = Screens.sent("addPartInputStorageApply").params.get("part_list");
        // part_list is sent as JSON text holding each part's count and its chosen supplier id.
        assertTrue(sent.contains("\"supplier_id\":\"81\"") && sent.contains("\"part_num\":\"2\""));
        TestServer.until(screen::isFinishing);
    }

    @Test
    public void plusOnARowViewReusedForTheSecondPartRaisesThatPart() throws Exception {
        Screens.replies("[{'action':'getPartSupplier','reply':{'Code':'0','Data':{'supplier_list':["
                + "{'id':'81','name':'华东配件'}]}}},{'action':'addPartInputStorageApply','reply':{'Code':'0'}}]");
        ProcurementApplyActivity screen = Screens.open(ProcurementApplyActivity.class, "msg1", "LVIN123",
                "msg2", "[{\"part_name\":\"机油滤芯\",\"part_num\":\"2\"},{\"part_name\":\"刹车片\",\"part_num\":\"4\"}]", "msg3", "7");
        final ListView parts = (ListView) screen.findViewById(R.id.mlv_apply_list);
        TestServer.until(() -> parts.getAdapter() != null);
        // Binds position 0, then rebinds the same view to position 1, as a ListView recycles rows
        // while scrolling.
        android.view.View row = parts.getAdapter().getView(0, null, parts);
        row = parts.getAdapter().getView(1, row, parts);
        // Plus on the reused row must change part two (4 becomes 5) and leave part one at 2.
        row.findViewById(R.id.item_tv_jia).performClick();
        row.findViewById(R.id.item_tv_supply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // A fresh row for position 0 gets its own supplier so both parts can be committed.
        parts.getAdapter().getView(0, null, parts).findViewById(R.id.item_tv_supply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        screen.findViewById(R.id.tv_commit).performClick();
        org.json.JSONArray sent = new org.json.JSONArray(Screens.sent("addPartInputStorageApply").params.get("part_list"));
        assertEquals("2", sent.getJSONObject(0).getString("part_num"));
        assertEquals("5", sent.getJSONObject(1).getString("part_num"));
        assertEquals("81", sent.getJSONObject(1).getString("supplier_id"));
    }
}
