package mall.hicar.com.hsmerchant.getdata;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.MyApplication;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a form to the server on the caller's thread and hands the reply to the callback
 * (index -1 for a good reply, else the HTTP status). Callers prepare a Looper before the call and
 * loop after it; the looper is quit here once the reply is handed on, so the thread ends.
 * When the server can't be reached, the user is told so and the IOException goes to the caller.
 */
public class OKHttp {

    /** One client, and so one connection pool, for OKHttp and GetData. */
    static final OkHttpClient client = new OkHttpClient();

    /** Posts to the main thread, for OKHttp and GetData. */
    static final Handler main = new Handler(Looper.getMainLooper());

    public interface ResponseCallBack {
        void response(String msg, int what, int index);
    }

    /**
     * When the system property merchant.server is set (e.g. http://127.0.0.1:8089), the request
     * goes there in place of the url's scheme and host, keeping the path.
     */
    public static String server(String url) {
        String server = System.getProperty("merchant.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        int start = url.indexOf("://");
        int path = url.indexOf('/', start < 0 ? 0 : start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Qiniu's upload manager. When merchant.server is set, uploads go to that server over plain
     * http, in place of Qiniu's own hosts.
     */
    public static UploadManager uploadManager() {
        String server = System.getProperty("merchant.server");
        if (server == null || server.length() == 0) {
            return new UploadManager();
        }
        return new UploadManager(new Configuration.Builder().useHttps(false)
                .zone(new FixedZone(new String[]{server.substring(server.indexOf("://") + 3)})).build());
    }

    public static void post(String url, RequestBody body, ResponseCallBack callBack, int what)
            throws IOException {
        Request request = new Request.Builder().url(server(url)).post(body).build();
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    MyApplication.getInstance().showCenterToast(R.string.network_error);
                }
            });
            throw e;
        }
        try {
            callBack.response(response.body().string(), what,
                    response.isSuccessful() ? -1 : response.code());
        } finally {
            response.close();
            Looper looper = Looper.myLooper();
            if (looper != null && looper != Looper.getMainLooper()) {
                looper.quitSafely();
            }
        }
    }
}
