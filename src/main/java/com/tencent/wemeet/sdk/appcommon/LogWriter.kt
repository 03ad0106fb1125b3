/*
 * Unpacks the src, line, level, func and content fields of a Variant.Map and hands them to native
 * code.
 */
package com.tencent.wemeet.sdk.appcommon

/**
 * 将AppCommon层的日志交给native写出
 */
object LogWriter {
    fun log(params: Variant.Map) {
        params.apply {
            val level = getInt("level")
            log(getString("src"), getInt("line"), level, getString("func"), getString("content"))
        }
    }

    private external fun log(file: String, line: Int, level: Int, func: String, content: String)
}
