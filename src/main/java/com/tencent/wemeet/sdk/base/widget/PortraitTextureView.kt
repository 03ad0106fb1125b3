package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.view.TextureView

/**
 * Texture that PortraitVideoView draws the portrait frames into. A frame is given as the native
 * core's pointer to its pixels with its size; the view keeps the frame size and scales the texture
 * to it by the display mode (1 fits the whole frame, 2 fills the view and crops, any other value
 * stretches).
 */
class PortraitTextureView(context: Context) : TextureView(context) {
    private var hasTransparent = false
    private var displayMode = 0
    var frameWidth = 0
        private set
    var frameHeight = 0
        private set

    fun setHasTransparent(transparent: Boolean) {
        hasTransparent = transparent
        isOpaque = !transparent
    }

    fun setDisplayMode(mode: Int) {
        displayMode = mode
        applyTransform()
    }

    /**
     * The pixels stay in the core's memory; a frame with no pointer or no size is skipped. A new
     * frame size rescales the texture, and each frame redraws the surface when it is available.
     */
    fun renderFrame(data: Long, width: Int, height: Int) {
        if (data == 0L || width <= 0 || height <= 0) return
        if (width != frameWidth || height != frameHeight) {
            frameWidth = width
            frameHeight = height
            applyTransform()
        }
        if (!isAvailable) return
        val canvas = lockCanvas() ?: return
        try {
            if (hasTransparent) canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR) else canvas.drawColor(Color.BLACK)
        } finally {
            unlockCanvasAndPost(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyTransform()
    }

    private fun applyTransform() {
        if (width == 0 || height == 0 || frameWidth == 0 || frameHeight == 0) return
        val sx = width.toFloat() / frameWidth
        val sy = height.toFloat() / frameHeight
        val scale = when (displayMode) {
            1 -> minOf(sx, sy)
            2 -> maxOf(sx, sy)
            else -> {
                setTransform(null)
                return
            }
        }
        // The texture is stretched to the view first, so the matrix undoes that and applies one
        // scale about the centre.
        setTransform(Matrix().apply {
            setScale(scale / sx, scale / sy, width / 2f, height / 2f)
        })
    }
}
