/*
 * Resolves app directories from a Context; the returned File objects are only built here, not
 * created on disk.
 */
package com.tencent.wemeet.sdk.util.storage

import android.content.Context
import java.io.File

object StoragePaths {
    val instance: StoragePaths get() = this

    private fun internalCacheDir(context: Context): File = context.cacheDir

    private fun internalFilesDir(context: Context): File = context.filesDir

    private fun externalCacheDir(context: Context): File? = context.externalCacheDir

    fun logsDir(ctx: Context): File = File(internalFilesDir(ctx), "Logs/")

    fun filesDir(ctx: Context): File = internalFilesDir(ctx)

    fun cacheDir(ctx: Context): File = internalCacheDir(ctx)

    /**
     * If externalCacheDir is null, File(null, child) gives the relative path share_logo.
     */
    fun shareLogoDir(ctx: Context): File = File(externalCacheDir(ctx), "share_logo")
}
