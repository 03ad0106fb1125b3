package com.tencent.wemeet.uicomponent

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat

/**
 * 获取映射后的 Drawable
 *
 * @param context 上下文
 * @param resId 原始资源 ID
 * @param tint 着色颜色（可选，-1 表示不着色）
 * @param width 宽度（可选，0 表示使用原始大小）
 * @param height 高度（可选，0 表示使用原始大小）
 * @return 映射后的 Drawable，加载失败时返回 null
 */
fun DrawableResIdProvider.getDrawable(
    context: Context,
    resId: Int,
    tint: Int = -1, // 默认 -1，表示不着色
    width: Int = 0,
    height: Int = 0
): Drawable? {
    // The mapped id is force-unwrapped, so an unmapped resId throws rather than returning null;
    // null comes back only when ContextCompat cannot load the drawable.
    val drawable = getResId(resId)!!.let {
        ContextCompat.getDrawable(
            context,
            it
        )
    }
    // 只有明确传入颜色时才设置
    if (tint != -1) {
        drawable?.setTint(tint)
    }
    // 只有明确传入尺寸时才设置
    if (width > 0 && height > 0) {
        // Bounds are set only when both sides are positive; otherwise the drawable keeps its
        // default bounds.
        drawable?.setBounds(0, 0, width, height)
    }
    return drawable
}

/**
 * Set ImageView tint
 */
fun ImageView.setTint(color: Int) {
    imageTintList = ColorStateList.valueOf(color)
}
