package com.tencent.wemeet.app.rdm

import android.os.Looper
import androidx.preference.PreferenceManager
import com.tencent.wemeet.sdk.app.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The hot-patch rollback check: versions compare segment by segment (a missing segment is 0), and
 * a rollback is reported, once, only when the app version is the recorded one, the running build
 * has patch version "0" and a patch version was recorded before. Another app version moves the
 * record without a report, and an unreadable record is reset.
 */
@RunWith(RobolectricTestRunner::class)
class RollbackRegistryTest {

    /** Runs one check as HotPatch.init does and lets its off-main work and main-thread callback run. */
    private fun check(): Boolean {
        var retreated = false
        RollbackRegistry.checkRetreat(object : RollbackRegistry.RollbackCallback {
            override fun onRetreat() {
                retreated = true
            }
        })
        repeat(25) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return retreated
    }

    @Test
    fun aPatchLostOnTheSameAppVersionIsReportedOnce() {
        assertEquals(0, VersionComparator.compare("1.2", "1.2.0"))
        assertTrue(VersionComparator.compare("1.10", "1.9") > 0)
        assertTrue(VersionComparator.compare("2", "10.0") < 0)
        assertTrue(VersionComparator.compare("", "0") < 0)
        assertTrue(VersionComparator.compare("0.1", null) > 0)

        AppGlobals.init(RuntimeEnvironment.getApplication())
        // The registry's own store (the default preferences of the app it started with).
        val records = PreferenceManager.getDefaultSharedPreferences(AppGlobals.application)
        records.edit().clear().commit()
        val appVersion = RuntimeEnvironment.getApplication().packageManager
            .getPackageInfo(RuntimeEnvironment.getApplication().packageName, 0).versionName

        // First check: both records are seeded, nothing is reported.
        assertFalse(check())
        assertEquals(appVersion, records.getString("hot_patch_base_version", null))
        assertEquals("0", records.getString("hot_patch_patch_version", null))

        // A patch ran on this app version; this build runs none.
        records.edit().putString("hot_patch_patch_version", "5").commit()
        assertTrue(check())
        assertEquals("0", records.getString("hot_patch_patch_version", null))
        assertFalse(check())

        // Recorded on an older app version: the record moves to this one, the patch record is dropped.
        records.edit().putString("hot_patch_base_version", "0.9.9").putString("hot_patch_patch_version", "3").commit()
        assertFalse(check())
        assertEquals(appVersion, records.getString("hot_patch_base_version", null))
        assertEquals("0", records.getString("hot_patch_patch_version", null))

        // A record that is no version is reset, and the next check seeds it again.
        records.edit().putString("hot_patch_base_version", "1.x").putString("hot_patch_patch_version", "3").commit()
        assertFalse(check())
        assertEquals("0", records.getString("hot_patch_base_version", null))
        assertFalse(check())
        assertEquals(appVersion, records.getString("hot_patch_base_version", null))
    }
}
