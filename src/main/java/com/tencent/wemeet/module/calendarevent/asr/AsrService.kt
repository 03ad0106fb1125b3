/*
 * Wraps a speech-recognition client and reports each session's events to an AsrCallback.
 * setCredential has to run first, since it creates the client and every later client call goes
 * through a null-safe reference. startRecognition builds two listeners whose handlers move onto
 * the main scope, forward events to the callback and record timings and results in the report
 * holder. Partial texts are kept by sequence number, so each onSlice carries the whole transcript
 * so far in sequence order. Client calls run on the IO scope, and release cancels both scopes,
 * after which coroutines launched later do not run.
 */
package com.tencent.wemeet.module.calendarevent.asr

import android.content.Context
import com.tencent.aai.AAIClient
import com.tencent.wemeet.sdk.util.log.LogHelper
import java.util.TreeMap
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AsrService(
    private val context: Context,
) {
    companion object {
        init {
            // SDK-wide client settings, applied once when the class is loaded
            com.tencent.aai.c.a_2.a(5000)
            com.tencent.aai.c.a_2.b(5000)
            com.tencent.aai.c.a_2.c(5000)
        }
    }

    /**
     * Null until setCredential, so start and stop calls made before it reach no client.
     */
    private var client: AAIClient? = null

    /**
     * Created lazily; client calls go through this scope so they leave the caller's thread.
     */
    private val ioScope by lazy { CoroutineScope(Dispatchers.IO) }
    /**
     * Callback methods and report updates run through this scope, on the main thread.
     */
    private val mainScope by lazy { CoroutineScope(Dispatchers.Main) }

    /**
     * The TreeMap iterates keys in ascending order, so segments concatenate by seq even when
     * results arrive out of order.
     */
    private val resultMap by lazy { TreeMap<Int, String>() }

    private val resultHolder by lazy { AsrServiceReport() }

    fun setCredential(
        appId: Int,
        projectId: Int,
        secretId: String,
        secretKey: String,
        token: String
    ) {
        LogHelper.info("AsrSDK credential changed", "AsrServiceV2.kt", "setCredential", 46)
        client?.c()
        client = AAIClient(context, projectId, appId, secretId, secretKey, token)
    }

    fun startRecognition(asrIASRCallback: AsrCallback) {
        // Without record-audio permission the caller only gets onReady, and nothing is cleared or
        // started.
        if (!CalendarPermissionManager.hasRecordAudioPermission()) {
            asrIASRCallback.onReady()
            return
        }
        // Clears the previous session's segments so they do not prefix the new transcript.
        resultMap.clear()
        val listener = object : com.tencent.aai.e.a_2 {
            override fun a(request: com.tencent.aai.g.b_2?, result: com.tencent.aai.g.c_2?, seq: Int) {
                LogHelper.info(
                    "AsrSDK onSliceSuccess seq=$seq text=${result?.c()} code=${result?.a()} msg=${result?.b()}",
                    "AsrServiceV2.kt",
                    "onSliceSuccess",
                    61
                )
                // A later result for a seq already stored replaces its text rather than adding to
                // it.
                mainScope.launch {
                    val text = appendSegment(seq, result?.c())
                    asrIASRCallback.onSlice(text)
                    resultHolder.recordWordTime()
                }
            }

            override fun b(request: com.tencent.aai.g.b_2?, result: com.tencent.aai.g.c_2?, seq: Int) {
                LogHelper.info(
                    "AsrSDK onSegmentSuccess seq=$seq text=${result?.c()} code=${result?.a()} msg=${result?.b()}",
                    "AsrServiceV2.kt",
                    "onSegmentSuccess",
                    72
                )
                mainScope.launch {
                    // Segment results take the same path as slices, so the caller receives them
                    // through onSlice too.
                    val text = appendSegment(seq, result?.c())
                    asrIASRCallback.onSlice(text)
                    resultHolder.recordWordTime()
                }
            }

            override fun a(request: com.tencent.aai.g.b_2?, s: String?) {
                LogHelper.info("AsrSDK onSuccess $s", "AsrServiceV2.kt", "onSuccess", 81)
                mainScope.launch {
                    asrIASRCallback.onFinalResult(s)
                    resultHolder.reportFinalResult(0, null)
                }
            }

            override fun a(
                request: com.tencent.aai.g.b_2?,
                clientException: com.tencent.aai.d.a_2?,
                serverException: com.tencent.aai.d.c_2?,
                s: String?
            ) {
                LogHelper.info("AsrSDK onFailure $clientException $serverException", "AsrServiceV2.kt", "onFailure", 94)
                mainScope.launch {
                    // The client exception's a() is tried first, then a code parsed from the
                    // server exception's text, then -10001. For example, server text containing
                    // "code=4002," gives 4002. The raw code is reported, and the mapped code goes
                    // to the callback.
                    val rawErrorCode =
                        clientException?.a() ?: serverException?.toString()?.let { message ->
                            parseErrorCode(message)
                        } ?: -10001
                    val errorCode = ErrorCodeMapper.mapErrorCode(rawErrorCode)
                    asrIASRCallback.onErrorCode(errorCode)
                    resultHolder.reportSliceFailed(rawErrorCode, null)
                    resultHolder.reportFinalResult(rawErrorCode, null)
                }
            }
        }
        val stateListener = object : com.tencent.aai.e.b_2 {
            override fun a() {
            }

            override fun a(request: com.tencent.aai.g.b_2?) {
                LogHelper.info("AsrSDK onStartRecord", "AsrServiceV2.kt", "onStartRecord", 113)
                mainScope.launch {
                    asrIASRCallback.onRecordStarted()
                    resultHolder.recordStartTime()
                }
            }

            override fun b(request: com.tencent.aai.g.b_2?) {
                LogHelper.info("AsrSDK onStopRecord", "AsrServiceV2.kt", "onStopRecord", 121)
                mainScope.launch {
                    asrIASRCallback.onRecordStopped()
                }
            }

            override fun a(
                shorts: ShortArray?,
                i: Int
            ) {
            }

            // Forwards the seq from the state listener and records it as the slice length.
            override fun a(request: com.tencent.aai.g.b_2?, seq: Int) {
                mainScope.launch {
                    asrIASRCallback.onSegment(seq)
                    resultHolder.recordSliceLength(seq)
                }
            }
        }
        ioScope.launch {
            // b() and then a() run in this order on one IO coroutine, and each is skipped if the
            // client is null.
            client?.b()
            client?.a(
                buildRequest(),
                listener,
                stateListener,
                buildConfig()
            )
        }
    }

    fun stopRecording() {
        ioScope.launch {
            client?.a()
        }
    }

    fun release() {
        // c() runs on the caller's thread. Cancelling mainScope also drops callbacks that are
        // queued but have not yet run.
        client?.c()
        mainScope.cancel()
        ioScope.cancel()
    }

    private fun appendSegment(
        seq: Int,
        text: kotlin.String?
    ): String {
        // A null text is stored as "". Storing 2→"world" and then 1→"hello " returns "hello
        // world".
        resultMap[seq] = text ?: ""
        val sb = java.lang.StringBuilder()
        for (entry in resultMap.entries) {
            sb.append(entry.value)
        }
        return sb.toString()
    }

    // Extracts the numeric code from a server exception's text, or null if none is found
    private fun parseErrorCode(message: String): Int? {
        // The non-greedy group stops at the first comma after "code=". "Code=12, x" gives 12,
        // while "code= 12," or text with no comma gives null.
        val pattern = Pattern.compile("code=(.*?),", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(message)
        return if (matcher.find()) matcher.group(1)?.toIntOrNull() else null
    }

    private fun buildRequest(): com.tencent.aai.g.b_2 {
        // Builds a new request with fixed values for each session.
        return com.tencent.aai.g.b_2.a_2().a(com.tencent.aai.a.a.a_2(false)).a("16k_zh").b(1)
            .d(2).c(1).e(1).a(1).f(1).a()
    }

    private fun buildConfig(): com.tencent.aai.g.a_2 {
        return com.tencent.aai.g.a_2.a_3().a(false).a(5000).b(80).a()
    }
}
