/*
 * Declares a callback that is handed an activity's Lifecycle.Event values.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import androidx.lifecycle.Lifecycle

interface ActivityLifecycleListener {
    fun onActivityLifecycleEvent(event: Lifecycle.Event)
}
