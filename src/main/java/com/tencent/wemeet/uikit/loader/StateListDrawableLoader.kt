/*
 * Singleton that registers with ThemeManager on first use and builds a StateListDrawable by
 * pairing each state array with the drawable at the same index. Invalid input is logged with a
 * stack trace. Non-release builds then throw, while release builds return an empty
 * StateListDrawable.
 */
package com.tencent.wemeet.uikit.loader

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.loader.api.DrawableLoaderApi

object StateListDrawableLoader : DrawableLoaderApi {

    init {
        ThemeManager.registerLoader(this)
    }

    fun createStateListDrawable(stateList: List<IntArray>, drawableList: List<Drawable>): StateListDrawable {
        val sld = StateListDrawable()
        if (stateList.isEmpty() || drawableList.isEmpty()) {
            val logTag = LogTag.default()
            val msg = "load statelist drawable fail:${Log.getStackTraceString(Exception())}"
            // The Exception is created only to capture the current stack trace for the message and
            // is never thrown.
            LogRouter.log(3, logTag.getName(), msg, null, "unknown_file", "unknown_method", 0)
            if (!BuildVariant.isReleaseBuild()) {
                throw IllegalArgumentException("do not support empty lists!")
            }
            return sld
        }
        if (stateList.size != drawableList.size) {
            val logTag = LogTag.default()
            val msg = "load statelist drawable fail:${Log.getStackTraceString(Exception())}"
            LogRouter.log(3, logTag.getName(), msg, null, "unknown_file", "unknown_method", 0)
            if (!BuildVariant.isReleaseBuild()) {
                throw IllegalArgumentException("size of stateList:${stateList.size} must equals to size of drawableList:${drawableList.size}")
            }
            return sld
        }
        // Order matters: StateListDrawable uses the first state that matches, so an empty state
        // array placed early would shadow all later entries.
        for (index in stateList.indices) {
            sld.addState(stateList[index], drawableList[index])
        }
        return sld
    }
}
