/*
 * Shows the not-yet-done task list under a pull-down header that reveals a create-task card
 * instead of reloading, since the refresh listener does nothing. Pulling down, or tapping the
 * create icon, opens the card, and a Lottie-style icon follows the pull percent between a plus
 * drawable and a check drawable. View-model property handlers push titles, the task list, item
 * states, the open count and add results. The flags mIsCreateCardShow, isCreateCardExpanded,
 * canCollapseCreateCard and hasPendingTaskAdd are shared by the header listeners, the click
 * handler, the touch mask and the keyboard follower, so any change must keep them consistent
 * across all of these.
 */
package com.tencent.wemeet.module.calendar.view.task

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.wemeet.ktextensions.getColorCompat
import com.tencent.wemeet.module.calendar.R
import com.tencent.wemeet.module.calendarevent.inputpanel.ImeFollower
import com.tencent.wemeet.sdk.animator.BaseAnimatorListener
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMStatefulView
import com.tencent.wemeet.sdk.appcommon.mvvm.ViewModelMetadata
import com.tencent.wemeet.sdk.appcommon.mvvm.activity
import com.tencent.wemeet.sdk.appcommon.mvvm.annotation.VMProperty
import com.tencent.wemeet.sdk.appcommon.mvvm.viewModel
import com.tencent.wemeet.sdk.util.KeyboardHelper
import com.tencent.wemeet.sdk.util.ColorUtil
import com.tencent.wemeet.sdk.util.log.LogHelper
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.view.getVisibleFullInUser
import com.tencent.wemeet.uicomponent.setTint
import kotlinx.android.synthetic.main.task_view_for_tab.view.*

