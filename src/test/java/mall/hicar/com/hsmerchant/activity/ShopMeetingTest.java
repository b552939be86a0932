/*
 * Drives the daily-meeting screens end to end under Robolectric: a shop's view of today's meeting,
 * recording morning and evening meetings with a video upload, browsing a month of meetings, and a
 * manager giving advice. Each test starts TestServer with a JSON array of action entries and opens
 * the first screen. Robolectric does not launch the next activity, so each test opens it from the
 * captured intent and hands any result back with receiveResult. Server replies arrive
 * asynchronously, so assertions that depend on them wait in TestServer.until.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static mall.hicar.com.hsmerchant.activity.ShopRows.next;
import static mall.hicar.com.hsmerchant.activity.ShopRows.open;
import static mall.hicar.com.hsmerchant.activity.ShopRows.row;
import static mall.hicar.com.hsmerchant.activity.ShopRows.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopMeetingTest {

    /**
     * Reply to the request made when the shop's meeting screen opens, shared by several tests as
     * their first entry; am_video is set and pm_video is empty, which the visibility checks below
     * depend on.
     */
    private static final String TODAY = "{'action':'getMdTodayMeeting','params':{'servicepoint_id':'12'},"
            + "'reply':{'Code':'0','Data':{'meeting_detail':{'today_work':'洗车','summary':'','warning':'查车',"
            + "'am_absent':'无','tomorrow_work':'','pm_absent':'','date':'2024-05-06',"
            + "'am_video':'http://v/am.mp4','pm_video':'','advice':'很好'}}}}";

    /** A Qiniu upload token for the key (scope and deadline are all the SDK reads of it). */
    private static String token(String key) {
        // The token is the text "ak:sign:" followed by URL-safe Base64 of a JSON policy whose
        // scope ends in the given key; the morning test builds one for k1, while the evening test
        // passes a string that is not in this form.
        return "ak:sign:" + Base64.getUrlEncoder().encodeToString(
                ("{\"scope\":\"meeting:" + key + "\",\"deadline\":4102444800}").getBytes(StandardCharsets.UTF_8));
    }

    /** Opens today's meeting and, from its title button, the morning (or evening) meeting screen. */
    private static IntentForResult recordMeeting(ShopMangerEveryMeetingActivity today, int button) {
        // The title button opens a dialog whose morning or evening button starts the meeting
        // screen for a result; the caller opens that screen from the returned intent.
        today.findViewById(R.id.rl_fun1).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(today).getNextStartedActivityForResult();
    }

    @Test
    public void todaysMeetingShowsServerRecordAndPlaysItsVideo() throws Exception {
        TestServer.start("[" + TODAY + "]");
        ShopMangerEveryMeetingActivity today = open(ShopMangerEveryMeetingActivity.class,
                row("Shoper", true, R.string.every_meeting));
        // Wait until the loaded plan text appears before reading the other fields.
        TestServer.until(() -> "洗车".equals(text(today, R.id.tv_meeting_today_plan)));
        assertEquals("很好", text(today, R.id.et_input_advice));
        // The morning block is shown and the evening block is hidden, matching TODAY, which has an
        // am_video but an empty pm_video.
        assertEquals(View.VISIBLE, today.findViewById(R.id.ll_am_meeting).getVisibility());
        assertEquals(View.GONE, today.findViewById(R.id.ll_pm_meeting).getVisibility());
        today.findViewById(R.id.rl_start_video_one).performClick();
        // Playing the morning video starts an ACTION_VIEW intent carrying the am_video URL from
        // TODAY.
        Intent play = shadowOf(today).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://v/am.mp4", play.getDataString());
    }

    @Test
    public void morningMeetingRecordsVideoSavesAndUploadsIt() throws Exception {
        // The addAmMeeting reply hands out an upload token and key k1; server.upload("k1") later
        // returns whatever bytes were stored under that key.
        MerchantServer server = TestServer.start("[" + TODAY + ",{'action':'addAmMeeting','reply':{'Code':'0',"
                + "'Data':{'token':'" + token("k1") + "','key':'k1'}}}]");
        ShopMangerEveryMeetingActivity today = open(ShopMangerEveryMeetingActivity.class,
                row("Shoper", true, R.string.every_meeting));
        IntentForResult toMorning = recordMeeting(today, R.id.btn_moring_meeting);
        EveryMorningMeetingShowActivity morning = open(EveryMorningMeetingShowActivity.class, toMorning.intent);

        morning.findViewById(R.id.rl_today_work_plan).performClick();
        IntentForResult toPlan = shadowOf(morning).getNextStartedActivityForResult();
        EveryMeetingAddPlanActivity plan = open(EveryMeetingAddPlanActivity.class, toPlan.intent);
        ((EditText) plan.findViewById(R.id.ed_input_content)).setText("洗车");
        // Saving the plan screen sets its result; passing that result back is how the text 洗车
        // reaches the morning screen and, later, the today_work parameter.
        plan.findViewById(R.id.rl_fun).performClick();
        shadowOf(morning).receiveResult(toPlan.intent, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        ((TextView) morning.findViewById(R.id.tv_mind_info)).setText("查车");
        ((TextView) morning.findViewById(R.id.tv_isabsent)).setText("无");
        morning.findViewById(R.id.rl_fun).performClick();
        // A first save with text but no video is refused with a toast asking for a video.
        assertEquals("请上传视频", ShadowToast.getTextOfLatestToast());

        // Recording goes through the shoot button, the dialog's take button, the recorder activity
        // and the system video-capture intent, each step opened by hand from the intent started
        // before it.
        morning.findViewById(R.id.iv_shoot_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        IntentForResult toRecorder = shadowOf(morning).getNextStartedActivityForResult();
        FFmpegRecorderActivity recorder = open(FFmpegRecorderActivity.class, toRecorder.intent);
        IntentForResult capture = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        byte[] video = "VIDEO-BYTES".getBytes(StandardCharsets.UTF_8);
        Uri recorded = Uri.parse("content://media/external/video/media/1");
        // The capture result points at a content URI, so its bytes are registered with the shadow
        // content resolver for the recorder to read.
        shadowOf(recorder.getContentResolver()).registerInputStream(recorded, new ByteArrayInputStream(video));
        shadowOf(recorder).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(recorded));
        // After the capture result the recorder finishes, and its own result is then passed on to
        // the morning screen.
        assertTrue(recorder.isFinishing());
        shadowOf(morning).receiveResult(toRecorder.intent, shadowOf(recorder).getResultCode(),
                shadowOf(recorder).getResultIntent());

        morning.findViewById(R.id.rl_fun).performClick();
        // The success toast follows the upload, so waiting for it covers both the addAmMeeting
        // request and the file transfer.
        TestServer.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("洗车", server.last("addAmMeeting").params.get("today_work"));
        // 12 is the same service point id that the TODAY entry expects.
        assertEquals("12", server.last("addAmMeeting").params.get("servicepoint_id"));
        // The uploaded file must hold exactly the bytes the camera returned.
        assertArrayEquals(video, server.upload("k1"));
        assertTrue(morning.isFinishing());
        // After a successful upload the morning screen closes with RESULT_OK for the meeting
        // screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(morning).getResultCode());
    }

    @Test
    public void eveningMeetingReportsRefusedUploadAndStays() throws Exception {
        // The token here is not in the form built by token(), so the upload step is expected to
        // fail.
        TestServer.start("[" + TODAY + ",{'action':'addPmMeeting','reply':{'Code':'0',"
                + "'Data':{'token':'not-a-token','key':'k2'}}}]");
        ShopMangerEveryMeetingActivity today = open(ShopMangerEveryMeetingActivity.class,
                row("Shoper", true, R.string.every_meeting));
        EveryNigntMeetingShowActivity night = open(EveryNigntMeetingShowActivity.class,
                recordMeeting(today, R.id.btn_night_meeting).intent);
        ((TextView) night.findViewById(R.id.tv_today_summary)).setText("完成");
        ((TextView) night.findViewById(R.id.tv_next_plan)).setText("保养");
        ((TextView) night.findViewById(R.id.tv_isabsent)).setText("无");
        night.findViewById(R.id.iv_shoot_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
        IntentForResult toRecorder = shadowOf(night).getNextStartedActivityForResult();
        // This test skips the recorder and returns a result whose path extra names a temporary
        // file directly.
        java.io.File video = java.io.File.createTempFile("night", ".mp4");
        shadowOf(night).receiveResult(toRecorder.intent, Activity.RESULT_OK,
                new Intent().putExtra("path", video.getPath()));
        night.findViewById(R.id.rl_fun).performClick();
        // String.valueOf turns a null toast into "null" while waiting; startsWith lets the failure
        // toast carry extra text after its prefix.
        TestServer.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败"));
        // On a failed upload the evening screen stays open so the meeting is not lost.
        assertFalse(night.isFinishing());
    }

    @Test
    public void shopsMonthOfMeetingsOpensOneWithItsAdvice() throws Exception {
        // One getMeetingList entry answers both the first load and the request made after a month
        // is picked.
        MerchantServer server = TestServer.start("[" + TODAY + ",{'action':'getMeetingList','params':{'servicepoint_id':'12'},"
                + "'reply':{'Code':'0','Data':{'meeting_list':[{'date':'2024-05-06','today_work':'洗车','warning':'',"
                + "'am_absent':'','am_video':'','summary':'总结','tomorrow_work':'','pm_absent':'','pm_video':'',"
                + "'advice':'很好'}]}}}]");
        ShopMangerEveryMeetingActivity today = open(ShopMangerEveryMeetingActivity.class,
                row("Shoper", true, R.string.every_meeting));
        today.findViewById(R.id.iv_all_meeting).performClick();
        MineAllMeetingActivity all = open(MineAllMeetingActivity.class, shadowOf(today).getNextStartedActivity());
        ListView meetings = (ListView) all.findViewById(R.id.lv_all_meeting);
        TestServer.until(() -> meetings.getAdapter() != null);
        // The date dialog's set button triggers a second load; the wait needs both a yyyy-MM date
        // parameter and a list adapter.
        all.findViewById(R.id.rl_fun1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        TestServer.until(() -> server.last("getMeetingList").params.get("date").matches("\\d{4}-\\d{2}")
                && meetings.getAdapter() != null);
        shadowOf(meetings).performItemClick(0);
        MineMangerAllMeetingSummaryInfoActivity info = open(MineMangerAllMeetingSummaryInfoActivity.class,
                shadowOf(all).getNextStartedActivity());
        assertEquals("很好", text(info, R.id.tv_input_advice));
        assertEquals("2024-05-06", text(info, R.id.tv_title));
        // Opened from a shop's own list, the detail shows the advice as text and hides the input
        // box, so a shop cannot edit it.
        assertEquals(View.GONE, info.findViewById(R.id.et_input_advice).getVisibility());
    }

    @Test
    public void managerGivesAdviceOnAShopsMeetingAndReadsPastOnes() throws Exception {
        // Script for the manager flow: today's shop list, one meeting's detail, saving advice, and
        // the all-meetings search.
        MerchantServer server = TestServer.start("[{'action':'getTodayMeetingMdList','reply':{'Code':'0','Data':"
                + "{'md_list':[{'name':'一店','date':'2024-05-06','meeting_id':'7','meeting_times':'2','is_advice':'1'}]}}},"
                + "{'action':'getMeetingDetailById','params':{'meeting_id':'7'},'reply':{'Code':'0','Data':{'meeting_detail':"
                + "{'id':'7','today_work':'洗车','summary':'','warning':'','am_absent':'','tomorrow_work':'',"
                + "'pm_absent':'','advice':'','am_video':'','pm_video':''}}}},"
                + "{'action':'addMeetingAdvice','params':{'meeting_id':'7'},'reply':{'Code':'0'}},"
                + "{'action':'searchAllMeetingList','reply':{'Code':'0','Data':{'md_list':[{'name':'一店','id':'12'}],"
                + "'meeting_list':[{'date':'2024-05-01','today_work':'','warning':'','am_absent':'','am_video':'',"
                + "'summary':'总结','tomorrow_work':'','pm_absent':'','pm_video':'','advice':'改进'}]}}}]");
        MineMangerAllMeetingSummaryActivity shops = open(MineMangerAllMeetingSummaryActivity.class,
                row("Manger", true, R.string.shop_meeting));
        ListView list = (ListView) shops.findViewById(R.id.lv_all_meeting);
        TestServer.until(() -> list.getAdapter() != null);
        // populateItems lays out the list's child rows so getChildAt can reach them; meeting_times
        // 2 is shown as "( 2 )".
        shadowOf(list).populateItems();
        assertEquals("( 2 )", ((TextView) list.getChildAt(0).findViewById(R.id.item_tv_shop_meeting_num)).getText());
        shadowOf(list).performItemClick(0);
        MineMangerAllMeetingSummaryInfoActivity info = open(MineMangerAllMeetingSummaryInfoActivity.class,
                shadowOf(shops).getNextStartedActivity());
        // The detail's title comes from the tapped shop's name.
        assertEquals("一店", text(info, R.id.tv_title));
        TestServer.until(() -> "洗车".equals(text(info, R.id.tv_meeting_today_plan)));
        ((EditText) info.findViewById(R.id.et_input_advice)).setText("多检查");
        info.findViewById(R.id.rl_fun).performClick();
        // Saving advice closes the detail screen, so waiting for isFinishing also waits for the
        // addMeetingAdvice request.
        TestServer.until(info::isFinishing);
        assertEquals("多检查", server.last("addMeetingAdvice").params.get("advice"));

        shops.findViewById(R.id.iv_all_meeting).performClick();
        MineAllMeetingActivity all = open(MineAllMeetingActivity.class, shadowOf(shops).getNextStartedActivity());
        ListView meetings = (ListView) all.findViewById(R.id.lv_all_meeting);
        TestServer.until(() -> meetings.getAdapter() != null);
        all.findViewById(R.id.rl_fun1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        // After the month is picked, the search uses the id of the first md_list shop, 12, and the
        // title joins that shop's name with 所有会议.
        TestServer.until(() -> "12".equals(server.last("searchAllMeetingList").params.get("servicepoint_id"))
                && meetings.getAdapter() != null);
        assertEquals("一店所有会议", text(all, R.id.tv_title));
        shadowOf(meetings).performItemClick(0);
        MineMangerAllMeetingSummaryInfoActivity past = open(MineMangerAllMeetingSummaryInfoActivity.class,
                shadowOf(all).getNextStartedActivity());
        assertEquals("改进", text(past, R.id.tv_input_advice));
    }

    @Test
    public void managerWithNoShopsPicksAMonthWithoutCrash() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'searchAllMeetingList','reply':{'Code':'0','Data':{'md_list':[],"
                + "'meeting_list':[{'date':'2024-05-01','today_work':'','warning':'','am_absent':'','am_video':'',"
                + "'summary':'总结','tomorrow_work':'','pm_absent':'','pm_video':'','advice':''}]}}}]");
        // Opens the all-meetings screen directly with the manager TAG extra, so md_list can be
        // empty without a shop list screen before it.
        MineAllMeetingActivity all = open(MineAllMeetingActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                MineAllMeetingActivity.class).putExtra("TAG", "MineMangerAllMeeting"));
        ListView meetings = (ListView) all.findViewById(R.id.lv_all_meeting);
        TestServer.until(() -> meetings.getAdapter() != null);
        all.findViewById(R.id.rl_fun1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        TestServer.until(() -> server.last("searchAllMeetingList").params.get("date").matches("\\d{4}-\\d{2}")
                && meetings.getAdapter() != null);
        // With no shops, the month search still goes out, with an empty service point id.
        assertEquals("", server.last("searchAllMeetingList").params.get("servicepoint_id"));
    }

    @Test
    public void adviceGivenAfterTheDetailCouldNotLoadGoesToTheTappedMeeting() throws Exception {
        // No getMeetingDetailById entry is scripted, because the detail request is meant to fail.
        MerchantServer server = TestServer.start("[{'action':'getTodayMeetingMdList','reply':{'Code':'0','Data':"
                + "{'md_list':[{'name':'一店','date':'2024-05-06','meeting_id':'7','meeting_times':'2','is_advice':'0'}]}}},"
                + "{'action':'addMeetingAdvice','reply':{'Code':'0'}}]");
        MineMangerAllMeetingSummaryActivity shops = open(MineMangerAllMeetingSummaryActivity.class,
                row("Manger", true, R.string.shop_meeting));
        ListView list = (ListView) shops.findViewById(R.id.lv_all_meeting);
        TestServer.until(() -> list.getAdapter() != null);
        shadowOf(list).performItemClick(0);
        // Pointing the server property at port 1 on localhost makes the detail request fail; the
        // finally block restores the real URL even if opening throws, so the advice request below
        // reaches the scripted server.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        MineMangerAllMeetingSummaryInfoActivity info;
        try {
            info = open(MineMangerAllMeetingSummaryInfoActivity.class, shadowOf(shops).getNextStartedActivity());
            // Any toast here signals that the failed detail load has been reported.
            TestServer.until(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("merchant.server", server.url());
        }
        ((EditText) info.findViewById(R.id.et_input_advice)).setText("多检查");
        info.findViewById(R.id.rl_fun).performClick();
        TestServer.until(info::isFinishing);
        // The advice still goes to meeting 7 from the tapped row, although the detail never
        // loaded.
        assertEquals("7", server.last("addMeetingAdvice").params.get("meeting_id"));
    }
}
