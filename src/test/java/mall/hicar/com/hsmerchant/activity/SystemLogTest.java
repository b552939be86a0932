/*
 * Checks that the notice list shows titles from a getNoticeList reply and that tapping a row opens
 * that notice with its HTML content shown as plain text. The test signs in, sets the reply, opens
 * the list and waits for its adapter before reading or tapping rows.
 */
package mall.hicar.com.hsmerchant.activity;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SystemLogTest {

    @Test
    public void noticesListAndOneOpensAsText() throws Exception {
        SaTests.signIn();
        TestServer.start("[{'action':'getNoticeList','params':{'auth_id':'sa1','page':'1'},'reply':{'Code':'0','Data':{'total_page':1,"
                + "'notice_list':[{'title':'保养手册','notice_time':'2024-05-01','content':'<p>先<b>换机油</b></p>'}]}}}]");
        HomeSystemLogActivity screen = SaTests.open(HomeSystemLogActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.lv_system_log);
        TestServer.until(() -> list.getAdapter() != null);
        // The row view is built straight from the adapter instead of from laid-out children, so no
        // layout pass is needed before reading the title.
        assertEquals("保养手册", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_system_log)).getText().toString());

        SaTests.tapRow(list, 0);
        HomeHtmlTextViewActivity notice = SaTests.next(screen, HomeHtmlTextViewActivity.class);
        // The tags in the content are dropped, leaving 先换机油, and trim ignores any whitespace the
        // rendering adds around the paragraph.
        assertEquals("先换机油", ((TextView) notice.findViewById(R.id.tv_html_text)).getText().toString().trim());
    }
}
