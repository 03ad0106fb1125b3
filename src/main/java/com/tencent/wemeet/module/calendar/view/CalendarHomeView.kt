/*
 * Builds the calendar home layout and wires up its add-event button. A single tap sends a
 * throttled action to the parent view model. A long press puts a full-screen speech recording page
 * over the activity content and starts recording, and releasing the press stops it. A back-press
 * callback, registered on attach and removed on detach, is enabled only while that page is open
 * and closes it. The view also posts a bus event on handled touch-ups, shows a debug environment
 * icon in non-production builds, and records a sticky statistics event with permission and
 * time-format flags.
 */
package com.tencent.wemeet.module.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.OnThrottleClickListener
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.modules.navigateGlobally
import com.tencent.wemeet.module.calendar.view.widget.constants.WidgetConstants
import com.tencent.wemeet.module.calendarevent.view.asr.CalendarEventAsrView
import com.tencent.wemeet.module.calendarevent.view.widget.MultiGestureDetectLayout
import com.tencent.wemeet.sdk.BuildVariant
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.component.MVVMActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.meeting.calendar.CalendarSettings
import com.tencent.wemeet.sdk.util.DateUtil
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.IconView
import org.greenrobot.eventbus.EventBus

@WemeetModule(name = "calendar")
class CalendarHomeView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Set between a long press and the page closing, so back press and gesture end reach it only
     * through safe calls.
     */
    private var asrView: CalendarEventAsrView? = null

    /**
     * Starts disabled so that back presses go to other handlers until a recording page is open.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            asrView?.closePage()
        }
    }

    /**
     * The tap action goes through OnThrottleClickListener with 600, so quick repeated taps are
     * throttled instead of each sending 650150.
     */
    private val addEventClickListener = OnThrottleClickListener({
        mainViewModel.handle(650150)
    }, 600)

    /**
     * Super runs first so children still get the event; the bus post happens only when the event
     * was consumed and its action is ACTION_UP.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val superDispatchTouchEvent = super.dispatchTouchEvent(ev)
        if (superDispatchTouchEvent) {
            if (ev?.action == MotionEvent.ACTION_UP) {
                EventBus.getDefault().post(WidgetConstants)
            }
        }
        return superDispatchTouchEvent
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val addEventIv = findViewById<IconView>(R.id.addEventIv)
        // don't take the click event by addEventIv, let rlAddButton to handle it
        addEventIv.isClickable = false
        // rlAddButton onTouch & onClick onLongClick
        val activity = context.asActivity() as AppCompatActivity
        // Each attach adds the callback again; onDetachedFromWindow removes it, so attach and
        // detach must stay paired.
        activity.onBackPressedDispatcher.addCallback(backPressedCallback)
        findViewById<MultiGestureDetectLayout>(R.id.rlAddButton).setGestureListener(object :
            MultiGestureDetectLayout.GestureListener {
            override fun onSingleTap() {
                // Taps seen by the gesture layout are forwarded as clicks on rlAddButton, so they
                // share the throttle.
                addEventClickListener.onClick(findViewById(R.id.rlAddButton))
            }

            override fun onLongPressAt(x: Float, y: Float) {
                mainViewModel.handle(650153)

                // add CalendarEventWithAsrRecordUI to window
                asrView = inflate(context, R.layout.calendar_event_asr, null) as CalendarEventAsrView
                asrView?.setCalendarEventAsrUIDelegate(object : CalendarEventAsrView.UiDelegate {
                    override fun closePage(after: () -> Unit) {
                        // remove asr ui from window
                        (context.asActivity() as? MVVMActivity)?.contentView?.removeView(asrView)
                        asrView = null
                        backPressedCallback.isEnabled = false
                        mainViewModel.handle(650155)
                        // The caller's continuation runs only after cleanup and the 650155 action.
                        after()
                    }
                })
                (context.asActivity() as? MVVMActivity)?.contentView?.addView(
                    asrView,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                // Recording starts only after the page is added, and the callback is enabled so
                // that a back press closes the page.
                asrView?.startRecording() // start recording
                backPressedCallback.isEnabled = true
            }

            override fun onDrag(x: Float, y: Float, distanceX: Float, distanceY: Float) {

            }

            // Only a long press opened a recording page, so only a long press stops it; taps end
            // without touching asrView.
            override fun onGestureEnd(isLongPress: Boolean) {
                if (isLongPress) {
                    asrView?.stopRecording()
                }
            }
        })

        if (BuildVariant.isNonProductionBuild()) {
            LogRouter.log(
                6, LogTag.getDefault().getName(), "show env state icon !!", null,
                "CalendarHomeView.kt", "onAttachedToWindow", 108
            )
            // The null check stops a second inflate on re-attach, since a ViewStub can be inflated
            // only once.
            if (envStateView == null) {
                val iconLayoutId =
                    resources.getIdentifier("home_menu_bar_debug_state_layout", "layout", context.packageName)
                // The layout is looked up by name at run time; a result of 0 means it is not in
                // this build, so the icon is skipped.
                if (iconLayoutId != 0) {
                    findViewById<ViewStub>(R.id.envStateStub).run {
                        layoutResource = iconLayoutId
                    }
                    envStateView = findViewById<ViewStub>(R.id.envStateStub).inflate()
                }
            }

            // The listener is set again on every attach, and only when the icon exists.
            envStateView?.setOnClickListener {
                LogRouter.log(
                    6, LogTag.getDefault().getName(), "wecalendar://page/debug", null,
                    "CalendarHomeView.kt", "onClick", 120
                )
                context.navigateGlobally("wecalendar://page/debug")
            }
        }

        // Each flag is "0" when the permission is granted or the clock is 24-hour. For example,
        // notifications on, calendar denied and a 12-hour clock give 0, 1, 1.
        Statistics.statSticky(
            "app_null_null_frontend_null_null_start", mapOf(
                "pushturn_off" to (if (NotificationUtil.instance.hasNotificationPermission()) "0" else "1"),
                "calendarturn_off" to (if (CalendarSettings.hasCalendarPermission()) "0" else "1"),
                "timesystem" to (if (DateUtil.instance.is24HourFormat()) "0" else "1")
            )
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        backPressedCallback.remove()
    }

    /**
     * Read from the parent on every access; the unchecked cast throws if the parent is not a
     * CalendarMainView.
     */
    private val mainViewModel: StatefulViewModel
        get() = (parent as CalendarMainView).getViewModel()

    /**
     * Holds the inflated debug icon, so later attaches reuse it instead of inflating again.
     */
    private var envStateView: View? = null

}
