/*
 * Turns router, push, pop and browser requests into activity starts, fragment opens and activity
 * finishes. Each entry point takes its launching context from the activity stack top or the last
 * paused activity. When there is none, it falls back to the application context, and the start
 * then gets FLAG_ACTIVITY_NEW_TASK. startRouterActivity and startPushActivity build the intent,
 * write the navigator context into the extras, and pass activity starts to
 * startActivityWithTransition, which reads the target's ActivityTransition annotation. The object
 * only acts once registerGlobal installs it as RouterNavigator.global.
 */
package com.tencent.wemeet.sdk.base.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.tencent.wemeet.ktextensions.asActivity
import com.tencent.wemeet.sdk.app.AppGlobals
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.appcommon.modularization.NavigatorContexts
import com.tencent.wemeet.sdk.appcommon.modularization.RouterNavigator
import com.tencent.wemeet.sdk.appcommon.mvvm.MVVMLifecycleOwner
import com.tencent.wemeet.sdk.appcommon.remote.WebCommonClient
import com.tencent.wemeet.sdk.appcommon.remote.WebQueryAction
import com.tencent.wemeet.sdk.base.ActivityStack
import com.tencent.wemeet.sdk.base.BaseActivity
import com.tencent.wemeet.sdk.base.FragmentRegistry
import com.tencent.wemeet.sdk.base.process.ProcessUtils
import com.tencent.wemeet.sdk.meeting.inmeeting.GestureUIWebViewActivity
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.util.log.writeLog
import com.tencent.wemeet.sdk.wmp.RouterFlags.RouterActionFlag as ActionFlag

object WeMeetRouterNavigator : RouterNavigator {

