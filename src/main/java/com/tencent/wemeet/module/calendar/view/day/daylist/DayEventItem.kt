/*
 * Holds one row of a day-list calendar view and builds it from a Variant.Map keyed by numeric ids.
 * The secondary constructor first runs the primary one so every field starts at its default, then
 * reads the fields common to every row, then branches on the uiType key to fill titles, dates,
 * colours and kind flags for row kinds 0, 1, 7, 8, 10, 11 and 12. Each private read helper checks
 * has() before reading one key, or a key inside a nested map, and returns false, 0 or an empty
 * string when the key is absent. ExtTask carries extra values that are read only for uiType 10
 * rows. equals and hashCode cover the same subset of fields, so two items built from matching maps
 * compare equal and hash alike.
 */
package com.tencent.wemeet.module.calendar.view.day.daylist

import com.tencent.wemeet.sdk.appcommon.Variant

/**
 * Every field is a mutable var with a default, so a bare DayEventItem() is a valid blank row and
 * its fields can be set after construction. The defaults differ from what the read helpers return
 * for missing keys: alpha, titleAlpha and subtitleAlpha default to 255 and isShowLunar to true,
 * while readAlpha and its siblings return 0 when a key is absent. The map constructor never sets
 * isMonthImg, isWeekText, isNoPlan, isHoliday, isLoadMore, isEnd, isEmptyList, isWeather,
 * weekText, monthText, monthTypeBg, yearMonthText, holidayText, isShowLunar, highlightAnim or
 * layoutType, so they keep their defaults unless assigned later.
 */
