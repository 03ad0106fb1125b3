/*
 * Subclasses ImageView without adding any behaviour of its own, and is open so other views can
 * extend it.
 */
package com.tencent.wemeet.sdk.base.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule

@WemeetModule(name = "app")
open class CircularImageView(context: Context?, attrs: AttributeSet?) : ImageView(context, attrs) {
}
