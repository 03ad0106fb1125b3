/*
 * Base module error whose message combines the error code and text, and which keeps the cause.
 */
package com.tencent.wemeet.sdk.module

open class ModuleException(private val errorCode: Int, private val msg: String, private val e: Throwable) :
    Exception("error = $errorCode, msg = $msg", e)
