/*
 * Shows one chat image full-screen, using the ImageInfo taken from the hosting activity's intent,
 * and picks the best source available. A sent original or a local original loads at once and
 * enables saving. Otherwise a loading indicator appears, a local copy or the large URL fills the
 * view, and the view model is asked to download the large image. View-model callbacks then swap in
 * the downloaded file or close the viewer on a revoke. origPath is the state shared between
 * loading and the save button, and scope carries the image loads until the view model detaches.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Statistics
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.glide.GlideApp
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.album.AlbumSaver
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview.OnViewTapListener
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview.PhotoView
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageDownloader
import com.tencent.wemeet.sdk.meeting.inmeeting.view.im.ImageInfo
import com.tencent.wemeet.sdk.util.DisplayUtils
import com.tencent.wemeet.sdk.util.logging.Logger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Suppress("UNUSED")
@WemeetModule(name = "app")
class ChattingImagePreviewView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs), MVVMView<StatefulViewModel> {
    /**
     * Read from the intent after the image is set up and used only as a string in the save
     * statistic, so missing extras give "null".
     */
    private var situation: Int? = 0
    /**
     * Non-empty only when the intent carries a meeting id, and it decides whether the large-image
     * download request includes meeting_id.
     */
    private var meetingId: String? = null
    /**
     * Path of the full-size image file, set only together with making the save button visible and
     * read by saveToDCIM.
     */
    private var origPath: String? = null
    /**
     * Runs image-loading coroutines on the main thread and is cancelled in onViewModelDetached.
     */
    private val scope = MainScope()

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        initView()
    }

    private fun initView() {

        findViewById<PhotoView>(R.id.ivLarge).setOnViewTapListener(object : OnViewTapListener {
            override fun onViewTap(view: View?, x: Float, y: Float) {
                closeViewer()
            }
        })

        findViewById<ImageView>(R.id.ivSaveLocal).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                QAPMActionInstrumentation.onClickEventEnter(view, this)
                saveToDCIM()
                QAPMActionInstrumentation.onClickEventExit()
            }
        })
        // meetingId must be read before setImageInfo, which uses it to choose the download
        // request; the imageInfo extra must hold an ImageInfo, or the cast throws.
        meetingId = getActivity().intent.extras?.getString("meetingId")
        setImageInfo(getActivity().intent.extras?.getSerializable("imageInfo") as ImageInfo)

        // 获取 采集相关的参数
        situation = getActivity().intent.extras?.getInt("situation")
    }

    private fun saveToDCIM() {
        Logger.log(6, "Log", "mOrigPath ${origPath}", null, "ChattingImagePreviewActivity.kt", "saveToDCIM", 100)
        // Does nothing while no full-size path is known, which matches the save button staying
        // hidden. The toast and the statistic follow as soon as save returns, with no result
        // checked here.
        origPath?.let {
            albumSaver.save(context, it)
            Toast.makeText(context, R.string.chat_image_save_to_album, Toast.LENGTH_SHORT).show()
            Statistics.stat(
                "meetingpage_impanel_null_photomessage_save_null_click",
                mapOf(
                    "situation" to situation.toString(),
                )
            )
        }
    }

    private fun setImageInfo(imageInfo: ImageInfo) {
        // Sends action 2 for any non-empty message id, before choosing a source and whatever
        // source is chosen.
        if (imageInfo.msgId.isNotEmpty()) {
            getViewModel().handle(
                2, Variant.ofMap(
                    "msg_id" to imageInfo.msgId
                )
            )
        }
        // Source priority is a sent original path, then a local original, then a download. For
        // example, hasSendOrigPath false, origPathType local and a non-empty origPath loads
        // origPath and shows save at once.
        if (imageInfo.hasSendOrigPath && imageInfo.sendOrigPath.isNotEmpty()) {
            Logger.log(6, "Log", "loadLocal imageInfo.sendOrigPath: ${imageInfo.sendOrigPath}", null, "ChattingImagePreviewActivity.kt", "setImageInfo", 115)
            origPath = imageInfo.sendOrigPath
            val ivSaveLocal = findViewById<ImageView>(R.id.ivSaveLocal)
            ivSaveLocal.visibility= View.VISIBLE
            loadImage(imageInfo.sendOrigPath)
        } else if (imageInfo.origPathType == ImageDownloader.localType() && imageInfo.origPath.isNotEmpty()) {
            Logger.log(6, "Log", "loadLocal imageInfo.origPath: ${imageInfo.origPath}", null, "ChattingImagePreviewActivity.kt", "setImageInfo", 120)
            origPath = imageInfo.origPath
            val ivSaveLocal = findViewById<ImageView>(R.id.ivSaveLocal)
            ivSaveLocal.visibility= View.VISIBLE
            loadImage(imageInfo.origPath)
        } else {
            // Stays visible until onDownloadProgressCallbackInfo hides it on a large failure or on
            // completion.
            val pbLarge = findViewById<LinearLayout>(R.id.layoutLoading)
            pbLarge.visibility = View.VISIBLE
            if (imageInfo.localPathType == ImageDownloader.localType() && imageInfo.localPath.isNotEmpty()) {
                loadImage(imageInfo.localPath)
            } else {
                // With no local copy, the view is filled from largeUrl while the download request
                // below runs.
                GlideApp.with(this)
                    .load(imageInfo.largeUrl)
                    .into(findViewById<PhotoView>(R.id.ivLarge))
            }
            // 拉取大图信息
            if (meetingId.isNullOrEmpty()) {
                Logger.log(6, "Log", "download image inmeeting", null, "ChattingImagePreviewActivity.kt", "setImageInfo", 135)
                getViewModel().handle(
                    1, Variant.ofMap(
                        "download_type" to "large",
                        "url" to imageInfo.url,
                        "uuid" to imageInfo.uuid,
                        "msg_id" to imageInfo.msgId
                    )
                )
            } else {
                Logger.log(6, "Log", "download image chat record", null, "ChattingImagePreviewActivity.kt", "setImageInfo", 143)
                getViewModel().handle(
                    1, Variant.ofMap(
                        "meeting_id" to meetingId,
                        "download_type" to "large",
                        "url" to imageInfo.url,
                        "uuid" to imageInfo.uuid,
                        "msg_id" to imageInfo.msgId
                    )
                )
            }
        }
    }

    private fun loadImage(path: String) {
        val width = DisplayUtils.screenWidth()
        val height = DisplayUtils.screenHeight()
        // Each call launches a separate coroutine that hands the screen size and path to the
        // downloader for the large view.
        scope.launch {
            ImageDownloader.download(
                context,
                findViewById<PhotoView>(R.id.ivLarge),
                path, width, height
            )
        }
    }

    override fun onViewModelDetached() {
        super.onViewModelDetached()
        // Cancels image loads still in progress once the view model is gone.
        scope.cancel()
    }

    override val viewModelType: Int get() {
        return 0x87
    }

    private fun closeViewer() {
        getActivity().finish()
        // Android applies this animation only when it is called right after finish, so the order
        // matters.
        getActivity().overridePendingTransition(R.anim.hold, R.anim.image_preview_anim_out)
    }

    /**
     * A revoke reported by the view model closes the viewer by the same path as a tap on the
     * image.
     */
    @VMProperty(name = 170010)
    fun onImgPreviewRevokeMsg(data: Variant.Map) {
        Logger.log(6, "Log", "onImgPreviewRevokeMsg data:$data", null, "ChattingImagePreviewActivity.kt", "onImgPreviewRevokeMsg", 176)
        closeViewer()
    }

    @VMProperty(name = 170009)
    fun onDownloadProgressCallbackInfo(data: Variant.Map) {
        Logger.log(6, "Log", "onDownloadProgressCallbackInfo large:$data", null, "ChattingImagePreviewActivity.kt", "onDownloadProgressCallbackInfo", 182)
        val result = data.getInt("download_result")
        val downloadType  = data["download_type"].asString()
        // Only large-download failures hide the loader. A non-zero result for any other type falls
        // through, and because the completion check also needs type large, it is ignored.
        if (result != 0 && downloadType == "large") {
            // 下载失败
            Logger.log(6, "Log", "download failed $result", null, "ChattingImagePreviewActivity.kt", "onDownloadProgressCallbackInfo", 187)
            val pbLarge = findViewById<LinearLayout>(R.id.layoutLoading)
            pbLarge.visibility = View.GONE
            return
        }
        // For example, progress 0.5 with result 0 leaves everything unchanged, and the loader
        // keeps showing.
        val progress = data.getDouble("progress")
        // Only an exact 1.0 counts as done. Each msg_content entry with a non-empty large_path
        // overwrites origPath, so the last such entry wins. An empty path hides the loader
        // without reloading or showing the save button.
        if (downloadType == "large" && progress == 1.0) {
            val msgVariantItems = data["msg_content"].asList()
            // With an empty msg_content list this body never runs, so the loader stays visible.
            msgVariantItems.forEach { msgMap ->
                val largePath = msgMap.asMap().getString("large_path")
                val pbLarge = findViewById<LinearLayout>(R.id.layoutLoading)
                pbLarge.visibility = View.GONE
                largePath?.let {
                    if (it.isNotEmpty()){
                        origPath = it
                        val ivSaveLocal = findViewById<ImageView>(R.id.ivSaveLocal)
                        ivSaveLocal.visibility= View.VISIBLE
                        Logger.log(6, "Log", "download succ replace local path $origPath ", null, "ChattingImagePreviewActivity.kt", "onDownloadProgressCallbackInfo", 200)
                        loadImage(it)
                    }
                }
            }
        }
    }

    fun forwardPermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        results: IntArray
    ) {
        // Creates the saver here if no save has run yet.
        albumSaver.onRequestPermissionsResult(requestCode, permissions, results)
    }

    /**
     * Made on first use by saveToDCIM or forwardPermissionResult, so both share one instance.
     */
    private val albumSaver: AlbumSaver by lazy { AlbumSaver() }
}
