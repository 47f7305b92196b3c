/*
 * Declares a user's article view settings, stored per user by PersistentArticlesUserProfile or
 * fixed by InMemoryArticlesUserProfile.
 */
package jetbrains.youtrack.article.profile

import jetbrains.youtrack.article.persistent.XdArticle

interface ArticlesUserProfile {

    var showComments: Boolean
    var showInlineComments: Boolean
    var showHistory: Boolean
    var lastVisitedArticle: XdArticle?
    var articleFilters: List<String>
    var queryMode: Boolean
}
