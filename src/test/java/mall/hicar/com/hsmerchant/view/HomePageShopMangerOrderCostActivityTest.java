/*
 * Tests one cost screen that serves several callers. The TAG extra picks the request:
 * getSaCostCategory for the SA views, and getServicepointOrderCbCategory or
 * getAllServicepointTotalYjAnalysis for the shop views. msg1 gives the month and msg2 a service
 * point. Each reply's outputVal, cost and profit become fields of a SpinnerBarChart01View placed
 * in lay_chart, and picking a month through rl_fun1 asks again for that month.
 */
package mall.hicar.com.hsmerchant.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.activity.HomePageShopMangerOrderCostActivity;
import mall.hicar.com.hsmerchant.activity.Screens;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomePageShopMangerOrderCostActivityTest {

    /**
     * Builds a success reply with the three figures under key, where cost is output minus 40 and
     * profit is always '40'; reply("threeOption", "2024-05", 300) gives outputVal '300', cost
     * '260' and profit '40'.
     */
    private static String reply(String key, String month, int output) {
        return "'reply':{'Code':'0','Data':{'formatTime':'" + month + "','" + key + "':{'outputVal':'" + output
                + "','cost':'" + (output - 40) + "','profit':'40'}}}";
    }

    private SpinnerBarChart01View chart(HomePageShopMangerOrderCostActivity screen, double output) {
        LinearLayout lay = screen.findViewById(R.id.lay_chart);
        // Waiting for exactly one child whose outputVal matches means an earlier month's chart
        // must have been replaced, not kept beside the new one.
        TestServer.until(() -> lay.getChildCount() == 1 && ((SpinnerBarChart01View) lay.getChildAt(0)).outputVal == output);
        return (SpinnerBarChart01View) lay.getChildAt(0);
    }

    @Test
    public void chartsSasOutputCostAndProfitOfMonthAndOfAnotherPickedMonth() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'getSaCostCategory','params':{'formatDay':'2024-05'},"
                + reply("threeOption", "2024-05", 300) + "},{'action':'getSaCostCategory','params':{'formatDay':'2024-02'},"
                + reply("threeOption", "2024-02", 100) + "}]");
        HomePageShopMangerOrderCostActivity screen = Screens.open(HomePageShopMangerOrderCostActivity.class,
                "TAG", "HomePageSaAnlyze", "msg1", "2024-05");
        SpinnerBarChart01View bars = chart(screen, 300);
        assertEquals(260, bars.cost, 0);
        assertEquals(40, bars.profit, 0);
        assertEquals("我的产值:", ((TextView) screen.findViewById(R.id.tv_shop_money)).getText().toString());
        assertEquals("截至 2024-05", ((TextView) screen.findViewById(R.id.tv_shop_last_time)).getText().toString());
        Map<String, String> asked = server.last("getSaCostCategory").params;
        // The SA request must carry shopUid 9, though none of the extras passed above holds that
        // value.
        assertEquals("9", asked.get("shopUid"));

        screen.findViewById(R.id.rl_fun1).performClick();
        Screens.pickMonth(2024, 2);
        // February's output of 100 gives a cost of 100 - 40 = 60.
        assertEquals(60, chart(screen, 100).cost, 0);
        assertEquals("100", ((TextView) screen.findViewById(R.id.tv_shop_get_money)).getText().toString());
    }

    @Test
    public void aShopOrAllShopsAskForTheirOwnFigures() throws Exception {
        MerchantServer server = TestServer.start("[{'action':'getServicepointOrderCbCategory','params':{'servicepointId':'3'},"
                + reply("list", "2024-05", 500) + "},{'action':'getServicepointOrderCbCategory','params':{'servicepointId':'9'},"
                + reply("list", "2024-05", 700) + "},{'action':'getAllServicepointTotalYjAnalysis'," + reply("list", "2024-05", 900) + "}]");
        // Without msg2 the request is expected with servicepointId 3; with msg2 "9" it is expected
        // with servicepointId 9.
        chart(Screens.open(HomePageShopMangerOrderCostActivity.class, "TAG", "HomePageShopEveryResult", "msg1", "2024-05"), 500);
        chart(Screens.open(HomePageShopMangerOrderCostActivity.class, "TAG", "HomePageMangerSingleShopResult",
                "msg1", "2024-05", "msg2", "9"), 700);
        HomePageShopMangerOrderCostActivity all = Screens.open(HomePageShopMangerOrderCostActivity.class,
                "TAG", "HomePageMangerShopResult", "msg1", "2024-05");
        // The all-shops reply has an output of 900, so its cost is 900 - 40 = 860.
        assertEquals(860, chart(all, 900).cost, 0);
        assertEquals("门店总产值:", ((TextView) all.findViewById(R.id.tv_shop_money)).getText().toString());
        assertEquals("2024-05", server.last("getAllServicepointTotalYjAnalysis").params.get("formatDay"));
    }

    @Test
    public void refusedReplyShowsItsMsg() throws Exception {
        // A refused reply (Code '1'). The HomePageMangerCarRank1 caller also asks
        // getSaCostCategory, and its Msg text is expected as a toast in place of a chart.
        TestServer.start("[{'action':'getSaCostCategory','reply':{'Code':'1','Msg':'暂无数据'}}]");
        Screens.open(HomePageShopMangerOrderCostActivity.class, "TAG", "HomePageMangerCarRank1", "msg1", "2024-05",
                "msg2", "王顾问", "msg3", "21");
        TestServer.until(() -> "暂无数据".equals(Screens.toast()));
    }
}
