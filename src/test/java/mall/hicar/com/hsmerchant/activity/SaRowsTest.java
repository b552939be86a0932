/*
 * Checks that each home row shown to a user with role Sa starts the expected activity. It finds
 * the row whose item equals each label, taps it, and compares the short class name of the started
 * intent.
 */
package mall.hicar.com.hsmerchant.activity;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mall.hicar.com.hsmerchant.merchat.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaRowsTest {

    @Test
    public void saHomeRowsOpenTheirScreens() {
        // msg1 set to Sa selects the Sa's home rows, and setup drives the activity far enough that
        // the tab host's list exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("msg1", "Sa")).setup().get();
        ListView rows = (ListView) main.getTabHost().getCurrentView();
        String[][] expected = {{"我的业绩", "HomePageSaEveryResultActivity"}, {"每月业绩", "HomePageSaEveryResultInfoActivity"},
                {"跟进记录", "UserFollowRecordNewActivity"}, {"流失客户", "UserLossOrderActivity"},
                {"入库申请记录", "HomePageOrderApplyRecordActivity"}, {"系统手册", "HomeSystemLogActivity"}};
        for (String[] row : expected) {
            int position = -1;
            // Only the first matching row is kept; a missing label leaves position at -1, which is
            // passed on to tapRow as is.
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (position < 0 && row[0].equals(rows.getAdapter().getItem(i))) {
                    position = i;
                }
            }
            SaTests.tapRow(rows, position);
            // Removing the .activity. part of the short class name leaves the bare class name to
            // compare.
            assertEquals(row[1], shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replace(".activity.", ""));
        }
    }
}
