/*
 * Forwards file-to-Uri requests to one replaceable delegate; getUri returns null until setDelegate
 * has installed a non-null one.
 */
package com.tencent.wemeet.jnilib

import android.content.Context
import android.net.Uri
import java.io.File

object UriProviderRegistry : FileUriProvider {
    private var delegate: FileUriProvider? = null

    fun setDelegate(callback: FileUriProvider?) {
        delegate = callback
    }

    override fun getUri(context: Context, file: File): Uri? {
        return delegate?.getUri(context, file)
    }
}
