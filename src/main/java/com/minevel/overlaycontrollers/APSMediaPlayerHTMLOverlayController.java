/*
 * Builds a transparent, JavaScript-enabled WebView whose page is assembled by html() from the
 * overlay parameters. Any navigation the page attempts is intercepted. The dismiss action and this
 * controller are stored in DismissActionContainer first, and then the URL goes to
 * APSMediaPlayer.openURL, so the player knows what to do once its browser closes.
 */
package com.minevel.overlaycontrollers;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minevel.media.APSMediaBuilder.APSWebviewDismissedAction;
import com.minevel.media.APSMediaPlayer;

/**
 * An HTML overlay (HTML, iframe or script non-linear ads) in a WebView sized to "viewportWidth"
 * x "viewportHeight". Links the ad opens go to the player (click-through), with "dismissAction"
 * kept for when the browser closes.
 */
public class APSMediaPlayerHTMLOverlayController extends APSMediaPlayerOverlayController {

    @Override
    public void load(Context context) {
        super.load(context);

        WebView web = new WebView(context);
        web.setBackgroundColor(Color.TRANSPARENT);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The dismiss action is recorded before opening, so it is in place when the
                // browser closes. Returning openURL's result means the WebView loads the link
                // itself only when openURL returns false.
                DismissActionContainer.INSTANCE.setDismissAction((APSWebviewDismissedAction) parameters.get("dismissAction"),
                        APSMediaPlayerHTMLOverlayController.this);
                return APSMediaPlayer.getInstance().openURL(url);
            }
        });

        web.loadDataWithBaseURL(null, html(), "text/html", "utf-8", null);
        view = web;
    }

    String html() {
        String body;

        // Precedence is iframe, then script, then raw "code". If both "iframe" and "script" are
        // set, only the iframe is used. With none set, the body falls back to an empty string.
        if (parameters.get("iframe") != null) {
            body = "<iframe src=\"" + parameters.get("iframe") + "\" width=\"100%\" height=\"100%\" frameborder=\"0\" scrolling=\"no\"></iframe>";
        } else if (parameters.get("script") != null) {
            body = "<script src=\"" + parameters.get("script") + "\"></script>";
        } else {
            body = stringParameter("code", "");
        }

        // Missing sizes fall back to device-width and device-height. For example, viewportWidth
        // 320 alone gives "width=320, height=device-height".
        return "<html><head><meta name=\"viewport\" content=\"width=" + stringParameter("viewportWidth", "device-width")
                + ", height=" + stringParameter("viewportHeight", "device-height")
                + "\"></head><body style=\"margin:0;padding:0;background:transparent\">" + body + "</body></html>";
    }
}
