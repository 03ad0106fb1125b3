/*
 * Broadcast receiver that reacts only to intents whose action is its alarm action, asking
 * SystemLocalPushController to check alarm notifications; any other action is ignored.
 */
package com.tencent.wemeet.sdk.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == alarmAction) {
            SystemLocalPushController.checkAlarmNotification()
        }
    }

    companion object {
        private const val ACTION = "com.tencent.calendar.app.alarm"

        val alarmAction: String
            get() = ACTION
    }
}
