/*
 * Module-internal wrapper that keeps a Variant.Map private and has no members of its own.
 */
package com.tencent.wemeet.sdk.auth2

import com.tencent.wemeet.sdk.appcommon.Variant

internal class VariantMapWrapper(private val value: Variant.Map)
