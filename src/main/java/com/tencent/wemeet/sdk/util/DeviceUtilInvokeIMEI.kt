/*
 * Event sent on EventBus telling whether the IMEI read came back blank.
 */
package com.tencent.wemeet.sdk.util

data class DeviceUtilInvokeIMEI(
    val isImeiEmpty: Boolean
)
