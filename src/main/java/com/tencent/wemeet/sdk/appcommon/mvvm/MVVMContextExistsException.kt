/*
 * Thrown by MVVMViewContext.attach when the view already carries a context tag.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View

class MVVMContextExistsException(val view: View) :
    IllegalStateException("view already has a MVVMViewContext: ${view::class.java}")
