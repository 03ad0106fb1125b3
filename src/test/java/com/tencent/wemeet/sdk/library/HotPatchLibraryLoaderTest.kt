package com.tencent.wemeet.sdk.library

import com.tencent.wemeet.sdk.crash.HotPatchLibraryLoader
import com.tencent.wemeet.sdk.library.install.LibraryInstallResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The loader App sets at start: with no hot patch loaded, HotPatchLibraryLoader hands each name
 * to the base ReLinkerLibraryLoader, which loads it and reports the result.
 */
@RunWith(RobolectricTestRunner::class)
class HotPatchLibraryLoaderTest {

    @Test
    fun loadsThroughTheBaseLoaderWithoutAPatch() {
        val results = mutableListOf<LibraryInstallResult>()
        ReLinkerLibraryLoader.setListener(object : ReLinkerLibraryLoader.Listener {
            override fun onLibraryLoaded(result: LibraryInstallResult) {
                results += result
            }
        })
        LibraryLoader.setLoader(HotPatchLibraryLoader(RuntimeEnvironment.getApplication(), ReLinkerLibraryLoader))

        listOf("wemeet_sdk", "wecalendar_module_api").forEach { LibraryLoader.getInstance().loadLibrary(it) }

        assertEquals(listOf("wemeet_sdk", "wecalendar_module_api"), results.map { it.library })
        assertEquals(listOf(LibraryInstallResult.Status.Code.OK, LibraryInstallResult.Status.Code.OK), results.map { it.status.code })
    }
}
