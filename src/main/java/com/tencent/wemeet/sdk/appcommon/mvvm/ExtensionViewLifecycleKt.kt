/*
 * Collection helpers that list the items' views in order, or apply each item's properties to its
 * view.
 */
@file:JvmName("ExtensionViewLifecycleKt")

package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View

fun Iterable<ExtensionViewItem>.toViews(): List<View> = map { it.view }

fun Iterable<ExtensionViewItem>.applyPropertiesToViews() {
    forEach {
        it.applyPropertiesToView()
    }
}
