/*
 * Holds the common inputs that the factory passes to every share type. url, thumb, packageName,
 * appName and message must be given, while the other fields have defaults.
 */
package com.tencent.wemeet.sdk.share2

import android.graphics.Bitmap

data class SharingParams(

        // /// 标题
        val title: String = "",

        // /// 摘要
        val summary: String = "",

        val url: String,

        val thumb: com.tencent.wemeet.sdk.share.model.Thumb,

        /**
         * 包名
         */
        val packageName: String,

        /**
         * app name
         */

        val appName: String,

        val path: String = "",

        val message: String,

        val bitmap: Bitmap? = null
)
