package com.tencent.wemeet.sdk.library.install

/**
 * Outcome of loading or installing one native library. version is the versionName of the
 * package the library belongs to.
 */
class LibraryInstallResult(val library: String, val version: String, val status: Status) {

    class Status(val code: Code, val message: String = "") {

        enum class Code(val value: Int) {
            /** Loaded by the system from the app's library path (for LibraryInstaller: copied). */
            OK(0),
            /** Not loadable by the system; copied out of the package and loaded from there. */
            RECOVERED(1),
            /** The package holds the library for none of the device's ABIs. */
            NOT_FOUND(2),
            /** The library could not be copied out of the package. */
            EXTRACT_FAILED(3),
            /** The copied library could not be loaded either. */
            LOAD_FAILED(4)
        }

        override fun toString(): String = "$code($message)"
    }

    val isSuccess: Boolean
        get() = status.code == Status.Code.OK || status.code == Status.Code.RECOVERED

    override fun toString(): String = "LibraryInstallResult(library=$library, version=$version, status=$status)"
}
