/*
 * Walks the car selector through three steps and checks what it keeps. The selector first sends
 * the user to the brand screen. That screen's OK result is handed back, then a series and a style
 * are tapped in the selector's own list. The picked names and ids must end up in the sp_userinfo
 * preferences, and the series request must carry the brand id.
 */
package mall.hicar.com.hsmerchant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarPickTest {

    @Test
    public void carIsPickedThroughBrandSeriesAndStyle() throws Exception {
        // One hot brand and two letter groups of one brand each. The series and style entries
        // answer only for brand b9 and series s9.
        MerchantServer server = TestServer.start("[{'action':'getCarBrandList','reply':{'Code':'0','Data':{"
                + "'hot_brand_list':[{'id':'b9','img':'','title':'大众'}],"
                + "'brand_list':[[{'id':'b1','title':'奥迪','letter':'A','img':''}],[{'id':'b9','title':'大众','letter':'D','img':''}]]}}},"
                + "{'action':'getCarSeriesList','params':{'brand_id':'b9'},'reply':{'Code':'0','Data':{'series_list':[{'id':'s8','title':'帕萨特'},{'id':'s9','title':'朗逸'}]}}},"
                + "{'action':'getCarStyleList','params':{'series_id':'s9'},'reply':{'Code':'0','Data':{'style_list':[{'id':'t9','title':'1.5L 自动'}]}}}]");
        WashCar_CreateOrderSelectCarActivity screen = Robolectric.buildActivity(WashCar_CreateOrderSelectCarActivity.class).setup().get();
        // The selector starts the brand step as soon as it is set up.
        Intent brandStep = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserCreateOrderSelectCarActivity.class.getName(), brandStep.getComponent().getClassName());

        UserCreateOrderSelectCarActivity brands = Robolectric.buildActivity(UserCreateOrderSelectCarActivity.class, brandStep).setup().get();
        ListView brandList = (ListView) brands.findViewById(R.id.mlv_car_brand);
        // Three rows are expected in the brand list. Row 2 must be brand b9, since the series
        // request is later checked for that id.
        TestServer.until(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() == 3);
        WashCouponAndActiTest.tapRow(brandList, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
        // The brand step's OK result is passed back with a null data intent.
        shadowOf(screen).receiveResult(brandStep, Activity.RESULT_OK, null);

        ListView list = (ListView) screen.findViewById(R.id.lv_car_list);
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1 is series s9. The same list is then refilled with s9's single style, which is why
        // the next wait is for a count of 1.
        WashCouponAndActiTest.tapRow(list, 1);
        TestServer.until(() -> list.getAdapter().getCount() == 1);
        WashCouponAndActiTest.tapRow(list, 0);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE);
        // car_account joins brand, series and style titles with single spaces.
        assertEquals("大众 朗逸 1.5L 自动", sp.getString("car_account", ""));
        assertEquals("b9", sp.getString("brand_id", ""));
        assertEquals("s9", sp.getString("series_id", ""));
        assertEquals("t9", sp.getString("style_id", ""));
        assertEquals("b9", server.last("getCarSeriesList").params.get("brand_id"));
    }
}
