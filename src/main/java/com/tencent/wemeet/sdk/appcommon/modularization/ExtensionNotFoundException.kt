package com.tencent.wemeet.sdk.appcommon.modularization

/**
 * No layout of the view mapping matches the extension view that native code asks for.
 */
class ExtensionNotFoundException(message: String) : RuntimeException(message)
