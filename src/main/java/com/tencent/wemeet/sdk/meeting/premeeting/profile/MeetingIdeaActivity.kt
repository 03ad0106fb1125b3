/*
 * Runs a gesture-enabled web page with its own header and menu state, and reacts to property
 * updates from the page by saving or sharing files. handlePropUpdate reads an action code and a
 * path. A save sends images to the photo album and other files to a Download/WeMeet folder on
 * external storage. A share opens a system chooser. Both saves first request write-storage
 * permission and only act in the granted callback. Denial is only logged.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.MainImmediateScope
import com.tencent.wemeet.sdk.base.BaseActivity.PermissionCallback
import com.tencent.wemeet.sdk.fileprovider.WeMeetFileProvider
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.meeting.inmeeting.imagepicker.album.AlbumSaver
import com.tencent.wemeet.sdk.util.PackageUtil
import com.tencent.wemeet.sdk.util.DisplayUtils
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.logging.Logger
import com.tencent.wemeet.sdk.webview.WebViewNavBar
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

open class MeetingIdeaActivity : GestureUIWebViewActivity() {
    /**
     * Starts true and no member of this class changes it, so isShareEnabled reports true here.
     */
    private var shareEnabled = true
    override fun isShareEnabled(): Boolean {
        return shareEnabled
    }

    /**
     * Stored header flag behind the overridden setter and getter pair; defaults to visible.
     */
    private var backVisible = true
    override fun setBackVisible(backVisible: Boolean) {
        this.backVisible = backVisible
    }

    override fun isBackVisible(): Boolean {
        return backVisible
    }

    /**
     * Menu flag backing the overridden accessors; defaults to visible.
     */
    private var menuVisible = true
    override fun setMenuVisible(menuVisible: Boolean) {
        this.menuVisible = menuVisible
    }

    override fun isMenuVisible(): Boolean {
        return menuVisible
    }

    /**
     * Drawable id for the more-menu icon, kept until setMoreIcon replaces it.
     */
    private var moreIcon = R.drawable.icon_more_normal
    override fun setMoreIcon(moreIcon: Int) {
        this.moreIcon = moreIcon
    }

    override fun getMoreIcon(): Int {
        return moreIcon
    }

    /**
     * String id for the more-menu title, kept until setMoreTitle replaces it.
     */
    private var moreTitle = R.string.abt_common_more
    override fun setMoreTitle(moreTitle: Int) {
        this.moreTitle = moreTitle
    }

    override fun getMoreTitle(): Int {
        return moreTitle
    }

    override fun onPostInit(instance: Bundle?) {
        super.onPostInit(instance)
        // Set after the base post-init has run, so this status wins over any the base applied
        // earlier.
        setBottomBarStatus("2")
    }

    /**
     * Once the base header exists, hides the nav bar's refresh button and gives its close button
     * the back image and label. Nothing changes when webContainer is null.
     */
    override fun ensureHeaderBar() {
        super.ensureHeaderBar()
        // Read into a local so the null check and both lookups use the same container.
        val container = webContainer
        if (container != null) {
            container.findViewById<WebViewNavBar>(R.id.webHeaderView).setRefreshBtnVisible(false)
            container.findViewById<WebViewNavBar>(R.id.webHeaderView)
                .setCloseBtnImage(R.drawable.back_normal, R.string.abt_common_back)
        }
    }


    override fun handlePropUpdate(newValue: Map<String, Any>) {
        super.handlePropUpdate(newValue)
        // callback_action must be present as a Long. A missing key or another numeric type fails
        // the cast before any dispatch.
        val action = (newValue["callback_action"] as Long).toInt()
        Logger.log(6, "Log", "callback_action:$action", null, "MeetingIdeaActivity.kt", "bindPropHandler", 50)

        // 269 saves and 271 shares. Any other code has no effect beyond the base handling.
        when (action) {
            CMD_SAVETO_SDCARD -> {
                // param must be a map whose path entry is a String.
                val saveToSDCardParams = newValue["param"] as Map<*, *>
                val filePath = saveToSDCardParams["path"] as String
                val msg: String = this.getString(R.string.idea_file_save_to_sdcard) + ":" + filePath
                Logger.log(6, "Log", "msg = $msg", null, "MeetingIdeaActivity.kt", "bindPropHandler", 60)
                // The file extension chooses the route. For example, /x/a.png goes to the album
                // and /x/notes.pdf is copied to Downloads.
                if (filePath.endsWith(".png") || filePath.endsWith("jpg") || filePath.endsWith(
                        ".jpeg"
                    ) || filePath.endsWith(".bmp")
                ) {
                    saveImageToAlbum(filePath)
                } else {
                    saveFileToDownloads(filePath)
                }
            }
            CMD_SHARE_FILE -> {
                val openFileParams = newValue["param"] as Map<*, *>
                val filePath = openFileParams["path"] as String
                // An empty path is ignored rather than shared.
                if (filePath.isNotEmpty()) {
                    openFileByOtherApps(this, filePath)
                }
            }
        }
    }

    /**
     * Asks for write-storage permission with a rationale naming the app. When granted, it saves
     * the image through AlbumSaver with the application context and shows the saved-to-album
     * toast.
     */
    private fun saveImageToAlbum(path: String) {
        requestPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, "",
            getString(R.string.permission_storage_rationale, PackageUtil.getAppName(this)),
            getString(R.string.permission_storage_settings), "", "", false,
            object : PermissionCallback {
                override fun onPermissionGranted(permission: String) {
                    AlbumSaver().save(this@MeetingIdeaActivity.applicationContext, path)
                    this@MeetingIdeaActivity.showToastResource(R.string.chat_image_save_to_album)
                }

                override fun onPermissionDenied(permission: String, showRationale: Boolean) {
                    Logger.log(3, "Log", "save album permission onDenied", null, "MeetingIdeaActivity.kt", "onDenied", 92)

                }
            })
    }

    /**
     * Uses the same permission flow as saveImageToAlbum. When granted, it copies the file inside
     * MainImmediateScope and toasts the resulting path. It stays silent when the copy returned an
     * empty path.
     */
    private fun saveFileToDownloads(path: String) {
        val appName = PackageUtil.getAppName(this)
        requestPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, "",
            getString(R.string.permission_storage_rationale, appName),
            getString(R.string.permission_storage_settings), "", "", false,
            object : PermissionCallback {
                override fun onPermissionGranted(permission: String) {
                    MainImmediateScope().launch {
                        val downloadsPath: String = this@MeetingIdeaActivity.copyFileToDownloads(File(path))
                        if (downloadsPath.isNotEmpty()) {
                            // Shows the path in its /sdcard form. For example,
                            // /storage/emulated/0/Download/WeMeet/a.pdf becomes
                            // /sdcard/Download/WeMeet/a.pdf.
                            val sdcardPath: String =
                                downloadsPath.replace("/storage/emulated/0", "/sdcard")

                            this@MeetingIdeaActivity.showToast(getString(R.string.idea_file_save_to_sdcard) + ":" + sdcardPath, 1)
                        }
                    }
                }

                override fun onPermissionDenied(permission: String, showRationale: Boolean) {
                    Logger.log(3, "Log", "save file permission onDenied", null, "MeetingIdeaActivity.kt", "onDenied", 115)
                }
            })
    }

    /**
     * Folder relative to the external storage root. On Android DIRECTORY_DOWNLOADS is "Download",
     * giving Download/WeMeet.
     */
    private val downloadDirName: String =
        Environment.DIRECTORY_DOWNLOADS + File.separator + "WeMeet"

    /**
     * 保存文件到下载路径
     */
    fun copyFileToDownloads(shareFile: File): String {
        // An empty string is the failure result, which callers detect with isNotEmpty.
        var resultFilePath = ""
        // When no external root is available, the block is skipped and the empty path is returned.
        val externalRootDir: File? = DisplayUtils.externalStorageDir()
        externalRootDir?.let {
            val downloadDir = File(externalRootDir.absolutePath, downloadDirName)
            // Creates the folder and any missing parents on first use.
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            // The target keeps the source file name, and FileOutputStream truncates an existing
            // file, so saving the same name again overwrites the earlier copy.
            val resultFile = File(downloadDir, shareFile.name)

            // A missing source or a target that cannot be created leaves the path empty.
            val copied = try {
                // use closes the input stream; the output stream goes to copyQuietly, whose
                // Boolean result becomes copied.
                BufferedInputStream(FileInputStream(shareFile)).use {
                    FileUtil.copyQuietly(it, BufferedOutputStream(FileOutputStream(resultFile)))
                }
            } catch (e: IOException) {
                false
            }
            // The path is published only when the copy reported success.
            if (copied) {
                resultFilePath = resultFile.absolutePath
            }
        }
        return resultFilePath
    }


    /**
     * Wraps the path in a content URI from WeMeetFileProvider. It then opens an ACTION_SEND
     * chooser, passing the URI both as EXTRA_STREAM and as data, with read and write URI grants.
     */
    private fun openFileByOtherApps(context: Context, path: String) {
        Logger.log(6, "Log", "path $path", null, "MeetingIdeaActivity.kt", "openFileByOtherApps", 135)
        // share the file by intent
        val contentUri = WeMeetFileProvider.getUri(context, File(path))

        try {
            if (path.endsWith("jpg") || path.endsWith("jpeg") ||
                path.endsWith("png") || path.endsWith("bmp")
            ) {
                val chooserIntent =
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                            .putExtra(Intent.EXTRA_STREAM, contentUri)
                            .setDataAndType(
                                contentUri,
                                "image/*"
                            ),
                        context.getString(R.string.shareTo)
                    )
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the given context is not
                // an activity.
                context.startActivity(chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                val chooserIntent =
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                            .putExtra(Intent.EXTRA_STREAM, contentUri)
                            .setDataAndType(
                                contentUri,
                                "*/*"
                            ),
                        context.getString(R.string.shareTo)
                    )
                // Same chooser as the image branch except for the generic MIME type.
                context.startActivity(chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        } catch (e: Exception) {
            // Any exception from starting the chooser is only logged, so the screen stays as it
            // was.
            Logger.log(3, "Log", e.toString(), null, "MeetingIdeaActivity.kt", "openFileByOtherApps", 157)
        }
    }

    /**
     * Action codes compared with callback_action in handlePropUpdate.
     */
    companion object {
        private const val CMD_SHARE_FILE = 271
        private const val CMD_SAVETO_SDCARD = 269 //保存到手机指令
    }
}
