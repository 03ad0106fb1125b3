/*
 * An error that keeps the view found without a view model. Its message names the view's class.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

class NoViewModelAttachedException(val view: MVVMView<*>) : IllegalStateException(
    "no view model attached: ${view::class.java}"
)
