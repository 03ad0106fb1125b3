package com.tencent.wemeet.sdk.appcommon.modularization

/**
 * A module's factory of native view models: gives the native handle of a new view model of a type.
 */
class ViewModelProvider(private val nativeRef: Long) {
    fun buildViewModel(type: Int): Long = nativeBuildViewModel(nativeRef, type)

    private companion object {
        @JvmStatic
        external fun nativeBuildViewModel(provider: Long, type: Int): Long
    }
}
