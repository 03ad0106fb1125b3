/*
 * Callback that receives each parsed LocationInfo pushed to registered observers.
 */
package com.tencent.wemeet.sdk.location

interface LocationObserver {
    /** 位置更新 */
    fun onLocation(info: LocationInfo)
}
