/*
 * Shows a page in a WebView with JavaScript on; back steps through page history before closing,
 * and a real close makes the player perform its post-tap action.
 */
package com.minevel.utilities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minevel.media.APSMediaPlayer;

/**
 * In-player browser for click-throughs: shows the intent's "url" and, once closed, lets the player
 * run the dismiss action its overlay stored.
 */
public class WebBrowser extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // With a client set, links open inside this WebView instead of being handed to another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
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
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing keeps a recreation, such as a rotation, from triggering the action; it runs
        // only when the player is initialized.
        if (isFinishing() && APSMediaPlayer.isInitialized()) {
            APSMediaPlayer.getInstance().performPostTapAction();
        }
    }
}
