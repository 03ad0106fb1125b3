package com.tencent.wemeet.sdk.appcommon.mvvm.annotation

/**
 * Binds the annotated method of an MVVM view to the view model property [name]; the method is
 * called with the property's new value each time it changes.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class VMProperty(val name: Int)
