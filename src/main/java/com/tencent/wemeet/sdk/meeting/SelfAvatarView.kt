package com.tencent.wemeet.sdk.meeting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.meeting.premeeting.login.viewmodel.LoginViewModel

@WemeetModule(name = "app")
class SelfAvatarView : AvatarView {
    @JvmOverloads constructor( context: Context,  attrs: AttributeSet? =null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * The generic model is cast to LoginViewModel, so attaching any other model type throws
     * ClassCastException here.
     */
    override fun onViewModelAttached(model: StatefulViewModel) = attachViewModel(model as LoginViewModel)

    override fun attachViewModel(vm: LoginViewModel) {
        super.attachViewModel(vm)

        // resetUser runs on every attach, after the base class has taken the new model.
        resetUser()
    }

    private var cachedViews: HashMap<Int, View>? = null

    // Looks a view up by id once and keeps it for later calls.
    override fun findViewCached(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = hashMapOf()
        }
        // An id with no view stores null, so the map lookup misses again and findViewById is
        // repeated on later calls.
        return cachedViews!![id] ?: findViewById<View>(id).also { cachedViews!![id] = it }
    }
}
