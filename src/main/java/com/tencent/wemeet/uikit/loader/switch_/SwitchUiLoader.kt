/*
 * Picks themed switch resources by lazily parsing one of two theme component maps into a cached
 * SwitchUiData. It then uses that data to choose the background drawable, text color and loading
 * image for a WMSwitch. NORMAL and TEXT switches share one cache slot, and every other type shares
 * the second.
 */
package com.tencent.wemeet.uikit.loader.switch_

import android.content.Context
import android.widget.ImageView
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.uikit.annotation.UiConfigBinder
import com.tencent.wemeet.uikit.app.ThemeManager
import com.tencent.wemeet.uikit.delegate.CoroutineViewHelper
import com.tencent.wemeet.uikit.loader.DrawableCallback
import com.tencent.wemeet.uikit.loader.api.LoaderApi
import com.tencent.wemeet.uikit.widget.ViewState
import com.tencent.wemeet.uikit.widget.switchbutton.SwitchType
import com.tencent.wemeet.uikit.widget.switchbutton.WMSwitch

/**
 * 功能说明：Switch Loader
 */
object SwitchUiLoader : LoaderApi {

    /**
     * Config for NORMAL and TEXT switches, null until the first lookup for those types parses it.
     */
    private var normalUiData: SwitchUiData? = null
    /**
     * Config for every other SwitchType, filled the same way from the second component map.
     */
    private var altUiData: SwitchUiData? = null

    init {
        ThemeManager.registerLoader(this)
    }

    /** 获取 loader config 数据 */
    fun getUiData(type: SwitchType): SwitchUiData {
        return when (type) {
            SwitchType.NORMAL, SwitchType.TEXT -> {
                // Parses only on a cache miss; later calls return the stored instance without
                // reading ThemeManager again.
                normalUiData ?: run {
                    parseUiData(ThemeManager.getComponentData("switch_mobile1")).also { normalUiData = it }
                }
            }
            else -> {
                altUiData ?: run {
                    parseUiData(ThemeManager.getComponentData("switch_mobile2")).also { altUiData = it }
                }
            }
        }
    }

    private fun parseUiData(map: Variant.Map): SwitchUiData {
        return UiConfigBinder.createFromMap(map, SwitchUiData::class.java)
    }

    /**
     * Returns the type's cached slot, falling back to getUiData on a miss, which parses and stores
     * the data.
     */
    private fun resolveUiData(type: SwitchType): SwitchUiData {
        return when (type) {
            SwitchType.NORMAL, SwitchType.TEXT -> {
                normalUiData ?: run {
                    getUiData(type).also { normalUiData = it }
                }
            }
            else -> {
                altUiData ?: run {
                    getUiData(type).also { altUiData = it }
                }
            }
        }
    }

    /** 加载 switch 背景 Drawable */
    fun loadSwitchDrawable(
        context: Context,
        wms: WMSwitch,
        requestWidth: Int,
        requestHeight: Int,
        listener: DrawableCallback
    ) {
        val data = resolveUiData(wms.type)
        val viewState = wms.viewState

        // Stays null for any view state other than normal, disabled or loading, and that null is
        // still passed to the image loader below.
        var resKey: String? = null
        when (viewState) {
            ViewState.STATE_NORMAL -> {
                // Example: an on switch in STATE_NORMAL gets switchOnNormalPath, and the same
                // switch turned off gets switchOffNormalPath.
                resKey = if (wms.isSwitchOn) {
                    data.switchOnNormalPath
                } else {
                    data.switchOffNormalPath
                }
            }
            ViewState.STATE_DISABLED -> {
                resKey = if (wms.isSwitchOn) {
                    data.switchOnDisablePath
                } else {
                    data.switchOffDisablePath
                }
            }
            ViewState.STATE_LOADING -> {
                resKey = if (wms.isSwitchOn) {
                    data.switchOnLoadingPath
                } else {
                    data.switchOffLoadingPath
                }
            }
            else -> {}
        }

        // The key is fixed from the switch's state at call time, and only the image load runs in
        // the coroutine tied to wms. A null drawable makes the listener get onClear instead of
        // onDrawable.
        CoroutineViewHelper.launchOn(wms) {
            val drawable = ThemeManager.imageLoader.loadDrawable(context, resKey, requestWidth, requestHeight)
            if (drawable != null) listener.onDrawable(drawable) else listener.onClear()
        }
    }

    /** 获取 text color */
    fun getTextColor(isSwitchOn: Boolean, type: SwitchType, viewState: ViewState): Int {
        val data = resolveUiData(type)
        // An on switch uses one color in every view state. An off switch gets the normal color
        // only in STATE_NORMAL, so STATE_LOADING and STATE_DISABLED both give
        // switchOffDisabledTextColor.
        return if (isSwitchOn) {
            data.switchOnTextColor
        } else {
            if (viewState == ViewState.STATE_NORMAL) {
                data.switchOffNormalTextColor
            } else {
                data.switchOffDisabledTextColor
            }
        }
    }

    /** 加载 Loading 图片 */
    fun loadLoadingImage(context: Context, type: SwitchType, imageView: ImageView) {
        val data = resolveUiData(type)
        // Uses one loading image for every on/off and view state.
        ThemeManager.imageLoader.showImage(context, imageView, data.loadingImagePath)
    }
}
