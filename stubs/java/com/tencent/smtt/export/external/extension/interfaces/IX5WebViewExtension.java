/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * IX5WebViewExtension: the extra API of the X5 core. There is no X5 core here (the system web view is
 * used), so WebView.getX5WebViewExtension() answers null.
 */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
