/*
 * Carries a navigator context Variant through an Android Bundle. In-process, the Variant itself
 * goes into the bundle as a Parcelable. Cross-process, only an int id goes in, and the Variant is
 * kept in a concurrent map under that id until removeNavigatorContext drops it. getFromBundle
 * returns a fresh map in place of a missing or invalid context and writes the bundle's scheme into
 * router_params.scheme.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

import android.os.Bundle
import android.os.Parcelable
import com.tencent.wemeet.sdk.appcommon.Variant
import com.tencent.wemeet.sdk.util.log.LogHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal object NavigatorContexts {
    private const val NAVIGATOR_CONTEXT_ID = "navigator_context_id"
    private const val NAVIGATOR_CONTEXT = "navigator_context"
    /**
     * Ids start at 1 because a missing key or null bundle reads as 0, so 0 never matches a stored
     * context.
     */
    private val nextNavigatorContextId = AtomicInteger(1)
    private val remoteNavigatorContexts = ConcurrentHashMap<Int, Variant>()

    fun getFromBundle(extras: Bundle): Variant {
        val candidate = if (extras.containsKey(NAVIGATOR_CONTEXT)) {
            // A failed read or a Parcelable that is not a Variant becomes null and is replaced by
            // a fresh map below.
            kotlin.runCatching { extras.getParcelable<Parcelable>(NAVIGATOR_CONTEXT) as? Variant }
                .onFailure { it.printStackTrace() }.getOrNull()
        } else if (extras.containsKey(NAVIGATOR_CONTEXT_ID)) {
            remoteNavigatorContexts[getNavigatorContextIdFromBundle(extras)]
        } else Variant.CREATOR.newMap().variant
        // A valid candidate is passed on as is, so its router_params is updated in place when a
        // scheme is present.
        val variant = (if (candidate == null || !candidate.isValid()) Variant.CREATOR.newMap().variant else candidate).run {
            fillSchemeToVariant(getSchemeFromBundle(extras), this)
        }.also {
            LogHelper.wtf("NavigatorContexts get extras=$extras, variant=$it", "NavigatorContexts.kt", "getFromBundle", 35)
        }
        return variant
    }

    fun getNavigatorContext(id: Int): Variant? {
        return remoteNavigatorContexts[id]
    }

    fun removeNavigatorContext(id: Int) {
        remoteNavigatorContexts.remove(id)
    }

    fun getNavigatorContextIdFromBundle(extras: Bundle?): Int {
        return if (extras == null) 0 else extras.getInt(NAVIGATOR_CONTEXT_ID)
    }

    fun putInBundle(extras: Bundle, navigatorContext: Variant, crossProcess: Boolean) {
        LogHelper.wtf("NavigatorContexts put extras=$extras, variant=$navigatorContext, crossProcess=$crossProcess", "NavigatorContexts.kt", "putInBundle", 50)
        if (crossProcess) {
            val id = nextNavigatorContextId.getAndIncrement()
            extras.putInt(NAVIGATOR_CONTEXT_ID, id)
            // The scheme is read from extras and written into the caller's variant before the copy
            // is stored, so the scheme must already be in extras when this is called.
            remoteNavigatorContexts[id] = fillSchemeToVariant(getSchemeFromBundle(extras), navigatorContext).copy()
        } else {
            extras.putParcelable(NAVIGATOR_CONTEXT, navigatorContext)
        }
    }

    /**
     * Prefers a non-empty "router_scheme", then "scheme", then an empty string. For example,
     * router_scheme "" with scheme "x" gives "x".
     */
    private fun getSchemeFromBundle(extra: Bundle) = extra.getString("router_scheme")?.ifEmpty { null } ?: extra.getString("scheme") ?: ""

    /**
     * An empty scheme returns the variant unchanged. Otherwise an invalid variant is swapped for a
     * new map, a router_params map is created if absent, and its "scheme" entry is set.
     */
    private fun fillSchemeToVariant(scheme: String, navigatorContext: Variant): Variant = navigatorContext.run {
        if (scheme.isNotEmpty()) {
            if (!isValid()) Variant.CREATOR.newMap().variant else this
        } else this
    }.also {
        if (scheme.isNotEmpty()) {
            val name = "router_params"
            with(it) {
                if (!asMap().has(name)) {
                    asMap()[name] = Variant.CREATOR.newMap().variant
                }
                asMap()[name].asMap()["scheme"] = scheme
            }
        }
    }
}
