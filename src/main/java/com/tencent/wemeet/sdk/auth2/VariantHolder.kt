/*
 * Public immutable holder that exposes a Variant.Map through its value property.
 */
package com.tencent.wemeet.sdk.auth2

import com.tencent.wemeet.sdk.appcommon.Variant

class VariantHolder(val value: Variant.Map)
