/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * WebView: as the X5 WebView does when it runs on the system core, it is a FrameLayout holding an
 * android.webkit.WebView (getView()) that does the work: loading, history, JavaScript and its bridges
 * all go to that web view, and the X5 clients are set on it through SystemWebViewClient and
 * SystemWebChromeClient. There is no X5 core: getX5WebViewExtension() answers null.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

import java.util.Map;

public class WebView extends FrameLayout {

    private final android.webkit.WebView systemWebView;
    private final WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        systemWebView = new android.webkit.WebView(context);
        addView(systemWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(systemWebView.getSettings());
    }

    /** The system web view that does the work. */
    public View getView() {
        return systemWebView;
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** What the X5 core adds to a crash report; nothing, as there is no X5 core. */
    public static String getCrashExtraMessage(Context context) {
        return "";
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        systemWebView.setWebViewClient(client == null ? new android.webkit.WebViewClient()
                : new SystemWebViewClient(this, client));
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        systemWebView.setWebChromeClient(client == null ? null : new SystemWebChromeClient(this, client));
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        systemWebView.loadUrl(url, additionalHttpHeaders);
    }

    public void postUrl(String url, byte[] postData) {
        systemWebView.postUrl(url, postData);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        systemWebView.evaluateJavascript(script, resultCallback);
    }

    public void addJavascriptInterface(Object object, String name) {
        systemWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        systemWebView.removeJavascriptInterface(name);
    }

    public void reload() {
        systemWebView.reload();
    }

    public void stopLoading() {
        systemWebView.stopLoading();
    }

    public boolean canGoBack() {
        return systemWebView.canGoBack();
    }

    public boolean canGoBackOrForward(int steps) {
        return systemWebView.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        systemWebView.goBackOrForward(steps);
    }

    public WebBackForwardList copyBackForwardList() {
        android.webkit.WebBackForwardList list = systemWebView.copyBackForwardList();
        return list == null ? null : new WebBackForwardList(list);
    }

    public String getUrl() {
        return systemWebView.getUrl();
    }

    public int getProgress() {
        return systemWebView.getProgress();
    }

    public void clearHistory() {
        systemWebView.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        systemWebView.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        systemWebView.clearFormData();
    }

    public void destroy() {
        removeView(systemWebView);
        systemWebView.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (systemWebView != null) { // null while the FrameLayout constructor runs
            systemWebView.setBackgroundColor(color);
        }
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        super.setVerticalScrollBarEnabled(enabled);
        if (systemWebView != null) { // null while the FrameLayout constructor runs
            systemWebView.setVerticalScrollBarEnabled(enabled);
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        super.setHorizontalScrollBarEnabled(enabled);
        if (systemWebView != null) { // null while the FrameLayout constructor runs
            systemWebView.setHorizontalScrollBarEnabled(enabled);
        }
    }
}
