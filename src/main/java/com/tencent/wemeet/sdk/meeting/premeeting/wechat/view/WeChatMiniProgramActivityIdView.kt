/*
 * A layout view that gets an activity id for a meeting code from its view model and then opens a
 * WeChat mini program for that meeting. setActivityIdByMeetingCode stores the meeting map, shows
 * loading and sends the request. onActivityIdByMeetingCode dismisses loading and either launches
 * at once or first renders a meeting card bitmap. When it renders a card, it shrinks the card's
 * JPEG in a coroutine and builds the share parameters before launching. The coroutine is kept in
 * compressJob, so a newer request or detaching from the window cancels any run still in flight.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.wechat.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.WechatSdk
import com.tencent.wemeet.sdk.share.MiniProgramParams
import com.tencent.wemeet.sdk.share.miniprogram.MiniProgramLauncher
import com.tencent.wemeet.sdk.share.model.ThumbnailImage
import com.tencent.wemeet.sdk.uikit.toast.TipToast
import com.tencent.wemeet.sdk.util.logging.Logger

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@WemeetModule(name = "app")
class WeChatMiniProgramActivityIdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override val viewModelType: Int get() = 115

    /**
     * Built inside the compress coroutine and handed to MiniProgramLauncher; it stays null on the
     * path that launches without rendering a card.
     */
    private var shareInfo: MiniProgramParams? = null
    /**
     * launchMiniProgram does nothing while this is null.
     */
    private var meetingCode: String? = null
    private var callback: Callback? = null
    /**
     * Kept from setActivityIdByMeetingCode so the card can later be filled with its formatted
     * code, time, date, timezone and title.
     */
    private var meetingInfo: Variant.Map? = null
    private var compressJob: Job? = null

    /**
     * Cancelling here stops a pending compression from building share info or launching after the
     * view has left its window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        compressJob?.cancel()
        compressJob = null
    }

    interface Callback {
        fun onComplete()
    }

    fun setActivityIdByMeetingCode(meetingInfo: Variant.Map) {
        this.meetingInfo = meetingInfo
        meetingCode = meetingInfo.getString("meeting_code")
        (activity as? BaseActivity)?.run {
            showLoading()
        }
        // The loading indicator shown above is dismissed in onActivityIdByMeetingCode.
        viewModel.handle(560022, Variant.ofMap("meeting_code" to meetingCode))
    }

    @VMProperty(name = 560009)
    fun onActivityIdByMeetingCode(info: Variant.Map) {
        // The coroutine below reads this copy, not the map passed in, after the method has
        // returned.
        val infoCopy = info.copy()
        Logger.log(7, "Log", "onActivityIdByMeetingCode：$infoCopy", null,
            "WeChatMiniProgramActivityIdView.kt", "onActivityIdByMeetingCode", 58)
        (activity as? BaseActivity)?.dismissLoading()
        val isAnonymousEntry = infoCopy.getBoolean(560015L)
        // At or below this support level, the launch gets an empty activity id and no card is
        // rendered.
        if (WechatSdk.api.wxAppSupportAPI <= 654315776) {
            launchMiniProgram("", isAnonymousEntry)
        } else {
            // When this string is empty, neither branch launches anything.
            if (infoCopy.getString(560012L).isNotEmpty()) {
                // The card is rendered off-screen. The inflated view has no parent, so it must be
                // measured with EXACTLY specs and laid out at the target size, or it would draw at
                // zero size.
                val bitmap = meetingInfo?.run {
                    val width = resources.getDimensionPixelSize(R.dimen.private_meeting_card_width)
                    val height = resources.getDimensionPixelSize(R.dimen.private_meeting_card_height)
                    val target = Bitmap.createBitmap(
                        width,
                        height,
                        Bitmap.Config.ARGB_8888
                    )
                    val tCanvas = Canvas(target)
                    val view = View.inflate(context, R.layout.private_meeting_card, null)
                    view.findViewById<TextView>(R.id.private_meeting_code)
                        .text = getString("formatted_meeting_code")
                    view.findViewById<TextView>(R.id.private_meeting_time)
                        .text = getString("time")
                    view.findViewById<TextView>(R.id.private_meeting_date)
                        .text = getString("date")
                    view.findViewById<TextView>(R.id.private_meeting_time_zone)
                        .text = getString("timezone")
                    view.findViewById<TextView>(R.id.private_meeting_title)
                        .text = getString("title")

                    view.measure(
                        makeMeasureSpec(width, EXACTLY),
                        makeMeasureSpec(height, EXACTLY)
                    )
                    view.layout(0, 0, width, height)

                    view.draw(tCanvas)
                    target
                } ?: run {
                    // Without a stored meeting map, the bundled background drawable is decoded and
                    // used as the image instead.
                    BitmapFactory.decodeResource(activity.resources, R.drawable.wechat_private_meet_mini_program_bg)
                }
                // Only the newest request may finish, so an earlier compression is cancelled
                // first.
                compressJob?.cancel()
                compressJob = MainScope().launch {
                    // JPEG encoding and rescaling run on the Default dispatcher. The rest of the
                    // coroutine runs on the main dispatcher of MainScope, where the params are
                    // built and the launch is made.
                    val compressedBitmap = withContext(Dispatchers.Default) {
                        getSuitableBitmapData(bitmap)
                    }
                    shareInfo = MiniProgramParams(
                        infoCopy.getString(560014L),
                        "",
                        infoCopy.getString(560013L),
                        ThumbnailImage("", R.drawable.wechat_private_meet_mini_program_bg),
                        context.packageName,
                        context.getString(R.string.wemeet_app_name),
                        "",
                        "",
                        BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.size),
                    )
                    launchMiniProgram(infoCopy.getString(560012L), isAnonymousEntry)
                }
            }
        }
    }

    // Scales the bitmap down step by step until its JPEG data is smaller than 128 KB.
    private fun getSuitableBitmapData(bitmap: Bitmap): ByteArray {
        // Each failed round scales the next attempt to 0.75 times the size of the one before. The
        // JPEG attempts are full size, then 0.75, 0.5625, 0.4219, 0.3164, 0.2373, 0.1780 and
        // 0.1335; a 1000-pixel-wide card goes 1000, 750, 562, 421 and so on.
        val compressPercent = 0.75
        var slave = bitmap

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        var percent = compressPercent
        while (percent > 0.1) {
            val data = compressToJpeg(slave, false)
            if (data.size < 1024 * 128) {
                return data
            }
            Logger.log(3, "Log", "${data.size} is too long", null,
                "WeChatMiniProgramActivityIdView.kt", "getSuitableBitmapData", 118)
            // Every round resamples from the original bitmap rather than the previous smaller
            // copy, so each size is drawn straight from full-resolution pixels.
            slave = Bitmap.createBitmap(
                (bitmap.width * percent).toInt(),
                (bitmap.height * percent).toInt(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(slave)

            /**
             * 参数一： 原图
             * 参数二：原图区域 null 为全部
             * 参数三：目标区域
             * 参数四：画笔
             */
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val targetRect = Rect(0, 0, slave.width, slave.height)
            canvas.drawBitmap(bitmap, rect, targetRect, paint)
            // Once percent drops to 0.0751 the loop ends. The bitmap made at 0.1001 in the last
            // round is never compressed.
            percent *= compressPercent
        }
        Logger.log(1, "Log", "no suitable size", null,
            "WeChatMiniProgramActivityIdView.kt", "getSuitableBitmapData", 128)
        // An empty array signals that no size fit under the limit.
        return byteArrayOf()
    }

    /**
     * Quality is fixed at 100, so only the pixel size lowers the byte count. The caller passes
     * recycle=false because the original bitmap is drawn again in later rounds.
     */
    private fun compressToJpeg(bitmap: Bitmap, recycle: Boolean) = ByteArrayOutputStream().use {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        if (recycle) {
            bitmap.recycle()
        }
        it.toByteArray()
    }

    private fun launchMiniProgram(activityId: String, isAnonymousEntry: Boolean) {
        meetingCode?.let {
            // The launcher is only built and invoked when a meeting code is present.
            MiniProgramLauncher(activityId, it, shareInfo, isAnonymousEntry)
        }?.invoke { code, msg ->
            when (code) {
                -2 -> {
                    Logger.log(7, "Log", "onCancel", null,
                        "WeChatMiniProgramActivityIdView.kt", "invoke", 152)
                }
                0 -> {
                    callback?.onComplete()
                }
                else -> {
                    Logger.log(6, "Log", "code：$code msg：$msg", null,
                        "WeChatMiniProgramActivityIdView.kt", "invoke", 155)
                    // Result code 3 gets the not-installed message; every other nonzero code
                    // except -2 gets the general sharing error.
                    if(code == 3) {
                        TipToast.makeText(
                            AppGlobals.getApplication(),
                            R.string.wechat_not_installed,
                            0
                        ).show()
                    }else {
                        TipToast.makeText(
                            AppGlobals.getApplication(),
                            R.string.meeting_sharing_error,
                            0
                        ).show()
                    }
                }
            }
        }
    }
}
