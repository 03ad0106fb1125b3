package com.tencent.wemeet.sdk.util

import android.os.Environment
import java.io.File

/**
 * Screen size under the name DisplayUtils; [DisplayUtil] does the work.
 */
object DisplayUtils {
    @JvmStatic
    fun getScreenWidth(): Int = DisplayUtil.getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = DisplayUtil.getScreenHeight()

    @JvmStatic
    fun screenWidth(): Int = DisplayUtil.getScreenWidth()

    @JvmStatic
    fun screenHeight(): Int = DisplayUtil.getScreenHeight()

    /**
     * The root of the shared external storage, or null while it is not mounted.
     */
    @JvmStatic
    fun externalStorageDir(): File? =
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) Environment.getExternalStorageDirectory() else null
}
