/*
 * Runtime field annotation mapping a config key, "font-weight" by default, to an Int font style,
 * falling back to Typeface.NORMAL.
 */
package com.tencent.wemeet.uikit.annotation

import android.graphics.Typeface
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FontWeightField(val key: String = "font-weight", val defaultValue: Int = Typeface.NORMAL)
