/*
 * Builds calendar event card models from a keyed Variant.Map and compares them. convertToEventItem
 * starts from a default EventItem and fills it in several passes: event data from the nested map
 * under 540024L, layout from the nested map under 540025L, then all-day or timed fields from the
 * outer map. It logs the resulting ids before returning the item. isSameEvent lets callers check
 * whether two items differ in any of seven selected fields.
 */
package com.tencent.wemeet.module.calendar.view.widget.eventblock

import com.tencent.wemeet.module.calendar.view.day.daytime.BaseDayEventView.MeetingInfo
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag

/**
 * Every property has a default, so EventItem() yields an empty item for convertToEventItem to fill
 * in. As a data class, its generated equals covers every constructor property, layout coordinates
 * included, which is much stricter than isSameEvent.
 */
data class EventItem(
    var calendarId: String  = "",
    var uniqueId: String = "",
    var eventId: String = "",
    var isAllDay: Boolean = false,
    var title: String = "",
    var subTitle: String = "",
    var itemBgColor: Int = 0,
    var itemBgTransparency: Int = 255,
    var titleTransparency: Int = 255,
    var subTitleTransparency: Int = 255,
    var coordinateX: Double = 0.0,
    var coordinateY: Double = 0.0,
    var coordinateWidth: Double = 0.0,
    var coordinateHeight: Double = 0.0,
    var beginTime: Long = 0,
    var endTime: Long = 0,
    var respStatus: Int = 0,
    var isShareCalendar: Boolean = false, // 是否是共享日历
    var address: String = "", // 会议地址
    var isMeeting: Boolean = false, // 是否是会议
    var showMeetingIcon: Boolean = false,  // 是否显示会议icon
    var metUrl: String = "",
    var parentEventId: String = "", // 关联日程id
    var creatorAvatarUrl: String = "", // 创建人头像
    var meetingInfo: MeetingInfo = MeetingInfo(), // 会议信息
    var originBeginTime: Long = 0L,
    var titleAreaSafeHeight: Double = 0.0, // 可展示区域安全高度
    var columnCount: Int = 0, // 并列日程数
    var cardItemId: Int = 0,
    var allDayCardStyle: Int = 0,
    var isAllDayShowMore: Boolean = false, // 全天是否展示 更多
    var allDayShowMoreTitle: String = "" // 更多标题
) {
    companion object {
        /**
         * Only some keys are guarded by has(). Guarded fields whose keys are absent keep their
         * defaults. Others, such as 550033L, 550038L and 540023L, are read without a check, so
         * callers need to supply them.
         */
        fun convertToEventItem(value: Variant.Map): EventItem {
            val eventItem = EventItem()
            if (value.has(540026L)) {
                eventItem.isAllDay = value.getBoolean(540026L)
            }
            if (value.has(540024L)) {
                val data = value[540024L].asMap()
                if (data.has(550145L)){
                    eventItem.uniqueId = data.getString(550145L)
                }

                eventItem.showMeetingIcon = data.getBoolean(550078L)
                eventItem.eventId = data.getString(550033L)
                eventItem.calendarId = data.getString(550032L)
                eventItem.beginTime = data.getInteger(550047L)
                eventItem.endTime = data.getInteger(550048L)

                if (data.has(550069L)){
                    eventItem.parentEventId = data.getString(550069L)
                }

                if (data.has(550077L)){
                    eventItem.metUrl = data.getString(550077L)
                }
                eventItem.respStatus = data.getInt(550064L)
                eventItem.title = data.getString(550053L)
                eventItem.subTitle = data.getString(550054L)
                eventItem.itemBgColor = data.getInt(550039L)
                eventItem.itemBgTransparency = data.getInt(550060L)
                eventItem.titleTransparency = data.getInt(550058L)
                eventItem.subTitleTransparency = data.getInt(550059L)
                if (data.has(550066L)) {
                    eventItem.creatorAvatarUrl = data.getString(550066L)
                }

                if (data.has(550067L)) {
                    eventItem.address = data.getString(550067L)
                }

                // isMeeting is set for card type 1 outright. For types 8 and 0 it is set only when
                // the map under 550046L holds a non-empty string under 550159L or 550168L. For
                // example, type 0 with "" under 550159L and no 550168L leaves isMeeting false. Any
                // other type leaves it false.
                val cardType = data.getInt(550038L)
                if (cardType == 1) {
                    eventItem.isMeeting = true
                } else if ((cardType == 8 ||
                    cardType == 0) && data.has(550046L)) {
                    val meetingInfo = data[550046L].asMap()
                    if (meetingInfo.has(550159L) && meetingInfo[550159L].asString().isNotEmpty()) {
                        eventItem.isMeeting = true
                    }
                    if (meetingInfo.has(550168L) && meetingInfo[550168L].asString().isNotEmpty()) {
                        eventItem.isMeeting = true
                    }
                }

                // This block runs whatever the card type, so meetingCode, meetingIconType and
                // buttonText can be filled even when isMeeting stays false.
                if (data.has(550046L)) {
                    val meetingInfo = data[550046L].asMap()
                    if (meetingInfo.has(550159L)) {
                        eventItem.meetingInfo.meetingCode = meetingInfo.getString(550159L)
                    }
                    if (meetingInfo.has(550169L)) {
                        // getInteger yields a Long here (the same call fills the Long beginTime),
                        // so it is narrowed with toInt for the Int field.
                        eventItem.meetingInfo.meetingIconType = meetingInfo.getInteger(550169L).toInt()
                    }
                    if (meetingInfo.has(550157L)) {
                        val scheduleMeetingBtn = meetingInfo[550157L].asMap()
                        // Button text is copied only when its key is both present and valid;
                        // otherwise the MeetingInfo default stays.
                        if (scheduleMeetingBtn.has(550174L) && scheduleMeetingBtn[550174L].isValid()){
                            eventItem.meetingInfo.buttonText = scheduleMeetingBtn.getString(550174L)
                        }
                    }
                }

                if (data.has(550092L)) {
                    eventItem.isShareCalendar = data.getBoolean(550092L)
                }

                if (data.has(550049L)) {
                    eventItem.originBeginTime = data.getInteger(550049L)
                }
            }

            // When this map is missing or invalid, all four coordinates stay at 0.0.
            if (value.has(540025L) && value[540025L].isValid()) {
                val cardLayout = value[540025L].asMap()
                eventItem.coordinateX = cardLayout[540069L].asDouble()
                eventItem.coordinateY = cardLayout[540070L].asDouble()
                eventItem.coordinateWidth = cardLayout[540071L].asDouble()
                eventItem.coordinateHeight = cardLayout[540074L].asDouble()
            }

            // The two branches read different keys. The all-day branch guards each key with has().
            // The timed branch reads 540029L and 540030L unguarded. A timed item therefore never
            // gets the show-more fields, and an all-day item keeps titleAreaSafeHeight 0.0 and
            // columnCount 0.
            if (eventItem.isAllDay) {
                if (value.has(540031L)) {
                    eventItem.allDayCardStyle = value[540031L].asInt()
                }

                if (value.has(540027L)) {
                    eventItem.isAllDayShowMore = value[540027L].asBoolean()
                }

                if (value.has(540028L)) {
                    eventItem.allDayShowMoreTitle = value[540028L].asString()
                }

            } else {
                eventItem.titleAreaSafeHeight = value[540029L].asDouble()
                eventItem.columnCount = value[540030L].asInt()
            }

            // This is read after the branch, so it applies to both all-day and timed items.
            eventItem.cardItemId = value[540023L].asInt()
            val logTag = LogTag.DEFAULT
            // Only the two ids are logged, which is enough to match a parsed card back to its
            // source event.
            LogRouter.log(6, logTag.name, "eventId=${eventItem.eventId}, uniqueId=${eventItem.uniqueId}", null,
                "EventItem.kt", "convertToEventItem", 192)
            return eventItem
        }
    }

    /**
     * Compares uniqueId, eventId, title, subTitle, address, itemBgColor and isMeeting, returning
     * false at the first mismatch. Times, coordinates, transparencies and meeting details are
     * ignored. For example, two items that differ only in coordinateY or endTime still count as
     * the same event.
     */
    fun isSameEvent(it: EventItem): Boolean {
        if(uniqueId != it.uniqueId) {
            return false
        }
        if (eventId != it.eventId) {
            return false
        }
        if (title != it.title) {
            return false
        }
        if (subTitle != it.subTitle) {
            return false
        }
        if (address != it.address) {
            return false
        }
        if (itemBgColor != it.itemBgColor) {
            return false
        }
        if (isMeeting != it.isMeeting) {
            return false
        }
        return true
    }
}
