/*
 * Wraps a private-chat search box built from an inflated layout with an input, a cancel button and
 * a tap mask, and routes every change to visibility, focus, cursor and keyboard through one state
 * switch. Callers hear about typing through textChangeListener, which gets the full text after
 * every edit, including the empty text from clearSearch() and any key from setSearchKey().
 * activateSearch(), hideSearch(), closeSearch() and updateSearchStateByCount() each pick one of
 * the four states, and the count-based update acts only while the view is visible.
 */
package com.tencent.wemeet.sdk.meeting.inmeeting.view.privatechat

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.base.widget.ResetableEditText
import com.tencent.wemeet.sdk.base.widget.edittext.SimpleTextWatcher
import com.tencent.wemeet.sdk.util.KeyboardUtils
import com.tencent.wemeet.sdk.util.logging.Logger

@WemeetModule(name = "app")
class RealSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_real_search_private_chat, this, true)
        // Cancel ends with the view gone: clearSearch() applies HIDE, and closeSearch() with its
        // default true applies HIDE again after the listener runs.
        findViewById<TextView>(R.id.tv_cancel_search_private_chat).setOnClickListener {
            clearSearch()
            cancelSearchListener?.invoke()
            closeSearch()
        }
        findViewById<ResetableEditText>(R.id.re_search_private_chat).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                textChangeListener?.invoke(s.toString())
            }
        })
        // Starts the input unfocused, with no cursor and not activated, so it looks idle until
        // SHOW or focusSearchInput() runs.
        resetSearchInput()
        findViewById<RelativeLayout>(R.id.searchMask).setOnClickListener {
            closeSearch()
        }
    }

    private fun resetSearchInput() {
        findViewById<ResetableEditText>(R.id.re_search_private_chat).clearFocus()
        findViewById<ResetableEditText>(R.id.re_search_private_chat).isCursorVisible = false
        findViewById<ResetableEditText>(R.id.re_search_private_chat).isActivated = false
    }

    /**
     * Called with the whole input text after each change, whether the user typed it or code set
     * it.
     */
    var textChangeListener: ((String) -> Unit)? = null

    var cancelSearchListener: (() -> Unit)? = null

    /**
     * Runs in activateSearch() before SHOW is applied.
     */
    var activateSearchListener: (() -> Unit)? = null

    /**
     * 当前搜索框在页面中的状态变更回调
     */
    var serachingStateChanged: ((state: Int) -> Unit)? = null

    /*
     * 根据搜索结果数量更新搜索框状态
     */
    fun updateSearchStateByCount(count: Int) {
        // Does nothing while the view is gone or invisible, so new results don't reopen a hidden
        // box. For example, with the view visible, a count of 3 and empty input give SHOW with the
        // keyboard. A count of 3 with text "ab", or a count of 0 with any text, gives INACTIVATE,
        // which keeps the box shown but removes the mask.
        if (visibility == View.VISIBLE) {
            if (count > 0) {
                if (TextUtils.isEmpty(findViewById<ResetableEditText>(R.id.re_search_private_chat).text)) {
                    setSearchState(SHOW)
                } else {
                    setSearchState(INACTIVATE)
                }
            } else {
                setSearchState(INACTIVATE)
            }
        }
    }

    /**
     * 激活搜索框的交互模式
     */
    fun activateSearch() {
        activateSearchListener?.invoke()
        setSearchState(SHOW)
    }

    /**
     * 清理搜索内容并隐藏
     */
    fun clearSearch() {
        // setText("") goes through the watcher, so textChangeListener receives an empty string
        // before the view hides. If the text is still not empty afterwards, it is set to null.
        findViewById<ResetableEditText>(R.id.re_search_private_chat).setText("")
        if (!findViewById<ResetableEditText>(R.id.re_search_private_chat).text.isNullOrEmpty()) {
            findViewById<ResetableEditText>(R.id.re_search_private_chat).text = null
        }
        hideSearch()
    }

    /**
     * 获取搜索框中的文字
     */
    fun getSearchWord(): String {
        return findViewById<ResetableEditText>(R.id.re_search_private_chat).text.toString()
    }

    /**
     * 隐藏搜索框
     */
    fun hideSearch() {
        setSearchState(HIDE)
    }

    /**
     * 隐藏搜索框（参数为 false 时不收起键盘，并取消输入框的激活状态）
     */
    fun closeSearch(hideKeyboard: Boolean = true) {
        // With false, the view is still set to GONE, but it goes through SHOW_INACTIVATE instead
        // of HIDE.
        if (hideKeyboard) {
            setSearchState(HIDE)
        } else {
            setSearchState(SHOW_INACTIVATE)
        }
    }

    /**
     * 设置当前搜索框的状态
     */
    private fun setSearchState(state: Int) {
        Logger.log(6, "Log", "setSearchState $state", null, "RealSearchView.kt", "setSearchState", 91)
        // Values other than the four constants match no branch, and nothing changes apart from the
        // log line.
        when (state) {
            HIDE -> {
                visibility = View.GONE
                KeyboardUtils.hideKeyboard(findViewById<ResetableEditText>(R.id.re_search_private_chat))
            }
            SHOW -> {
                visibility = View.VISIBLE
                findViewById<ResetableEditText>(R.id.re_search_private_chat).isCursorVisible = true
                findViewById<ResetableEditText>(R.id.re_search_private_chat).isActivated = true
                findViewById<ResetableEditText>(R.id.re_search_private_chat).requestFocus()
                // The mask is made visible only in SHOW; tapping it calls closeSearch(), which
                // hides the view.
                findViewById<RelativeLayout>(R.id.searchMask).visibility = VISIBLE
                KeyboardUtils.showKeyboard(findViewById<ResetableEditText>(R.id.re_search_private_chat))
            }
            INACTIVATE -> {
                visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.searchMask).visibility = View.GONE
            }
            // Unlike HIDE, this doesn't hide the keyboard. It gives the input focus but turns its
            // cursor and activation off.
            SHOW_INACTIVATE -> {
                visibility = View.GONE
                findViewById<ResetableEditText>(R.id.re_search_private_chat).requestFocus()
                findViewById<ResetableEditText>(R.id.re_search_private_chat).isCursorVisible = false
                findViewById<ResetableEditText>(R.id.re_search_private_chat).isActivated = false
                findViewById<RelativeLayout>(R.id.searchMask).visibility = View.GONE
            }
        }
    }

    /**
     * 有新的搜索关键字传入
     */
    fun setSearchKey(newSearchKey: String) {
        findViewById<ResetableEditText>(R.id.re_search_private_chat).setText(newSearchKey)
        // Puts the caret after the new text. setText above has already sent the text to
        // textChangeListener.
        findViewById<ResetableEditText>(R.id.re_search_private_chat).setSelection(newSearchKey.length)
    }

    /**
     * Makes the same input changes as SHOW, without touching visibility, the mask or the keyboard.
     */
    fun focusSearchInput() {
        findViewById<ResetableEditText>(R.id.re_search_private_chat).requestFocus()
        findViewById<ResetableEditText>(R.id.re_search_private_chat).isCursorVisible = true
        findViewById<ResetableEditText>(R.id.re_search_private_chat).isActivated = true
    }

    /**
     * State codes for setSearchState(); only these four values have any effect.
     */
    companion object {
        const val HIDE = 1
        const val SHOW = 2
        const val INACTIVATE = 3
        const val SHOW_INACTIVATE = 4
    }
}
