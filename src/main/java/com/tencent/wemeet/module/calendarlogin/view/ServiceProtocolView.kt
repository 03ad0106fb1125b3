/*
 * Builds a vertical list of consent rows from a Variant list, one row per distinct protocol text,
 * and reports when the combined checked state changes. setProtocol rebuilds the whole list. It
 * groups entries by their text and turns each entry's start/end range into a link span that opens
 * its url in OnlyPrivacyBrowserActivity. It then adds a ProtocolItemView whose checkbox starts
 * from the entry's granted flag. Each checkbox change calls notifyIfGrantChanged, which compares
 * isAllGranted with the cached allGranted and invokes the callback from setGrantListener only when
 * the value flips.
 */
package com.tencent.wemeet.module.calendarlogin.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.widget.LinearLayout

import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.module.calendarlogin.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.inmeeting.OnlyPrivacyBrowserActivity
import com.tencent.wemeet.sdk.uikit.styleable.LinkSpans
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.uicomponent.WCATextView
import com.tencent.wemeet.uicomponent.ViewStateChangeListener
import com.tencent.wemeet.uicomponent.checkbox.WCARoundCheckBox

@WemeetModule(name = "calendar_login")
class ServiceProtocolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One row holds a round checkbox and a text view, inflated from the row layout. The accessors
     * look these views up by id on every call.
     */
    class ProtocolItemView(context: Context) : LinearLayout(context) {
        init {
            orientation = HORIZONTAL
            LayoutInflater.from(context)
                .inflate(R.layout.calendar_login_service_protocol_check_box_view, this, true)
        }

        fun isChecked(): Boolean {
            return findViewById<WCARoundCheckBox>(R.id.serviceProtocolCheck).isChecked
        }

        fun setCheck(isCheck: Boolean) {
            return findViewById<WCARoundCheckBox>(R.id.serviceProtocolCheck).setChecked(isCheck)
        }

        fun setTitle(title: CharSequence) {
            findViewById<WCATextView>(R.id.serviceProtocolName).apply {
                text = title
                // The transparent highlight keeps a tapped link from showing a selection
                // background.
                highlightColor = Color.TRANSPARENT
                // Without LinkMovementMethod, the ClickableSpans added by setProtocol would not
                // receive taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        /**
         * Adapts the checkbox's state-change callback to a click listener and passes the row
         * itself as the view. The checked value is not forwarded, so the receiver reads it back
         * through isChecked.
         */
        fun setOnCheckClickListener(listener: View.OnClickListener?) {
            findViewById<WCARoundCheckBox>(R.id.serviceProtocolCheck).setOnCheckedChangeListener(object :
                ViewStateChangeListener {
                override fun onViewStateChanged(contentView: View, isChecked: Boolean) {
                    listener?.onClick(this@ProtocolItemView)
                }
            })
        }

        /**
         * Grows the checkbox's touch area by login_privacy_protocol_margin on each side and hands
         * it to a TouchDelegate on the row. For example, a hit rect of 0,0,40,40 with a 10px
         * margin becomes -10,-10,50,50.
         */
        fun expandClickRegion() {
            // Before the row is attached, it logs and leaves the touch area unchanged.
            if (parent == null) {
                LogRouter.log(
                    6, LogTag.defaults.name, "Not add to parent view yet!", null,
                    "ServiceProtocolView.kt", "expandClickRegion", 59
                )
                return
            }

            val parentView = parent as View
            val rect = Rect()
            // The hit rect is empty until layout has run, which is why setProtocol posts this
            // call.
            findViewById<WCARoundCheckBox>(R.id.serviceProtocolCheck).getHitRect(rect)
            val margin = resources.getDimensionPixelSize(R.dimen.login_privacy_protocol_margin)
            rect.top -= margin
            rect.bottom += margin
            rect.left -= margin
            rect.right += margin
            touchDelegate = TouchDelegate(rect, findViewById(R.id.serviceProtocolCheck))
        }
    }

    /**
     * Holds the rows in display order; isAllGranted and isGranted read from this list.
     */
    private val protocolViews = mutableListOf<ProtocolItemView>()
    private var grantListener: ((Boolean) -> Unit)? = null
    /**
     * Holds the last known all-checked state, which notifyIfGrantChanged compares against.
     */
    private var allGranted: Boolean = false

    init {
        orientation = VERTICAL
    }

    fun setProtocol(activity: Activity, value: Variant.List): ServiceProtocolView {
        LogRouter.log(
            7, LogTag.defaults.name, "setProtocol ${value}", null,
            "ServiceProtocolView.kt", "setProtocol", 90
        )
        LogRouter.log(
            7, LogTag.defaults.name, "setProtocol ${activity}", null,
            "ServiceProtocolView.kt", "setProtocol", 91
        )
        // Both the list and the child views are cleared, so a second call replaces the rows rather
        // than appending to them.
        protocolViews.clear()
        removeAllViews()

        // mutableMapOf keeps insertion order, so rows appear in the order in which each text first
        // occurs.
        val textToItemMap = mutableMapOf<String, MutableList<Variant>>()

        // 同一个文本可能会有多个协议，因此这里先通过 text 对 values 进行分组
        value.forEach {
            val itemKey = it.asMap().getString("text")
            textToItemMap[itemKey] = (textToItemMap[itemKey] ?: mutableListOf()).apply { add(it) }
        }

        textToItemMap.entries.forEach {
            // Spans build up on the same text, with each entry wrapping the previous result. For
            // example, two entries sharing one text with ranges 6–7 and 12–13 give one row with
            // two links.
            var spannedTitle: CharSequence = it.key

            var isItemGranted = false

            it.value.forEach {
                val itemMap = it.asMap().copy()
                spannedTitle = LinkSpans.buildSpannable(
                    activity,
                    spannedTitle,
                    itemMap.getInt("start"),
                    itemMap.getInt("end"),
                    "#${itemMap.getString("color")}".toColorOrDefault()
                ) { view ->
                    OnlyPrivacyBrowserActivity.start(
                        activity,
                        itemMap.getString("url")
                    )
                }

                // This is overwritten for each entry, so the row's starting state comes from the
                // last entry in its group.
                isItemGranted = itemMap.getBoolean("granted")
            }

            ProtocolItemView(context).also {
                // The checked state is set before the listener is attached, so the initial value
                // does not trigger notifyIfGrantChanged.
                it.setCheck(isItemGranted)
                it.setTitle(spannedTitle)
                it.setOnCheckClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        notifyIfGrantChanged()
                    }
                })
            }.also { protocolItemView ->
                addView(protocolItemView)
                protocolViews.add(protocolItemView)
                // Posted so that it runs after the row has been attached and laid out.
                post { protocolItemView.expandClickRegion() }
            }
        }
        // Records the starting state without calling the listener.
        allGranted = isAllGranted()
        return this
    }

    /**
     * Returns true when there are no rows.
     */
    fun isAllGranted(): Boolean {
        protocolViews.forEach {
            if (!it.isChecked()) return false
        }
        return true
    }

    fun isGranted(idx: Int): Boolean {
        LogRouter.log(
            6, LogTag.defaults.name, idx.toString(), null,
            "ServiceProtocolView.kt", "isGranted", 132
        )
        // Out-of-range indexes fall back. With no rows the result is true; otherwise row 0's state
        // is returned, so idx 3 with two rows reads row 0.
        return if (idx < protocolViews.size) {
            protocolViews[idx].isChecked()
        } else if (protocolViews.isEmpty()) {
            true
        } else {
            protocolViews[0].isChecked()
        }
    }

    fun setGrantListener(callback: (Boolean) -> Unit) {
        grantListener = callback
    }

    /**
     * The listener fires only on a change. setProtocol records the starting state in allGranted
     * without reporting it, so rows checked from the start are not reported.
     */
    private fun notifyIfGrantChanged() {
        val newState = isAllGranted()
        if (allGranted != newState) {
            allGranted = newState
            grantListener?.invoke(allGranted)
        }
    }
}
