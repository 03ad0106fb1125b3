/*
 * Installs a downloaded module by passing its directory, name and version to the fallback
 * ModuleManager instance and returning the key that resolveModuleKey gives back.
 */
package com.tencent.wemeet.module.install

import com.tencent.wemeet.sdk.module.ModuleManager

/**
 * 模块安装API
 */
object ModuleInstallApi {

    /**
     * 安装
     *
     * @param path 模块下载下来的目录
     */
    fun install(path: String, name: String, version: String): String {
        return ModuleManager.getFallbackInstance().resolveModuleKey(path, name, version)
    }

}
