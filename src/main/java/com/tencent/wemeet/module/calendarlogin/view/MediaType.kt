/*
 * A two-value enum telling whether a media resource is an image or a video.
 */
package com.tencent.wemeet.module.calendarlogin.view

/**
 * 资源类型：图片或视频
 */
enum class MediaType {
    Image,
    Video;
}
