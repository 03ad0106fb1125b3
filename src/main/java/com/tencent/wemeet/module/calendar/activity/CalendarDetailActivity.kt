/*
 * Shows the calendar detail screen from a layout resource that defaults to
 * R.layout.calendar_detail, and acts as its own bottom-sheet host with a transparent status bar.
 * onPreInit sets up activity transitions with a Material container-transform exit callback.
 * onPostInit calls ScreenUtil.setLightStatusBar with true. When a hosted sheet detaches, the mask
 * overlay is hidden.
 */
package com.tencent.wemeet.module.calendar.activity

import android.os.Bundle
import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.BaseBottomSheetFragment
import com.tencent.wemeet.sdk.util.ScreenUtil

class CalendarDetailActivity(
    private val layoutRes: Int = R.layout.calendar_detail
) : BaseActivity(), BaseBottomSheetFragment.BottomSheetHost {
    override fun getLayoutId() = layoutRes

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        ScreenUtil.setLightStatusBar(this, true)
    }

    override fun getBaseActivity(): BaseActivity {
        return this
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    override fun hasCustomStatusBar(): Boolean {
        return false
    }

    override fun onHostDetached() {
        // Clears the overlay that stays on screen while a sheet is attached.
        hideMaskOverlay()
    }

    override fun onPreInit(savedInstanceState: Bundle?) {
        super.onPreInit(savedInstanceState)
        // Window.requestFeature must run before content is added to the window, so this step sits
        // in the pre-init hook, ahead of the layout.
        window.requestFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS)
        setExitSharedElementCallback(MaterialContainerTransformSharedElementCallback())
        // With false, shared elements are drawn in the normal view hierarchy, not in the window
        // overlay.
        window.setSharedElementsUseOverlay(false)
    }
}
