/*
 * Hosts the inflated member-selection layout as bottom-sheet content and forwards close, reset and
 * callback calls to its inner privateChatSelectView. Callers pass an Activity through setActivity
 * and a SelectMemberCallback through setCallback. The callback is wrapped so the inner view's hide
 * and done events reach the caller. On each touch-down the view checks whether the touch lies
 * outside the message input, and hides the keyboard when it is showing. The inner view is released
 * when this view leaves the window.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.bottomsheet.BottomSheetContent
import com.tencent.wemeet.sdk.util.KeyboardUtils
import com.tencent.wemeet.sdk.view.gone
import kotlinx.android.synthetic.main.fragment_select_member_main.view.*
import java.lang.ref.WeakReference

@WemeetModule(name = "app")
class SelectMemberFragmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), BottomSheetContent {

    interface SelectMemberCallback {
        fun onMemberSelected()
        fun onCloseRequested()
    }

    /**
     * Held weakly so this view does not keep the activity alive; while it is null or cleared,
     * keyboard hiding is skipped.
     */
    private var activityRef: WeakReference<Activity>? = null

    fun setActivity(activity: Activity?) {
        activityRef = if (activity != null) WeakReference(activity) else null
    }

    init {
        inflate(context, R.layout.fragment_select_member_main, this)
    }

    override fun getPanelCloseButton(): View =
        privateChatSelectView.panelCloseButton

    override fun getPanelBackButton(): View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Matches getPanelBackButton returning null, so the sheet shows no back button.
        privateChatSelectView.panelBackButton?.gone()
    }

    override fun reset() {
        privateChatSelectView.reset()
    }

    fun setCallback(cb: SelectMemberCallback) {
        privateChatSelectView.setCallback(SelectMemberCallbackAdapter(cb))
    }

    override fun onDetachedFromWindow() {
        // Releases the inner view before the base class finishes detaching.
        privateChatSelectView.release()
        super.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val activity = activityRef?.get()
            // The keyboard is hidden only when all three hold: the touch is outside the input, the
            // activity still exists and the keyboard is shown.
            if (isTouchOutside(etInputMsg, ev) && activity != null && KeyboardUtils.isKeyboardShown(activity)) {
                KeyboardUtils.hideKeyboard(etInputMsg)
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The bounds are strict, so a touch on the edge counts as outside; for a view at (100, 200)
     * sized 50x20, rawX 100 is outside and rawX 101 is inside when rawY is 201.
     */
    private fun isTouchOutside(view: View?, event: MotionEvent): Boolean {
        if (view == null) return false
        val location = intArrayOf(0, 0)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val bottom = top + view.height
        val right = left + view.width
        if (event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom) {
            return false
        }
        // Besides returning true, a touch outside also changes the view's focus flags each time.
        view.isFocusable = false
        view.isFocusableInTouchMode = true
        return true
    }

    /**
     * Maps onMenuHidden to onCloseRequested and onSelectionDone to onMemberSelected.
     */
    private class SelectMemberCallbackAdapter(
        private val callback: SelectMemberCallback
    ) : PrivateChatSelectMemberView.SelectCallback {

        override fun onMenuHidden() {
            callback.onCloseRequested()
        }

        override fun onSelectionDone() {
            callback.onMemberSelected()
        }
    }
}
