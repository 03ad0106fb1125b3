/*
 * A member search panel that joins a keyword field, back and cancel controls and an
 * InMeetingSearchResultView to a view model of type 9. Edits go into a SearchStateController
 * subclass, whose doSearch sends the text to the view model. Its onStateChanged restyles the field
 * and sets the result view's search state. View-model property methods fill the result view with
 * search results, or, while the keyword is empty, with the user list or the waiting list, chosen
 * by sceneFlag. Each fill hands the returned row count back to the controller. The controller is
 * attached and detached along with the view model.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.meeting.inmeeting.SearchStateController
import com.tencent.wemeet.sdk.util.KeyboardUtils
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class  SearchResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MVVMView<StatefulViewModel> {

    private var sceneFlag = true // true selects scene 1, false selects scene 2

    private val logTag = "SearchResultView"
    private var callBack: SearchResultCallback? = null

    interface SearchResultCallback {
        fun onSearchCancel()

        fun onSearchTextChanged(text: String)

        fun onSearchSubmitted(text: String)

        fun onMemberSelected(item: Variant.Map)

        fun onMemberAction(item: Variant.Map)
    }

    /**
     * Adapts result-list events to the callback: a click selects a member, a long click and an
     * item action both report onMemberAction, and a background click leaves search and submits the
     * text.
     */
    private val observer = object : InMeetingSearchResultView.SearchResultListener {
        override fun onItemClick(item: Variant.Map) {
            callBack?.onMemberSelected(item)
        }

        override fun onItemLongClick(item: Variant.Map) {
            callBack?.onMemberAction(item)
        }

        override fun onItemAction(item: Variant.Map) {
            callBack?.onMemberAction(item)
        }

        override fun onBackgroundClick() {
            // The text is read before exitSearch, because the leave-state branch of onStateChanged
            // sets the field to null.
            val searchText = searchController.getSearchText()
            searchController.exitSearch()
            callBack?.onSearchSubmitted(searchText)
        }

        override fun onMoreToggle(isExpanded: Boolean) {
            Logger.log(6, "Log", "gotoSubSearch", null, "SearchResultView.kt", "gotoSubSearch", 48)
        }
    }

    /**
     * Created after observer, whose methods only reach it later, when events fire; it exists
     * before the init block wires the listeners.
     */
    private val searchController = SearchController()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_in_search_result, this, true)
        findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setNoneViewTopMargin(52)
        findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setObserver(observer)

        findViewById<ImageView>(R.id.subsearch_searchBack).setOnClickListener {
            val searchText = searchController.getSearchText()
            searchController.exitSearch()
            callBack?.onSearchSubmitted(searchText)
        }

        // Cancel leaves search without submitting the text, unlike the back icon and a background
        // click.
        findViewById<TextView>(R.id.subsearch_userSearchCancel).setOnClickListener {
            searchController.exitSearch()
            callBack?.onSearchCancel()
        }

        findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Focus enters search; losing focus does not leave it, only the back, cancel
                    // and background actions call exitSearch.
                    searchController.enterSearch()
                }
            }

        findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable) {
                    // The controller gets the new text before isTextHandled is asked, and
                    // onSearchTextChanged is called only when that check returns false.
                    searchController.updateSearchText(s.toString())
                    if (!searchController.isTextHandled()) {
                        callBack?.onSearchTextChanged(s.toString())
                    }
                }
            }
        )
    }

    /**
     * A true flag sets scene 1 and a false flag sets scene 2, and section headers are turned off.
     * Focus is requested before setText, so the focus listener enters search before the watcher
     * handles the key; for example, key "ab" ends with the cursor at 2.
     */
    fun startSearch(sceneFlag: Boolean, key: String, memberMenuDialog : InMeetingMemberMenuDialogView?) {
        this.sceneFlag = sceneFlag
        if (sceneFlag) {
            findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setScene(1)
        } else {
            findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setScene(2)
        }
        findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setMemberMenuDialogView(memberMenuDialog)
        findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setNeedSectionHeader(false)
        findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).requestFocus()
        findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).setText(key)
        findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).setSelection(key.length)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }

    override fun onViewModelAttached(viewModel: StatefulViewModel) {
        super<MVVMView>.onViewModelAttached(viewModel)
        // The controller is attached only after the base attach has run.
        searchController.onAttached()
    }

    override fun onViewModelDetached() {
        super<MVVMView>.onViewModelDetached()
        searchController.onDetached()
    }

    @VMProperty(name = 240035)
    fun onSearchResult(newValue: Variant.Map) {
        Log.i(logTag, "onSearchResult MembersVm_kUpdateSearchUI")
        // Search results replace the list whatever the scene is, unlike the two list handlers
        // below.
        handleSearchResult(newValue)
    }

    @VMProperty(name = 240031)
    fun onWaitingUserListChanged(list: Variant.List) {
        Logger.log(6, "Log", "MembersVm_kWaitingUserList", null, "SearchResultView.kt", "onWaitingUserListChanged", 135)
        // The waiting list is shown only while the keyword is empty and sceneFlag is false; null
        // is passed for the user list.
        if (TextUtils.isEmpty(searchController.getSearchText())) {
            if (!sceneFlag) {
                val size = findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).updateLists(null, list)
                searchController.updateResultCount(size)
            }
        }
    }

    @VMProperty(name = 240020)
    fun onUpdateUserList(list: Variant.List) {
        Log.i(logTag, "onUpdateUserList:" + list.sizeDeprecated())
        // The mirror of the waiting-list handler: the user list is shown only with an empty
        // keyword and sceneFlag true.
        if (TextUtils.isEmpty(searchController.getSearchText())) {
            if (sceneFlag) {
                val size = findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).updateLists(list, null)
                searchController.updateResultCount(size)
            }
        }
    }

    private fun handleSearchResult(value: Variant.Map) {
        val size = findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).updateFromMap(value)
        Log.i(logTag, "handleSearch: size=" + size)
        // The row count from the result view goes to the controller here, as it does in both list
        // handlers.
        searchController.updateResultCount(size)
    }

    fun setCallBack(callBack: SearchResultCallback) {
        this.callBack = callBack
    }

    /**
     * The same number 9 is also the action id passed to handle in doSearch.
     */
    override val viewModelType: Int get() {
        return 9
    }

    /**
     * An inner class, so it can use the outer view's findViewById, getViewModel and logTag.
     */
    private inner class SearchController : SearchStateController() {
        override fun getSearchText(): String {
            return findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).text.toString()
        }

        override fun doSearch(str: String?) {
            // A null string is logged and sent as an empty search_text.
            Log.i(logTag, "doSearchUsers:" + (str ?: ""))
            this@SearchResultView.getViewModel().handle(
                9, Variant.newMap().apply {
                    set("search_text", str ?: "")
                }
            )
        }

        override fun onStateChanged(state: Int) {
            Log.i(logTag, "onStateChanged: $state")
            // Controller states map to result-view search states as the logs label them: 2 to 0, 3
            // to 1, 5 to 3, 4 to 2 and 6 to 4. Any other state changes nothing.
            when (state) {
                2 -> {
                    Log.i(logTag, "onStateChanged: STATE_ENTER")
                    // Entering search switches the field to its focused background; the leave
                    // branch switches it back.
                    findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).setBackgroundResource(R.drawable.user_list_input_focus_bg)
                    findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setSearchState(0)
                }

                3 -> {
                    Log.i(logTag, "onStateChanged: STATE_READY")
                    findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setSearchState(1)
                }

                5 -> {
                    Log.i(logTag, "onStateChanged: STATE_RESULT_FOUND")
                    findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setSearchState(3)
                }

                4 -> {
                    Log.i(logTag, "onStateChanged: STATE_RESULT_NONE")
                    findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setSearchState(2)
                }

                6 -> {
                    Log.i(logTag, "onStateChanged: STATE_LEAVE")
                    findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).setBackgroundResource(R.drawable.user_list_input_bg)
                    findViewById<InMeetingSearchResultView>(R.id.subsearch_searchresult).setSearchState(4)
                    findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).clearFocus()
                    KeyboardUtils.hideKeyboard(findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword))
                    // The text is cleared last. The watcher then passes an empty string to
                    // updateSearchText and, unless it is reported as handled, to
                    // onSearchTextChanged.
                    findViewById<ResetableEditText>(R.id.subsearch_userSearchKeyword).setText(null)
                }
            }
        }

        /**
         * Always false for this panel.
         */
        override fun isCustomMode(): Boolean {
            return false
        }
    }
}
