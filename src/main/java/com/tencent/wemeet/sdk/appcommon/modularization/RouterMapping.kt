package com.tencent.wemeet.sdk.appcommon.modularization

/**
 * A module's routes: page scheme to the activity that opens it.
 */
abstract class RouterMapping {
    abstract val SCHEME_MAP: Map<String, Class<*>>

    open fun getTargetClass(path: String): Class<*>? = SCHEME_MAP[path]
}
