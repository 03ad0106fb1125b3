/*
 * Builds SpannableStrings for event text in the day list. highlightKeyword colors the first
 * case-insensitive match of a search key. Depending on where the match falls, it may cut the text
 * to start at the match with a leading ellipsis. The makeTitleSpanText and makeSpanText functions
 * add a strikethrough across the whole result when asked. The AtomicBoolean argument is an output
 * flag that highlightKeyword sets when the match sits at the very end of the text.
 */
package com.tencent.wemeet.module.calendar.view.day.daylist

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.atomic.AtomicBoolean

internal object DayEventTextUtil {

    fun makeTitleSpanText(
        text: CharSequence,
        lineHeight: Int,
        isShare: Boolean,
        isEventShare: Boolean,
        isStrikethrough: Boolean,
    ): SpannableString {
        // The short overloads delegate to the full ones with a throwaway flag, so their callers
        // never learn whether the end-of-text case was hit.
        return makeTitleSpanText(text, lineHeight, isShare, isEventShare, isStrikethrough, "", AtomicBoolean(false))
    }

    fun makeTitleSpanText(
        text: CharSequence,
        lineHeight: Int,
        isShare: Boolean,
        isEventShare: Boolean,
        isStrikethrough: Boolean,
        searchKey: String,
        isEllipsize: AtomicBoolean
    ): SpannableString {
        LogRouter.log(6, LogTag.defaultTag().name, "lineHeight: " + lineHeight + "  isEventShare " + isEventShare + " " + isShare, null, "DayEventUtil.kt", "makeTitleSpanText", 36)

        val spannableString = highlightKeyword(text.toString(), searchKey, isEllipsize)
        // The strikethrough covers the whole string after highlighting, so in the middle-match
        // case it also covers the added dots.
        if (isStrikethrough) {
            //删除线
            spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableString
    }

    fun makeSpanText(text: CharSequence, isStrikethrough: Boolean): SpannableString {
        return makeSpanText(text, isStrikethrough, "", AtomicBoolean(false))
    }

    fun makeSpanText(text: CharSequence, isStrikethrough: Boolean, searchKey: String, isEllipsize: AtomicBoolean): SpannableString {
        val spannableString = highlightKeyword(text.toString(), searchKey, isEllipsize)
        if (isStrikethrough) {
            //删除线
            spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableString
    }

    /** 用指定的 alpha 替换颜色原有的透明度 */
    fun withAlpha(color: Int, alpha: Int): Int {
        return (color and 0x00FFFFFF) or (alpha shl 24)
    }


    /**
     * 关键字点亮
     */
    fun highlightKeyword(
        content: String,
        searchKey: String,
        isEllipsize: AtomicBoolean
    ): SpannableString {
        // There are three cases by match position. At the start, the text is kept and the key is
        // colored. In the middle, the text is cut to start at the match, three dots are prefixed,
        // and the key is colored from index 3. At the end, the text is kept, the key is colored
        // and isEllipsize is set.
        val spannableString = SpannableString(content)
        //跳出处理
        if (searchKey.isNotEmpty() && !content.contains(searchKey, true)) {
            // When the key is not found, the plain text is returned with no span and the flag left
            // untouched.
            return spannableString
        }
        var pos = content.indexOf(searchKey, 0, true)
        var endPos = pos + searchKey.length
        // 关键字在首位置
        if (pos == 0) {
            spannableString.setSpan(
                ForegroundColorSpan(0xFFF66454L.toInt()),
                pos,
                endPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            //关键字在中间
            if (pos > 0 && endPos < content.length) {
                // Example: "Team sync today" with key "SYNC" matches at 5 and ends at 9, which is
                // less than 15. The result is "...sync today" with the color on 3 to 7; the text
                // before the match is dropped.
                var subContent = content.substring(pos)
                // 关键字开头 追加头部省略
                subContent = "...$subContent"
                val spannableProcessedString = SpannableString(subContent)
                pos = 3
                endPos = pos + searchKey.length
                spannableProcessedString.setSpan(
                    ForegroundColorSpan(0xFFF66454L.toInt()),
                    pos,
                    endPos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return spannableProcessedString
            }
            //关键字最后后处理
            isEllipsize.set(true)
            // This is reached when the match ends exactly at the end of the text. Example: "Weekly
            // sync" with key "sync" matches at 7 to 11, the full length, so the text stays whole
            // and the flag is set.
            spannableString.setSpan(
                ForegroundColorSpan(0xFFF66454L.toInt()),
                pos,
                endPos,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }
}
