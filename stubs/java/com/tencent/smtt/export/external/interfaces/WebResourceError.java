/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * WebResourceError: a load error (android.webkit.WebResourceError, wrapped).
 */
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();
}
