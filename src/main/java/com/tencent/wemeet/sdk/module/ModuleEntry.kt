/*
 * Pairs a module's metadata with an integer version and an optional file.
 */
package com.tencent.wemeet.sdk.module

import java.io.File

class ModuleEntry(
    val metaData: ModuleMetaData,
    val version: Int,
    val file: File? = null
)
