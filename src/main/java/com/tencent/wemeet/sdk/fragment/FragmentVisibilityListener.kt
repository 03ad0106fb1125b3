/*
 * Single-method callback that receives a Fragment and its new user-visibility flag.
 */
package com.tencent.wemeet.sdk.fragment

import androidx.fragment.app.Fragment

/**
 *  监听 Fragment 可见性的变化
 */
interface FragmentVisibilityListener {
    fun onFragmentVisibilityChanged(fragment: Fragment, isVisibleToUser: Boolean)
}
