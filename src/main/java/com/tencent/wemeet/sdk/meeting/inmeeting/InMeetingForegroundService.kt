/*
 * Keeps the app in the foreground during a meeting by posting an ongoing notification, and drives
 * a floating window from local broadcasts. onCreate posts the notification, stores the
 * LocalBroadcastManager in the companion object and registers foregroundReceiver for eight
 * actions. The companion helpers then send actions through that shared manager to the running
 * instance. The receiver tracks two flags, inRecord and recordWindowVisible, and the window shows
 * recording only when both are true. onDestroy unregisters the receiver and closes the window, and
 * onTaskRemoved leaves an active meeting before stopping.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.session.AppSession
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.toVariant
import com.tencent.wemeet.sdk.meeting.inmeeting.view.floating.FloatingWindow
import com.tencent.wemeet.sdk.util.logging.Logger

class InMeetingForegroundService : Service() {

    /**
     * Each record branch updates one flag and then pushes the combined flag to the window if one
     * exists. A window created later reads the current flags in createFloatingWindow, so no change
     * is lost while the window is absent.
     */
    private val foregroundReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_STOP -> {
                    Logger.log(6, "Log", " stopSelf", null, "InMeetingForegroundService.kt", "onReceive", 43)
                    // Passing true also removes the notification. stopSelf then ends the service,
                    // and onDestroy unregisters this receiver and closes the window.
                    stopForeground(true)
                    stopSelf()
                }
                ACTION_START_FLOATING_WINDOW -> {
                    // Only one window exists at a time: a repeated start is ignored until
                    // closeFloatingWindow has reset the field to null.
                    if (floatingWindow != null) {
                        Logger.log(6, "Log", "already shown", null, "InMeetingForegroundService.kt", "onReceive", 49)
                        return
                    }
                    // The payload must be a map under the "extra" key of the intent extras. If the
                    // extras or that entry is absent, the chain stops at a null and no window is
                    // created.
                    intent.extras?.toVariant()?.let { map ->
                        map.get("extra")?.asMap()?.let { m ->
                            createFloatingWindow(m)
                        }
                    }
                }
                ACTION_STOP_FLOATING_WINDOW -> {
                    closeFloatingWindow()
                }
                ACTION_START_RECORD_WINDOW -> {
                    // Unlike the stop branch, this one has no guard, so a repeated start just
                    // sends the same state again. Example: with recordWindowVisible still false
                    // (its initial value), setRecording(false) is sent and the indicator stays
                    // hidden until an unhide arrives.
                    inRecord = true
                    Logger.log(6, "Log", "MeetingInRecordProp changed to $inRecord", null, "InMeetingForegroundService.kt", "onReceive", 59)
                    floatingWindow?.setRecording(inRecord && recordWindowVisible)
                }
                ACTION_STOP_RECORD_WINDOW -> {
                    // A stop while not recording changes nothing, so it returns before logging or
                    // calling setRecording.
                    if (!inRecord) {
                        Logger.log(6, "Log", "not on, ignore", null, "InMeetingForegroundService.kt", "onReceive", 64)
                        return
                    }
                    inRecord = false
                    Logger.log(6, "Log", "MeetingInRecordProp changed to $inRecord", null, "InMeetingForegroundService.kt", "onReceive", 68)
                    floatingWindow?.setRecording(inRecord && recordWindowVisible)
                }
                ACTION_HIDE_RECORD_WINDOW -> {
                    // Hiding changes only visibility. inRecord is kept, so an unhide during
                    // recording shows the indicator again without a new start.
                    recordWindowVisible = false
                    floatingWindow?.setRecording(inRecord && recordWindowVisible)
                }
                ACTION_UNHIDE_RECORD_WINDOW -> {
                    recordWindowVisible = true
                    floatingWindow?.setRecording(inRecord && recordWindowVisible)
                }
                ACTION_UPDATE_SHARE_AUDIO_STATE -> {
                    Logger.log(6, "Log", "Share audio intent: ${intent.extras?.toVariant()?.get("extra")}", null, "InMeetingForegroundService.kt", "onReceive", 81)
                    // Reads the payload the same way as the start-window branch. Nothing is
                    // updated when no window is shown.
                    intent.extras?.toVariant()?.let { map ->
                        map.get("extra")?.asMap()?.let { m ->
                            floatingWindow?.updateShareAudio(m)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returning null means clients can start this service but cannot bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        Logger.log(6, "Log", "", null, "InMeetingForegroundService.kt", "onCreate", 90)
        // Posted here so the service is in the foreground as soon as it exists. onStartCommand
        // posts it again, and using the same id replaces the notification instead of adding a
        // second one.
        showNotification()

        // Stored in the companion object so the static helpers can reach it. Until this runs,
        // sendAction does nothing because the field is null.
        localBroadcastManager = LocalBroadcastManager.getInstance(baseContext)
        val filter = IntentFilter().apply {
            addAction(ACTION_STOP)
            addAction(ACTION_START_FLOATING_WINDOW)
            addAction(ACTION_STOP_FLOATING_WINDOW)
            addAction(ACTION_START_RECORD_WINDOW)
            addAction(ACTION_STOP_RECORD_WINDOW)
            addAction(ACTION_HIDE_RECORD_WINDOW)
            addAction(ACTION_UNHIDE_RECORD_WINDOW)
            addAction(ACTION_UPDATE_SHARE_AUDIO_STATE)
        }

        localBroadcastManager?.registerReceiver(foregroundReceiver, filter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log(6, "Log", "", null, "InMeetingForegroundService.kt", "onStartCommand", 108)
        showNotification()
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Logger.log(6, "Log", "", null, "InMeetingForegroundService.kt", "onDestroy", 118)
        // Unregistered before the window closes, so actions sent later through the companion
        // manager reach no receiver of this destroyed instance.
        localBroadcastManager?.unregisterReceiver(foregroundReceiver)
        closeFloatingWindow()
        super.onDestroy()
    }

    private fun createNotificationBuilder(): Notification.Builder {
        // From Android 8, notifications need a channel. Creating one with an existing id does not
        // add a second channel, so every showNotification call reuses channelId. Vibration and
        // sound are off so the ongoing notification stays silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel =
                NotificationChannel(
                    channelId,
                    getString(R.string.in_meeting_notification_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            notificationChannel.enableVibration(false)
            notificationChannel.setSound(null, null)
            notificationChannel.setDescription(getString(R.string.in_meeting_notification_name))
            notificationManager.createNotificationChannel(notificationChannel)
            return Notification.Builder(this, channelId)
        } else {
            return Notification.Builder(this)
        }
    }

    private fun showNotification() {
        val builder = createNotificationBuilder()
        // Tapping the notification opens InMeetingActivity. SINGLE_TOP reuses that activity if it
        // is already on top, and FLAG_UPDATE_CURRENT updates an existing pending intent with the
        // same request code instead of making another.
        builder.setContentIntent(
            PendingIntent.getActivity(
                this@InMeetingForegroundService,
                17707,
                Intent(this@InMeetingForegroundService, InMeetingActivity::class.java).addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                ),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
            .setContentTitle(getString(R.string.in_meeting_notification_title))
            .setContentText(getString(R.string.in_meeting_notification_click_tips))
            .setAutoCancel(false)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.notification_small_icon)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_logo))
        // Always uses notificationId, so the service has at most one foreground notification.
        startForeground(notificationId, builder.build())
    }

    private fun createFloatingWindow(map: Variant.Map) {
        Logger.log(6, "Log", "createFloatingWindow", null, "InMeetingForegroundService.kt", "createFloatingWindow", 152)
        // Built from the application context. Its first recording state uses the same combined
        // flag as the receiver, and share-audio visibility comes from the payload's
        // "share_audio_visible" entry.
        floatingWindow = FloatingWindow(this@InMeetingForegroundService.applicationContext)
        floatingWindow?.setState(inRecord && recordWindowVisible, map.getBoolean("share_audio_visible"))
    }

    private fun closeFloatingWindow() {
        // Logs the window before clearing it. Resetting the field to null lets the next start
        // action create a new window; with no window, this only logs.
        Logger.log(6, "Log", " $floatingWindow ", null, "InMeetingForegroundService.kt", "closeFloatingWindow", 158)
        floatingWindow?.close()
        floatingWindow = null
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Logger.log(6, "Log", "task removed, then leave meeting and stop service", null, "InMeetingForegroundService.kt", "onTaskRemoved", 211)
        // Leave the meeting before the service goes away
        if (AppSession.isInMeeting()) {
            AppSession.getViewModel().handle(47)
        }
        // Runs whether or not a meeting was active: it removes the notification and stops the
        // service, and onDestroy then does the cleanup.
        stopForeground(true)
        stopSelf()
    }

    private var notificationId: Int = 100
    /**
     * Holds at most one window; null while none is shown.
     */
    private var floatingWindow: FloatingWindow? = null
    /**
     * Set only by the start and stop record actions.
     */
    private var inRecord: Boolean = false
    /**
     * Starts false, so recording shows nothing on the window until an unhide action arrives.
     */
    private var recordWindowVisible = false

    companion object {
        private const val ACTION_STOP = "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP"
        private const val ACTION_START_FLOATING_WINDOW = "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_START_FLOATING_WINDOW"
        private const val ACTION_STOP_FLOATING_WINDOW = "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP_FLOATING_WINDOW"
        private const val ACTION_START_RECORD_WINDOW = "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_START_RECORD_WINDOW"
        private const val ACTION_STOP_RECORD_WINDOW = "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_STOP_RECORD_WINDOW"
        private const val ACTION_HIDE_RECORD_WINDOW = "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_HIDE_RECORD_WINDOW"
        private const val ACTION_UNHIDE_RECORD_WINDOW = "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_UNHIDE_RECORD_WINDOW"
        private const val ACTION_UPDATE_SHARE_AUDIO_STATE = "com.tencent.wemeet.app.InMeetingForegroundService.ACTION_UPDATE_SHARE_AUDIO_STATE"

        /**
         * Built from the class name, so every call creates or reuses the same channel.
         */
        private val channelId = InMeetingForegroundService::class.java.name + ".channel_id"
        /**
         * Shared by the static helpers and set in onCreate. Broadcasts sent through it reach the
         * receiver only while a service instance has that receiver registered.
         */
        private var localBroadcastManager: LocalBroadcastManager? = null

        /**
         * Has no effect unless a running instance with a registered receiver gets the broadcast.
         */
        fun stopService() {
            sendAction(ACTION_STOP)
        }

        fun stopFloatingWindow() {
            sendAction(ACTION_STOP_FLOATING_WINDOW)
        }

        fun stopRecordWindow() {
            sendAction(ACTION_STOP_RECORD_WINDOW)
        }

        fun hideRecordWindow() {
            sendAction(ACTION_HIDE_RECORD_WINDOW)
        }

        fun unhideRecordWindow() {
            sendAction(ACTION_UNHIDE_RECORD_WINDOW)
        }

        /**
         * Sends a bare intent with no extras. This matches the actions sent here, since their
         * branches read no extras.
         */
        private fun sendAction(action: String) {
            localBroadcastManager?.sendBroadcast(Intent(action))
        }
    }
}
