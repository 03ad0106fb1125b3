/*
 * Header bar for the web view screen. It inflates its layout and offers setters for the title, the
 * subtitle and the right, close and refresh buttons. Each button has a widget id ("0", "1", "2")
 * and at most one WidgetClickListener in listeners. Native and JavaScript bindings share that
 * listener, so both can be attached to the same button in either order. resetWidget removes only
 * the JavaScript side and leaves the native handler in place.
 */
package com.tencent.wemeet.sdk.webview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.calendarwork.sdk.log.LoggerHolder

@WemeetModule(name = "app")
class WebViewNavBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface JsWidgetListener {
        fun onWidgetClicked(widgetId: String)
    }

    /**
     * Click handler for one widget. Its native and JS parts are set independently, and both may
     * fire on the same click.
     */
    class WidgetClickListener(
        private var nativeListener: View.OnClickListener? = null,
        private var jsWidgetId: String = "",
        private var jsListener: JsWidgetListener? = null
    ) : View.OnClickListener {
        /**
         * When true, the native listener is skipped so only the JS listener handles clicks.
         */
        private var forceJsListener: Boolean = false

        fun setNativeListener(listener: View.OnClickListener?) {
            this.nativeListener = listener
        }

        fun setJsWidgetId(widgetId: String) {
            jsWidgetId = widgetId
        }

        fun setJsListener(listener: JsWidgetListener?) {
            jsListener = listener
        }

        fun setForceJsListener(force: Boolean) {
            forceJsListener = force
        }

        override fun onClick(view: View?) {
            val logTag = LogTag.defaults.name
            LoggerHolder.log(
                6, logTag, "jsWidgetId:$jsWidgetId,nativeListener:$nativeListener,"
                        + "jsListener:$jsListener,forceUsingJsListener:$forceJsListener", null,
                "WebViewNavBar.kt", "onClick", 190
            )
            // Example: with a native listener set and JS bound with force false, both run. With
            // force true only JS runs, and after resetWidget only the native listener runs.
            if (nativeListener != null && !forceJsListener) {
                nativeListener!!.onClick(view)
            }
            // An empty id means no JS binding is active, as after clearWidgetState.
            if (jsWidgetId.isNotEmpty()) {
                jsListener?.onWidgetClicked(jsWidgetId)
            }
        }
    }

    /**
     * Keyed by widget id; entries are reset but never removed.
     */
    private val listeners: MutableMap<String, WidgetClickListener> = mutableMapOf()

    companion object {
        // Widget ids: "0" right button, "1" close button, "2" refresh button
        private val buttonIds: ArrayList<String> = arrayListOf("0", "1", "2")
        fun getButtonIds(): ArrayList<String> {
            return buttonIds
        }
    }

    init {
        // Adds the header layout as children of this view, and every findViewById below depends on
        // its ids.
        inflate(context, R.layout.webview_header_view, this)
    }

    fun setCloseBtnClickListener(listener: View.OnClickListener) {
        val btnClose: ImageView = findViewById(R.id.btnClose)
        bindClickListener("1", btnClose, listener)
    }

    fun setRightBtnClickLister(listener: View.OnClickListener) {
        val container: RelativeLayout = findViewById(R.id.btnRight)
        bindClickListener("0", container, listener)
    }

    fun setRefreshBtnClickListener(listener: View.OnClickListener) {
        val view = findViewById<ImageView>(R.id.btnRefresh)
        bindClickListener("2", view, listener)
    }

    /**
     * Ids other than "0", "1" and "2" are ignored.
     */
    fun bindJsListener(widgetId: String, forceUsingJsListener: Boolean, jsListener: JsWidgetListener) {
        when (widgetId) {
            "0" -> {
                val container = findViewById<RelativeLayout>(R.id.btnRight)
                bindJsWidget(widgetId, forceUsingJsListener, container, jsListener)
            }
            "1" -> {
                val btnClose = findViewById<ImageView>(R.id.btnClose)
                bindJsWidget(widgetId, forceUsingJsListener, btnClose, jsListener)
            }
            "2" -> {
                val ivRefresh = findViewById<ImageView>(R.id.btnRefresh)
                bindJsWidget(widgetId, forceUsingJsListener, ivRefresh, jsListener)
            }
        }
    }

    fun resetWidget(widgetId: String) {
        clearWidgetState(widgetId)
    }

    fun setTitleText(title: String) {
        // Setting a title also makes the title view visible.
        findViewById<TextView>(R.id.tvTitle).apply {
            text = title
            visibility = View.VISIBLE
        }
    }

    fun setSubTitleText(subTitle: String) {
        findViewById<TextView>(R.id.tvSubTitle).apply {
            text = subTitle
            visibility = View.VISIBLE
        }
    }

    fun setRightBtnImage(resId: Int, contentDescResId: Int) {
        findViewById<ImageView>(R.id.imgBtnRight).setImageResource(resId)
        // A resource id of 0 clears the content description.
        findViewById<RelativeLayout>(R.id.btnRight).contentDescription =
            if (contentDescResId != 0) context.getString(contentDescResId) else null
        // Switches the right button to show its image and hide its text.
        setRightBtnMode(2)
    }

    fun setRightBtnText(text: String) {
        findViewById<TextView>(R.id.textBtnRight).setText(text)
        // Shows the text and hides the image.
        setRightBtnMode(1)
    }

    fun setRightBtnTextFontSize(fontSize: Float) {
        // The one-argument setTextSize uses scaled pixels, while setTitleTextSize below uses raw
        // pixels.
        findViewById<TextView>(R.id.textBtnRight).setTextSize(fontSize)
    }

    fun setRightBtnTextColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as an
        // unknown color name.
        findViewById<TextView>(R.id.textBtnRight).setTextColor(Color.parseColor(color))
    }

    fun setTitleTextSize(size: Float) {
        findViewById<TextView>(R.id.tvTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setCloseBtnImage(resId: Int, contentDescResId : Int = 0) {
        findViewById<ImageView>(R.id.btnClose).setImageResource(resId)
        findViewById<ImageView>(R.id.btnClose).apply {
            contentDescription =
                if (contentDescResId != 0) context.getString(contentDescResId) else null
            // Setting an image also makes the close button visible.
            visibility = View.VISIBLE
        }
    }

    /**
     * Mode 2 shows the image and mode 1 shows the text; any other value hides both.
     */
    fun setRightBtnMode(mode: Int) {
        findViewById<ImageView>(R.id.imgBtnRight).visibility =
            if (mode == 2) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.textBtnRight).visibility =
            if (mode == 1) View.VISIBLE else View.GONE
    }

    fun setRefreshBtnVisible(visible: Boolean) {
        LoggerHolder.log(
            7, LogTag.defaults.name, visible.toString(), null,
            "WebViewNavBar.kt", "setRefreshBtnVisible", 122
        )
        findViewById<ImageView>(R.id.btnRefresh).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setCloseBtnVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.btnClose).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRightBtnVisible(visible: Boolean) {
        findViewById<RelativeLayout>(R.id.btnRight).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun bindClickListener(widgetId: String, view: View, listener: View.OnClickListener) {
        val clickListener: WidgetClickListener
        // Reusing an existing listener keeps any JS binding already on it.
        if (listeners.containsKey(widgetId)) {
            clickListener = listeners[widgetId]!!
            clickListener.setNativeListener(listener)
        } else {
            clickListener = WidgetClickListener(listener)
            listeners[widgetId] = clickListener
        }
        // The view is given the same listener object again, which is harmless.
        view.setOnClickListener(clickListener)
    }

    private fun bindJsWidget(widgetId: String, forceUsingJsListener: Boolean, view: View, jsListener: JsWidgetListener) {
        val clickListener: WidgetClickListener
        // Reusing an existing listener keeps its native handler. The force flag is overwritten on
        // every bind.
        if (listeners.containsKey(widgetId)) {
            clickListener = listeners[widgetId]!!
            clickListener.setJsListener(jsListener)
            clickListener.setJsWidgetId(widgetId)
        } else {
            clickListener = WidgetClickListener(jsWidgetId = widgetId, jsListener = jsListener)
            listeners[widgetId] = clickListener
        }
        clickListener.setForceJsListener(forceUsingJsListener)
        view.setOnClickListener(clickListener)
    }

    private fun clearWidgetState(widgetId: String) {
        // The native listener is left as it is, and an unknown id does nothing.
        if (listeners.containsKey(widgetId)) {
            val clickListener = listeners[widgetId]
            if (clickListener != null) {
                clickListener.setJsListener(null)
                clickListener.setJsWidgetId("")
                clickListener.setForceJsListener(false)
            }
        }
    }
}
