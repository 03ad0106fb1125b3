/*
 * Wraps one mutable, nullable File reference, visible only here.
 */
package com.tencent.wemeet.sdk.util

import java.io.File

private class FileHolder(
    var file: File? = null
)
