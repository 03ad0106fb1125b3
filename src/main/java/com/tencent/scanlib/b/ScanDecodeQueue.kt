/*
 * Decodes barcodes in camera preview frames off the main thread, for one active session at a time.
 * A frame passed to addDecodeTask is wrapped in a CropGrayTask and sent through a main-looper
 * handler onto a single-thread executor. There it is cropped to a gray image, decoded by
 * QBarDecoder, and paired with codes from CodeDetector. Outcomes return as messages to the same
 * handler, which calls the DecodeListener on the main thread. The caller and the worker share the
 * session id, the listener, the frame counter and a reusable gray buffer; a session id of 0 means
 * none, so startSession must come before addDecodeTask.
 */
package com.tencent.scanlib.b

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import com.tencent.qbar.QbarNative
import com.tencent.qbar.a_2.a_3
import com.tencent.scanlib.CodeDetector
import com.tencent.scanlib.ScanRegistry
import com.tencent.scanlib.c.ScanCode
import kotlinx.coroutines.runBlocking
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Owns one QBarDecoder for its lifetime; a frame that reaches the decode step before initModel has
 * loaded the model is reported as no result.
 */
internal class ScanDecodeQueue(
    private val context: Context
) {

    /**
     * Id of the active session, where 0 means none. Each task carries the id it was created with
     * and compares it when it runs, so changing this drops queued work.
     */
    private var session: Long = 0
    private var listener: DecodeListener? = null

    private val executorLazy = lazy {
        // One core thread, one maximum thread and an unbounded queue run tasks strictly one after
        // another, which the shared decoder and cachedGrayBuffer depend on.
        ThreadPoolExecutor(
            1,
            1,
            1000,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
        ).apply {
            // Lets the lone worker thread exit after 1000 ms idle; the next submit creates a new
            // one.
            allowCoreThreadTimeOut(true)
        }
    }

    private val handlerLazy = lazy {
        // Bound to the main looper, so every listener callback arrives on the main thread and task
        // submission is serialized there as well.
        Handler(Looper.getMainLooper(), Handler.Callback {
            when (it.what) {
                MSG_TYPE_REQ_CROP_GRAY -> {
                    val task = it.obj as CropGrayTask
                    executor.submit(task)
                    return@Callback true
                }

                MSG_TYPE_OUT_RESULTS -> {
                    val output = it.obj as Pair<Long, List<ScanResult>>
                    listener?.onResults(output.first, output.second)
                    return@Callback true
                }

                MSG_TYPE_OUT_EXTRAS -> {
                    val output = it.obj as Pair<Long, Bundle>
                    listener?.onExtras(output.first, output.second)
                    return@Callback true
                }

                MSG_TYPE_OUT_FRAME -> {
                    val output = it.obj as Pair<Long, ByteArray>
                    // Frames from a session that has since been stopped or replaced are dropped
                    // with a warning, whereas results are forwarded tagged with their own session
                    // id.
                    if (output.first == session) {
                        listener?.onFrame(output.first, 24L, output.second)
                    } else {
                        ScanRegistry.warn(
                            TAG,
                            "session not match receive session:${output.first}, curSession:$session"
                        )
                    }
                    return@Callback true
                }

                // An empty decode delivers nothing; the message is only consumed.
                MSG_TYPE_NO_RESULT -> {
                    return@Callback true
                }
            }
            // Message types not listed above are reported as unhandled.
            return@Callback false
        })
    }

    val handler by handlerLazy
    private val executor by executorLazy
    private val decoder = QBarDecoder(TAG)
    /**
     * Counts the frames actually run through the decoder in the current session; startSession and
     * stopSession reset it.
     */
    var scanFrameCount = 0
    /**
     * Gray buffer kept between tasks for reuse; it is only read and written inside
     * CropGrayTask.run on the executor thread.
     */
    var cachedGrayBuffer: ByteArray? = null

    /**
     * Last non-empty ROI, kept so that initModel can apply it once the model has loaded.
     */
    private var roi: IntArray? = null

    fun initModel(context: Context) {
        // Blocks the calling thread until the model has loaded; a call after a successful load
        // returns at once.
        runBlocking {
            if (decoder.isInit()) {
                return@runBlocking
            }
            val loadModelParam = CodeDetector.loadModelParam(context)
            decoder.loadModel(
                0,
                loadModelParam,
            )
            // An ROI set before the model loaded is applied here, and only if loading succeeded;
            // with none set, the decoder keeps its own default.
            if (decoder.isInit()) {
                roi?.let { decoder.setRoi(it) }
            }
        }
    }

    fun setRoi(roi: IntArray?) {
        // Null or empty input is ignored, so the previous ROI stays in effect.
        if (roi != null && roi.isNotEmpty()) {
            this.roi = roi
            if (decoder.isInit()) {
                decoder.setRoi(roi)
            }
        }
    }

    // region 录制会话
    fun startSession(session: Long, listener: DecodeListener?) {
        // Only one session is live, so a running one is stopped first, which clears its listener
        // before the new one is set.
        val old = this.session
        if (old != 0L) {
            this.stopSession(old)
        }
        this.session = session
        this.listener = listener
        this.scanFrameCount = 0
        ScanRegistry.info(
            TAG,
            "startSession curSession =${this.session}"
        )
    }

    /**
     * 添加解码任务
     * @param previewData 预览帧
     * @param resolution 预览帧大小
     * @param orientation 设备方向
     * @param rect 裁剪区域
     */
    fun addDecodeTask(
        previewData: ByteArray,
        resolution: Point,
        orientation: Int,
        rect: Rect
    ) {
        // With no session, the frame is dropped with a warning instead of being queued.
        if (session != 0L) {
            val task = CropGrayTask(
                session,
                previewData,
                resolution,
                orientation,
                rect
            )
            // Sent via the main handler, which hands it to the executor, so frames queue in
            // arrival order without a limit.
            handler.obtainMessage(MSG_TYPE_REQ_CROP_GRAY, task).sendToTarget()
        } else {
            ScanRegistry.warn(
                TAG,
                "addDecodeTask failed, because curSession = 0 "
            )
        }
    }

    fun stopSession(session: Long) {
        ScanRegistry.info(
            TAG,
            "stopSession curSession =${this.session},scanFrameCount=$scanFrameCount"
        )
        // A stale id does nothing, so stopping an old session cannot cancel one started after it.
        if (this.session == session) {
            this.session = 0
            listener = null
            this.scanFrameCount = 0
        }
    }
    // endregion

    fun release() {
        ScanRegistry.info(TAG, "release QBar")
        decoder.release()
    }

    companion object {
        private const val TAG = "ScanDecodeQueue"

        private const val MSG_TYPE_OUT_EXTRAS = 2
        private const val MSG_TYPE_OUT_RESULTS = 3
        private const val MSG_TYPE_OUT_FRAME = 4
        private const val MSG_TYPE_NO_RESULT = 5
        private const val MSG_TYPE_REQ_CROP_GRAY = 1
    }

    // region decode listener
    interface DecodeListener {
        fun onFrame(session: Long, type: Long, frame: ByteArray)
        fun onExtras(session: Long, extras: Bundle)

        fun onResults(session: Long, results: List<ScanResult>)
    }

    /**
     * Pairs a raw decoder result with the ScanCode that CodeDetector produced at the same index.
     */
    data class ScanResult(
        val qBarResult: a_3,
        val code: ScanCode
    )
    // endregion

    // region async decode params
    private inner class CropGrayTask(
        private val sessionId: Long,
        private val previewData: ByteArray,
        private val resolution: Point,
        private val orientation: Int,
        private val cropRect: Rect
    ) : Runnable {
        override fun run() {
            // Checked again when the task runs, so frames queued before stopSession or a new
            // startSession are skipped and post no messages at all.
            if (sessionId == session) {
                // cropGray fills this with the width and height of the gray image it wrote.
                val grayResult = IntArray(2)

                // The size is width times height times 3, halved: a 100 by 80 rect needs 100*80*3
                // shr 1 = 12000 bytes.
                val cropRectSize = cropRect.width() * cropRect.height() * 3 shr 1
                //缓存裁剪图
                val buffer = cachedGrayBuffer?.takeIf { it.size >= cropRectSize }
                    ?: ByteArray(cropRectSize)
                // Cleared while this task holds the buffer and put back only after a successful
                // crop and decode, so after a failed crop, or when the cached buffer is too small,
                // the next task allocates a new one.
                cachedGrayBuffer = null
                if (decoder.cropGray(
                        previewData, buffer, resolution, orientation, cropRect, grayResult
                    )
                ) {
                    val gray = GrayData(buffer, Point(grayResult[0], grayResult[1]))
                    val decodeTask = DecodeTask(
                        sessionId, gray
                    )
                    decodeTask.decodeAndPost()
                    //解码完成后回收
                    cachedGrayBuffer = buffer
                } else {
                    ScanRegistry.warn(TAG, "cropGrayData failed")
                }

                // The preview data is posted back after every run for the current session, whether
                // or not cropping succeeded.
                Message.obtain(handler, MSG_TYPE_OUT_FRAME, sessionId to previewData).sendToTarget()
            }
        }
    }

    /**
     * Holds one frame's decoder output; decodeAndPost runs on the executor thread and ends by
     * posting either a results message or a no-result message.
     */
    private inner class DecodeTask(
        private val sessionId: Long,
        private val grayData: GrayData
    ) {

        private var qBarResults: List<a_3>? = null
        private var qBarZoomInfo: QbarNative.QBarZoomInfo? = null
        private val qBarDetectResults = arrayListOf<a_3>()
        private val qBarScanCode = arrayListOf<ScanCode>()

        fun decodeAndPost() {
            // Without a loaded model the fields stay null or empty, which leads to the no-result
            // path below.
            if (decoder.isInit()) {
                scanFrameCount++
                qBarResults = decoder.decodeFrame(
                    grayData.data,
                    grayData.size.x,
                    grayData.size.y
                )
                qBarZoomInfo = decoder.zoomInfo()

                // Fills the two lists that CodeDetector.detectCodes turns into ScanCode entries.
                decoder.collectCodes(qBarDetectResults, qBarScanCode)
            } else {
                ScanRegistry.warn(
                    TAG, "qBarAIDecoder has not inited"
                )
            }

            val results = qBarResults
            results?.forEach {
                ScanRegistry.info(
                    TAG,
                    "result $it"
                )
            }

            val extras = Bundle()
            // The zoom factor is recorded only when the decoder reports isZoom.
            qBarZoomInfo?.takeIf { it.isZoom }?.let {
                ScanRegistry.info(
                    TAG,
                    "isZoom ${it.isZoom}, zoomFactor ${it.zoomFactor}"
                )
                extras.putFloat("param_zoom_ratio", it.zoomFactor)
            }
            val detectCodes = CodeDetector.detectCodes(qBarDetectResults, qBarScanCode)
            // Both raw results and detected codes are needed, so if either is empty the frame
            // counts as no result.
            if (results.isNullOrEmpty() || detectCodes.isEmpty()) {
                Message.obtain(handler, MSG_TYPE_NO_RESULT, sessionId).sendToTarget()
                return
            }
            // feedback (multi)
            val count = min(results.size, detectCodes.size)

            val arrays = List(count) {
                ScanResult(
                    results[it],
                    detectCodes[it]
                )
            }
            Message.obtain(handler, MSG_TYPE_OUT_RESULTS, sessionId to arrays).sendToTarget()
        }
    }

    /**
     * Cropped gray image with its width and height; it is parceled as a byte array followed by a
     * Point.
     */
    data class GrayData(val data: ByteArray, val size: Point) : Parcelable {
        /**
         * Reads in the same order that writeToParcel writes, and the !! throws if the parcel lacks
         * either value.
         */
        constructor(parcel: Parcel) : this(
            parcel.createByteArray()!!,
            parcel.readParcelable(Point::class.java.classLoader)!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByteArray(data)
            parcel.writeParcelable(size, flags)
        }

        /**
         * Compares array contents instead of references, because a data class would otherwise
         * compare the ByteArray by identity.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as GrayData
            if (!data.contentEquals(other.data)) return false
            return size == other.size
        }

        override fun hashCode(): Int {
            // Uses contentHashCode so that equal contents give equal hashes, matching equals.
            return data.contentHashCode() * 31 + size.hashCode()
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GrayData> {
            override fun createFromParcel(parcel: Parcel): GrayData {
                return GrayData(parcel)
            }

            override fun newArray(size: Int): Array<GrayData?> {
                return arrayOfNulls(size)
            }
        }
    }
    // endregion
}
