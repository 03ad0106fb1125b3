/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * SystemWebViewClient (not in the SDK's API): the android.webkit.WebViewClient that an X5 WebView sets on
 * its system web view; it calls the X5 WebViewClient with the X5 WebView and X5 types.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

/**
 * Only URL overrides, page start and finish, request interception, load errors and SSL errors
 * reach the X5 client. Any other callback, such as onReceivedHttpError or onLoadResource, keeps
 * android.webkit.WebViewClient's default.
 */
class SystemWebViewClient extends android.webkit.WebViewClient {

    private final WebView webView;
    private final WebViewClient client;

    SystemWebViewClient(WebView webView, WebViewClient client) {
        this.webView = webView;
        this.client = client;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
        return client.shouldOverrideUrlLoading(webView, wrap(request));
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        client.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        client.onPageFinished(webView, url);
    }

    /**
     * Only Android's API 23 form is overridden. Older releases call just the deprecated
     * four-argument onReceivedError, so there a load error never reaches the X5 client.
     */
    @Override
    public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                final android.webkit.WebResourceError error) {
        client.onReceivedError(webView, wrap(request), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return error.getErrorCode();
            }

            @Override
            public CharSequence getDescription() {
                return error.getDescription();
            }
        });
    }

    @Override
    public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                     android.webkit.WebResourceRequest request) {
        WebResourceResponse response = client.shouldInterceptRequest(webView, wrap(request));
        if (response == null) {
            return null;
        }
        // Android's full constructor throws IllegalArgumentException on a null or empty reason
        // phrase, so a plain 200 response without headers takes the three-argument form instead.
        if (response.getResponseHeaders() == null && response.getStatusCode() == 200) {
            return new android.webkit.WebResourceResponse(response.getMimeType(), response.getEncoding(),
                    response.getData());
        }
        return new android.webkit.WebResourceResponse(response.getMimeType(), response.getEncoding(),
                response.getStatusCode(), response.getReasonPhrase(), response.getResponseHeaders(),
                response.getData());
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                                   final android.net.http.SslError error) {
        client.onReceivedSslError(webView, handler == null ? null : new SslErrorHandler() {
            @Override
            public void proceed() {
                handler.proceed();
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        }, error == null ? null : new SslError() {
            @Override
            public SslCertificate getCertificate() {
                return error.getCertificate();
            }

            @Override
            public int getPrimaryError() {
                return error.getPrimaryError();
            }

            @Override
            public boolean hasError(int e) {
                return error.hasError(e);
            }

            @Override
            public String getUrl() {
                return error.getUrl();
            }

            @Override
            public String toString() {
                return error.toString();
            }
        });
    }

    static WebResourceRequest wrap(final android.webkit.WebResourceRequest request) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }

            @Override
            public boolean isRedirect() {
                return request.isRedirect();
            }

            @Override
            public boolean hasGesture() {
                return request.hasGesture();
            }

            @Override
            public String getMethod() {
                return request.getMethod();
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return request.getRequestHeaders();
            }
        };
    }
}
