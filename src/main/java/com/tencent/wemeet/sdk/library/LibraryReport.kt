package com.tencent.wemeet.sdk.library

import com.tencent.wemeet.sdk.library.install.LibraryInstallResult

/**
 * Listener of ReLinkerLibraryLoader: hands every load that did not end in a plain system load
 * (a recovered or a failed library) to the reporter, with the status code of its result.
 */
class LibraryReport(private val reporter: Reporter) : ReLinkerLibraryLoader.Listener {

    interface Reporter {
        fun onReport(library: String, version: String, code: LibraryInstallResult.Status.Code)
    }

    override fun onLibraryLoaded(result: LibraryInstallResult) {
        if (result.status.code != LibraryInstallResult.Status.Code.OK) {
            reporter.onReport(result.library, result.version, result.status.code)
        }
    }
}
