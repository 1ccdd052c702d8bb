/*
 * Shows one web page in an activity with its own back button and a title bar. When a config is
 * set, the bar takes the ad config's primary color. onCreate reads the extras, sets up the WebView
 * and loads the URL. onBackPressed walks the page history before finishing, and onDestroy releases
 * the WebView.
 */
package com.quatatec.unitionadbase.web;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatatec.unitionadbase.R;
import com.quatatec.unitionadbase.global.GlobalConstants;

/**
 * In-app web page for operation ads and MidasAdSdk.openWebView. Extras: webview_extra_url, the
 * page to load, and webview_extra_title, the title bar text; without a title the page's own title
 * is shown.
 */
@Route(name = "网页", path = "/midas/WebPageActivity")
public class WebPageActivity extends Activity {

    private WebView mWebView;
    private TextView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.midas_activity_web_page);
        mWebView = findViewById(R.id.midas_web_view);
        mTitleView = findViewById(R.id.midas_web_title);
        // The bar's back button follows the same history rule as the system back key.
        findViewById(R.id.midas_web_back).setOnClickListener(v -> onBackPressed());
        if (GlobalConstants.sAdConfig != null) {
            // getPrimaryColor must return a string Color.parseColor accepts, or parseColor throws
            // IllegalArgumentException.
            findViewById(R.id.midas_web_title_bar).setBackgroundColor(Color.parseColor(GlobalConstants.sAdConfig.getPrimaryColor()));
        }

        // Final so the chrome client below can test it; a null or empty title hands the bar to the
        // page.
        final String title = getIntent().getStringExtra("webview_extra_title");
        // A null title shows empty text until onReceivedTitle fills it.
        mTitleView.setText(title);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // Tested on every title received, so later pages in the history also update the
                // bar when no title extra was given.
                if (TextUtils.isEmpty(title)) {
                    mTitleView.setText(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("webview_extra_url");
        // With no URL nothing loads and the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Goes back in the page's history first, then leaves the page.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity finishes; it must not be used after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
