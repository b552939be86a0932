/*
 * Tests the business-result screen, whose ring shows real income against the goal for a date
 * range. The opening load sends an empty start_date. Confirming the date dialog as it opens sends
 * today as both start_date and end_date. Picking an end before the start is refused locally, with
 * a toast and no request.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.view.RoundProgressBar;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomePageMangerResultInfoActivityTest {

    /**
     * The goal is fixed at 100, so the real income doubles as the ring percentage: 80 gives
     * progress 80 and 50 gives 50.
     */
    private static String reply(String month, int real) {
        return "'reply':{'Code':'0','Data':{'month':'" + month + "','basic_info':{'real_business_income':'" + real
                + "','goal_business_income':'100'},'category_info':[{'name':'保养','percent':'60%','output':'" + real + "'}]}}";
    }

    @Test
    public void ringShowsIncomeAgainstGoalForEachDateRange() throws Exception {
        // Matches the yyyy-MM-dd form the dialog sends when both pickers are left on today.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        MerchantServer server = TestServer.start("[{'action':'businessDetail','params':{'start_date':''}," + reply("5月", 80) + "},"
                + "{'action':'businessDetail','params':{'start_date':'" + today + "','end_date':'" + today + "'}," + reply("今日", 50) + "}]");
        HomePageMangerResultInfoActivity screen = Screens.open(HomePageMangerResultInfoActivity.class);
        RoundProgressBar ring = screen.findViewById(R.id.rpb_statistical_figure);
        TestServer.until(() -> ring.getProgress() == 80f);
        assertEquals("5月", ((TextView) screen.findViewById(R.id.tv_result_date)).getText().toString());
        ListView list = screen.findViewById(R.id.mlv_result_list);
        assertEquals("保养", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_tv_project_name)).getText().toString());

        // Pressing the positive button without touching the pickers requests today to today, which
        // the second script entry answers with 50.
        screen.findViewById(R.id.rl_fun1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.until(() -> ring.getProgress() == 50f);
        assertEquals("今日", ((TextView) screen.findViewById(R.id.tv_result_date)).getText().toString());
        assertEquals("9", server.last("businessDetail").params.get("auth_id"));
    }

    @Test
    public void startAfterEndIsRefusedAndNothingIsAsked() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'businessDetail'," + reply("5月", 80) + "}]");
        HomePageMangerResultInfoActivity screen = Screens.open(HomePageMangerResultInfoActivity.class);
        // The test waits for the opening request, then counts requests, so any request made by the
        // refused pick would show up as a higher count.
        TestServer.until(() -> server.last("businessDetail") != null);
        int asked = server.requests().size();
        screen.findViewById(R.id.rl_fun1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The end picker is set to yesterday while the start picker stays as it opened, which puts
        // the start after the end.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ((DatePicker) dialog.findViewById(R.id.datepickerend)).updateDate(yesterday.get(Calendar.YEAR),
                yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.until(() -> "开始时间不能大于结束时间".equals(Screens.toast()));
        // The pause gives any request that slipped through time to reach the server before the
        // count is compared.
        Thread.sleep(200);
        assertEquals(asked, server.requests().size());
    }
}
