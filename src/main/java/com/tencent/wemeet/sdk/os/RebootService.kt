/*
 * A started service that restarts the app. scheduleReboot starts it with the host pid and a
 * PendingIntent. onStartCommand kills the host, fires the intent and stops itself, and onDestroy
 * then kills the service's own process.
 */
package com.tencent.wemeet.sdk.os

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log

internal class RebootService : Service() {

    companion object {
        fun scheduleReboot(context: Context, hostPid: Int, pendingIntent: PendingIntent) {
            val serviceIntent = Intent(context, RebootService::class.java)
                .putExtra("host-pid", hostPid)
                .putExtra("pending-intent", pendingIntent)
            context.startService(serviceIntent)
            Log.i("RebootService", "scheduleReboot: $hostPid")
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // don't implementation, it's not bound service
        throw UnsupportedOperationException()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i("RebootService", "onStartCommand: ")
        intent?.let {
            val hostPid = intent.getIntExtra("host-pid", -1)
            // -1 is the default when the extra is missing, so no process is killed then.
            if (hostPid != -1) {
                android.os.Process.killProcess(hostPid)
            }
            intent.getParcelableExtra<PendingIntent>("pending-intent")?.send()
        }
        // Stopping leads to onDestroy, which ends this service's process after the PendingIntent
        // was sent.
        stopSelf()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
