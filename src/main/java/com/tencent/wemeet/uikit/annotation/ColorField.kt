/*
 * Runtime field annotation giving the config key for an Int color, a fallback value, and an
 * optional alpha key.
 */
package com.tencent.wemeet.uikit.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class ColorField(val key: String,
                            val defaultValue: Int = 0,
                            val alpha: String = "")
