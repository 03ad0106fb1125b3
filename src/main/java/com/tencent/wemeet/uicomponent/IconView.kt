/*
 * Shows icons chosen by an integer iconName, set from XML or through setIcon. Drawables are found
 * through DrawableResIdProvider and kept in a 20-entry LruCache shared by all instances, and each
 * view receives its own mutated copy.
 */
package com.tencent.wemeet.uicomponent

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.LruCache
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

class IconView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {

    var iconName = -1
    private set
    companion object{
        private var drawableCache = LruCache<Int, Drawable>(20)
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.IconView).apply  {
            iconName = getInt(R.styleable.IconView_icon_name, -1)
            recycle()
        }
        if (iconName != -1) {
            setIcon(iconName)
        }
    }

    fun setIcon(iconName: Int){
        this.iconName = iconName
        setImageDrawable(getIconDrawable(context, iconName))
    }

    fun getIconDrawable(context: Context, iconName: Int): Drawable{
        // A mutated copy from the constant state keeps per-view changes such as tint off the
        // cached drawable; a missing constant state falls through to a fresh load.
        drawableCache.get(iconName)?.let { cached ->
            cached.constantState?.newDrawable(context.resources)?.mutate()?.let { return it }
        }
        // On a miss the loaded drawable itself is cached; a null resource id or null drawable
        // throws NullPointerException.
        return DrawableResIdProvider.getResId(iconName)!!.let {
            ContextCompat.getDrawable(context, it)!!.run {
                drawableCache.put(iconName, this)
                constantState?.newDrawable(context.resources)?.mutate() ?: this
            }
        }
    }
}
