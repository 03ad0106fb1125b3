/*
 * Links the chat input area with its view model in both directions. Going out, the send helpers
 * wrap one value in a fresh Variant map under a fixed key and hand it to the view model's handle
 * with a fixed action id. Coming in, property bindings deliver the hint and a group line, which is
 * styled as a spannable and passed to LiveChatController. State changes either switch the
 * activity's chat state or push a hint into the input. The activity field is filled in
 * onFinishInflate, and calls through it are skipped while it is still null.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.liveplayer

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getActivity
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class LiveChatSenderView @JvmOverloads constructor(
        context: Context? = null,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    override fun getViewModelType() = 162
    /**
     * ViewModel是否已经绑定到View
     */
    private var viewModelAttached = false

    private var activity: LivePlayerActivity? = null

    override fun onViewModelAttached(vm: StatefulViewModel) {
        super.onViewModelAttached(vm)
        viewModelAttached = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        activity = getActivity() as LivePlayerActivity
    }

    /**
     * Each of these senders builds a new single-entry map per call, so no payload is shared
     * between calls.
     */
    fun sendText(content: String) {
        val map = Variant.ofMap()
        map.set(1550029L, content)
        getViewModel().handle(1550024, map)
    }

    fun setSendEnabled(enabled: Boolean) {
        val map = Variant.ofMap()
        map.set(1550033L, enabled)
        getViewModel().handle(1550025, map)
    }

    fun sendStatus(status: Int) {
        val map = Variant.ofMap()
        map.set(1550037L, status)
        getViewModel().handle(1550026, map)
    }

    /**
     * Reads the hint, the group text, a start and end offset and an enabled flag. The hint goes to
     * the activity, and the spannable with its enabled flag goes to the controller.
     */
    @VMProperty(name = 1550010)
    fun onBindUIData(data: Variant.Map) {
        val txt_hint = data.get(1550013).asString()
        val txt_group = data.get(1550014).asString()
        val group_start = data.getInteger(1550015).toInt()
        val group_end = data.getInteger(1550016).toInt()
        val group_enabled = data.getBoolean(1550017)
        val builder = SpannableStringBuilder(txt_group)
        // Spans are applied only when the offsets fit the text. For example, with "Join group"
        // (length 10), start 5 and end 10 pass, so "group" gets styled. An end of 0 or beyond 10
        // leaves the text plain.
        if (txt_group.length > group_start && txt_group.length >= group_end && group_end > 0) {
            builder.setSpan(ListenerSpan(View.OnClickListener { sendText("") }), group_start, group_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val colorSpan = ForegroundColorSpan(
                context.resources.getColor(R.color.live_chat_item_name)
            )
            // EXCLUSIVE_INCLUSIVE lets the colour spread to text inserted right at the end offset,
            // while the click span stays EXCLUSIVE_EXCLUSIVE and does not grow.
            builder.setSpan(colorSpan, group_start, group_end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        // If onFinishInflate has not run yet, activity is null and the hint is not set.
        activity?.setInputHint(txt_hint)

        LiveChatController.updateInputText(group_enabled, builder)
    }

    @VMProperty(name = 1550009)
    fun onInputEditText(data: String) {
        LiveChatController.setInputText(data)
    }

    /**
     * The hint sits in a nested "data" map. If that map or its "hint" is missing, nothing is
     * updated, and forceHint takes the same slot that group_enabled uses in onBindUIData.
     */
    private fun showHint(data: Variant.Map, forceHint: Boolean) {
        data.getMap("data")?.getString("hint")?.apply {
            val builder = SpannableStringBuilder(this)
            LiveChatController.updateInputText(forceHint, builder)
        }
    }

    /**
     * super runs first, then the integer "state" picks the action: 0 and 1 switch the activity's
     * chat state off and on, 2 and 3 show the hint with force true and false, and any other value
     * is only logged.
     */
    override fun onStateChange(value: Variant.Map) {
        Logger.log(6, "Log", value.toString(), null, "LiveChatSenderView.kt", "onStateChange", 107)
        super.onStateChange(value)
        val state = value.getInt("state")
        when (state) {
            0 -> {
                activity?.onChatStateChanged(false)
            }
            1 -> {
                activity?.onChatStateChanged(true)
            }
            2 -> {
                showHint(value, true)
            }
            3 -> {
                showHint(value, false)
            }
        }
    }

    /**
     * Implements both ClickableSpan and View.OnClickListener through the same onClick(View), so
     * the one wrapped listener serves either role.
     */
    class ListenerSpan(private val listener: View.OnClickListener) : ClickableSpan(), View.OnClickListener {
        override fun onClick(widget: View) {
            listener.onClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Keeps the paint's link colour but drops the underline that ClickableSpan draws by
            // default.
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }
}
