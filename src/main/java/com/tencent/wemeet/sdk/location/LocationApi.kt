package com.tencent.wemeet.sdk.location

/** 定位相关接口 */
interface LocationApi {

    /** 重新定位。@param rateLimit 是否限频 */
    fun requestLocation(rateLimit: Boolean)

    /** 获取当前位置，没有位置时返回 null */
    fun getLocation(): LocationInfo?

    /** 监听位置更新 */
    fun addObserver(observer: LocationObserver)

    /** 停止监听 */
    fun removeObserver(observer: LocationObserver)
}
