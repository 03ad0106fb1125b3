/*
 * Defines a settings row that reads an icon, a title and a subtitle from XML attributes, inflates
 * its own layout into itself and fills its child views. The public setters can later change each
 * part, and they hide the icon or subtitle when it is absent.
 */
package com.tencent.wemeet.module.calendar.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.view.setVisible

import kotlinx.android.synthetic.main.calendar_view_setting_item.view.*

@WemeetModule(name = "calendar")
class CalendarSettingItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    init {
        // The attributes are read and recycled before inflating, and the setters run only after
        // inflation, because they need the inflated child views.
        context.obtainStyledAttributes(attrs, R.styleable.CalendarSettingItemView).apply {
            val icon = getDrawable(R.styleable.CalendarSettingItemView_csiv_icon)
            val title = getString(R.styleable.CalendarSettingItemView_csiv_title)
            val subTitle = getString(R.styleable.CalendarSettingItemView_csiv_subtitle)
            recycle()

            inflate(context, R.layout.calendar_view_setting_item, this@CalendarSettingItemView)

            setIcon(icon)
            setTitle(title)
            setSubTitle(subTitle)
            setRedDotIsShow(false)
        }
    }

    fun setIcon(icon: Drawable?) {
        ivIcon.setImageDrawable(icon)
        ivIcon.setVisible(icon != null)
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setSubTitle(subTitle: String?) {
        tvSubTitle.text = subTitle
        // A null or empty subtitle hides the view.
        tvSubTitle.setVisible(!subTitle.isNullOrEmpty())
    }

    fun setRedDotIsShow(isShow: Boolean) {
        if(isShow)
            // INVISIBLE keeps the dot's layout space, so showing or hiding it does not shift the
            // neighbouring views.
            ivRedPotTip.visibility = View.VISIBLE
        else
            ivRedPotTip.visibility = View.INVISIBLE
    }


}
