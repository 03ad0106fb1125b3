/*
 * Visible only when not hidden and userVisibleHint is true.
 */
package com.tencent.wemeet.ktextensions

import androidx.fragment.app.Fragment

val Fragment.visibleToUser: Boolean
    get() = !this.isHidden && this.userVisibleHint
