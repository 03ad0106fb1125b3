package com.tencent.wemeet.sdk

// 会议 SDK 的配置
class SdkConfig(val appChannel: String, val sdkId: String, val sdkSecret: String) {
}
