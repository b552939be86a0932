package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.ActActivity;

import net.tsz.afinal.view.ViewInject;

/**
 * The order's own page for completing and changing its information: msg2 is the
 * improve_order_url of the order detail. The page saves on the server, so leaving this screen
 * always answers RESULT_OK and the order detail reloads.
 */
public class OrderInfoNewInfoModifyActivity extends ActActivity {
    @ViewInject(id = R.id.webView1)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info_new_info_modify);
        initActivityTitle("修改信息", true, 0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("msg2"));
        setResult(RESULT_OK);
    }
}
