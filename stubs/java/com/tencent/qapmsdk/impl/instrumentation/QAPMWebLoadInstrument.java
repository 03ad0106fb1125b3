/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.impl.instrumentation.QAPMWebLoadInstrument: sets the client on the web view, as
 * the real one does (without its page-load measuring).
 */
package com.tencent.qapmsdk.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class QAPMWebLoadInstrument {

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
