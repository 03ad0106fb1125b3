/*
 * Draws the contents of one day cell in a week-row calendar through three overridden hooks: a
 * circular selection background, then lunar or term text together with tag icons, dots and holiday
 * text, then the day number or a month label. Each hook gets the canvas, the day, the cell's left
 * x and a selected flag, and finds the cell center from mItemWidth. Colors and circle sizes follow
 * progress values from mSelectAnim, whose getters match those of SelectAnimator, so a day bounces
 * and fades in when selected and out when it loses selection. With no animator, every day is drawn
 * in its settled state. All vertical positions are fixed dp offsets held in the fields below.
 */
package com.tencent.wemeet.module.calendar.view.widget.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.display.DensityUtil
import com.tencent.wemeet.sdk.widget.calendar.CalendarDate
import com.tencent.wemeet.uicomponent.DrawableResIdProvider
import com.tencent.wemeet.uicomponent.getDrawable
import kotlin.math.max
import kotlin.math.min

class CalendarDayDrawer(context: Context) : AbsWeekView(context) {

    /**
     * Height of the band in which the small texts are vertically centered; the lunar text band
     * starts at dp26 and the holiday text band starts at dp5.
     */
    val textHeight = DensityUtil.dp(10f)

    val lunarTextSize = DensityUtil.sp(10f)

    /**
     * Top edge of the NORMAL tag's outer dot; icon tags are also placed relative to this value.
     */
    val circleCy1: Float = DensityUtil.dp(38f)

    /**
     * Top edge of the NORMAL tag's inner dot, 2 dp lower than circleCy1.
     */
    val circleCy2 = DensityUtil.dp(40f)

    /**
     * Distance from the cell center to the holiday text's x position: 14 dp plus 5 dp, 19 dp in
     * total.
     */
    val holidayWorkCxOffset = DensityUtil.dp(14f) + DensityUtil.dp(5f)

    val dp5 = DensityUtil.dp(5f)
    val dp26 = DensityUtil.dp(26f)
    /**
     * Colors are resolved once at construction: C_3 is today's number, G_7 other numbers, G_1 the
     * selected state and G_5 unselected lunar text.
     */
    val colorC3: Int = context.getColorCompat(R.color.C_3)
    val colorG7: Int = context.getColorCompat(R.color.G_7)
    val colorG1: Int = context.getColorCompat(R.color.G_1)
    val colorG5: Int = context.getColorCompat(R.color.G_5)

    /**
     * Vertical center of the day number in lunar mode and in normal mode.
     */
    val dp18_5 = DensityUtil.dp(18.5f)
    val dp23_5 = DensityUtil.dp(23.5f)

    /**
     * 绘制日历项背景
     *
     * @param canvas   Canvas
     * @param calendar 日历日
     * @param x        日历Card x起点坐标
     */
    override fun drawItem(canvas: Canvas, calendar: CalendarDate, x: Int, hasSelectedDay: Boolean) {
        // For example, x = 100 with mItemWidth = 50 gives a center of 125.
        val centerX = x + mItemWidth / 2f

        if (hasSelectedDay) {
            // 选择状态
            val progress = mSelectAnim?.getSelectedProgress(calendar) ?: 1f
            // The circle's top edge stays at dp5 while its radius grows with the elastic progress.
            // That progress briefly passes 1 (about 1.18 a quarter of the way through), so the
            // background overshoots and settles. With no animator, progress is 1 and the full
            // circle is drawn.
            canvas.drawCircle(centerX, dp5 + mSelectedBgRadius, progress * mSelectedBgRadius, mSelectedBgPaint)
        } else {
            // 未选中状态
            val progress = mSelectAnim?.getUnselectedProgress(calendar) ?: 0f
            // Alpha and radius both shrink with progress for the day that just lost selection.
            // Every other unselected day gets progress 0, so nothing visible is drawn for it.
            mUnSelectedBgPaint.alpha = (progress * 255).toInt()
            canvas.drawCircle(centerX, dp5 + mUnSelectedBgRadius, progress * mUnSelectedBgRadius, mUnSelectedBgPaint)
        }
    }

