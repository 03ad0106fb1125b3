/*
 * Stand-in for com.tencent.midas.api.APMidasPayAPI of Tencent Midas (payment SDK), which no registry
 * serves here. Payment is not rebuilt: the H5 pay bridge is not set up on the web view, so a pay page
 * finds no Midas and nothing is ever paid.
 */
package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

public class APMidasPayAPI {

    public static void h5PayInitX5(Activity activity, WebView webView) {
    }
}
