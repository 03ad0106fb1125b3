/*
 * Shows or hides the home page announcement tip from view model state, joining a list of text
 * pieces into one styled, partly clickable text. onStateChange reads the "state" key and passes a
 * map to bindAnnouncement. That method sets the container's top margin, fills the TipsLayout, and
 * installs click handlers that report back through handle. Views are looked up once through
 * findCachedView and kept in viewCache for later binds.
 */
package com.tencent.wemeet.sdk.meeting.premeeting.home

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.BaseMovementMethod
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.ktextensions.toColorOrDefault
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.uikit.span.ClickableSpanHelper
import com.tencent.wemeet.sdk.uikit.tips.TipsLayout
import com.tencent.wemeet.sdk.util.DensityUtil
import com.tencent.wemeet.sdk.util.logging.Logger

/**
 * home页公告
 *
 */
@WemeetModule(name = "app")
internal class HomeAnnouncementView(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs),
    MVVMView<StatefulViewModel> {

    override val viewModelType: Int get() {
        return 104
    }

    /**
     * State 0 binds the map under "data" and shows the tip. State 1 hides it. Any other state
     * leaves the view as it is.
     */
    override fun onStateChange(value: Variant.Map) {
        super.onStateChange(value)
        Logger.log(7, "Log", "stateful: newValue $value", null, "HomeActivity.kt", "onStateChange", 278)
        when (value.getInt("state")) {
            0 -> {
                val dataVariant = value["data"]
                bindAnnouncement(dataVariant.asMap(), true)
            }
            1 -> {
                bindAnnouncement(value, false)
            }
            else -> {
            }
        }
    }

    private fun bindAnnouncement(data: Variant.Map, show: Boolean) {
        // The top margin is set before the visibility check so that hiding also collapses the gap:
        // a shown tip uses the announcement_tips_topmargin dimension and a hidden one uses 0.
        findCachedView<HomeAnnouncementView>(R.id.announcementContainer).apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = if (show) {
                    DensityUtil.dimenToPx(R.dimen.announcement_tips_topmargin)
                } else {
                    0
                }
            }
        }
        with(findCachedView<TipsLayout>(R.id.tvAnnouncement)) {
            if (show) {
                visibility = VISIBLE
            } else {
                visibility = GONE
                // Hiding returns before the content is read, so the earlier text and listeners
                // stay on the hidden tip.
                return
            }
            val contentArray = data.get("content")
            val spannableStringBuilder = SpannableStringBuilder()
            var needClick = false
            contentArray.asList().run {
                // This return leaves bindAnnouncement itself, not just run. An empty content list
                // therefore leaves the tip visible with its earlier text, colors, buttons and
                // icon.
                if (this.size == 0) {
                    return
                }
                this.forEach { variant ->
                    val contentItemObject = variant.asMap()
                    // A piece is clickable only with a non-empty scheme plus font_color and
                    // web_inner_app keys. For example, [{text "Update ", font_color}, {text "now",
                    // scheme, font_color, web_inner_app}] gives "Update now" with only "now"
                    // clickable and needClick set to true.
                    if (contentItemObject.has("scheme") && contentItemObject.getString("scheme").isNotEmpty() && contentItemObject.has(
                            "font_color"
                        ) && contentItemObject.has("web_inner_app")
                    ) {
                        // Reading scheme and webInnerApp here means each click lambda sends the
                        // values of its own piece.
                        val scheme = contentItemObject.getString("scheme")
                        val webInnerApp = contentItemObject.getBoolean("web_inner_app")
                        needClick = true
                        spannableStringBuilder.append(
                            ClickableSpanHelper.createClickableText(
                                this@HomeAnnouncementView.context,
                                contentItemObject.getString("text"),
                                0,
                                contentItemObject.getString("text").length,
                                contentItemObject.getString("font_color").toColorOrDefault()
                            ) {
                                // A tap on this piece sends action 0 with its scheme and
                                // web_inner_app flag.
                                getViewModel().handle(
                                    0,
                                    Variant.ofMap(
                                        "scheme" to scheme,
                                        "web_inner_app" to webInnerApp
                                    )
                                )
                            }
                        )
                    } else {
                        // Without a link, a font_color colors the whole piece; without font_color
                        // the piece is appended as plain text.
                        if (contentItemObject.has("font_color")) {
                            val contentSpannableStringBuilder = SpannableStringBuilder(contentItemObject.getString("text"))
                            contentSpannableStringBuilder.setSpan(
                                ForegroundColorSpan(contentItemObject.getString("font_color").toColorOrDefault()),
                                0,
                                contentSpannableStringBuilder.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            spannableStringBuilder.append(contentSpannableStringBuilder)
                        } else {
                            spannableStringBuilder.append(contentItemObject.getString("text"))
                        }
                    }
                }
            }
            content = spannableStringBuilder
            // ClickableSpans only receive taps under LinkMovementMethod; when no piece links,
            // BaseMovementMethod is used instead.
            tvMovementMethod = if (needClick) LinkMovementMethod.getInstance() else BaseMovementMethod()

            setBackgroundColor(data.get("background_color").asString().toColorOrDefault())
            // When font_color is missing, the tip keeps the contentColor it already had.
            if (data.has("font_color")) {
                contentColor = data.get("font_color").asString().toColorOrDefault()
            }
            // With enable_click the right button shows an arrow, otherwise a close icon. The
            // button is shown when either enable_click or enable_close is true.
            tipsRightButtonResource =
                if (data.getBoolean("enable_click")) {
                    R.drawable.right
                } else {
                    R.drawable.icon_close
                }
            showCloseButton = data.get("enable_click").asBoolean() || data.get("enable_close").asBoolean()
            // Any icon_path value other than the two listed falls back to R.drawable.blue.
            iconResource =
                when (data.get("icon_path").asString()) {
                    "icon_tips_error_info" -> R.drawable.warning_default
                    "icon_announcement" -> R.drawable.icon_announcement
                    else -> R.drawable.blue
                }
            // The flag is read at bind time, so until the next bind the button sends action 2 for
            // a clickable tip and 1 otherwise.
            val isShowClickableIcon = data.getBoolean("enable_click")
            closeButtonOnClickListener = OnClickListener {
                getViewModel().handle(
                    if (isShowClickableIcon) {
                        2
                    } else {
                        1
                    }
                )
            }
        }
    }

    /**
     * Filled by findCachedView. An id whose lookup returned null is stored as null and looked up
     * again on the next call.
     */
    private val viewCache: HashMap<Int, View> by lazy { hashMapOf() }

    // Looks up a view of this layout by id once and reuses it afterwards.
    private fun <T : View?> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        // The cast is unchecked, so asking for the wrong T fails only where the caller uses the
        // view.
        return view as T
    }
}
