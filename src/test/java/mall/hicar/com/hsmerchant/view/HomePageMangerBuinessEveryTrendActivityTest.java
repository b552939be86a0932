/*
 * Tests the monthly trend screen. Opened with msg1 "3", it asks servicepointBusinessCategoryList
 * for the current month with servicepoint_id 3 and shows one list row per category, each holding
 * the category name and a line chart of its daily values. Picking another month through rl_fun1
 * repeats the request for that month and redraws the rows.
 */
package mall.hicar.com.hsmerchant.view;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import mall.hicar.com.hsmerchant.activity.HomePageMangerBuinessEveryTrendActivity;
import mall.hicar.com.hsmerchant.activity.Screens;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomePageMangerBuinessEveryTrendActivityTest {

    @Test
    public void drawsEachCategorysDailyTrendOfPickedMonth() throws Exception {
        // The first entry expects an empty month and its reply supplies '2024-05'; the second
        // answers the request for '2024-01' made after the month is picked.
        MerchantServer server = TestServer.start("[{'action':'servicepointBusinessCategoryList','params':{'month':''},"
                + "'reply':{'Code':'0','Data':{'month':'2024-05','detail':[{'name':'保养','list':[{'date':'05-01','value':'120'},"
                + "{'date':'05-02','value':'80.5'}]}]}}},"
                + "{'action':'servicepointBusinessCategoryList','params':{'month':'2024-01'},"
                + "'reply':{'Code':'0','Data':{'month':'2024-01','detail':[{'name':'洗车','list':[{'date':'01-01','value':'30'}]}]}}}]");
        HomePageMangerBuinessEveryTrendActivity screen = Screens.open(HomePageMangerBuinessEveryTrendActivity.class, "msg1", "3");
        ListView list = screen.findViewById(R.id.lv_every_trend);
        TestServer.until(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("保养", ((TextView) row.findViewById(R.id.item_tv_project_name)).getText().toString());
        LineChartTrendView chart = row.findViewById(R.id.lineChartView_right);
        // The string values '120' and '80.5' must reach the chart as the doubles 120.0 and 80.5,
        // in list order.
        assertEquals(Arrays.asList(120.0, 80.5), chart.values);
        assertEquals("3", server.last("servicepointBusinessCategoryList").params.get("servicepoint_id"));

        screen.findViewById(R.id.rl_fun1).performClick();
        Screens.pickMonth(2024, 1);
        TextView date = screen.findViewById(R.id.tv_every_trend_date);
        // The date label changing to the picked month shows that the new reply has been applied,
        // so the row is built again only after that.
        TestServer.until(() -> date.getText().toString().equals("2024-01"));
        row = list.getAdapter().getView(0, null, list);
        assertEquals(Arrays.asList(30.0), ((LineChartTrendView) row.findViewById(R.id.circle_view)).values);
    }
}
