package com.tencent.wemeet.sdk.beauty

import android.view.Surface

/**
 * Wraps native drawing; ptr is a raw frame address that must stay valid during the call.
 */
object VideoRenderBridge {

    /**
     * 调用native方法将视频帧数据渲染到surface上。
     *
     * @param surface 渲染目标Surface
     * @param ptr 帧数据地址
     * @param width 视频宽度
     * @param height 视频高度
     * @param colorFormat 颜色格式
     */
    private external fun nativeSurfaceDraw(surface: Surface, ptr: Long, width: Int, height: Int, colorFormat: Int, hasTransparent: Boolean)
}
