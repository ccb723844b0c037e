// Stand-in for com.cml.cmlib.webview.X5WebView (library not served by any reachable registry):
// a platform WebView with JavaScript on, for the game page and its androidObj bridge.
package com.cml.cmlib.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class X5WebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
