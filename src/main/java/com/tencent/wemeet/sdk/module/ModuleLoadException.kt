package com.tencent.wemeet.sdk.module

/**
 * Same shape as the install error; the cause defaults to a bare Exception.
 */
class ModuleLoadException(
    private val errorCode: Int, private val msg: String, private val e: Throwable = Exception()
) :
    ModuleException(errorCode, msg, e)
