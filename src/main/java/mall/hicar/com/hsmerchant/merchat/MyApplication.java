/*
 * Gives the rest of the app a static handle to the Application, set in onCreate, and tracks the
 * screens registered with addActivity, which a lifecycle callback drops once they are destroyed;
 * exit and getMain work on that list. getVolleyImageLoader lazily builds one Volley ImageLoader
 * with a disk cache and a memory cache. It needs onCreate to have run first, because it reads
 * instance. The rest are small helpers for centred toasts, checking a reply's status, the screen
 * width and a placeholder colour.
 */
package mall.hicar.com.hsmerchant.merchat;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.Gravity;
import android.widget.Toast;

import aym.util.json.JsonMap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.getdata.JsonKeys;

/**
 * The application: the open screens (each dropped once destroyed), the main screen, toasts and the
 * reply check.
 */
public class MyApplication extends Application {

    /** The value of a reply's "Code" that says it succeeded. */
    public static final String CODE_OK = "0";

    private static MyApplication instance;
    private static ImageLoader imageLoader;
    /**
     * The Application the current loader was built for; if instance differs from it, the next call
     * rebuilds the loader and its queue.
     */
    private static MyApplication imageLoaderOwner;
    private List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Only destruction does work here: creation adds nothing, so a screen is tracked only
        // after addActivity is called for it.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** The one image loader of the app: a Volley queue with an in-memory cache of 1/8 of the heap. */
    public static synchronized ImageLoader getVolleyImageLoader() {
        if (imageLoader == null || imageLoaderOwner != instance) {
            imageLoaderOwner = instance;
            // Both sides are in bytes, since sizeOf returns each bitmap's byte count: a 256 MB
            // heap gives 268435456 / 8 = 33554432 bytes before least recently used bitmaps are
            // evicted.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                    (int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
            // Volley responses are cached in a "volley" folder under the app cache dir; the queue
            // must be started before the loader can send any request.
            RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(instance.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            queue.start();
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every screen that was added. */
    public void exit() {
        // The list is cleared afterwards, so a later exit does not finish the same screens again.
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /** The running main screen: the last one added that is not finished. */
    public MainActivity getMain() {
        // Searched newest first, so the last added MainActivity that is not finishing is returned;
        // null when there is none.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i) instanceof MainActivity && !activities.get(i).isFinishing()) {
                return (MainActivity) activities.get(i);
            }
        }
        return null;
    }

    public void showCenterToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showCenterToast(int resId) {
        showCenterToast(getString(resId));
    }

    public boolean isOk(JsonMap<String, Object> data) {
        // A null reply fails; equals is called on the constant, so a null status string gives
        // false rather than an exception.
        return data != null && CODE_OK.equals(data.getString(JsonKeys.Key_Status));
    }

    public int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /** The placeholder shown while an image loads or when it fails. */
    public int getDefaultColor() {
        return R.color.default_color;
    }
}
