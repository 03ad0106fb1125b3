/*
 * EventBus event posted by AppGlobals when its started count rises from zero; the activity is held
 * in a private property.
 */
package com.tencent.wemeet.sdk.app

import android.app.Activity

data class ApplicationResumedEvent(private val activity: Activity)
