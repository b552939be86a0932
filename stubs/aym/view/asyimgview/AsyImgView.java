// Stand-in for the aym view library, which no registry serves: only the members this app calls.
package aym.view.asyimgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

/** An ImageView that loads its picture from a URL in the background. */
public class AsyImgView extends ImageView {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The URL each view last asked for; only touched on the main thread. */
    private static final Map<ImageView, String> WANTED = new WeakHashMap<ImageView, String>();

    public AsyImgView(Context context) {
        super(context);
    }

    public AsyImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImgUrl(String url) {
        load(this, url, 0);
    }

    /**
     * Shows defaultRes (or nothing), then fetches url on a small thread and shows the bitmap if
     * the view still wants that URL. A URL already shown or loading is not fetched again.
     */
    public static void load(final ImageView view, final String url, int defaultRes) {
        if (url != null && url.length() > 0 && url.equals(WANTED.get(view))) {
            return;
        }
        WANTED.put(view, url);
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        } else {
            view.setImageDrawable(null);
        }
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(WANTED.get(view))) {
                            return;
                        }
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            WANTED.remove(view); // let a later call try again
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap fetch(String url) {
        try {
            URLConnection conn = new URL(url).openConnection(); // HttpURLConnection for http(s)
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
