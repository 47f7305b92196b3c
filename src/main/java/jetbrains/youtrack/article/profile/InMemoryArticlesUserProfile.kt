/*
 * Serves as the profile when getProfile gets no user; with no backing fields it keeps no state, so
 * a value set and then read back gives the default.
 */
package jetbrains.youtrack.article.profile

import jetbrains.youtrack.article.persistent.XdArticle

// Fixed defaults; all writes are ignored.
object InMemoryArticlesUserProfile : ArticlesUserProfile {
    override var showComments: Boolean
        get() = true
        set(_) {}
    override var showInlineComments: Boolean
        get() = true
        set(_) {}
    override var showHistory: Boolean
        get() = true
        set(_) {}
    override var lastVisitedArticle: XdArticle?
        get() = null
        set(_) {}
    /**
     * Same empty result the persistent profile gives when no filters are stored.
     */
    override var articleFilters: List<String>
        get() = emptyList()
        set(_) {}
    override var queryMode: Boolean
        get() = false
        set(_) {}
}
