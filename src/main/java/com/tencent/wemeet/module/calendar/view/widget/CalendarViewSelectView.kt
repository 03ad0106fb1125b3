/*
 * A checkable tile that shows an icon and a title, and changes the icon and the title colour with
 * its checked state. Styled attributes supply two icon resources, the title and the starting
 * checked state. The init block reads them, inflates the child layout into this view and paints
 * the state once. Every later change goes through setChecked, which calls refreshState to repaint
 * the icon, the text colour and the activated flag of the inner layout.
 */
package com.tencent.wemeet.module.calendar.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout

@WemeetModule(name = "calendar")
class CalendarViewSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Checkable {

    private val iconRes: Int
    private val checkedIconRes: Int
    private var checked: Boolean

    init {
        // A missing icon attribute becomes resource id 0 and a missing title becomes null; the
        // array is recycled once all values are read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalendarViewSelectView)
        iconRes = typedArray.getResourceId(R.styleable.CalendarViewSelectView_cvsv_icon, 0)
        checkedIconRes =
            typedArray.getResourceId(R.styleable.CalendarViewSelectView_cvsv_icon_checked, 0)
        val title = typedArray.getString(R.styleable.CalendarViewSelectView_cvsv_title)
        checked =
            typedArray.getBoolean(R.styleable.CalendarViewSelectView_android_checked, false)
        typedArray.recycle()

        // Inflation has to come before setTitle and refreshState, because both look up child views
        // by id.
        ConstraintLayout.inflate(context, R.layout.calendar_view_select_view, this)
        setTitle(title)
        refreshState()
    }

    override fun setChecked(checked: Boolean) {
        // Repaints only on a real change, so setting the same value twice does no work.
        if (this.checked != checked) {
            this.checked = checked
            refreshState()
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        isChecked = !isChecked
    }

    private fun refreshState() {
        if (checked) {
            findViewById<TextView>(R.id.titleTv).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.C_4
                )
            )
            findViewById<ImageView>(R.id.iconIv).setImageResource(checkedIconRes)
        } else {
            findViewById<TextView>(R.id.titleTv).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.G_7
                )
            )
            findViewById<ImageView>(R.id.iconIv).setImageResource(iconRes)
        }
        findViewById<RoundCornerConstraintLayout>(R.id.layoutViewSelect).isActivated = checked
    }

    /**
     * An icon set here lasts only until the next checked change, when refreshState puts back
     * iconRes or checkedIconRes.
     */
    fun setIcon(icon: Drawable?) {
        findViewById<ImageView>(R.id.iconIv).setImageDrawable(icon)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.titleTv).text = title
    }

}
