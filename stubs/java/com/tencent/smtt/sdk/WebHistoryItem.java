/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * WebHistoryItem: one entry of a web view's history (android.webkit.WebHistoryItem, wrapped).
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebHistoryItem {

    private final android.webkit.WebHistoryItem system;

    WebHistoryItem(android.webkit.WebHistoryItem system) {
        this.system = system;
    }

    public String getUrl() {
        return system.getUrl();
    }

    public String getOriginalUrl() {
        return system.getOriginalUrl();
    }

    public String getTitle() {
        return system.getTitle();
    }

    public Bitmap getFavicon() {
        return system.getFavicon();
    }
}
