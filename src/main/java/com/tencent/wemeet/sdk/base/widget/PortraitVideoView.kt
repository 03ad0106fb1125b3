/*
 * Shows one user's portrait video stream in a texture view laid out inside this frame and driven
 * by a view model. The texture view exists only while both the start flag and the single-view flag
 * are true. Creating it sends the stream and user ids to the view model, and removing it sends the
 * stream id with an empty user id. Incoming frames are drawn into it, and their width decides
 * whether an optional listener is told to show or hide loading.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.calendarwork.sdk.log.LoggerHolder
import com.tencent.wemeet.sdk.view.setLayout

@WemeetModule(name = "app")
class PortraitVideoView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    MVVMView<StatefulViewModel> {

    private var portraitTextureView: PortraitTextureView? = null
    private var singleViewShow = false
    private var startState = false
    private var loadingListener: ViewLoadingListener? = null
    /**
     * Set when a frame is rejected. The listener gets VISIBLE for every rejected frame and one
     * GONE when the next accepted frame arrives.
     */
    private var frameMismatch = false
    private val VIDEO_VALID_DATA_SIZE = 320

    private val positionInfo = PositionInfo()

    /**
     * Sent as the stream and user entries of the map passed to the view model when the texture
     * view is added or removed.
     */
    private var userId = ""
    private var streamId = ""

    @VMProperty(name = 1180009)
    fun onReceiverImageRedraw(data: Variant.Map) {
        val width = data.getInt("width")
        val height = data.getInt("height")
        // frames whose width is not a multiple of VIDEO_VALID_DATA_SIZE are not drawn; loading state is shown instead
        if (width % VIDEO_VALID_DATA_SIZE == 0) {
            portraitTextureView?.renderFrame(data.getPointer("data"), width, height)
            if (frameMismatch) {
                frameMismatch = false
                dispatchLoadingStatus(View.GONE)
            }
        } else {
            frameMismatch = true
            dispatchLoadingStatus(View.VISIBLE)
        }
    }

    fun setSingleViewShow(state: Boolean) {
        this.singleViewShow = state
        updateViewState()
    }

    private fun updateViewState() {
        if (startState && singleViewShow) {
            // Only the first change into the shown state creates the view and notifies the model;
            // repeated calls while it is shown do nothing.
            if (portraitTextureView == null) {
                createTextureView()
                val map = Variant.CREATOR.newMap()
                map[1180025L] = streamId
                map[1180026L] = userId
                // Without an attached view model the view is still created and made visible, but
                // no message is sent.
                if (isViewModelAttached()) getViewModel().handle(1180020, map)
                visibility = View.VISIBLE
            }
        } else if (portraitTextureView != null) {
            val map = Variant.CREATOR.newMap()
            map[1180025L] = streamId
            // The empty user id with the same stream id is what tells the teardown message apart
            // from the setup one.
            map[1180026L] = ""
            if (isViewModelAttached()) getViewModel().handle(1180020, map)

            destroyTextureView()
            visibility = View.GONE
        }
    }

    fun setStartState(state: Boolean) {
        this.startState = state
        updateViewState()
    }

    private fun applyLayout() {
        // The scales pick a sub-rectangle of the video area: width 1000, left 0.25, right 0.75 and
        // mLeft 100 give a width of 500 at x 350. toInt truncates any fraction.
        portraitTextureView?.let {
            setLayout(
                it,
                (positionInfo.mWidthSingleVideo * (positionInfo.rightPositionScale - positionInfo.leftPositionScale)).toInt(),
                (positionInfo.mHeightSingleVideo * (positionInfo.bottomPositionScale - positionInfo.topPositionScale)).toInt(),
                (positionInfo.mLeftSingleVideo + positionInfo.mWidthSingleVideo * positionInfo.leftPositionScale).toInt(),
                (positionInfo.mTopSingleVideo + positionInfo.mHeightSingleVideo * positionInfo.topPositionScale).toInt()
            )
        }
    }

    /**
     * An existing view is kept, but the layout is always reapplied from positionInfo.
     */
    private fun createTextureView() {
        if (portraitTextureView == null) {
            LoggerHolder.log(6, "Log", "", null, "PortraitVideoView.kt", "createPortraitTextureView", 132)
            portraitTextureView = PortraitTextureView(context).apply {
                setHasTransparent(true)
                setDisplayMode(2)
                addView(this, 0)
            }
        }
        applyLayout()
    }

    private fun destroyTextureView() {
        portraitTextureView?.let {
            LoggerHolder.log(6, "Log", "", null, "PortraitVideoView.kt", "destroyPortraitVideoView", 143)
            removeView(it)
            // Clearing the field lets the next show cycle build a fresh view.
            portraitTextureView = null
        }
    }

    fun setViewLoadingStatusChangeListener(listener: ViewLoadingListener) {
        loadingListener = listener
    }

    fun getVIDEO_VALID_DATA_SIZE(): Int {
        return VIDEO_VALID_DATA_SIZE
    }

    /**
     * With no registered listener, status changes are dropped.
     */
    fun dispatchLoadingStatus(status: Int) {
        loadingListener?.onLoadingStatusChanged(status)
    }

    override val viewModelType: Int get() {
        return 175
    }

    /**
     * Holds the scale fractions and pixel geometry for applyLayout; within this class only the
     * four scales and the single-video width, height, left and top are read.
     */
    data class PositionInfo constructor(
        var leftPositionScale: Double = 0.0,
        var topPositionScale: Double = 0.0,
        var bottomPositionScale: Double = 0.0,
        var rightPositionScale: Double = 0.0,
        var mWidthSingleVideo: Int = 0,
        var mHeightSingleVideo: Int = 0,
        var mLeftSingleVideo: Int = 0,
        var mTopSingleVideo: Int = 0,
        var mDisplayMixWidth: Int = 0,
        var mDisplayMixHeight: Int = 0,
        var mSingleVideoScale: Float = 0f
    )
}
