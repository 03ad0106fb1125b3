package com.tencent.wemeet.sdk.util.logging

/**
 * The callers' name for the log router: Logger.log(level, tag, msg, throwable, file, method, line).
 */
typealias Logger = com.tencent.wemeet.sdk.util.log.LogRouter
