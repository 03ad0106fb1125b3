/*
 * SSO result whose authCode is always empty and whose method is SSO; the bundle data is kept in
 * the private variantMap.
 */
package com.tencent.wemeet.sdk.auth.model

import com.tencent.wemeet.sdk.appcommon.Variant

class SsoParam(private val variantMap: Variant.Map) : OAuth2Param(authCode = "", method = "SSO")
