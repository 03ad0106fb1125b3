/*
 * A pull-down card for entering a new task title. The pull-refresh state drives its hints,
 * keyboard and clearing. Each edit and star toggle is sent to the bound view model, and pressing
 * Done or calling setLoading(true) locks the field while a loading animation plays. The lock is
 * the mIsCreating flag, which an input filter reads to reject edits; only resetState clears it and
 * restores the idle look. bindViewModel must run before any text change, star click or refresh
 * state arrives, because viewModel is lateinit.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.wemeet.ktextensions.expandTouchArea
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.uicomponent.RoundCornerConstraintLayout
import com.tencent.wemeet.uicomponent.setFontWeight
import com.tencent.wemeet.uicomponent.setTint
import kotlinx.android.synthetic.main.calendar_task_create_card_view.view.*

@WemeetModule(name = "calendar")
class TaskCreateCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundCornerConstraintLayout(context, attrs, defStyleAttr) {

    // Posted by focusAndShowKeyboard so the keyboard is requested a second time when the queued
    // message runs.
    private class ShowKeyboardRunnable(val view: View) : Runnable {
        override fun run() {
            KeyboardHelper.showKeyboard(view)
        }
    }

    // Enforced by the LengthFilter in onFinishInflate; input is cut off at 128 characters.
    private val maxTitleLength = 128

    private lateinit var viewModel: StatefulViewModel

    // 任务创建中时为 true，此时输入框不可编辑
    private var mIsCreating = false

    // The hints for PullDownToRefresh, ReleaseToRefresh and RefreshReleased, in that order. They
    // stay empty strings until setHints fills them.
    private val hints = arrayOf("", "", "")

    init {
        inflate(context, R.layout.calendar_task_create_card_view, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Done is the single-line field's action key, and the editor listener below turns it into
        // startCreating.
        titleInputTv.imeOptions = EditorInfo.IME_ACTION_DONE
        titleInputTv.setSingleLine()
        titleInputTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Reads the field rather than s and sets weight 500 for a non-empty title, 400 for an
            // empty one. It reports the whole title on every change, including the clear done by
            // resetState.
            override fun afterTextChanged(s: Editable?) {
                val title = titleInputTv.text.toString()
                if (!TextUtils.isEmpty(title)) {
                    titleInputTv.setFontWeight(500)
                } else {
                    titleInputTv.setFontWeight(400)
                }
                viewModel.handle(830076, Variant.ofString(title))
            }
        })

        // Only Done is consumed; returning false for other actions leaves them to the default
        // handling.
        titleInputTv.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                startCreating()
                return@OnEditorActionListener true
            }
            false
        })

        // Filters run in order, so the length cap comes before the lock. While creating, replacing
        // existing characters returns those same characters and a pure insertion returns "", so
        // the text stays as it was. For example, typing at the end gives dstart == dend and
        // therefore "". When not creating, null keeps the input as typed.
        titleInputTv.filters = arrayOf(
            InputFilter.LengthFilter(maxTitleLength),
            InputFilter { source, start, end, dest, dstart, dend ->
                // 创建中时拒绝任何修改，保留原有文本
                if (mIsCreating) {
                    if (dend > dstart) {
                        dest.subSequence(dstart, dend)
                    } else {
                        ""
                    }
                } else {
                    null
                }
            }
        )

        starMarkIv.expandTouchArea()
        // Toggles from the current icon: 251 counts as marked, so a click on it unmarks, and any
        // other icon marks.
        starMarkIv.setOnClickListener {
            if (starMarkIv.iconName == 251) {
                setStarMark(false)
            } else {
                setStarMark(true)
            }
        }
    }

    fun bindViewModel(viewModel: StatefulViewModel) {
        this.viewModel = viewModel
    }

    fun onRefreshStateChanged(oldState: RefreshState, newState: RefreshState) {
        // PullDownToRefresh clears the title and star each time a new pull starts. Refreshing acts
        // only on entering that state, so a repeated Refreshing neither refocuses nor sends 830075
        // again. Finish, cancel and None drop focus and hide the keyboard.
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                titleInputTv.setText("")
                titleInputTv.hint = hints[0]
                setStarMark(false)
            }
            RefreshState.ReleaseToRefresh -> {
                titleInputTv.hint = hints[1]
            }
            RefreshState.RefreshReleased -> {
                titleInputTv.hint = hints[2]
            }
            RefreshState.Refreshing -> {
                if (oldState != RefreshState.Refreshing) {
                    focusAndShowKeyboard(titleInputTv)
                    viewModel.handle(830075)
                }
            }
            RefreshState.RefreshFinish, RefreshState.PullDownCanceled, RefreshState.None -> {
                titleInputTv.clearFocus()
                KeyboardHelper.hideKeyboard(this)
            }
            else -> {}
        }
    }

    fun updateHintAlpha(progress: Float) {
        // Progress from 0 to 0.8 scales linearly: 0.4 gives 0.5 and 0.8 gives 1.0. Above 0.8, and
        // also below 0, alpha is 1.0. That alpha is then applied to the G_4 colour.
        val alpha =
            if (progress in 0.0..0.8) progress / 0.8f.toFloat() else 1.0f
        titleInputTv.setHintTextColor(
            ColorUtil.withAlpha(
                alpha,
                context.getColorCompat(R.color.G_4)
            )
        )
    }

    // Re-entry guard: 830081 with true is sent once per creation, until resetState clears the
    // flag.
    private fun startCreating() {
        if (mIsCreating) {
            return
        }
        mIsCreating = true
        viewModel.handle(
            830081, Variant.ofLongMap(
                830088L to true
            )
        )
        showCreatingState()
    }

    // loading == false only refocuses the title and leaves the lock as it is; resetState releases
    // it. When loading, the lock is taken only for a non-empty title, but 830081 with false is
    // sent either way.
    fun setLoading(loading: Boolean) {
        if(!loading) {
            focusAndShowKeyboard(titleInputTv)
            return
        }

        // A call made while already locked sends nothing.
        if(this.mIsCreating) {
            return
        }

        this.mIsCreating = titleInputTv.text!!.isNotEmpty()
        this.viewModel.handle(
            830081, Variant.ofLongMap(
                830088L to false
            )
        )

        if (this.mIsCreating) {
            this.showCreatingState()
        }
    }

    // True from startCreating, or from setLoading(true) with a non-empty title, until resetState.
    val isLoading: Boolean get() = mIsCreating

    private fun showCreatingState() {
        createLoadingAv.visibility = VISIBLE
        // INVISIBLE rather than GONE keeps the star's layout space while the animation shows.
        starMarkIv.visibility = INVISIBLE
        createLoadingAv.playAnimation()

        titleInputTv.isCursorVisible = false // 隐藏光标
        titleInputTv.setTextColor(context.getColorCompat(R.color.G_4))
    }

    fun resetState() {
        // 重置状态
        mIsCreating = false
        createLoadingAv.cancelAnimation()
        createLoadingAv.visibility = INVISIBLE
        starMarkIv.visibility = VISIBLE
        setStarMark(false)

        // 标题显示光标
        titleInputTv.isCursorVisible = true
        // 重置标题文本
        titleInputTv.setText("")
        titleInputTv.setTextColor(context.getColorCompat(R.color.G_7))
    }

    fun setHints(data: Variant.Map) {
        // Affects only hints set on later refresh states; the hint on screen now is not changed.
        hints[0] = data.getString(830040L)
        hints[1] = data.getString(830041L)
        hints[2] = data.getString(830042L)
    }

    private fun setStarMark(starMarked: Boolean) {
        // Nothing changes and nothing is sent when the icon already matches the requested mark.
        if ((starMarkIv.iconName == 251) == starMarked) {
            return
        }
        // Swaps between icon 251 with the C_3 tint and icon 252 with the G_4 tint, then reports
        // the requested mark.
        if (starMarkIv.iconName == 252) {
            starMarkIv.setTint(context.getColorCompat(R.color.C_3))
            starMarkIv.setIcon(251)
        } else {
            starMarkIv.setTint(context.getColorCompat(R.color.G_4))
            starMarkIv.setIcon(252)
        }
        viewModel.handle(830077, Variant.ofBoolean(starMarked))
    }

    private fun focusAndShowKeyboard(view: View) {
        view.requestFocus()
        KeyboardHelper.showKeyboard(view)
        // 稍后再尝试弹出一次键盘
        view.post(ShowKeyboardRunnable(view))
    }
}
