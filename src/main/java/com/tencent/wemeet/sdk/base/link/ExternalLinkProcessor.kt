package com.tencent.wemeet.sdk.base.link

/**
 * 依次用各个LinkRewriter处理外部链接，并判断scheme是否允许
 */
object ExternalLinkProcessor {

    private val rewriters: MutableList<LinkRewriter>
    private val schemeFilter: SchemeFilter
    init {
        rewriters = mutableListOf()
        // Order matters: the legacy rewrite runs first, so the widget reporter also sees
        // auth-scheme links as wecalendar links.
        rewriters.add(LegacySchemeRewriter())
        rewriters.add(WidgetOpenStatReporter())
        schemeFilter = AllowedSchemeFilter()
    }

    fun process(externalLink: String): String {
        var result = externalLink
        // Each rewriter receives the previous one's output.
        rewriters.forEach {
            result = it.rewrite(result)
        }
        return result
    }

    fun isAllowedScheme(scheme: String?) : Boolean{
        return schemeFilter.isAllowed(scheme)
    }
}
