/*
 * Checks the shop-totals screen for the opening month and a picked month, and that a tip from the
 * reply is shown in a dialog. The opening request carries an empty month, and the picker sends its
 * own month; each has its own scripted reply.
 */
package mall.hicar.com.hsmerchant.activity;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomePageShopTotalAnlyzeActivityTest {

    /**
     * Only month and business output differ between replies, so the output value shows which
     * month's data is on screen. The conversion rate and the sheet-metal tip stay the same.
     */
    private static String reply(String month, String out) {
        return "'reply':{'Code':'0','Data':{'month':'" + month + "','business_out':'" + out + "','shop_gross':'800',"
                + "'conversion_rate':'35%','bj_out_tip':'钣金产值含喷漆'}}";
    }

    @Test
    public void showsShopsFiguresOfMonthAndOfAnotherPickedMonthWithTheirTips() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'servicepointBusinessInfoDetail','params':{'month':''},"
                + reply("2024-05", "5000") + "},{'action':'servicepointBusinessInfoDetail','params':{'month':'2023-12'},"
                + reply("2023-12", "4200") + "}]");
        HomePageShopTotalAnlyzeActivity screen = Screens.open(HomePageShopTotalAnlyzeActivity.class);
        TextView out = screen.findViewById(R.id.tv_result_earn);
        TestServer.until(() -> out.getText().toString().equals("5000"));
        assertEquals("35%", ((TextView) screen.findViewById(R.id.tv_conversion_rate)).getText().toString());
        // The shop id 3 sent here comes from outside the screen; it is not in the extras, since
        // the screen opens with none.
        assertEquals("3", server.last("servicepointBusinessInfoDetail").params.get("servicepoint_id"));

        // Tapping the sheet-metal figure opens a dialog whose answer text is the reply's
        // bj_out_tip.
        screen.findViewById(R.id.ll_banjin_earn).performClick();
        assertEquals("钣金产值含喷漆",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_nps_answer)).getText().toString());

        screen.findViewById(R.id.rl_fun1).performClick();
        // Picking December 2023 triggers the second entry: output 4200 and the date label 2023-12.
        Screens.pickMonth(2023, 12);
        TestServer.until(() -> out.getText().toString().equals("4200"));
        assertEquals("2023-12", ((TextView) screen.findViewById(R.id.tv_shop_date)).getText().toString());
    }
}
