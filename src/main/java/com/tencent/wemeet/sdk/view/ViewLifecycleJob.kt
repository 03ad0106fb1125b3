package com.tencent.wemeet.sdk.view

import android.os.Build
import android.view.View
import kotlinx.coroutines.Job

/**
 * A Job object that is linked to the view's attachment to its window.
 *
 * It is cancelled right away if the view is not attached when it is created, and cancelled when the view
 * is detached from the window.
 *
 * @param wrapped Wrapped job instance that all [Job] calls are delegated to.
 */
class ViewLifecycleJob(private val view: View, private val wrapped: Job) : Job by wrapped, View.OnAttachStateChangeListener {
    init {
        // A view that is not attached never sends a detach callback, so the job is cancelled at
        // once instead of registering.
        if (isAttachedToWindow()) {
            view.addOnAttachStateChangeListener(this)
        } else {
            cancel()
        }

        // Completion handlers run on whichever thread completes the job; posting moves listener
        // removal onto the view's thread.
        invokeOnCompletion {
            view.post {
                view.removeOnAttachStateChangeListener(this)
            }
        }
    }

    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        cancel()
        view.removeOnAttachStateChangeListener(this)
    }

    private fun isAttachedToWindow(): Boolean {
        // Below KITKAT, only a non-null window token counts as attached.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view.isAttachedToWindow || view.windowToken != null
    }
}
