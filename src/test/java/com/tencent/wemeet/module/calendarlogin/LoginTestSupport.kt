package com.tencent.wemeet.module.calendarlogin

import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.stub.NativeCoreStub

/**
 * What the login screens asked of their view models since the last call: the handle records of
 * the native core stand-in for one view model type, as (action, params) pairs.
 */
internal fun handledBy(vmType: Int): List<Pair<Int, Variant>> =
    NativeCoreStub.takeRecords().asList().map { it }
        .filter { it.getString("kind") == "handle" && it.getInt("vm_type") == vmType }
        .map { it.getInt("action") to it.get("params") }
