/*
 * Shows the registration service agreement by loading a bundled HTML file from the app's assets
 * into a WebView. onCreate binds the WebView before calling initToolbar, which sets the title and
 * starts the load.
 */
package com.ixmeza.wolan.profile;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;

public class RegisterAgreementActivity extends BaseActivity {
    @BindView(R.id.wv_content)
    WebView mWvContent;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(R.string.register_service);
        // Set before loadUrl so the asset is decoded as UTF-8 when the page itself declares no
        // encoding.
        mWvContent.getSettings().setDefaultTextEncodingName("utf-8");
        mWvContent.loadUrl("file:///android_asset/html/procotol.html");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        ButterKnife.bind(this);
        initToolbar();
    }


}
