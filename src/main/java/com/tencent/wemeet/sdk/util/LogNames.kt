package com.tencent.wemeet.sdk.util

/**
 * Some callers name the log helpers in this package; they are the ones in sdk.util.log.
 */
typealias LogHelper = com.tencent.wemeet.sdk.util.log.LogHelper
typealias LogRouter = com.tencent.wemeet.sdk.util.log.LogRouter
typealias LogTag = com.tencent.wemeet.sdk.util.log.LogTag
