/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.impl.instrumentation.QAPMWebViewClient: the measuring base of a system
 * WebViewClient; here a plain android.webkit.WebViewClient.
 */
package com.tencent.qapmsdk.impl.instrumentation;

import android.webkit.WebViewClient;

public class QAPMWebViewClient extends WebViewClient {
}
