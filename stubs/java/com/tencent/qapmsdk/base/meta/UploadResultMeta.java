/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.base.meta.UploadResultMeta: the result of one upload.
 */
package com.tencent.qapmsdk.base.meta;

public class UploadResultMeta {
    public String apmIdentify = "";
    public int plugin;
}
