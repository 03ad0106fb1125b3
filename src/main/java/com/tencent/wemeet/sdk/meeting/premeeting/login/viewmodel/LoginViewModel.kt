package com.tencent.wemeet.sdk.meeting.premeeting.login.viewmodel

import android.graphics.Bitmap
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime

/**
 * The app module's avatar view model (type 14) behind AvatarView: the view hands it a user, the
 * native core works out what that user's avatar is and answers through three props, which reach
 * the one listener as image url, default avatar name or avatar text, each with the user's unique id.
 */
class LoginViewModel : StatefulViewModel(ModuleRuntime.app, 14) {

    interface LoginViewModelListener {
        fun onAvatarImageLoaded(uniqueId: String, url: String, isCircleCorner: Boolean)

        fun onDefaultAvatarLoaded(uniqueId: String, defaultAvatarName: String)

        fun onAvatarTextSet(uniqueId: String, text: String)
    }

    private var listener: LoginViewModelListener? = null

    init {
        bindProp(PROP_AVATAR_IMAGE, MapPropChangedHandler { value, _ ->
            listener?.onAvatarImageLoaded(value.getString("unique_id"), value.getString("url"),
                value.getBoolean("is_circle_corner"))
        })
        bindProp(PROP_DEFAULT_AVATAR, MapPropChangedHandler { value, _ ->
            listener?.onDefaultAvatarLoaded(value.getString("unique_id"), value.getString("name"))
        })
        bindProp(PROP_AVATAR_TEXT, MapPropChangedHandler { value, _ ->
            listener?.onAvatarTextSet(value.getString("unique_id"), value.getString("text"))
        })
    }

    fun setListener(listener: LoginViewModelListener) {
        this.listener = listener
    }

    /** Asks for the avatar of [user]; the answer carries [uniqueId] back. */
    fun loadAvatar(user: Variant.Map, uniqueId: String) {
        handle(ACTION_LOAD_AVATAR, Variant.ofMap("user" to user, "unique_id" to uniqueId))
    }

    /** Asks for the empty avatar (no user). */
    fun resetAvatar() {
        handle(ACTION_RESET_AVATAR)
    }

    companion object {
        private const val ACTION_LOAD_AVATAR = 0
        private const val ACTION_RESET_AVATAR = 1
        private const val PROP_AVATAR_IMAGE = 14001
        private const val PROP_DEFAULT_AVATAR = 14002
        private const val PROP_AVATAR_TEXT = 14003

        /** The login screen's background picture, blurred behind the meeting; null until one is kept. */
        @Volatile
        internal var backgroundBitmap: Bitmap? = null

        @JvmStatic
        fun getBackgroundBitmap(): Bitmap? = backgroundBitmap
    }
}
