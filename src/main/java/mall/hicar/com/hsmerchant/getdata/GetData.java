package mall.hicar.com.hsmerchant.getdata;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a form (doPost) or a JSON object (doPost1) on the caller's thread and hands the reply to
 * the callback on the main thread: index -1 for a good reply, else the HTTP status, or 0 when the
 * server could not be reached.
 */
public class GetData {

    public interface ResponseCallBack {
        void response(String msg, int what, int index);
    }

    public void doPost(ResponseCallBack callBack, String url, List<NameValuePair> params, int what) {
        FormBody.Builder builder = new FormBody.Builder();
        for (NameValuePair pair : params) {
            builder.add(pair.getName(), pair.getValue());
        }
        send(callBack, url, builder.build(), what);
    }

    public static void doPost1(ResponseCallBack callBack, String url, JSONObject json, int what) {
        send(callBack, url, RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json.toString()), what);
    }

    private static void send(final ResponseCallBack callBack, String url, RequestBody body,
                             final int what) {
        String msg;
        int index;
        Request request = new Request.Builder().url(OKHttp.server(url)).post(body).build();
        try (Response response = OKHttp.client.newCall(request).execute()) {
            msg = response.body().string();
            index = response.isSuccessful() ? -1 : response.code();
        } catch (IOException e) {
            msg = e.toString();
            index = 0;
        }
        final String message = msg;
        final int result = index;
        OKHttp.main.post(new Runnable() {
            @Override
            public void run() {
                callBack.response(message, what, result);
            }
        });
    }
}
