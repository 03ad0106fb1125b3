/*
 * Rebuilds every home-screen calendar widget, and keeps a time-event broadcast receiver enabled
 * only while widgets exist and the privacy agreement is granted. Creating the singleton registers
 * it on the default EventBus. The sticky app-loaded event then runs a full widget refresh followed
 * by a receiver-state check, while a permission result runs the check alone. Each refresh draws
 * the date header and wires the list adapter and click intents per widget id, then schedules a
 * one-shot worker for just after the next midnight so the date rolls over.
 */
package com.tencent.wemeet.module.calendar.appwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import com.tencent.wemeet.ktextensions.isPrivacyAgreementGranted
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.event.AppCommonLoadedEvent
import com.tencent.wemeet.sdk.auth2.PermissionResult
import com.tencent.wemeet.sdk.util.log.LogHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object WidgetUpdateHelper {

    /**
     * Runs once, on first access to the object. Because both subscribers are sticky, a matching
     * event posted before registration is delivered as soon as registration happens.
     */
    init {
        EventBus.getDefault().register(this)
    }

    /**
     * 触发对象初始化，从而注册事件订阅
     */
    fun init() {
        LogHelper.error("WidgetUpdateHelper init", "WidgetUpdateHelper.kt", "init", 38)
    }

    /**
     * Rebuilds all widgets from scratch; source only labels the log line and the refresh
     * statistic.
     */
    fun updateWidget(source: String?) {
        val appContext = AppGlobals.application
        val widgetIds = getWidgetIds(appContext)
        val refreshSource = source ?: "unknown"
        widgetIds.forEach {
            LogHelper.error("WidgetFlow: update widget full $it from $refreshSource", "WidgetUpdateHelper.kt", "updateWidget", 47)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("wecalendar://page/tab?urlFrom=widget"))
            val remoteAdapter = Intent(appContext, CalendarWidgetRemoteViewsService::class.java)
            remoteAdapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it)
            // Encodes the intent, extras included, into its own data URI, so adapters for
            // different widget ids are not equal under Intent.filterEquals, which ignores extras.
            // Without this, the system could hand every widget the same list factory.
            remoteAdapter.data = Uri.parse(remoteAdapter.toUri(Intent.URI_INTENT_SCHEME))
            val remoteView = RemoteViews(appContext.packageName, R.layout.calendar_app_widget_layout)
            //设置当前日期会议列表服务适配器
            remoteView.setRemoteAdapter(R.id.eventsLv, remoteAdapter)
            //设置当前日期会议列表空视图
            remoteView.setEmptyView(R.id.eventsLv, R.id.dataEmptyView)

            val pendingIntent = Intent(Intent.ACTION_VIEW, Uri.parse("wecalendar://page/calendar/event/nlp?urlFrom=widget"))
            pendingIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            //设置日期
            val date = SimpleDateFormat("MMM EEEE d", Locale.CHINA).format(Date())
            // The pattern yields three space-separated tokens: month, full weekday and day of
            // month, read back by index 0, 1 and 2.
            val dateArray = date.split(' ')
            remoteView.setTextViewText(R.id.monthTv, dateArray[0])
            remoteView.setTextViewText(R.id.weekTv, dateArray[1])
            remoteView.setTextViewText(R.id.dayTv, dateArray[2])
            //点击列表子项
            val dataIntent = Intent(Intent.ACTION_VIEW)
            dataIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Rows share this template, which the system merges with each row's fill-in intent, so
            // it is created mutable while the others are immutable. All three use request code 0
            // but stay distinct because their data URIs differ.
            remoteView.setPendingIntentTemplate(R.id.eventsLv, createPendingIntent(appContext, dataIntent, true))
            remoteView.setOnClickPendingIntent(R.id.addEventIv, createPendingIntent(appContext, pendingIntent))
            //点击widget
            remoteView.setOnClickPendingIntent(R.id.widgetRootLy, createPendingIntent(appContext, intent))
            val appWidgetManager = AppWidgetManager.getInstance(appContext)
            // Makes the list adapter reload its data before the rebuilt views are pushed.
            appWidgetManager.notifyAppWidgetViewDataChanged(it, R.id.eventsLv)
            appWidgetManager.updateAppWidget(it, remoteView)
        }

        if (widgetIds.isNotEmpty()) {
            Statistics.stat("e#android_widget#refresh", mapOf("widget_refresh_source" to refreshSource,"widget_size" to widgetIds.size.toString()))
            //次日00:00:01触发跨天刷新小组件
            val currentTime = System.currentTimeMillis()
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = currentTime
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 1
            // This is today at 00:00:01 plus one day, minus now. MILLISECOND is left unchanged, so
            // at 22:30:00.250 the delay is 5,401,000 ms, landing at 00:00:01.250 tomorrow.
            val delayTime = calendar.timeInMillis + 24 * 60 * 60 * 1000 - currentTime
            UpdateWidgetWorker.scheduleOneTimeUpdate(appContext, "APP_WIDGET_DATE_CHANGE_TASK", delayTime)
        }

    }

    /**
     * On API R and above, adds FLAG_MUTABLE or FLAG_IMMUTABLE to flag depending on mutable; below
     * that only flag is passed. FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take
     * the new extras.
     */
    private fun createPendingIntent(
        context: Context,
        intent: Intent,
        mutable: Boolean = false,
        requestCode: Int = 0,
        flag: Int = PendingIntent.FLAG_UPDATE_CURRENT
    ): PendingIntent {
        return PendingIntent.getActivity(
            context, requestCode, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) flag or if (mutable) PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_IMMUTABLE
            else flag
        )
    }

    /**
     * Returns the ids of all placed CalendarWidgetProvider widgets; an empty array skips the loop,
     * the statistic and the rollover schedule.
     */
    private fun getWidgetIds(context: Context): IntArray {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(
            ComponentName(context, CalendarWidgetProvider::class.java)
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAppCommonLoadedEvent(event: AppCommonLoadedEvent) {
        LogHelper.error("WidgetFlow: updateWidgetOnLaunchFinished $event", "WidgetUpdateHelper.kt", "onAppCommonLoadedEvent", 129)
        updateWidget("application_init_finished")
        updateTimeEventReceiverState()
    }

    /**
     * Reacts to any PermissionResult, granted or not, by re-deriving the receiver state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPrivacyProtocolGrantedEvent(event: PermissionResult) {
        LogHelper.error("WidgetFlow: privacyGranted : ${event.granted}", "WidgetUpdateHelper.kt", "onPrivacyProtocolGrantedEvent", 136)
        updateTimeEventReceiverState()
    }

    /**
     * Reads the current enabled setting first, so the package manager is written only when a
     * change is needed.
     */
    fun updateTimeEventReceiverState() {
        val shouldEnable = AppGlobals.application.isPrivacyAgreementGranted() &&
                getWidgetIds(AppGlobals.application).isNotEmpty()
        val componentName =
            ComponentName(AppGlobals.application, CalendarWidgetTimeEventReceiver::class.java)
        val pm = AppGlobals.application.packageManager
        val targetState =
            if (shouldEnable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        val currentState = pm.getComponentEnabledSetting(componentName)
        LogHelper.error("WidgetFlow: setTimeEventReceiver: $shouldEnable getState(1:enable, 2:disable): $currentState", "WidgetUpdateHelper.kt", "updateTimeEventReceiverState", 152)
        // 已同意隐私协议且存在桌面组件时启用广播接收；组件仍处于默认状态时不主动禁用
        if (currentState != targetState) {
            // Only two cases write: enabling from any other state, or disabling a component that
            // was explicitly set. For example, DEFAULT with target DISABLED writes nothing, while
            // ENABLED with target DISABLED is written; DONT_KILL_APP keeps the running process
            // alive.
            if (shouldEnable || currentState != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                LogHelper.error("WidgetFlow: performSetTimeEventReceiver: $shouldEnable", "WidgetUpdateHelper.kt", "updateTimeEventReceiverState", 156)
                pm.setComponentEnabledSetting(
                    componentName,
                    targetState,
                    PackageManager.DONT_KILL_APP
                )
            }
        }
    }
}
