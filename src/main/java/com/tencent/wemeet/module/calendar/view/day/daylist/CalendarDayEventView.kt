/*
 * Shows the events of one day in a three-page pager (previous, current, next day) and links it to
 * the view model. View-model properties marked with VMProperty push load results, empty-state
 * tips, flip requests and app-launch URLs into this view. Most of them pick the target page by a
 * position value: 0 is the current page, 1 the previous, 2 the next. Page changes the user makes
 * are reported back through handle calls. The two skip flags stop a flip that the view model asked
 * for from being reported back to it as a user scroll.
 */
package com.tencent.wemeet.module.calendar.view.day.daylist

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendar.view.day.daytime.WMCalendarDayViewPager
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.startup.StartupMonitor
import com.tencent.wemeet.sdk.uikit.toast.SystemToast
import com.tencent.wemeet.sdk.uikit.toast.WmToast
import com.tencent.wemeet.sdk.util.AppUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

@WemeetModule(name = "calendar")
class CalendarDayEventView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), MVVMView<StatefulViewModel> {

    /**
     * These flags are set just before a flip that the view model requests. The matching page-shown
     * callback clears its flag instead of sending a scroll event.
     */
    private var skipPrevScroll = false
    private var skipNextScroll = false

    /**
     * This is resolved through findViewById on every access, so it works only after inflation.
     * onFinishInflate is the earliest place it is used.
     */
    private val dayEventListViewVP: WMCalendarDayEventListViewPager
        get() = findViewById(R.id.dayEventListViewVP)

    override val viewModelType: Int get() {
        return 47
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The pager gets the view model this view is bound to. The listener below turns page
        // changes into view-model events unless a skip flag is set.
        dayEventListViewVP.setViewModel(getViewModel())
        dayEventListViewVP.setOnPageChangeListener(object : WMCalendarDayViewPager.PageChangeListener {
            override fun onPreviousPageShown(view: View) {
                if (skipPrevScroll) {
                    skipPrevScroll = false
                } else {
                    LogRouter.log(7, LogTag.defaultTag().name, "onScrollPre", null, "CalendarDayEventView.kt", "onScrollPre", 51)
                    getViewModel().handle(580048)
                }
            }

            override fun onNextPageShown(view: View) {
                if (skipNextScroll) {
                    skipNextScroll = false
                } else {
                    LogRouter.log(7, LogTag.defaultTag().name, "onScrollNext", null, "CalendarDayEventView.kt", "onScrollNext", 60)
                    getViewModel().handle(580049)
                }
            }

        })
        dayEventListViewVP.setReloadListener { requestReload() }

        // The height is read in a posted task because it is still zero until the first layout
        // pass. mHeightNormal stays 0 until this task runs.
        post(object : Runnable {
            override fun run() {
                mHeightNormal = height
            }
        })
    }

    private fun requestReload() {
        getViewModel().handle(530064)
    }

    /**
     * Receives the load result for one page. A zero status goes to handleLoadSuccess. Any other
     * status marks the page at position 0, 1 or 2 as failed with no items. The message is shown as
     * a toast only when it is not empty. Any other position updates no page but can still show the
     * toast.
     */
    @VMProperty(name = 530009)
    fun updateDayListResult(data: Variant.Map) {
        // The stage is reported for every result, failed or not, before any page is touched.
        notifyEventLoaded()

        if (data[530019L].asInt() == 0) {
            handleLoadSuccess(data)
        } else {
            LogRouter.log(7, LogTag.defaultTag().name, "loadFailed", null, "CalendarDayEventView.kt", "updateDayListResult", 85)
            val msg = data[530020L].asString()
            val position = data.getInt(530024L)
            when (position) {
                0 -> dayEventListViewVP.updateCurrentData(false, null)
                1 -> dayEventListViewVP.updatePrevData(false, null)
                2 -> dayEventListViewVP.updateNextData(false, null)
            }
            if (msg.isNotEmpty()) {
                SystemToast.create(context, msg).show()
            }
        }
    }

    /**
     * Shows or hides the empty-state tips on one page, using the same 0/1/2 page mapping as load
     * results. The title and description are passed straight to the pager.
     */
    @VMProperty(name = 530010)
    fun updateEmptyView(value: Variant.Map) {
        LogRouter.log(7, LogTag.defaultTag().name, "updateEmptyView $value", null, "CalendarDayEventView.kt", "updateEmptyView", 112)
        val position = value.getInt(530024L)
        val show = value.getBoolean(530025L)
        val title = value.getString(530027L)
        val description = value.getString(530026L)
        when (position) {
            0 -> dayEventListViewVP.showCurrentTips(show, title, description)
            1 -> dayEventListViewVP.showPrevTips(show, title, description)
            2 -> dayEventListViewVP.showNextTips(show, title, description)
        }
    }

