/*
 * Stores per-view MVVM context as a view tag. attach creates it with the owner's navigator
 * context, using a group context for MVVMViewGroup and a plain one otherwise. detach clears it,
 * and the extension properties read it back. Each view holds at most one context between attach
 * and detach.
 */
package com.tencent.wemeet.sdk.appcommon.mvvm

import android.view.View
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.R

/**
 * MVVM context info holder.
 *
 * It stores MVVM entry-point instance as well as other MVVM info.
 */
open class MVVMViewContext protected constructor(
    val lifecycle: MVVMLifecycle,
    val navigatorContext: Variant
) {
    var extensionId = ""

    companion object {
        /**
         * Attach a [MVVMViewContext] to the view as a tag.
         */
        fun attach(view: View, lifecycle: MVVMLifecycle) {
            val logTag = LogTag.fallback()
            LogRouter.log(
                7,
                logTag.name,
                "view: $view, lifecycle: $lifecycle",
                null,
                "MVVMViewContext.kt",
                "attach",
                32
            )

            // View context attach twice is wrong.
            if (view.getTag(R.id.tag_view_context) != null) {
                throw MVVMContextExistsException(view)
            }

            // Choosing MVVMViewGroupContext here is what lets MVVMViewGroup.mvvmContext cast the
            // tag without failing.
            view.setTag(
                R.id.tag_view_context,
                when (view) {
                    is MVVMViewGroup<*> -> MVVMViewGroupContext(
                        lifecycle,
                        lifecycle.owner.navigatorContext
                    )

                    else -> MVVMViewContext(lifecycle, lifecycle.owner.navigatorContext)
                }
            )
        }

        /**
         * Detach [MVVMViewContext] from a view.
         */
        fun detach(view: View) {
            // Detaching a view that has no context throws IllegalStateException.
            check(view.getTag(R.id.tag_view_context) != null)
            view.setTag(R.id.tag_view_context, null)
        }
    }
}

internal val MVVMView<*>.mvvmContext: MVVMViewContext
    get() = mvvmContextOrNull ?: throw NoViewModelAttachedException(this)

/**
 * A plain MVVMViewContext in this tag would make the cast throw ClassCastException; a missing tag
 * throws NoViewModelAttachedException.
 */
internal val MVVMViewGroup<*>.mvvmContext: MVVMViewGroupContext
    get() = (this as MVVMView<*>).mvvmContextOrNull as MVVMViewGroupContext?
        ?: throw NoViewModelAttachedException(this)

/**
 * Null when the view has no context tag; throws ClassCastException if the tag holds another type.
 */
internal val MVVMView<*>.mvvmContextOrNull: MVVMViewContext?
    get() = (this as View).getTag(R.id.tag_view_context) as MVVMViewContext?
