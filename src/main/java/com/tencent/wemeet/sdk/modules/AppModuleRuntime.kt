package com.tencent.wemeet.sdk.modules

import com.tencent.wemeet.sdk.appcommon.modularization.ModuleRuntime

/**
 * app 模块的运行时环境。
 */
internal object AppModuleRuntime : ModuleRuntime(AppModuleConfig)
