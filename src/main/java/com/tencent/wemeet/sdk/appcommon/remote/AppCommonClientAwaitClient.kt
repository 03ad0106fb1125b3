/*
 * Suspends until the deferred completes, returning its value or rethrowing its failure.
 */
package com.tencent.wemeet.sdk.appcommon.remote

import kotlinx.coroutines.CompletableDeferred

suspend fun <T> awaitClient(deferred: CompletableDeferred<T>): T {
    return deferred.await()
}
