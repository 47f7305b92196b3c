/*
 * Maps each article setting onto an extension property of the user's profile entity, read and
 * written through xdUser.profile on every access. Comment visibility is stored inverted and
 * filters as one comma-joined string; the other settings pass straight through.
 */
package jetbrains.youtrack.article.profile

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.profile

class PersistentArticlesUserProfile(private val xdUser: XdUser) : ArticlesUserProfile {

    /**
     * The entity stores a disable flag, so an unset (false) flag shows comments.
     */
    override var showComments: Boolean
        get() = !xdUser.profile.disableShowArticleComments
        set(value) {
            xdUser.profile.disableShowArticleComments = !value
        }

    override var showInlineComments: Boolean
        get() = xdUser.profile.showInlineComments
        set(value) {
            xdUser.profile.showInlineComments = value
        }

    override var showHistory: Boolean
        get() = xdUser.profile.showArticleHistory
        set(value) {
            xdUser.profile.showArticleHistory = value
        }

    override var lastVisitedArticle: XdArticle?
        get() = xdUser.profile.lastVisitedArticle
        set(value) {
            xdUser.profile.lastVisitedArticle = value
        }

    /**
     * Example: a stored "a,b" reads as [a, b], and a stored null reads as an empty list.
     */
    override var articleFilters: List<String>
        get() = xdUser.profile.articleFilters?.split(",") ?: emptyList<String>()
        set(value) {
            // An empty list is saved as null, not an empty string, because "".split(",") would
            // read back as [""].
            xdUser.profile.articleFilters = value.takeIf { it.isNotEmpty() }?.joinToString(",")
        }


    override var queryMode: Boolean
        get() = xdUser.profile.articlesQueryMode
        set(value) {
            xdUser.profile.articlesQueryMode = value
        }

}
