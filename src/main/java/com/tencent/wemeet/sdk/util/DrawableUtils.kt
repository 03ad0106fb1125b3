package com.tencent.wemeet.sdk.util

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import kotlin.jvm.JvmStatic

/**
 * Helper class for creating Drawable objects.
 */
object DrawableUtils {

    /**
     * Create a selector that switches between two drawable states.
     *
     * example:
     * ```
     * val drawable = DrawableUtils.createSelector(normalDrawable, pressedDrawable)
     * imageView.setImageDrawable(drawable)
     * ```
     */
    @JvmStatic
    fun createSelector(normalDrawable: Drawable?, pressedDrawable: Drawable?): StateListDrawable {
        // StateListDrawable picks the first matching state, and the empty set matches all, so it
        // must come last.
        val states = intArrayOf(android.R.attr.state_pressed)
        val null_states = intArrayOf()

        val drawableSelector = StateListDrawable()
        drawableSelector.addState(states, pressedDrawable)
        drawableSelector.addState(null_states, normalDrawable)
        return drawableSelector
    }

    /**
     * Create a layer drawable that combines two drawables.
     *
     * example:
     * ```
     * val drawable = DrawableUtils.createLayerDrawable(normalDrawable, pressedDrawable)
     * imageView.setImageDrawable(drawable)
     * ```
     */
    @JvmStatic
    fun createLayerDrawable(normalDrawable: Drawable, pressedDrawable: Drawable): Drawable {
        // Both layers always draw, the second over the first, regardless of state.
        return LayerDrawable(arrayOf(normalDrawable, pressedDrawable))
    }

    /**
     * Tint a drawable with a color.
     *
     * example:
     * ```
     * val drawable = DrawableUtils.tintDrawable(drawable, Color.RED)
     * imageView.setImageDrawable(drawable)
     * ```
     */
    @JvmStatic
    fun tintDrawable(srcDrawable: Drawable, color: Int): Drawable {
        // Throws if the drawable has no constant state; mutate keeps the filter off drawables
        // sharing that state.
        val constantState = srcDrawable.constantState
        return constantState!!.newDrawable().mutate().apply {
            setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * Create a centered drawable on top of a background drawable.
     */
    @JvmStatic
    fun createCenteredDrawable(srcDrawable: Drawable, bgDrawable: Drawable, size: Int): Drawable {
        val srcWidth = srcDrawable.intrinsicWidth
        val srcHeight = srcDrawable.intrinsicHeight
        // Centers the source, e.g. size 48 and width 24 inset 12 on each side; a larger source
        // gets no inset.
        val left = if (size > srcWidth) ((size - srcWidth) / 2F).toInt() else 0
        val top = if (size > srcHeight) ((size - srcHeight) / 2F).toInt() else 0
        return LayerDrawable(arrayOf(bgDrawable, srcDrawable)).apply {
            setLayerInset(1, left, top, left, top)
        }
    }

    /**
     * Map an action star type to its value, or -1 if the type is unknown.
     */
    fun mapActionStarType(actionStarType: String): Int {
        // Any other string, including an empty one, maps to -1.
        return when(actionStarType) {
            "2" -> 251
            "3" -> 178
            "4" -> 94
            "5" -> 26
            "6" -> 99
            "7" -> 71
            "8" -> 115
            "9" -> 259
            "10" -> 91
            "11" -> 256
            else -> -1
        }
    }

    /**
     * Zero counts as non-negative.
     */
    fun isNonNegative(value: Int): Boolean {
        return value >= 0
    }

}
