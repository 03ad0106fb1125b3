package com.tencent.wemeet.sdk.fileprovider

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * The app's FileProvider (authority "<package>.fileprovider", paths in res/xml/wemeet_file_paths.xml),
 * through which files are handed to other apps as content:// URIs.
 */
class WeMeetFileProvider : FileProvider() {
    companion object {
        fun getUri(context: Context, file: File): Uri =
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }
}
