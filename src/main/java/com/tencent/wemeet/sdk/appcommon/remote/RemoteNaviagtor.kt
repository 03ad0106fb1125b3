/*
 * Sends a web routing request to the router service client, either without waiting on a
 * main-thread scope or by blocking the calling thread until the call returns. Both variants build
 * the same parameter map of scheme, action flag and extras, log it, and pass it with call code 4
 * to the client obtained for ROUTER_SERVICE_TYPE. If no client is returned, nothing is sent and no
 * error is raised.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import android.content.Context
import com.tencent.wemeet.sdk.appcommon.MainImmediateScope
import com.tencent.wemeet.sdk.util.log.LogRouter
import com.tencent.wemeet.sdk.util.log.LogTag
import com.tencent.wemeet.sdk.wmp.RouterFlags
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Service type passed to getServiceClient to select the router client.
 */
private const val ROUTER_SERVICE_TYPE = -1

fun Context.webNavigateGlobally(
    path: String,
    extras: Map<String, Any?> = emptyMap(),
    actionFlags: Int = RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag
) {
    // Extras are stored as one nested map under router_param, not merged into the top-level keys.
    val webParams = mutableMapOf<String, Any?>(
        "router_scheme" to path,
        "router_action_flag" to actionFlags
    ).also {
        it["router_param"] = extras
    }
    LogRouter.log(6, LogTag.getInstance().getName(), "web router, params= $webParams", null,
        "RemoteNaviagtor.kt", "webNavigateGlobally", 32)
    // Launch returns at once; the send happens only after the client is obtained.
    MainImmediateScope().launch {
        val client = AppCommonClient.getServiceClient(ROUTER_SERVICE_TYPE)
        client?.call(4, webParams)
    }
}

/** The same, with the context passed as an argument. */
@JvmName("webNavigateGloballyOf")
fun webNavigateGlobally(
    context: Context,
    path: String,
    extras: Map<String, Any?> = emptyMap(),
    actionFlags: Int = RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag
) = context.webNavigateGlobally(path, extras, actionFlags)

fun Context.webNavigateGloballySync(
    path: String,
    extras: Map<String, Any?> = emptyMap(),
    actionFlags: Int = RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag
) {
    val webParams = mutableMapOf<String, Any?>(
        "router_scheme" to path,
        "router_action_flag" to actionFlags
    ).also {
        it["router_param"] = extras
    }
    LogRouter.log(6, LogTag.getInstance().getName(), "web router, params= $webParams", null,
        "RemoteNaviagtor.kt", "webNavigateGloballySync", 53)
    // Blocks the calling thread until both getServiceClient and callSync finish.
    runBlocking {
        val client = AppCommonClient.getServiceClient(ROUTER_SERVICE_TYPE)
        client?.callSync(4, webParams)
    }
}

/** The same, with the context passed as an argument. */
@JvmName("webNavigateGloballySyncOf")
fun webNavigateGloballySync(
    context: Context,
    path: String,
    extras: Map<String, Any?> = emptyMap(),
    actionFlags: Int = RouterFlags.RouterActionFlag.kRouterActionFlagDefault.flag
) = context.webNavigateGloballySync(path, extras, actionFlags)
