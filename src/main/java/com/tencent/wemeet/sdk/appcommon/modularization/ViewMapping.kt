/*
 * Resolves a LayoutId to an Int layout using a table that subclasses supply. On the first lookup,
 * the table is split by key type into three maps. getTargetLayout then tries them in order: exact
 * pair, extensionId only, then contributeId only, and throws if none match. The extension helpers
 * build keys of the matching type.
 */
package com.tencent.wemeet.sdk.appcommon.modularization

/**
 * 布局映射关系
 */
abstract class ViewMapping {
    /**
     * 子类实现映射关系
     */
    abstract val viewMapping: Map<LayoutId, Int>

    /**
     * 映射三种融合关系：
     * 1. 完美匹配(extensionId与contributeId重合)
     * 2. extensionId已在原策略中配置
     * 3. contributeId已在原策略中配置
     * */
    private val persistViewMapping: Triple<Map<LayoutId, Int>, Map<LayoutId, Int>, Map<LayoutId, Int>> by lazy {
        // 预处理，将viewMapping转化为结构化数据
        // Built lazily on the first getTargetLayout call. viewMapping is read only then, so later
        // changes to it are not seen.
        var exactMatches = HashMap<LayoutId, Int>()
        var byExtensionId = HashMap<LayoutId, Int>()
        var byContributeId = HashMap<LayoutId, Int>()
        // Any key that is neither StandardLayoutId nor OnlyExtensionLayoutId lands in the third
        // map, OnlyContributeLayoutId among them.
        viewMapping.forEach { (key, value) ->
            when (key) {
                is StandardLayoutId -> {
                    // 完美匹配(extensionId与contributeId重合)
                    exactMatches[key] = value
                }
                is OnlyExtensionLayoutId -> {
                    // 使用extensionId的校验
                    byExtensionId[key] = value
                }
                else -> {
                    // 使用contributeId的校验
                    byContributeId[key] = value
                }
            }
        }
        return@lazy Triple(exactMatches, byExtensionId, byContributeId)
    }

    /**
     * Worked case: for StandardLayoutId("a","b") with no exact entry, the lookup tries
     * OnlyExtensionLayoutId("a"), then OnlyContributeLayoutId("b"). The exception message lists
     * all three maps.
     */
    fun getTargetLayout(layoutId: LayoutId): Int {
        // 按优先级从完美匹配->extensionId->contributeId按需取
        return persistViewMapping.first[layoutId]
            ?: persistViewMapping.second[OnlyExtensionLayoutId(layoutId.extensionId)]
            ?: persistViewMapping.third[OnlyContributeLayoutId(layoutId.contributeId)]
            ?: throw ExtensionNotFoundException(
                "$layoutId not found in viewMapping $persistViewMapping ($this)"
            )
    }

    /**
     * An empty contributeId gives an extension-only key, so of("a") is matched through the second
     * map.
     */
    fun LayoutId.Companion.of(extensionId: String, contributeId: String = ""): LayoutId {
        return if (contributeId.isNotEmpty()) StandardLayoutId(extensionId, contributeId)
        else OnlyExtensionLayoutId(extensionId)
    }

    /**
     * The key holds only contributeId, so it is matched only through the third map.
     */
    fun LayoutId.Companion.ofOnlyContribute(extensionId: String, contributeId: String): LayoutId {
        return OnlyContributeLayoutId(contributeId)
    }
}
