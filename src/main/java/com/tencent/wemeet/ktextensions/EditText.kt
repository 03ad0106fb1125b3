package com.tencent.wemeet.ktextensions

import android.widget.EditText

fun EditText.setSelectionEnd() {
    val l = this.text.length
    this.setSelection(l)
}
