/*
 * Opens the web screen and checks the page URL it loads. It drives the WebChromeClient to check
 * the progress bar and title, and checks that a TO_CLOSE message finishes the screen.
 */
package mall.hicar.com.hsmerchant.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mall.hicar.com.hsmerchant.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5WebviewActivityTest {

    @Test
    public void showsManagersCheckPageWithItsTitleAndProgressAndClosesOnRequest() {
        H5WebviewActivity screen = Screens.open(H5WebviewActivity.class);
        WebView web = screen.findViewById(R.id.webView1);
        assertEquals("https://m.shop-backend.example/site/managercheck?md_uid=9", shadowOf(web).getLastLoadedUrl());
        // At 40 the bar shows the progress, and at 100 it is expected to be hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, ((android.widget.ProgressBar) screen.findViewById(R.id.progressBar1)).getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "门店检查");
        assertEquals("门店检查", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());

        // comm is called directly with the JSON a page would pass in, and path TO_CLOSE must
        // finish the activity.
        screen.comm("{\"path\":\"TO_CLOSE\"}");
        assertTrue(screen.isFinishing());
    }
}
