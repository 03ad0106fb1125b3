/*
 * Contract for one pipeline step: it takes a link and returns it, possibly rewritten.
 */
package com.tencent.wemeet.sdk.base.link

/**
 * 对链接进行处理
 */
interface LinkRewriter {
    fun rewrite(content: String): String
}
