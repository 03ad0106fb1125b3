/*
 * Holds one parsed calendar event for the widget as immutable fields. It exposes getters, type and
 * status checks, and a summary text that is struck through for one response status. equals,
 * hashCode and toString all cover every constructor field, so any change to any field makes two
 * items unequal.
 */
package com.tencent.wemeet.module.calendar.appwidget

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import androidx.annotation.ColorInt

/**
 * Built by WidgetDataRepo.parseEventItemData, which passes in defaults for any JSON keys that are
 * missing.
 */
class WidgetEventItem(
    private val eventType: Int,
    private val calendarId: String,
    private val eventId: String,
    private val summary: String,
    private val timeTitle: String,
    @ColorInt
    private val itemColor: Int,
    private val startTime: Long,
    private val endTime: Long,
    private val instanceStartTime: Long,
    private val instanceEndTime: Long,
    private val isSystem: Boolean,
    private val protocol: Int,
    private val isPeriod: Boolean,
    private val isCrossDay: Boolean,
    private val crossDayIndex: Int,
    private val parentEventId: String,
    private val corpId: String,
    private val calUid: String,
    private val starMarkType: String,
    private val isCompleted: Boolean,
    private val responseStatus: Int,
) {

    fun getCalendarId() = calendarId

    fun getEventId() = eventId

    fun getTimeTitle() = timeTitle

    @ColorInt
    fun getItemColor() = itemColor

    fun getStartTime() = startTime

    fun getEndTime() = endTime

    fun isSystem() = isSystem

    fun getProtocol() = protocol

    fun isPeriod() = isPeriod

    fun getParentEventId() = parentEventId

    fun getCorpId() = corpId

    fun getCalUid() = calUid

    fun getStarMarkType() = starMarkType

    /**
     * Response statuses 3 and 4 count as tentative. Status 2 instead strikes through the summary in
     * buildSummaryText.
     */
    fun isTentative() = responseStatus == 4 || responseStatus == 3

    /**
     * Type 3 is treated as a task here; the checks below test types 5 and 4 the same way.
     */
    fun isTask() = eventType == 3

    fun isTypeFive() = eventType == 5

    fun isTypeFour() = eventType == 4

    /**
     * Returns the summary as a span, so the strikethrough travels with the text into the widget
     * view.
     */
    fun buildSummaryText(): CharSequence {
        val span = SpannableString(summary)
        if (responseStatus == 2) {
            // The span covers the whole summary, from 0 to its length.
            span.setSpan(StrikethroughSpan(), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }


    /**
     * Compares every field in order and returns false at the first one that differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WidgetEventItem) return false
        if (eventType != other.eventType) return false
        if (calendarId != other.calendarId) return false
        if (eventId != other.eventId) return false
        if (summary != other.summary) return false
        if (timeTitle != other.timeTitle) return false
        if (itemColor != other.itemColor) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (instanceStartTime != other.instanceStartTime) return false
        if (instanceEndTime != other.instanceEndTime) return false
        if (isSystem != other.isSystem) return false
        if (protocol != other.protocol) return false
        if (isPeriod != other.isPeriod) return false
        if (isCrossDay != other.isCrossDay) return false
        if (crossDayIndex != other.crossDayIndex) return false
        if (parentEventId != other.parentEventId) return false
        if (corpId != other.corpId) return false
        if (calUid != other.calUid) return false
        if (starMarkType != other.starMarkType) return false
        if (isCompleted != other.isCompleted) return false
        return responseStatus == other.responseStatus
    }

    /**
     * Folds each field in with the multiplier 31, in the same order as equals. Booleans count as 1
     * or 0, and the Int arithmetic wraps on overflow.
     */
    override fun hashCode(): Int {
        var result = eventType
        result = 31 * result + calendarId.hashCode()
        result = 31 * result + eventId.hashCode()
        result = 31 * result + summary.hashCode()
        result = 31 * result + timeTitle.hashCode()
        result = 31 * result + itemColor
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + instanceStartTime.hashCode()
        result = 31 * result + instanceEndTime.hashCode()
        result = 31 * result + (if (isSystem) 1 else 0)
        result = 31 * result + protocol
        result = 31 * result + (if (isPeriod) 1 else 0)
        result = 31 * result + (if (isCrossDay) 1 else 0)
        result = 31 * result + crossDayIndex
        result = 31 * result + (parentEventId?.hashCode() ?: 0)
        result = 31 * result + (corpId?.hashCode() ?: 0)
        result = 31 * result + (calUid?.hashCode() ?: 0)
        result = 31 * result + starMarkType.hashCode()
        result = 31 * result + (if (isCompleted) 1 else 0)
        result = 31 * result + responseStatus
        return result
    }

    /**
     * Lists every field by name, in the same order as the constructor.
     */
    override fun toString(): String {
        return "WidgetEventItem(eventType=$eventType, calendarId=$calendarId, eventId=$eventId, summary=$summary, timeTitle=$timeTitle, itemColor=$itemColor, startTime=$startTime, endTime=$endTime, instanceStartTime=$instanceStartTime, instanceEndTime=$instanceEndTime, isSystem=$isSystem, protocol=$protocol, isPeriod=$isPeriod, isCrossDay=$isCrossDay, crossDayIndex=$crossDayIndex, parentEventId=$parentEventId, corpId=$corpId, calUid=$calUid, starMarkType=$starMarkType, isCompleted=$isCompleted, responseStatus=$responseStatus)"
    }

    companion object
}
