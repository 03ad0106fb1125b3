/*
 * Records wall-clock timings and slice lengths for one recognition session and sends statistics
 * events for first-word latency, slice failures, the final result, and, on success, the gap
 * between the last kept slice and the last result. Zero means a time is unset, and nothing resets
 * the fields, so one instance serves one session.
 */
package com.tencent.wemeet.module.calendarevent.asr

import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.util.log.LogHelper

class AsrServiceReport {

  private var startTime: Long = 0
  private var firstWordTime: Long = 0
  private var lastSliceTime: Long = 0
  private var lastResultTime: Long = 0

  private val minSliceLength = 8
  private val sliceLengths = ArrayList<Int>()

  fun recordStartTime() {
    if (startTime <= 0) {
      startTime = System.currentTimeMillis()
    }
  }

  fun recordWordTime() {
    if (firstWordTime <= 0) {
      firstWordTime = System.currentTimeMillis()
      // Reports only when a start was recorded earlier. Because firstWordTime is then non-zero,
      // this happens once.
      if (startTime in 1 until firstWordTime) {
        Statistics.stat(
          "homepage_creation_simplify_asr_realtime_firstword_costtime",
          mapOf("costtime" to (firstWordTime - startTime).toString())
        )
      }
    }
    lastResultTime = System.currentTimeMillis()
  }

  fun recordSliceLength(length: Int) {
    if (length <= minSliceLength) return
    // The integer average of kept lengths sets the bar. For example, with 20 and 30 kept the
    // average is 25, so 25 is kept and 24 is dropped. Lengths of 8 or less never count.
    val needRecord = if (sliceLengths.isNotEmpty()) {
      val averageLength = sliceLengths.sum() / sliceLengths.size
      length + 1 > averageLength
    } else {
      true
    }

    if (needRecord) {
      sliceLengths.add(length)
      lastSliceTime = System.currentTimeMillis()
    }
  }

  fun reportSliceFailed(errorCode: Int, errorMsg: String?) {
    LogHelper.wtf(
      "errorCode=${errorCode}, errorMsg=${errorMsg}",
      "ASRServiceReport.kt", "onRealTimeRecognizeFailed", 56
    )
    Statistics.stat(
      "homepage_creation_simplify_asr_realtime_slice_failed",
      mapOf("code" to errorCode.toString(), "msg" to (errorMsg ?: ""))
    )
  }

  fun reportFinalResult(errorCode: Int, errorMsg: String?) {
    LogHelper.wtf(
      "errorCode=${errorCode}, errorMsg=${errorMsg}",
      "ASRServiceReport.kt", "onRecognizeFinalResult", 64
    )
    Statistics.stat(
      "homepage_creation_simplify_asr_realtime_final_result",
      mapOf("code" to errorCode.toString(), "msg" to (errorMsg ?: ""))
    )

    // This needs success and a kept slice earlier than the last result.
    if (errorCode == 0 && lastSliceTime in 1 until lastResultTime) {
      Statistics.stat(
        "homepage_creation_simplify_asr_realtime_lastword_costtime",
        mapOf("costtime" to (lastResultTime - lastSliceTime).toString())
      )
    }
  }
}
