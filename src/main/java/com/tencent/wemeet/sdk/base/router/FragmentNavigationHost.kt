package com.tencent.wemeet.sdk.base.router

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * The router casts the launching context to this when the route target is a Fragment.
 */
interface FragmentNavigationHost {
    /**
     * open specified fragment
     * @param fragment fragment to open
     * @param intent the intent which contain other params
     */
    fun openFragment(fragment: Fragment, intent: Intent)
}
