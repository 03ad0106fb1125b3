/*
 * Wraps a failure from handing a view model prop change to a view method, keeping the original
 * throwable.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm.annotation

import android.view.View
import java.lang.reflect.Method

class PropChangeDispatchException(
    view: View,
    vmType: Int,
    prop: Int,
    method: Method,
    cause: Throwable
) : RuntimeException(
    "error occurred when dispatch prop $prop change of view model $vmType to method $method of view $view: $cause"
) {
    /**
     * The superclass gets only a message, so this override is what exposes the passed throwable as
     * the cause.
     */
    override val cause: Throwable = cause

}
