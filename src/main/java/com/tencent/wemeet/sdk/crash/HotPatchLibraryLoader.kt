/*
 * Wraps another LibraryLoader. When HotPatch is both loaded for this context and enabled, native
 * libraries load through HotPatch, which is handed the wrapped loader. Otherwise the call logs and
 * goes straight to the wrapped loader.
 */
package com.tencent.wemeet.sdk.crash

import android.content.Context
import com.tencent.wemeet.app.rdm.HotPatch
import com.tencent.wemeet.sdk.library.LibraryLoader
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

class HotPatchLibraryLoader(
    private val context: Context,
    private val baseLibraryLoader: LibraryLoader
) : LibraryLoader {
    override fun loadLibrary(library: String) {
        if (HotPatch.isTinkerLoaded(context) && HotPatch.enabled) {
            HotPatch.loadLibrary(context, library, baseLibraryLoader)
        } else {
            LogRouter.log(6, LogTag.DEFAULT.name, "load library $library with baseLibraryLoader", null,
                "HotPatchLibraryLoader.kt", "loadLibrary", 14)
            baseLibraryLoader.loadLibrary(library)
        }
    }
}
