/*
 * Sink for one record: level, tag, source position, message and optional throwable.
 */
package com.tencent.wemeet.sdk.util.log

interface Logger {
    companion object

    fun log(
        level: Int,
        tag: String,
        file: String,
        line: Int,
        method: String,
        msg: String?,
        t: Throwable?
    )
}
