package com.tencent.wemeet.sdk.meeting.inmeeting

/**
 * The state of a member search field and its result list. The host view supplies the search
 * text, runs the search ([doSearch]) and shows each state in [onStateChanged]:
 * 1 idle, 2 entered (field focused, nothing typed), 3 ready (empty text: the full lists show),
 * 4 searched with no result, 5 searched with results, 6 left.
 */
abstract class SearchStateController {

    companion object {
        const val STATE_IDLE = 1
        const val STATE_ENTER = 2
        const val STATE_READY = 3
        const val STATE_RESULT_NONE = 4
        const val STATE_RESULT_FOUND = 5
        const val STATE_LEAVE = 6
    }

    var state = STATE_IDLE
        private set

    private var attached = false
    private var textHandled = false

    open fun getSearchText(): String = ""

    /** True where the host takes text changes itself rather than this controller. */
    open fun isCustomMode(): Boolean = false

    open fun isSearchActive(): Boolean = state in STATE_ENTER..STATE_RESULT_FOUND

    abstract fun doSearch(word: String?)

    abstract fun onStateChanged(state: Int)

    private fun moveTo(newState: Int) {
        if (state == newState) {
            return
        }
        state = newState
        onStateChanged(newState)
    }

    fun enterSearch() {
        if (state == STATE_IDLE || state == STATE_LEAVE) {
            moveTo(STATE_ENTER)
        }
    }

    /**
     * A non-empty text is searched (the result arrives through [updateResultCount]); an empty one
     * puts the search back to ready. Text typed before the view model is attached is not searched.
     */
    fun updateSearchText(text: String?) {
        textHandled = false
        if (isCustomMode()) {
            return
        }
        enterSearch()
        if (text.isNullOrEmpty()) {
            moveTo(STATE_READY)
            return
        }
        if (attached) {
            doSearch(text)
            textHandled = true
        }
    }

    /** Whether the last text given to [updateSearchText] was searched here. */
    fun isTextHandled() = textHandled

    fun updateResultCount(count: Int) {
        if (state == STATE_IDLE || state == STATE_LEAVE) {
            return
        }
        if (getSearchText().isEmpty()) {
            moveTo(STATE_READY)
        } else {
            moveTo(if (count > 0) STATE_RESULT_FOUND else STATE_RESULT_NONE)
        }
    }

    fun exitSearch() {
        if (!isSearchActive()) {
            return
        }
        moveTo(STATE_LEAVE)
    }

    fun onAttached() {
        attached = true
    }

    fun onDetached() {
        attached = false
        textHandled = false
    }
}
