package com.tencent.wemeet.sdk.push

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.util.Log
import com.tencent.wemeet.sdk.AppInitializer
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.NotificationUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.HashMap
import kotlin.math.abs

/**
 * All state lives in this one object as plain mutable lists with no locking, shared by the
 * property handlers, the alarm receiver and the public calls.
 */
object SystemLocalPushController {
    /**
     * Identifies a posted or clicked notification, with uuid holding the notification id as a
     * decimal string. uiCreateTime defaults to construction time, and queryDealtSystemLocalPush
     * keeps an entry only while it is under 10 seconds old.
     */
    data class NotificationIdentifier (
        val uuid: String = "",
        val type: String = "",
        val constTag: String = "",
        val mutableTag: String = "",
        val uiCreateTime: Long = System.currentTimeMillis(),
        ){
        override fun toString(): String = "NotificationIdentifier(uuid=$uuid, type=$type, constTag=$constTag, mutableTag=$mutableTag, ui_create_time=$uiCreateTime)"
    }
    /**
     * isNew is a var because the status-1 branch sets it after construction, and only new entries
     * are reported to Statistics. notifyId is the id given to NotificationManager, so posting
     * twice with one id replaces the earlier notification.
     */
    data class NotificationInfo(var isNew: Boolean, val notifyId: Int, val ntWhen: Long, val title: String, val subTitle: String, val pendingIntent: PendingIntent, val type: String, val constTag: String, val mutableTag: String) {
        /**
         * Title and subTitle are left out of the logged text.
         */
        override fun toString(): String = "NotificationInfo(isNew=$isNew, notifyId=$notifyId, ntWhen=$ntWhen, pendingIntent=$pendingIntent, type='$type', constTag='$constTag', mutableTag='$mutableTag')"
    }
    /**
     * Handles property 52, bound in initialize. Both values are ignored, so any change triggers a
     * full report.
     */
    private class PrimitivePropHandler : StatefulViewModel.PrimitivePropChangedHandler {
        override fun handlePropChanged(newValue: Variant.Primitive, oldValue: Variant.Primitive) {
            LogRouter.log(Log.ERROR, LogTag.defaults.name, "QueryDealtSystemLocalPush", null, "SystemLocalPushController.kt", "handlePropChanged", 58)
            // The map is keyed by id string, so a notification that is both recent and active is
            // reported once.
            val notificationIdentifiers = queryDealtSystemLocalPush()
            val queryInfoList = Variant.CREATOR.newList()
            // Each identifier becomes a map under the same keys the refresh handler reads: 350013
            // uuid, 350014 type, 350015 constTag, 350016 mutableTag.
            notificationIdentifiers.forEach{ entry: Map.Entry<String, NotificationIdentifier>  ->
                queryInfoList.add(Variant.CREATOR.ofLongMap(
                        350013L to entry.value.uuid,
                        350014L to entry.value.type,
                        350015L to entry.value.constTag,
                        350016L to entry.value.mutableTag
                ))

            }
            // Sent as handle call 49 even when the list is empty.
            AppInitializer.applicationVm.handle(49, queryInfoList)
        }
    }
    private class ListPropHandler : StatefulViewModel.ListPropChangedHandler {
        override fun handlePropChanged(newValue: Variant.List, oldValue: Variant.List) {
            LogRouter.log(Log.ERROR, LogTag.defaults.name, "RefreshSystemLocalPush", null, "SystemLocalPushController.kt", "handlePropChanged", 74)
            if (newValue.isEmpty()) {
                LogRouter.log(Log.ERROR, LogTag.defaults.name, "RefreshSystemLocalPush event is null", null, "SystemLocalPushController.kt", "handlePropChanged", 76)
                val notificationIdentifiers = queryDealtSystemLocalPush()
                // The key is the id string, turned back into the Int id that cancel needs.
                notificationIdentifiers.forEach{ entry: Map.Entry<String, NotificationIdentifier>  ->
                    notificationManager?.cancel(entry.key.toInt())
                }
                todoList.clear()
                recentUiNtList.clear()
                return
            }
            val nowTodoList = mutableListOf<NotificationInfo>()
            // Keeps entries whose type() is 8 and reads each with asMap. The refresh label lets
            // return@refresh skip only the current entry.
            newValue.filter { !it.isNullptr() && it.type() == 8 }.forEach refresh@{ variant: Variant ->
                val map = variant.asMap()
                val constTag = map[350015L].asString()
                val status = map[350012L].asInt()
                // Skips an entry whose constTag was passed to handleClickPush, unless its status
                // is 3, so a clicked reminder is not posted again but can still be cancelled.
                // Example: after handleClickPush("a"), a status-1 entry with constTag "a" is
                // dropped, while a status-3 one goes on.
                clickedNtList.forEach {clickedNt: NotificationIdentifier ->
                    if (constTag == clickedNt.constTag && status != 3) {
                        LogHelper.error("RefreshSystemLocalPush clicked constTag=$constTag", "SystemLocalPushController.kt", "handlePropChanged", 95)
                        return@refresh
                    }
                }
                val uuidVariant = map[350013L]
                // A missing or empty uuid gives 0; any other value is parsed as a decimal Int.
                var uuid = if (!uuidVariant.isNullptr() && uuidVariant.asString().isNotEmpty()) uuidVariant.asString().toInt() else 0
                // With no uuid but a constTag, the entry gets a fresh id from
                // generateRandomNotificationId. With neither, id 0 is used, so such entries share
                // one notification slot.
                if (uuid == 0 && constTag.isNotEmpty()) {
                    uuid = NotificationUtil.generateRandomNotificationId()
                }
                // 状态3：取消已展示的通知
                if (status == 3) {
                    LogHelper.error("RefreshSystemLocalPush start status=$status,uuid=$uuid,constTag=$constTag", "SystemLocalPushController.kt", "handlePropChanged", 109)
                    // Status 3 returns here, before any pending intent is built.
                    notificationManager?.cancel(uuid)
                    return@refresh
                }
                val title = map[350017L].asString()
                val subTitle = map[350018L].asString()
                // Compared with System.currentTimeMillis below, so ntWhen is in epoch
                // milliseconds.
                val ntWhen = map[350019L].asInteger()
                LogHelper.error("RefreshSystemLocalPush start status=$status,uuid=$uuid,constTag=$constTag", "SystemLocalPushController.kt", "handlePropChanged", 116)
                val pushType = map[350020L].asInteger()
                val scheme = map[350021L].asString()
                val customData = map[350023L].asString()
                // Built for every status other than 3, even when status 4 or an unknown status
                // then discards it.
                val pendingIntent: PendingIntent = buildPendingIntent(pushType, scheme, constTag, customData)
                val mutableTag = map[350016L].asString()
                val type = map[350014L].asString()
                val updateInfo = NotificationInfo(isNew = false, notifyId = uuid, ntWhen = ntWhen, title = title, subTitle = subTitle, pendingIntent = pendingIntent, type = type, constTag = constTag, mutableTag = mutableTag)
                // Status 1 schedules or posts, 2 always posts, and 4 posts only near its time. Any
                // other value does nothing.
                when (status) {
                    1 -> {
                        updateInfo.isNew = true
                        if (ntWhen > System.currentTimeMillis() + 20 * 1000L) {
                            nowTodoList.add(updateInfo)
                        } else {
                            updateNotification(updateInfo)
                        }
                    }
                    2 ->
                        updateNotification(updateInfo)
                    4 -> {
                        // Posts only when ntWhen is within 20 seconds either side of now, so an
                        // entry 25 seconds early or late is dropped.
                        if (abs(ntWhen - System.currentTimeMillis()) >= 20 * 1000L) {
                            return@refresh
                        }
                        updateNotification(updateInfo)
                    }
                }
            }
            // Replaced rather than merged, so entries missing from this refresh are no longer
            // scheduled. When nothing is pending, the old alarm is neither rearmed nor cancelled.
            todoList.clear()
            if (nowTodoList.isNotEmpty()) {
                LogHelper.error("RefreshSystemLocalPush todo size=${nowTodoList.size}", "SystemLocalPushController.kt", "handlePropChanged", 149)
                if (nowTodoList.size > 1) {
                    // Ascending ntWhen lets setTodoNotificationAlarm take the first future entry
                    // as the earliest.
                    nowTodoList.sortWith(TodoTimeComparator())
                }
                todoList.clear()
                todoList.addAll(nowTodoList)
                setTodoNotificationAlarm()
            }
        }
    }

