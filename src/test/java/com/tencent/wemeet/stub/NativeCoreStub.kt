/*
 * The test-only door into the C stand-in of the missing native core (stubs/native/core/hooks.c,
 * built into libwemeet_base.so). Through it a test does what the real core would: pushes a prop or
 * an event into the app, or calls a view model's VMCall, and reads back what the app asked of the
 * core. The app itself never uses it.
 */
package com.tencent.wemeet.stub

import android.os.Looper
import com.tencent.wemeet.sdk.appcommon.StatefulViewModel
import com.tencent.wemeet.sdk.appcommon.Variant
import org.robolectric.Shadows.shadowOf

object NativeCoreStub {
    /** Makes a copy of [value] the current value of [prop] and calls its bound handlers with (new, old). */
    @JvmStatic
    external fun emitProp(vm: StatefulViewModel, prop: Int, value: Variant)

    /**
     * Calls onEvent on the subscribers of [event] in a module's service: [serviceType] -1 is the
     * router, -2 the navigator, any other the ServiceProvider service of that type. The map handed
     * over is [params] itself, so what the subscribers write into it can be read afterwards.
     */
    @JvmStatic
    external fun emitEvent(module: String, serviceType: Int, event: Int, params: Variant)

    /**
     * Calls the VMCall bound for [prop] with [params]; returns a copy of the result the handler
     * returned during the call, or null (no binding, or no result yet).
     */
    @JvmStatic
    external fun callViewModel(vm: StatefulViewModel, prop: Int, params: Variant): Variant?

    /**
     * The records since the last take, as an owned LIST of maps: {kind: "handle", module, vm_type,
     * action, params}, {kind: "call", module, service_type, func, params}, {kind: "stat" or
     * "stat_params", params} and {kind: "module_config", params}. At most the last 4,096 are kept.
     */
    @JvmStatic
    external fun takeRecords(): Variant

    /** The "handle" records since the last take, after the main looper has run. */
    fun takeHandles(): List<Variant.Map> {
        shadowOf(Looper.getMainLooper()).idle()
        val records = takeRecords().asList()
        return (0 until records.size).map { records[it].asMap() }.filter { it.getString("kind") == "handle" }
    }

    /** The (view model type, action) of each "handle" record since the last take. */
    fun takeActions(): List<Pair<Int, Int>> = takeHandles().map { it.getInt("vm_type") to it.getInt("action") }
}
