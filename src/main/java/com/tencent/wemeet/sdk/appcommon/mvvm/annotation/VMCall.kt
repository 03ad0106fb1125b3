package com.tencent.wemeet.sdk.appcommon.mvvm.annotation

/**
 * Binds the annotated method of an MVVM view to the view model call [name]; the view model calls
 * it and gets its return value back.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class VMCall(val name: Int)
