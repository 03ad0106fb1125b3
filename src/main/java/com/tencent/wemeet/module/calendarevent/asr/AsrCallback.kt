/*
 * Declares the events a speech-recognition session reports back to its caller.
 */
package com.tencent.wemeet.module.calendarevent.asr

interface AsrCallback {
    fun onReady()
    fun onRecordStarted()
    fun onSlice(text: String)
    fun onSegment(seq: Int)
    fun onFinalResult(result: String?)
    fun onErrorCode(code: Int)
    fun onRecordStopped()
}
