package com.tencent.wemeet.df.loader

internal interface ModuleLoadListener {
    /**
     * Called on loaded.
     *
     * @param fromOptDir true if the dex was loaded from a previously recorded optimized directory.
     */
    fun onLoaded(fromOptDir: Boolean)

    /**
     * Called whether optimized successfully.
     *
     * @param success true if success.
     */
    fun onOptimized(success: Boolean)
}
