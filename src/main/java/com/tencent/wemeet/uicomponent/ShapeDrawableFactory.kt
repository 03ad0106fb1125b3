package com.tencent.wemeet.uicomponent

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.Drawable

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel

object ShapeDrawableFactory {
    /**
     * 创建带阴影的圆角背景
     *
     * @param context 上下文
     * @param cornerRadius 圆角半径（dp convert to px）
     * @param fillColor 背景填充色
     * @param shadowColor 阴影颜色
     * @param shadowRadius 阴影半径（dp convert to px）
     * @param shadowVerticalOffset 阴影纵向偏移（dp convert to px）
     * @param strokeWidth 描边宽度（dp convert to px）
     * @param strokeColor 描边颜色
     * @param dashLength 虚线段长度（dp convert to px）
     * @param gapLength 虚线间隔长度（dp convert to px）
     */
    fun createShapeDrawable(
        context: Context,
        cornerRadius: Float,
        fillColor: Int,
        shadowColor: Int,
        shadowRadius: Float,
        shadowVerticalOffset: Float,
        strokeWidth: Float = 0f,
        strokeColor: Int = fillColor,
        dashLength: Float = 0f,
        gapLength: Float = 0f
    ): Drawable {
        val shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCorners(RoundedCornerTreatment())
            .setAllCornerSizes(cornerRadius)
            .build()

        return MaterialShapeDrawable(shapeAppearanceModel).apply {
            this.fillColor = ColorStateList.valueOf(fillColor)
            // ALWAYS makes the drawable paint its own shadow on every API level instead of relying
            // on platform elevation.
            setShadowCompatibilityMode(MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS)
            initializeElevationOverlay(context)
            // Radius and offset are truncated to whole pixels, e.g. 3.7f becomes 3.
            setShadowRadius(shadowRadius.toInt())
            setShadowVerticalOffset(shadowVerticalOffset.toInt())

            // 设置虚线效果（如果提供了虚线长度）
            if (dashLength > 0f && gapLength > 0f) {
                // 通过反射获取 strokePaint
                val strokePaintField = ReflectHelper.of(this).field("strokePaint")
                // strokePaint is a private field of MaterialShapeDrawable, read by name, so it
                // breaks if the library renames it; the dash is applied only when both lengths are
                // positive.
                val paint = strokePaintField.getObject<Paint>()
                // Phase 0 starts the pattern with a dash, e.g. (6f, 4f) draws 6 px on, 4 px off.
                paint.pathEffect = DashPathEffect(floatArrayOf(dashLength, gapLength), 0f)
            }

            // 如果strokeWidth > 0，则设置stroke
            if (strokeWidth > 0f) setStroke(strokeWidth, strokeColor)

            setShadowColor(shadowColor)
        }
    }
}
