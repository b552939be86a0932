/*
 * Covers the Sa's parts storage applications. It checks the list grouped by date, the reject
 * reason dialog, the detail screen, a month whose request is refused, and submitting a remark with
 * or without a camera photo. Before each test, setUp signs in and starts a fresh TestServer with
 * all replies, so server.last sees only this test's requests.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyRecordTest {

    /**
     * Holds the server of the current test, which the tests query for the parameters the app sent.
     */
    private MerchantServer server;

    @Before
    public void setUp() throws Exception {
        SaTests.signIn();
        // The two partInputStorageApplyList entries differ by month: an empty month lists one date
        // with two applications, and the picked month gets Code 1 with a Msg. The token reply is
        // built from OrderDeskTest.POLICY for the photo upload.
        server = TestServer.start("[{'action':'partInputStorageApplyList','params':{'servicepoint_id':'shop1','month':'','page':'1'},'reply':{'Code':'0',"
                + "'Data':{'total_page':1,'apply_list':[{'date':'2024-05-01','detail':["
                + "{'id':'a1','status':'0','status_name':'申请中','create_time':'10:00','apply_no':'NO1','remark':'机油10瓶','reject_remark':''},"
                + "{'id':'a2','status':'2','status_name':'已驳回','create_time':'11:00','apply_no':'NO2','remark':'滤芯','reject_remark':'数量不对'}]}]}}},"
                + "{'action':'partInputStorageApplyList','params':{'month':'2023-11'},'reply':{'Code':'1','Msg':'该月没有权限'}},"
                + "{'action':'getPartInputStorageApplyInfo','params':{'apply_id':'a1'},'reply':{'Code':'0','Data':{'remark':'机油10瓶',"
                + "'image':[{'image':'http://img.example/1.jpg'}]}}},"
                + "{'action':'getPartInputStorageApplyToken','reply':{'Code':'0','Data':{'token':'ak:sign:" + OrderDeskTest.POLICY + "'}}},"
                + "{'action':'addPartInputStorageApply','params':{'servicepoint_id':'shop1','auth_id':'sa1','remark':'刹车片4片'},'reply':{'Code':'0'}}]");
    }

    /**
     * Reads a TextView's text under any root, such as an adapter child view or a dialog's decor
     * view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void applicationsShowByDateAndOneOpens() {
        HomePageOrderApplyRecordActivity screen = SaTests.open(HomePageOrderApplyRecordActivity.class);
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.all_apply_record);
        // The adapter is set only once the list reply has landed, so child views can't be asked
        // for before this.
        TestServer.until(() -> list.getExpandableListAdapter() != null);
        // Group 0 is the only date. Child 1 is the second detail entry (a2, rejected), built fresh
        // with a null convertView.
        View rejected = list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
        assertEquals("已驳回", text(rejected, R.id.tv_apply_status));
        // Clicking the reject icon should open a dialog showing that entry's reject_remark.
        rejected.findViewById(R.id.iv_reject).performClick();
        assertEquals("数量不对", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_reject_info));

        // Child 0 is a1. Tapping its remark opens the detail screen, which asks
        // getPartInputStorageApplyInfo for apply_id a1.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.item_tv_mark).performClick();
        HomePageApplyOrderInfoActivity info = SaTests.next(screen, HomePageApplyOrderInfoActivity.class);
        final RecyclerView photos = (RecyclerView) info.findViewById(R.id.id_recyclerview_horizontal);
        TestServer.until(() -> photos.getAdapter() != null);
        assertEquals("机油10瓶", text(info.getWindow().getDecorView(), R.id.et_input_order_mark));
        // The info reply has one image, so the horizontal photo list should hold one item.
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    @Test
    public void anotherMonthIsAskedForAndARefusalShowsItsMsg() {
        HomePageOrderApplyRecordActivity screen = SaTests.open(HomePageOrderApplyRecordActivity.class);
        // rl_fun1 opens the month picker. The refusal's Msg is expected as a toast, and the
        // request must carry the picked month.
        screen.findViewById(R.id.rl_fun1).performClick();
        SaResultTest.pickMonth(2023, 11);
        TestServer.until(() -> "该月没有权限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2023-11", server.last("partInputStorageApplyList").params.get("month"));
    }

    @Test
    public void applicationIsSubmittedWithItsRemark() {
        HomePageOrderApplyRecordActivity screen = SaTests.open(HomePageOrderApplyRecordActivity.class);
        screen.findViewById(R.id.tv_fun).performClick();
        HomePageOrderCommitActivity commit = SaTests.next(screen, HomePageOrderCommitActivity.class);
        assertEquals("SaOrder", commit.getIntent().getStringExtra("TAG"));
        // With the remark empty, the first submit only toasts a prompt. The second submit, with
        // text, sends addPartInputStorageApply and closes on success.
        commit.findViewById(R.id.tv_fun).performClick();
        assertEquals("请输入申请内容", ShadowToast.getTextOfLatestToast());
        ((EditText) commit.findViewById(R.id.et_input_order_mark)).setText("刹车片4片");
        commit.findViewById(R.id.tv_fun).performClick();
        TestServer.until(commit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applicationPhotoIsUploadedAndItsKeySent() throws Exception {
        HomePageOrderApplyRecordActivity screen = SaTests.open(HomePageOrderApplyRecordActivity.class);
        screen.findViewById(R.id.tv_fun).performClick();
        HomePageOrderCommitActivity commit = SaTests.next(screen, HomePageOrderCommitActivity.class);
        // The camera is started for a result with an EXTRA_OUTPUT file URI. The test writes known
        // bytes to that file itself, then returns RESULT_OK with an empty Intent, as a camera
        // writing to the output URI would.
        commit.findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(commit).getNextStartedActivityForResult();
        byte[] jpeg = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg);
        shadowOf(commit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ((EditText) commit.findViewById(R.id.et_input_order_mark)).setText("刹车片4片");
        commit.findViewById(R.id.tv_fun).performClick();
        TestServer.until(commit::isFinishing);
        // The image parameter of the submit must be the key under which those exact bytes were
        // uploaded.
        assertArrayEquals(jpeg, server.upload(server.last("addPartInputStorageApply").params.get("image")));
    }
}
