/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * JsResult: the answer to a JavaScript dialog (android.webkit.JsResult, wrapped).
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void cancel();

    void confirm();
}
