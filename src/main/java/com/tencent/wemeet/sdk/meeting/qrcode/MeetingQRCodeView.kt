/*
 * Shows a meeting's QR code card and lets the user save it to the gallery or share it. Once the
 * view model is attached, it is queried with a meeting id or code taken from the activity intent.
 * Its answer arrives through onStateChange, whose data map fills the card text and is encoded into
 * the QR image. qrCodeState tracks that answer and gates the share button, and isOnlyQrCode picks
 * which of the two containers is captured to a bitmap. Sharing writes the capture to a file on an
 * IO coroutine and hands it to a channel action on the main thread, and each outcome is reported
 * back to the view model as a numeric event.
 */
package com.tencent.wemeet.sdk.meeting.qrcode

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.ClipDrawable
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.tencent.qbar.QRCodeEncoder
import com.tencent.tauth.IUiListener
import com.tencent.wemeet.ktextensions.setOnThrottleClickListener
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.widget.actionsheet.ShareActionSheet
import com.tencent.wemeet.sdk.fileprovider.WeMeetFileProvider
import com.tencent.wemeet.sdk.share.MiniProgramParams
import com.tencent.wemeet.sdk.share.ShareAction
import com.tencent.wemeet.sdk.share.channel.QQShareAction
import com.tencent.wemeet.sdk.share.channel.WeChatShareAction
import com.tencent.wemeet.sdk.share.channel.WeWorkShareAction
import com.tencent.wemeet.sdk.share.model.ThumbnailImage
import com.tencent.wemeet.sdk.uikit.tips.TipDialogHelper
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.FileUtil
import com.tencent.wemeet.sdk.util.RoundCornerUtil
import com.tencent.wemeet.sdk.util.ShareActionFactory
import com.tencent.wemeet.sdk.util.logging.Logger

import java.io.File

import kotlinx.android.synthetic.main.activity_meeting_qr_code.view.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Built from layout XML through the context plus attrs constructor, and its children are reached
 * through synthetic view properties, so they can be used only after inflation finishes. The view
 * also serves as the item click listener for its own share sheet.
 */