class DayEventItem(
    // common
    var uiType: Int = -1,
    var isNormalEvent: Boolean = false,
    var isMeetingEvent: Boolean = false,
    var isMonthImg: Boolean = false,
    var isYearMonthText: Boolean = false,
    var isWeekText: Boolean = false,
    var isNoPlan: Boolean = false,
    var isHoliday: Boolean = false,
    var isSystemSchedule: Boolean = false,
    var isLoadMore: Boolean = false,
    var isEnd: Boolean = false,
    var isEmptyList: Boolean = false,
    var isWeather: Boolean = false,

    var mainTitle: String = "",
    var anniversaryTimeDesc: String = "", // 纪念日解“x周年”
    var subTitle: String = "",
    var weekText: String = "",
    var monthText: String = "",
    var monthTypeBg: Int = 0,
    var yearMonthText: String = "",
    var year: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var dayOfWeek: String = "",
    var isToday: Boolean = false,
    var isThisMonth: Boolean = false,
    var bgColor: Int = 0,
    var btnText: String = "",
    var alpha: Int = 255,
    var titleAlpha: Int = 255,
    var subtitleAlpha: Int = 255,
    var todayTextColor: Int = 0,
    var isBeforeToday: Boolean = false,
    var isEventReject: Boolean = false,
    var isTentative: Boolean = false,
    var holidayText: String = "",
    var isShowLunar: Boolean = true,
    var highlightAnim: Boolean = false,
    var isShareCalendar: Boolean = false,

    var timeType: TimeType = TimeType.UNKNOWN,
    // event
    var uniqueId: String = "",
    var eventId: String = "",
    var parentEventId: String = "",
    var calendar_id: String = "",
    var start_time: Long = 0L,
    var isAllDay: Boolean = false,
    var timeDesc: String = "",
    var actionStarType: String = "",
    var labelStartTime: String = "",
    var labelEndTime: String = "",
    var labelTimeRange: String = "",
    var showMeetingIcon: Boolean = false,
    var meetingIconType: Int = 0,
    var metUrl: String = "",
    var showAddressIcon: Boolean = false,
    var showDescIcon: Boolean = false,
    var showCreatorIcon: Boolean = false,
    var showRecurrenceIcon: Boolean = false,
    var layoutType: Int = 0,
    var showRedPoint: Boolean = false,
    var rruleDesc: String = "",
    var canShare: Boolean = false,
    var canEdit: Boolean = false,
    var canDelete: Boolean = false,
    // task
    var isTask: Boolean = false,
    // anniversary
    var isBirthday: Boolean = false,
    var isAnniversary: Boolean = false,

    var extTask: ExtTask = ExtTask()
) {

    // Not read from the map: the Map constructor stores whatever TimeType the caller passes, which
    // is UNKNOWN when the argument is omitted.
    enum class TimeType {
        ALL_DAY, AM, PM, UNKNOWN
    }

    // Extra state for task rows (uiType 10). All four values start at their defaults, and the
    // Variant constructor overwrites only those whose keys are present.
    data class ExtTask(
        var hasDone: Boolean = false,
        var hasDueTime: Long = 0L,
        var dueTimeText: String = "",
        var isOutOfDate: Boolean = false
    ) {
        /**
         * Runs the no-argument primary constructor first, so a map that lacks all four keys yields
         * an instance equal to ExtTask().
         */
        constructor(value: Variant.Map) : this() {
            if (value.has(550126L)) {
                // The stored integer becomes a Boolean by comparison with 1: the value 1 gives
                // true, and 0, 2 or any other value gives false.
                hasDone = value.getInt(550126L) == 1
            }
            if (value.has(550132L)) {
                // getInteger returns a Long, which matches the field's type. When the key is
                // missing, 0 remains.
                hasDueTime = value.getInteger(550132L)
            }
            if (value.has(550138L)) {
                dueTimeText = value.getString(550138L)
            }
            if (value.has(550139L)) {
                isOutOfDate = value.getBoolean(550139L)
            }
        }

        /**
         * Compares the same four properties a generated data-class equals would, in declaration
         * order. The javaClass check rejects null and other classes, so the cast that follows
         * cannot fail.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ExtTask

            if (hasDone != other.hasDone) return false
            if (hasDueTime != other.hasDueTime) return false
            if (dueTimeText != other.dueTimeText) return false
            return isOutOfDate == other.isOutOfDate
        }

        /**
         * Folds the four properties that equals compares, using multiplier 31, so equal instances
         * always hash alike. Example for a default instance: false hashes to 1237; then 31*1237 +
         * 0 = 38347; then 31*38347 + 0 for the empty string = 1188757; then 31*1188757 + 1237 =
         * 36852704.
         */
        override fun hashCode(): Int {
            var result = hasDone.hashCode()
            result = 31 * result + hasDueTime.hashCode()
            result = 31 * result + dueTimeText.hashCode()
            result = 31 * result + isOutOfDate.hashCode()
            return result
        }
    }

    // Builds a row from one map in a fixed order. First the defaults come from this(), then the
    // common fields for every uiType, then the calendar id and start time if present, then the
    // caller's timeType, and last the per-kind fields chosen by uiType. A uiType other than 0, 1,
    // 7, 8, 10, 11 or 12 matches no branch of the when. Such a row has only the common fields set,
    // and every kind flag stays false.
    constructor(value: Variant.Map, timeType: TimeType = TimeType.UNKNOWN) : this() {
        // Unlike every other key, the type key is read without a has() check, so the map is
        // expected to carry it. The value is held in a local, and the when below switches on this
        // local.
        val uiType = value.getInt(550038L)
        // These common reads run for every row kind, year-month headers included, so such rows
        // also pick up ids, labels, icons and permission flags when the map carries them.
        isShareCalendar = readIsShareCalendar(value)
        uniqueId = readUniqueId(value)
        eventId = readEventId(value)
        parentEventId = readParentEventId(value)
        isAllDay = readIsAllDay(value)
        labelStartTime = readLabelStartTime(value)
        labelEndTime = readLabelEndTime(value)
        labelTimeRange = readLabelTimeRange(value)
        showMeetingIcon = readShowMeetingIcon(value)
        meetingIconType = readMeetingIconType(value)
        metUrl = readMetUrl(value)
        showAddressIcon = readShowAddressIcon(value)
        showDescIcon = readShowDescIcon(value)
        showCreatorIcon = readShowCreatorIcon(value)
        showRecurrenceIcon = readShowRecurrenceIcon(value)
        showRedPoint = readShowRedPoint(value)
        rruleDesc = readRruleDesc(value)
        canShare = readCanShare(value)
        canEdit = readCanEdit(value)
        canDelete = readCanDelete(value)
        timeDesc = readTimeDesc(value)
        actionStarType = readActionStarType(value)
        // Read inline rather than through a helper. Without the key, calendar_id stays empty and
        // start_time stays 0.
        if (value.has(550032L)) {
            calendar_id = value.getString(550032L)
        }
        if (value.has(550047L)) {
            start_time = value.getInteger(550047L)
        }
        // The this. prefix is required because the parameter timeType and the local uiType shadow
        // the properties of the same names.
        this.timeType = timeType
        this.uiType = uiType

        when (uiType) {
            // Sets isMeetingEvent unconditionally and leaves isNormalEvent false. Unlike kinds 0
            // and 8, it does not consult the nested meeting description, but it does read btnText,
            // reject and tentative.
            1 -> {
                //这是具体事项
                isMeetingEvent = true
                mainTitle = readMainTitle(value)
                subTitle = readSubTitle(value)
                year = readYear(value)
                month = readMonth(value)
                day = readDay(value)
                dayOfWeek = readDayOfWeek(value)
                isToday = readIsToday(value)
                bgColor = readBgColor(value)
                alpha = readAlpha(value)
                titleAlpha = readTitleAlpha(value)
                subtitleAlpha = readSubtitleAlpha(value)
                btnText = readBtnText(value)
                todayTextColor = readTodayTextColor(value)
                isBeforeToday = readIsBeforeToday(value)
                isEventReject = readIsEventReject(value)
                isTentative = readIsTentative(value)
            }
            // normal event (0) or system event (8)
            0, 8 -> {
                // One branch serves both kinds, and only this inner check differs between them:
                // kind 8 sets isSystemSchedule and kind 0 sets isNormalEvent.
                if (uiType == 8) {
                    isSystemSchedule = true
                } else if (uiType == 0) {
                    isNormalEvent = true
                    isEventReject = readIsEventReject(value)
                    isTentative = readIsTentative(value)
                }
                mainTitle = readMainTitle(value)
                // isMeetingEvent becomes true only when the nested item-info map holds a non-empty
                // string at the key that readHasMeetingDesc checks; otherwise it keeps its false
                // default.
                if (readHasMeetingDesc(value)) {
                    isMeetingEvent = true
                }
                subTitle = readSubTitle(value)
                year = readYear(value)
                month = readMonth(value)
                day = readDay(value)
                dayOfWeek = readDayOfWeek(value)
                isToday = readIsToday(value)
                bgColor = readBgColor(value)
                alpha = readAlpha(value)
                titleAlpha = readTitleAlpha(value)
                subtitleAlpha = readSubtitleAlpha(value)
                todayTextColor = readTodayTextColor(value)
                isBeforeToday = readIsBeforeToday(value)
                btnText = readBtnText(value)
                // These reads run for both kinds, so a kind 8 row also gets its reject and
                // tentative flags from key 550064.
                isEventReject = readIsEventReject(value)
                isTentative = readIsTentative(value)
            }
            // year-month header
            7 -> {
                // Header rows read only the title and the this-month flag. Dates, colours and
                // alpha values keep the class defaults, so alpha stays 255 here instead of the 0
                // that readAlpha would give.
                mainTitle = readMainTitle(value)
                isThisMonth = readIsThisMonth(value)
                isYearMonthText = true
            }
            // task
            10 -> {
                // Task rows skip the btnText, reject and tentative reads, and they add the ExtTask
                // fields at the end.
                isTask = true
                mainTitle = readMainTitle(value)
                subTitle = readSubTitle(value)
                year = readYear(value)
                month = readMonth(value)
                day = readDay(value)
                dayOfWeek = readDayOfWeek(value)
                isToday = readIsToday(value)
                bgColor = readBgColor(value)
                alpha = readAlpha(value)
                titleAlpha = readTitleAlpha(value)
                subtitleAlpha = readSubtitleAlpha(value)
                todayTextColor = readTodayTextColor(value)
                isBeforeToday = readIsBeforeToday(value)

                // Built from the same top-level map, so the ExtTask keys sit beside the row keys
                // rather than in a nested map.
                extTask = ExtTask(value)
            }
            // anniversary
            11 -> {
                // Kinds 11 and 12 read the same fields, anniversaryTimeDesc included; they differ
                // only in the kind flag they set.
                isAnniversary = true
                mainTitle = readMainTitle(value)
                subTitle = readSubTitle(value)
                anniversaryTimeDesc = readAnniversaryTimeDesc(value)
                year = readYear(value)
                month = readMonth(value)
                day = readDay(value)
                dayOfWeek = readDayOfWeek(value)
                isToday = readIsToday(value)
                bgColor = readBgColor(value)
                alpha = readAlpha(value)
                titleAlpha = readTitleAlpha(value)
                subtitleAlpha = readSubtitleAlpha(value)
                todayTextColor = readTodayTextColor(value)
                isBeforeToday = readIsBeforeToday(value)
            }

            // birthday
            12 -> {
                isBirthday = true
                mainTitle = readMainTitle(value)
                subTitle = readSubTitle(value)
                anniversaryTimeDesc = readAnniversaryTimeDesc(value)
                year = readYear(value)
                month = readMonth(value)
                day = readDay(value)
                dayOfWeek = readDayOfWeek(value)
                isToday = readIsToday(value)
                bgColor = readBgColor(value)
                alpha = readAlpha(value)
                titleAlpha = readTitleAlpha(value)
                subtitleAlpha = readSubtitleAlpha(value)
                todayTextColor = readTodayTextColor(value)
                isBeforeToday = readIsBeforeToday(value)
            }
        }

    }

    // Follows the same pattern as readAnniversaryTimeDesc and readTimeDesc: the result is an empty
    // string when the key is missing, and otherwise the string as read.
    private fun readActionStarType(value: Variant.Map): String {
        var desc = ""
        if (value.has(550105L)) {
            desc = value.getString(550105L)
            if (desc.isEmpty()) desc = ""
        }
        return desc
    }

    private fun readAnniversaryTimeDesc(value: Variant.Map): String {
        var desc = ""
        if (value.has(550106L)) {
            desc = value.getString(550106L)
            if (desc.isEmpty()) desc = ""
        }
        return desc
    }

    private fun readTimeDesc(value: Variant.Map): String {
        var desc = ""
        if (value.has(550093L)) {
            desc = value.getString(550093L)
            if (desc.isEmpty()) desc = ""
        }
        return desc
    }

    // The Boolean readers below share one shape: they call getBoolean only after has() confirms
    // the key, and return false otherwise. As a result, a missing key and a stored false give the
    // same result.
    private fun readShowRecurrenceIcon(value: Variant.Map): Boolean {
        return if (value.has(550081L)) {
            value.getBoolean(550081L)
        } else {
            false
        }
    }

    private fun readShowCreatorIcon(value: Variant.Map): Boolean {
        return if (value.has(550082L)) {
            value.getBoolean(550082L)
        } else {
            false
        }
    }

    private fun readShowDescIcon(value: Variant.Map): Boolean {
        return if (value.has(550080L)) {
            value.getBoolean(550080L)
        } else {
            false
        }
    }

    private fun readShowRedPoint(value: Variant.Map): Boolean {
        return if (value.has(550097L)) {
            value.getBoolean(550097L)
        } else {
            false
        }
    }

    private fun readShowAddressIcon(value: Variant.Map): Boolean {
        return if (value.has(550079L)) {
            value.getBoolean(550079L)
        } else {
            false
        }
    }

    private fun readShowMeetingIcon(value: Variant.Map): Boolean {
        return if (value.has(550078L)) {
            value.getBoolean(550078L)
        } else {
            false
        }
    }

    // getInteger yields a Long, which toInt() narrows to an Int. A value outside the Int range
    // keeps only its low 32 bits; for example, 4294967297 becomes 1.
    private fun readMeetingIconType(value: Variant.Map): Int {
        return if (value.has(550076L)) {
            value.getInteger(550076L).toInt()
        } else {
            0
        }
    }

    // The string readers fall back to an empty string, so the fields never hold null, and callers
    // can test isEmpty() directly.
    private fun readLabelStartTime(value: Variant.Map): String {
        return if (value.has(550094L)) {
            value.getString(550094L)
        } else {
            ""
        }
    }

    private fun readLabelEndTime(value: Variant.Map): String {
        return if (value.has(550095L)) {
            value.getString(550095L)
        } else {
            ""
        }
    }

    private fun readLabelTimeRange(value: Variant.Map): String {
        return if (value.has(550096L)) {
            value.getString(550096L)
        } else {
            ""
        }
    }

    private fun readIsAllDay(value: Variant.Map): Boolean {
        return if (value.has(550062L)) {
            value.getBoolean(550062L)
        } else {
            false
        }
    }

    // Shares key 550064 with readIsTentative, and only status 2 maps to true here. Example: status
    // 2 gives isEventReject true and isTentative false.
    private fun readIsEventReject(value: Variant.Map): Boolean {
        return if (value.has(550064L)) {
            value.getInt(550064L) == 2
        } else {
            false
        }
    }

    // Status 3 or 4 gives true. Status 2 belongs to readIsEventReject, and any other value, such
    // as 0 or 1, sets neither flag.
    private fun readIsTentative(value: Variant.Map): Boolean {
        return if (value.has(550064L)) {
            val status = value.getInt(550064L)
            status == 4 || status == 3
        } else {
            false
        }
    }

    // Called only for year-month header rows (uiType 7).
    private fun readIsThisMonth(value: Variant.Map): Boolean {
        return if (value.has(550155L)) {
            value.getBoolean(550155L)
        } else false
    }

    // Two-level lookup. The outer key must hold a map, and inside it the string must be non-empty.
    // An inner empty string returns false, just like a missing outer or inner key.
    private fun readHasMeetingDesc(value: Variant.Map): Boolean {
        return if (value.has(550046L)) {
            // asMap() is called only after has() confirms the outer key, and readBtnText reads the
            // same outer map.
            val itemInfo = value.get(550046L).asMap()
            if (itemInfo.has(550159L)) {
                val meetdesc = itemInfo.get(550159L).asString()
                meetdesc.length > 0
            } else {
                false
            }
        } else {
            false
        }
    }

    // Read for every row kind in the common section of the constructor.
    private fun readUniqueId(value: Variant.Map): String {
        return if (value.has(550145L)) {
            value.getString(550145L)
        } else {
            ""
        }
    }

    private fun readEventId(value: Variant.Map): String {
        return if (value.has(550033L)) {
            value.getString(550033L)
        } else {
            ""
        }
    }

    private fun readParentEventId(value: Variant.Map): String {
        return if (value.has(550069L)) {
            value.getString(550069L)
        } else {
            ""
        }
    }

    private fun readIsShareCalendar(value: Variant.Map): Boolean {
        return if (value.has(550092L)) {
            value.getBoolean(550092L)
        } else {
            false
        }
    }

    private fun readMainTitle(value: Variant.Map): String {
        return if (value.has(550053L)) {
            value.getString(550053L)
        } else {
            ""
        }
    }

    private fun readSubTitle(value: Variant.Map): String {
        return if (value.has(550054L)) {
            value.getString(550054L)
        } else {
            ""
        }
    }

    // The numeric readers return 0 when the key is missing. For the three alpha values this
    // differs from their 255 field default, so a map without the alpha keys gives a row with alpha
    // 0.
    private fun readBgColor(value: Variant.Map): Int {
        return if (value.has(550039L)) {
            value.getInt(550039L)
        } else {
            0
        }
    }

    private fun readAlpha(value: Variant.Map): Int {
        return if (value.has(550060L)) {
            value.getInt(550060L)
        } else {
            0
        }
    }

    private fun readTitleAlpha(value: Variant.Map): Int {
        return if (value.has(550058L)) {
            value.getInt(550058L)
        } else {
            0
        }
    }

    private fun readSubtitleAlpha(value: Variant.Map): Int {
        return if (value.has(550059L)) {
            value.getInt(550059L)
        } else {
            0
        }
    }

    private fun readMetUrl(value: Variant.Map): String {
        return if (value.has(550077L)) {
            value.getString(550077L)
        } else {
            ""
        }
    }

    // Walks three levels: the item-info map at 550046, a nested map at 550157, then the string at
    // 550174. The text stays empty if any level is missing.
    private fun readBtnText(value: Variant.Map): String {
        var btnText = ""
        if (value.has(550046L)) {
            val itemInfo = value.get(550046L).asMap()
            if (itemInfo.has(550157L)) {
                val btn = itemInfo.get(550157L).asMap()
                if (btn.has(550174L)) {
                    btnText = btn.getString(550174L)
                }
            }
        }
        return btnText
    }

    // Each date reader fetches the nested date map at 550061 again, independently of the others.
    // When that map is absent, year, month and day become 0, dayOfWeek becomes empty, isToday
    // becomes false and todayTextColor becomes 0.
    private fun readYear(value: Variant.Map): Int {
        // Nullable so that the outer presence check and the inner key check can be combined in one
        // condition below.
        var dateTime: Variant.Map? = null
        if (value.has(550061L)) {
            dateTime = value.get(550061L).asMap()
        }
        return if (dateTime != null &&
            dateTime.has(550149L)
        ) {
            dateTime.getInt(550149L)
        } else {
            0
        }
    }

    private fun readMonth(value: Variant.Map): Int {
        var dateTime: Variant.Map? = null
        if (value.has(550061L)) {
            dateTime = value.get(550061L).asMap()
        }
        return if (dateTime != null &&
            dateTime.has(550150L)
        ) {
            dateTime.getInt(550150L)
        } else {
            0
        }
    }

    private fun readDay(value: Variant.Map): Int {
        var dateTime: Variant.Map? = null
        if (value.has(550061L)) {
            dateTime = value.get(550061L).asMap()
        }
        return if (dateTime != null &&
            dateTime.has(550151L)
        ) {
            dateTime.getInt(550151L)
        } else {
            0
        }
    }

    // Uses the same nested map as readYear, but the weekday is read as a string, not a number.
    private fun readDayOfWeek(value: Variant.Map): String {
        var dateTime: Variant.Map? = null
        if (value.has(550061L)) {
            dateTime = value.get(550061L).asMap()
        }
        return if (dateTime != null &&
            dateTime.has(550152L)
        ) {
            dateTime.getString(550152L)
        } else {
            ""
        }
    }

    private fun readRruleDesc(value: Variant.Map): String {
        return if (value.has(550073L)) {
            value.getString(550073L)
        } else {
            ""
        }
    }

    private fun readCanEdit(value: Variant.Map): Boolean {
        return if (value.has(550102L)) {
            value.getBoolean(550102L)
        } else {
            false
        }
    }

    private fun readCanShare(value: Variant.Map): Boolean {
        return if (value.has(550101L)) {
            value.getBoolean(550101L)
        } else {
            false
        }
    }

    private fun readCanDelete(value: Variant.Map): Boolean {
        return if (value.has(550103L)) {
            value.getBoolean(550103L)
        } else {
            false
        }
    }

    // Unlike readIsBeforeToday, this flag comes from the nested date map rather than the top
    // level.
    private fun readIsToday(value: Variant.Map): Boolean {
        var dateTime: Variant.Map? = null
        if (value.has(550061L)) {
            dateTime = value.get(550061L).asMap()
        }
        return if (dateTime != null &&
            dateTime.has(550153L)
        ) {
            dateTime.getBoolean(550153L)
        } else {
            false
        }
    }

    private fun readTodayTextColor(value: Variant.Map): Int {
        var dateTime: Variant.Map? = null
        if (value.has(550061L)) {
            dateTime = value.get(550061L).asMap()
        }
        return if (dateTime != null &&
            dateTime.has(550154L)
        ) {
            dateTime.getInt(550154L)
        } else {
            0
        }
    }

    // Top-level key, read outside the nested date map.
    private fun readIsBeforeToday(value: Variant.Map): Boolean {
        return if (value.has(550063L)) {
            value.getBoolean(550063L)
        } else {
            false
        }
    }

    // Compares a fixed list of fields. meetingIconType, metUrl, anniversaryTimeDesc, isBirthday
    // and isAnniversary are not in the list, so two items that differ only in those fields compare
    // equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass comparison rejects null and other classes before the cast that follows.
        if (javaClass != other?.javaClass) return false

        other as DayEventItem

        if (uiType != other.uiType) return false
        if (isNormalEvent != other.isNormalEvent) return false
        if (isMeetingEvent != other.isMeetingEvent) return false
        if (isMonthImg != other.isMonthImg) return false
        if (isYearMonthText != other.isYearMonthText) return false
        if (isWeekText != other.isWeekText) return false
        if (isNoPlan != other.isNoPlan) return false
        if (isHoliday != other.isHoliday) return false
        if (isSystemSchedule != other.isSystemSchedule) return false
        if (isLoadMore != other.isLoadMore) return false
        if (isEnd != other.isEnd) return false
        if (isEmptyList != other.isEmptyList) return false
        if (isWeather != other.isWeather) return false
        if (mainTitle != other.mainTitle) return false
        if (subTitle != other.subTitle) return false
        if (weekText != other.weekText) return false
        if (monthText != other.monthText) return false
        if (monthTypeBg != other.monthTypeBg) return false
        if (yearMonthText != other.yearMonthText) return false
        if (year != other.year) return false
        if (month != other.month) return false
        if (day != other.day) return false
        if (dayOfWeek != other.dayOfWeek) return false
        if (isToday != other.isToday) return false
        if (isThisMonth != other.isThisMonth) return false
        if (bgColor != other.bgColor) return false
        if (btnText != other.btnText) return false
        if (alpha != other.alpha) return false
        if (titleAlpha != other.titleAlpha) return false
        if (subtitleAlpha != other.subtitleAlpha) return false
        if (todayTextColor != other.todayTextColor) return false
        if (isBeforeToday != other.isBeforeToday) return false
        if (isEventReject != other.isEventReject) return false
        if (isTentative != other.isTentative) return false
        if (holidayText != other.holidayText) return false
        if (isShowLunar != other.isShowLunar) return false
        if (highlightAnim != other.highlightAnim) return false
        if (isShareCalendar != other.isShareCalendar) return false
        if (timeType != other.timeType) return false
        if (uniqueId != other.uniqueId) return false
        if (eventId != other.eventId) return false
        if (parentEventId != other.parentEventId) return false
        if (calendar_id != other.calendar_id) return false
        if (start_time != other.start_time) return false
        if (isAllDay != other.isAllDay) return false
        if (timeDesc != other.timeDesc) return false
        if (actionStarType != other.actionStarType) return false
        if (labelStartTime != other.labelStartTime) return false
        if (labelEndTime != other.labelEndTime) return false
        if (labelTimeRange != other.labelTimeRange) return false
        if (showMeetingIcon != other.showMeetingIcon) return false
        if (showAddressIcon != other.showAddressIcon) return false
        if (showDescIcon != other.showDescIcon) return false
        if (showCreatorIcon != other.showCreatorIcon) return false
        if (showRecurrenceIcon != other.showRecurrenceIcon) return false
        if (layoutType != other.layoutType) return false
        if (showRedPoint != other.showRedPoint) return false
        if (rruleDesc != other.rruleDesc) return false
        if (canShare != other.canShare) return false
        if (canEdit != other.canEdit) return false
        if (canDelete != other.canDelete) return false
        if (isTask != other.isTask) return false
        // Delegates to ExtTask.equals, which compares its four properties.
        if (extTask != other.extTask) return false
        return true
    }

    // Folds the same fields that equals compares, in the same order, with multiplier 31, so equal
    // items always have equal hashes. Int fields are added directly, while Boolean, String, Long
    // and enum fields go through hashCode().
    override fun hashCode(): Int {
        // Seeded with the raw uiType. For a task row the seed is 10, and the next step gives 31*10
        // + 1237 = 1547 when isNormalEvent is false.
        var result = uiType
        result = 31 * result + isNormalEvent.hashCode()
        result = 31 * result + isMeetingEvent.hashCode()
        result = 31 * result + isMonthImg.hashCode()
        result = 31 * result + isYearMonthText.hashCode()
        result = 31 * result + isWeekText.hashCode()
        result = 31 * result + isNoPlan.hashCode()
        result = 31 * result + isHoliday.hashCode()
        result = 31 * result + isSystemSchedule.hashCode()
        result = 31 * result + isLoadMore.hashCode()
        result = 31 * result + isEnd.hashCode()
        result = 31 * result + isEmptyList.hashCode()
        result = 31 * result + isWeather.hashCode()
        result = 31 * result + mainTitle.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + weekText.hashCode()
        result = 31 * result + monthText.hashCode()
        result = 31 * result + monthTypeBg
        result = 31 * result + yearMonthText.hashCode()
        result = 31 * result + year
        result = 31 * result + month
        result = 31 * result + day
        result = 31 * result + dayOfWeek.hashCode()
        result = 31 * result + isToday.hashCode()
        result = 31 * result + isThisMonth.hashCode()
        result = 31 * result + bgColor
        result = 31 * result + btnText.hashCode()
        result = 31 * result + alpha
        result = 31 * result + titleAlpha
        result = 31 * result + subtitleAlpha
        result = 31 * result + todayTextColor
        result = 31 * result + isBeforeToday.hashCode()
        result = 31 * result + isEventReject.hashCode()
        result = 31 * result + isTentative.hashCode()
        result = 31 * result + holidayText.hashCode()
        result = 31 * result + isShowLunar.hashCode()
        result = 31 * result + highlightAnim.hashCode()
        result = 31 * result + isShareCalendar.hashCode()
        result = 31 * result + timeType.hashCode()
        result = 31 * result + uniqueId.hashCode()
        result = 31 * result + eventId.hashCode()
        result = 31 * result + parentEventId.hashCode()
        result = 31 * result + calendar_id.hashCode()
        result = 31 * result + start_time.hashCode()
        result = 31 * result + isAllDay.hashCode()
        result = 31 * result + timeDesc.hashCode()
        result = 31 * result + actionStarType.hashCode()
        result = 31 * result + labelStartTime.hashCode()
        result = 31 * result + labelEndTime.hashCode()
        result = 31 * result + labelTimeRange.hashCode()
        result = 31 * result + showMeetingIcon.hashCode()
        result = 31 * result + showAddressIcon.hashCode()
        result = 31 * result + showDescIcon.hashCode()
        result = 31 * result + showCreatorIcon.hashCode()
        result = 31 * result + showRecurrenceIcon.hashCode()
        result = 31 * result + layoutType
        result = 31 * result + showRedPoint.hashCode()
        result = 31 * result + rruleDesc.hashCode()
        result = 31 * result + canShare.hashCode()
        result = 31 * result + canEdit.hashCode()
        result = 31 * result + canDelete.hashCode()
        result = 31 * result + isTask.hashCode()
        result = 31 * result + extTask.hashCode()
        return result
    }

    // Lists every property, including those that equals ignores, so two equal items can still
    // print differently.
    override fun toString(): String {
        return "DayEventItem(uiType=$uiType, isNormalEvent=$isNormalEvent, isMeetingEvent=$isMeetingEvent, isMonthImg=$isMonthImg, isYearMonthText=$isYearMonthText, isWeekText=$isWeekText, isNoPlan=$isNoPlan, isHoliday=$isHoliday, isSystemSchedule=$isSystemSchedule, isLoadMore=$isLoadMore, isEnd=$isEnd, isEmptyList=$isEmptyList, isWeather=$isWeather, mainTitle=$mainTitle, anniversaryTimeDesc=$anniversaryTimeDesc, subTitle=$subTitle, weekText=$weekText, monthText=$monthText, monthTypeBg=$monthTypeBg, yearMonthText=$yearMonthText, year=$year, month=$month, day=$day, dayOfWeek=$dayOfWeek, isToday=$isToday, isThisMonth=$isThisMonth, bgColor=$bgColor, btnText=$btnText, alpha=$alpha, titleAlpha=$titleAlpha, subtitleAlpha=$subtitleAlpha, todayTextColor=$todayTextColor, isBeforeToday=$isBeforeToday, isEventReject=$isEventReject, isTentative=$isTentative, holidayText=$holidayText, isShowLunar=$isShowLunar, highlightAnim=$highlightAnim, isShareCalendar=$isShareCalendar, timeType=$timeType, uniqueId=$uniqueId, eventId=$eventId, parentEventId=$parentEventId, calendar_id=$calendar_id, start_time=$start_time, isAllDay=$isAllDay, timeDesc=$timeDesc, actionStarType=$actionStarType, labelStartTime=$labelStartTime, labelEndTime=$labelEndTime, labelTimeRange=$labelTimeRange, showMeetingIcon=$showMeetingIcon, meetingIconType=$meetingIconType, metUrl=$metUrl, showAddressIcon=$showAddressIcon, showDescIcon=$showDescIcon, showCreatorIcon=$showCreatorIcon, showRecurrenceIcon=$showRecurrenceIcon, layoutType=$layoutType, showRedPoint=$showRedPoint, rruleDesc=$rruleDesc, canShare=$canShare, canEdit=$canEdit, canDelete=$canDelete, isTask=$isTask, isBirthday=$isBirthday, isAnniversary=$isAnniversary, extTask=$extTask)"
    }

    // An empty companion object. It lets extension members be declared on DayEventItem.Companion
    // and called as DayEventItem.name.
    companion object

}
