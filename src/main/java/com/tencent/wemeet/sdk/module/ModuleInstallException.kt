/*
 * Install-time module error. When no cause is given, a new empty Exception serves as the cause.
 */
package com.tencent.wemeet.sdk.module

internal class ModuleInstallException(
    private val errorCode: Int, private val msg: String, private val e: Throwable = Exception()
) :
    ModuleException(errorCode, msg, e)