    /**
     * 绘制日历项背景之上的的标记
     *
     * @param canvas      Canvas
     * @param calendar    日历日
     * @param x           日历Card x起点坐标
     * @param hasSelected 是否选中
     */
    override fun drawItemBadge(canvas: Canvas, calendar: CalendarDate, x: Int, hasSelected: Boolean) {
        val centerX = x + mItemWidth / 2f

        val text = getItemText(calendar)
        // An empty text skips only the lunar line; the tags below are still drawn.
        if (text.isNotEmpty()) {
            // 绘制节气等文字
            mLunarTextPaint.textSize = lunarTextSize
            // This centers the glyphs in a textHeight band that starts at dp26. For example, with
            // ascent -10 and descent 3, the baseline lands 3.5 px below the band's middle.
            val baseLine = dp26 + textHeight / 2f - mLunarTextPaint.fontMetrics.descent +
                    (mLunarTextPaint.fontMetrics.descent - mLunarTextPaint.fontMetrics.ascent) / 2f

            // 绘制字体颜色
            if (hasSelected) {
                val enterSelectProgress = mSelectAnim?.getEnterProgress(calendar) ?: 1f
                // The interpolated enter progress can exceed 1, so it is clamped before blending
                // from G_5 to G_1; without the clamp the channels would extrapolate past G_1.
                mLunarTextPaint.color = blendColor(min(enterSelectProgress, 1f), colorG5, colorG1)
            } else {
                val exitProgress = mSelectAnim?.getExitProgress(calendar) ?: 0f
                // Exit progress is 1 minus the interpolation, so it drops below 0 during the
                // bounce, hence the clamp. The color runs from G_1 back to G_5; when not
                // animating, the value is 0 and the color is plain G_5.
                mLunarTextPaint.color = blendColor(max(exitProgress, 0f), colorG5, colorG1)
            }

            canvas.drawText(text, centerX, baseLine, mLunarTextPaint)
        }

        // Every icon kind is drawn at the same spot, so several tags on one day paint over one
        // another in list order.
        for (tag in calendar.tags) {
            when (tag.type) {
                CalendarDate.DayTag.TagKind.Important -> {
                    // Moves the origin so the 14 dp icon spans 7 dp on each side of the center,
                    // with its top 6 px above circleCy1. The drawable is fetched by numeric id at
                    // that size and drawn at the new origin.
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 253, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    // The translation must be undone because the canvas is shared with later tags
                    // and cells; skipping this would offset everything drawn afterwards. It runs
                    // even when the drawable is null.
                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                CalendarDate.DayTag.TagKind.Birthday -> {
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 179, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                CalendarDate.DayTag.TagKind.MemorialDay -> {
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 95, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                CalendarDate.DayTag.TagKind.Meal -> {
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 27, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                CalendarDate.DayTag.TagKind.Party -> {
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 100, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                CalendarDate.DayTag.TagKind.Meeting -> {
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 72, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                CalendarDate.DayTag.TagKind.Travel -> {
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 116, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                CalendarDate.DayTag.TagKind.Study -> {
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 260, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                CalendarDate.DayTag.TagKind.Exercise -> {
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 92, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                CalendarDate.DayTag.TagKind.Relax -> {
                    canvas.translate(centerX - DensityUtil.dp(7), circleCy1 - 6)
                    val drawable = DrawableResIdProvider.getDrawable(
                        context, 257, -1, DensityUtil.dp(14), DensityUtil.dp(14)
                    )
                    drawable?.draw(canvas) // 画 icon

                    canvas.translate(-(centerX - DensityUtil.dp(7)), -(circleCy1 - 6))
                }
                // The outer dot's top edge sits at circleCy1 and the inner dot's top edge at
                // circleCy2, both centered horizontally in the cell.
                CalendarDate.DayTag.TagKind.NORMAL -> {
                    // 大圈
                    canvas.drawCircle(
                        centerX,
                        circleCy1 + mSchemeRadiusOuter,
                        mSchemeRadiusOuter.toFloat(),
                        mSchemeDotPaintOuter
                    )
                    // The inner paint's color is reset on every draw because the same paint serves
                    // both selected and unselected days.
                    mSchemeDotPaintInner.color =
                        context.getColorCompat(if (hasSelected) R.color.G_7 else R.color.G_4)
                    // 小圈
                    canvas.drawCircle(
                        centerX,
                        circleCy2 + mSchemeRadiusInner,
                        mSchemeRadiusInner.toFloat(),
                        mSchemeDotPaintInner
                    )
                }
                CalendarDate.DayTag.TagKind.TEXT -> {
                    // Holiday text is drawn only when isLunarEnabled() is true: 19 dp right of the
                    // center, centered in a textHeight band that starts at dp5. Tag kinds not
                    // listed fall to the empty branch and draw nothing.
                    if (isLunarEnabled()) {
                        // 节假日.休假.调休文字
                        canvas.drawText(
                            tag.text,
                            centerX + holidayWorkCxOffset,
                            dp5 + textHeight / 2f - mHolidayWorkTextPaint.fontMetrics.descent +
                                (mHolidayWorkTextPaint.fontMetrics.descent - mHolidayWorkTextPaint.fontMetrics.ascent) / 2f,
                            mHolidayWorkTextPaint
                        )
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * 绘制日历数字文字
     *
     * @param canvas   Canvas
     * @param calendar 日历日
     * @param x        日历Card x起点坐标
     */
    override fun drawItemLabel(canvas: Canvas, calendar: CalendarDate, x: Int, hasSelected: Boolean) {
        val centerX = x + mItemWidth / 2f

        // 周视图中间原点的y坐标
        val baseLine = if (mDelegate.isLunarMode()) {
            // Lunar mode raises the number to 18.5 dp, clear of the lunar band starting at dp26;
            // otherwise it sits at 23.5 dp. realBaseLineY then adds half the text height minus the
            // descent: with ascent -30 and descent 8, the baseline moves 11 px down and the glyphs
            // are centered on baseLine.
            dp18_5
        } else {
            dp23_5
        }
        // 让dateNumber落在圆的最中间
        val realBaseLineY = baseLine + ((mNormalTextPaint.fontMetrics.descent - mNormalTextPaint.fontMetrics.ascent) / 2f -
            mNormalTextPaint.fontMetrics.descent)

        if (hasSelected) {
            // 选中状态
            val enterSelectProgress = mSelectAnim?.getEnterProgress(calendar) ?: 1f
            // Today starts from C_3 instead of G_7. Both blend toward G_1 as the selection enters,
            // with the overshoot clamped as for the lunar text.
            mNormalTextPaint.color = blendColor(
                min(enterSelectProgress, 1f),
                if (calendar.isToday) colorC3 else colorG7,
                colorG1
            )
        } else {
            // 退出动画
            val exitProgress = mSelectAnim?.getExitProgress(calendar) ?: 0f
            // The day losing selection blends from G_1 back to its base color; any other
            // unselected day gets exit progress 0 and keeps its base color.
            mNormalTextPaint.color = blendColor(
                max(exitProgress, 0f),
                if (calendar.isToday) colorC3 else colorG7,
                colorG1
            )
        }

        // The first day of a month shows the month label instead of the number, but only while it
        // is unselected; a selected first day shows 1.
        if (calendar.day == 1 && !hasSelected) {
            // 绘制长方形的背景
            val r = DensityUtil.dp(3f).toFloat()
            // The bar is as wide as the month label and 4 dp tall, with 3 dp corners. It is
            // centered on the text baseline, not on the glyph center.
            val mw = mNormalTextPaint.measureText(context.getString(R.string.calendar_week_month_view_month, calendar.month.toString()))
            val mh = DensityUtil.dp(4)
            canvas.drawRoundRect(
                centerX - mw / 2,
                realBaseLineY - mh / 2,
                centerX + mw / 2,
                realBaseLineY + mh / 2,
                r, r, mMonthFirstDayMarkPaint
            )
            // 绘制相关的月份 xx月
            canvas.drawText(
                context.getString(R.string.calendar_week_month_view_month, calendar.month.toString()),
                centerX,
                realBaseLineY,
                mNormalTextPaint
            )
        } else {
            // 正常绘制
            canvas.drawText(calendar.day.toString(), centerX, realBaseLineY, mNormalTextPaint)
        }
    }

    /**
     * Mixes each channel linearly, alpha included: a fraction of 0 gives col1 and 1 gives col2.
     * For example, red 200 to 100 at 0.25 gives 175. Results are truncated toward zero, and
     * callers clamp the overshoot before calling.
     */
    private fun blendColor(fraction: Float, col1: Int, col2: Int): Int {
        val r1 = Color.red(col1)
        val g1 = Color.green(col1)
        val b1 = Color.blue(col1)
        val a1 = Color.alpha(col1)

        val r2 = Color.red(col2)
        val g2 = Color.green(col2)
        val b2 = Color.blue(col2)
        val a2 = Color.alpha(col2)

        val r = (r1 + (r2 - r1) * fraction).toInt()
        val g = (g1 + (g2 - g1) * fraction).toInt()
        val b = (b1 + (b2 - b1) * fraction).toInt()
        val a = (a1 + (a2 - a1) * fraction).toInt()

        return Color.argb(a, r, g, b)
    }
}
