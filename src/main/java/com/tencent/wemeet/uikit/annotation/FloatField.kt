/*
 * Runtime field annotation giving the config key whose value is parsed into a Float field, with a
 * fallback.
 */
package com.tencent.wemeet.uikit.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FloatField(val key: String, val defaultValue: Float = 0F)
