/*
 * Holds one lazily created fixed pool of four worker threads. getInstance and release share the
 * class lock, and release shuts the pool down, so the next getInstance builds a fresh pool.
 */
package mall.hicar.com.hsmerchant.getdata;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool of worker threads for the requests of GetData.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;
    private ExecutorService pool = Executors.newFixedThreadPool(4);

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public synchronized void release() {
        // A reference obtained before release still points to the shut-down pool.
        pool.shutdown();
        instance = null;
    }
}
