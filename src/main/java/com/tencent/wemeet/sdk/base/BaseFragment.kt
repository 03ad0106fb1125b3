/*
 * Base fragment that records a numeric lifecycle state as each Android callback runs, logs each
 * transition, and tells registered visibility listeners when the hidden flag or user-visible hint
 * changes. onCreate forwards the stored intent to onNewIntent and adds the fragment to
 * FragmentRegistry, and onDestroy removes it again. Subclasses supply layoutId, which onCreateView
 * inflates. They also fill the initViews, initData and initListeners hooks, which run in that
 * order once the host activity is created. A back-stack pop requested while the fragment is paused
 * or later is held in mPopFragmentTag and carried out on the next onResume.
 */
package com.tencent.wemeet.sdk.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.tencent.wemeet.ktextensions.visibleToUser
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.base.router.FragmentNavigationHost
import com.tencent.wemeet.sdk.fragment.FragmentHost
import com.tencent.wemeet.sdk.fragment.FragmentObservable
import com.tencent.wemeet.sdk.fragment.FragmentVisibilityListener
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base [Fragment] that tracks its lifecycle state and notifies visibility listeners.
 */
abstract class BaseFragment : Fragment(), FragmentHost, FragmentObservable {

    /**
     * Returns the live listener list, not a copy, so callers add and remove observers on it
     * directly; because it is a CopyOnWriteArrayList, each forEach below walks a snapshot, and a
     * listener that unregisters itself during notification does not disturb the loop.
     */
    override fun getObservers(): CopyOnWriteArrayList<FragmentVisibilityListener> = mVisibilityListeners

    companion object {
    }

    /**
     * Set only in onCreateView; reading it before the view is inflated throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mRootView: View

    //页面切换动画
    open val transitionAnimations: Pair<Int, Int>
        get() = Pair(R.anim.slide_enter_left,R.anim.slide_exit_left)

    /**
     * View cache that clearViewCache empties when the view is destroyed; while it is null,
     * clearing does nothing.
     */
    private var mViewCache: HashMap<Int, View>? = null

    // Host activity, set in onAttach
    private var mFragmentListener: FragmentNavigationHost? = null

    /**
     * Becomes true in onCreateView and is not reset in this class, so it stays true across
     * onDestroyView; it is read only for the onActivityCreated log.
     */
    private var mViewCreated = false

    private val mVisibilityListeners = CopyOnWriteArrayList<FragmentVisibilityListener>()

    private val mAttachedActivity: FragmentActivity? = activity

    // Fragment生命周期状态
    private var mFragmentState = -1

    /**
     * Starts as an empty Intent, so a fragment never given one through setNewIntent still passes a
     * non-null intent to onNewIntent.
     */
    private var mIntent: Intent = Intent()

    /**
     * Must be called before onCreate for the intent to reach onNewIntent there; it also replaces
     * the fragment arguments with the intent extras, and Fragment.setArguments throws once the
     * fragment is attached and its state has been saved.
     */
    fun setNewIntent(newIntent: Intent) {
        mIntent = newIntent
        arguments = newIntent.extras
    }

    /**
     * Hook called once from onCreate with the stored intent; the base version only logs.
     */
    open fun onNewIntent(newIntent: Intent) {
        LogRouter.log(7, LogTag.defaults().name, null, null, "BaseFragment.kt", "onNewIntent", 54)
    }

