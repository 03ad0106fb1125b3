/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * IX5WebChromeClient: only its nested CustomViewCallback (android.webkit's, wrapped) is used.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
