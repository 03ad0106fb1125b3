/*
 * A full-screen image viewer that reads a file path from the "path" intent extra and shows it in a
 * zoomable PhotoView. Tapping the image closes the viewer with an exit animation. The save button
 * asks for storage permission; once it is granted, the image is saved to the album, a toast is
 * shown and the save is reported through a service client. Setup runs in order: pre-init removes
 * the title bar, post-init hides the status bar and then wires the views and loads the image.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.photoview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout

import com.tencent.wemeet.ktextensions.hideStatusBar
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.MainImmediateScope
import com.tencent.wemeet.sdk.appcommon.remote.AppCommonClient
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview.PhotoView
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.photoview.OnViewTapListener
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.album.AlbumSaver
import com.tencent.wemeet.sdk.util.PackageUtil
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

import kotlinx.coroutines.launch
import java.io.File

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, which
 * the system needs to create the activity.
 */
class ImagePreviewActivity(private val layoutId: Int = R.layout.activity_image_preview) : BaseActivity() {
    private var imagePath: String? = null
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onPreInit(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of the
        // base pre-init.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onPreInit(savedInstanceState)
    }

    override fun onPostInit(savedInstanceState: Bundle?) {
        super.onPostInit(savedInstanceState)
        this.window.hideStatusBar()
        onInitView()
    }
    
    override fun hasCustomStatusBar(): Boolean {
        return false
    }

    override fun onInitView() {
        super.onInitView()
        // A tap anywhere on the image closes the viewer.
        findViewById<PhotoView>(R.id.ivLarge).setOnViewTapListener(object : OnViewTapListener {
            override fun onViewTap(view: View?, x: Float, y: Float) {
                closeViewer()
            }
        })
        findViewById<ImageView>(R.id.ivSaveLocal).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                saveToDCIM()
            }
        })
        val intent: Intent = intent
        val bundle = intent.extras
        // If the extra is absent, imagePath stays null, so saving is a no-op and showImage changes
        // nothing.
        imagePath = bundle?.getString("path")
        showImage()
    }

    /**
     * 保存图片到 DCIM
     */
    private fun saveToDCIM() {
        // Logs the path at level 6 before saving, even when it is null.
        LogRouter.log(6, LogTag.defaultTag().tagName(), "mOrigPath $imagePath", null,
                "ImagePreviewActivity.kt", "saveToDCIM", 57)
        imagePath?.let {
            requestPermissionAndSave(it)
        }

    }

    /**
     * 申请存储权限后保存图片到相册
     */
    private fun requestPermissionAndSave(path: String) {
        val appName: String = PackageUtil.getAppName(this)
        val extra =
                getString(R.string.permission_storage_rationale, appName)
        val settings =
            getString(R.string.permission_storage_settings)
        val usageTitle =
            getString(R.string.storage_permission_usage_title)
        val usageDesc =
            getString(R.string.storage_permission_usage_desc, appName)
        // Passes the usage title and description plus the rationale and settings texts; saving
        // happens only in the granted callback.
        requestPermissionWithTips(
            usageTitle,
            usageDesc,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "",
            extra,
            settings,
            "",
            "",
            false,
            object : PermissionCallback {
                override fun onPermissionGranted(permission: String) {
                    // 保存图片到相册
                    AlbumSaver().saveToAlbum(applicationContext, path)
                    showToastResource(R.string.chat_image_save_to_album)
                    reportImageSaved()
                }

                // A denial, whether permanent or not, is only logged; nothing is saved and no
                // message is shown.
                override fun onPermissionDenied(permission: String, isPermanentDenied: Boolean) {
                    LogRouter.log(3, LogTag.defaultTag().tagName(), "save album permission onDenied", null,
                            "ImagePreviewActivity.kt", "onDenied", 88)
                }
            })
    }

    private fun reportImageSaved() {
        // Sends the report with in_meeting set to "0" and ignores the result; the safe call skips
        // it if no client is returned.
        MainImmediateScope().launch {
            val map = mapOf("in_meeting" to "0")
            AppCommonClient.getServiceClient(2)?.call(
                1,
                map
            )
        }
    }

    /**
     * 有图片路径时显示保存按钮并隐藏加载视图
     */
    private fun showImage() {
        // A null or empty path leaves the save button and the loading view as the layout defines
        // them.
        if (!imagePath.isNullOrEmpty()) {
            findViewById<PhotoView>(R.id.ivLarge).setImageURI(Uri.fromFile(File(imagePath!!)))
            findViewById<ImageView>(R.id.ivSaveLocal).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutLoading).visibility =
                View.GONE
        }
    }

    /**
     * 点击图片退出
     */
    private fun closeViewer() {
        finish()
        // Called right after finish so the exit animation replaces the default transition.
        overridePendingTransition(R.anim.hold, R.anim.image_preview_anim_out)
    }
}
