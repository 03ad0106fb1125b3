package com.tencent.wemeet.uikit.delegate

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Runs a view's loading work in a coroutine on the main thread. The coroutine is cancelled when
 * the view is detached from its window; a view not yet attached (still being built) keeps it
 * running until it has been attached and detached again.
 */
object CoroutineViewHelper {
    private val scope: CoroutineScope = MainScope()

    @JvmStatic
    fun launch(view: View, block: suspend CoroutineScope.() -> Unit): Job {
        val job = scope.launch(Dispatchers.Main, block = block)
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            override fun onViewDetachedFromWindow(v: View) {
                job.cancel()
                view.removeOnAttachStateChangeListener(this)
            }
        }
        view.addOnAttachStateChangeListener(listener)
        job.invokeOnCompletion {
            view.post { view.removeOnAttachStateChangeListener(listener) }
        }
        return job
    }

    @JvmName("launchOnReceiver")
    fun View.launch(block: suspend CoroutineScope.() -> Unit): Job = launch(this, block)

    @JvmStatic
    fun launchOn(view: View, block: suspend CoroutineScope.() -> Unit): Job = launch(view, block)

    @JvmStatic
    fun launchOnView(view: View, block: suspend CoroutineScope.() -> Unit): Job = launch(view, block)
}
