package com.tencent.wemeet.sdk.library.install

/**
 * How LibraryInstaller copies a library out of the package: how many attempts it makes and
 * whether the copy must match the CRC recorded in the package.
 */
class LibraryInstallConfig(val maxAttempts: Int, val verifyCrc: Boolean) {

    companion object {
        private val DEFAULT = LibraryInstallConfig(3, true)

        @JvmStatic
        fun getDefault(): LibraryInstallConfig = DEFAULT
    }
}
