/*
 * Shows or hides a red-dot drawable as this view's background and keeps it in step with a view
 * model, keyed by a string path. The path comes from the XML attribute or from setRedDotPath; only
 * setRedDotPath sends actions to the view model (0 with a new path, 1 with the old path when
 * cleared). The view model pushes updates into updateRedDotUiData, which applies them only when
 * their path equals the current one. Clicks send action 2 with the path, at most once per
 * interval.
 */
package com.tencent.wemeet.sdk.reddot

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class RedDotView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    // 上一次点击时间
    private var lastClickTime: Long = 0
    /**
     * Minimum gap in milliseconds between forwarded clicks; the check is strict, so a click
     * exactly 500 ms after the last forwarded one is dropped.
     */
    private val clickIntervalMs = 500
    private val redDotDrawableRes = R.drawable.home_avatar_red_dot
    /**
     * Null or blank means no clicks are forwarded and setRedDotPath has nothing to release.
     */
    private var path: String? = null
    private var show = false

    init {
        // Attributes are read only when inflated from a layout; otherwise path stays null and show
        // false, so the background starts transparent.
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.CommonRedDotView)
            // A missing redDotPath attribute leaves path null, and a path set here is not sent to
            // the view model.
            typedArray.getString(R.styleable.CommonRedDotView_redDotPath)?.let { v -> this.path = v }

            val isShow =
                typedArray.getBoolean(R.styleable.CommonRedDotView_redDotShow, false)
            show = isShow
            typedArray.recycle()
        }

        if (show) {
            setBackgroundResource(redDotDrawableRes)
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    @VMProperty(name = 0)
    fun updateRedDotUiData(data: Variant.Map) {
        Logger.log(7, "Log", "data: $data", null, "RedDotView.kt", "updateRedDotUiData", 48)
        // Data for another path is ignored, e.g. a view on "a" drops an update whose path is "b".
        if (data["path"].asString() != this.path) {
            Logger.log(6, "Log", "view and vm path is mismatch ", null, "RedDotView.kt", "updateRedDotUiData", 51)
            return
        }
        show = data["is_show"].asBoolean()
        if (show) {
            setBackgroundResource(redDotDrawableRes)
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setRedDotPath(path: String?) {
        if (path.isNullOrBlank()) {
            // Action 1 is sent with the old path before it is nulled on the next line, e.g. "x"
            // then "" sends action 1 with "x".
            if (!this.path.isNullOrBlank()) {
                getViewModel().handle(
                    1,
                    Variant.CREATOR.ofMap("path" to this.path)
                )
            }
            this.path = null
        } else {
            // Every non-blank call sends action 0, even for the same path again; going straight
            // from "x" to "y" sends no action 1 for "x".
            this.path = path
            getViewModel().handle(
                0,
                Variant.CREATOR.ofMap("path" to this.path)
            )
        }
    }

    override fun performClick(): Boolean {
        // lastClickTime starts at 0, so the first click passes; it is updated only on forwarded
        // clicks, so dropped clicks do not extend the wait.
        if (!path.isNullOrBlank() && System.currentTimeMillis() - lastClickTime > clickIntervalMs) {
            getViewModel().handle(
                2,
                Variant.CREATOR.ofMap("path" to path)
            )
            lastClickTime = System.currentTimeMillis()
        }
        // The base click handling runs whether or not the click was forwarded.
        return super.performClick()
    }

    override val viewModelType: Int
        get() = 157
}
