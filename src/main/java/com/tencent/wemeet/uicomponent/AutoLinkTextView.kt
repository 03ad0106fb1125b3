/*
 * Turns web addresses in any text it is given into clickable links, and passes link taps to an
 * optional listener. The constructor reads the underline and copy-paste flags from XML. Each
 * setText then runs Linkify, swaps every URLSpan for a LinkSpan when underlines are off, and
 * installs a fresh BetterLinkMovementMethod that forwards clicks to the listener set through
 * setOnLinkClickListener.
 */
package com.tencent.wemeet.uicomponent

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.widget.TextView
import me.saket.bettermovementmethod.BetterLinkMovementMethod

class AutoLinkTextView(context: Context, attrs: AttributeSet?) :
    WCATextView(context, attrs) {

    /**
     * Stays null until setOnLinkClickListener is called; the Boolean it returns tells the movement
     * method whether the click was handled.
     */
    private var linkClickListener: ((view: TextView, url: String) -> Boolean)? = null
    private var underlineEnabled = true
    private var linkColor: Int = Color.BLACK

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AutoLinkTextView).apply {
            val copyPaste = getBoolean(R.styleable.AutoLinkTextView_copyPaste, false)
            underlineEnabled = getBoolean(R.styleable.AutoLinkTextView_underlineEnable, true)
            linkColor =
                getColor(R.styleable.AutoLinkTextView_android_textColorLink, Color.BLACK)
            recycle()
            if (copyPaste) {
                setTextIsSelectable(true)
            }
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        Linkify.addLinks(this, Linkify.WEB_URLS)
        if (!underlineEnabled) {
            // Works on a copy of the linkified text, where each URLSpan becomes a LinkSpan with
            // the same url, start and end. The copy is set through super, so this override does
            // not run again.
            val spannableString = SpannableString(this.text)
            val urlSpans = spannableString.getSpans(0, this.text.length, URLSpan::class.java)
            for (urlSpan: URLSpan in urlSpans) {
                val start = spannableString.getSpanStart(urlSpan)
                val end = spannableString.getSpanEnd(urlSpan)
                spannableString.removeSpan(urlSpan)
                spannableString.setSpan(LinkSpan(urlSpan.url), start, end, 0)
            }
            super.setText(spannableString, type)
        }

        // A new movement method is built on every setText and replaces any one Linkify set; when
        // no listener is registered, clicks return false, meaning they are not handled here.
        BetterLinkMovementMethod.newInstance().apply {
            this.setOnLinkClickListener(object : BetterLinkMovementMethod.OnLinkClickListener {
                override fun onClick(item: TextView, url: String): Boolean {
                    if (linkClickListener != null) {
                        return linkClickListener?.invoke(item, url) ?: false
                    }
                    return false
                }
            })
        }.also {
            this.movementMethod = it
        }
    }

    fun setOnLinkClickListener(listener: (view: TextView, url: String) -> Boolean) {
        linkClickListener = listener
    }
}
