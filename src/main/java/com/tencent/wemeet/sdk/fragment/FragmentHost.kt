package com.tencent.wemeet.sdk.fragment

import androidx.fragment.app.d_2

interface FragmentHost {
    fun refresh()
    /**
     * Nullable result, so callers must handle a missing activity.
     */
    fun getActivity2(): d_2?
    fun release()
}
