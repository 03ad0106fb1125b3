package com.tencent.calendar.app

/**
 * Told when the start stops on the privacy dialog, so the start's timing counts as deferred.
 */
object ActivityLifecycleAware {
    fun onPermissionDialogShown() = StartupTimer.markDeferred()
}