    private fun notifyEventLoaded() {
        StartupMonitor.reportStage(StartupMonitor.Stage.EventLoaded, tag = StartupMonitor.Tag.DayList)
    }

    /**
     * The success path reads the page position from a different key than the failure path. It
     * wraps each list entry in a DayEventItem and hands the whole list to the chosen page.
     */
    private fun handleLoadSuccess(data: Variant.Map) {
        LogRouter.log(7, LogTag.defaultTag().name, "handleLoadSuccess", null, "CalendarDayEventView.kt", "handleLoadSuccess", 144)
        val position = data[530017L].asInt()
        val list = data[530018L].asList()
        val itemList = list.map { DayEventItem(it) }
        when (position) {
            0 -> dayEventListViewVP.updateCurrentData(true, itemList)
            1 -> dayEventListViewVP.updatePrevData(true, itemList)
            2 -> dayEventListViewVP.updateNextData(true, itemList)
        }

        // This is posted so it runs after the pager has handled the update. The attached check
        // skips both the report and the event if the view model was unbound in the meantime.
        dayEventListViewVP.post {
            if (isViewModelAttached()) {
                StartupMonitor.reportStage(StartupMonitor.Stage.EventShowed, null, getActivity(), StartupMonitor.Tag.DayList)
                getViewModel().handle(580051)
            }
        }
    }

    /**
     * Captured once, after the first layout, by the task posted in onFinishInflate. Nothing in
     * this class changes it afterwards.
     */
    var mHeightNormal = 0

    /**
     * Direction 1 moves the pager back one page and direction 2 moves it forward one, both
     * animated. Direction 0 does nothing, and other values are only logged. Example: with
     * mCurrentPosition at 5, direction 2 requests page 6.
     */
    @VMProperty(name = 580016)
    fun onFlipAnimation(data: Variant.Map) {
        LogRouter.log(7, LogTag.defaultTag().name, "onFlipAnimation $data", null, "CalendarDayEventView.kt", "onFlipAnimation", 187)
        when (data.getInt(580038L)) {
            0 -> LogRouter.log(7, LogTag.defaultTag().name, "no anim, do nothing", null, "CalendarDayEventView.kt", "onFlipAnimation", 200)
            1 -> {
                // The flag is set before moving so that, if the pager reports the page as shown,
                // the listener consumes the flag and sends nothing to the view model.
                skipPrevScroll = true
                dayEventListViewVP.setCurrentItem(dayEventListViewVP.mCurrentPosition - 1, true)
            }
            2 -> {
                skipNextScroll = true
                dayEventListViewVP.setCurrentItem(dayEventListViewVP.mCurrentPosition + 1, true)
            }
            else -> LogRouter.log(1, LogTag.defaultTag().name, "no supported direction! " + data.getInt(580038L), null, "CalendarDayEventView.kt", "onFlipAnimation", 203)
        }
    }

    @VMProperty(name = 580013)
    fun onLaunchMeetingApp(data: Variant.Map) {
        // The first URL is tried first. Any exception while opening it falls back to the second
        // URL. If that also fails, a toast is shown instead.
        try {
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(580025L)))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getActivity().startActivity(intent)
        } catch (e: Exception) {
            try {
                var intent = Intent(Intent.ACTION_VIEW, Uri.parse(data.getString(580024L)))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getActivity().startActivity(intent)
            } catch (exception: Exception) {
                WmToast.makeText(context, R.string.not_found_app_store).show()
            }
        }
    }

    @VMProperty(name = 580009)
    fun onLaunchApp(url: String) {
        AppUtil.openScheme(context, url)
    }

    // 将前/当前/后3天的数据分别应用到3个Pager上
    fun applyDelayedPages(data: Variant.List) {
        // Entries 0, 1 and 2 go to the previous, current and next pages, so the list needs at
        // least three entries. All three tasks share the same 50 ms delay and read the list only
        // when they run.
        postDelayed({
            dayEventListViewVP.updatePrevWeather(data[0].copy().asMap().copy())
        }, 50)
        postDelayed( {
            dayEventListViewVP.updateCurrentWeather(data[1].copy().asMap().copy())
        }, 50)
        postDelayed({
            dayEventListViewVP.updateNextWeather(data[2].copy().asMap().copy())
        }, 50)
    }

    /**
     * This sets the pager's container view model, which is a separate call from the setViewModel
     * made in onFinishInflate.
     */
    fun setViewModel(viewModel: StatefulViewModel) {
        dayEventListViewVP.setContainerViewModel(viewModel)
    }

    fun isCurrentViewReady(): Boolean {
        return dayEventListViewVP.isCurrentViewReady()
    }

    @VMProperty(name = 580011)
    fun onShowQuickActionView(data: Variant) {
        dayEventListViewVP.showCurrentQuickActionView(data.copy())
    }
}
