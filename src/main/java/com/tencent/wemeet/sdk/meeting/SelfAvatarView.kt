/*
 * A custom avatar view that, once the login view model is attached, first runs the parent's attach
 * handling and then calls resetUser, and keeps its own id-to-view map for findViewCached lookups.
 */
package com.tencent.wemeet.sdk.meeting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.premeeting.login.viewmodel.LoginViewModel

@WemeetModule(name = "app")
class SelfAvatarView : AvatarView {
    @JvmOverloads constructor( context: Context,  attrs: AttributeSet? =null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun onViewModelAttached(vm: LoginViewModel) {
        super.onViewModelAttached(vm)

        resetUser()
    }

    /**
     * Null until the first findViewCached call and never cleared, so each id keeps the first view
     * found for it.
     */
    private var cachedViews: HashMap<Int, View>? = null

    // Looks a view up by id once and keeps it for later calls.
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewCached(id: Int): T {
        if (cachedViews == null) {
            cachedViews = hashMapOf()
        }
        return (cachedViews!![id] ?: findViewById<View>(id).also { cachedViews!![id] = it }) as T
    }
}
