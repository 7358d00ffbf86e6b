/*
 * Shows the page whose URL arrives as the "link" extra in a WebView with JavaScript turned on.
 */
package com.ixmeza.wolan.exchange;

import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.util.LogUtils;

public class HtmlActivity extends BaseActivity {

    @BindView(R.id.wv_content)
    WebView mWvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        ButterKnife.bind(this);
        String link = getIntent().getStringExtra("link");
        LogUtils.debug(getClass().getName(), "onCreate", link);
        mWvContent.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps navigation inside this WebView instead of handing links
        // to another app. Both overrides only call WebViewClient's defaults, so errors and link
        // clicks get the default handling.
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        mWvContent.loadUrl(link);
    }
}
