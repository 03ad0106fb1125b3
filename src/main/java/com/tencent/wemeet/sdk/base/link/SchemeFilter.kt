/*
 * Contract that decides whether a scheme, which may be null, is accepted; implementations return
 * true to allow it.
 */
package com.tencent.wemeet.sdk.base.link

/**
 * 对各种外部或内部传递的链接进行过滤和处理
 */
interface SchemeFilter {
    fun isAllowed(scheme: String?): Boolean
}
