/*
 * Sets up an image view to show an action sheet icon. The icon is either a plain drawable resource
 * or that drawable with text drawn over it through TextOverlayDrawable.
 */
package com.tencent.wemeet.sdk.base.widget.actionsheet

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat

import com.tencent.wemeet.sdk.meeting.inmeeting.view.TextOverlayDrawable
import com.tencent.wemeet.sdk.util.dp

class ActionSheetIcon(
  val iconResId: Int,
  // 在 icon 上的文本内容
  private val iconText: String?,
  // 在 icon 上的文本颜色
  @ColorInt
  private val iconTextColor: Int
) {

  /**
   * Icon with no overlay text, so the text color of 0 is never used.
   */
  constructor(iconResId: Int) : this(iconResId, null, 0)

  fun applyTo(imageView: ImageView) {
    imageView.visibility = View.VISIBLE
    // Null and empty text both take the plain resource path.
    if (TextUtils.isEmpty(iconText)) {
      imageView.setImageResource(iconResId)
    } else {
      // The !! throws if the resource yields no drawable.
      val iconDrawable = ResourcesCompat.getDrawable(imageView.resources, iconResId, null)!!
      imageView.setImageDrawable(TextOverlayDrawable(iconDrawable).apply {
        setText(iconText!!)
        setTextColor(iconTextColor)
        // Converts 8 dp to pixels for the overlay text size.
        setTextSize(8f.dp().toFloat())
      })
    }
  }
}
