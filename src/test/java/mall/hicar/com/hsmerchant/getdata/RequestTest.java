/*
 * Checks the HTTP helpers against the scripted server: OKHttp.post with an OkHttp form body,
 * GetData.doPost with name-value pairs, and GetData.doPost1 with a JSON body. Each callback writes
 * into the shared reply and index arrays, which the asserts then read. The server side is checked
 * by path alone, and requests to URLs with different hosts all show up in the same server's
 * records.
 */
package mall.hicar.com.hsmerchant.getdata;

import android.os.Looper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.TestServer;
import merchantserver.MerchantServer;
import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * One-slot arrays so the anonymous callbacks can store the reply and an index for the asserts.
     */
    private final String[] reply = new String[1];
    private final int[] index = new int[1];

    @Test
    public void okHttpPostsFormToSettingAndHandsOnReply() throws Exception {
        MerchantServer server = TestServer.start(
                "[{'action':'getUserInfo','params':{'uid':'7'},'reply':{'Code':'0','Data':{'name':'Li'}}}]");
        FormBody body = new FormBody.Builder().add("action", "getUserInfo").add("uid", "7").build();
        // The asserts follow this call with no wait, so the test expects the callback to have run
        // before post returns.
        OKHttp.post("https://api.merchant-backend.example/apiShop/v3.0.0", body,
                new OKHttp.ResponseCallBack() {
                    @Override
                    public void response(String msg, int what, int i) {
                        reply[0] = msg;
                        index[0] = i;
                    }
                }, 1);
        // The callback's third argument is -1 on this path.
        assertEquals(-1, index[0]);
        assertTrue(reply[0].contains("Li"));
        // The server records only the path of the given URL.
        assertEquals("/apiShop/v3.0.0", server.last("getUserInfo").path);

        // A second post to another path; its reply is only checked to mention the action.
        OKHttp.post("https://api.merchant-backend.example/order",
                new FormBody.Builder().add("action", "getUserInfo").add("uid", "8").build(),
                new OKHttp.ResponseCallBack() {
                    @Override
                    public void response(String msg, int what, int i) {
                        reply[0] = msg;
                    }
                }, 1);
        assertTrue(reply[0].contains("getUserInfo"));
        assertEquals("/order", server.last("getUserInfo").path);
    }

    @Test
    public void getDataAnswersOnMainThreadForFormAndJson() throws Exception {
        MerchantServer server = TestServer.start(
                "[{'action':'checkAuth','reply':{'Code':'0'}}]");
        final boolean[] onMain = new boolean[1];
        final GetData.ResponseCallBack callBack = new GetData.ResponseCallBack() {
            @Override
            public void response(String msg, int what, int i) {
                reply[0] = msg;
                // Stores what rather than i, so the waits below key on request code 2 or 3.
                index[0] = what;
                // The callback must run on the main looper even though the test has to wait for
                // it.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        };
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("action", "checkAuth"));
        // Form post with request code 2.
        new GetData().doPost(callBack, "http://api.merchant-service.example/apiShop/v4.0.0", params, 2);
        TestServer.until(() -> index[0] == 2);
        assertTrue(onMain[0]);
        assertTrue(reply[0].contains("\"Code\":\"0\""));

        JSONObject json = new JSONObject();
        json.put("action", "searchItemPart");
        // Static JSON variant with request code 3.
        GetData.doPost1(callBack, "https://api.shop-backend.example/apiShop/v4.0.0", json, 3);
        TestServer.until(() -> index[0] == 3);
        assertTrue(reply[0].contains("searchItemPart"));
        assertEquals("/apiShop/v4.0.0", server.last("searchItemPart").path);
    }
}