    /**
     * interceptWebProcessNavigation runs before actionFlags is read because it may clear the
     * Destroy bit. The when tests BringToFront, NoHistory, Clear, Destroy and PresentNewNavigation
     * in that order, so only the first set bit acts; flags holding both NoHistory and Destroy take
     * the NoHistory path only.
     */
    override fun navigate(routerNavigation: RouterNavigator.RouterNavigation) {
        val currentActivity = ActivityStack.top()

        // With an empty stack the action flags and the web interception are skipped, and the
        // target is started from the application context.
        if (currentActivity == null) {
            writeLog(4, LogTag.DEFAULT.name, "current activity is not exist.", null, "WeMeetRouterNavigator.kt", "navigate", 39)
            startRouterActivity(
                context = AppGlobals.application,
                navigation = routerNavigation
            )
            return
        }

        interceptWebProcessNavigation(routerNavigation)

        val actionFlags = routerNavigation.actionFlags
        when {
            // 激活目标页面
            // 若跳转目标已存在，将其移至前台
            (ActionFlag.kRouterActionFlagBringToFront.flag and actionFlags) != 0 -> {
                // Only moves an existing target forward; when no matching activity is found
                // nothing is started.
                bringTargetToFront(currentActivity, routerNavigation)
            }
            // 不保留跳转历史
            (ActionFlag.kRouterActionFlagNoHistory.flag and actionFlags) != 0 -> {
                // The stack is cleared through finishAll before the start, and currentActivity is
                // still passed as the launching context afterwards.
                ActivityStack.finishAll(currentActivity)
                startRouterActivity(
                    context = currentActivity,
                    navigation = routerNavigation
                )
            }
            // 清除一切跳转历史
            (ActionFlag.kRouterActionFlagClear.flag and actionFlags) != 0 -> {
                // CLEAR_TOP with SINGLE_TOP makes Android reuse an existing target instance in the
                // task and finish the activities above it instead of creating another; fragment
                // targets ignore these flags.
                startRouterActivity(
                    context = currentActivity,
                    navigation = routerNavigation,
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
            }
            // 关闭当前，并打开目标。
            (ActionFlag.kRouterActionFlagDestroy.flag and actionFlags) != 0 -> {
                startRouterActivity(
                    context = currentActivity,
                    navigation = routerNavigation,
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                // Finishing happens after the start so the current activity is still alive as the
                // launching context.
                currentActivity.finish()
            }
            (actionFlags and ActionFlag.kRouterActionFlagPresentNewNavigation.flag) != 0 -> {
                // This branch finishes the current activity without starting the target.
                currentActivity.finish()
            }
            else -> {
                // 正常打开
                startRouterActivity(
                    context = currentActivity,
                    navigation = routerNavigation
                )
            }
        }
    }

    /**
     * Opens the URL from the last paused activity; when AppGlobals.pausedActivity is null the
     * request is dropped without a log.
     */
    override fun navigate(navigation: RouterNavigator.BrowserNavigation) {
        AppGlobals.pausedActivity?.let {
            GestureUIWebViewActivity.openUrl(
                it,
                navigation.url,
                navigation.useInnerWebView,
                newTask = navigation.newTask
            )
        }
    }

    override fun navigatePush(push: RouterNavigator.NavigatorPush) {
        // Push uses the last paused activity rather than the ActivityStack top as its launching
        // context.
        val currentActivity = AppGlobals.pausedActivity

        if (currentActivity == null) {
            writeLog(4, LogTag.DEFAULT.name, "current activity is not exist.", null, "WeMeetRouterNavigator.kt", "navigatePush", 80)
            startPushActivity(
                context = AppGlobals.application,
                push = push
            )
            return
        }

        // Push actions other than Push and PushWithClosingOthers do nothing.
        when (push.pushAction) {
            RouterNavigator.NavigationPushAction.Push -> {
                startPushActivity(
                    context = currentActivity,
                    push = push
                )
            }

            RouterNavigator.NavigationPushAction.PushWithClosingOthers -> {
                // Other activities are finished before the start, as in the NoHistory router path.
                ActivityStack.finishAll(currentActivity)
                startPushActivity(
                    context = currentActivity,
                    push = push
                )
            }

            else -> {
            }
        }
    }

    /**
     * Pop finishes one activity whose navigator context scheme equals the requested one. With
     * several matches it prefers the one whose page_id matches the request, else the first match
     * in ActivityStack order.
     */
    override fun navigatePop(pop: RouterNavigator.NavigatorPop) {
        when (pop.popAction) {
            RouterNavigator.NavigationPopAction.Pop -> {
                val scheme = pop.params.getString("scheme")
                // The has check drops activities with no scheme entry before getString is called.
                val activities = ActivityStack.getActivities()
                    .filter {
                        val context = it.navigatorContext.asMap()
                        context.has("scheme") && context.getString("scheme") == scheme
                    }
                if (activities.isEmpty()) {
                    writeLog(1, LogTag.DEFAULT.name, "no activity", null, "WeMeetRouterNavigator.kt", "navigatePop", 113)
                    return
                }
                // A single match is finished without comparing page_id.
                if (activities.size == 1) {
                    activities.first().finish()
                    return
                }
                findByPageId(activities, pop, activities.first()).finish()
            }

            // The predicate is handed to ActivityStack.finishUntil, and the only reaction to a
            // false result is a log; only MVVMLifecycleOwner entries can match the scheme.
            RouterNavigator.NavigationPopAction.PopUntil -> {
                val scheme = pop.params.getString("scheme")

                if (!ActivityStack.finishUntil {
                        it is MVVMLifecycleOwner && it.navigatorContext.asMap().getString("scheme") == scheme
                    }) {
                    writeLog(1, LogTag.DEFAULT.name, "popUtil target not found: $pop", null, "WeMeetRouterNavigator.kt", "navigatePop", 103)
                }
            }

            else -> {
            }
        }
    }

    // 按page_id查找目标页面，找不到时返回fallback
    private fun findByPageId(
        activities: List<BaseActivity>,
        pop: RouterNavigator.NavigatorPop,
        fallback: BaseActivity
    ): BaseActivity {
        // Compares each candidate's page_id with the request's; the first equal one wins, else the
        // fallback, which navigatePop passes as the first scheme match.
        return activities.firstOrNull { it.navigatorContext.asMap().getInt("page_id") == pop.params.getInt("page_id") }
            ?: fallback
    }

    /***
     * 需要注册该项，才能生效
     */
    fun registerGlobal() {
        // Replaces any navigator previously stored in RouterNavigator.global with this object.
        RouterNavigator.global = this
    }

    private fun startRouterActivity(context: Context, navigation: RouterNavigator.RouterNavigation, flags: Int = 0) {
        // A null target does nothing. The last putInBundle argument is true only for activity
        // targets declared in a ":web" process. The && keeps fragments away from ProcessUtils,
        // whose getActivityInfo lookup throws for classes not declared as activities.
        navigation.target?.let { targetActivity ->
            NavigatorContexts.putInBundle(navigation.extras, Variant.newMap().variant, !Fragment::class.java.isAssignableFrom(targetActivity) && ProcessUtils.isWebComponent(targetActivity))
            // currentPage is updated before the start, for fragment and activity targets alike.
            AppGlobals.currentPage = navigation.path
            if (Fragment::class.java.isAssignableFrom(targetActivity)) {
                // for fragment
                val intent = Intent().apply { putExtras(navigation.extras) }
                // The fragment is built through its no-argument constructor, and the context must
                // implement FragmentNavigationHost or the cast throws ClassCastException.
                val fragment = targetActivity.newInstance() as Fragment
                (context as FragmentNavigationHost).openFragment(fragment, intent)
            } else {
                // for activity
                val intent = Intent(context, targetActivity).putExtras(navigation.extras)
                    .setData(Uri.parse(navigation.path)).addFlags(flags).addFlags(navigation.intentFlags)
                // Caller flags and navigation.intentFlags are both added. A non-activity context
                // gets FLAG_ACTIVITY_NEW_TASK, because Android requires it when starting an
                // activity outside an activity context.
                context.asActivity()?.also { activity ->
                    startActivityWithTransition(activity, targetActivity, intent)
                } ?: kotlin.run {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Unlike router starts, the navigator context comes from the push itself and the web check has
     * no fragment guard, so the target must be a declared activity; a nonzero flags value replaces
     * the intent flags instead of adding to them.
     */
    private fun startPushActivity(context: Context, push: RouterNavigator.NavigatorPush, flags: Int = 0) {
        push.target?.let { targetActivity ->
            NavigatorContexts.putInBundle(push.extras, push.navigatorContext, ProcessUtils.isWebComponent(targetActivity))

            // routerParams are merged after the navigator context was written, so a routerParams
            // key with the same name overwrites that entry.
            if (push.routerParams.isValid()) {
                push.extras.putAll(push.routerParams.asMap().toBundle())
            }

            Intent(context, targetActivity)
                .putExtras(push.extras)
                .setData(Uri.parse(push.path))
                .apply {
                    if (flags != 0) {
                        this.flags = flags
                    }
                }
                .let { intent ->
                    context.asActivity()?.also { activity ->
                        startActivityWithTransition(activity, targetActivity, intent)
                    } ?: kotlin.run {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
        }
    }

    /**
     * Unannotated targets get a plain start. With useSceneTransition, the options come from the
     * BaseActivity's takeTransitionBundle on Lollipop and later; with no bundle the start is
     * plain, and that path never applies the animation resources.
     */
    private fun startActivityWithTransition(activity: Activity, targetActivity: Class<*>, intent: Intent) {
        val anno = targetActivity.getAnnotation(ActivityTransition::class.java)
        if (anno == null) {
            activity.startActivity(intent)
            return
        }
        if (anno.useSceneTransition) {
            var startOptions: Bundle? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity is BaseActivity) {
                val transitionBundle = activity.takeTransitionBundle()
                if (transitionBundle != null) {
                    startOptions = transitionBundle
                    // The extras record that a scene transition was used and copy
                    // startContainerCorner from the bundle, 0 when it is absent.
                    intent.putExtra("useSceneTransition", true)
                    intent.putExtra("startContainerCorner", transitionBundle.getFloat("startContainerCorner", 0f))
                }
            }
            if (startOptions != null) {
                activity.startActivity(intent, startOptions)
            } else {
                activity.startActivity(intent)
            }
            return
        }
        activity.startActivity(intent)
        // overridePendingTransition must follow startActivity to affect this start; the annotation
        // defaults of 0 mean no animation.
        activity.overridePendingTransition(anno.enterAnimRes, anno.exitAnimRes)
    }

    /**
     * Fragment targets are found in FragmentRegistry: their host activity is moved to the top with
     * the extras, then the fragments above the target are popped. Activity targets are moved to
     * the top if ActivityStack holds one. No new instance is created either way.
     */
    private fun bringTargetToFront(context: Context, navigation: RouterNavigator.RouterNavigation) {
        navigation.target?.let { targetActivity ->
            if (Fragment::class.java.isAssignableFrom(targetActivity)) {
                // try find fragment
                var targetFragment = FragmentRegistry.findFragment(targetActivity)
                targetFragment?.getHostActivity()?.let { hostActivity ->
                    ActivityStack.moveToTop(hostActivity, navigation.extras)
                }
                // Called even when no fragment was found, in which case it receives null.
                FragmentRegistry.popFragmentsAbove(targetFragment)
            } else {
                // try find activity
                ActivityStack.findActivity(targetActivity)?.let {
                    ActivityStack.moveToTop(it, navigation.extras)
                }
            }
        }
    }

    // 来自WebView且带Destroy标记时，通知WebCommonClient关闭顶部页面，并去掉Destroy标记
    private fun interceptWebProcessNavigation(navigation: RouterNavigator.RouterNavigation) {
        // Runs only in the main process; elsewhere it logs and leaves the flags untouched.
        if (!com.tencent.wemeet.sdk.os.ProcessUtils.isMainProcess(AppGlobals.application)) {
            writeLog(6, LogTag.DEFAULT.name, "current process is not main process, cant do this", null, "WeMeetRouterNavigator.kt", "webProcessNavigateIntercept", 233)
            return
        }

        val fromWebView = navigation.extras.get("from_webView")
        // Only a Boolean true counts; a missing key or a non-Boolean value leaves the flags
        // unchanged.
        if (fromWebView is Boolean && fromWebView &&
            (navigation.actionFlags and ActionFlag.kRouterActionFlagDestroy.flag) != 0
        ) {
            // WebCommonClient closes the top page, then the Destroy bit is cleared so navigate
            // picks another branch; flags Destroy|NoHistory become NoHistory, and Destroy alone
            // becomes a normal start.
            WebCommonClient.handleAction(WebQueryAction.FinishTopActivity)
            navigation.actionFlags = navigation.actionFlags and ActionFlag.kRouterActionFlagDestroy.flag.inv()
        }
    }
}
