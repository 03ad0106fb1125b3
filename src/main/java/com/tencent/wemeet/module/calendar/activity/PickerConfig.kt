package com.tencent.wemeet.module.calendar.activity

import android.net.Uri
import java.io.File

/**
 * Mutable state shared by every user in the process.
 */
object PickerConfig {
    var photoUri: Uri? = null
    var cropFile: File? = null
    var tempFile: File? = null
    /**
     * Reading any of these before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var selectStr: String
    lateinit var takePictureStr: String
    lateinit var cancelStr: String
    lateinit var saveStr: String
    lateinit var deleteStr: String
}
