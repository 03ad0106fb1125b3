package com.tencent.wemeet.sdk.library

/**
 * Loads a native library by its bare name ("wemeet_base" for libwemeet_base.so) or, for libraries
 * outside the app's library path, by absolute path. The app's loader is set once at start
 * (App.initLibraryLoader); until then the base ReLinkerLibraryLoader serves.
 */
interface LibraryLoader {

    fun loadLibrary(library: String)

    companion object {
        @Volatile
        private var instance: LibraryLoader = ReLinkerLibraryLoader

        @JvmStatic
        fun getInstance(): LibraryLoader = instance

        @JvmStatic
        fun setLoader(loader: LibraryLoader) {
            instance = loader
        }
    }
}
