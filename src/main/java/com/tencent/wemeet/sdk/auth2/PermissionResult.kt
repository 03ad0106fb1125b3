/*
 * Immutable result carrying one flag for whether a permission was granted.
 */
package com.tencent.wemeet.sdk.auth2

class PermissionResult(val granted: Boolean)
