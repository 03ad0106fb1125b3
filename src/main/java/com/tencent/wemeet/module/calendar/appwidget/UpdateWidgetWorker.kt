/*
 * Schedules and runs WorkManager jobs that refresh the calendar widget. Both schedulers enqueue
 * unique work under a name with REPLACE, so a new request with the same name supersedes the
 * pending one. doWork reads the task ID back from the input data and passes it to
 * WidgetUpdateHelper.updateWidget. Below API level M, scheduling instead cancels all of the app's
 * WorkManager work and returns.
 */
package com.tencent.wemeet.module.calendar.appwidget

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.tencent.wemeet.sdk.util.log.LogHelper
import java.util.concurrent.TimeUnit

class UpdateWidgetWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    companion object {

        /**
         * 15 minutes is the shortest interval WorkManager allows. With REPLACE, each call restarts
         * the schedule, so the first run comes 5 minutes after the latest call.
         */
        fun schedulePeriodicUpdate(context: Context) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                WorkManager.getInstance(context).cancelAllWork()
                return
            }
            //15分钟更新一次，最短15分钟更新一次
            val updateRequest = PeriodicWorkRequest.Builder(UpdateWidgetWorker::class.java, 15, TimeUnit.MINUTES)
                .setInputData(
                    Data.Builder().putString("EXTRA_TASK_ID", "APP_WIDGET_PERIOD_UPDATE_TASK")
                        .build()
                )
                .setInitialDelay(5, TimeUnit.MINUTES) //等待五分钟
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "APP_WIDGET_PERIOD_UPDATE_TASK",
                ExistingPeriodicWorkPolicy.REPLACE,
                updateRequest,
            )
        }

        /**
         * taskId is both the unique work name and the input data; CalendarWidgetService passes at
         * least 1000 ms, so the run starts one second or more later.
         */
        fun scheduleOneTimeUpdate(context: Context, taskId: String, delayInMs: Long) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                WorkManager.getInstance(context).cancelAllWork()
                return
            }
            val updateRequest = OneTimeWorkRequest.Builder(UpdateWidgetWorker::class.java)
                .setInputData(
                    Data.Builder().putString(
                        "EXTRA_TASK_ID",
                        taskId
                    ).build()
                )
                .setInitialDelay(delayInMs, TimeUnit.MILLISECONDS)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(
                taskId,
                ExistingWorkPolicy.REPLACE,
                updateRequest,
            )
        }
    }

    override fun doWork(): Result {
        // A request without the extra still triggers an update, under the ID "unknown".
        val taskId = inputData.getString("EXTRA_TASK_ID") ?: "unknown"
        LogHelper.e("WidgetFlow: do work $taskId", "UpdateWidgetWorker.kt", "doWork", 19)
        WidgetUpdateHelper.updateWidget(taskId)
        // Always reports success, so WorkManager never retries, and periodic work keeps its
        // schedule.
        return Result.success()
    }
}
