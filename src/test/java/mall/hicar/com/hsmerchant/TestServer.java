package mall.hicar.com.hsmerchant;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import merchantserver.MerchantServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in with replies that a test writes (single quotes stand for double
 * ones), points the app at it through merchant.server, and waits for the app's requests.
 */
public class TestServer {

    private static MerchantServer server;
    private static File data;

    /**
     * A new server on the same port for each call, so that what it keeps is what this test's
     * screens sent, and screens that keep the address still reach it.
     */
    public static MerchantServer start(String replies) throws IOException {
        int port = 0;
        if (server != null) {
            port = server.port();
            server.stop();
            drain();
        }
        data = File.createTempFile("merchant", ".json");
        data.deleteOnExit();
        write(replies);
        server = new MerchantServer(port, data);
        System.setProperty("merchant.server", server.url());
        return server;
    }

    public static void write(String replies) throws IOException {
        Files.write(data.toPath(), replies.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the replies that an earlier test's screens still wait for land, out of this test. */
    private static void drain() {
        try {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable stale) {
            // a reply to a screen of an earlier test
        }
    }

    /**
     * Runs the main looper until the condition holds, and a little longer so that the replies in
     * flight reach the screen; fails after ten seconds.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        long settled = 0;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (settled == 0 && condition.getAsBoolean()) {
                settled = System.currentTimeMillis() + 150;
            }
            if (settled != 0 && System.currentTimeMillis() > settled) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
