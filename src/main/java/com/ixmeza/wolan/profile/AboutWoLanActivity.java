/*
 * Shows the "about" page, loaded from an HTML file bundled in the app's assets, inside a WebView
 * under the toolbar title.
 */
package com.ixmeza.wolan.profile;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;

public class AboutWoLanActivity extends BaseActivity {


    /**
     * 呈现内容
     */
    @BindView(R.id.wv_content)
    WebView mWvContent;

    @Override
    protected void initToolbar() {
        super.initToolbar();

        titleView.setText(R.string.about_wolan);
        // Pages that do not declare a charset are decoded as UTF-8.
        mWvContent.getSettings().setDefaultTextEncodingName("utf-8");
        mWvContent.loadUrl("file:///android_asset/html/about.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before initToolbar, because mWvContent stays null until
        // ButterKnife.bind runs.
        setContentView(R.layout.activity_about_wo_lan);
        ButterKnife.bind(this);
        initToolbar();
    }
}
