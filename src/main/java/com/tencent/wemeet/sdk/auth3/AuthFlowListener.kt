/*
 * Takes precondition failure codes and decides whether error toasts appear.
 */
package com.tencent.wemeet.sdk.auth3

interface AuthFlowListener {
    fun onFailure(code: Int)

    fun shouldShowErrorDialog(): Boolean
}
