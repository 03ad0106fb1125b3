/*
 * Runtime class annotation read by the router to choose a scene transition or enter/exit animation
 * resources when starting an activity.
 */
package com.tencent.wemeet.sdk.base.router

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActivityTransition(val useSceneTransition: Boolean = false, val enterAnimRes: Int = 0, val exitAnimRes: Int = 0)
