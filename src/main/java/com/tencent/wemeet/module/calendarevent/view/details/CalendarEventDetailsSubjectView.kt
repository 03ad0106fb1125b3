/*
 * Shows an event subject as a colored pin plus text carrying a clickable image span, and reports
 * interaction to a SubjectUiInterface that the host supplies through setUIInterface. bindSubject
 * builds the spanned text with ImageSpanHelper and routes a tap on the span to onSubjectClick. It
 * also wires a long press over the span to onSubjectLongClick, then assigns the text. The
 * TextWatcher added in init forwards every text change to onSubjectTextChanged. Until an interface
 * is set, taps, long presses and text changes are dropped without error.
 */
package com.tencent.wemeet.module.calendarevent.view.details

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.module.calendarevent.R
import com.tencent.wemeet.module.calendarevent.inputpanel.ImageSpanHelper
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.util.ColorUtil2
import com.tencent.wemeet.sdk.util.DrawableUtils
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.WCATextView

@WemeetModule(name = "calendar_event")
class CalendarEventDetailsSubjectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface SubjectUiInterface {
        fun onSubjectTextChanged(text: CharSequence)
        fun onSubjectClick()
        fun onSubjectLongClick()
    }

    /**
     * Stays null until setUIInterface runs; every callback path reaches it through a safe call.
     */
    private var uiInterface: SubjectUiInterface? = null

    init {
        visibility = if (isInEditMode) View.VISIBLE else View.GONE
        inflate(context, R.layout.calendar_event_details_theme_text_view, this)

        val tvSubject = findViewById<WCATextView>(R.id.tvSubject)
        tvSubject.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Forwards the view's current text rather than the Editable argument, and only when an
            // interface is set.
            override fun afterTextChanged(s: Editable?) {
                uiInterface?.let {
                    it.onSubjectTextChanged(findViewById<WCATextView>(R.id.tvSubject).text)
                }
            }
        })
    }

    fun setUIInterface(uiInterface: SubjectUiInterface) {
        this.uiInterface = uiInterface
    }

    fun bindSubject(data: Variant.Map) {
        // Unlike the other detail views, this one becomes visible on every bind, whatever the map
        // holds.
        visibility = View.VISIBLE

        // An empty color string leaves the pin's background untouched, so a rebind without a color
        // keeps the color from the previous bind.
        if (data.getString(920051L).isNotEmpty()) {
            findViewById<RoundCornerConstraintLayout>(R.id.pin).setBackgroundColor(
                ColorUtil2.parseColor(
                    data.getString(920051L)
                )
            )
        }
        val text = data.getString(920048L)
        val iconsName = data.getString(920088L)
        val type = DrawableUtils.mapActionStarType(iconsName)
        // fall back to icon 254 when the mapped type is not valid
        val res = if (!DrawableUtils.isNonNegative(type)) {
            254
        } else {
            type
        }
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                uiInterface?.onSubjectClick()
            }
        }
        // The 20dp value is converted to pixels for the current screen density before it is passed
        // on.
        val spanned = ImageSpanHelper.buildClickableImageText(
            context,
            text,
            res,
            clickableSpan,
            tintColorSize = DensityUtil.dp2px(20))

        // The listener is replaced on every bind, so it always inspects the spanned text from the
        // latest bind. It calls onSubjectLongClick only when a ClickableSpan overlaps the view's
        // current selection range. Returning true consumes the long press in every case, so no
        // default long-press handling runs.
        findViewById<WCATextView>(R.id.tvSubject).setOnLongClickListener {
            val tvSubject = findViewById<WCATextView>(R.id.tvSubject)
            val editingSpan = spanned.getSpans(tvSubject.selectionStart, tvSubject.selectionEnd, ClickableSpan::class.java)
            if (editingSpan.isNotEmpty()) {
                uiInterface?.onSubjectLongClick()
            }
            true
        }
        // LinkMovementMethod is what delivers touches to the ClickableSpan's onClick; without it a
        // tap on the image span does nothing.
        findViewById<WCATextView>(R.id.tvSubject).movementMethod = LinkMovementMethod.getInstance()
        // Setting the text triggers the TextWatcher, so each bind also reports onSubjectTextChanged once
        // an interface is set.
        findViewById<WCATextView>(R.id.tvSubject).text = spanned

    }
}