    /**
     * Observers are told before the log line, and they receive the visibleToUser extension value
     * rather than the hidden flag itself.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        getObservers().forEach { it.onFragmentVisibilityChanged(this, visibleToUser) }
        LogRouter.log(
            6,
            LogTag.defaults().name,
            "${javaClass.simpleName}: hidden = $hidden, userVisibleHint = $userVisibleHint",
            null,
            "BaseFragment.kt",
            "onHiddenChanged",
            63
        )
    }

    /**
     * Sends the same notification as onHiddenChanged, so listeners are notified from both the hint
     * path and the hidden-flag path.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        getObservers().forEach { it.onFragmentVisibilityChanged(this, visibleToUser) }
        LogRouter.log(
            6,
            LogTag.defaults().name,
            "${javaClass.simpleName}: isVisibleToUser = $isVisibleToUser, hidden = $isHidden",
            null,
            "BaseFragment.kt",
            "setUserVisibleHint",
            72
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // State codes used across this class: -1 before onCreate, 0 created, 1 view created, 2
        // activity created, 3 started, 4 resumed, 5 paused, 6 stopped, 7 view destroyed, 8
        // destroyed, 9 detached; popBackStackTo compares against 5.
        mFragmentState = 0
        LogRouter.log(
            7,
            LogTag.defaults().name,
            "${javaClass.simpleName}, mActivity: $activity",
            null,
            "BaseFragment.kt",
            "onCreate",
            78
        )
        // Delivers whatever intent setNewIntent stored, or the empty default, before the fragment
        // is registered.
        onNewIntent(mIntent)

        // 注册到FragmentRegistry
        FragmentRegistry.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        mFragmentState = 1
        mViewCreated = true
        LogRouter.log(7, LogTag.defaults().name, javaClass.simpleName, null, "BaseFragment.kt", "onCreateView", 87)
        // attachToRoot is false, so the container adds the returned view, not the inflater; the
        // resource comes from the subclass layoutId.
        mRootView = inflater.inflate(layoutId, container, false)
        return mRootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogRouter.log(
            6,
            LogTag.defaults().name,
            "${javaClass.simpleName} mViewCreated $mViewCreated",
            null,
            "BaseFragment.kt",
            "onActivityCreated",
            94
        )
        // The three hooks run in this fixed order after the view exists, and state 2 is recorded
        // only after all of them return, so a hook that throws leaves the state at 1.
        initViews()
        initData()
        initListeners()
        mFragmentState = 2
    }

    override fun onStart() {
        super.onStart()
        mFragmentState = 3
        LogRouter.log(
            6,
            LogTag.defaults().name,
            "${javaClass.simpleName}: hidden = $isHidden, userVisibleHint = $userVisibleHint",
            null,
            "BaseFragment.kt",
            "onStart",
            106
        )
    }

    override fun onResume() {
        super.onResume()
        mFragmentState = 4
        LogRouter.log(7, LogTag.defaults().name, javaClass.simpleName, null, "BaseFragment.kt", "onResume", 112)
        // 执行在不可见时记录下来的popBackStack
        mPopFragmentTag?.let {
            LogRouter.log(
                6,
                LogTag.defaults().name,
                "${javaClass.name}: popBackStackOnResumed: tag = $it",
                null,
                "BaseFragment.kt",
                "onResume",
                114
            )
            // The state is 4 here, so popBackStackTo takes its immediate branch and pops; the tag
            // is cleared afterwards so the same pop does not repeat on the next resume.
            popBackStackTo(it)
            mPopFragmentTag = null
        }
    }

    override fun onPause() {
        super.onPause()
        mFragmentState = 5
        LogRouter.log(7, LogTag.defaults().name, javaClass.simpleName, null, "BaseFragment.kt", "onPause", 123)
    }

    override fun onStop() {
        super.onStop()
        mFragmentState = 6
        LogRouter.log(6, LogTag.defaults().name, javaClass.simpleName, null, "BaseFragment.kt", "onStop", 129)

        // Only chooses which log message is written; no state changes based on whether a
        // foreground activity exists.
        val resumedOrStartedActivity = AppGlobals.foregroundActivity

        if(resumedOrStartedActivity != null){
            LogRouter.log(
                6,
                LogTag.defaults().name,
                "${javaClass.simpleName}: set to invisible, current activity = $resumedOrStartedActivity",
                null,
                "BaseFragment.kt",
                "onStop",
                132
            )
        }else{
            LogRouter.log(
                6,
                LogTag.defaults().name,
                "${javaClass.simpleName}: retain visible/invisible state, current activity = null",
                null,
                "BaseFragment.kt",
                "onStop",
                134
            )

        }


    }

    override fun onDestroy() {
        super.onDestroy()

        // A fragment whose onCreate never ran skips the state update and the registry removal;
        // otherwise it is marked 8 and unregistered, which balances the register call in onCreate.
        if (mFragmentState == -1) {
            LogRouter.log(
                4,
                LogTag.defaults().name,
                "fragment state is uninit",
                null,
                "BaseFragment.kt",
                "onDestroy",
                141
            )
            return
        }
        mFragmentState = 8

        LogRouter.log(6, LogTag.defaults().name, javaClass.simpleName, null, "BaseFragment.kt", "onDestroy", 145)


        FragmentRegistry.unregister(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogRouter.log(
            7,
            LogTag.defaults().name,
            "onAttach ${javaClass.simpleName}",
            null,
            "BaseFragment.kt",
            "onAttach",
            151
        )
        // A host context that does not implement FragmentNavigationHost fails the attach with a
        // RuntimeException, so every activity hosting a subclass must implement it.
        if (context is FragmentNavigationHost) {
            mFragmentListener = context
        } else {
            throw RuntimeException("$context must implement BaseFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mFragmentState = 9
        LogRouter.log(
            7,
            LogTag.defaults().name,
            "onDetach ${javaClass.simpleName}",
            null,
            "BaseFragment.kt",
            "onDetach",
            160
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mFragmentState = 7
        LogRouter.log(
            7,
            LogTag.defaults().name,
            "onDestroyView ${javaClass.simpleName}",
            null,
            "BaseFragment.kt",
            "onDestroyView",
            166
        )
        // Drops cached views together with the view hierarchy so none outlive onDestroyView.
        clearViewCache()

    }

    // popBackStack的tag，在Fragment不可见时记录，待onResume时执行
    private var mPopFragmentTag: String? = null

    /**
     * Layout resource inflated in onCreateView; subclasses must return a valid id.
     */
    protected abstract val layoutId: Int

    open fun initViews() {

    }

    open fun initData() {

    }

    open fun initListeners() {

    }

    open fun clearViewCache() {
        mViewCache?.clear()
    }

    private fun popBackStackTo(tag: String) {
        // Paints the current view white before deciding whether to pop or defer; activity!! throws
        // if the fragment is not attached to an activity.
        view?.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.white))
        // States 5 to 9 (paused and later) defer the pop: the tag is stored and replayed by
        // onResume. States up to 4 pop right away, and a later deferred call overwrites an earlier
        // stored tag.
        if (mFragmentState >= 5) {
            // Fragment已不可见（已onPause），只记录tag，在onResume时再执行
            LogRouter.log(
                6,
                LogTag.defaults().name,
                "${javaClass.name}: popBackStackOnResumed: mFragmentState = $mFragmentState, tag = $tag",
                null,
                "BaseFragment.kt",
                "popBackStack",
                186
            )
            mPopFragmentTag = tag
        } else {
            LogRouter.log(
                6,
                LogTag.defaults().name,
                "popBackStack: mFragmentState = $mFragmentState, tag = $tag",
                null,
                "BaseFragment.kt",
                "popBackStack",
                189
            )
            // An empty tag pops only the top back-stack entry, while a named tag pops back to and
            // including the entry with that name; with no fragment manager nothing happens.
            if (tag.isEmpty()) {
                fragmentManager?.popBackStack()
            } else {
                fragmentManager?.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }
}
