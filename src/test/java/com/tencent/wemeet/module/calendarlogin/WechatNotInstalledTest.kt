/*
 * Starts a screen only to get an activity and its view model, then builds an AuthController chain
 * on them. It records what reaches the chain's error and result callbacks. onError is set before
 * wechatLogin, so the handler is in place when the login runs.
 */
package com.tencent.wemeet.module.calendarlogin

import com.tencent.calendar.app.WeMeetApp
import com.tencent.calendar.host.AppProcess
import com.tencent.calendar.host.startScreen
import com.tencent.wemeet.module.calendarlogin.activity.VerCodeCheckingActivity
import com.tencent.wemeet.module.calendarlogin.view.VerCodeCheckingView
import com.tencent.wemeet.sdk.auth.model.OAuth2Param
import com.tencent.wemeet.sdk.auth3.AuthController
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The stand-in WeChat SDK reports WeChat as not installed, so a WeChat login through AuthController
 * stops at its precondition with error 3 and nothing reaches the subscriber.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WeMeetApp::class)
@Category(AppProcess::class)
class WechatNotInstalledTest {
    @Test
    fun withoutWeChatTheControllerReportsError3() {
        val activity = startScreen(VerCodeCheckingActivity::class.java)
        val vm = activity.findViewById<VerCodeCheckingView>(R.id.verCodeCheckingView).viewModel
        val errors = mutableListOf<Int>()
        val results = mutableListOf<OAuth2Param>()
        AuthController.withViewModel(activity, vm).reset()
            .onError { errors += it }
            .wechatLogin()
            .subscribe { results += it }
        // Expects exactly one error, code 3, and no result, so the subscriber added after the
        // login is never called.
        assertEquals(listOf(3), errors)
        assertTrue(results.isEmpty())
    }
}
