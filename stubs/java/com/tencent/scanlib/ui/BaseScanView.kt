// Stand-in for the scan library (com.tencent.scanlib): BaseScanView, the code scanner view. It creates the library's
// own overlay (ScanAccessoryView) and decode queue (ScanDecodeQueue) and joins them, as the library's view does. The
// camera is the device's (android.hardware.Camera, opened on resume when the camera permission is granted): its NV21
// preview frames go to the queue, whose codes the overlay shows; no preview picture is drawn (a black backdrop).
package com.tencent.scanlib.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.tencent.qbar.a_2
import com.tencent.scanlib.CodeDetector
import com.tencent.scanlib.ScanViewHost
import com.tencent.scanlib.b.QBarDecoder
import com.tencent.scanlib.b.ScanDecodeQueue
import com.tencent.scanlib.c.ScanCode
import kotlin.math.min

@Suppress("DEPRECATION")
open class BaseScanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var host: ScanViewHost? = null
    val mViewHost: ScanViewHost?
        get() = host

    private val overlay = ScanAccessoryView(context)
    private val queue = ScanDecodeQueue(context)
    private val imageDecoder = QBarDecoder(TAG)

    /** The back camera while the view is resumed. */
    internal var camera: Camera? = null
        private set
    private var previewSize = Point()
    private var orientation = 0

    private var session = 0L
    private var scanStart = 0L
    private var spentTime = 0

    private val decodeListener = object : ScanDecodeQueue.DecodeListener {
        // a frame the queue is done with goes back to the camera for the next one
        override fun onFrame(session: Long, type: Long, frame: ByteArray) {
            camera?.addCallbackBuffer(frame)
        }

        override fun onExtras(session: Long, extras: Bundle) {
        }

        override fun onResults(session: Long, results: List<ScanDecodeQueue.ScanResult>) {
            val turned = orientation % 180 != 0
            showResults(results, if (turned) Point(previewSize.y, previewSize.x) else previewSize)
        }
    }

    private val accessoryListener = object : ScanAccessoryView.ScanAccessoryListener {
        override fun onMaskClick() = startScan()
        override fun onGalleryClick() = requestStoragePermission()
        override fun onCancel() {
            host?.close()
        }

        override fun onFlashOff() = setTorchEnabled(false)
        override fun onFlashOn() = setTorchEnabled(true)
        override fun onCodeChosen(code: String) {
            host?.onGetScanResult(code, spentTime)
        }

        override fun onBackClick() {
            host?.close()
        }

        override fun isTorchSupported() =
            camera?.parameters?.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true

        override fun onTorchShown() {
        }
    }

    init {
        setBackgroundColor(Color.BLACK)
        overlay.operation = accessoryListener
        addView(overlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setMViewHost(host: ScanViewHost?) {
        this.host = host
    }

    open fun onCreate() {
        queue.initModel(context)
    }

    open fun onResume() {
        openCamera()
        startScan()
        overlay.enableTorch()
    }

    open fun onPause() {
        queue.stopSession(session)
        camera?.apply {
            setPreviewCallbackWithBuffer(null)
            stopPreview()
            release()
        }
        camera = null
        overlay.disableTorch()
    }

    open fun onStop() {
    }

    open fun onDestroy() {
        queue.release()
        imageDecoder.release()
    }

    /** Turns the camera torch on or off; the host's view answers it. */
    open fun setTorchEnabled(on: Boolean) {
    }

    /** Asks for the storage permission before an image is picked; by default the host picks one at once. */
    open fun requestStoragePermission() {
        host?.pickImage { scanImage(it) }
    }

    /** Goes back to scanning, e.g. after a result was turned down. */
    open fun resumeScan() {
        startScan()
        overlay.enableTorch()
    }

    open fun showVerifyFailed(tips: String) = overlay.showVerifyFailed(tips)

    open fun showLoading(title: String, message: String) = overlay.showLoadingUi(title, message)

    open fun hideLoading() = overlay.hideLoadingUi()

    /**
     * Scans the image at path with the decoder: its codes go to the overlay, none to the overlay's no-result. It runs once
     * the host is back in front, as a picked image comes back just before onResume, whose scan mode would cover it.
     */
    open fun scanImage(path: String) {
        post {
            val start = SystemClock.elapsedRealtime()
            queue.stopSession(session)
            val bitmap = BitmapFactory.decodeFile(path)
            if (bitmap == null) {
                overlay.showNoResultFound()
                return@post
            }
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            val gray = ByteArray(w * h) {
                val p = pixels[it]
                ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000).toByte()
            }
            imageDecoder.decodeFrame(gray, w, h)
            val detections = ArrayList<a_2.a_3>()
            val codes = ArrayList<ScanCode>()
            imageDecoder.collectCodes(detections, codes)
            val found = CodeDetector.detectCodes(detections, codes)
            if (found.isEmpty()) {
                overlay.showNoResultFound()
                return@post
            }
            scanStart = start
            showResults(found.indices.map { ScanDecodeQueue.ScanResult(detections[it], found[it]) }, Point(w, h))
        }
    }

    private fun openCamera() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val info = Camera.CameraInfo()
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
        } ?: return
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation * 90
        orientation = (info.orientation - rotation + 360) % 360
        camera = Camera.open(id).apply {
            val size = parameters.previewSize
            previewSize = Point(size.width, size.height)
            setPreviewCallbackWithBuffer { data, _ ->
                queue.addDecodeTask(data, previewSize, orientation, Rect(0, 0, previewSize.x, previewSize.y))
            }
            startPreview()
        }
    }

    /** A new decode session; the camera gets a buffer to hand its next preview frame in. */
    private fun startScan() {
        queue.startSession(++session, decodeListener)
        scanStart = SystemClock.elapsedRealtime()
        camera?.addCallbackBuffer(ByteArray(previewSize.x * previewSize.y * 3 / 2))
    }

    /** Scanning stops; the overlay shows the codes, their corners turned from the image's pixels to this view's. */
    private fun showResults(results: List<ScanDecodeQueue.ScanResult>, image: Point) {
        queue.stopSession(session)
        spentTime = (SystemClock.elapsedRealtime() - scanStart).toInt()
        // the image fitted into the view, centred
        val scale = min(width.toFloat() / image.x, height.toFloat() / image.y)
        val dx = (width - image.x * scale) / 2
        val dy = (height - image.y * scale) / 2
        overlay.showScanResults(results.map { r ->
            r.copy(code = ScanCode(r.code.points.map { Point((it.x * scale + dx).toInt(), (it.y * scale + dy).toInt()) }))
        })
    }

    private companion object {
        const val TAG = "BaseScanView"
    }
}
