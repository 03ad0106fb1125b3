/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * SystemWebChromeClient (not in the SDK's API): the android.webkit.WebChromeClient that an X5 WebView
 * sets on its system web view; it calls the X5 WebChromeClient with the X5 WebView and X5 types.
 */
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * Only seven of Android's callbacks reach the X5 client: alert, console message, file chooser,
 * progress, title, and showing and hiding a custom view. Any other, such as onJsConfirm,
 * onJsPrompt or a permission request, keeps android.webkit.WebChromeClient's default and never
 * reaches the X5 client.
 */
class SystemWebChromeClient extends android.webkit.WebChromeClient {

    private final WebView webView;
    private final WebChromeClient client;

    SystemWebChromeClient(WebView webView, WebChromeClient client) {
        this.webView = webView;
        this.client = client;
    }

    @Override
    public boolean onJsAlert(android.webkit.WebView view, String url, String message,
                             final android.webkit.JsResult result) {
        return client.onJsAlert(webView, url, message, result == null ? null : new JsResult() {
            @Override
            public void cancel() {
                result.cancel();
            }

            @Override
            public void confirm() {
                result.confirm();
            }
        });
    }

    @Override
    public boolean onConsoleMessage(final android.webkit.ConsoleMessage message) {
        return client.onConsoleMessage(message == null ? null : new ConsoleMessage() {
            @Override
            public MessageLevel messageLevel() {
                return MessageLevel.valueOf(message.messageLevel().name());
            }

            @Override
            public String message() {
                return message.message();
            }

            @Override
            public String sourceId() {
                return message.sourceId();
            }

            @Override
            public int lineNumber() {
                return message.lineNumber();
            }
        });
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback,
                                     final android.webkit.WebChromeClient.FileChooserParams params) {
        return client.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                callback.onReceiveValue(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return params.getMode();
            }

            @Override
            public String[] getAcceptTypes() {
                return params.getAcceptTypes();
            }

            @Override
            public boolean isCaptureEnabled() {
                return params.isCaptureEnabled();
            }

            @Override
            public CharSequence getTitle() {
                return params.getTitle();
            }

            @Override
            public String getFilenameHint() {
                return params.getFilenameHint();
            }

            @Override
            public Intent createIntent() {
                return params.createIntent();
            }
        });
    }

    @Override
    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
        client.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        client.onReceivedTitle(webView, title);
    }

    @Override
    public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
        client.onShowCustomView(view, callback == null ? null : new IX5WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                callback.onCustomViewHidden();
            }
        });
    }

    @Override
    public void onHideCustomView() {
        client.onHideCustomView();
    }
}
