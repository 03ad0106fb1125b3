package com.tencent.calendar.app

import com.tencent.wemeet.sdk.appcommon.Statistics

/**
 * Reports what each launch task took, and the whole launch, once the launch graph has finished.
 */
object LaunchReporter {
    fun report(costs: Map<String, Long>) {
        Statistics.statSticky("app_launch_task_cost", costs.mapValues { it.value.toString() })
    }
}
