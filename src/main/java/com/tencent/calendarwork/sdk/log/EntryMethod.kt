/*
 * Marker annotation for functions, stored in class files but not visible through reflection.
 */
package com.tencent.calendarwork.sdk.log

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class EntryMethod
