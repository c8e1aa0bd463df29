/*
 * Activity that loads one URL in a WebView. startWebView puts the url and title into extras, which
 * initBundleExtras reads back. initData loads the page, and back presses and destruction go to the
 * WebView first.
 */
package com.raltero.astrology.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltero.astrology.R;
import com.raltero.astrology.ui.other.mvp.BasePresenter;

import java.util.List;

/**
 * Shows one web page (privacy policy, terms, banners, apply page...) under a title bar. Links
 * open inside the page; back goes back in the page history first.
 */
public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public String url;

    /**
     * The extra keys here must match the ones initBundleExtras reads.
     */
    public static void startWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_webview;
    }

    @Override
    public void initPresenter(List<BasePresenter> list) {

    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_view_content);
        // JavaScript and DOM storage are on for pages that need script and local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of passing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initBundleExtras(Bundle bundle) {
        url = bundle.getString("url");
        // Sets the title only when the base class has a titleBar.
        if (titleBar != null) {
            titleBar.setTitle(bundle.getString("title"));
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // When the url extra is missing, url stays null and no page loads.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before the base class tears the activity down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
