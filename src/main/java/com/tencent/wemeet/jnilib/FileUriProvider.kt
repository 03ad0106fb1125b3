package com.tencent.wemeet.jnilib

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Turns a local file into a Uri that another app may open (a FileProvider content:// Uri).
 */
interface FileUriProvider {
    fun getUri(context: Context, file: File): Uri?
}
