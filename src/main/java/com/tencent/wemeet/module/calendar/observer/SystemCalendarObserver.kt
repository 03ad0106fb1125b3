package com.tencent.wemeet.module.calendar.observer

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.CalendarContract
import android.text.TextUtils
import com.tencent.systemcalendar.sdk.SystemCalendarManager
import com.tencent.systemcalendar.sdk.SystemCalendarURIAdapter
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.push.SystemLocalPushController
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A single process-wide instance, so every caller shares one observer registration, one map of
 * pending flags and one table of callbacks.
 */
object SystemCalendarObserver {

    /**
     * Keeps startObserver from registering the observer twice; stopObserver sets it back to false.
     */
    private var observing: Boolean = false

    /**
     * Holds the result of the last getAllCalendars call; it is null until the first refresh, which
     * only records a baseline and never sends a notification.
     */
    private var lastCalendarList: String? = null

    /**
     * Wall-clock millis of the last accepted Exchange sync-adapter change; starting at 0 lets the
     * first such change through.
     */
    private var lastSyncAdapterTime = 0L

    /**
     * Bound to the main looper, so flag updates and callbacks run on the main thread; message 1 is
     * the single coalesced change signal.
     */
    class ChangeNotifyHandler internal constructor(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Every known identifier is marked pending before its callback is tried; an
                    // identifier with no registered callback stays pending, so a later
                    // registerCallback delivers it.
                    pendingFlags.forEach {
                        pendingFlags[it.key] = true
                        dispatchCallback(it.key)
                    }
                    SystemLocalPushController.onCalendarDataChange()
                }
            }
        }
    }

    /**
     * Only identifiers present here can ever be marked pending; dispatchCallback ignores any other
     * identifier because its flag lookup yields null.
     */
    private val pendingFlags = mutableMapOf(650145 to false)
    private val callbacks = mutableMapOf<Int, () -> Unit>()
    /**
     * One handler is shared by the content observer and launchCalendarRefresh, so both feed the
     * same message queue.
     */
    private val handler = ChangeNotifyHandler(Looper.getMainLooper())
    private val observer: ContentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            LogHelper.wtf("${uri?.toString() ?: ""} | $selfChange", "SystemCalenderObserver.kt", "onChange", 55)

            if (!checkRelevantChange(selfChange, uri)) {
                LogHelper.wtf("ContentObserver is not ValidChange", "SystemCalenderObserver.kt", "onChange", 57)
                return
            }
            // Debounces bursts: the first relevant change schedules message 1 for 300 ms later,
            // and changes inside that window are dropped, so ten rapid edits give one dispatch.
            if (!handler.hasMessages(1)) {
                handler.sendEmptyMessageDelayed(1, 300)
            }
        }
    }

    /**
     * A null URI is always rejected, and a self-change is accepted before any other check. An
     * Exchange sync-adapter change 5 minutes after the last accepted one is rejected; after 11
     * minutes it is accepted and resets the timestamp.
     */
    private fun checkRelevantChange(selfChange: Boolean, uri: Uri?): Boolean {
        uri?.run {
            if (selfChange) return true
            // Changes reported by the Exchange sync adapter are accepted at most once every ten minutes
            if ("true" == getQueryParameter("caller_is_syncadapter")) {
                if ("com.android.email.exchange" == getQueryParameter("account_type")) {
                    if (System.currentTimeMillis() - lastSyncAdapterTime > 10 * 60 * 1000) lastSyncAdapterTime =
                        System.currentTimeMillis() else return false
                }
            }
            // URIs under the CalendarAlerts content URI are ignored; any other URI counts as a
            // relevant change.
            if (!toString()
                    .startsWith(CalendarContract.CalendarAlerts.CONTENT_URI.toString())
            ) return true
        }
        return false
    }

    fun launchCalendarRefresh() {
        MainScope().launch(Dispatchers.Main) {
            val list = withContext(Dispatchers.IO) {
                SystemCalendarManager.getAllCalendars().apply {
                    LogHelper.error("getAllCalendars $this", "SystemCalenderObserver.kt", "invokeSuspend", 101)
                }
            }
            // TextUtils.equals tolerates null on either side. With a previous value of null,
            // listChanged is false whatever the new list is.
            val listChanged = lastCalendarList != null && !TextUtils.equals(list, lastCalendarList)
            lastCalendarList = list
            // Sent at once, without the 300 ms delay, unless message 1 is already queued.
            if (listChanged && !handler.hasMessages(1)) handler.sendEmptyMessage(1)
        }
    }

    /**
     * Replaces any earlier callback stored under the same identifier, then posts a dispatch so
     * that a change flagged before registration is still delivered.
     */
    fun registerCallback(identifier: Int, callback: () -> Unit) {
        synchronized(callbacks) {
            callbacks.put(identifier, callback)
        }
        AppGlobals.postToMainThread { dispatchCallback(identifier) }
    }

    fun unregisterCallback(identifier: Int) {
        synchronized(callbacks) {
            callbacks.remove(identifier)
        }
    }

    private fun dispatchCallback(identifier: Int) {
        // The flag is cleared before invoking, so each flagged change runs the callback once.
        if (pendingFlags[identifier] == true) {
            if (callbacks.containsKey(identifier)) {
                pendingFlags[identifier] = false
                callbacks[identifier]?.invoke()
            }
        }
    }

    /**
     * Registers one observer on six URIs, including their descendants. A failure unregisters it
     * from all of them through stopObserver and leaves observing false, so a later call tries
     * again.
     */
    fun startObserver() {
        if (observing) return
        try {
            AppGlobals.application.contentResolver.registerContentObserver(
                SystemCalendarURIAdapter.getContractUri(AppGlobals.application),
                true,
                observer
            )
            AppGlobals.application.contentResolver.registerContentObserver(
                SystemCalendarURIAdapter.getCalendarUri(AppGlobals.application),
                true,
                observer
            )
            AppGlobals.application.contentResolver.registerContentObserver(
                SystemCalendarURIAdapter.getEventUri(AppGlobals.application),
                true,
                observer
            )
            AppGlobals.application.contentResolver.registerContentObserver(
                SystemCalendarURIAdapter.getReminderUri(AppGlobals.application),
                true,
                observer
            )
            AppGlobals.application.contentResolver.registerContentObserver(
                SystemCalendarURIAdapter.getAttendeeUri(AppGlobals.application),
                true,
                observer
            )
            AppGlobals.application.contentResolver.registerContentObserver(
                SystemCalendarURIAdapter.getInstanceUri(AppGlobals.application),
                true,
                observer
            )
            observing = true
        } catch (e: Throwable) {
            stopObserver()
            e.printStackTrace()
            val logTag = LogTag.DEFAULT
            LogRouter.log(3, logTag.name, "Throwable:$e", null, "SystemCalenderObserver.kt", "startObserver", 161)
        }
    }

    /**
     * unregisterContentObserver removes this observer from every URI it was registered on.
     */
    private fun stopObserver() {
        observing = false
        try {
            AppGlobals.application.contentResolver.unregisterContentObserver(observer)
        } catch (e: Throwable) {
            e.printStackTrace()
            val logTag = LogTag.DEFAULT
            LogRouter.log(3, logTag.name, "Throwable:$e", null, "SystemCalenderObserver.kt", "stopObserver", 171)
        }
    }

}
