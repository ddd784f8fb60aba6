package com.welvarex.victoglobal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages of the section web view, and the links followed in them, inside the view instead
 * of handing them to a browser.
 */
public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
