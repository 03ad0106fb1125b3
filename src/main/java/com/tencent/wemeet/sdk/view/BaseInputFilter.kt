/*
 * Abstract base for InputFilter classes that adds nothing beyond an empty companion.
 */
package com.tencent.wemeet.sdk.view

import android.text.InputFilter

abstract class BaseInputFilter : InputFilter {
    companion object
}
