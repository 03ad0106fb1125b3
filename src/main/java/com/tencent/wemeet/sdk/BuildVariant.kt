/*
 * Answers build-type questions by comparing the fixed string publish_release with each type name,
 * so every answer is a constant.
 */
package com.tencent.wemeet.sdk

object BuildVariant {
    val versionCode: String
        get() = "0"

    // 正式版
    fun isReleaseBuild(): Boolean {
        return "publish_release" == "publish_release" ||
                "publish_release" == "gray_release" ||
                "publish_release" == "pre_publish_release"
    }

    // 预发布
    fun isPrePublishBuild(): Boolean {
        return "publish_release" == "pre_publish_release"
    }

    fun isDebugBuild(): Boolean {
        return "publish_release" == "debug" || "publish_release" == "null"
    }

    fun isNonProductionBuild(): Boolean {
        // With the fixed value, isReleaseBuild is true and isPrePublishBuild is false, so this
        // returns false.
        return !isReleaseBuild() || isPrePublishBuild()
    }

    fun isPublishBuild(): Boolean {
        return "publish_release" == "publish_release"
    }
}
