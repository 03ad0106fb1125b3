package com.tencent.wemeet.sdk.miniprogram.method

import com.tencent.wemeet.sdk.miniprogram.MiniProgramParams

/**
 * The one-button form of ShowModalMethod: a notice the user confirms.
 */
class CreateModalMethod(params: MiniProgramParams) : ShowModalMethod(params) {
    override val showCancel: Boolean = false
}
