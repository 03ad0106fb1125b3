/*
 * Keeps the class name of the authorization broadcast receiver as a private enum field, read
 * through getClassName.
 */
package com.tencent.wemeet.module.auth

class AuthReceivers {
    /** 授权参数广播接收器类型 */
    enum class ReceiverType(private val className: String) {
        BROADCAST("com.tencent.wemeet.sdk.meeting.premeeting.guestguide.GuestGuideActivity.AuthParamBroadcastReceiver");

        fun getClassName(): String = className
    }
}
