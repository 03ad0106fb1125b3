/*
 * Shows text in a TextView with keyword occurrences colored, and chooses how to ellipsize it so
 * the earliest match stays in view. applyHighlight builds one literal pattern from the keywords.
 * findMatchRange locates the earliest match in lowercased text. ellipsizeText picks the truncation
 * side and may cut the text. createHighlightSpan then colors the matches in the final string. With
 * no keywords, empty text or no match, the plain text is shown with end ellipsis.
 */
package com.tencent.wemeet.module.calendar.view.explore

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.tencent.wemeet.sdk.util.DisplayUtil
import java.util.Locale
import java.util.regex.Pattern

object ExploreTextHighlighter {
    fun highlight(view: TextView, sequence: CharSequence, list: List<String>, highlightColor: Int) {
        applyHighlight(view, sequence, list, highlightColor)
    }

    private fun applyHighlight(view: TextView, sequence: CharSequence, list: List<String>, highlightColor: Int) {
        if (list.isEmpty() || sequence.isEmpty()) {
            view.text = sequence
            view.ellipsize = TextUtils.TruncateAt.END
            return
        }
        val regexBuilder = StringBuilder()
        var isFirst = true
        // Keys are lowercased to match the lowercased content, quoted as literal text and joined
        // as alternatives; for example, ["ab", "cd"] gives \Qab\E|\Qcd\E.
        list.filter { it.isNotEmpty() }.forEach { key ->
            if (isFirst) {
                isFirst = false
            } else {
                regexBuilder.append("|")
            }
            regexBuilder.append(Pattern.quote(key.lowercase(Locale.getDefault())))
        }
        val range = findMatchRange(regexBuilder.toString(), sequence.toString())
        if (range.first < 0) {
            view.text = sequence
            view.ellipsize = TextUtils.TruncateAt.END
            return
        }
        // Sets the TextView's ellipsize mode as a side effect and may return a string that differs
        // from the content, with a leading ... added.
        val ellipsizeText = ellipsizeText(view, range, sequence.toString())
        // The pattern runs again on the returned string instead of reusing the range, because a
        // ... prefix shifts every index by three.
        val span = createHighlightSpan(ellipsizeText, regexBuilder.toString(), highlightColor)
        view.text = span
    }

    /** 查找所有匹配中最小的起始位置和最小的结束位置，没有匹配时均为 -1 */
    private fun findMatchRange(regex: String, content: String): Pair<Int, Int> {
        var minStart = -1
        var minEnd = -1
        val pattern = Pattern.compile(regex)
        val matches = pattern.matcher(content.lowercase(Locale.getDefault()))
        // Matches come from left to right, so the first match supplies both minima; for "x ab ab"
        // with key "ab" the result is (2, 4).
        while (matches.find()) {
            val start = matches.start()
            if (minStart < 0 || start < minStart) {
                minStart = start
            }
            val end = matches.end()
            if (minEnd < 0 || end < minEnd) {
                minEnd = end
            }
        }
        return Pair(minStart, minEnd)
    }

    private fun ellipsizeText(view: TextView, range: Pair<Int, Int>, content: String): String {
        // Only zero reaches this branch, because applyHighlight returns early when the start is
        // negative.
        if (range.first <= 0) {
            // 匹配范围从头开始
            view.ellipsize = TextUtils.TruncateAt.END
            return content
        } else if (range.first > 0 && range.second == content.length) {
            // 匹配范围从尾部结束
            view.ellipsize = TextUtils.TruncateAt.START
            return content
        } else {
            // 匹配范围在文字中间
            val startContent = content.substring(range.first)
            // For "hello world foo" with the match "world" at 6 to 11, fullContent is "...world
            // foo".
            val fullContent = "...$startContent"
            val textLength = view.paint.measureText(fullContent)
            // Compares against getAvailableWidth, which is estimated from the screen width, not
            // against the TextView's laid-out width.
            if (textLength < getAvailableWidth()) {
                // 从匹配处开始的文字能完整显示，显示原文并在头部省略
                view.ellipsize = TextUtils.TruncateAt.START
                return content
            } else {
                // 从匹配处开始的文字仍然过宽，从匹配处截取并在尾部省略
                view.ellipsize = TextUtils.TruncateAt.END
                return fullContent
            }
        }
    }

    private fun createHighlightSpan(text: String, regex: String, highlightColor: Int): CharSequence {
        val span = SpannableString(text)
        val pattern = Pattern.compile(regex)
        val matches = pattern.matcher(text.lowercase(Locale.getDefault()))
        while (matches.find()) {
            val start = matches.start()
            val end = matches.end()
            // Each match gets its own span object; SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from
            // spreading to text inserted at either edge.
            span.setSpan(ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }

    fun getAvailableWidth(): Int {
        // 屏幕宽度减去固定占用的宽度
        return DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(139f)
    }
}
