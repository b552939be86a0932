/*
 * Covers a shop's record screens under Robolectric: self-checks with their ticked items, part
 * stock search, supplier dialing, system messages by day, and photo text recognition with a rate
 * saved on the device. Each test scripts TestServer with the actions it expects, opens a screen,
 * then checks what later requests carry and what the lists show. Child screens and the camera are
 * driven by hand, by opening activities from captured intents and sending results back with
 * receiveResult.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static mall.hicar.com.hsmerchant.activity.ShopRows.open;
import static mall.hicar.com.hsmerchant.activity.ShopRows.row;
import static mall.hicar.com.hsmerchant.activity.ShopRows.rows;
import static mall.hicar.com.hsmerchant.activity.ShopRows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopRecordsTest {

    @Test
    public void selfCheckIsSavedOnlyOnceEveryItemIsTicked() throws Exception {
        // Script: a one-entry check list, two item categories with two and one items, the save,
        // and one past check whose score marks 地面 as ticked and 桌面 as not.
        MerchantServer server = TestServer.start("[{'action':'getMdSelfCheckList','params':{'servicepoint_id':'12'},"
                + "'reply':{'Code':'0','Data':{'check_list':[{'id':'3','date':'2024-05-01','timezone':'上午'}]}}},"
                + "{'action':'getMdSelfCheckItemList','reply':{'Code':'0','Data':{'item_list':["
                + "{'category':'卫生','detail':[{'id':'11','content':'地面','select':false},{'id':'12','content':'桌面','select':false}]},"
                + "{'category':'安全','detail':[{'id':'21','content':'灭火器','select':false}]}]}}},"
                + "{'action':'addMdSelfCheck','reply':{'Code':'0'}},"
                + "{'action':'getMdSelfCheckById','params':{'id':'3'},'reply':{'Code':'0','Data':{'detail':{'detail':["
                + "{'category':'卫生','detail':[{'id':'11','content':'地面','score':'1'},{'id':'12','content':'桌面','score':'0'}]}]}}}}]");
        MineShopSelfCheckActivity checks = open(MineShopSelfCheckActivity.class,
                row("Shoper", true, R.string.mine_shop_self_check));
        ListView list = rows(checks, R.id.lv_shop_check);
        assertEquals("上午", ((TextView) list.getChildAt(0).findViewById(R.id.item_tv_shop_time_info)).getText());
        checks.findViewById(R.id.rl_fun1).performClick();
        IntentForResult toCheck = shadowOf(checks).getNextStartedActivityForResult();
        MineShopSelfCheckInfoActivity check = open(MineShopSelfCheckInfoActivity.class, toCheck.intent);
        ExpandableListView items = (ExpandableListView) check.findViewById(R.id.lv_self_check);
        TestServer.until(() -> items.getExpandableListAdapter() != null);
        // With both groups expanded the flat child positions are 0 for 卫生, 1 for 地面, 2 for 桌面, 3
        // for 安全 and 4 for 灭火器, so ticking 1 and 2 leaves 灭火器 unticked.
        items.expandGroup(0);
        items.expandGroup(1);
        shadowOf(items).populateItems();
        ((CheckBox) items.getChildAt(1).findViewById(R.id.cb_car_default)).setChecked(true);
        ((CheckBox) items.getChildAt(2).findViewById(R.id.cb_car_default)).setChecked(true);
        check.findViewById(R.id.tv_fun).performClick();
        // Saving with an unticked item is refused with a toast and the screen stays open.
        assertEquals("所有项目检查完毕后再保存", ShadowToast.getTextOfLatestToast());
        ((CheckBox) items.getChildAt(4).findViewById(R.id.cb_car_default)).setChecked(true);
        check.findViewById(R.id.tv_fun).performClick();
        TestServer.until(check::isFinishing);
        String sent = server.last("addMdSelfCheck").params.get("item_list");
        // The item_list parameter must name all three item ids 11, 12 and 21.
        assertTrue(sent, sent.contains("\"11\"") && sent.contains("\"12\"") && sent.contains("\"21\""));
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());

        // Tapping the listed check opens the past-check screen, which loads by the row's id 3.
        shadowOf(list).performItemClick(0);
        MineShopSelfCheckInfo1Activity past = open(MineShopSelfCheckInfo1Activity.class,
                shadowOf(checks).getNextStartedActivityForResult().intent);
        assertEquals("2024-05-01", text(past, R.id.tv_self_check_time));
        ExpandableListView pastItems = (ExpandableListView) past.findViewById(R.id.lv_self_check);
        TestServer.until(() -> pastItems.getExpandableListAdapter() != null);
        pastItems.expandGroup(0);
        shadowOf(pastItems).populateItems();
        // Score 1 shows as ticked and score 0 as unticked, at flat positions 1 and 2.
        assertTrue(((CheckBox) pastItems.getChildAt(1).findViewById(R.id.cb_car_default)).isChecked());
        assertFalse(((CheckBox) pastItems.getChildAt(2).findViewById(R.id.cb_car_default)).isChecked());
    }

    @Test
    public void refusedReplyShowsItsMsg() throws Exception {
        // A reply with Code 1 carries a Msg, which the screen shows as a toast.
        TestServer.start("[{'action':'getMdSelfCheckItemList','reply':{'Code':'1','Msg':'暂无自检项目'}}]");
        open(MineShopSelfCheckInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MineShopSelfCheckInfoActivity.class).putExtra("TAG", "AddMineShopSelfCheck"));
        TestServer.until(() -> "暂无自检项目".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stockSearchSendsTheQueryAndShowsOtherShopsStock() throws Exception {
        // Script: the category list, the first stock page (matched by an empty query), and the
        // search result, whose only part has one entry in other.
        MerchantServer server = TestServer.start("[{'action':'servicepointPartStockCateList','reply':{'Code':'0','Data':"
                + "{'cate_list':[{'cate_id':'5','cate_name':'机油'}]}}},"
                + "{'action':'servicepointPartStock','params':{'query':''},'reply':{'Code':'0','Data':{'total_page':1,"
                + "'part_list':[{'name':'机滤','model':'M1','brand':'博世','stock_num':'3','sale_price':'50','cost':'30','other':[]}]}}},"
                + "{'action':'servicepointPartStock','reply':{'Code':'0','Data':{'total_page':1,'part_list':[{'name':'火花塞',"
                + "'model':'NGK7','brand':'NGK','stock_num':'2','sale_price':'40','cost':'20',"
                + "'other':[{'storage_name':'二店','stock_num':'9'}]}]}}}]");
        MineShopStockActivity stock = open(MineShopStockActivity.class, row("Shoper", true, R.string.shop_stock));
        rows(stock, R.id.lv_stock_list);
        // The first stock load uses the first category's cate_id, 5.
        assertEquals("5", server.last("servicepointPartStock").params.get("cate_id"));
        stock.findViewById(R.id.rl_search_order).performClick();
        // Searching with an empty box sends nothing and shows a prompt toast.
        assertEquals("请输入零件型号、名称、品牌", ShadowToast.getTextOfLatestToast());
        ((EditText) stock.findViewById(R.id.et_input_order)).setText("NGK");
        stock.findViewById(R.id.rl_search_order).performClick();
        TestServer.until(() -> "NGK".equals(server.last("servicepointPartStock").params.get("query")));
        ListView parts = rows(stock, R.id.lv_stock_list);
        // A text search sends cate_id -1 rather than the current category.
        assertEquals("-1", server.last("servicepointPartStock").params.get("cate_id"));
        // The stock cell joins a 库存： prefix with stock_num 2.
        assertEquals("库存：2", ((TextView) parts.getChildAt(0).findViewById(R.id.item_tv_stock)).getText());
        // Tapping a part opens a dialog that lists the stock held by other shops, taken from its
        // other array.
        shadowOf(parts).performItemClick(0);
        ListView others = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_info);
        shadowOf(others).populateItems();
        assertEquals("二店", ((TextView) others.getChildAt(0).findViewById(R.id.item_tv_car_info)).getText());
    }

    @Test
    public void tappingASupplierDialsIt() throws Exception {
        TestServer.start("[{'action':'getSupplierList','params':{'servicepoint_id':'12'},'reply':{'Code':'0','Data':"
                + "{'supplier_list':[{'name':'配件行','mobile':'13900000000'}]}}}]");
        MineSupplyActivity supply = open(MineSupplyActivity.class, row("Shoper", true, R.string.supply));
        shadowOf(rows(supply, R.id.lv_supply_list)).performItemClick(0);
        // Tapping a supplier starts ACTION_DIAL with a tel: URI built from its mobile.
        Intent dial = shadowOf(supply).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
    }

    @Test
    public void systemMessagesOfThePickedDay() throws Exception {
        // The first request is matched by auth_id 1001 and an empty date; the second entry returns
        // a new date with an empty msg_list.
        MerchantServer server = TestServer.start("[{'action':'getJpushMsgList','params':{'auth_id':'1001','date':''},"
                + "'reply':{'Code':'0','Data':{'date':'2024-05-06','msg_list':[{'create_time':'09:00','title':'新订单',"
                + "'content':'京A12345 到店'}]}}},"
                + "{'action':'getJpushMsgList','reply':{'Code':'0','Data':{'date':'2024-05-07','msg_list':[]}}}]");
        MineSystemMsgActivity msgs = open(MineSystemMsgActivity.class, row("Sa", false, R.string.mine_system_msg));
        ListView list = rows(msgs, R.id.lv_system_msg);
        // The date header puts the same framing character before and after the date.
        assertEquals("一2024-05-06一", text(msgs, R.id.tv_msg_date));
        assertEquals("新订单", ((TextView) list.getChildAt(0).findViewById(R.id.item_tv_system_title)).getText());
        msgs.findViewById(R.id.rl_fun1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        TestServer.until(() -> "一2024-05-07一".equals(text(msgs, R.id.tv_msg_date)));
        // After a day is picked, the date is sent in yyyy-MM-dd form.
        assertTrue(server.last("getJpushMsgList").params.get("date").matches("\\d{4}-\\d{2}-\\d{2}"));
        // An empty message list shows the no-message view.
        assertEquals(android.view.View.VISIBLE, msgs.findViewById(R.id.ll_no_system_msg).getVisibility());
    }

    /** Taps the camera button; the camera saves a small JPEG where the screen asked. */
    private static void takePhoto(ImageScanResultShowActivity scan) throws Exception {
        scan.findViewById(R.id.iv_take_photo).performClick();
        IntentForResult camera = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT; the photo is written there
        // because the result sent back below carries no data.
        File photo = new File(((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 bitmap compressed as JPEG at quality 90 is a small but valid image for the
            // screen to send.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void photoTextIsReadRatedAndKept() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'ocr','reply':{'Code':'0','Data':{'words_result':'京A12345'}}}]");
        ImageScanResultShowActivity scan = open(ImageScanResultShowActivity.class,
                row("Technician", false, R.string.image_show));
        takePhoto(scan);
        TestServer.until(() -> "京A12345".equals(text(scan, R.id.tv_take_result)));
        // The ocr request must carry a non-empty image parameter.
        assertTrue(server.last("ocr").params.get("image").length() > 0);

        scan.findViewById(R.id.tv_select_rate).performClick();
        IntentForResult toRate = shadowOf(scan).getNextStartedActivityForResult();
        ImageScanSelectRateActivity rate = open(ImageScanSelectRateActivity.class, toRate.intent);
        // Picking 80 on the rate screen sets its result; passing that result back gives the
        // pending scan its rate.
        rate.findViewById(R.id.tv_rate_80).performClick();
        shadowOf(scan).receiveResult(toRate.intent, shadowOf(rate).getResultCode(), shadowOf(rate).getResultIntent());
        scan.findViewById(R.id.tv_fun).performClick();
        ListView kept = rows(scan, R.id.lv_brand);
        assertEquals("80%", ((TextView) kept.getChildAt(0).findViewById(R.id.item_tv_rate)).getText());
        // Kept entries are also stored under branddata in the sp_userinfo preferences, so the
        // recognized text must appear there.
        assertTrue(scan.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE).getString("branddata", "")
                .contains("京A12345"));
    }

    @Test
    public void everyPhotoOfASeriesIsRead() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'ocr','reply':{'Code':'0','Data':{'words_result':'京A12345'}}}]");
        ImageScanResultShowActivity scan = open(ImageScanResultShowActivity.class,
                row("Technician", false, R.string.image_show));
        // Each photo must raise the count of ocr requests by exactly one, so after photo i the
        // count equals i.
        for (int i = 1; i <= 5; i++) {
            takePhoto(scan);
            // The loop counter is copied to an effectively final long so the lambda can compare it
            // with the count.
            final long read = i;
            TestServer.until(() -> server.requests().stream().filter(r -> "ocr".equals(r.params.get("action"))).count() == read);
        }
    }
}
