package com.tencent.wemeet.sdk.module

/**
 * What a module loader provides to the module SDK; ModuleBootstrap keeps the first one set.
 */
interface ModuleApi
