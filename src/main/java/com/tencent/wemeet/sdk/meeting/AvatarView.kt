/*
 * Shows a user's avatar either as an image or as text in a default circle. The user passed to
 * setUser or resetUser gets a unique id and is sent to LoginViewModel. If no view model is
 * attached yet, the user is parked until onViewModelAttached replays it. The view model answers
 * through listener callbacks tagged with a unique id, and runIfCurrent drops answers for any user
 * other than the current one. The image callback hands the URL to DelegatingImageLoader through
 * avatarImageHelper. View lookups go through findViewCached.
 */
package com.tencent.wemeet.sdk.meeting

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.ktextensions.disableGrayScaleEffect
import com.tencent.wemeet.sdk.R
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.coroutines.viewModelScope
import com.tencent.wemeet.sdk.appcommon.modularization.internal.WemeetModule
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMView
import com.tencent.wemeet.sdk.appcommon.mvvm.getViewModel
import com.tencent.wemeet.sdk.appcommon.mvvm.isViewModelAttached
import com.tencent.wemeet.sdk.base.widget.CircularImageView
import com.tencent.wemeet.sdk.meeting.premeeting.login.viewmodel.LoginViewModel
import com.tencent.wemeet.sdk.util.DelegatingImageLoader
import com.tencent.wemeet.sdk.util.UniqueImageTarget
import com.tencent.wemeet.sdk.util.logging.Logger
import kotlinx.coroutines.launch