@WemeetModule("calendar")
class TaskViewForTab(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    MVVMStatefulView {

    override fun onViewTreeInflated() {
        super<MVVMStatefulView>.onViewTreeInflated()
    }

    override val viewModelMetadata get() = ViewModelMetadata(58)

    // While the card is shown, pull-down stays enabled. When it is hidden, pull-down is enabled
    // only if the list's load-previous is off. setPreloadEnable applies the same rule from the
    // other side.
    private var mIsCreateCardShow = false
        set(value) {
            field = value
            if (!value) {
                refreshLayout.setEnableRefresh(!taskListViewStub.getLoadPreEnable())
            } else {
                refreshLayout.setEnableRefresh(true)
            }
        }
    // Set from each add result. When true and isCreateCardExpanded is false,
    // resetAndShowCreateCard leaves the card open.
    private var hasPendingTaskAdd = false
    // Cleared when a click or completion drives the header in code, so the moving listener stops
    // syncing the icon to the pull. It is set again when the header reaches None or
    // PullDownCanceled.
    private var canCollapseCreateCard = true

    // True while the icon is in its plus state and the next click opens the card. False once the
    // card is open and the icon shows the check mark.
    private var isCreateCardExpanded = true

    // Lazy, so the activity window is read only on first use, which is attach() at the end of
    // onFinishInflate.
    private val imeFollower by lazy(ImeFollowerInitializer(this))

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the attach() in onFinishInflate.
        imeFollower.detach()
    }

    // Id of the last task that was added successfully. An empty value means no added-task
    // animation is pending, and resetAndShowCreateCard clears it.
    private var taskId: String = ""

    // Given to showAddedTask. Once taskId has been cleared by a reset, later calls do nothing, so
    // the card collapses at most once per add: after 320 ms for an add animation, otherwise 200
    // ms.
    private val addAnimatorListener: (Boolean) -> Unit by lazy {
        { isAdd: Boolean ->
            if (taskId.isNotEmpty()) {
                LogHelper.log("task ui create: animator $isAdd", "TaskViewForTab.kt", "invoke", 71)
                resetAndShowCreateCard(if (isAdd) 320 else 200)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Branches on the flag before flipping it. From true, it opens the card, plays the start
        // animation and calls setLoading(false). From false, it collapses the card (only while not
        // loading), hides the keyboard, plays the finish animation and calls setLoading(true).
        createTaskIv.setOnClickListener {
            canCollapseCreateCard = false
            if (isCreateCardExpanded) {
                showCreateCard()
            } else {
                collapseCreateCard()
                KeyboardHelper.hideKeyboard(activity)
            }
            isCreateCardExpanded = !isCreateCardExpanded
            playCreateIconAnimation(isCreateCardExpanded)
            createCardView.setLoading(isCreateCardExpanded)
        }
        createTaskIv.setImageResource(R.drawable.wca_icon_jia)

        taskListViewStub.bindViewModel(this, viewModel)
        taskListViewStub.setTaskListType(TaskListType.UNTODOLIST)
        // If the font fails to load, the typeface is set to null and the default is used.
        taskCountTv.typeface = try {
            androidx.core.content.res.ResourcesCompat.getFont(context, R.font.roboto_black)
        } catch (e: Throwable) {
            null
        }
        // When any icon animation ends, the icon settles on the static drawable and tint that
        // match the current flag.
        createTaskIv.addAnimatorListener(object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                if (isCreateCardExpanded) {
                    createTaskIv.setImageResource(R.drawable.wca_icon_jia)
                    createTaskIv.setTint(context.getColorCompat(R.color.G_7))
                } else {
                    createTaskIv.setTint(context.getColorCompat(R.color.C_3))
                    createTaskIv.setImageResource(R.drawable.wca_icon_gou)
                }

            }
        })
        createCardView.bindViewModel(viewModel)

        // Refresh callbacks are ignored; the header only serves to reveal the create card.
        refreshLayout.setOnRefreshListener(NoOpRefreshListener)

        // These are shared by both header listeners. A value of -1 means no move sample has been
        // seen since the last reset.
        var refreshState = RefreshState.None
        var lastMovingPercent = -1f
        refreshHeader.setOnStateChangedListener { _, oldState, newState ->
            LogHelper.log("task ui refresh: newState=$newState", "TaskViewForTab.kt", "invoke", 124)
            refreshState = newState
            if (newState == RefreshState.PullDownToRefresh) {
                // The dimming mask appears as soon as a pull starts, before the card opens.
                taskListViewMask.setVisibility(VISIBLE)
            } else if (newState == RefreshState.Refreshing) {
                mIsCreateCardShow = true
            } else if (newState == RefreshState.RefreshFinish || newState == RefreshState.PullDownCanceled || newState == RefreshState.None) {
                taskListViewMask.setVisibility(INVISIBLE)
                // RefreshFinish only hides the mask. The show and collapse flags reset only on
                // None or PullDownCanceled.
                if (newState == RefreshState.None || newState == RefreshState.PullDownCanceled) {
                    mIsCreateCardShow = false
                    canCollapseCreateCard = true
                }
                if (newState == RefreshState.None) {
                    lastMovingPercent = -1f
                    createTaskIv.cancelAnimation()
                    createTaskIv.setImageResource(R.drawable.wca_icon_jia)
                    createTaskIv.setTint(context.getColorCompat(R.color.G_7))
                }
            }

            // Forwards every transition so the card can follow the header state.
            createCardView.onRefreshStateChanged(oldState, newState)
        }
        refreshHeader.setOnMovingListener { _, percent, _, _, _ ->
            LogHelper.log("task ui refresh: moving percent=$percent", "TaskViewForTab.kt", "invoke", 148)
            // Mask strength reaches full at 80% of the pull. For example, percent 0.4 gives 0.5
            // and alpha 0.2, while any percent outside 0..0.8, including negative values, gives an
            // alpha of 0.4.
            val maskPercent = if (percent in 0.0..0.8) percent / 0.8f else 1f
            createCardView.updateHintAlpha(percent)

            taskListViewMask.setBackgroundColor(
                ColorUtil.withAlpha(
                    0.4f * maskPercent,
                    context.getColorCompat(R.color.G_1)
                )
            )

            val sameAsLast = lastMovingPercent == percent

            // Closes the header when it starts moving from exactly 0 while the card is not shown
            // and the state is not None. The log text calls this a moving error.
            if (!mIsCreateCardShow && lastMovingPercent == 0f && percent != 0f && refreshState != RefreshState.None) {
                LogRouter.log(
                    3,
                    LogTag.defaultTag().tagName(),
                    "task ui refresh: moving error, force to normal",
                    null,
                    "TaskViewForTab.kt",
                    "invoke",
                    155
                )
                refreshLayout.closeHeaderOrFooter()
            } else if (!sameAsLast && canCollapseCreateCard) {
                // Ends of the range snap the icon to a static plus or check drawable and set the
                // flags. Values in between scrub the start animation.
                when {
                    percent <= 0f -> {
                        mIsCreateCardShow = false
                        isCreateCardExpanded = true
                        createTaskIv.cancelAnimation()
                        createTaskIv.setImageResource(R.drawable.wca_icon_jia)
                        createTaskIv.setTint(context.getColorCompat(R.color.G_7))
                    }
                    percent >= 1f -> {
                        mIsCreateCardShow = true
                        isCreateCardExpanded = false
                        createTaskIv.cancelAnimation()
                        createTaskIv.setTint(context.getColorCompat(R.color.C_3))
                        createTaskIv.setImageResource(R.drawable.wca_icon_gou)
                    }
                    else -> {
                        // The start animation is loaded only when coming from an end or from the
                        // -1 reset value, not on every frame in between.
                        if (lastMovingPercent <= 0f || lastMovingPercent >= 1f) {
                            createTaskIv.cancelAnimation()
                            createTaskIv.setAnimation(R.raw.create_task_start)
                        }
                        // Progress equals the pull fraction, so a half-open header shows the
                        // animation halfway through.
                        createTaskIv.setProgress(percent)
                    }
                }
            }
            lastMovingPercent = percent
        }

        // On down or cancel, completion is posted to run after this touch dispatch. Returning true
        // consumes every event, so touches do not reach the list under the mask.
        taskListViewMask.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_CANCEL) {
                this@TaskViewForTab.post {
                    completeCreateCard()
                    KeyboardHelper.hideKeyboard(this@TaskViewForTab)
                }
            }
            true
        }
        clearFocus()
        imeFollower.attach()
    }

    fun finishRefreshIfHeaderNotFullyVisible() {
        val view = refreshHeader
        // Finishes with no delay only when the header is not fully visible on screen.
        if (!view.getVisibleFullInUser()) {
            refreshLayout.finishRefresh(0, true, true)
        }
    }

    private fun collapseCreateCard(duration: Int = 200) {
        // Does nothing while the card is hidden or still loading. The flag is cleared before
        // finishRefresh, so the setter updates the enable rule first.
        if (mIsCreateCardShow) {
            if (!createCardView.isLoading) {
                mIsCreateCardShow = false
                refreshLayout.finishRefresh(duration, true, true)
            }
        }
    }

    private fun showCreateCard() {
        // The list scrolls to the top, then the header is animated fully open (drag rate 1f, 200
        // ms) with no delay.
        if (!mIsCreateCardShow) {
            mIsCreateCardShow = true
            taskListViewStub.findViewById<RecyclerView>(R.id.taskRv).scrollToPosition(0)
            refreshLayout.autoRefresh(0, 200, 1f, true)
        }
    }

    fun setPreloadEnable(enable: Boolean) {
        // Disabling preload always enables pull-down. Enabling preload disables pull-down only
        // while the card is hidden.
        if (!enable) {
            refreshLayout.setEnableRefresh(true)
        } else if (!mIsCreateCardShow) {
            refreshLayout.setEnableRefresh(false)
        }
    }

    private fun playCreateIconAnimation(play: Boolean) {
        createTaskIv.cancelAnimation()
        // true plays the finish animation, which ends on the plus icon; false plays the start
        // animation, which ends on the check.
        createTaskIv.setAnimation(if (play) R.raw.create_task_finish else R.raw.create_task_start)
        createTaskIv.playAnimation()
    }

    private fun resetAndShowCreateCard(duration: Int = 200) {
        // Clearing taskId first stops addAnimatorListener from running this again. The card stays
        // open only when an add is pending and the icon is in its check state.
        taskId = ""
        createCardView.resetState()
        if (!hasPendingTaskAdd || isCreateCardExpanded) {
            collapseCreateCard(duration)
        }
    }

    private fun completeCreateCard() {
        // Only acts when the card is open in its check state. It then runs the same steps as the
        // click's collapse branch, without hiding the keyboard.
        if (mIsCreateCardShow && !isCreateCardExpanded) {
            canCollapseCreateCard = false
            isCreateCardExpanded = !isCreateCardExpanded
            playCreateIconAnimation(isCreateCardExpanded)
            createCardView.setLoading(isCreateCardExpanded)
            collapseCreateCard()
        }
    }

    @VMProperty(name = 830013)
    fun loadUiData(data: Variant.Map) {
        // Titles, list UI data and the card hints all come from the same map.
        titleTv.text = data.getString(830034L)
        taskListViewStub.setUiData(data.getString(830037L), data.getBoolean(830038L), data.getString(830039L))
        createCardView.setHints(data)
    }

    @VMProperty(name = 830015)
    fun loadTaskList(data: Variant.Map) {
        // The first argument is true when the int value equals 0.
        taskListViewStub.setTaskList(
            data.getInt(830054L) == 0,
            data.getString(830055L),
            data.get(830056L).asList(),
            data.get(830057L),
            data.getBoolean(830058L),
            data.getBoolean(830059L),
            data.getString(830060L),
            data.getBoolean(830061L),
            data.getString(830062L)
        )
    }

    @VMProperty(name = 830010)
    fun onShowQuickActionView(data: Variant) {
        LogHelper.log("onShowQuickActionView $data", "TaskViewForTab.kt", "onShowQuickActionView", 272)
        // Passes a copy of the value, not the received instance.
        taskListViewStub.showQuickActionView(data.copy())
    }

    @VMProperty(name = 830014)
    fun loadTaskItemForStateIndex(data: Variant.Map) {
        taskListViewStub.updateTaskItemState(
            data.getString(830047L),
            data.getString(830046L),
            data.getInt(830048L),
            data.getBoolean(830049L),
            if (data.has(830050L)) data.getString(830050L) else null
        )
    }

    @VMProperty(name = 830012)
    fun loadTaskIncompleteNumbers(data: Variant) {
        taskCountTv.text = data.asString()
    }

    @VMProperty(name = 830016)
    fun onAddTaskResult(data: Variant) {
        val success = data.asMap().getBoolean(830066L)
        LogHelper.log("nolint task ui create: add result success=$success, $data", "TaskViewForTab.kt", "onAddTaskResult", 294)
        // Updated before branching, so resetAndShowCreateCard sees the current pending state.
        hasPendingTaskAdd = data.asMap().getBoolean(830067L)
        if (!success) {
            resetAndShowCreateCard()
        } else {
            // The task id comes from a nested map. The card resets later, through
            // addAnimatorListener, once the list has shown the added task.
            taskId = data.asMap().get(830068L).asMap().getString(550145L)
            taskListViewStub.showAddedTask(taskId, addAnimatorListener)
        }
    }

    // Shared stateless listener, so no new object is made for each refresh.
    private object NoOpRefreshListener : OnRefreshListener {
        override fun onRefresh(layout: RefreshLayout) {
            // no op
        }
    }

    private class ImeFollowerInitializer(private val tab: TaskViewForTab) : () -> ImeFollower {
        override fun invoke(): ImeFollower {
            // The tab is passed as both of the first two ImeFollower arguments, along with the
            // host activity's window.
            return tab.activity.window.let { window ->
                ImeFollower(tab, tab, window).also {
                    it.setTransitionListener(ImeFollowerListener(tab))
                }
            }
        }

        private class ImeFollowerListener(private val tab: TaskViewForTab) : ImeFollower.ImeOffsetListener {
            private var lastOffset = 0
            override fun onOffsetChanged(newOffset: Int, visibleRatio: Int) {
                // Fires only on a change from a positive offset to 0, when the keyboard has fully
                // closed. Since lastOffset starts at 0, an initial 0 report does nothing.
                val succeeded = lastOffset > 0 && newOffset == 0
                lastOffset = newOffset
                if (succeeded) {
                    tab.completeCreateCard()
                }
            }
        }
    }

}
