/*
 * A search bar that inflates its own layout and passes taps, focus and typing to one optional
 * SearchInputCallback. The back icon and the cancel text share one handler: it hides the back icon
 * and reports onSearchBack. Gaining focus on the keyword field reports onSearchCancel, and every
 * text change reports the whole current text. The public methods look up the keyword field by id
 * on each call. Text set through them goes through the same watcher, so it is also reported to the
 * callback.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.view.gone
import com.tencent.wemeet.sdk.view.visible

@WemeetModule(name = "app")
open class SearchInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until setCallBack is called; every notify helper uses a safe call, so events
     * before then are dropped.
     */
    private var callBack: SearchInputCallback? = null

    interface SearchInputCallback {
        fun onSearchBack()

        fun onSearchTextChanged(text: String)

        fun onSearchCancel()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_in_search_input, this, true)
        findViewById<ImageView>(R.id.search_input_searchBack).setOnClickListener {
            hideSearchBack()
        }

        // Cancel reuses the back handler, so it also hides the back icon and reports onSearchBack,
        // not onSearchCancel.
        findViewById<TextView>(R.id.search_input_userSearchCancel).setOnClickListener {
            hideSearchBack()
        }

        // Only gaining focus reports anything, and what it reports is onSearchCancel; losing focus
        // is silent.
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).onFocusChangeListener =
            OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    notifyCancel()
                }
            }

        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).addTextChangedListener(
            object : SimpleTextWatcher() {
                // Runs for user typing and for setText from clearSearchText or setSearchKeyword
                // alike.
                override fun afterTextChanged(s: Editable) {
                    notifySearchTextChanged(s.toString())
                }
            }
        )
    }

    fun setCallBack(callBack: SearchInputCallback?) {
        this.callBack = callBack
    }

    fun clearSearchText() {
        // Null empties the field, and the watcher then reports an empty string.
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).setText(null)
    }

    fun setSearchKeyword(newSearchKey: String) {
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).setText(newSearchKey)
        // Must follow setText so the index is within the new text; for example, "abc" puts the
        // cursor at 3, after the last character.
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).setSelection(newSearchKey.length)
    }

    fun requestSearchFocus() {
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).requestFocus()
    }

    fun clearSearchFocus() {
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).clearFocus()
    }

    fun getSearchWord(): String {
        return findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).text.toString()
    }

    fun hideCancelButton() {
        findViewById<TextView>(R.id.search_input_userSearchCancel).gone()
    }

    fun showCancelButton() {
        findViewById<TextView>(R.id.search_input_userSearchCancel).visible()
    }

    fun setSearchHintText(hint: String) {
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).hint = hint
    }

    fun setMaxLength(length: Int) {
        // Replaces whatever filters the field already had with a single length limit.
        findViewById<ResetableEditText>(R.id.search_input_userSearchKeyword).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }

    /**
     * Hides the icon before notifying; nothing in this class makes it visible again.
     */
    private fun hideSearchBack() {
        findViewById<ImageView>(R.id.search_input_searchBack).visibility = View.GONE
        callBack?.onSearchBack()
    }

    private fun notifyCancel() {
        callBack?.onSearchCancel()
    }

    private fun notifySearchTextChanged(text: String) {
        callBack?.onSearchTextChanged(text)
    }
}
