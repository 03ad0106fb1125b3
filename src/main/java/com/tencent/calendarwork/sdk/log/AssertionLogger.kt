/*
 * ILogger base class whose log call does nothing; subclasses override it and can read the volatile
 * assertionEnabled flag.
 */
package com.tencent.calendarwork.sdk.log

abstract class AssertionLogger : ILogger {
    @Volatile
    var assertionEnabled: Boolean = false

    override fun log(
        level: Int,
        tag: String,
        file: String,
        line: Int,
        method: String,
        msg: String?,
        t: Throwable?
    ) {
    }
}
