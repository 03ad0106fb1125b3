package com.tencent.wemeet.sdk.library

import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.library.install.LibraryInstallResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's library loader chain loads the native core's libraries by name (from
 * java.library.path here) and reports each load; LibraryReport passes on only the abnormal ones.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryLoaderChainTest {

    @Test
    fun loadsByNameAndReportsEachResult() {
        AppGlobals.init(RuntimeEnvironment.getApplication())
        val results = mutableListOf<LibraryInstallResult>()
        val abnormal = mutableListOf<Pair<String, LibraryInstallResult.Status.Code>>()
        val report = LibraryReport(object : LibraryReport.Reporter {
            override fun onReport(library: String, version: String, code: LibraryInstallResult.Status.Code) {
                abnormal += library to code
            }
        })
        ReLinkerLibraryLoader.setListener(object : ReLinkerLibraryLoader.Listener {
            override fun onLibraryLoaded(result: LibraryInstallResult) {
                results += result
                report.onLibraryLoaded(result)
            }
        })
        LibraryLoader.setLoader(ReLinkerLibraryLoader)

        listOf("wemeet_plugins", "wemeet_framework").forEach { LibraryLoader.getInstance().loadLibrary(it) }
        // A library is loaded and reported once.
        LibraryLoader.getInstance().loadLibrary("wemeet_plugins")
        assertEquals(listOf("wemeet_plugins", "wemeet_framework"), results.map { it.library })
        assertTrue(results.all { it.status.code == LibraryInstallResult.Status.Code.OK })
        assertTrue(abnormal.isEmpty())

        // Neither the system nor the package has it: reported, then the system's error is rethrown.
        assertThrows(UnsatisfiedLinkError::class.java) {
            LibraryLoader.getInstance().loadLibrary("no_such_library")
        }
        assertEquals("no_such_library", results.last().library)
        assertEquals(listOf("no_such_library" to LibraryInstallResult.Status.Code.NOT_FOUND), abnormal)
    }
}
