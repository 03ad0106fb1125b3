package com.tencent.wemeet.ktextensions

import androidx.fragment.app.c_2

val c_2.visibleToUser: Boolean
    get() = !this.isHidden && this.userVisibleHint
