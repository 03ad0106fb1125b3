package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.util.AttributeSet
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.meeting.inmeeting.SearchStateController

/**
 * A search field that runs its searches on a [SearchEngine] (the result view) and follows the
 * search states of [SearchStateController]: focusing the field enters the search (2), typing
 * searches, the result count moves it to found or none, the cancel label leaves it (6).
 * Subclasses show each state in [onInputStateChanged].
 */
abstract class SearchContract @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SearchInputView(context, attrs, defStyleAttr), SearchInputView.SearchInputCallback {

    /** Runs the searches and reports their results. */
    interface SearchEngine {
        fun search(key: String)
        fun setCallback(callback: ResultCallback)
    }

    interface ResultCallback {
        fun onResultCount(count: Int)
        fun onUIUpdate(params: Variant)
    }

    private var engine: SearchEngine? = null

    /** Set while the field is reset, so the reset is not taken for typing. */
    private var resetting = false

    private val controller = object : SearchStateController() {
        override fun getSearchText(): String = getSearchWord()

        override fun doSearch(word: String?) {
            engine?.search(word ?: "")
        }

        override fun onStateChanged(state: Int) {
            onInputStateChanged(state)
        }
    }

    init {
        hideCancelButton()
        setCallBack(this)
    }

    fun setEngine(engine: SearchEngine) {
        this.engine = engine
        engine.setCallback(object : ResultCallback {
            override fun onResultCount(count: Int) {
                controller.updateResultCount(count)
            }

            override fun onUIUpdate(params: Variant) {
                applyParams(params)
            }
        })
    }

    /** The field's texts and limits as the view model sends them. */
    open fun applyParams(params: Variant) {}

    /** Shows a new search state (see [SearchStateController]). */
    abstract fun onInputStateChanged(state: Int)

    fun onAttached() = controller.onAttached()

    fun onDetached() = controller.onDetached()

    /** A closed panel leaves the search. */
    fun onPanelClosed() = controller.exitSearch()

    fun hasActiveSearch() = controller.isSearchActive()

    /** The field is being typed in: the cancel label shows. */
    protected fun enterInputMode() {
        showCancelButton()
    }

    protected fun clearInputFocus() {
        clearSearchFocus()
    }

    /** Empties the field and hides the cancel label. */
    protected fun dismiss() {
        resetting = true
        clearSearchText()
        resetting = false
        hideCancelButton()
    }

    /** Searches what the field holds (nothing after [dismiss], which clears the results). */
    protected fun commitSearch() {
        engine?.search(getSearchWord())
    }

    override fun onSearchCancel() {
        // The field got the focus.
        controller.enterSearch()
    }

    override fun onSearchTextChanged(text: String) {
        if (!resetting) {
            controller.updateSearchText(text)
        }
    }

    override fun onSearchBack() {
        controller.exitSearch()
    }
}
