/*
 * Stand-in for the Tencent TBS/X5 web view SDK (com.tencent.smtt), which is not taken from a registry here;
 * it hands on to android.webkit.
 * WebSettings: a web view's settings, handed on to the android.webkit.WebSettings of the system web
 * view inside it. The application cache (setAppCacheEnabled/setAppCachePath) is gone from Android
 * (API 33), so those two are kept here only.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

    private final android.webkit.WebSettings system;
    private boolean appCacheEnabled;
    private String appCachePath;

    WebSettings(android.webkit.WebSettings system) {
        this.system = system;
    }

    public void setSupportZoom(boolean support) {
        system.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        system.setBuiltInZoomControls(enabled);
    }

    public boolean getBuiltInZoomControls() {
        return system.getBuiltInZoomControls();
    }

    public void setDisplayZoomControls(boolean enabled) {
        system.setDisplayZoomControls(enabled);
    }

    public boolean getDisplayZoomControls() {
        return system.getDisplayZoomControls();
    }

    public void setUseWideViewPort(boolean use) {
        system.setUseWideViewPort(use);
    }

    public boolean getUseWideViewPort() {
        return system.getUseWideViewPort();
    }

    public void setLoadWithOverviewMode(boolean overview) {
        system.setLoadWithOverviewMode(overview);
    }

    public boolean getLoadWithOverviewMode() {
        return system.getLoadWithOverviewMode();
    }

    public void setJavaScriptEnabled(boolean flag) {
        system.setJavaScriptEnabled(flag);
    }

    public boolean getJavaScriptEnabled() {
        return system.getJavaScriptEnabled();
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        system.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return system.getJavaScriptCanOpenWindowsAutomatically();
    }

    public void setDomStorageEnabled(boolean flag) {
        system.setDomStorageEnabled(flag);
    }

    public boolean getDomStorageEnabled() {
        return system.getDomStorageEnabled();
    }

    public void setDatabaseEnabled(boolean flag) {
        system.setDatabaseEnabled(flag);
    }

    public boolean getDatabaseEnabled() {
        return system.getDatabaseEnabled();
    }

    /**
     * The flag lands only in this field and no getter returns it. Turning it on caches nothing,
     * even on Android releases that still had the application cache.
     */
    public void setAppCacheEnabled(boolean flag) {
        appCacheEnabled = flag;
    }

    /**
     * The path is likewise only held here, so the system web view never gets a cache directory.
     */
    public void setAppCachePath(String appCachePath) {
        this.appCachePath = appCachePath;
    }

    public void setAllowFileAccess(boolean allow) {
        system.setAllowFileAccess(allow);
    }

    public boolean getAllowFileAccess() {
        return system.getAllowFileAccess();
    }

    public void setAllowContentAccess(boolean allow) {
        system.setAllowContentAccess(allow);
    }

    public boolean getAllowContentAccess() {
        return system.getAllowContentAccess();
    }

    public void setGeolocationEnabled(boolean flag) {
        system.setGeolocationEnabled(flag);
    }

    public void setBlockNetworkImage(boolean flag) {
        system.setBlockNetworkImage(flag);
    }

    public boolean getBlockNetworkImage() {
        return system.getBlockNetworkImage();
    }

    public void setCacheMode(int mode) {
        system.setCacheMode(mode);
    }

    public int getCacheMode() {
        return system.getCacheMode();
    }

    public void setTextZoom(int textZoom) {
        system.setTextZoom(textZoom);
    }

    public int getTextZoom() {
        return system.getTextZoom();
    }

    public void setMixedContentMode(int mode) {
        system.setMixedContentMode(mode);
    }

    public int getMixedContentMode() {
        return system.getMixedContentMode();
    }

    public void setUserAgentString(String ua) {
        system.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return system.getUserAgentString();
    }
}
