/*
 * Shows a web page for the signed-in user inside a WebView and ties navigation, back handling and
 * closing to that page. init loads the page with the stored user id in the query, keeps link
 * clicks inside the WebView, turns on JavaScript and storage, and exposes this activity to page
 * scripts as "androidos". Both the back key and the title bar's back button step back through web
 * history while there is any, and otherwise finish. Scripts can close the screen through comm.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.ActActivity;

import net.tsz.afinal.view.ViewInject;

public class H5WebviewActivity extends ActActivity {

	private String url;

	@ViewInject(id = R.id.webView1)
	private WebView webView;

	@ViewInject(id = R.id.progressBar1)
	private ProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5_webview);
		init();
	}

	private void init() {
		tv_back.setVisibility(View.VISIBLE);
		// The user id is read from preferences and is an empty string if absent.
		url = "https://m.shop-backend.example/site/managercheck?md_uid=" + sp.getString("userid", "");
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			// Loading the link in the same view and returning true keeps navigation inside this
			// WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings seting = webView.getSettings();
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		String ua = webView.getSettings().getUserAgentString();
		// The number is joined as text, so a user agent ending in "Mobile" becomes
		// "Mobile;haixiuandroid1.0".
		webView.getSettings().setUserAgentString(ua + ";haixiuandroid" + 1.0);
		seting.setJavaScriptEnabled(true);
		seting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDatabaseEnabled(true);
		// Only methods annotated @JavascriptInterface, here comm, can be called from page script.
		webView.addJavascriptInterface(this, "androidos");
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 and otherwise shows the current progress.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each page title becomes the activity title, with backOnClick as the back
				// handler.
				initActivityTitle(title, true, 0, null, 2, backOnClick);
			}
		});

		// This is checked only once, during setup, right after loadUrl.
		if (webView.canGoBack()) {
			tv_close.setVisibility(View.VISIBLE);
			tv_close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

	}

	/**
	 * Follows the same rules as the back key in onKeyDown.
	 */
	OnClickListener backOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (webView.canGoBack()) {
				tv_close.setVisibility(View.VISIBLE);
				tv_close.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				webView.goBack();
			} else {
				tv_close.setVisibility(View.GONE);
				finish();
			}
		}
	};

	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean ifRet = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			System.out.println("按下了back键   onKeyDown()");
			// After stepping back, the close button is shown so the user can leave without walking
			// back through every page.
			if (webView.canGoBack()) {
				tv_close.setVisibility(View.VISIBLE);
				tv_close.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				webView.goBack();
			} else {
				tv_close.setVisibility(View.GONE);
				finish();
			}
		} else {
			ifRet = super.onKeyDown(keyCode, event);
		}
		return ifRet;
	}

	@JavascriptInterface
	public void comm(String name) {
		JsonMap<String, Object> dataMap = JsonParseHelper.getJsonMap(name);

		String operation_id = dataMap.getString("path");
		if (operation_id.equals("TO_CLOSE")) {
			finish();
		}
	}

}
