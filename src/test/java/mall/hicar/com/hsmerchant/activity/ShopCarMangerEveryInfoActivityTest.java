/*
 * Checks the per-advisor monthly business screen against a scripted server that answers the same
 * action twice, once for the default advisor and once for the advisor picked from the header's
 * name list. The test waits for the total to load, checks the header and the request, then
 * switches advisor and checks that the total, header and daily list all follow the new reply.
 */
package mall.hicar.com.hsmerchant.activity;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopCarMangerEveryInfoActivityTest {

    /**
     * Builds one scripted exchange for getServicepointSaMonthBusinessDetail, keyed by saler_id, so
     * the two replies can differ in performance and in the date of their only daily row.
     */
    private static String reply(String saler, String performance, String day) {
        return "{'action':'getServicepointSaMonthBusinessDetail','params':{'saler_id':'" + saler + "'},'reply':{'Code':'0','Data':"
                + "{'summary_data':{'performance':'" + performance + "','record_user':'4','order_num':'2'},"
                + "'saler_list':[{'id':'21','name':'王顾问'},{'id':'22','name':'李顾问'}],"
                + "'daily_data':[{'date':'" + day + "','common':'10','special':'5','encourage':'1','record_user':'1','order_num':'1'}]}}}";
    }

    @Test
    public void showsEachSasMonthAndKeepsThePickedSaInTheHeader() throws Exception {
        MerchantServer server = TestServer.start("[" + reply("", "3000", "05-01") + "," + reply("22", "1800", "05-02") + "]");
        ShopCarMangerEveryInfoActivity screen = Screens.open(ShopCarMangerEveryInfoActivity.class);
        TextView total = screen.findViewById(R.id.tv_total_earn);
        TestServer.until(() -> total.getText().toString().equals("3000"));
        TextView header = screen.findViewById(R.id.tv_user_name);
        assertEquals("王顾问", header.getText().toString());
        // The scripted replies match only on saler_id, so this checks the service point id
        // separately.
        assertEquals("3", server.last("getServicepointSaMonthBusinessDetail").params.get("servicepoint_id"));

        screen.findViewById(R.id.ll_car_manger_name).performClick();
        ListView names = screen.findViewById(R.id.lv_name_list);
        // Index 1 is the second saler_list entry, id 22, which matches the second scripted reply
        // and its performance of 1800.
        shadowOf(names).performItemClick(1);
        TestServer.until(() -> total.getText().toString().equals("1800"));
        assertEquals("李顾问", header.getText().toString());
        ListView days = screen.findViewById(R.id.lv_car_manger_list);
        // The first daily row now shows 05-02 from the second reply, so the day list is replaced
        // rather than keeping the first month's row.
        assertEquals("05-02", ((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.item_tv_date)).getText().toString());
    }
}
