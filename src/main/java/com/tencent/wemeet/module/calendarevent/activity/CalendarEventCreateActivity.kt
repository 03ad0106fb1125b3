package com.tencent.wemeet.module.calendarevent.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.modules.navigate
import com.tencent.wemeet.module.calendarevent.view.create.CalendarCreateMainView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.base.BaseBottomSheetActivity

class CalendarEventCreateActivity : BaseBottomSheetActivity() {

    private lateinit var mainView: CalendarCreateMainView

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        return inflater.inflate(R.layout.calendar_event_create_activity, parent, false).also {
            mainView = it as CalendarCreateMainView
        }
    }

    /**
     * A ratio of 1 lets the sheet take the full available height instead of the base class ratio.
     */
    override fun getSheetRatio(context: Context): Float {
        return 1f
    }

    override fun shouldApplyInsetPadding(): Boolean {
        return false
    }

    /**
     * The first panel is in place, so the window turns translucent and the screen beneath shows
     * through the dim layer.
     */
    fun setTransSucceed() {
        setTranslucent(true)
    }

    fun hideQuickNewView(hideRoot: Boolean = true, onEnd: () -> Unit = {}) {
        mainView.hidePanel(hideRoot, PANEL_ANIM_DURATION, onEnd)
    }

    fun showQuickNewView(showRoot: Boolean = true, onEnd: () -> Unit = {}) {
        mainView.showPanel(showRoot, PANEL_ANIM_DURATION, onEnd)
    }

    /**
     * The quick-new panel hands over to voice input, which opens its own screen.
     */
    fun startAsr() {
        navigate("wecalendar://page/calendar/event/asr")
        finish()
    }

    /**
     * Swaps the quick-new panel for the full form, carrying over what was entered.
     */
    fun openCreateView(data: Variant.Map) {
        mainView.showEditView(data)
    }

    companion object {
        private const val PANEL_ANIM_DURATION = 300L
    }
}
