/*
 * Provides an abstract bottom-sheet dialog fragment that subclasses fill in through
 * createContentView and three init hooks, which run in onActivityCreated. Each lifecycle callback
 * records a numeric stage in mFragmentState. popBackStack reads that stage: a pop requested while
 * paused or later is held in mPendingPopTag and replayed by the next onResume. Visibility changes
 * go out to the observers list, and onDetach reaches into the hosting activity's fragments to
 * reshow and notify the sheet now on top.
 */
package com.tencent.wemeet.sdk.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.tencent.wemeet.ktextensions.visibleToUser
import com.tencent.wemeet.sdk.base.router.FragmentNavigationHost
import com.tencent.wemeet.sdk.fragment.FragmentHost
import com.tencent.wemeet.sdk.fragment.FragmentObservable
import com.tencent.wemeet.sdk.fragment.FragmentVisibilityListener
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseBottomSheetFragment : AppCompatDialogFragment(), FragmentHost, FragmentObservable {
    /**
     * Implemented by the hosting activity; onDetach does its reshow and notify work only when the
     * activity implements this interface.
     */
    interface BottomSheetHost {
        fun getBaseActivity(): BaseActivity
        fun onHostDetached()
    }

    private var listener: FragmentNavigationHost? = null
    /**
     * Tag of a pop that was deferred because the fragment had reached onPause or a later stage;
     * cleared once onResume replays it.
     */
    private var mPendingPopTag: String? = null
    /**
     * Copy-on-write, so an observer may add or remove itself inside onFragmentVisibilityChanged
     * without breaking the loops that iterate this list.
     */
    private val observers = CopyOnWriteArrayList<FragmentVisibilityListener>()

    // Key under which DialogFragment saves whether its dialog is shown, read by reflection.
    private val savedShowsKey: String? by lazy {
        // Reads the static field through reflection on the platform class; any failure is logged
        // and a fallback is returned instead of throwing.
        try {
            val field = DialogFragment::class.java.getDeclaredField("SAVED_SHOWS_DIALOG")
            field.isAccessible = true
            field[null] as? String
        } catch (e: Exception) {
            LogRouter.log(3, LogTag.DEFAULT.name, null, e, "BaseBottomSheetFragment.kt", "invoke", 53)
            ""
        }
    }

    override fun release() {}

    override fun getHostActivity(): FragmentActivity? = activity

    override fun getObservers(): CopyOnWriteArrayList<FragmentVisibilityListener> = observers

    // Saves the dialog as not shown.
    override fun onSaveInstanceState(outState: Bundle) {
        // The superclass writes its entries first, so the false written below replaces its value
        // for the same key; a null key skips the write.
        super.onSaveInstanceState(outState)
        savedShowsKey?.also {
            outState.putBoolean(it, false)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Observers receive the visibleToUser extension value rather than the hidden flag passed
        // in.
        for (observer in getObservers()) {
            observer.onFragmentVisibilityChanged(this, visibleToUser)
        }
        LogRouter.log(6, LogTag.DEFAULT.name, "${javaClass.simpleName}: hidden = $hidden, userVisibleHint = $userVisibleHint", null, "BaseBottomSheetFragment.kt", "onHiddenChanged", 88)
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // As in onHiddenChanged, observers get visibleToUser rather than the raw argument.
        for (observer in getObservers()) {
            observer.onFragmentVisibilityChanged(this, visibleToUser)
        }
        LogRouter.log(6, LogTag.DEFAULT.name, "${javaClass.simpleName}: isVisibleToUser = $isVisibleToUser, hidden = $isHidden", null, "BaseBottomSheetFragment.kt", "setUserVisibleHint", 97)
    }

    // -1 until onCreate; the lifecycle callbacks then store 0 (onCreate) up to 9 (onDetach).
    private var mFragmentState = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFragmentState = 0
        LogRouter.log(7, LogTag.DEFAULT.name, "${javaClass.simpleName}, mActivity: $activity", null, "BaseBottomSheetFragment.kt", "onCreate", 103)
        // Paired with the unregister in onDestroy, which is skipped if the state never left -1.
        FragmentRegistry.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mFragmentState = 1
        LogRouter.log(7, LogTag.DEFAULT.name, javaClass.simpleName, null, "BaseBottomSheetFragment.kt", "onCreateView", 110)
        // The view comes entirely from the subclass; the superclass result is discarded.
        return createContentView(layoutInflater, container)
    }

    protected abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View?

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The hooks run in this fixed order, and state 2 is recorded only after all three have
        // returned.
        onInitView()
        onInitData()
        onInitListener()
        mFragmentState = 2
    }

    override fun onStart() {
        super.onStart()
        mFragmentState = 3
        LogRouter.log(6, LogTag.DEFAULT.name, "${javaClass.simpleName}: hidden = $isHidden, userVisibleHint = $userVisibleHint", null, "BaseBottomSheetFragment.kt", "onStart", 126)
    }

    override fun onResume() {
        super.onResume()
        mFragmentState = 4
        LogRouter.log(7, LogTag.DEFAULT.name, javaClass.simpleName, null, "BaseBottomSheetFragment.kt", "onResume", 132)
        // Replays a deferred pop. The state is now 4, below the threshold of 5, so popBackStack
        // pops at once instead of storing the tag again; the tag is cleared afterward.
        mPendingPopTag?.let {
            LogRouter.log(6, LogTag.DEFAULT.name, "${this.javaClass.name}: popBackStackOnResumed: tag = $it", null, "BaseBottomSheetFragment.kt", "onResume", 134)
            popBackStack(it)
            mPendingPopTag = null
        }
    }

    override fun onPause() {
        super.onPause()
        mFragmentState = 5
        LogRouter.log(7, LogTag.DEFAULT.name, javaClass.simpleName, null, "BaseBottomSheetFragment.kt", "onPause", 143)
    }

    override fun onStop() {
        super.onStop()
        mFragmentState = 6
        LogRouter.log(6, LogTag.DEFAULT.name, javaClass.simpleName, null, "BaseBottomSheetFragment.kt", "onStop", 149)
    }

    override fun onDestroy() {
        super.onDestroy()

        // With no recorded onCreate the state is still -1, so the registry is not asked to remove
        // a fragment it never received.
        if (mFragmentState == -1) {
            LogRouter.log(4, LogTag.DEFAULT.name, "fragment state is uninit", null, "BaseBottomSheetFragment.kt", "onDestroy", 155)
            return
        }

        mFragmentState = 8
        LogRouter.log(6, LogTag.DEFAULT.name, javaClass.simpleName, null, "BaseBottomSheetFragment.kt", "onDestroy", 159)
        FragmentRegistry.unregister(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogRouter.log(7, LogTag.DEFAULT.name, "onAttach ${javaClass.simpleName}", null, "BaseBottomSheetFragment.kt", "onAttach", 165)
        // Any context that does not implement FragmentNavigationHost makes the attach fail with a
        // RuntimeException.
        listener = (context as? FragmentNavigationHost) ?: throw RuntimeException("$context must implement BaseFragmentListener")
    }

    // Shows the dialog of the topmost remaining sheet again and notifies that sheet.
    override fun onDetach() {
        super.onDetach()
        mFragmentState = 9
        (activity as? BottomSheetHost)?.let { host ->
            host.onHostDetached()
            // Takes the last fragment of this class in the activity's manager and shows its dialog
            // only if it is also the widget.bottomsheet BaseBottomSheetFragment; otherwise the
            // safe cast yields null and nothing is shown.
            with(host.getBaseActivity().supportFragmentManager) {
                this.fragments.lastOrNull { fragment ->
                    fragment is BaseBottomSheetFragment
                }.let { it as? com.tencent.wemeet.sdk.base.widget.bottomsheet.BaseBottomSheetFragment }?.dialog?.show()
            }
            // Separately, the most recent sheet of this class in this fragment's own manager gets
            // onSheetDetached; with no manager or no such sheet, nothing is called.
            fragmentManager?.let { fragmentManager ->
                fragmentManager.fragments.lastOrNull { fragment ->
                    fragment is BaseBottomSheetFragment
                }.let { it as? BaseBottomSheetFragment }?.onSheetDetached()
            }
        }
        LogRouter.log(7, LogTag.DEFAULT.name, "onDetach ${javaClass.simpleName}", null, "BaseBottomSheetFragment.kt", "onDetach", 183)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mFragmentState = 7
        LogRouter.log(7, LogTag.DEFAULT.name, "onDestroyView ${javaClass.simpleName}", null, "BaseBottomSheetFragment.kt", "onDestroyView", 189)
    }

    open fun onInitView() {}

    open fun onInitData() {}

    open fun onInitListener() {}

    /**
     * Called on the topmost remaining sheet after a sheet above it detaches; empty by default.
     */
    open fun onSheetDetached() {}

    override fun refresh() {
        // An empty tag takes the branch in popBackStack that pops only the top entry.
        popBackStack("")
    }

    private fun popBackStack(tag: String) {
        // Runs before the state check, so the background turns white even when the pop is
        // deferred; activity!! throws if the fragment is not attached.
        view?.setBackgroundColor(ContextCompat.getColor(activity!!, android.R.color.white))
        // States 5 to 9 cover paused, stopped, view destroyed, destroyed and detached. Example:
        // called after onPause (state 5), the tag is stored and the pop happens on the next
        // onResume; a second deferred call overwrites the first tag.
        if (mFragmentState >= 5) {
            LogRouter.log(6, LogTag.DEFAULT.name, "${this.javaClass.name}: popBackStackOnResumed: mFragmentState = $mFragmentState, tag = $tag", null, "BaseBottomSheetFragment.kt", "popBackStack", 208)
            mPendingPopTag = tag
        } else {
            LogRouter.log(6, LogTag.DEFAULT.name, "popBackStack: mFragmentState = $mFragmentState, tag = $tag", null, "BaseBottomSheetFragment.kt", "popBackStack", 211)
            // An empty tag pops the top entry; otherwise POP_BACK_STACK_INCLUSIVE pops down to and
            // including the entry with that tag. With no fragment manager, nothing is popped.
            if (tag.isEmpty()) {
                fragmentManager?.run {
                    this.popBackStack()
                }
            } else {
                fragmentManager?.run {
                    this.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }
        }
    }

    companion object {
        // Dismisses the sheet found under the tag in the host's activity.
        fun dismissByTag(tag: String, host: BottomSheetHost) {
            // Searches only the activity's manager; a missing tag or a fragment of another type
            // dismisses nothing.
            with(host.getBaseActivity().supportFragmentManager) {
                val fragment = this.findFragmentByTag(tag)
                (fragment as? BaseBottomSheetFragment)?.dismiss()
            }
        }
    }
}