@WemeetModule(name = "app")
class MeetingQRCodeView constructor(
        context: Context,
        attrs: AttributeSet
) : ConstraintLayout(context, attrs), AdapterView.OnItemClickListener, MVVMView<StatefulViewModel> {

    /**
     * qrCodeState always holds one of the QR_CODE_* values. The SHARE_TYPE_* values are matched
     * against each sheet item's appendId in onItemClick, shareByChannel and reportShareState.
     */
    companion object {
        private const val LOGTAG = "Log"

        private const val QR_CODE_LOADING = 0
        private const val QR_CODE_CONTENT = 1
        private const val QR_CODE_FAILED = 2
        private const val QR_CODE_SUCCESS = 3
        private const val QR_CODE_ERROR = 4

        // share channels carried by the action sheet items
        private const val SHARE_TYPE_QQ = 1
        private const val SHARE_TYPE_WECHAT = 3
        private const val SHARE_TYPE_WEWORK = 4
    }

    /**
     * Starts as QR_CODE_LOADING. Only QR_CODE_SUCCESS lets the header share button open the sheet.
     */
    private var qrCodeState = QR_CODE_LOADING
    //初始化是生成二维码卡片
    private var isOnlyQrCode = false

    /**
     * Assigned anew by every showShareSheet call. onItemClick dismisses it once a share starts, so
     * a sheet must have been shown before that runs.
     */
    private lateinit var shareSheet: ShareActionSheet

    /**
     * Header handlers and the half circle clipping are set up here because the synthetic child
     * views exist only after inflation is done.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        with(headerView) {
            setMiddleTextSize(DensityUtil.getDimensionPixelSize(R.dimen.schedule_common_text_size).toFloat())
            setMiddleText(R.string.title_meeting_qr_code)
            setLeftIcon(R.drawable.back_normal, R.string.abt_common_back)
            setLeftClickListener {
                Logger.log(7, LOGTAG, "on back button click.", null, "MeetingQRCodeView.kt", "onClick", 66)
                getActivity().finish()
            }
            setRightIcon(R.drawable.icon_share_normal,R.string.abt_common_share)
            setRightTextClickLister{
                Logger.log(7, LOGTAG, "on inviting button click.", null, "MeetingQRCodeView.kt", "onClick", 71)
                // Loading, content still being built, failed and error states all show the reload
                // tip instead of the sheet.
                when (qrCodeState) {
                    QR_CODE_SUCCESS -> showShareSheet()
                    else -> TipDialogHelper.makeText(context, R.string.qr_code_failed_reload, 0).show()
                }
            }
        }

        // ClipDrawable levels run from 0 to 10000, so 5000 keeps half of each circle drawable
        // visible. The cast throws if the layout background is not a ClipDrawable.
        halfCircleL.apply {
            (background as ClipDrawable).level = 5000
        }

        halfCircleR.apply {
            (background as ClipDrawable).level = 5000
        }
    }

    /**
     * Builds the channel list for the sheet and, after showing it, sends event 1080039 with an
     * empty map to the view model.
     */
    private fun showShareSheet() {
        shareSheet = ShareActionSheet(getActivity())
        shareSheet.setMainTitle(context.getString(R.string.message_center_share_title))
        val actionList =
                mutableListOf(
                        ShareActionFactory.createItem(
                                context.getString(R.string.invite_member_first_row_wechat),
                                R.drawable.action_icon_wechat_default,
                                true,
                                SHARE_TYPE_WECHAT
                        ),
                        ShareActionFactory.createItem(
                                context.getString(R.string.invite_member_first_row_qq),
                                R.drawable.action_icon_qq_default,
                                true,
                                SHARE_TYPE_QQ
                        )
                )
        // The third channel is offered only when the named package is installed. Inserting at
        // index 1 turns [SHARE_TYPE_WECHAT, SHARE_TYPE_QQ] into [SHARE_TYPE_WECHAT,
        // SHARE_TYPE_WEWORK, SHARE_TYPE_QQ].
        if(ShareActionFactory.getInstalledPackageInfo(context,"com.tencent.wework") != null){
            actionList.add(1,
                    ShareActionFactory.createItem(
                            context.getString(R.string.invite_member_first_row_wework),
                            R.drawable.action_icon_wechatwork_default,
                            true,
                            SHARE_TYPE_WEWORK
                    )
            )
        }
        // All items go into a single row: the one list wrapped in an array.
        shareSheet.setActionSheetItems(
                arrayOf(
                        actionList
                )
        )
        shareSheet.setItemClickListener(this)
        shareSheet.show()
        getViewModel().handle(
                1080039,
                Variant.CREATOR.newMap()
        )
    }

    /**
     * Querying here rather than in onFinishInflate means getViewModel() has a model to call into.
     */
    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        queryQRCodeData()
    }

    /**
     * Also run again by the reload button after a failure. meeting_id wins when both extras exist.
     * A missing intent or a null meeting_code string does nothing, and having neither extra only
     * writes a log.
     */
    private fun queryQRCodeData() {
        val intent = getActivity().intent ?: return
        if (intent.hasExtra("meeting_id")) {
            // getLongExtra gives -1 only when the extra is present but is not a long.
            val meetingId = intent.getLongExtra("meeting_id", -1L)
            getViewModel().handle(
                    1080040,
                    Variant.CREATOR.newMap().apply {
                        set(1080047L, meetingId)
                    }
            )
        } else if (intent.hasExtra("meeting_code")) {
            val meetCode = intent.getStringExtra("meeting_code") ?: return
            getViewModel().handle(
                    1080041,
                    Variant.CREATOR.newMap().apply {
                        set(1080051L, meetCode)
                    }
            )
        } else {
            Logger.log(1, LOGTAG, "query qr code has no meeting id or meeting code", null,
                    "MeetingQRCodeView.kt", "queryQRCodeData", 130)
        }
    }

    /**
     * Only three states are handled: 1080009 shows the loading indicator, 1080010 carries a "data"
     * map for the card, and 1080011 shows the failed page. Any other state value is ignored.
     */
    override fun onStateChange(value: Variant.Map) {
        when (value.getInt("state")) {
            1080009 -> {
                (getActivity() as BaseActivity).showLoading()
            }
            1080010 -> {
                // Set first, so a header click during the rebuild below still shows the reload
                // tip.
                qrCodeState = QR_CODE_CONTENT
                // Every card text below is read from this map by a fixed numeric key.
                val map = value.get("data").asMap()
                (getActivity() as BaseActivity).dismissLoading()

                // 填充内容
                qrCodeSubject.text = map.getString(1080015L)
                qrCodeMeetCode.text = map.getString(1080014L)
                qrCodeTimeStart.text = map.getString(1080018L)
                qrCodeTimeEnd.text = map.getString(1080020L)
                qrCodeMinutes.text = map.getString(1080016L)
                qrCodeStartDate.text = map.getString(1080019L)
                qrCodeEndDate.text = map.getString(1080021L)
                qrTimeZone.text = map.getString(1080017L)
                val url = map.getString(1080022L)
                val openType = map.getInteger(1080023L)
                // Appends the open type with the correct separator. With open type 2 and source 5,
                // "page" becomes "page?meeting_open_type=2&source=5", and "page?a=1" becomes
                // "page?a=1&meeting_open_type=2&source=5".
                val urlParams = url + (if (url.contains("?")) "&" else "?") + "meeting_open_type=" + openType
                val sourceUrl = urlParams + "&source=" + map.getInteger(1080027L).toString()
                Logger.log(
                        6,
                        LOGTAG,
                        "qr code url = $sourceUrl",
                        null, "MeetingQRCodeView.kt", "onStateChange", 168
                )
                // The image is square: one dimension resource supplies both its width and its
                // height.
                val widthHeight = DensityUtil.getDimensionPixelSize(R.dimen.meet_qr_code_image_width)
                val qrCode = QRCodeEncoder.encode(
                        sourceUrl, widthHeight, widthHeight,
                        12, 1, "UTF-8", 5
                )
                // A null bitmap means encoding failed. The failed page is shown with a reload that
                // reruns the query, event 1080043 is sent with value 1, and the save and switch
                // handlers below are never installed.
                if (qrCode == null) {
                    qrCodeState = QR_CODE_ERROR
                    setContentVisible(false)
                    reloadQrCode.setOnClickListener {
                        queryQRCodeData()
                    }
                    getViewModel().handle(
                            1080043,
                            Variant.CREATOR.newMap().apply {
                                set(1080059L, 1)
                            }
                    )
                    return
                }
                //二维码图片
                qrCodePicContent.setImageBitmap(qrCode)
                onlyQrCodePic.setImageBitmap(qrCode)
                //二维码 logo
                val logoIC = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo)
                // The card and the code-only layout share one logo bitmap, with its corners
                // rounded by the dialog corner radius.
                val roundedLogo = DensityUtil.getDimensionPixelSize(R.dimen.custom_dialog_corner).let { RoundCornerUtil.roundCorner(logoIC, it) }
                qrCodeLogo.setImageBitmap(roundedLogo)
                onlyQrCodeLogo.setImageBitmap(roundedLogo)
                //扫一扫文字
                qrCodeScanHint.text = map.getString(1080025L)

                // 保存图片
                saveQrCode.setOnThrottleClickListener(View.OnClickListener {
                    // Storage write permission is requested on every click. The grant callback
                    // does the save, and a denial sends event 1080043 with value 2.
                    val activity = getActivity() as BaseActivity
                    activity.requestPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, "",
                            activity.getString(R.string.permission_storage_rationale, activity.getString(R.string.wemeet_app_name)),
                            activity.getString(R.string.permission_storage_settings), "", "", false,
                            object : BaseActivity.PermissionCallback {
                                override fun onPermissionGranted(permission: String) {
                                    saveQrCodeImage()
                                }

                                override fun onPermissionDenied(permission: String, isNeverAsked: Boolean) {
                                    Logger.log(
                                            3,
                                            LOGTAG,
                                            "save current board permission onDenied",
                                            null, "MeetingQRCodeView.kt", "onDenied", 205
                                    )
                                    getViewModel().handle(
                                            1080043,
                                            Variant.CREATOR.newMap().apply {
                                                set(1080059L, 2)
                                            }
                                    )
                                }
                            }
                    )
                }, 1000)

                // Switching mode also changes which container later saves and shares capture.
                switchCard.setOnThrottleClickListener {
                    toggleQrCodeMode()
                }
                // setContentVisible(true) makes qrCodeTimeContainer visible again, so the flag
                // check has to come after it for the container to stay gone.
                setContentVisible(true)
                if (map.getBoolean(1080028L)) {
                    //当需要展示二维码本身时，不展示会议信息内容
                    qrCodeTimeContainer.visibility = View.GONE
                }
                // Reached only after every view and listener is in place, so sharing cannot start
                // on a half-built card.
                qrCodeState = QR_CODE_SUCCESS
            }
            // Unlike an encoding failure, this path sends no event to the view model.
            1080011 -> {
                (getActivity() as BaseActivity).dismissLoading()
                qrCodeState = QR_CODE_FAILED
                setContentVisible(false)
                reloadQrCode.setOnClickListener {
                    queryQRCodeData()
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the card views' layout space while the failed page is shown. The failed page
     * always takes the opposite visibility.
     */
    private fun setContentVisible(isVisible: Boolean) {
        val visible = if (isVisible) View.VISIBLE else View.INVISIBLE
        qrCodeTitle.visibility = visible
        qrCodeTimeContainer.visibility = visible
        dashLine.visibility = visible
        qrCodePic.visibility = visible
        qrCodeLogoHorizon.visibility = visible
        qrCodeBottom.visibility = visible
        qrCodeFailedPage.visibility = if (isVisible) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Items without a tag are ignored, and a tag that exists must be the sheet's view holder.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val tag = view?.tag ?: return
        val item = (tag as ShareActionSheet.ActionSheetItemViewHolder).item

        // The capture is taken on the main thread before the coroutine starts, since views are
        // drawn on the UI thread. The same bitmap is then written and shared in the background.
        val container = if (isOnlyQrCode) findViewById<View>(R.id.onlyQrCodeContainer) else findViewById<View>(R.id.qrCodeContainer)
        val bitmap = captureView(container)
        GlobalScope.launch {
            // Builds the share parameters on the IO dispatcher. localPath stays empty when no file
            // was written, and imagePath is set only for SHARE_TYPE_WECHAT.
            val miniProgramParams = withContext(Dispatchers.IO) {
                var localPath = ""
                var imagePath = ""
                // SHARE_TYPE_QQ writes the capture as a jpg named by the current millisecond time
                // into the app's external DCIM files directory. If the write fails, localPath is
                // cleared so the check on the main thread stops the share.
                if (item.appendId == SHARE_TYPE_QQ) {
                    //QQ
                    localPath = context.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath.plus(
                            File.separator
                    ).plus(System.currentTimeMillis()).plus(".jpg")
                    if (!FileUtil.saveBitmap(localPath, bitmap)) {
                        Logger.log(
                                6,
                                LOGTAG,
                                "share save to local failed $localPath",
                                null, "MeetingQRCodeView.kt", "invokeSuspend", 249
                        )
                        localPath = ""
                    }
                } else if (item.appendId == SHARE_TYPE_WECHAT) {
                    //微信
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        localPath = context.filesDir?.absolutePath.plus(
                                File.separator
                        ).plus(System.currentTimeMillis()).plus(".jpg")
                        // A failed write and a file that is missing afterwards both count as
                        // failure.
                        if (!FileUtil.saveBitmap(localPath, bitmap) || !FileUtil.isExistingFile(localPath)) {
                            Logger.log(
                                    6,
                                    LOGTAG,
                                    "share save to local failed $localPath",
                                    null, "MeetingQRCodeView.kt", "invokeSuspend", 261
                            )
                            localPath = ""
                        } else {
                            val imageUri =
                                    WeMeetFileProvider.getUri(context, File(localPath))
                            context.grantUriPermission(
                                    "com.tencent.mm",
                                    imageUri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                            imagePath = imageUri.toString()
                        }
                    }
                }
                // For SHARE_TYPE_WEWORK neither path is set, and the parameters carry only the
                // captured bitmap as the image.
                val thumbImage = ThumbnailImage(
                        "thumb", R.mipmap.ic_logo
                )
                MiniProgramParams(
                        "",
                        "",
                        imagePath,
                        thumbImage,
                        getActivity().packageName,
                        getActivity().getString(R.string.wemeet_app_name),
                        localPath,
                        "",
                        bitmap
                )
            }
            // The sheet is dismissed only when sharing goes ahead. An empty localPath for
            // SHARE_TYPE_WECHAT or SHARE_TYPE_QQ returns early and leaves the sheet open.
            withContext(Dispatchers.Main) {
                Logger.log(
                        6,
                        LOGTAG,
                        "qq share image path " + miniProgramParams.localPath,
                        null, "MeetingQRCodeView.kt", "invokeSuspend", 279
                )
                if ((item.appendId == SHARE_TYPE_WECHAT || item.appendId == SHARE_TYPE_QQ) && TextUtils.isEmpty(
                                miniProgramParams.localPath
                        )
                ) {
                    //微信或QQ图片路径分享失败
                    return@withContext
                }
                shareByChannel(item.appendId, miniProgramParams)
                shareSheet.dismiss()
            }
        }
    }

    /**
     * Picks the action for the channel and sends event 1080042 with channel number 0 for
     * SHARE_TYPE_WECHAT, 1 for SHARE_TYPE_WEWORK or 2 for SHARE_TYPE_QQ. It then chains the
     * complete, cancel and error callbacks before starting the share on the activity. An unknown
     * action leaves shareAction null, and nothing is shared or sent.
     */
    private fun shareByChannel(action: Int, miniProgramParams: MiniProgramParams) {
        var shareAction: ShareAction? = null
        when (action) {
            SHARE_TYPE_QQ -> {
                // The action is handed to the activity as its IUiListener. The cast throws if the
                // hosting activity is not a MeetingQRCodeActivity.
                shareAction = QQShareAction(miniProgramParams)
                (getActivity() as MeetingQRCodeActivity).setUiListener(shareAction as IUiListener)
                val variant =
                        Variant.CREATOR.newMap().apply { set(1080055L, 2) }
                getViewModel().handle(
                        1080042,
                        variant
                )
            }
            SHARE_TYPE_WECHAT -> {
                shareAction = WeChatShareAction(miniProgramParams)
                val variant =
                        Variant.CREATOR.newMap().apply { set(1080055L, 0) }
                getViewModel().handle(
                        1080042,
                        variant
                )
            }
            SHARE_TYPE_WEWORK -> {
                shareAction = WeWorkShareAction(miniProgramParams)
                val variant =
                        Variant.CREATOR.newMap().apply { set(1080055L, 1) }
                getViewModel().handle(
                        1080042,
                        variant
                )
            }
        }


        // On completion, cancel or error, the temporary file is deleted if one was written, and
        // the outcome goes through reportShareState.
        shareAction?.let {
            it.onComplete {
                Logger.log(
                        6,
                        LOGTAG,
                        "QRCode share COMPLETE for action : $action",
                        null, "MeetingQRCodeView.kt", "invoke", 319
                )
                if (!TextUtils.isEmpty(miniProgramParams.localPath)) {
                    File(miniProgramParams.localPath).delete()
                }
                reportShareState(true, action)
                Unit
            }.onCancel {
                Logger.log(
                        6,
                        LOGTAG,
                        "QRCode share cancel for action : $action",
                        null, "MeetingQRCodeView.kt", "invoke", 326
                )
                if (!TextUtils.isEmpty(miniProgramParams.localPath)) {
                    File(miniProgramParams.localPath).delete()
                }
                reportShareState(false, action, "cancel")
            }.onError { result ->
                Logger.log(4, LOGTAG, result.errorMessage, null, "MeetingQRCodeView.kt", "invoke", 332)
                // Error code 3 shows the action's own tip resource, and require throws
                // IllegalArgumentException naming result.shareType when that id is not positive.
                // Any other code shows the generic share error tip. Both tips use the application
                // context.
                if (result.errorCode == 3) {
                    val resId = it.getErrorTipRes()
                    require(resId > 0) { "unknown sharing type: ${result.shareType}" }
                    TipDialogHelper.makeText(
                            AppGlobals.getApplication() as Context,
                            resId,
                            0
                    )
                            .show()
                } else {
                    TipDialogHelper.makeText(
                            AppGlobals.getApplication() as Context,
                            R.string.message_center_share_error,
                            0
                    ).show()
                }

                Logger.log(
                        6,
                        LOGTAG,
                        "QRCode share ERROR for action : $action",
                        null, "MeetingQRCodeView.kt", "invoke", 343
                )
                if (!TextUtils.isEmpty(miniProgramParams.localPath)) {
                    File(miniProgramParams.localPath).delete()
                }
                reportShareState(false, action, result.errorMessage)
            }.share(getActivity())
        }
    }

    /**
     * Maps the channel to the numbers shareByChannel uses: SHARE_TYPE_WECHAT 0, SHARE_TYPE_WEWORK
     * 1, SHARE_TYPE_QQ 2, anything else -1. It then sends event 1080044. For example, a cancelled
     * SHARE_TYPE_QQ share sends 0, 2 and "cancel", and a success sends 1 with an empty reason.
     */
    private fun reportShareState(success: Boolean, action: Int, errorReason: String = "") {
        var channel = -1
        when (action) {
            SHARE_TYPE_WECHAT -> {
                channel = 0
            }
            SHARE_TYPE_QQ -> {
                channel = 2
            }
            SHARE_TYPE_WEWORK -> {
                channel = 1
            }
        }
        val variant =
                Variant.CREATOR.newMap().apply {
                    set(1080063L, if (success) 1 else 0)
                    set(1080064L, channel)
                    set(1080065L, errorReason)
                }
        getViewModel().handle(1080044, variant)
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so the view must already be
     * laid out: a zero width or height makes createBitmap throw. The image gets a white backdrop
     * instead of the card drawable, and afterwards the view's background is bg_qr_code_card
     * whatever it was before.
     */
    private fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.background = ContextCompat.getDrawable(context, R.color.white)
        view.draw(canvas)
        // 恢复默认背景
        view.background = ContextCompat.getDrawable(context, R.drawable.bg_qr_code_card)
        return bitmap
    }

    /**
     * Saves the container that is currently chosen to the gallery. The capture is made on the main
     * thread, the write runs on IO, and the tip and event 1080043 (0 on success, 3 on failure)
     * come back on Main.
     */
    private fun saveQrCodeImage() {
        val qrCodeContainerView =
                findViewById<View>(if (isOnlyQrCode) R.id.onlyQrCodeContainer else R.id.qrCodeContainer)
        val bitmap = captureView(qrCodeContainerView)
        // The current millisecond time becomes the saved image's name.
        val time = System.currentTimeMillis().toString()
        // Any exception thrown in the coroutine lands here. It is posted to this view so that the
        // failure tip and event value 3 run on the main thread.
        val handler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
            this@MeetingQRCodeView.post {
                TipDialogHelper.makeTipText(
                        AppGlobals.getApplication() as Context,
                        4,
                        context.getString(
                                R.string.cooperation_save_img_fail
                        ),
                        0
                ).show()
                getViewModel().handle(
                        1080043,
                        Variant.CREATOR.newMap().apply {
                            set(1080059L, 3)
                        }
                )
            }
        }
        // invokeOnCompletion runs once the job ends, normally or by exception, so the bitmap is
        // recycled only after the save no longer needs it.
        GlobalScope.launch(handler) {
            // NonCancellable lets the write and its result tip finish even if the launched job is
            // cancelled.
            withContext<Unit>(NonCancellable) {
                val insertSuccess = withContext(Dispatchers.IO) {
                    // The relative target is the standard Pictures directory followed by the
                    // package name, as in "Pictures/" plus the package.
                    val path = Environment.DIRECTORY_PICTURES + File.separator + context.packageName
                    FileUtil.saveBitmapToGallery(
                            AppGlobals.getApplication() as Context,
                            bitmap,
                            path,
                            time,
                            "image/jpeg"
                    )
                }
                withContext(Dispatchers.Main) {
                    if (insertSuccess) {
                        TipDialogHelper.makeTipText(
                                AppGlobals.getApplication() as Context,
                                1,
                                context.getString(
                                        R.string.qr_code_save_success
                                ),
                                0
                        ).show()
                        getViewModel().handle(
                                1080043,
                                Variant.CREATOR.newMap().apply {
                                    set(1080059L, 0)
                                }
                        )
                    } else {
                        TipDialogHelper.makeTipText(
                                AppGlobals.getApplication() as Context,
                                4,
                                context.getString(
                                        R.string.cooperation_save_img_fail
                                ),
                                0
                        ).show()
                        getViewModel().handle(
                                1080043,
                                Variant.CREATOR.newMap().apply {
                                    set(1080059L, 3)
                                }
                        )
                    }
                }
            }
        }.invokeOnCompletion { bitmap.recycle() }
    }

    override val viewModelType get() = 173


    /**
     * Swaps between the full card and the code-only container and updates the switch text. The
     * flag changes last, so the branch reads the mode that was showing. Later captures in
     * onItemClick and saveQrCodeImage follow the new flag.
     */
    private fun toggleQrCodeMode() {
        if (isOnlyQrCode) {
            onlyQrCodeContainer.visibility = View.GONE
            qrCodeContainer.visibility = View.VISIBLE
            qrCodeSwitchText.text = resources.getText(R.string.qrcode_switch_to_code)
        } else {
            onlyQrCodeContainer.visibility = View.VISIBLE
            qrCodeContainer.visibility = View.GONE
            qrCodeSwitchText.text = resources.getText(R.string.qrcode_switch_to_card)
        }
        isOnlyQrCode = !isOnlyQrCode
    }

}
