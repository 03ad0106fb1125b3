/*
 * Answers whether a splash may show by checking the class name of the activity at the top of
 * ActivityStack against allowedActivityNames, and logs each answer.
 */
package com.tencent.wemeet.sdk.splash

import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

object AllowSplashChecker {
    private val allowedActivityNames: MutableList<String> = mutableListOf()

    fun shouldShowSplash(): Boolean {
        // With no activity on the stack the answer is false.
        val currentActivity = ActivityStack.top() ?: return false
        val allow = allowedActivityNames.contains(currentActivity.javaClass.name)

        LogRouter.log(
            6,
            LogTag.DEFAULT.name,
            "allow=${allow}, name=${currentActivity.javaClass.name}",
            null,
            "AllowSplashChecker.kt",
            "allowShowSplash",
            43
        )

        return allow
    }
}
