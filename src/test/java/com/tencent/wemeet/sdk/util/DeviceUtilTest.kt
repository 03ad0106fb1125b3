package com.tencent.wemeet.sdk.util

import android.provider.Settings
import com.tencent.wemeet.ktextensions.grantPrivacyAgreement
import com.tencent.wemeet.sdk.app.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The encryption key that the core asks for is the device's id once the user has agreed to the
 * privacy terms, even when it was asked for before.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceUtilTest {
    @Test
    fun aKeyAskedForBeforeTheAgreementIsTheDeviceIdAfterIt() {
        if (!AppGlobals.isInitialized) AppGlobals.init(RuntimeEnvironment.getApplication())
        val context = AppGlobals.application
        Settings.System.putString(context.contentResolver, "android_id", "a1b2c3d4")
        assertEquals(" ", DeviceUtil.getEncryptKey(context))

        context.grantPrivacyAgreement()
        assertEquals("a1b2c3d4", DeviceUtil.getEncryptKey(context))
    }
}
