/*
 * Shows a manual notice by rendering the HTML string passed in msg1 into a single text view.
 */
package mall.hicar.com.hsmerchant.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import mall.hicar.com.hsmerchant.R;
import mall.hicar.com.hsmerchant.merchat.ActActivity;

import net.tsz.afinal.view.ViewInject;

/**
 * One notice of the system manual: its HTML content (msg1) as text.
 */
public class HomeHtmlTextViewActivity extends ActActivity {
    @ViewInject(id = R.id.tv_html_text)
    private TextView tv_html_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_html_text_view);
        initActivityTitle(R.string.sa_system_log, true, 0);
        // Html.fromHtml turns the basic markup into styled spans, so tags such as bold and line
        // breaks show as formatting rather than as raw text.
        tv_html_text.setText(Html.fromHtml(getIntent().getStringExtra("msg1")));
    }
}
