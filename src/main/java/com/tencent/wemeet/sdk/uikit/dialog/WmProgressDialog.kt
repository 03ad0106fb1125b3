/*
 * A transparent, undimmed dialog shows a progress layout with an optional line of text. The layout
 * is inflated once, when the dialog is built. Both `content` and `showTextContent` act on that
 * layout's `tvContent` view through delegates.
 */
package com.tencent.wemeet.sdk.uikit.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import com.tencent.wemeet.sdk.uikit.styleable.TextViewProperty
import com.tencent.wemeet.sdk.uikit.styleable.ViewVisibilityProperty
import com.tencent.wemeet.sdk.uikit.styleable.toDelegate
import com.tencent.wemeet.sdk.util.R

class WmProgressDialog @JvmOverloads constructor(context: Context, width: Int = WRAP_CONTENT) :
    WmDialog(context, width) {
    /**
     * Declared before `init`, so `view` is already assigned when it is passed to `setContentView`
     * and when the property lambdas look up `tvContent`.
     */
    private val view = View.inflate(context, R.layout.layout_progress_bar, null)

    var content by TextViewProperty { view.findViewById(R.id.tvContent) }.toDelegate()

    var showTextContent by ViewVisibilityProperty { view.findViewById(R.id.tvContent) }.toDelegate()

    init {
        setContentView(view)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // A dim amount of zero leaves the screen behind the dialog undarkened, which matches
            // the transparent background set above.
            it.setDimAmount(0f)
        }
    }
}
