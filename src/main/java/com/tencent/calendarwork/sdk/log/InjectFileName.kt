/*
 * Marker annotation for value parameters, kept in class files but invisible to reflection.
 */
package com.tencent.calendarwork.sdk.log

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class InjectFileName
