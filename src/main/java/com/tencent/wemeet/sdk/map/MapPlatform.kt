/*
 * Lists the map apps that MapNavigator targets; its when branches cover every constant.
 */
package com.tencent.wemeet.sdk.map

enum class MapPlatform {
    GOOGLE,
    BAIDU,
    AMAP,
    TENCENT
}
