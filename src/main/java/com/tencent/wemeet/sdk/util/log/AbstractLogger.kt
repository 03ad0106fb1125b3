/*
 * Base Logger whose log discards every record, holding a volatile assertion switch for subclasses.
 */
package com.tencent.wemeet.sdk.util.log

abstract class AbstractLogger : Logger {
    @Volatile
    var assertionEnabled = false

    override fun log(
        level: Int,
        tag: String,
        file: String,
        line: Int,
        method: String,
        msg: String?,
        t: Throwable?
    ) = Unit
}