@WemeetModule(name = "app")
open class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
), MVVMView<LoginViewModel>, LoginViewModel.LoginViewModelListener {

    override val viewModelType: Int get() = 14

    /**
     * Memoizes findViewById results by id so the callbacks and helpers do not search the view tree
     * on every call.
     */
    private val viewCache = HashMap<Int, View>()

    /**
     * 加载布局.
     */
    init {
        // Must stay above avatarImageHelper, because init blocks and property initializers run in
        // declaration order and the helper looks up ivAvatarCircle from this inflated layout.
        View.inflate(context, R.layout.view_user_avatar, this)
    }

    /**
     * AvatarImageHelper.
     */
    private val avatarImageHelper: UniqueImageTarget = UniqueImageTarget(
        findViewCached<CircularImageView>(R.id.ivAvatarCircle),
        R.drawable.default_avatar_voip,
        ""
    )

    /**
     * 当前的 User ID. View 绑定了 user 后，这就是其 User ID;
     * View 重置后，这就是 ""；View 初代化后，这就是 ""；
     */
    private var currentUniqueId = ""

    /**
     * 待绑定的 user. ViewModel 未就绪时，保存在这里.
     */
    private var pendingUser: Variant.Map? = null

    /**
     * ViewModel 绑定后注册回调, 并加载待绑定的 user.
     */
    override fun onViewModelAttached(vm: LoginViewModel) {
        super.onViewModelAttached(vm)

        // The listener is registered before the pending user is replayed, so results of that load
        // can reach this view. The pending user is then cleared so it is not loaded again on a
        // later attach.
        getViewModel().setListener(this)
        pendingUser?.let {
            loadIntoViewModel(getViewModel(), it)
            pendingUser = null
        }
    }

    /**
     * The text is a 3.5th of the view height; for example, a 70 px tall view gets 20 px text.
     * Before measurement, measuredHeight is 0, so the height from layoutParams is used instead.
     */
    private val textSize: Float
        get() = (if (measuredHeight == 0) layoutParams.height else measuredHeight) / 3.5f

    /**
     * 显示的默认的头像，传入的是名字
     */
    private fun setDefaultAvatar(name: String) {
        val ivAvatarCircle: CircularImageView = findViewCached(R.id.ivAvatarCircle)
        ivAvatarCircle.visibility = View.INVISIBLE
        val tvDefaultAvatar: TextView = findViewCached(R.id.tvDefaultAvatar)
        tvDefaultAvatar.visibility = View.VISIBLE

        tvDefaultAvatar.text = name

        tvDefaultAvatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

        Logger.log(6, "Log", "$this: uniqueId = $currentUniqueId, name = $name", null, "AvatarView.kt", "setDefaultAvatar", 68)
    }

    /**
     * 设置 User.
     */
    fun setUser(user: Variant.Map) {
        loadUser(user.copy())
    }

    /**
     * 清空 User.
     */
    protected fun resetUser() {
        // EMPTY_USER is recognised by reference (===) in loadIntoViewModel and getUniqueId, so
        // this path leads to vm.resetAvatar, while a different empty map is loaded as an ordinary
        // user.
        loadUser(EMPTY_USER)
    }

    fun disableAvatarGrayScale() {
        val ivAvatarCircle: CircularImageView = findViewCached(R.id.ivAvatarCircle)
        ivAvatarCircle.disableGrayScaleEffect()
    }

    fun setDefaultBitmapResources(id: Int) {
        val ivAvatarCircle: CircularImageView = findViewCached(R.id.ivAvatarCircle)
        ivAvatarCircle.visibility = View.VISIBLE

        val tvDefaultAvatar: TextView = findViewCached(R.id.tvDefaultAvatar)
        tvDefaultAvatar.visibility = View.INVISIBLE

        ivAvatarCircle.setImageResource(id)
    }

    /**
     * 加载 user.
     */
    private fun loadUser(user: Variant.Map) {
        Logger.log(7, "Log", "load avatar: user = $user, self = ${user.isEmptyUser()}, this = $this", null, "AvatarView.kt", "loadInternal", 90)

        // The id is updated at once, even while the user waits in pendingUser, so callbacks still
        // arriving for the previous user are dropped from now on.
        currentUniqueId = getUniqueId(user)

        if (isViewModelAttached()) {
            loadIntoViewModel(getViewModel(), user)
        } else {
            // Only the latest user is kept; earlier calls made before the view model attached are
            // overwritten.
            pendingUser = user
        }
    }

    private fun loadIntoViewModel(
        vm: LoginViewModel,
        user: Variant.Map
    ) {
        if (user === EMPTY_USER) {
            vm.resetAvatar()
        } else {
            vm.loadAvatar(user, getUniqueId(user))
        }
    }

    override fun onAvatarImageLoaded(uniqueId: String, url: String, isCircleCorner: Boolean) {
        runIfCurrent(uniqueId) {
            Logger.log(7, "Log", "$this: loaded: uniqueId = $uniqueId, url = $url", null, "AvatarView.kt", "invoke", 108)
            // Work is skipped when the hosting activity is destroyed. Because of the `!= true`
            // comparison, it proceeds when asActivity() yields null.
            if (context.asActivity()?.isDestroyed != true) {
                avatarImageHelper.apply {
                    // The image key falls back to the URL when the unique id is empty, which is
                    // the case after a reset, since "" then matches currentUniqueId.
                    val imageKey = if (uniqueId.isNotEmpty()) uniqueId else url
                    this.uniqueId = imageKey
                }
                DelegatingImageLoader.engine.loadImage(
                    this@AvatarView.context,
                    url,
                    this@AvatarView.avatarImageHelper,
                    true,
                    isCircleCorner
                )
                findViewCached<TextView>(R.id.tvDefaultAvatar).visibility = View.INVISIBLE
                findViewCached<CircularImageView>(R.id.ivAvatarCircle).visibility =
                    View.VISIBLE
            }
        }
    }

    override fun onDefaultAvatarLoaded(uniqueId: String, defaultAvatarName: String) {
        runIfCurrent(uniqueId) {
            Logger.log(7, "Log", "$this: loaded: uniqueId = $uniqueId, defaultAvatarName = $defaultAvatarName", null, "AvatarView.kt", "invoke", 118)
            if (context.asActivity()?.isDestroyed != true) {
                val ivAvatarCircle: CircularImageView = findViewCached(R.id.ivAvatarCircle)
                ivAvatarCircle.visibility = View.VISIBLE
                val tvDefaultAvatar: TextView = findViewCached(R.id.tvDefaultAvatar)
                tvDefaultAvatar.visibility = View.INVISIBLE
                // Visibility is switched immediately, while the drawable is set inside a coroutine
                // on viewModelScope.
                viewModelScope.launch {
                    val ivAvatarCircle: CircularImageView = findViewCached(R.id.ivAvatarCircle)
                    // Unknown names are logged and fall back to the VoIP default image.
                    val resId = when (defaultAvatarName) {
                        "default_avatar_voip" -> R.drawable.default_avatar_voip
                        "default_avatar_sip" -> R.drawable.default_avatar_sip
                        "default_avatar_pstn" -> R.drawable.default_avatar_pstn
                        else -> {
                            Logger.log(1, "Log", "invalid default avatar name: $defaultAvatarName", null, "AvatarView.kt", "invokeSuspend", 128)
                            R.drawable.default_avatar_voip
                        }
                    }
                    ivAvatarCircle.setImageResource(resId)
                }
            }
        }
    }

    override fun onAvatarTextSet(uniqueId: String, text: String) {
        runIfCurrent(uniqueId) {
            setDefaultAvatar(text)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Posted so the text size is recomputed from the height after the configuration change has
        // been handled, rather than in the middle of it.
        post {
            val tvDefaultAvatar: TextView = findViewCached(R.id.tvDefaultAvatar)
            tvDefaultAvatar.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textSize
            )
        }
    }

    /**
     * ====================================================================
     * Utils.
     */

    /**
     * 仅当 uniqueId 仍是当前的 User ID 时执行.
     */
    private fun runIfCurrent(
        uniqueId: String,
        function: () -> Unit
    ) {
        // Drops callbacks for any user other than the current one; for example, with current id
        // "a_7", a callback for "b_2" is ignored.
        if (currentUniqueId != uniqueId) {
            return
        }
        function()
    }

    /**
     * 判断是否为空的 User ([EMPTY_USER]).
     */
    private fun Variant.Map?.isEmptyUser() = this === EMPTY_USER

    /**
     * 获取 User ID.
     */
    private fun getUniqueId(user: Variant.Map?): String {
        // A null user and EMPTY_USER both map to "", the same id the view holds after a reset or
        // on creation.
        if (user == null || user.isEmptyUser()) {
            return ""
        }
        // permission_id wins when present; otherwise app_id and app_uid are joined, for example
        // "a" and "7" become "a_7".
        return if (user.has("permission_id")) {
            user.getString("permission_id")
        } else "${user.getString("app_id")}_${
            user.getString(
                "app_uid"
            )
        }"
    }

    companion object {
        /**
         * 默认的空的 User.
         */
        private val EMPTY_USER = Variant().asMap()
    }

    @Suppress("UNCHECKED_CAST")
    open fun <T : View> findViewCached(id: Int): T {
        // getOrPut stores the first lookup per id, and the unchecked cast to T means a wrong type
        // only fails where the caller uses the result.
        return viewCache.getOrPut(id) { findViewById(id) } as T
    }
}
