package com.tencent.wemeet.sdk.appcommon.mvvm.component

import androidx.lifecycle.Lifecycle

/**
 * Lets a popup's root view be attached again after it was dismissed, for as long as the parent
 * lifecycle lives; the popup's view models are destroyed when that lifecycle ends.
 */
class AllowReAttachRootView(val parentLifecycle: Lifecycle)
