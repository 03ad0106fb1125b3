package com.tencent.calendar.app

import android.content.Context
import com.tencent.calendar.host.AppHost
import com.tencent.calendar.host.AppProcess
import com.tencent.feedback.eup.b_2
import com.tencent.tinker.loader.app.TinkerApplication
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.sdk.module.ExceptionHandlerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.experimental.categories.Category
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The manifest's WeMeetApp (the same Tinker arguments) on a device where the user agreed to the
 * privacy terms at an earlier start: the stored agreement is there before the start reads it.
 */
class AgreedWeMeetApp : TinkerApplication(15, "com.tencent.calendar.app.WemeetAppLike",
    "com.tencent.tinker.loader.TinkerLoader", false, false) {
    override fun attachBaseContext(base: Context) {
        base.grantPrivacyAgreement()
        super.attachBaseContext(base)
    }
}

/** A start with the privacy agreement already granted starts crash reporting and reaches the home tabs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AgreedWeMeetApp::class)
@Category(AppProcess::class)
class PrivacyGrantedStartTest {
    @Test
    fun aStartAfterTheAgreementReachesHomeWithCrashReporting() {
        val front = AppHost().start(AppHost.launcher).front
        assertTrue("showing $front", front is CalendarTabActivity)
        assertTrue(b_2.isInitialized())
        assertEquals("RdmSdkImpl", ExceptionHandlerHolder.getHandler().javaClass.simpleName)
    }
}
