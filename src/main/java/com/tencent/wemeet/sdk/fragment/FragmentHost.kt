/*
 * Contract for a host that can refresh, release, and supply its FragmentActivity, which may be
 * null.
 */
package com.tencent.wemeet.sdk.fragment

import androidx.fragment.app.FragmentActivity

interface FragmentHost {
    fun refresh()
    fun getHostActivity(): FragmentActivity?
    fun release()
}
