/*
 * Holds the display fields of one to-do row, with value-style equality and hashing over all seven
 * constructor properties.
 */
package com.tencent.wemeet.module.calendar.view.task

/**
 * hasDone and starType are var, so changing either one changes the equals and hashCode results for
 * the same instance; bgColor is private and is read only by toString, equals and hashCode.
 */
class TodoItemData (val uniqueID:String, var hasDone:Boolean, val summary:String, val dueTimeText:String, val outOfDate:Boolean, private val bgColor:Int, var starType:String) {

    override fun toString(): String {
        return "TodoItemData(uniqueID='$uniqueID', hasDone=$hasDone, summary='$summary', dueTimeText='$dueTimeText', outOfDate=$outOfDate, bgColor=$bgColor, starType=$starType)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TodoItemData

        if (uniqueID != other.uniqueID) return false
        if (hasDone != other.hasDone) return false
        if (summary != other.summary) return false
        if (dueTimeText != other.dueTimeText) return false
        if (outOfDate != other.outOfDate) return false
        if (bgColor != other.bgColor) return false
        if (starType != other.starType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uniqueID.hashCode()
        result = 31 * result + hasDone.hashCode()
        result = 31 * result + summary.hashCode()
        result = 31 * result + dueTimeText.hashCode()
        result = 31 * result + outOfDate.hashCode()
        // bgColor is already an Int, so it is folded in directly instead of through hashCode().
        result = 31 * result + bgColor
        result = 31 * result + starType.hashCode()
        return result
    }
}
