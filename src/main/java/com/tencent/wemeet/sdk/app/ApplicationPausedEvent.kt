/*
 * EventBus event posted by AppGlobals when its started count drops to zero, carrying the stopping
 * activity.
 */
package com.tencent.wemeet.sdk.app

import android.app.Activity

data class ApplicationPausedEvent(val activity: Activity)
