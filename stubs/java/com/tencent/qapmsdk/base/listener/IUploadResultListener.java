/*
 * Stand-in for Tencent QAPM (com.tencent.qapmsdk, performance monitoring SDK), which no registry serves here.
 * com.tencent.qapmsdk.base.listener.IUploadResultListener: told of each upload (none happens here).
 */
package com.tencent.qapmsdk.base.listener;

import com.tencent.qapmsdk.base.meta.UploadResultMeta;

public interface IUploadResultListener {
    void onResult(UploadResultMeta resultMeta);
}
