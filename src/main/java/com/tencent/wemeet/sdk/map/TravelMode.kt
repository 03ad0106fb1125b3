/*
 * Lists the three travel modes: walking, driving and riding.
 */
package com.tencent.wemeet.sdk.map

enum class TravelMode {
    WALKING, DRIVING, RIDING
}