    /**
     * Null until initialize.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * One builder is reused for every notification, and updateNotification sets its fields again
     * before each build.
     */
    private var notificationBuilder: Notification.Builder? =null
    /**
     * Notifications waiting for the alarm, kept in ntWhen order by the refresh handler.
     */
    private val todoList = mutableListOf<NotificationInfo>()
    /**
     * Notifications this object posted, pruned to the last 10 seconds by
     * queryDealtSystemLocalPush.
     */
    private val recentUiNtList = mutableListOf<NotificationIdentifier>()
    /**
     * constTags from handleClickPush. The refresh handler skips non-cancel entries whose constTag
     * appears here.
     */
    private val clickedNtList = mutableListOf<NotificationIdentifier>()


    /**
     * Registered in initialize. It checks the action, since only the alarm broadcast from
     * setTodoNotificationAlarm should start a check.
     */
    private val alarmReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AlarmReceiver.alarmAction) {
                checkAlarmNotification()
            }
        }
    }
    /**
     * Call before any other member: it sets the manager and builder, registers the receiver and
     * binds both handlers.
     */
    fun initialize() {
        notificationManager = AppGlobals.application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val appName = AppGlobals.application.resources.getString(R.string.push_channel_calendar_notify)
        // The builder is tied to one channel id, so every notification from this object uses that
        // channel, named by the string resource.
        notificationBuilder = NotificationUtil.createNotificationBuilder("com.tencent.calendar.app.calendar_notify", appName)

        val filter = IntentFilter()
        filter.addAction(AlarmReceiver.alarmAction)
        // From Android 13 a runtime receiver says whether other apps may reach it; the alarm comes
        // from this app's own PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppGlobals.application.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            AppGlobals.application.registerReceiver(alarmReceiver, filter)
        }
        // Bound after the manager, builder and receiver are set up, so the handlers find them
        // ready.
        AppInitializer.applicationVm.bindProp(52, PrimitivePropHandler())
        AppInitializer.applicationVm.bindProp(53, ListPropHandler())
    }

    /**
     * 登录态
     */
    fun onAuthorizedEvent() {
        LogHelper.error("SystemLocalPush onAuthorizedEvent", "SystemLocalPushController.kt", "onAuthorizedEvent", 162)
        triggerCheck()
    }

    /**
     * 日历权限变化
     */
    fun onCalendarPermChange() {
        LogHelper.error("SystemLocalPush onCalendarPermChange", "SystemLocalPushController.kt", "onCalendarPermChange", 167)
        triggerCheck()
    }

    /**
     * 日历数据变化
     */
    fun onCalendarDataChange() {
        LogHelper.error("SystemLocalPush onCalendarDataChange", "SystemLocalPushController.kt", "onCalendarDataChange", 172)
        triggerCheck()
    }

    /**
     * 进入主页
     */
    fun onEnterHomePage() {
        LogHelper.error("SystemLocalPush onEnterHomePage", "SystemLocalPushController.kt", "onEnterHomePage", 177)
        triggerCheck()
    }

    /**
     * 设置跳转
     */
    private fun buildPendingIntent(pushType: Long, scheme: String, msgId: String, customData: String): PendingIntent {
        // The constTag is passed in as msgId, so a click carries it as msg_id.
        val intent = Intent(Intent.ACTION_VIEW)
        // Each notification's URI differs by its parameters, so intents with request code 0 still
        // give distinct PendingIntents. Identical URIs share one and are updated in place.
        // The values are encoded, so a scheme with its own query or a Base64 '+' reaches the
        // push handler intact. The package keeps the click inside the app.
        intent.data = Uri.parse("wecalendar://push?scheme=" + Uri.encode(scheme) + "&push_type=" + pushType + "&msg_id=" + Uri.encode(msgId) + "&custom_data=" + Uri.encode(customData) + "&report_data=e30")
        intent.setPackage(AppGlobals.application.packageName)
        // FLAG_IMMUTABLE is added from API 30; nothing fills in this intent later.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent.getActivity(AppGlobals.application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(AppGlobals.application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    /**
     * 设置下一个待办闹钟
     */
    private fun setTodoNotificationAlarm() {
        var nextNt: NotificationInfo? = null
        for (todo in todoList) {
            if (todo.ntWhen > System.currentTimeMillis()) {
                nextNt = todo
                break
            }
        }
        // With no future entry, no alarm is set and any earlier one is left as it is.
        if (nextNt == null) {
            return
        }
        LogHelper.error("SystemLocalPush setTodoNotificationAlarm $nextNt", "SystemLocalPushController.kt", "setTodoNotificationAlarm", 220)
        // The action and request code 0 are always the same, so this PendingIntent matches the
        // earlier one and the new alarm replaces any pending alarm. Only one alarm is ever
        // outstanding.
        // The package makes the broadcast reach the manifest's AlarmReceiver too, which Android
        // 8+ does not do for an implicit broadcast.
        val intent = Intent(AlarmReceiver.alarmAction).setPackage(AppGlobals.application.packageName)
        val pi: PendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent.getBroadcast(AppGlobals.application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(AppGlobals.application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
        val alarmManager = AppGlobals.application.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // 提前20秒触发，已过期则4秒后触发
        var triggerTime = nextNt!!.ntWhen - 20 * 1000L
        // Example: ntWhen 50 s from now fires in 30 s. ntWhen 10 s from now gives a time already
        // past, so it fires in 4 s.
        if (triggerTime <= System.currentTimeMillis()) {
            triggerTime = System.currentTimeMillis() + 4 * 1000L
        }
        // setExactAndAllowWhileIdle, from API 23, also fires while the device is idle; older
        // versions use setExact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pi)
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi)
        }
    }

    fun checkAlarmNotification() {
        LogHelper.error("SystemLocalPush checkAlarmNotification", "SystemLocalPushController.kt", "checkAlarmNotification", 240)
        val iterator = todoList.iterator()
        val currentTime = System.currentTimeMillis()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if ((abs(currentTime - info.ntWhen) <= 60 * 1000L)) {
                updateNotification(info)
                iterator.remove()
            }
        }
        setTodoNotificationAlarm()
    }

    /**
     * The id is recorded first, so a query within 10 seconds reports it even below API 23, where
     * active notifications are not read.
     */
    private fun updateNotification(ntInfo: NotificationInfo) {
        LogHelper.error("SystemLocalPush updateNotification ntInfo$ntInfo", "SystemLocalPushController.kt", "updateNotification", 254)
        recentUiNtList.add(NotificationIdentifier(ntInfo.notifyId.toString(),ntInfo.type, ntInfo.constTag, ntInfo.mutableTag))
        notificationBuilder?.run {
            setSmallIcon(R.mipmap.notification_small_icon)
                    .setAutoCancel(true)
                    .setTicker(ntInfo.title)
                    .setContentTitle(ntInfo.title)
                    .setContentText(ntInfo.subTitle)
                    .setStyle(Notification.BigTextStyle().bigText(ntInfo.subTitle))
                    .setContentIntent(ntInfo.pendingIntent)
                    .setWhen(ntInfo.ntWhen)
            val notification: Notification = build()
            // Written after build so queryDealtSystemLocalPush can pick this object's
            // notifications out of all active ones.
            notification.extras.putString(typeKey, ntInfo.type)
            notification.extras.putString(constTagKey, ntInfo.constTag)
            notification.extras.putString(mutableTagKey, ntInfo.mutableTag)
            // Reusing a notifyId replaces the shown notification instead of adding another.
            notificationManager?.notify(ntInfo.notifyId, notification)
        }
        if (ntInfo.isNew) {
            Statistics.stat("homepage_null_null_systemlocalpush_reminderreach_null_start", mapOf("consttag" to ntInfo.constTag))
        }
    }

    /**
     * A notification counts as this object's only when all three keys are present in its extras.
     */
    private val typeKey = "LocalPushIdentifierType"
    private val constTagKey = "LocalPushIdentifierConstTag"
    private val mutableTagKey = "LocalPushIdentifierMutableTag"

    private fun triggerCheck() {
        LogRouter.log(Log.ERROR, LogTag.defaults.name, "CheckSystemLocalPush", null, "SystemLocalPushController.kt", "triggerCheck", 282)
        // All four public event hooks come here: handle call 48 with no argument asks the view
        // model to check.
        AppInitializer.applicationVm.handle(48)
    }

    /// 处理点击推送数据清理
    fun handleClickPush(constTag: String) {
        LogRouter.log(Log.ERROR, LogTag.defaults.name, "SystemLocalPush handleClickPush $constTag", null, "SystemLocalPushController.kt", "handleClickPush", 287)
        // Only the constTag matters for clicked entries; the refresh handler compares nothing
        // else.
        clickedNtList.add(NotificationIdentifier(constTag = constTag))
    }

    fun queryDealtSystemLocalPush(): HashMap<String, NotificationIdentifier> {
        val uuidList = HashMap<String, NotificationIdentifier>()
        val iterator = recentUiNtList.iterator()
        while (iterator.hasNext()) {
            val recentUiNt = iterator.next()
            // Entries under 10 seconds old are kept, and older ones are removed from
            // recentUiNtList for good, so each query also prunes.
            if (System.currentTimeMillis() - recentUiNt.uiCreateTime < 10 * 1000) {
                uuidList[recentUiNt.uuid] = recentUiNt
            } else {
                iterator.remove()
            }
        }
        // Active notifications are read only on API 23 and above; below that, only the 10-second
        // list is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notifications = notificationManager?.activeNotifications
            LogRouter.log(Log.ERROR, LogTag.defaults.name, "SystemLocalPush show including other nts, size=${notifications?.size}", null, "SystemLocalPushController.kt", "queryDealtSystemLocalPush", 305)
            notifications?.filter {
                it.notification.extras != null
                        && it.notification.extras.containsKey(typeKey)
                        && it.notification.extras.containsKey(constTagKey)
                        && it.notification.extras.containsKey(mutableTagKey)
            }?.forEach {
                val notificationExt = it.notification.extras
                val notificationType = notificationExt.getString(typeKey,"")
                val notificationConstTag = notificationExt.getString(constTagKey,"")
                val notificationMutableTag = notificationExt.getString(mutableTagKey,"")
                // An active notification replaces a recent entry with the same id, giving it a
                // fresh uiCreateTime.
                uuidList[it.id.toString()] = NotificationIdentifier(it.id.toString(), notificationType, notificationConstTag, notificationMutableTag)
                LogRouter.log(Log.ERROR, LogTag.defaults.name, "SystemLocalPush lspush show item=${it.notification}, constTag=$notificationConstTag", null, "SystemLocalPushController.kt", "queryDealtSystemLocalPush", 322)
            }
        }
        return uuidList;
    }
}

/**
 * Orders by ntWhen ascending. Each element is cast to NotificationInfo, so it applies only to
 * lists of that type despite the type parameter.
 */
internal class TodoTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val l1 = (o1 as SystemLocalPushController.NotificationInfo).ntWhen
        val l2 = (o2 as SystemLocalPushController.NotificationInfo).ntWhen
        return compareValues(l1, l2)
    }
}
